package fr.quavovik.maze;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import com.badlogic.gdx.physics.box2d.Body;

import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.MenuCampaign;
import fr.quavovik.maze.menu.MenuCustom;
import fr.quavovik.maze.menu.MenuCustomLevel;
import fr.quavovik.maze.menu.MenuGame;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuOptions;
import fr.quavovik.maze.menu.MenuQuit;
import fr.quavovik.maze.menu.MenuWin;
import java.io.File;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class Main extends SimpleBaseGameActivity implements IAccelerationListener, IOnSceneTouchListener,
		ScrollDetector.IScrollDetectorListener, MenuScene.IOnMenuItemClickListener, OnOutOfMemoryListener,
		OnNullBitmapListener, PinchZoomDetector.IPinchZoomDetectorListener, View.OnClickListener {
	private static Maze maze;
	private Body bodyBille;
	private Body mGroundBody;
	private boolean bump;
	private int cLargeur;
	private int cLongueur;
	private Text txtProgress;
	private IUpdateHandler handlerNormal;
	private IUpdateHandler handlerBlind;
	private IUpdateHandler handlerWin;
	private IUpdateHandler handlerCamera;
	private IUpdateHandler handlerMonsters;
	private Sprite bille;
	private PhysicsWorld mPhysicsWorld;
	private float mPinchZoomStartedCameraZoomFactor;
	private Button toggleZoom;

	public SpriteBackground background;
	public int lvl;
	public Font mFont;
	public Scene mScene;
	public Scene mSceneLoading;
	public ZoomCamera mZoomCamera;
	public float zoomOutMax;

	public String mode;

	public int customLvlVal;

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
			float pMenuItemLocalY) {
		switch (pMenuItem.getID()) {
			case 29:
				share();
				return true;
			case 13:
				Params.ECR_QUIT = false;
				// supprime les images en cache
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze0.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze1.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze2.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze3.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze4.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze5.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze6.png").delete();
				new File(Utils.getExternalCacheDirPath(this) + "/maze/maze7.png").delete();
				finish();
				return true;
			case 14:
				Params.ECR_QUIT = false;
				updateParentQuit();
				MenuQuit.i().back();
				return true;
			case 2:
				MenuCampaign.i().update();
				pMenuScene.setChildSceneModal(MenuCampaign.i());
				Params.ECR = 1;
				return true;
			case 5:
				mScene.clearChildScene();
				MenuMain.i().reset();
				Params.monsterMode = false;
				Params.normalMode = true;
				mode = "Normal";
				loadingScreen(0);
				Params.ECR = 4;
				// The loading screen is shown first. loadLvl runs in the task, and onComplete
				// swaps the loading scene for the game scene. Mode flags and mode are already set,
				// because loadingScreen(0) reads the saved level for that mode.
				runOnUiThread(new Runnable() {

					public void run() {
						LoadLvlTask.newInstance().execute(new IAsyncCallback() {
							public void workToDo() {
								loadLvl(0);
							}

							public void onComplete() {
								mSceneLoading.detachChildren();
								mEngine.setScene(mScene);
							}
						});
					}
				});
				return true;
			case 6:
				mScene.clearChildScene();
				MenuMain.i().reset();
				Params.monsterMode = false;
				Params.normalMode = false;
				mode = "Blind";
				loadingScreen(0);
				Params.ECR = 4;
				runOnUiThread(new Runnable() {

					public void run() {
						LoadLvlTask.newInstance().execute(new IAsyncCallback() {
							public void workToDo() {
								loadLvl(0);
							}

							public void onComplete() {
								mSceneLoading.detachChildren();
								mEngine.setScene(mScene);
							}
						});
					}
				});
				return true;
			case 27:
				mScene.clearChildScene();
				MenuMain.i().reset();
				Params.normalMode = true;
				Params.monsterMode = true;
				mode = "Monster";
				loadingScreen(0);
				Params.ECR = 4;
				runOnUiThread(new Runnable() {

					public void run() {
						LoadLvlTask.newInstance().execute(new IAsyncCallback() {
							public void workToDo() {
								loadLvl(0);
							}

							public void onComplete() {
								mSceneLoading.detachChildren();
								mEngine.setScene(mScene);
							}
						});
					}
				});
				return true;
			case 28:
				Params.normalMode = true;
				Params.monsterMode = true;
				mode = "Monster";
				MenuCustomLevel.i().update();
				pMenuScene.setChildSceneModal(MenuCustomLevel.i());
				Params.ECR = 8;
				return true;
			case 24:
				// Lowering below 1 wraps to the highest level, so customLvlVal stays in
				// 1..getMaxLvl().
				if (customLvlVal < 2) {
					customLvlVal = getMaxLvl();
				} else {
					customLvlVal = customLvlVal - 1;
				}
				MenuCustomLevel.i().changeCustomLvl();
				return true;
			case 25:
				// Raising past the highest level wraps to 1.
				if (customLvlVal >= getMaxLvl()) {
					customLvlVal = 1;
				} else {
					customLvlVal = customLvlVal + 1;
				}
				MenuCustomLevel.i().changeCustomLvl();
				return true;
			case 26:
				mScene.clearChildScene();
				MenuMain.i().reset();
				loadingScreen(customLvlVal);
				Params.ECR = 4;
				runOnUiThread(new Runnable() {

					public void run() {
						LoadLvlTask.newInstance().execute(new IAsyncCallback() {
							public void workToDo() {
								loadLvl(customLvlVal);
							}

							public void onComplete() {
								mSceneLoading.detachChildren();
								mEngine.setScene(mScene);
							}
						});
					}
				});
				return true;
			case 22:
				Params.normalMode = true;
				Params.monsterMode = false;
				mode = "Normal";
				MenuCustomLevel.i().update();
				pMenuScene.setChildSceneModal(MenuCustomLevel.i());
				Params.ECR = 8;
				return true;
			case 23:
				Params.normalMode = false;
				Params.monsterMode = false;
				mode = "Blind";
				MenuCustomLevel.i().update();
				pMenuScene.setChildSceneModal(MenuCustomLevel.i());
				Params.ECR = 8;
				return true;
			case 30:
				MenuOptions.i().changeControl();
				return true;
			case 31:
				MenuOptions.i().changeMusic();
				return true;
			case 32:
				MenuOptions.i().changeVibrations();
				return true;
			case 33:
				MenuOptions.i().update();
				MenuGame.i().setChildSceneModal(MenuOptions.i());
				Params.ECR = 10;
				return true;
			case 34:
				runOnUiThread(new Runnable() {

					public void run() {
						showDialog(1);
					}
				});
				return true;
			case 19:
				mScene.clearChildScene();
				loadingScreen(lvl);
				Params.ECR = 4;
				runOnUiThread(new Runnable() {

					public void run() {
						LoadLvlTask.newInstance().execute(new IAsyncCallback() {
							public void workToDo() {
								loadLvl(lvl);
							}

							public void onComplete() {
								mSceneLoading.detachChildren();
								mEngine.setScene(mScene);
							}
						});
					}
				});
				return true;
			case 18:
				MenuQuit.i().update();
				MenuGame.i().setChildSceneModal(MenuQuit.i());
				Params.ECR_QUIT = true;
				return true;
			case 17:
				mScene.clearChildScene();
				// Handlers are removed to match the ones registered: the monster handler only
				// exists alongside normal mode, and blind mode uses its own handler.
				if (Params.normalMode) {
					mScene.unregisterUpdateHandler(handlerNormal);
					if (Params.monsterMode) {
						mScene.unregisterUpdateHandler(handlerMonsters);
					}
				} else {
					mScene.unregisterUpdateHandler(handlerBlind);
				}
				mScene.unregisterUpdateHandler(handlerCamera);
				mScene.unregisterUpdateHandler(mPhysicsWorld);
				Params.phys = false;
				// Leaving a game resets the mode flag to normal for the next menu selection.
				Params.normalMode = true;
				mScene.reset();
				mScene.detachChildren();
				MenuMain.i().update();
				mScene.setChildScene(MenuMain.i(), false, true, true);
				Params.ECR = 0;
				return true;
			case 20:
				mScene.clearChildScene();
				mScene.reset();
				mScene.detachChildren();
				MenuMain.i().update();
				mScene.setChildScene(MenuMain.i(), false, true, true);
				Params.ECR = 0;
				return true;
			case 16:
				// The win handler is only registered once the level is won, so it is only removed
				// then.
				if (Params.win) {
					mScene.unregisterUpdateHandler(handlerWin);
				}
				// Bodies and handlers are torn down only while physics is active, so a restart
				// after a win does not destroy or unregister things twice.
				if (Params.phys) {
					deactivateMouseJoint();
					if (bodyBille != null) {
						mPhysicsWorld.destroyBody(bodyBille);
					}
					if (mGroundBody != null) {
						mPhysicsWorld.destroyBody(mGroundBody);
					}
					if (Params.normalMode) {
						mScene.unregisterUpdateHandler(handlerNormal);
					} else {
						mScene.unregisterUpdateHandler(handlerBlind);
					}
					mScene.unregisterUpdateHandler(mPhysicsWorld);
					Params.phys = false;
				}
				mZoomCamera.setZoomFactor(zoomOutMax);
				mPinchZoomStartedCameraZoomFactor = zoomOutMax;
				// on centre la caméra sur le labyrinthe
				mZoomCamera.setCenter((cLargeur * Params.PIX + Params.MUR) / 2,
						(cLongueur * Params.PIX + Params.MUR) / 2);
				mScene.detachChild(bille);
				// The ball is recreated at the maze entrance cell, offset by the wall thickness.
				addBille(maze.cell_x(maze.in) * Params.PIX + Params.MUR, maze.cell_y(maze.in) * Params.PIX
						+ Params.MUR);
				// The phys flag is false here, so the handlers are registered exactly once and the
				// flag is set again.
				if (!Params.phys) {
					if (Params.normalMode) {
						mScene.registerUpdateHandler(handlerNormal);
					} else {
						mScene.registerUpdateHandler(handlerBlind);
					}
					mScene.registerUpdateHandler(handlerCamera);
					mScene.registerUpdateHandler(mPhysicsWorld);
					Params.phys = true;
				}
				if (bump) {
					bump = false;
				}
				mScene.clearChildScene();
				Params.ECR = 3;
				// The zoom button is an Android view, so its visibility is changed on the UI
				// thread.
				runOnUiThread(new Runnable() {

					public void run() {
						toggleZoom.setVisibility(View.VISIBLE);
					}
				});
				Params.i().chronoStart();
				return true;
			case 21:
				mScene.clearChildScene();
				loadingScreen(lvl + 1);
				Params.ECR = 4;
				runOnUiThread(new Runnable() {

					public void run() {
						LoadLvlTask.newInstance().execute(new IAsyncCallback() {
							public void workToDo() {
								loadLvl(lvl + 1);
							}

							public void onComplete() {
								mSceneLoading.detachChildren();
								mEngine.setScene(mScene);
							}
						});
					}
				});
				return true;
			case 11:
				MenuMain.i().update();
				MenuCampaign.i().back();
				Params.ECR = 0;
				return true;
			case 3:
				MenuCustom.i().update();
				pMenuScene.setChildSceneModal(MenuCustom.i());
				Params.ECR = 7;
				return true;
			case 4:
				MenuOptions.i().update();
				pMenuScene.setChildSceneModal(MenuOptions.i());
				Params.ECR = 9;
				return true;
			case 15:
				mScene.clearChildScene();
				Params.ECR = 3;
				runOnUiThread(new Runnable() {
					public void run() {
						toggleZoom.setVisibility(View.VISIBLE);
					}
				});
				return true;
			default:
				return false;
		}
	}

	/**
	 * Écran de chargement
	 * @param lvl niveau demandé
	 */
	public void loadingScreen(int lvl) {
		// The loading scene is laid out in screen pixels, so the zoom goes back to 1 and the pinch
		// start factor follows it. Otherwise the next pinch would scale from a stale factor.
		mZoomCamera.setZoomFactor(1);
		mPinchZoomStartedCameraZoomFactor = 1;
		// A level of 0 means "continue": the last level saved for the current mode, or 1 if none
		// is saved. The key depends on mode, so callers must set mode before calling.
		if (lvl == 0) {
			final SharedPreferences settings = getPreferences(MODE_PRIVATE);
			lvl = settings.getInt("lvl" + mode, 1);
		}
		if (Params.normalMode) {
			// Maze width grows with the level using integer division. For example, level 1 gives
			// 14 + 28/5 = 19 cells in normal mode, and 7 + 14/5 = 9 cells in blind mode.
			cLargeur = lvl + 13 + (lvl + 13) * 2 / 5;
		} else {
			cLargeur = lvl + 6 + (lvl + 6) * 2 / 5;
		}
		// Height follows the screen aspect ratio, truncated. For example, 19 cells on a 720x1280
		// screen gives 19 * 1.777 = 33.
		cLongueur = (int) (cLargeur * ((float) Params.screenHeight / Params.screenWidth));
		mSceneLoading.detachChildren();
		checkBg();
		mSceneLoading.setBackground(background);
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		final Text txtLoading = new Text(0, 0, mFont, "Loading level " + (lvl) + " (" + cLargeur + "x" + cLongueur
				+ ")...", vertexBufferObjectManager);
		// The scale centre is at the origin so the scaled size below can place the text flush
		// against the bottom-right corner.
		txtLoading.setScaleCenter(0, 0);
		txtLoading.setScale(scaleFontLoading());
		txtLoading.setX(Params.screenWidth - txtLoading.getWidthScaled());
		txtLoading.setY(Params.screenHeight - txtLoading.getHeightScaled());
		mSceneLoading.attachChild(txtLoading);
		if (txtProgress != null) {
			// The progress text is attached only when it has no parent, so the same entity is
			// never attached twice.
			if (!txtProgress.hasParent()) {
				mSceneLoading.attachChild(txtProgress);
			}
		}
		updateProgress();
		mZoomCamera.setCenter(Params.screenWidth / 2, Params.screenHeight / 2);
		mEngine.setScene(mSceneLoading);
	}

	/**
	 * Vide l'écran de chargement pour n'y laisser que le texte de progression.
	 */
	private void loadingScreenBW() {
		// Detaching is deferred to the loading scene's next update rather than done from the
		// calling thread.
		mSceneLoading.postRunnable(new Runnable() {
			public void run() {
				mSceneLoading.detachChildren();
				if (txtProgress != null) {
					if (!txtProgress.hasParent()) {
						mSceneLoading.attachChild(txtProgress);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// An open quit dialog takes priority over the current screen. If back() throws,
			// ECR_QUIT stays true and the key is handled by the screen switch below.
			if (Params.ECR_QUIT) {
				updateParentQuit();
				try {
					MenuQuit.i().back();
					Params.ECR_QUIT = false;
					return true;
				} catch (final IndexOutOfBoundsException e) {
					// la touche retour est alors traitée selon l'écran courant
				}
			}
			// ECR codes: 0 main menu, 1 campaign, 3 playing, 4 loading, 5 pause, 6 won, 7 custom,
			// 8 custom level, 9 options, 10 in-game options.
			switch (Params.ECR) {
				case 0:// menu
					MenuQuit.i().update();
					MenuMain.i().setChildSceneModal(MenuQuit.i());
					Params.ECR_QUIT = true;
					return true;
				case 1:// campagne
					MenuMain.i().update();
					MenuCampaign.i().back();
					Params.ECR = 0;
					return true;
				case 6:// jeu gagné
					MenuQuit.i().update();
					MenuWin.i().setChildSceneModal(MenuQuit.i());
					Params.ECR_QUIT = true;
					return true;
				case 3:// jeu en cours
					MenuGame.i().update();
					mScene.setChildScene(MenuGame.i(), false, true, true);
					Params.ECR = 5;
					runOnUiThread(new Runnable() {

						public void run() {
							toggleZoom.setVisibility(View.GONE);
						}
					});
					return true;
				case 5:// pause
					mScene.clearChildScene();
					Params.ECR = 3;
					runOnUiThread(new Runnable() {

						public void run() {
							toggleZoom.setVisibility(View.VISIBLE);
						}
					});
					return true;
				case 7:// custom
					MenuMain.i().update();
					MenuCustom.i().back();
					Params.ECR = 0;
					return true;
				case 10:// options en niveau
					MenuGame.i().update();
					MenuOptions.i().back();
					Params.ECR = 5;
					return true;
				case 9:// options
					MenuMain.i().update();
					MenuOptions.i().back();
					Params.ECR = 0;
					return true;
				case 8:// custom level
					MenuCustom.i().update();
					MenuCustomLevel.i().back();
					Params.ECR = 7;
					return true;
				// Other screens, such as loading, swallow the back key so the activity is not
				// closed.
				default:
					return true;
			}
		} else {
			// Only the back key's press is handled here; every other key event goes to the
			// activity.
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}
}
