package fr.quavovik.maze;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import fr.quavovik.maze.disklrucache.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Game activity that also receives the engine's touch, sensor, menu and memory callbacks. The
 * method shown here cuts the generated maze into textures.
 */
public class Main extends SimpleBaseGameActivity implements
		IAccelerationListener, IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener,
		MenuScene.IOnMenuItemClickListener, OnOutOfMemoryListener, OnNullBitmapListener,
		PinchZoomDetector.IPinchZoomDetectorListener, View.OnClickListener {

	/**
	 * Tiles are uploaded without an alpha channel, at 16 bits per pixel.
	 */
	private static final BitmapTextureFormat TEXTURE_CONFIG = BitmapTextureFormat.RGB_565;
	/**
	 * A quarter of the maze bitmap's width, set on each split. Every column but the last is xMax +
	 * 1 pixels wide.
	 */
	private int xMax;
	/**
	 * Half of the maze bitmap's height. The top row of tiles is yMax + 1 pixels tall.
	 */
	private int yMax;
	private Bitmap bitmapLarge;
	/**
	 * Raised by one for each tile loaded, so one call adds 8 before updateProgress reports it.
	 */
	public float progress;

	// splits the large maze bitmap into a 4x2 grid of textures
	private TextureRegion[] getTextureRegionFromBitmap() throws IOException {
		// Indices 0 to 3 hold the top row from left to right, and 4 to 7 hold the bottom row.
		TextureRegion[] textureSet = new TextureRegion[8];

		// A missing or shared card only brings up a message. The method still goes on to write to
		// the external cache directory.
		if (Environment.getExternalStorageState().equalsIgnoreCase("shared")) { // SD
																				// card
																				// shared
																				// over
																				// USB:
																				// notify
																				// the
																				// user
			runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(Main.this,
							getString(R.string.toastDisconnect),
							Toast.LENGTH_LONG).show();
				}
			});
		} else if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(Main.this, getString(R.string.toastSDdown),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		/* save the whole maze in the external cache directory */
		File destDir = new File(Utils.getExternalCacheDirPath(Main.this)
				+ "/maze/");
		// FileOutputStream cannot create missing parent directories, so the maze folder must exist
		// before any file is opened.
		destDir.mkdirs();
		File mazeDir = new File(Utils.getExternalCacheDirPath(Main.this)
				+ "/maze/maze.png");
		// The full maze is written before it is cut up. Stream errors leave the method as
		// IOException.
		OutputStream fOut = new FileOutputStream(mazeDir);
		bitmapLarge.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		fOut.close();
		int width = bitmapLarge.getWidth();
		int height = bitmapLarge.getHeight();
		Bitmap bitmapSmall;
		// Worked example: width 1000 gives xMax 250. Columns start at 0, 251 and 502, each 251
		// wide, and the last starts at 753 and is 247 wide. The width must leave that last column
		// wider than zero, or createBitmap throws IllegalArgumentException.
		xMax = width / 4;
		// Worked example: height 600 gives yMax 300. The top tiles cover rows 0 to 300 and the
		// bottom tiles start at row 300, so row 300 appears in both rows of tiles.
		yMax = height / 2;
		if (bitmapLarge == null) {
			onOutOfMemory();
			return null;
		} else {
			try {
				bitmapSmall = Bitmap.createBitmap(bitmapLarge, 0, 0,
						xMax + 1, yMax + 1, null, false);
			} catch (OutOfMemoryError e) {
				onOutOfMemory();
				return null;
			}

			int imagewidth = bitmapSmall.getWidth();
			int imageheight = bitmapSmall.getHeight();

			// save the part and load it as a texture
			File destMazeDir = new File(Utils.getExternalCacheDirPath(Main.this)
					+ "/maze/maze0.png");
			OutputStream outStream = new FileOutputStream(destMazeDir);
			// The tile goes through a PNG file because the atlas source below reads from the file,
			// not from the Bitmap. That is why the tile can be recycled right after it is written.
			bitmapSmall.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			bitmapSmall.recycle();
			// The atlas is sized to the tile itself, and the region is placed at its origin.
			BitmapTextureAtlas textureA = new BitmapTextureAtlas(
					getTextureManager(), imagewidth, imageheight,
					TEXTURE_CONFIG);
			IBitmapTextureAtlasSource source = FileBitmapTextureAtlasSource
					.create(destMazeDir, 0, 0);
			textureSet[0] = BitmapTextureAtlasTextureRegionFactory
					.createFromSource(textureA, source, 0, 0);
			mEngine.getTextureManager().loadTexture(textureA);
			// Progress is only reported after the texture has been handed to the texture manager.
			progress++;
			updateProgress();

			if (bitmapLarge == null) {
				onOutOfMemory();
				return null;
			} else {
				try {
					bitmapSmall = Bitmap.createBitmap(bitmapLarge, xMax + 1, 0,
							xMax + 1, yMax + 1, null, false);
				} catch (OutOfMemoryError e) {
					onOutOfMemory();
					return null;
				}
				imagewidth = bitmapSmall.getWidth();
				imageheight = bitmapSmall.getHeight();

				// save the part and load it as a texture
				destMazeDir = new File(
						Utils.getExternalCacheDirPath(Main.this)
								+ "/maze/maze1.png");
				outStream = new FileOutputStream(destMazeDir);
				bitmapSmall.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
				bitmapSmall.recycle();
				BitmapTextureAtlas textureB = new BitmapTextureAtlas(
						getTextureManager(), imagewidth, imageheight,
						TEXTURE_CONFIG);
				source = FileBitmapTextureAtlasSource.create(destMazeDir, 0, 0);
				textureSet[1] = BitmapTextureAtlasTextureRegionFactory
						.createFromSource(textureB, source, 0, 0);
				mEngine.getTextureManager().loadTexture(textureB);
				progress++;
				updateProgress();

				if (bitmapLarge == null) {
					onOutOfMemory();
					return null;
				} else {
					try {
						bitmapSmall = Bitmap.createBitmap(bitmapLarge,
								(xMax + 1) * 2, 0, xMax + 1, yMax + 1, null,
								false);
					} catch (OutOfMemoryError e) {
						onOutOfMemory();
						return null;
					}
					imagewidth = bitmapSmall.getWidth();
					imageheight = bitmapSmall.getHeight();

					// save the part and load it as a texture
					destMazeDir = new File(
							Utils.getExternalCacheDirPath(Main.this)
									+ "/maze/maze2.png");
					outStream = new FileOutputStream(destMazeDir);
					bitmapSmall.compress(Bitmap.CompressFormat.PNG, 100,
							outStream);
					outStream.flush();
					outStream.close();
					bitmapSmall.recycle();
					BitmapTextureAtlas textureC = new BitmapTextureAtlas(
							getTextureManager(), imagewidth, imageheight,
							TEXTURE_CONFIG);
					source = FileBitmapTextureAtlasSource.create(destMazeDir,
							0, 0);
					textureSet[2] = BitmapTextureAtlasTextureRegionFactory
							.createFromSource(textureC, source, 0, 0);
					mEngine.getTextureManager().loadTexture(textureC);
					progress++;
					updateProgress();

					if (bitmapLarge == null) {
						onOutOfMemory();
						return null;
					} else {
						try {
							// The last column takes whatever width remains, so the four columns
							// together cover the full width even when it is not a multiple of 4.
							bitmapSmall = Bitmap.createBitmap(bitmapLarge,
									(xMax + 1) * 3, 0, width - (xMax + 1) * 3,
									yMax + 1, null, false);
						} catch (OutOfMemoryError e) {
							onOutOfMemory();
							return null;
						}
						imagewidth = bitmapSmall.getWidth();
						imageheight = bitmapSmall.getHeight();

						// save the part and load it as a texture
						destMazeDir = new File(
								Utils.getExternalCacheDirPath(Main.this)
										+ "/maze/maze3.png");
						outStream = new FileOutputStream(destMazeDir);
						bitmapSmall.compress(Bitmap.CompressFormat.PNG, 100,
								outStream);
						outStream.flush();
						outStream.close();
						bitmapSmall.recycle();
						BitmapTextureAtlas textureD = new BitmapTextureAtlas(
								getTextureManager(), imagewidth, imageheight,
								TEXTURE_CONFIG);
						source = FileBitmapTextureAtlasSource.create(destMazeDir,
								0, 0);
						textureSet[3] = BitmapTextureAtlasTextureRegionFactory
								.createFromSource(textureD, source, 0, 0);
						mEngine.getTextureManager().loadTexture(textureD);
						progress++;
						updateProgress();

						if (bitmapLarge == null) {
							onOutOfMemory();
							return null;
						} else {
							try {
								// The bottom row takes the remaining height from yMax down.
								bitmapSmall = Bitmap.createBitmap(bitmapLarge,
										0, yMax, xMax + 1, height - yMax, null,
										false);
							} catch (OutOfMemoryError e) {
								onOutOfMemory();
								return null;
							}
							imagewidth = bitmapSmall.getWidth();
							imageheight = bitmapSmall.getHeight();

							// save the part and load it as a texture
							destMazeDir = new File(
									Utils.getExternalCacheDirPath(Main.this)
											+ "/maze/maze4.png");
							outStream = new FileOutputStream(destMazeDir);
							bitmapSmall.compress(Bitmap.CompressFormat.PNG,
									100, outStream);
							outStream.flush();
							outStream.close();
							bitmapSmall.recycle();
							BitmapTextureAtlas textureE = new BitmapTextureAtlas(
									getTextureManager(), imagewidth,
									imageheight, TEXTURE_CONFIG);
							source = FileBitmapTextureAtlasSource.create(
									destMazeDir, 0, 0);
							textureSet[4] = BitmapTextureAtlasTextureRegionFactory
									.createFromSource(textureE, source, 0, 0);
							mEngine.getTextureManager().loadTexture(textureE);
							progress++;
							updateProgress();

							if (bitmapLarge == null) {
								onOutOfMemory();
								return null;
							} else {
								try {
									bitmapSmall = Bitmap.createBitmap(
											bitmapLarge, xMax + 1, yMax,
											xMax + 1, height - yMax, null,
											false);
								} catch (OutOfMemoryError e) {
									onOutOfMemory();
									return null;
								}
								imagewidth = bitmapSmall.getWidth();
								imageheight = bitmapSmall.getHeight();

								// save the part and load it as a texture
								destMazeDir = new File(
										Utils.getExternalCacheDirPath(Main.this)
												+ "/maze/maze5.png");
								outStream = new FileOutputStream(destMazeDir);
								bitmapSmall.compress(Bitmap.CompressFormat.PNG,
										100, outStream);
								outStream.flush();
								outStream.close();
								bitmapSmall.recycle();
								BitmapTextureAtlas textureF = new BitmapTextureAtlas(
										getTextureManager(), imagewidth,
										imageheight, TEXTURE_CONFIG);
								source = FileBitmapTextureAtlasSource.create(
										destMazeDir, 0, 0);
								textureSet[5] = BitmapTextureAtlasTextureRegionFactory
										.createFromSource(textureF, source, 0,
												0);
								mEngine.getTextureManager().loadTexture(textureF);
								progress++;
								updateProgress();

								if (bitmapLarge == null) {
									onOutOfMemory();
									return null;
								} else {
									try {
										bitmapSmall = Bitmap.createBitmap(
												bitmapLarge, (xMax + 1) * 2,
												yMax, xMax + 1, height - yMax,
												null, false);
									} catch (OutOfMemoryError e) {
										onOutOfMemory();
										return null;
									}
									imagewidth = bitmapSmall.getWidth();
									imageheight = bitmapSmall.getHeight();

									// save the part and load it as a texture
									destMazeDir = new File(
											Utils.getExternalCacheDirPath(Main.this)
													+ "/maze/maze6.png");
									outStream = new FileOutputStream(
											destMazeDir);
									bitmapSmall.compress(
											Bitmap.CompressFormat.PNG, 100,
											outStream);
									outStream.flush();
									outStream.close();
									bitmapSmall.recycle();
									BitmapTextureAtlas textureG = new BitmapTextureAtlas(
											getTextureManager(), imagewidth,
											imageheight, TEXTURE_CONFIG);
									source = FileBitmapTextureAtlasSource
											.create(destMazeDir, 0, 0);
									textureSet[6] = BitmapTextureAtlasTextureRegionFactory
											.createFromSource(textureG, source,
													0, 0);
									mEngine.getTextureManager().loadTexture(
											textureG);
									progress++;
									updateProgress();

									if (bitmapLarge == null) {
										onOutOfMemory();
										return null;
									} else {
										try {
											bitmapSmall = Bitmap.createBitmap(
													bitmapLarge,
													(xMax + 1) * 3, yMax,
													width - (xMax + 1) * 3,
													height - yMax, null, false);
										} catch (OutOfMemoryError e) {
											onOutOfMemory();
											return null;
										}
										imagewidth = bitmapSmall.getWidth();
										imageheight = bitmapSmall.getHeight();

										// save the part and load it as a
										// texture
										destMazeDir = new File(
												Utils.getExternalCacheDirPath(Main.this)
														+ "/maze/maze7.png");
										outStream = new FileOutputStream(
												destMazeDir);
										bitmapSmall
												.compress(
														Bitmap.CompressFormat.PNG,
														100, outStream);
										outStream.flush();
										outStream.close();
										bitmapSmall.recycle();
										BitmapTextureAtlas textureH = new BitmapTextureAtlas(
												getTextureManager(),
												imagewidth, imageheight,
												TEXTURE_CONFIG);
										source = FileBitmapTextureAtlasSource
												.create(destMazeDir, 0, 0);
										textureSet[7] = BitmapTextureAtlasTextureRegionFactory
												.createFromSource(textureH,
														source, 0, 0);
										mEngine.getTextureManager()
												.loadTexture(textureH);

										// free memory
										bitmapLarge.recycle();
										bitmapLarge = null;
										progress++;
										updateProgress();
									}
								}
							}
						}
					}
				}
			}
		}
		return textureSet;
	}
}
