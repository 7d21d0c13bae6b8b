package fr.quavovik.maze;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import fr.quavovik.maze.menu.MenuMain;
import java.util.ArrayList;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Main extends SimpleBaseGameActivity implements IAccelerationListener, IOnSceneTouchListener,
ScrollDetector.IScrollDetectorListener, MenuScene.IOnMenuItemClickListener,
OnOutOfMemoryListener, OnNullBitmapListener,
PinchZoomDetector.IPinchZoomDetectorListener, //APpellé quand on fait un pinch
View.OnClickListener{

	//ad admob
	private InterstitialAd interstitialAdmob; 

	//maze infos
	private static Maze maze;
	private int cLongueur, cLargeur; //dimensions du labyrinthe en cases
	private ArrayList<Sprite> blindWalls;

	//elements graphiques
	public Scene mScene, mSceneLoading; 
	private Sprite bille, arrivee, outLocked; 
	private AnimatedSprite key;
	public Font mFont;

	//utile
	private int indexPrecedent; 
	private boolean indexChanged;
	private boolean bump; // true while the ball is bumped by a monster

	// physics
	private PhysicsWorld mPhysicsWorld;
	private Body bodyBille, mGroundBody;

	//zoom
	public ZoomCamera mZoomCamera;
	public float zoomOutMax; //on se limite au zoom maximal d'opening
	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;
	private boolean manualScroll; // lorsqu'on n'essaie pas de suivre la bille

	public int[] teleports; //array of index for the monsters mode

	private ArrayList<Monster> monsters;//monsters in current level	
	
	//Handlers for:
	private IUpdateHandler handlerNormal; // normal and monster mode
	private IUpdateHandler handlerMonsters;
	private IUpdateHandler handlerBlind;
	private IUpdateHandler handlerCamera;



	@Override
	public void onCreateResources() {
		blindWalls = new ArrayList<Sprite>();

		loadMusics();

		FontFactory.setAssetBasePath("font/");
		// A 512x512 atlas holds glyphs of the size-100 antialiased font.
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "tigre.ttf", 100, true, Color.WHITE);

		mFont.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/"); //on se places dans le bon dossier (facilite le travail lorsqu'on code avec les régions)
		loadTexturesFonds(); //methode qui initie les textures des fonds
		loadTexturesImg(); //methode qui initie les textures des elements graphiques utilises dans le jeu

		//physics
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false); //createWorld 

		//touch
		mScrollDetector = new SurfaceScrollDetector(this);
		mPinchZoomDetector = new PinchZoomDetector(this);
		manualScroll = false;
		mEngine.enableVibrator(this); // create a vibrator
		//ad admob
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create the interstitial.
				interstitialAdmob = new InterstitialAd(Main.this);
				interstitialAdmob.setAdUnitId("YOUR_AD_UNIT_ID");
				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();
				// Begin loading your interstitial.
				interstitialAdmob.loadAd(adRequest);
			}
		});




		/**********************************Handlers************************************/
		//walls, key, teleports and exit of the ball
		this.handlerNormal = new IUpdateHandler() { 
			@Override public void reset() { } 


			@Override 
			public void onUpdate(float pSecondsElapsed) { 



				//Vibrator! (yes)
				if(Params.vibre) {
					// The vibration lasts twice the value returned by ballTouchWall(), in ms, and
					// 0 means no contact. A NullPointerException from vibrate is only logged, so
					// the update loop keeps running.
					int lenVibration = ballTouchWall();
					if(lenVibration > 0)
						try{
							mEngine.vibrate(lenVibration*2);
						} catch(NullPointerException e) {
							e.printStackTrace();
						}
				}

				final int index = indexBille();
				// All cell work runs only when the ball has entered a new cell. The old walls are
				// removed before the walls around the new cell are added.
				if(indexChanged) {
					delMurs();
					addMurs(index);
					indexPrecedent = index;


					// gotKey makes the pickup happen once. The key slides straight up to -2 * its
					// height over 1 s, and the exit fades in only after that move finishes.
					if(Params.monsterMode && index == maze.key  && !Params.gotKey) { //if there is a key we delete it from the scene and show the out 
						Params.gotKey = true;
						MoveModifier mod = new MoveModifier(1, key.getX(), key.getX(), key.getY(), -2*key.getHeight());
						mod.addModifierListener(new IModifier.IModifierListener<IEntity>() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								outLocked.registerEntityModifier(new AlphaModifier(1, 1, 0));
								arrivee.registerEntityModifier(new AlphaModifier(1, 0, 1));
								// The exit is set transparent before it is attached, so it is not
								// drawn opaque before the fade's first step.
								arrivee.setAlpha(0);							
								mScene.attachChild(arrivee);
								// The scene is re-sorted so the newly attached exit takes its
								// place in the z-order.
								mScene.sortChildren();
							}
						});
						key.registerEntityModifier(mod);
					}

					//We check if we enter one teleport except if we teleported just before!
					if(Params.monsterMode && ! Params.isTP) {

						int onTP = -1;
						// Teleports are stored in pairs: an even slot i links to i+1 and an odd
						// slot to i-1, so the array length must be even. With {12, 40, 7, 33},
						// standing on cell 40 (slot 1) sends the ball to cell 12. Only the first
						// match counts.
						for(int i = 0; i < teleports.length; i++) {
							if(index == teleports[i]) {
								if(i % 2 == 0){
									onTP = teleports[i+1];
								} else {
									onTP = teleports[i-1];
								}
								break;
							}
						}

						//if the next cell is a teleport
						if(onTP != -1) {
							//create the ball in the second teleport
							Params.isTP = true;

							// The mouse joint is dropped before destroying the bodies it may refer
							// to. Both bodies and the sprite are then rebuilt at the partner cell,
							// at cell * PIX + MUR in each axis.
							deactivateMouseJoint();
							mPhysicsWorld.destroyBody(bodyBille);
							mPhysicsWorld.destroyBody(mGroundBody);
							mScene.detachChild(bille); //delete ball
							addBille(maze.cell_x(onTP)*Params.PIX + Params.MUR , 
									maze.cell_y(onTP)*Params.PIX + Params.MUR);


							//recenter the camera on the ball when zoomed in
							if(mPinchZoomStartedCameraZoomFactor > zoomOutMax) { 
								manualScroll= true;

								float centerYmax = 0;
								// The maxima are in zoomed pixels and are divided by the zoom
								// factor to compare with world coordinates. For example, with 10
								// columns of 50 px, zoom 2, screen width 800, and marge and MUR
								// both 0, centerXmax = 1000 - 400 = 600, so the centre stays at or
								// below x = 300.
								centerYmax = cLongueur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenHeight-Params.marge)/2 + Params.MUR;
								//complete if to take into account if the width of the maze is less than the screen
								float centerXmax = 0;
								centerXmax = cLargeur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenWidth-Params.marge)/2 + Params.MUR; 
								float centerX;
								if(bille.getX()  > centerXmax/mZoomCamera.getZoomFactor() ) //close to the right edge
									centerX = centerXmax/mZoomCamera.getZoomFactor();
								else if (bille.getX() < Params.centerXmin/mZoomCamera.getZoomFactor()) //close to the left edge
									centerX = Params.centerXmin/mZoomCamera.getZoomFactor();
								else
									centerX = bille.getX();

								float centerY;
								if(bille.getY()  > centerYmax/mZoomCamera.getZoomFactor() ) //close to the bottom edge
									centerY = centerYmax/mZoomCamera.getZoomFactor();
								else if (bille.getY() < Params.centerYmin/mZoomCamera.getZoomFactor()) //close to the top edge
									centerY = Params.centerYmin/mZoomCamera.getZoomFactor();
								else
									centerY = bille.getY();
								mZoomCamera.setCenter(centerX, centerY);

								manualScroll = false;	


							}



							//we wait a bit before allowing to teleport again, so that the ball is not sent straight back
							mEngine.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback()
							{
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler)
								{
									mEngine.unregisterUpdateHandler(pTimerHandler);
									Params.isTP = false;
								}
							}));

						}


					}					

					// In monster mode the exit only counts once the key has been taken.
					if ((index == maze.out && !Params.monsterMode) || (index == maze.out && Params.gotKey)) {
						win(); //when the player won
					}
				}
			} 
		}; 


		//handler qui gere les monstres
		this.handlerMonsters = new IUpdateHandler() { 
			@Override public void reset() { } 

			@Override 
			public void onUpdate(float pSecondsElapsed) { 
				for(int i=0;i<monsters.size();i++) {//foreach monster 

					((Monster)monsters.get(i)).check();

					// While bump is set, collisions are skipped so one hit does not trigger
					// repeated bumps. check() still runs for every monster.
					if(!bump) {
						if(((Monster)monsters.get(i)).rectangle.collidesWith(bille)) {
							// the ball bumps into the monster
							bumpBall();
						} 
					}	
				}
			} 
		}; 	

		//handler qui gere l'obscurcit des cases 
		this.handlerBlind = new IUpdateHandler() { 
			@Override public void reset() { } 

			@Override 
			public void onUpdate(float pSecondsElapsed) { 

				//Vibrator! (yes)
				if(Params.vibre) {
					int lenVibration = ballTouchWall();
					if(lenVibration > 0)
						try{
							mEngine.vibrate(lenVibration*2);
						} catch(NullPointerException e) {
							e.printStackTrace();
						}
				}				

				final int index = indexBille();
				if(indexChanged) {
					delMursVisibles();
					addMursVisibles(index);
					indexPrecedent = index;
					// In blind mode the exit is cell 0.
					if (index == 0) { //when the player won
						win();
					}
				}
			} 
		}; 

		//the camera follows the ball when the maze is bigger than the screen
		this.handlerCamera = new IUpdateHandler() { 
			@Override public void reset() { } 

			@Override 
			public void onUpdate(float pSecondsElapsed) { 
				/******right and left******/
				if(!manualScroll && mPinchZoomStartedCameraZoomFactor != zoomOutMax) {
					float centerYmax = 0;
					centerYmax = cLongueur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenHeight-Params.marge)/2 + Params.MUR;
					//complete if to take into account if the width of the maze is less than the screen
					float centerXmax = 0;
					centerXmax = cLargeur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenWidth-Params.marge)/2 + Params.MUR; 

					// The camera moves horizontally only if the maze, at the current zoom, is
					// wider than the screen.
					if (Params.screenWidth < (cLargeur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						// The ball moves freely within margeBilleX of the centre. Past that, the
						// centre trails it by exactly that margin, clamped to the maze edge.
						if(bille.getX() - mZoomCamera.getCenterX() > Params.margeBilleX && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor() <= centerXmax){ //beyond the right margin
							if(bille.getX() - Params.margeBilleX > centerXmax/mZoomCamera.getZoomFactor()) //close to the edge of the right
								mZoomCamera.setCenter(centerXmax/mZoomCamera.getZoomFactor(), mZoomCamera.getCenterY());
							else
								mZoomCamera.setCenter(bille.getX() - Params.margeBilleX, mZoomCamera.getCenterY());
						}
					}


					if (Params.screenWidth < (cLargeur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						if( mZoomCamera.getCenterX() - bille.getX() > Params.margeBilleX && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor() >= Params.centerXmin) { //beyond the left margin
							if(bille.getX() + Params.margeBilleX < Params.centerXmin/mZoomCamera.getZoomFactor())
								mZoomCamera.setCenter(Params.centerXmin/mZoomCamera.getZoomFactor(), mZoomCamera.getCenterY());
							else
								mZoomCamera.setCenter(bille.getX() + Params.margeBilleX, mZoomCamera.getCenterY());
						}
					}

					/*******Up and down*******/

					if (Params.screenHeight < (cLongueur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						if(bille.getY() - mZoomCamera.getCenterY() > Params.margeBilleY && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor() <= centerYmax) { //beyond the bottom margin
							if(bille.getY() - Params.margeBilleY> centerYmax/mZoomCamera.getZoomFactor())
								mZoomCamera.setCenter(mZoomCamera.getCenterX(), centerYmax/mZoomCamera.getZoomFactor());
							else
								mZoomCamera.setCenter(mZoomCamera.getCenterX(),bille.getY() - Params.margeBilleY);
						}
					}


					if (Params.screenHeight < (cLongueur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						if(mZoomCamera.getCenterY() - bille.getY() > Params.margeBilleY && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor() >= Params.centerYmin) { //beyond the top margin
							if(bille.getY() + Params.margeBilleY < Params.centerYmin/mZoomCamera.getZoomFactor())
								mZoomCamera.setCenter(mZoomCamera.getCenterX(), Params.centerYmin/mZoomCamera.getZoomFactor());
							else
								mZoomCamera.setCenter(mZoomCamera.getCenterX(), bille.getY() + Params.margeBilleY);
						}
					}
				}
			} 
		}; 	



	}


	@Override
	public Scene onCreateScene() {

		mSceneLoading = new Scene();
		mScene = new Scene(); //creation d'une nouvelle scene pour le jeu 

		//we prepare the scene, where we will play 
		mScene.setOnSceneTouchListener(this);
		// A touch area that receives ACTION_DOWN keeps getting the rest of that gesture even if
		// the finger leaves it.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);


		MenuMain.i().update();
		mEngine.setScene(MenuMain.i()); 

		Params.ECR = 0; //constante qui indique qu'on est sur l'ecran d'un menu (necessaire pour l'utilisation du bouton retour de la tablette)

		//rating dialog
		if(!Params.neverRate && Params.nLaunch%2 == 0) {

			Params.main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(4);
				}
			});
		}

		return MenuMain.i();
	}



	@Override
	public void onGameCreated() {
		super.onGameCreated();
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE); //xml app's private file
		// Each flag is read and then immediately stored as false, so its block runs only on the
		// first launch that sees it.
		boolean v200first = settings.getBoolean("v2.0.0", true); //if the version is the v 2.0.0 for the first time => adjust the normal levels and display a message
		SharedPreferences.Editor editor = settings.edit(); //Create an editor to mod the app's xml	
		editor.putBoolean("v2.0.0", false);
		editor.commit();
		if(v200first) {//first time in this version we have to update the level progresion
			int lvlNormal = settings.getInt("lvlNormal", 1);

			//if the levels were not adjusted already
			boolean needAdjust = false; 
			if(lvlNormal > 1) {
				needAdjust = true;	
			}
			// Progress drops back 6 levels, with a floor of 1. For example, 10 becomes 4 and 5
			// becomes 1. The toast appears only if the player had passed level 1.
			lvlNormal = lvlNormal - 6;			
			if(lvlNormal < 1) {
				lvlNormal = 1;
			}
			//update levels
			editor.putInt("lvlNormal", lvlNormal);
			editor.commit(); // Apply changes	

			if(needAdjust) {
				runOnUiThread(new Runnable() {
					public void run() { //show a toast with a message ; this notifies the player about the new levels
						Toast.makeText(Main.this, getString(R.string.adjust) , Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		boolean v210first = settings.getBoolean("v210first", true);
		editor.putBoolean("v210first", false);
		editor.commit();
		if(v210first && Params.sensorAcc) {
			runOnUiThread(new Runnable() {		
				public void run() {
					showDialog(3); //shown the first time this version runs with the accelerometer control
				}
			});
		}


		boolean premiereFois = settings.getBoolean("dispHelp1", true);
		editor.putBoolean("dispHelp1",  false);
		editor.commit();

		if (premiereFois){ //if it's the first time	
			runOnUiThread(new Runnable() {		
				public void run() {
					showDialog(1); //help dialog
				}
			});
		}
	}

}
