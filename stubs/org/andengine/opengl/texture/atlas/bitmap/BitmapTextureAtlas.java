/* Plain stand-in for the AndEngine engine (no rendering): a texture made of bitmap sources placed at (x, y); loading asks each source for its bitmap, reports a null bitmap or an OutOfMemoryError to EngineRenderer's listeners, and drops the bitmap (nothing uploads); the options are ignored. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.view.EngineRenderer;

public class BitmapTextureAtlas implements ITexture {

	private final TextureManager mTextureManager;
	private final int mWidth;
	private final int mHeight;
	private final BitmapTextureFormat mBitmapTextureFormat;
	private final List<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();
	private volatile boolean mLoadedToHardware;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat) {
		this(pTextureManager, pWidth, pHeight, pBitmapTextureFormat, TextureOptions.DEFAULT);
	}

	/**
	 * These options are neither stored nor used in this stub, whereas AndEngine's texture keeps
	 * them to set filtering and wrapping when it is loaded to the GPU.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions) {
		this.mTextureManager = pTextureManager;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mBitmapTextureFormat = pBitmapTextureFormat;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/** Places the source at (x, y); it must lie inside the atlas. */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource, final int pTextureX, final int pTextureY) {
		if (pTextureX < 0 || pTextureY < 0 || pTextureX + pSource.getTextureWidth() > this.mWidth || pTextureY + pSource.getTextureHeight() > this.mHeight) {
			throw new IllegalArgumentException("Source " + pSource + " (" + pSource.getTextureWidth() + "x" + pSource.getTextureHeight() + ") at (" + pTextureX + ", " + pTextureY + ") does not fit in a " + this.mWidth + "x" + this.mHeight + " atlas");
		}
		pSource.setTextureX(pTextureX);
		pSource.setTextureY(pTextureY);
		this.mTextureAtlasSources.add(pSource);
	}

	@Override
	public void load() {
		this.mTextureManager.loadTexture(this);
	}

	@Override
	public void unload() {
		// Only clears the flag, unlike AndEngine, whose unload() hands the texture to its
		// TextureManager to be deleted later.
		this.mLoadedToHardware = false;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	@Override
	public void loadToHardware() {
		final Bitmap.Config config = this.mBitmapTextureFormat.getBitmapConfig();
		for (final IBitmapTextureAtlasSource source : new ArrayList<IBitmapTextureAtlasSource>(this.mTextureAtlasSources)) {
			try {
				final Bitmap bitmap = source.onLoadBitmap(config);
				if (bitmap == null) {
					if (EngineRenderer.onNullBitmapListener != null) {
						EngineRenderer.onNullBitmapListener.onNullBitmap();
					}
					return;
				}
				// The decoded bitmap is freed at once, whereas AndEngine writes it into the GL
				// texture.
				bitmap.recycle();
			} catch (final OutOfMemoryError e) {
				if (EngineRenderer.onOutOfMemoryListener != null) {
					EngineRenderer.onOutOfMemoryListener.onOutOfMemory();
				}
				return;
			}
		}
		this.mLoadedToHardware = true;
	}
}
