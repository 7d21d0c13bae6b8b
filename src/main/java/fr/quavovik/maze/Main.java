/*
 * Runs a ball through a generated maze on an AndEngine scene with Box2D physics, steered by
 * tilting the device or by dragging a finger, and handles every menu, dialog, key and lifecycle
 * event of the game. A menu choice sets the mode flags in Params and calls loadingScreen; a
 * LoadLvlTask then runs loadLvl, and its completion swaps in the game scene. loadLvl builds
 * per-cell wall rectangles, draws them into one large bitmap in the normal modes, and registers
 * one per-frame handler for the mode plus the camera handler. Wall bodies exist only around the
 * ball: each time the ball changes cell, the handler destroys the old 3x3 block of wall bodies and
 * creates the new one. Pause, resume, win, bump and out-of-memory all unregister the handlers
 * before they touch the bodies those handlers use, and Params.phys and Params.won record whether
 * that teardown has already happened.
 */
package fr.quavovik.maze;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.MenuCampaign;
import fr.quavovik.maze.menu.MenuCustom;
import fr.quavovik.maze.menu.MenuCustomLevel;
import fr.quavovik.maze.menu.MenuGame;
import fr.quavovik.maze.menu.MenuGameOver;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuOptions;
import fr.quavovik.maze.menu.MenuQuit;
import fr.quavovik.maze.menu.MenuWin;
import fr.quavovik.maze.sounds.PlayList;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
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
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.EngineRenderer;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;

/**
 * Main activity of the maze game: holds the game state, installs a guarded
 * uncaught-exception handler at startup and sets up the camera, the loading HUD
 * and the engine options.
 * <p>
 * Game activity that builds each maze level and receives accelerometer, touch, scroll, pinch-zoom,
 * menu and button callbacks, plus the renderer's out-of-memory and null-bitmap reports.
 * It is its own listener for all of them. It also cuts the generated maze bitmap into a 4x2
 * grid of textures, loads the background and sprite textures, and toggles the camera between
 * the zoomed-out overview and normal zoom centred on the ball.
 */
public class Main extends SimpleBaseGameActivity 
		implements IAccelerationListener, 
				IOnSceneTouchListener, 
				ScrollDetector.IScrollDetectorListener, 
				MenuScene.IOnMenuItemClickListener, 
				OnOutOfMemoryListener, 
				OnNullBitmapListener, 
				//APpellé quand on fait un pinch
				PinchZoomDetector.IPinchZoomDetectorListener, 
				View.OnClickListener
{	
	
	public static final boolean DEBUG = false;

	// ===========================================================
	// Constants
	// ===========================================================
	
	/**
	 * frictionColl : attrition entre 0 et 1. (Important !) Plus it est grand, plus le 
	 * 		coefficient de frottement est important !
	 * elasticity : jsais pas trop ce que c'est comme concept mais plus c'est grand, 
	 * 		plus les collisions sont rebondissantes
	 * density : plus c'est grand, plus l'objet est massif
	 */
	private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(5, 0.3f, 0);
	
	/**
	 * RGB_565 uses two bytes per pixel and has no alpha. Using it for the large maze bitmap, with
	 * TEXTURE_CONFIG for the pieces cut from it, keeps the bitmap and the textures in the same
	 * format.
	 */
	private static final Bitmap.Config COLOR_CONFIG = Bitmap.Config.RGB_565; //RGB_565
	private static final BitmapTextureFormat TEXTURE_CONFIG = BitmapTextureFormat.RGB_565;

	// ===========================================================
	// Datas.
	// ===========================================================	
	private static int countInterstitial = 1;
    /**
     * Static, so once it is set it stays set for the life of the process. loadLvl tests it before
     * it touches countInterstitial, so the counter stops advancing after the first interstitial
     * has been shown.
     */
    private static boolean pubPleinEcranMontree = false; // juste pour savoir si un interstitiel est en cours d'utilisation.

	
	// ===========================================================
	// Fields
	// ===========================================================
	
	public HUDLoading hud;
	/**
	 * The percentage label shared by both loading screens. updateProgress creates it lazily, and
	 * the code attaches it to mSceneLoading again whenever a detachChildren call has removed it.
	 */
	private Text txtProgress;

	
	/**
	 * Latch that lets onOutOfMemory do its teardown only once per level load; every loadLvl clears
	 * it at the start.
	 */
	private boolean outOfMemory;
	
	//maze infos
	private static Maze maze;
	
	/**
	 * Last whole percentage written to txtProgress. loadLvl sets it to -1 so that the first
	 * updateProgress call, at progress 0, still draws "0%".
	 */
	private int progressH;
	
	/**
	 * Suffix of the preference keys: "lvl"+mode stores the highest level reached, and
	 * "lvl"+mode+lvl stores the best time of one level. getModeText also maps it to the display
	 * name.
	 */
	public String mode;
	//mode niveau
	public int lvl;
	/**
	 * Loading percentage. Background tiles give 0 to 5, wall cells 26 to 92, and each of the eight
	 * maze pieces adds 1, so a normal level ends at 100. Blind levels cut no pieces and stop at
	 * 92.
	 */
	public float progress;
	/**
	 * Level picked in the custom-level menu. The minus and plus items wrap it between 1 and
	 * getMaxLvl().
	 */
	public int customLvlVal;
	
	//zoom
	/** camera */
	public ZoomCamera mZoomCamera;	
	
	//elements graphiques
	public Scene mScene;
	/**
	 * Scene that shows the loading text and the percentage while loadLvl runs. It is replaced by
	 * mScene when the task completes.
	 */
	public Scene mSceneLoading;
	/**
	 * Built once by checkBg and reused as the loading scene background on every later load.
	 */
	public SpriteBackground background;
	public Font mFont;
	
	//Handlers for:
	private IUpdateHandler handlerBlind;
	private IUpdateHandler handlerCamera;
	private IUpdateHandler handlerMonsters;
	/**
	 * Both modes are drawn from the large maze bitmap. In monster mode, handlerMonsters runs
	 * beside this handler.
	 */
	private IUpdateHandler handlerNormal; // normal and monster mode
	private IUpdateHandler handlerWin;
	
	// ===========================================================
	// Key
	// ===========================================================
	private Body bodyBille;
	/**
	 * addBille unregisters this connector before it registers a new one. The connector of a
	 * destroyed body therefore never keeps moving the new sprite.
	 */
	private PhysicsConnector connectorBille;
	private Sprite bille;
	/**
	 * Last accelerometer reading. onAccelerationChanged multiplies it by 12 to get the world
	 * gravity.
	 */
	private float accX;
	private float accY;
	private AnimatedSprite key;
	public TiledTextureRegion keyTexture;

	// ===========================================================
	// Coord Goal
	// ===========================================================
	public int[] teleports; //array of index for the monsters mode
	/**
	 * Exit sprite. In monster mode it stays off the scene until the key is taken, and then it
	 * fades in over outLocked.
	 */
	private Sprite arrivee;

	private ArrayList<Monster> monsters;//monsters in current level
	/**
	 * Wall sprites drawn for the ball's current cell in blind mode. delMursVisibles detaches and
	 * clears them on every cell change.
	 */
	private ArrayList<Sprite> blindWalls;
	
	/**
	 * Index i holds the sprite of monsters.get(i); loadLvl passes each one to its Monster through
	 * setSprite.
	 */
	private ArrayList<AnimatedSprite> minotaurs;
	public TiledTextureRegion minotaurTexture;
	public TiledTextureRegion tpTexture;
	
	// -------------------------------------------
	// MANUEL
	// -------------------------------------------	
	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	/**
	 * Zoom factor at rest. It also acts as the zoom-mode flag: when it equals zoomOutMax the view
	 * is the overview, and scrolling and the camera follow are both off.
	 */
	private float mPinchZoomStartedCameraZoomFactor;
	/**
	 * True between onPinchZoomStarted and onPinchZoomFinished. While it is set, finger drags and
	 * scrolls are ignored.
	 */
	private boolean pinchZooming;
	private boolean manualScroll; // lorsqu'on n'essaie pas de suivre la bille

	private Button toggleZoom;
	/**
	 * Ball speed seen by the previous ballTouchWall call. The next call measures its speed drop
	 * from this value.
	 */
	private float velocity;
	//utile
	private boolean indexChanged;
	/**
	 * Cell whose neighbourhood currently has wall bodies. indexBille compares the new cell with
	 * it, and delMurs and delMursVisibles destroy the bodies around it.
	 */
	private int indexPrecedent;
	
	// -------------------------------------------
	// PHYSICS WORLD
	// -------------------------------------------
	
	private Body mGroundBody;
	/**
	 * Joint that pulls the ball toward the finger. It is null when no drag is active, and every
	 * teardown path clears it through deactivateMouseJoint.
	 */
	private MouseJoint mMouseJointActive;
	
	/**
	 * The arguments are density, elasticity and friction. Compared with FIXTURE_DEF (5, 0.3, 0),
	 * this fixture is lighter, bounces less and has some friction.
	 * <p>
	 * AndEngine order is density, elasticity, friction. One definition is shared by every wall
	 * body.
	 */
	final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0.2f, 0.1f);
	// physics
	private PhysicsWorld mPhysicsWorld;

	//-------------------------------------------
	// TEXTURES
	//-------------------------------------------
	public BuildableBitmapTextureAtlas mBagBlind1TextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind2TextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind3TextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind4TextureAtlas;

	
	public BuildableBitmapTextureAtlas mBagNormalTextureAtlas;
	public BuildableBitmapTextureAtlas mBagWinTextureAtlas;
	public ITextureRegion basTexture;
	public ITextureRegion hautTexture;

	public ITextureRegion mBg2Texture;
	public ITextureRegion mBgBlind1Texture;
	public ITextureRegion mBgBlind2Texture;
	public ITextureRegion mBgBlind3Texture;
	public ITextureRegion mBgBlind4Texture;
	public ITextureRegion mBgNormalTexture;
	public ITextureRegion mBgWinTexture;

	public ITextureRegion mCircleFaceTextureRegion;
	/**
	 * Locked exit shown in monster mode until the key is collected; the key's pickup animation
	 * then fades it out.
	 */
	private Sprite outLocked;
	
	/**
	 * The three wall textures used in blind mode. loadLvl copies one of the four murN sets into
	 * these fields by lvl % 4, and addMursVisibles picks one of them at random for each wall.
	 */
	public ITextureRegion murTexture1;
	public ITextureRegion murTexture2;
	public ITextureRegion murTexture3;
	public ITextureRegion mur1Texture1;
	public ITextureRegion mur1Texture2;
	public ITextureRegion mur1Texture3;
	public ITextureRegion mur2Texture1;
	public ITextureRegion mur2Texture2;
	public ITextureRegion mur2Texture3;
	public ITextureRegion mur3Texture1;
	public ITextureRegion mur3Texture2;
	public ITextureRegion mur3Texture3;
	public ITextureRegion mur4Texture1;
	public ITextureRegion mur4Texture2;
	public ITextureRegion mur4Texture3;

	public ITextureRegion outBlindTexture;
	public ITextureRegion outChinoisTexture;
	public ITextureRegion outEgypteTexture;
	public ITextureRegion outIndienTexture;
	public ITextureRegion outLockedTexture;
	public ITextureRegion outMayaEauTexture;
	public ITextureRegion outMayaTexture;
	public ITextureRegion outVegetalTexture;

	public ITextureRegion txt0Texture;
	public ITextureRegion txt1Texture;
	public ITextureRegion txt2Texture;
	public ITextureRegion txt3Texture;
	public ITextureRegion txt4Texture;
	public ITextureRegion txt5Texture;
	public ITextureRegion txt6Texture;
	public ITextureRegion txt7Texture;
	public ITextureRegion txt8Texture;
	public ITextureRegion txt9Texture;

	public ITextureRegion mTextureA;
	public ITextureRegion mTextureB;
	public ITextureRegion mTextureC;
	public ITextureRegion mTextureD;
	public ITextureRegion mTextureE;
	public ITextureRegion mTextureF;
	public ITextureRegion mTextureG;
	public ITextureRegion mTextureH;
	public ITextureRegion mTextureI;
	public ITextureRegion mTextureJ;
	public ITextureRegion mTextureK;
	public ITextureRegion mTextureL;
	public ITextureRegion mTextureM;
	public ITextureRegion mTextureN;
	public ITextureRegion mTextureO;
	public ITextureRegion mTextureP;
	public ITextureRegion mTextureQ;
	public ITextureRegion mTextureR;
	public ITextureRegion mTextureS;
	public ITextureRegion mTextureT;
	public ITextureRegion mTextureU;
	public ITextureRegion mTextureV;
	public ITextureRegion mTextureW;
	public ITextureRegion mTextureX;
	public ITextureRegion mTextureY;
	public ITextureRegion mTextureZ;
	public ITextureRegion mTextureDeuxPoints;
	public ITextureRegion mTexturePointExclamation;
	public ITextureRegion mTexturePointInterrogation;
	
	//-------------------------------------------
	// Image
	//-------------------------------------------
	public BuildableBitmapTextureAtlas mBagImgTextureAtlas;
	/**
	 * Drag line. Its start is set to the touch point, and the ball's physics connector moves its
	 * end to the ball on every step.
	 */
	private Line line;
	/**
	 * Wall data for each cell, indexed row by row: cell i is in column i % cLargeur and row i /
	 * cLargeur, the same layout that indexBille computes.
	 */
	private CasePhysique[] cases;
	public float zoomOutMax; //on se limite au zoom maximal d'opening
	/**
	 * A quarter of the bitmap width, rounded down. The first three columns of pieces are xMax+1
	 * wide, and loadLvl places the pieces at multiples of xMax+1.
	 */
	private int xMax;
	/**
	 * Half of the bitmap height, rounded down. The top pieces are yMax+1 tall and the bottom ones
	 * start at y = yMax.
	 */
	private int yMax;
	//dimensions du labyrinthe en cases
	private int cLongueur;
	/**
	 * cLargeur is the number of columns and grows with the level. cLongueur, the number of rows,
	 * follows the screen's height-to-width ratio.
	 */
	private int cLargeur;
	public BitmapTextureAtlas mBag3TextureAtlas;
	/**
	 * Whole maze image at one bitmap pixel per scene pixel, cLargeur*PIX+MUR by cLongueur*PIX+MUR.
	 * It is recycled after being cut into textures, or on a memory failure.
	 */
	private Bitmap bitmapLarge;
	private Canvas canvas;
    private boolean bump; // true while the ball is bumped by a monster
    
    private AdView adView;
    private ImageButton houseAd;
    //ad admob
    private InterstitialAd interstitialAdmob;

	// ===========================================================
	// Lifecycle
	// ===========================================================
	
	@Override
		protected void onCreate(Bundle pSavedInstanceState) {
			// Class.forName initialises AsyncTask's static state on the calling thread, which here
			// is the main thread. Any failure is ignored.
			try {
			    Class.forName("android.os.AsyncTask");
			} catch(Throwable ignore) {
			}
			
		super.onCreate(pSavedInstanceState);
		
		// ----------------------------------------------------------
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Wraps the previous default handler. Exceptions on threads whose names start with
		// AdWorker or AdActivity are only logged, so the process keeps running. Every other
		// exception goes to the previous handler, or is rethrown wrapped when there was none.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
		    @Override
		    public void uncaughtException(Thread t, Throwable e){
		        if(t.getName().startsWith("AdWorker") || t.getName().startsWith("AdActivity")){ // Other likely threads such as AdMob
		            Log.w("ADMOB", "AdWorker thread thrown an exception.", e);
		        }else if(defaultHandler != null){
		            defaultHandler.uncaughtException(t, e);
		        }else{
		            throw new RuntimeException("No default uncaught exception handler.", e);
		        }
		    }
		});	
	}	

	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// Must come first: the screen size that Params provides sizes the camera and the
		// resolution policy below.
		Params.i().init(this);
		
		// Initial grid size. loadingScreen and loadLvl recompute both values from the level before
		// they are used.
		cLargeur = 7;
		cLongueur = 7;
		mZoomCamera = new ZoomCamera(0, 0, Params.screenWidth, Params.screenHeight);
		// Because the HUD is attached to the camera, it is drawn over whichever scene the engine
		// shows.
		hud = new HUDLoading();
		mZoomCamera.setHUD(hud);
		hud.setVisible(true);
		
		// Full-screen engine locked to landscape. RatioResolutionPolicy keeps the Params aspect
		// ratio when it fits the surface.
		final EngineOptions engOptions = new EngineOptions(true, 
				ScreenOrientation.LANDSCAPE_FIXED, 
				new RatioResolutionPolicy(Params.screenWidth, Params.screenHeight),
				mZoomCamera);
		// Music support has to be requested here, or the MusicFactory call in loadMusics cannot
		// create a track.
		engOptions.getAudioOptions().getMusicOptions().setNeedsMusic(true);
		return engOptions;
	}


	@Override
	public void onCreateResources() {
		// Created before any level exists, because the first delMursVisibles iterates this list.
		blindWalls = new ArrayList<Sprite>();

		loadMusics();

		FontFactory.setAssetBasePath("font/");
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		// One font at size 100, antialiased and white, in a 512x512 texture. Every text then
		// scales it down with scaleFontLoading.
		mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "tigre.ttf", 100, true, Color.WHITE);

		mFont.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/"); //on se places dans le bon dossier (facilite le travail lorsqu'on code avec les régions)
		loadTexturesFonds(); //methode qui initie les textures des fonds
		loadTexturesImg(); //methode qui initie les textures des elements graphiques utilises dans le jeu

		//physics
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false); //createWorld 

		//touch
		mScrollDetector = new SurfaceScrollDetector(this);
		// Both detectors report to this activity. onSceneTouchEvent feeds them, and whether the
		// scroll detector is enabled depends on the control mode and on pinching.
		mPinchZoomDetector = new PinchZoomDetector(this);
		manualScroll = false;
		mEngine.enableVibrator(this); // create a vibrator
		//ad admob
		runOnUiThread(new Runnable() {
			// Runs on the UI thread. loadLvl's UI-thread runnables read interstitialAdmob later:
			// isLoaded() decides whether show() is called, and a new request is made after every
			// level load.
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
					// ballTouchWall returns the speed lost since the last frame. A drop of 6, for
					// example speed 10 falling to 4, vibrates for 12 ms.
					int lenVibration = ballTouchWall();
					if(lenVibration > 0)
						try{
							mEngine.vibrate(lenVibration*2);
						} catch(NullPointerException e) {
							e.printStackTrace();
						}
				}

				// indexBille also sets indexChanged, so it has to run before the test below.
				final int index = indexBille();
				if(indexChanged) {
					// The old neighbourhood's bodies go first, while indexPrecedent still names
					// the old cell; indexPrecedent is updated only after the new bodies exist.
					delMurs();
					addMurs(index);
					indexPrecedent = index;


					// gotKey is set at once, so this branch runs only once. The key slides up off
					// the top of the scene over 1 s; when the slide ends, the locked exit fades
					// out and the real exit is attached and fades in.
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
								arrivee.setAlpha(0);							
								mScene.attachChild(arrivee);
								// attachChild appends at the end of the child list; sorting by
								// z-index puts the exit back under the ball and the teleports.
								mScene.sortChildren();
							}
						});
						key.registerEntityModifier(mod);
					}

					//We check if we enter one teleport except if we teleported just before!
					if(Params.monsterMode && ! Params.isTP) {

						// teleports holds pairs: an even index leads to the next entry and an odd
						// one to the previous. For {12, 40, 7, 33}, cell 40 (index 1) sends the
						// ball to 12, and cell 7 (index 2) sends it to 33.
						int onTP = -1;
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

							// The ball is rebuilt at the partner cell: the joint, the ball body
							// and the ground body are destroyed, and addBille creates a new
							// sprite, body and ground body there.
							deactivateMouseJoint();
							mPhysicsWorld.destroyBody(bodyBille);
							mPhysicsWorld.destroyBody(mGroundBody);
							mScene.detachChild(bille); //delete ball
							addBille(maze.cell_x(onTP)*Params.PIX + Params.MUR , 
									maze.cell_y(onTP)*Params.PIX + Params.MUR);


							//recenter the camera on the ball when zoomed in
							if(mPinchZoomStartedCameraZoomFactor > zoomOutMax) { 
								manualScroll= true;

								// Upper bounds of the camera centre in screen pixels (scene
								// coordinate times zoom). The clamps divide them by the zoom to
								// get scene coordinates.
								float centerYmax = cLongueur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenHeight-Params.marge)/2 + Params.MUR;
								//complete if to take into account if the width of the maze is less than the screen
								float centerXmax = cLargeur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenWidth-Params.marge)/2 + Params.MUR; 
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

					// The exit cell ends the level in normal mode. In monster mode the key must
					// have been collected first.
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
				// Each monster moves through check(). The collision test is skipped while bump is
				// set, so one hit starts bumpBall only once.
				for(int i=0;i<monsters.size();i++) {//foreach monster 

					monsters.get(i).check();

					if(!bump) {
						if(monsters.get(i).rectangle.collidesWith(bille)) {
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

				// Blind mode has no key or teleports. Its handler only swaps the visible walls and
				// bodies on a cell change.
				final int index = indexBille();
				if(indexChanged) {
					delMursVisibles();
					addMursVisibles(index);
					indexPrecedent = index;
					// Blind levels end when the ball reaches cell index 0, the top-left cell.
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
					float centerYmax = cLongueur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenHeight-Params.marge)/2 + Params.MUR;
					//complete if to take into account if the width of the maze is less than the screen
					float centerXmax = cLargeur*Params.PIX* mZoomCamera.getZoomFactor() -(Params.screenWidth-Params.marge)/2 + Params.MUR; 

					// The horizontal follow runs only when the zoomed maze plus the margin is
					// wider than the screen.
					if (Params.screenWidth < (cLargeur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						// When the ball is more than margeBilleX right of the centre, the centre
						// moves so the ball sits exactly margeBilleX right of it, capped at
						// centerXmax/zoom. For example, with centre 300, margin 150 and the ball
						// at 470, the centre becomes 320.
						if(bille.getX() - mZoomCamera.getCenterX() > Params.margeBilleX && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor() <= centerXmax){ //beyond the right margin
							if(bille.getX() - Params.margeBilleX > centerXmax/mZoomCamera.getZoomFactor()) //close to the edge of the right
								mZoomCamera.setCenter(centerXmax/mZoomCamera.getZoomFactor(), mZoomCamera.getCenterY());
							else
								mZoomCamera.setCenter(bille.getX() - Params.margeBilleX, mZoomCamera.getCenterY());
						}
					}


					if (Params.screenWidth < (cLargeur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						// Mirror of the right-hand case: the centre trails the ball by margeBilleX
						// on the left, floored at centerXmin/zoom.
						if( mZoomCamera.getCenterX() - bille.getX() > Params.margeBilleX && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor() >= Params.centerXmin) { //beyond the left margin
							if(bille.getX() + Params.margeBilleX < Params.centerXmin/mZoomCamera.getZoomFactor())
								mZoomCamera.setCenter(Params.centerXmin/mZoomCamera.getZoomFactor(), mZoomCamera.getCenterY());
							else
								mZoomCamera.setCenter(bille.getX() + Params.margeBilleX, mZoomCamera.getCenterY());
						}
					}

					/*******Up and down*******/

					if (Params.screenHeight < (cLongueur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						// Vertical follow, the same rule with margeBilleY, capped at
						// centerYmax/zoom going down.
						if(bille.getY() - mZoomCamera.getCenterY() > Params.margeBilleY && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor() <= centerYmax) { //beyond the bottom margin
							if(bille.getY() - Params.margeBilleY> centerYmax/mZoomCamera.getZoomFactor())
								mZoomCamera.setCenter(mZoomCamera.getCenterX(), centerYmax/mZoomCamera.getZoomFactor());
							else
								mZoomCamera.setCenter(mZoomCamera.getCenterX(),bille.getY() - Params.margeBilleY);
						}
					}


					if (Params.screenHeight < (cLongueur*Params.PIX  + Params.MUR)*mZoomCamera.getZoomFactor() + Params.marge) { //if we don't have to zoom, we do not move the camera!
						// Upward follow, floored at centerYmin/zoom.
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
		// mScene is created once and reused for every level; loadLvl and the menu actions empty it
		// and refill it.
		mScene = new Scene(); //creation d'une nouvelle scene pour le jeu 

		//we prepare the scene, where we will play 
		mScene.setOnSceneTouchListener(this);
		// With this flag a touch area keeps receiving the moves of a touch that started on it,
		// even after the finger leaves it.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);


		MenuMain.i().update();
		// The main menu is the first scene shown, and it is also the scene returned to the engine.
		mEngine.setScene(MenuMain.i()); 

		Params.ECR = Params.ECR_MENU; //constante qui indique qu'on est sur l'ecran d'un menu (necessaire pour l'utilisation du bouton retour de la tablette)

		//rating dialog
		if(!Params.neverRate && Params.nLaunch%2 == 0) {

			// The rating dialog appears on every second launch unless the player chose never.
			// showDialog has to run on the UI thread.
			Params.main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(Params.DIALOG_RATE);
				}
			});
		}

		return MenuMain.i();
	}



	@Override
	public void onGameCreated() {
		super.onGameCreated();
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE); //xml app's private file
		// The flag is missing on the first run of this version. It is cleared and committed at
		// once, so the block below runs only once per install.
		boolean v200first = settings.getBoolean("v2.0.0", true); //if the version is the v 2.0.0 for the first time => adjust the normal levels and display a message
		SharedPreferences.Editor editor = settings.edit(); //Create an editor to mod the app's xml	
		editor.putBoolean("v2.0.0", false);
		editor.commit();
		if(v200first) {//first time in this version we have to update the level progresion
			// Same key that loadLvl reads as "lvl"+mode in Normal mode.
			int lvlNormal = settings.getInt("lvlNormal", 1);

			//if the levels were not adjusted already
			boolean needAdjust = false; 
			if(lvlNormal > 1) {
				needAdjust = true;	
			}
			// The saved normal level drops by 6, floored at 1: 10 becomes 4 and 5 becomes 1. The
			// toast appears only when the saved level was above 1.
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
		// Shown once, and only when an accelerometer is available, since that is the only case
		// where a choice of control exists.
		if(v210first && Params.sensorAcc) {
			runOnUiThread(new Runnable() {		
				public void run() {
					showDialog(Params.DIALOG_CONTROL); //shown the first time this version runs with the accelerometer control
				}
			});
		}


		// Same one-shot pattern: reading the flag and clearing it together means the help appears
		// on the first launch only.
		boolean premiereFois = settings.getBoolean("dispHelp1", true);
		editor.putBoolean("dispHelp1",  false);
		editor.commit();

		if (premiereFois){ //if it's the first time	
			runOnUiThread(new Runnable() {		
				public void run() {
					showDialog(Params.DIALOG_HELP); //help dialog
				}
			});
		}
	}


	// Loads a level: resets the game state, builds the background and wall bitmaps,
	// and places the sprites, monsters, key and physics bodies.
	public void loadLvl(int plvl) {
		runOnUiThread(new Runnable() {
            public void run() {
            	// an interstitial is shown once every 5 levels at most once per session
            	if (Params.normalMode && !pubPleinEcranMontree) {
            		// The test uses the value before the increment, and the counter starts at 1,
            		// so the 5th, 10th and later normal-mode loads qualify. If the ad is not
            		// loaded at that moment, the next chance comes five loads later.
            		if (countInterstitial++ % 5 == 0 && interstitialAdmob.isLoaded()) {
            			interstitialAdmob.show();
            			pubPleinEcranMontree = true;
            		}
            	}
            }
        });
		
		bump = false;
		Params.won = false;
		// Margin used before updateMarges sets its final value from the control mode.
		Params.marge = 2*Params.PIX;
		progress = 0;
		// -1 makes the next updateProgress call draw 0% even though progress is 0.
		progressH = -1;
		updateProgress();
		
		Params.inGame = true;
		outOfMemory = false;
        // The renderer reports to whichever listener these static fields hold; this level load
        // takes them over.
        EngineRenderer.onOutOfMemoryListener = this;
        EngineRenderer.onNullBitmapListener = this;
		
		// A win handler left from the level before may still be registered and would act on the
		// new ball.
		mScene.unregisterUpdateHandler(handlerWin);
		
		// The scene and the physics world are emptied, so no ball, joint or wall body from the
		// last level survives into the new one.
		mScene.detachChildren();
		mScene.reset();
		Iterator<Body> it = mPhysicsWorld.getBodies();
	    while (it.hasNext()) {
	    	mPhysicsWorld.destroyBody(it.next());
	    }
		
		// plvl 0 means the highest level saved for this mode.
		if (plvl == 0) {
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			lvl = settings.getInt("lvl"+mode, 1);
		}
		else {
			lvl = plvl;
		}
		// cLargeur = n + 2n/5 with n = lvl + ADD. For example, n = 10 gives 10 + 4 = 14 columns.
		if (Params.normalMode)
			cLargeur = lvl+Params.ADD_NORMAL + (lvl+Params.ADD_NORMAL)*2/5;
		else
			cLargeur = lvl+Params.ADD_BLIND + (lvl+Params.ADD_BLIND)*2/5;
		// Rows follow the screen ratio: 14 columns on an 800x480 screen give (int)(14 * 0.6) = 8
		// rows.
		cLongueur = (int) (cLargeur * ((float) Params.screenHeight / Params.screenWidth));
		
		// Sets the camera bounds in Params and zoomOutMax for the new grid size, before the bitmap
		// exists.
		updateMarges();
		
		if (bitmapLarge != null) {
			bitmapLarge.recycle();
			bitmapLarge = null;
		}
		
		// The whole maze is drawn at full size. If memory runs out here, onOutOfMemory lowers the
		// level and the load stops.
		try {
			bitmapLarge = Bitmap.createBitmap(cLargeur*Params.PIX+Params.MUR, cLongueur*Params.PIX+Params.MUR, COLOR_CONFIG);
		} catch (OutOfMemoryError e) {
			onOutOfMemory();
			return;
		}
		float rapportHeight = (float) Params.screenHeight / (cLongueur*Params.PIX+Params.MUR);
		float rapportWidth = (float) Params.screenWidth / (cLargeur*Params.PIX+Params.MUR);
		// Zoom that fits the whole bitmap on screen, the smaller of the two ratios. updateMarges
		// recomputes it with the margin before the camera uses it.
		zoomOutMax = rapportHeight < rapportWidth ? rapportHeight : rapportWidth;
		
		// The ball may stray this far from the camera centre before the camera follows. With an
		// 800-pixel-wide screen and PIX 50, the horizontal margin is (800 - 200) / 4 = 150.
		Params.margeBilleX = (Params.screenWidth-4*Params.PIX)/4;
		Params.margeBilleY = (Params.screenHeight-4*Params.PIX)/4;
		
		canvas = new Canvas(bitmapLarge);
		int comptProgress = 0;
		if (Params.normalMode) {
			Random rand = new Random();
			Matrix matrix = new Matrix();
			// Tiles are drawn every tile width. The count per axis is the integer quotient by 256
			// plus one, so a 700-pixel-wide maze gets 3 columns of tiles.
			int maxProgress = (cLargeur*Params.PIX/256+1)*(cLongueur*Params.PIX/256+1);
			for (int i = 0; i < cLargeur*Params.PIX/256+1; i++)
	        	for (int j = 0; j < cLongueur*Params.PIX/256+1; j++) {
	        		Bitmap fond;
	        		try {
	        		comptProgress++;
	        		boolean fondFix = false;
	        		// lvl % 6 selects the theme. Remainders 1 and 2 pick one of four tiles, 3 one
	        		// of twelve fixed tiles, 4 and 5 a single tile, and 0 the last theme.
	        		switch (lvl % 6) {
	        			case 1:
		        			switch (rand.nextInt(4)) {
		        				case 0:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond1_1);
		        					break;
		        				case 1:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond1_2);
		        					break;
		        				case 2:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond1_3);
		        					break;
		        				default:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond1_4);
		        					break;
		        			}
		        			break;
	        			case 2:
	        				switch (rand.nextInt(4)) {
		        				case 0:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond2_1);
		        					break;
		        				case 1:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond2_2);
		        					break;
		        				case 2:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond2_3);
		        					break;
		        				default:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond2_4);
		        					break;
		        			}
	        				break;
	        			case 3:
	        				// Theme-3 tiles are never rotated; every other theme turns its tile by
	        				// a random quarter turn, or leaves it as it is.
	        				fondFix = true;
	        				switch (rand.nextInt(12)) {
		        				case 0:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_11);
		        					break;
		        				case 1:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_12);
		        					break;
		        				case 2:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_13);
		        					break;
		        				case 3:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_21);
		        					break;
		        				case 4:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_22);
		        					break;
		        				case 5:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_23);
		        					break;
		        				case 6:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_31);
		        					break;
		        				case 7:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_32);
		        					break;
		        				case 8:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_33);
		        					break;
		        				case 9:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_41);
		        					break;
		        				case 10:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_42);
		        					break;
		        				default:
		        					fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond3_43);
		        					break;
		        			}
	        				break;
	        			case 4:
	        				fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond4);
	        				break;
	        			case 5:
	        				fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond5);
	        				break;
	        			default:
	        				fond = BitmapFactory.decodeResource(getResources(), R.drawable.fond6);
	        				break;
	        		}
	        		if (!fondFix) {
	        		switch (rand.nextInt(4)) {
	        			case 0:
		        			matrix.setRotate(90);
		        			fond = Bitmap.createBitmap(fond, 0, 0, fond.getWidth(), fond.getHeight(), matrix, false);
		        			break;
	        			case 1:
		        			matrix.setRotate(180);
		        			fond = Bitmap.createBitmap(fond, 0, 0, fond.getWidth(), fond.getHeight(), matrix, false);
		        			break;
	        			case 2:
		        			matrix.setRotate(270);
		        			fond = Bitmap.createBitmap(fond, 0, 0, fond.getWidth(), fond.getHeight(), matrix, false);
		        			break;
	        		}
	        		}
	        		} catch (OutOfMemoryError e) {
	        			onOutOfMemory();
	        			return;
	        		}
	        		// Each tile is placed at its own width and height times its grid position, and
	        		// the decoded copy is recycled right after drawing.
	        		canvas.drawBitmap(fond, fond.getWidth()*i, fond.getHeight()*j, null);
	        		matrix.reset();
	        		if (fond != null)
	        			fond.recycle();
	        		
	        		// Integer division, so the background stage moves progress from 0 to 5.
	        		progress = comptProgress*5 / maxProgress;
	        		updateProgress();
	        	}
		}
		else {
			// Blind mode draws no background tiles; it only chooses one of four sets of wall
			// textures by lvl % 4.
			switch (lvl % 4) {
	            case 1:
	                murTexture1 = mur1Texture1;
	                murTexture2 = mur1Texture2;
	                murTexture3 = mur1Texture3;
	                break;
	            case 2:
	                murTexture1 = mur2Texture1;
	                murTexture2 = mur2Texture2;
	                murTexture3 = mur2Texture3;
	                break;
	            case 3:
	                murTexture1 = mur3Texture1;
	                murTexture2 = mur3Texture2;
	                murTexture3 = mur3Texture3;
	                break;
	            default:
	                murTexture1 = mur4Texture1;
	                murTexture2 = mur4Texture2;
	                murTexture3 = mur4Texture3;
	                break;
	        }
		}
		
        VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
        
        // Posted to the loading scene, which it reduces to the percentage text.
        if (Params.normalMode)
			loadingScreenBW();
        
        maze = new Maze(cLargeur, cLongueur, this);
        
        // In normal mode, hud.animate runs on its own thread while the walls are built below.
        if (Params.normalMode)
		    new Thread(new Runnable() {
			     public void run() {
			    	hud.animate(Main.this);
			     }
		    }).start();
		
        cases = new CasePhysique[cLargeur*cLongueur];

        int maxProgress = maze.array.length;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Params.MUR);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Wall images are decoded with 240 dpi as their source density and the display density as
        // the target. A 320 dpi display therefore scales them by 4/3.
        opts.inDensity = 240;
        opts.inTargetDensity = metrics.densityDpi;
        Matrix matrix = new Matrix();
        	
		// Bits of a cell value in maze.array, judged by where each rectangle is placed: a clear 1
		// gives a top wall, 2 a left, 4 a bottom and 8 a right wall.
		for (int i = 0; i < maze.array.length; i++) {
			CasePhysique casePhysique = new CasePhysique();
			// In normal mode a top wall is made only for the first row, and a left wall only for
			// the first column. Every inner wall comes from a neighbour's bottom or right bit, so
			// each shared wall is built once.
			if (i < cLargeur || (!Params.normalMode && (maze.array[i] & 1) == 0)) {
			 Rectangle mur = new Rectangle(maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX, Params.PIX, Params.MUR, vertexBufferObjectManager);
			 casePhysique.murs.add(mur);
			 if (Params.normalMode) {
				 // One of three images of the level's theme is chosen at random. Horizontal walls
				 // get a 90 or 270 degree turn, which turns the upright source image across the
				 // wall.
				 Random rand = new Random();
				 Bitmap mur_bmp;
				 try {
					 switch (rand.nextInt(3)) {
			         	case 0:
			         		switch (lvl % 6) {
			         			case 1:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_1, opts);
					       			 break;
			         			case 2:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_1, opts);
					       			 break;
			         			case 3:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_1, opts);
					       			 break;
			         			case 4:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_1, opts);
					       			 break;
			         			case 5:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_1, opts);
					       			 break;
			         			default:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_1, opts);
					       			 break;
			         		}
			       			 break;
			         	case 1:
			         		switch (lvl % 6) {
			         			case 1:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_2, opts);
					       			 break;
			         			case 2:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_2, opts);
					       			 break;
			         			case 3:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_2, opts);
					       			 break;
			         			case 4:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_2, opts);
					       			 break;
			         			case 5:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_2, opts);
					       			 break;
			         			default:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_2, opts);
					       			 break;
			         		}
			       			 break;
			         	default:
			         		switch (lvl % 6) {
			         			case 1:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_3, opts);
					       			 break;
			         			case 2:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_3, opts);
					       			 break;
			         			case 3:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_3, opts);
					       			 break;
			         			case 4:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_3, opts);
					       			 break;
			         			case 5:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_3, opts);
					       			 break;
			         			default:
			         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_3, opts);
					       			 break;
			         		}
			       			 break;
			         }
			         if (rand.nextInt(2) == 0)
						 matrix.setRotate(90);
					 else
				    	 matrix.setRotate(270);
					 mur_bmp = Bitmap.createBitmap(mur_bmp, 0, 0, mur_bmp.getWidth(), mur_bmp.getHeight(), matrix, false);
				} catch (OutOfMemoryError e) {
					onOutOfMemory();
					return;
				}
				 // The wall image is drawn at the top-left of the cell, then the matrix is reset
				 // and the decoded bitmap is recycled, so the next wall starts with a clean matrix
				 // and no leftover bitmap.
				 canvas.drawBitmap(mur_bmp, maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX, null);
				 matrix.reset();
				 mur_bmp.recycle();
			 }
			}
			
		 // Left wall: always in the first column, and elsewhere in blind mode when bit 2 is clear.
		 if (i % cLargeur == 0 || (!Params.normalMode && (maze.array[i] & 2) == 0)) {
			 Rectangle mur = new Rectangle(maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX, Params.MUR, Params.PIX, vertexBufferObjectManager);
			 casePhysique.murs.add(mur);
			 if (Params.normalMode) {
				 Random rand = new Random();
				 Bitmap mur_bmp;
				 try {
				 switch (rand.nextInt(3)) {
		         	case 0:
		         		switch (lvl % 6) {
		         			case 1:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_1, opts);
				       			 break;
		         			case 2:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_1, opts);
				       			 break;
		         			case 3:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_1, opts);
				       			 break;
		         			case 4:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_1, opts);
				       			 break;
		         			case 5:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_1, opts);
				       			 break;
		         			default:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_1, opts);
				       			 break;
		         		}
		       			 break;
		         	case 1:
		         		switch (lvl % 6) {
		         			case 1:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_2, opts);
				       			 break;
		         			case 2:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_2, opts);
				       			 break;
		         			case 3:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_2, opts);
				       			 break;
		         			case 4:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_2, opts);
				       			 break;
		         			case 5:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_2, opts);
				       			 break;
		         			default:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_2, opts);
				       			 break;
		         		}
		       			 break;
		         	default:
		         		switch (lvl % 6) {
		         			case 1:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_3, opts);
				       			 break;
		         			case 2:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_3, opts);
				       			 break;
		         			case 3:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_3, opts);
				       			 break;
		         			case 4:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_3, opts);
				       			 break;
		         			case 5:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_3, opts);
				       			 break;
		         			default:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_3, opts);
				       			 break;
		         		}
		       			 break;
		         }
		         // Vertical walls keep their orientation and are only flipped 180 degrees half the
		         // time, for variety.
		         if (rand.nextInt(2) == 0) {
		        	 matrix.setRotate(180);
					 mur_bmp = Bitmap.createBitmap(mur_bmp, 0, 0, mur_bmp.getWidth(), mur_bmp.getHeight(), matrix, false);
		         }
				} catch (OutOfMemoryError e) {
					onOutOfMemory();
					return;
				}
				 canvas.drawBitmap(mur_bmp, maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX, null);
				 matrix.reset();
				 mur_bmp.recycle();
			 }
		 }
		 
		// Bottom wall, made in both modes when bit 4 is clear, one PIX below the cell's top edge.
		if ((maze.array[i] & 4) == 0) {
		 Rectangle mur = new Rectangle(maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX+Params.PIX, Params.PIX, Params.MUR, vertexBufferObjectManager);
		 casePhysique.murs.add(mur);
		 if (Params.normalMode) {
			 Random rand = new Random();
			 Bitmap mur_bmp;
			 try {
			 switch (rand.nextInt(3)) {
	         	case 0:
	         		switch (lvl % 6) {
	         			case 1:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_1, opts);
			       			 break;
	         			case 2:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_1, opts);
			       			 break;
	         			case 3:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_1, opts);
			       			 break;
	         			case 4:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_1, opts);
			       			 break;
	         			case 5:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_1, opts);
			       			 break;
	         			default:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_1, opts);
			       			 break;
	         		}
	       			 break;
	         	case 1:
	         		switch (lvl % 6) {
	         			case 1:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_2, opts);
			       			 break;
	         			case 2:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_2, opts);
			       			 break;
	         			case 3:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_2, opts);
			       			 break;
	         			case 4:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_2, opts);
			       			 break;
	         			case 5:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_2, opts);
			       			 break;
	         			default:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_2, opts);
			       			 break;
	         		}
	       			 break;
	         	default:
	         		switch (lvl % 6) {
	         			case 1:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_3, opts);
			       			 break;
	         			case 2:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_3, opts);
			       			 break;
	         			case 3:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_3, opts);
			       			 break;
	         			case 4:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_3, opts);
			       			 break;
	         			case 5:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_3, opts);
			       			 break;
	         			default:
	         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_3, opts);
			       			 break;
	         		}
	       			 break;
	         }
	         if (rand.nextInt(2) == 0)
				 matrix.setRotate(90);
			 else
		    	 matrix.setRotate(270);
			 mur_bmp = Bitmap.createBitmap(mur_bmp, 0, 0, mur_bmp.getWidth(), mur_bmp.getHeight(), matrix, false);
			} catch (OutOfMemoryError e) {
				onOutOfMemory();
				return;
			}
			 canvas.drawBitmap(mur_bmp, maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX+Params.PIX, null);
			 matrix.reset();
			 mur_bmp.recycle();
		 }
		}
			
		 // Right wall, made in both modes when bit 8 is clear, one PIX right of the cell's left
		 // edge.
		 if ((maze.array[i] & 8) == 0) {
          Rectangle mur = new Rectangle(maze.cell_x(i)*Params.PIX+Params.PIX, maze.cell_y(i)*Params.PIX, Params.MUR, Params.PIX, vertexBufferObjectManager);
          casePhysique.murs.add(mur);
          if (Params.normalMode) {
				 Random rand = new Random();
				 Bitmap mur_bmp;
				 try {
				 switch (rand.nextInt(3)) {
		         	case 0:
		         		switch (lvl % 6) {
		         			case 1:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_1, opts);
				       			 break;
		         			case 2:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_1, opts);
				       			 break;
		         			case 3:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_1, opts);
				       			 break;
		         			case 4:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_1, opts);
				       			 break;
		         			case 5:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_1, opts);
				       			 break;
		         			default:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_1, opts);
				       			 break;
		         		}
		       			 break;
		         	case 1:
		         		switch (lvl % 6) {
		         			case 1:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_2, opts);
				       			 break;
		         			case 2:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_2, opts);
				       			 break;
		         			case 3:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_2, opts);
				       			 break;
		         			case 4:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_2, opts);
				       			 break;
		         			case 5:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_2, opts);
				       			 break;
		         			default:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_2, opts);
				       			 break;
		         		}
		       			 break;
		         	default:
		         		switch (lvl % 6) {
		         			case 1:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_1_3, opts);
				       			 break;
		         			case 2:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_2_3, opts);
				       			 break;
		         			case 3:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_3_3, opts);
				       			 break;
		         			case 4:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_4_3, opts);
				       			 break;
		         			case 5:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_5_3, opts);
				       			 break;
		         			default:
		         				mur_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mur_6_3, opts);
				       			 break;
		         		}
		       			 break;
		         }
		         if (rand.nextInt(2) == 0) {
		        	 matrix.setRotate(180, mur_bmp.getWidth()/2, mur_bmp.getHeight()/2);
					 mur_bmp = Bitmap.createBitmap(mur_bmp, 0, 0, mur_bmp.getWidth(), mur_bmp.getHeight(), matrix, false);
		         }
				} catch (OutOfMemoryError e) {
					onOutOfMemory();
					return;
				}
				 canvas.drawBitmap(mur_bmp, maze.cell_x(i)*Params.PIX+Params.PIX, maze.cell_y(i)*Params.PIX, null);
				 matrix.reset();
				 mur_bmp.recycle();
			 }
		 }
		 
		 // The cell stage moves progress from 26 to 92. With 100 cells, cell 49 gives 50 * 66 /
		 // 100 + 26 = 59.
		 cases[i] = casePhysique;
		 progress = (i+1)*66 / maxProgress+26;
 		updateProgress();
		}
        
        if (Params.normalMode) {
			try {
				TextureRegion[] textureRegion = getTextureRegionFromBitmap();
				 // A null result means onOutOfMemory has already run, so the rest of the load is
				 // abandoned.
				 if (textureRegion == null)
					 return;
				 
		        // The pieces are placed at the same offsets they were cut from: multiples of
		        // xMax+1 across, and 0 or yMax down.
		        Sprite spriteMaze = new Sprite(0, 0, textureRegion[0], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze);
		        Sprite spriteMaze1 = new Sprite(xMax+1, 0, textureRegion[1], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze1);
		        Sprite spriteMaze2 = new Sprite((xMax+1)*2, 0, textureRegion[2], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze2);
		        Sprite spriteMaze3 = new Sprite((xMax+1)*3, 0, textureRegion[3], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze3);
		        Sprite spriteMaze4 = new Sprite(0, yMax, textureRegion[4], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze4);
		        Sprite spriteMaze5 = new Sprite(xMax+1, yMax, textureRegion[5], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze5);
		        Sprite spriteMaze6 = new Sprite((xMax+1)*2, yMax, textureRegion[6], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze6);
		        Sprite spriteMaze7 = new Sprite((xMax+1)*3, yMax, textureRegion[7], vertexBufferObjectManager);
		        mScene.attachChild(spriteMaze7);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				onOutOfMemory();
				return;
			}	
        }
       
        // The exit image follows the same lvl % 6 themes as the backgrounds and walls.
        if (Params.normalMode) {
        	switch (lvl % 6) {
	        	case 1:
	        		arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outVegetalTexture, vertexBufferObjectManager);
	        		break;
	        	case 2:
	        		arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outMayaEauTexture, vertexBufferObjectManager);
	        		break;
	        	case 3:
	        		arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outChinoisTexture, vertexBufferObjectManager);
	        		break;
	        	case 4:
	        		arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outIndienTexture, vertexBufferObjectManager);
	        		break;
	        	case 5:
	        		arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outMayaTexture, vertexBufferObjectManager);
	        		break;
	        	default:
	        		arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outEgypteTexture, vertexBufferObjectManager);
	        		break;
        	}
        }
        else {
        	arrivee = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outBlindTexture, vertexBufferObjectManager);
        }
        arrivee.setScaleCenter(0, 0);
		// All level sprites are scaled from their top-left corner by density / 1.5, so they stay
		// anchored at the cell origin plus MUR.
		arrivee.setScale(Params.density/1.5f);
		// In monster mode only the locked exit is attached here; arrivee is attached when the key
		// is collected.
		if (Params.monsterMode) {
			outLocked = new Sprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, outLockedTexture, vertexBufferObjectManager);
			outLocked.setScaleCenter(0, 0);
			outLocked.setScale(Params.density/1.5f);
			outLocked.setZIndex(1);
			mScene.attachChild(outLocked);
		}
		else {
			arrivee.setZIndex(1);
			mScene.attachChild(arrivee);
		}
		
        addBille(maze.cell_x(maze.in)*Params.PIX+Params.MUR, maze.cell_y(maze.in)*Params.PIX+Params.MUR);
        
    	// The walls start around the last cell. On the first frame the ball's cell differs, so the
    	// handler destroys these bodies and builds the ones around the ball.
    	indexPrecedent = cLargeur*cLongueur-1;
    	indexChanged = false;
    	if (Params.normalMode) {
    		addMurs(indexPrecedent);
		}
		else {
			addMursVisibles(indexPrecedent);
		}
        
        // All modes use the blind backgrounds, chosen by lvl % 4. In the normal modes the maze
        // pieces cover them.
        ITextureRegion fondTexture;
    	switch (lvl % 4) {
            case 1:
            	fondTexture = mBgBlind1Texture;
            	break;
            case 2:
            	fondTexture = mBgBlind2Texture;
            	break;
            case 3:
            	fondTexture = mBgBlind3Texture;
            	break;
            default:
            	fondTexture = mBgBlind4Texture;
            	break;
    	}
    	Sprite spriteTmp = new Sprite(0, 0, fondTexture, vertexBufferObjectManager) {
        	@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
        		pGLState.enableDither();
	            super.preDraw(pGLState, pCamera);
			}
		};
		// The background is scaled by the larger ratio so it covers the screen. A 1024x512 image
		// on 800x480 gives ratios 0.78 and 0.94, and the scale is 0.94.
		float rWidth = Params.screenWidth / spriteTmp.getWidth();
		float rHeight = Params.screenHeight / spriteTmp.getHeight();
		spriteTmp.setScaleCenter(0, 0);
		if (rWidth != 1 || rHeight != 1) {
			rWidth = rWidth > rHeight ? rWidth : rHeight;
	    	spriteTmp.setScale(rWidth);
		}
        mScene.setBackground(new SpriteBackground(spriteTmp));
        
        // The physics world is registered only once; Params.phys records whether it is.
        if (!Params.phys) {
            mScene.registerUpdateHandler(this.mPhysicsWorld);
            Params.phys = true;
        }
        
        if (Params.monsterMode) {
        	// teleports and extra monsters are placed on dead ends
        	ArrayList<Integer> impasses = new ArrayList<Integer>(20);
        	// Dead ends are searched from cell 1, so cell 0 is never picked as a teleport or
        	// monster cell.
        	for (int i = 1; i < maze.array.length; i++)
        		if (maze.cell_impasse(i))
        			impasses.add(i);
        	// Teleports come in pairs, 2 more for every 6 levels: levels 1 to 5 get 2, and levels
        	// 6 to 11 get 4. Each chosen dead end is removed from the list, so no cell is picked
        	// twice.
        	int nbTp = lvl/6*2+2;
        	teleports = new int[nbTp];
        	for (int i = 0; i < nbTp; i++) {
        		int tpRand = maze.rand.nextInt(impasses.size());
        		teleports[i] = impasses.get(tpRand);
        		impasses.remove(tpRand);
        		AnimatedSprite tp = new AnimatedSprite(maze.cell_x(teleports[i])*Params.PIX+Params.MUR, maze.cell_y(teleports[i])*Params.PIX+Params.MUR, tpTexture, getVertexBufferObjectManager());
        		tp.setScaleCenter(0, 0);
        		tp.setScale(Params.density/1.5f);
        		// Z-index 101 draws teleports above the ball (100), and bumpBall lifts the ball to
        		// 102 during its flight.
        		tp.setZIndex(101);
        		tp.animate(150);
        		mScene.attachChild(tp);
        	}
        	Params.isTP = false;
        	
        	// One monster, plus one more every 5 levels. The first always starts on the exit cell;
        	// the others take dead ends not already used by teleports.
        	int nbMonsters = lvl/5+1;
        	monsters = new ArrayList<Monster>(nbMonsters);
        	monsters.add(new Monster(this, maze, maze.out));
        	minotaurs = new ArrayList<AnimatedSprite>(nbMonsters);
        	minotaurs.add(new AnimatedSprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, minotaurTexture, getVertexBufferObjectManager()));
        	minotaurs.get(0).setScaleCenter(0, 0);
        	minotaurs.get(0).setScale(Params.density/1.5f);
        	minotaurs.get(0).setZIndex(1);
        	minotaurs.get(0).setRotationCenter(minotaurs.get(0).getWidthScaled()/2, minotaurs.get(0).getHeightScaled()/2);
        	// The level is capped at 40 and divided by 54, so the frame time only goes from 199 ms
        	// at level 1 to 198 ms at level 40.
        	float deltaLvl = (lvl > 40f ? 40f : lvl) / 54f;
        	minotaurs.get(0).animate((long) (200 - 2*deltaLvl));
        	monsters.get(0).setSprite(minotaurs.get(0));
        	mScene.attachChild(minotaurs.get(0));
        	for (int i = 1; i < nbMonsters; i++) {
        		int impasseRand = maze.rand.nextInt(impasses.size());
        		int monsterRand = impasses.get(impasseRand);
        		impasses.remove(impasseRand);
        		monsters.add(new Monster(this, maze, monsterRand));
        		minotaurs.add(new AnimatedSprite(maze.cell_x(monsterRand)*Params.PIX+Params.MUR, maze.cell_y(monsterRand)*Params.PIX+Params.MUR, minotaurTexture, getVertexBufferObjectManager()));
        		minotaurs.get(i).setScaleCenter(0, 0);
        		minotaurs.get(i).setScale(Params.density/1.5f);
        		minotaurs.get(i).setZIndex(1);
        		minotaurs.get(i).setRotationCenter(minotaurs.get(i).getWidthScaled()/2, minotaurs.get(i).getHeightScaled()/2);
        		minotaurs.get(i).animate((long) (200 - 2*deltaLvl));
        		monsters.get(i).setSprite(minotaurs.get(i));
        		mScene.attachChild(minotaurs.get(i));
        	}
        	
        	// The key is attached only in monster mode; handlerNormal moves it away when the ball
        	// enters maze.key.
        	key = new AnimatedSprite(maze.cell_x(maze.key)*Params.PIX+Params.MUR, maze.cell_y(maze.key)*Params.PIX+Params.MUR, keyTexture, getVertexBufferObjectManager());
        	key.setScaleCenter(0, 0);
        	key.setScale(Params.density/1.5f);
        	key.setZIndex(1);
        	key.animate(150);
        	mScene.attachChild(key);
        	mScene.sortChildren();
        	Params.gotKey = false;
        }
        
        // Only one mode handler runs; handlerMonsters is added next to handlerNormal in monster
        // mode.
        if (Params.normalMode) {
        	mScene.registerUpdateHandler(handlerNormal);
        	if (Params.monsterMode)
            	mScene.registerUpdateHandler(handlerMonsters);
        }
        else
        	mScene.registerUpdateHandler(handlerBlind);
        
        // Called again now that the grid is known, so zoomOutMax includes the margin before the
        // camera uses it.
        updateMarges();
        
        mScene.registerUpdateHandler(handlerCamera);
        
        // Every level starts in the overview: the maze is centred and fitted to the screen.
        mZoomCamera.setZoomFactor(zoomOutMax);
        mPinchZoomStartedCameraZoomFactor = zoomOutMax;
        mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
        
        Params.ECR = Params.ECR_JEU;
        
    	runOnUiThread(new Runnable() {
		    public void run() {
		    	toggleZoom.setVisibility(View.VISIBLE);
		    }
    	});
    	
    	// A new interstitial request is made after each load, so the next qualifying load has one
    	// ready.
    	runOnUiThread(new Runnable() {
	        public void run() {
	        	AdRequest adRequest = new AdRequest.Builder().build();
	        	interstitialAdmob.loadAd(adRequest);
	        }
    	});
        
        Params.i().chronoStart();
	}


	// Index of the grid cell under the centre of the ball, clamped to the grid.
	private int indexBille(){
		// The row comes from the ball's centre y and the column from its centre x, both divided by
		// PIX. With PIX 50 and 14 columns, a centre at (130, 70) is row 1, column 2, which is cell
		// 16.
		int index =  (int)(bille.getY() + bille.getHeightScaled()*0.5f) / Params.PIX * cLargeur + (int)(bille.getX() + bille.getWidthScaled() * 0.5f) / Params.PIX;
		
		// Clamped to the grid, so a ball pushed past an outer edge still maps to a valid cases[]
		// index.
		if (index < 0)
			index = 0;
		else if (index >= cLargeur * cLongueur)
			index = cLargeur * cLongueur - 1;
		
		indexChanged = (index != indexPrecedent);
		return index;
	}
	// Speed lost since the previous call; losses below 2 count as 0.
	private int ballTouchWall(){
		float actualVelocity = bodyBille.getLinearVelocity().len();
		int intensity = (int)(velocity - actualVelocity);
		
		if (intensity < 2)
			intensity = 0;
		
		// The speed is stored on every call, so the next drop is measured from here. A speed gain
		// gives a negative value, which is also returned as 0.
		velocity = actualVelocity;
		
		return intensity;
	}
	/**
	 * Creates static box bodies for the walls of the cell and its eight neighbours. Each body goes
	 * into bodies[] at the same index as its rectangle in murs, which is how delMurs finds it.
	 */
	private void addMurs(int index){
		if (cases == null  || index >= cases.length)
			return;
		
		int i;
		
		for (i = 0; i < cases[index].murs.size(); i++){
			cases[index].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
		}
		
		if (index - 1 >= 0)
			for (i = 0; i < cases[index - 1].murs.size(); i++){
				cases[index - 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index - 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[index + 1].murs.size(); i++){
				cases[index + 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index + 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index - cLargeur >= 0)
			for (i = 0; i < cases[index - cLargeur].murs.size(); i++){
				cases[index - cLargeur].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index - cLargeur].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (cLargeur + index < cLongueur * cLargeur)
			for (i = 0; i < cases[cLargeur + index].murs.size(); i++){
				cases[cLargeur + index].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[cLargeur + index].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (cLargeur + index + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[cLargeur + index + 1].murs.size(); i++){
				cases[cLargeur + index + 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[cLargeur + index + 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (cLargeur + index - 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[cLargeur + index - 1].murs.size(); i++){
				cases[cLargeur + index - 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[cLargeur + index - 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index - cLargeur + 1  >= 0)
			for (i = 0; i < cases[index - cLargeur + 1].murs.size(); i++){
				cases[index-cLargeur+1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index-cLargeur+1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index - cLargeur - 1  >= 0)
			for (i = 0; i < cases[index - cLargeur - 1].murs.size(); i++){
				cases[index - cLargeur - 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index - cLargeur - 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
	}
	/**
	 * Blind mode: only the ball's own cell gets visible wall sprites, each with a random texture
	 * and tilt. The eight neighbours get bodies only, so the player sees just the walls around the
	 * ball.
	 */
	private void addMursVisibles(int index){
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		Rectangle murRect;
		Sprite mur;
		Random rand= new Random();
		int i;
		
		for (i = 0; i < cases[index].murs.size(); i++){
			murRect = cases[index].murs.get(i);
			
			// A taller-than-wide rectangle is a vertical wall. Its sprite turns about its centre
			// by 170 to 190 or 350 to 370 degrees, a few degrees off upright either way.
			if (murRect.getHeight() > murRect.getWidth()){
				switch(rand.nextInt(3)){
				case 0:
					mur = new Sprite( murRect.getX(),
							murRect.getY(),
							murTexture1,
							vertexBufferObjectManager);
					break;
				case 1:
					mur = new Sprite( murRect.getX(),
							murRect.getY(),
							murTexture2,
							vertexBufferObjectManager);
					break;
				default:
					mur = new Sprite( murRect.getX(),
							murRect.getY(),
							murTexture3,
							vertexBufferObjectManager);
					break;
					
				}
				mur.setScaleCenter(0f, 0f);
				mur.setScale(Params.density / 1.5f);
				
				if (rand.nextInt(2) == 0){
					mur.setRotationCenter(mur.getWidthScaled() / 2, mur.getHeightScaled() / 2);
					mur.setRotation(170 + rand.nextInt(21));
				}
				else{
					mur.setRotationCenter(mur.getWidthScaled() / 2, mur.getHeightScaled() / 2);
					mur.setRotation(350 + rand.nextInt(21));
				}
			}
			else{
				// A horizontal wall turns the upright image 80 to 100 or 260 to 280 degrees about
				// its top-left corner. The shift by the scaled size moves the turned image back
				// over the rectangle.
				switch(rand.nextInt(3)){
				case 0:
					mur = new Sprite( murRect.getX(),
							murRect.getY(),
							murTexture1,
							vertexBufferObjectManager);
					break;
				case 1:
					mur = new Sprite( murRect.getX(),
							murRect.getY(),
							murTexture2,
							vertexBufferObjectManager);
					break;
				default:
					mur = new Sprite( murRect.getX(),
							murRect.getY(),
							murTexture3,
							vertexBufferObjectManager);
					break;
					
				}
				
				mur.setScaleCenter(0f, 0f);
				mur.setScale(Params.density / 1.5f);
				
				if (rand.nextInt(2) == 0){
					mur.setRotationCenter(0,0);
					mur.setRotation(80 + rand.nextInt(21));
					mur.setX(mur.getX() + mur.getHeightScaled());
				}
				else{
					mur.setRotationCenter(0,0);
					mur.setRotation(260 + rand.nextInt(21));
					mur.setY(mur.getY() + mur.getWidthScaled());
				}
			}
			
			blindWalls.add(mur);
			mScene.attachChild(mur);
			// The body is made from the invisible rectangle, not the tilted sprite, so collisions
			// follow the exact wall.
			cases[index].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, murRect, BodyDef.BodyType.StaticBody, wallFixtureDef);
		}
		
		if (index - 1 >= 0)
			for (i = 0; i < cases[index - 1].murs.size(); i++){
				cases[index - 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index - 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[index + 1].murs.size(); i++){
				cases[index + 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index + 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index - cLargeur >= 0)
			for (i = 0; i < cases[index - cLargeur].murs.size(); i++){
				cases[index - cLargeur].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index - cLargeur].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (cLargeur + index < cLongueur * cLargeur)
			for (i = 0; i < cases[cLargeur + index].murs.size(); i++){
				cases[cLargeur + index].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[cLargeur + index].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (cLargeur + index + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[cLargeur + index + 1].murs.size(); i++){
				cases[cLargeur + index + 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[cLargeur + index + 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (cLargeur + index - 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[cLargeur + index - 1].murs.size(); i++){
				cases[cLargeur + index - 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[cLargeur + index - 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index - cLargeur + 1  >= 0)
			for (i = 0; i < cases[index - cLargeur + 1].murs.size(); i++){
				cases[index-cLargeur+1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index-cLargeur+1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
		if (index - cLargeur - 1  >= 0)
			for (i = 0; i < cases[index - cLargeur - 1].murs.size(); i++){
				cases[index - cLargeur - 1].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index - cLargeur - 1].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
			}
	}
	/**
	 * Undoes addMurs for indexPrecedent and its eight neighbours. murs.size() tells how many
	 * bodies[] entries were filled for each cell.
	 */
	private void delMurs(){
		if (cases == null || indexPrecedent >= cases.length)
			return;
		
		int i;
		
		for (i = 0; i < cases[indexPrecedent].murs.size(); i++){
			mPhysicsWorld.destroyBody(cases[indexPrecedent].bodies[i]);
		}
		if (indexPrecedent + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + 1].bodies[i]);
			}
		if (indexPrecedent + cLargeur + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + cLargeur + 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + cLargeur + 1].bodies[i]);
			}
		if (indexPrecedent - cLargeur + 1 >= 0)
			for (i = 0; i < cases[indexPrecedent - cLargeur + 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - cLargeur + 1].bodies[i]);
			}
		if (indexPrecedent - 1 >= 0)
			for (i = 0; i < cases[indexPrecedent - 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - 1].bodies[i]);
			}
		if (indexPrecedent + cLargeur - 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + cLargeur - 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + cLargeur - 1].bodies[i]);
			}
		if (indexPrecedent - cLargeur - 1 >= 0)
			for (i = 0; i < cases[indexPrecedent - cLargeur - 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - cLargeur - 1].bodies[i]);
			}
		if (indexPrecedent + cLargeur < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + cLargeur].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + cLargeur].bodies[i]);
			}
		if (indexPrecedent - cLargeur >= 0)
			for (i = 0; i < cases[indexPrecedent - cLargeur].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - cLargeur].bodies[i]);
			}
	}
	/**
	 * Also detaches the blind wall sprites and empties blindWalls before the bodies go.
	 */
	private void delMursVisibles(){
		for (Sprite mur : blindWalls){
			mScene.detachChild(mur);
		}
		
		blindWalls.clear();
		
		int i;
		
		for (i = 0; i < cases[indexPrecedent].murs.size(); i++){
			mScene.detachChild(cases[indexPrecedent].murs.get(i));
			mPhysicsWorld.destroyBody(cases[indexPrecedent].bodies[i]);
		}
		if (indexPrecedent + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + 1].bodies[i]);
			}
		if (indexPrecedent + cLargeur + 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + cLargeur + 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + cLargeur + 1].bodies[i]);
			}
		if (indexPrecedent - cLargeur + 1 >= 0)
			for (i = 0; i < cases[indexPrecedent - cLargeur + 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - cLargeur + 1].bodies[i]);
			}
		if (indexPrecedent - 1 >= 0)
			for (i = 0; i < cases[indexPrecedent - 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - 1].bodies[i]);
			}
		if (indexPrecedent + cLargeur - 1 < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + cLargeur - 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + cLargeur - 1].bodies[i]);
			}
		if (indexPrecedent - cLargeur - 1 >= 0)
			for (i = 0; i < cases[indexPrecedent - cLargeur - 1].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - cLargeur - 1].bodies[i]);
			}
		if (indexPrecedent + cLargeur < cLongueur * cLargeur)
			for (i = 0; i < cases[indexPrecedent + cLargeur].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent + cLargeur].bodies[i]);
			}
		if (indexPrecedent - cLargeur >= 0)
			for (i = 0; i < cases[indexPrecedent - cLargeur].murs.size(); i++){
				mPhysicsWorld.destroyBody(cases[indexPrecedent - cLargeur].bodies[i]);
			}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		
		// The pinch detector sees every event first. While a pinch is in progress the scroll
		// detector is turned off.
		mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
		
		if (mPinchZoomDetector.isZooming())
			mScrollDetector.setEnabled(false);
			
		else if (Params.controlFinger){
			if (!pinchZooming && !Params.won && !bump){
				
				// On touch down the device vibrates for 100 ms and the joint is created if none
				// exists. Down and move then set the joint target to the touch point in metres and
				// draw the line from it.
				if (pSceneTouchEvent.isActionDown())
				{
					if (mMouseJointActive == null){
						if (Params.vibre) {
							try{
							mEngine.vibrate(100);
							}catch (NullPointerException e){
								e.printStackTrace();
							}
						}
						this.mMouseJointActive = createMouseJoint(this.bille, pSceneTouchEvent.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pSceneTouchEvent.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
					}
					
	
					final Vector2 vec = Vector2Pool.obtain(pSceneTouchEvent.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pSceneTouchEvent.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
					mMouseJointActive.setTarget(vec);
					line.setPosition(vec.x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, vec.y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, line.getX2(), line.getY2());
					line.setVisible(true);
					Vector2Pool.recycle(vec);
					
				}
				else if(pSceneTouchEvent.isActionMove()){
					if (this.mMouseJointActive != null){
						final Vector2 vec = Vector2Pool.obtain(pSceneTouchEvent.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pSceneTouchEvent.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
						mMouseJointActive.setTarget(vec);
						line.setPosition(vec.x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, vec.y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, line.getX2(), line.getY2());
						Vector2Pool.recycle(vec);
					}
				}
				else if (pSceneTouchEvent.isActionUp()){
					// Lifting the finger destroys every joint in the world, which releases the
					// ball, and hides the line.
					if (this.mMouseJointActive != null)	{
						// Destroy every joint, fetching the joint list anew each time
						while(mPhysicsWorld.getJoints().hasNext()) {
							mPhysicsWorld.destroyJoint(mPhysicsWorld.getJoints().next());
						}
						
						this.mMouseJointActive = null;
					}
					line.setVisible(false);
				}
			}
		
		}else{
			// In tilt mode a touch pans the camera instead. The scroll detector is enabled again
			// on each touch down after a pinch turned it off.
			if (!Params.controlFinger && !pinchZooming && !Params.won && !bump){
				if (pSceneTouchEvent.isActionDown())
					mScrollDetector.setEnabled(true);

				mScrollDetector.onTouchEvent(pSceneTouchEvent);
			}

		}
		


		return true;
	}


	// ===========================================================
	// Lifecycle
	// ===========================================================
	
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
	}

	@Override
	public void onAccelerationChanged(final AccelerationData pAccelerationData) {
		// Tilt mode only: world gravity becomes the sensor's x and y times 12. In finger mode
		// gravity stays at the zero that addBille set.
		if (!Params.controlFinger){
			this.accX = pAccelerationData.getX();
			this.accY = pAccelerationData.getY();

			final Vector2 gravity = Vector2Pool.obtain(this.accX * 12, this.accY * 12);
			this.mPhysicsWorld.setGravity(gravity);
			Vector2Pool.recycle(gravity);
		}
	}
				
	@Override
	public void onResumeGame() {
		
		super.onResumeGame();
		
		// Only the game screen and its pause menu hold a physics scene; other screens just resume
		// music, timer and sensor. A won level, which onPauseGame left whole, goes on with its fade
		// to the win menu.
		if ((Params.ECR==Params.ECR_JEU || Params.ECR==Params.ECR_JEU_MENU) && !Params.won){ 
		
			// Params.phys is false only when onPauseGame took the level apart, so a resume without
			// a pause rebuilds nothing.
			if(!Params.phys){
				
				this.mScene.registerUpdateHandler(mPhysicsWorld);
				Params.phys=true;
												
				// The ball comes back at the position onPauseGame stored in Params.X and Params.Y. A
				// flight after a minotaur bump, stopped by the pause, ends at the entrance.
				if (bump) {
					bump = false;
					Params.X = maze.cell_x(maze.in)*Params.PIX+Params.MUR;
					Params.Y = maze.cell_y(maze.in)*Params.PIX+Params.MUR;
				}
				Main.this.addBille(Params.X, Params.Y);
								
				// The wall bodies are rebuilt around the ball's restored cell, and the cell change
				// test restarts from there.
				indexPrecedent = indexBille();
				indexChanged = false;
				
				if (Params.normalMode){
					addMurs(indexPrecedent);	
				}else{
					addMursVisibles(indexPrecedent);
				}
				
				if (Params.normalMode){
					mScene.registerUpdateHandler(handlerNormal);
					if (Params.monsterMode){
						mScene.registerUpdateHandler(handlerMonsters);
					}
				}else{
					mScene.registerUpdateHandler(handlerBlind);
				}
				
				mScene.registerUpdateHandler(handlerCamera);						
				
			}
		}
			
		PlayList.i().playMusic();
		Params.i().chronoResume();
		// The sensor is enabled on every resume and disabled in every pause, whatever the screen.
		this.enableAccelerationSensor(this);
	}
		
	@Override
	public void onPauseGame() {
						
		// A won level is left whole: its fade ends in the win menu after the resume.
		if ((Params.ECR==Params.ECR_JEU || Params.ECR==Params.ECR_JEU_MENU) && !Params.won){
		
			// The physics world stops first, so no step runs while the bodies are destroyed below.
			mScene.unregisterUpdateHandler(mPhysicsWorld);
			Params.phys = false;
						
			if (bille!=null){
				// The ball's position is kept in Params for onResumeGame before the sprite is
				// removed.
				Params.X = bille.getX();
				Params.Y = bille.getY();
				bille.detachSelf();
			}	
			
			// The joint refers to the ball and ground bodies, so it must go before they do.
			deactivateMouseJoint();
			
			if (mGroundBody!=null){
				mPhysicsWorld.destroyBody(mGroundBody);
			}
			
			if (bodyBille!=null){
				mPhysicsWorld.destroyBody(bodyBille);
			}
			
			if (Params.normalMode){
				delMurs();			
				mScene.unregisterUpdateHandler(handlerNormal);
				if (Params.monsterMode){
					mScene.unregisterUpdateHandler(handlerMonsters);
				}
			}else{
				delMursVisibles();
				mScene.unregisterUpdateHandler(handlerBlind);
			}
			
			mScene.unregisterUpdateHandler(handlerCamera);			
		}
				
		PlayList.i().pause();
		if (Params.chronoRun) Params.i().chronoPause();
		
		super.onPauseGame();
		
		this.disableAccelerationSensor();
	}
		
	private void addBille(final float pX, final float pY) {
	
		
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
			// Gravity is reset for each new ball. In tilt mode the next sensor event sets it
			// again.
			mPhysicsWorld.setGravity(new Vector2(0,0));
			
			bille = new Sprite(pX, pY,	this.mCircleFaceTextureRegion, vertexBufferObjectManager);
			bille.setScale(Params.density/1.5f);
			bille.setZIndex(100);
					
			
			this.bodyBille = PhysicsFactory.createCircleBody(this.mPhysicsWorld, bille, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
			
			// Linear damping slows a rolling ball on its own, which keeps it from gliding without
			// end when gravity is zero.
			this.bodyBille.setLinearDamping(1.5f);
			
			// The world centre is in metres; multiplying it by the pixel-to-metre ratio gives
			// scene pixels for the line.
			final Vector2 movingBodyWorldCenter = this.bodyBille.getWorldCenter();
			
			// Hidden line from the ball's starting point, its end follows the ball
			line = new Line(movingBodyWorldCenter.x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT , movingBodyWorldCenter.y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT , movingBodyWorldCenter.x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT , movingBodyWorldCenter.y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT , 3, vertexBufferObjectManager);
			line.setColor(0.6745098f, 0.78039217f, 0.8980392f);
			line.setZIndex(98);
			line.setVisible(false);
			this.mScene.attachChild(line);
			
			// Ground body without fixtures, used as the fixed end of the mouse joint;
			// createMouseJoint moves it to the touch point.
			mGroundBody = this.mPhysicsWorld.createBody(new BodyDef());							
			
			this.mScene.attachChild(bille);
	        
			// The ball (z 100) and the line (98) were appended last; sorting puts them above the
			// walls and the exit.
			this.mScene.sortChildren();
			
	        // The sprite follows the body's position but not its rotation. The connector of the
	        // ball before, whose body is destroyed, is unregistered first.
	        this.mPhysicsWorld.unregisterPhysicsConnector(connectorBille);
	        this.mPhysicsWorld.registerPhysicsConnector(connectorBille = new PhysicsConnector(bille, bodyBille, true, false) {
				@Override
				public void onUpdate(final float pSecondsElapsed){
				    super.onUpdate(pSecondsElapsed);
				    
				    final Vector2 movingBodyWorldCenter = Main.this.bodyBille.getWorldCenter();
				    
				    line.setPosition(line.getX1(), line.getY1(), movingBodyWorldCenter.x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT , movingBodyWorldCenter.y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
				}
			});              	
	}
	
	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		// In the overview the whole maze is already visible, so panning is ignored.
		if (mPinchZoomStartedCameraZoomFactor == zoomOutMax){
			return;
		}
		manualScroll = true;
		final float centerYmaxFactor = cLongueur*Params.PIX*mZoomCamera.getZoomFactor() - (Params.screenHeight-Params.marge)/2 + Params.MUR; 
    	final float centerXmaxFactor = cLargeur*Params.PIX*mZoomCamera.getZoomFactor() - (Params.screenWidth-Params.marge)/2 + Params.MUR;
		
		// Keep the camera within the maze: only move along the axes that stay in bounds
		if (pDistanceX>0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX < Params.centerXmin || pDistanceX<0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX > centerXmaxFactor){
    		if (pDistanceY>0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY >= Params.centerYmin || pDistanceY<0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY < centerYmaxFactor){
		    	mZoomCamera.offsetCenter(0, -pDistanceY);
			}
    	}else	
    	if (pDistanceY>0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY < Params.centerYmin || pDistanceY<0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY > centerYmaxFactor){
	    	if (pDistanceX>0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX >= Params.centerXmin || pDistanceX<0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX < centerXmaxFactor){
				mZoomCamera.offsetCenter(-pDistanceX, 0);
	    	}
    	}else{
	    	mZoomCamera.offsetCenter(-pDistanceX, -pDistanceY);
		}
		 
	}

	@Override
	public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		
		// Same bounds logic as onScrollStarted, applied to every move of the drag.
		if (mPinchZoomStartedCameraZoomFactor == zoomOutMax){
			return;
		}
		manualScroll = true;
		
    	final float centerYmaxFactor = cLongueur*Params.PIX*mZoomCamera.getZoomFactor() - (Params.screenHeight-Params.marge)/2 + Params.MUR;
    	final float centerXmaxFactor = cLargeur*Params.PIX*mZoomCamera.getZoomFactor() - (Params.screenWidth-Params.marge)/2 + Params.MUR;
    	
		if (pDistanceX>0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX < Params.centerXmin || pDistanceX<0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX > centerXmaxFactor){
    		if (pDistanceY>0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY >= Params.centerYmin || pDistanceY<0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY < centerYmaxFactor){
		    	mZoomCamera.offsetCenter(0, -pDistanceY);
			}
    	}else	
    	if (pDistanceY>0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY < Params.centerYmin || pDistanceY<0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY > centerYmaxFactor){
	    	if (pDistanceX>0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX >= Params.centerXmin || pDistanceX<0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX < centerXmaxFactor){
				mZoomCamera.offsetCenter(-pDistanceX, 0);
	    	}
    	}else{
	    	mZoomCamera.offsetCenter(-pDistanceX, -pDistanceY);
		}
	}

	@Override
	public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		if (mPinchZoomStartedCameraZoomFactor == zoomOutMax){
			return;
		}
		// Hand the camera back to automatic follow a while after the scroll ends
		this.mEngine.registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				Main.this.mEngine.unregisterUpdateHandler(pTimerHandler);
				manualScroll = false;
			}
		}));
		
		final float centerYmaxFactor = cLongueur*Params.PIX*mZoomCamera.getZoomFactor() - (Params.screenHeight-Params.marge)/2 + Params.MUR; 
    	final float centerXmaxFactor = cLargeur*Params.PIX*mZoomCamera.getZoomFactor() - (Params.screenWidth-Params.marge)/2 + Params.MUR;
		
		if (pDistanceX>0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX < Params.centerXmin || pDistanceX<0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX > centerXmaxFactor){
    		if (pDistanceY>0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY >= Params.centerYmin || pDistanceY<0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY < centerYmaxFactor){
		    	mZoomCamera.offsetCenter(0, -pDistanceY);
			}
    	}else	
    	if (pDistanceY>0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY < Params.centerYmin || pDistanceY<0 && mZoomCamera.getCenterY()*mZoomCamera.getZoomFactor()-pDistanceY > centerYmaxFactor){
	    	if (pDistanceX>0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX >= Params.centerXmin || pDistanceX<0 && mZoomCamera.getCenterX()*mZoomCamera.getZoomFactor()-pDistanceX < centerXmaxFactor){
				mZoomCamera.offsetCenter(-pDistanceX, 0);
	    	}
    	}else{
	    	mZoomCamera.offsetCenter(-pDistanceX, -pDistanceY);
		}
		 
	}


	// splits the large maze bitmap into a 4x2 grid of textures
	private TextureRegion[] getTextureRegionFromBitmap() throws IOException {
		TextureRegion[] textureSet = new TextureRegion[8];

		// The storage state only triggers a toast. The method goes on and writes the files anyway.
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
		// Every load writes the whole maze and its eight pieces to the same fixed names in the
		// external cache. The quit menu deletes them.
		destDir.mkdirs();
		File mazeDir = new File(Utils.getExternalCacheDirPath(Main.this)
				+ "/maze/maze.png");
		// The full maze is written before it is cut up. Stream errors leave the method as
		// IOException. A bitmap that onOutOfMemory has already released stops it here.
		if (bitmapLarge == null) {
			onOutOfMemory();
			return null;
		}
		// The whole maze is written as PNG, which is lossless, so the quality argument of 100 has
		// no effect.
		OutputStream fOut = new FileOutputStream(mazeDir);
		bitmapLarge.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		fOut.close();
		int width = bitmapLarge.getWidth();
		int height = bitmapLarge.getHeight();
		Bitmap bitmapSmall;
		// For a 1405x805 bitmap: xMax 351 and yMax 402. The top pieces are 352x403 at x 0, 352 and
		// 704, and the last one takes the remaining 349 columns. The bottom row starts at y 402
		// and is 403 tall.
		xMax = width / 4;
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
			// Each piece is saved to its own file and loaded back from that file into an atlas of
			// exactly its size. The bitmap copy is recycled as soon as it has been written.
			OutputStream outStream = new FileOutputStream(destMazeDir);
			bitmapSmall.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			bitmapSmall.recycle();
			BitmapTextureAtlas textureA = new BitmapTextureAtlas(
					getTextureManager(), imagewidth, imageheight,
					TEXTURE_CONFIG);
			IBitmapTextureAtlasSource source = FileBitmapTextureAtlasSource
					.create(destMazeDir, 0, 0);
			textureSet[0] = BitmapTextureAtlasTextureRegionFactory
					.createFromSource(textureA, source, 0, 0);
			mEngine.getTextureManager().loadTexture(textureA);
			// Each of the eight pieces adds 1, taking the normal-mode total from 92 to 100.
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
							// The last column takes whatever width is left after three pieces of
							// xMax+1, so every pixel of the bitmap is covered.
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


	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
			float pMenuItemLocalY) {
		switch (pMenuItem.getID()) {
			case Params.MENU_WIN_SHARE:
				share();
				return true;
			// Quitting deletes the nine cached maze images before the activity finishes.
			case Params.MENU_QUIT_YES:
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
			case Params.MENU_QUIT_NO:
				Params.ECR_QUIT = false;
				updateParentQuit();
				MenuQuit.i().back();
				return true;
			case Params.MENU_CAMPAIGN:
				MenuCampaign.i().update();
				pMenuScene.setChildSceneModal(MenuCampaign.i());
				Params.ECR = Params.ECR_MENU_CAMPAIGN;
				return true;
			// Every level start follows this pattern: set the mode flags, show the loading scene,
			// then run loadLvl in a LoadLvlTask started from the UI thread. Its onComplete clears
			// the loading scene and shows mScene. The argument 0 means the saved level.
			case Params.MENU_CAMPAIGN_NORMAL:
				mScene.clearChildScene();
				MenuMain.i().reset();
				Params.monsterMode = false;
				Params.normalMode = true;
				mode = "Normal";
				loadingScreen(0);
				Params.ECR = Params.ECR_LOADING;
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
			case Params.MENU_CAMPAIGN_BLIND:
				mScene.clearChildScene();
				MenuMain.i().reset();
				Params.monsterMode = false;
				Params.normalMode = false;
				mode = "Blind";
				loadingScreen(0);
				Params.ECR = Params.ECR_LOADING;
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
			case Params.MENU_CAMPAIGN_MINOTAUR:
				mScene.clearChildScene();
				MenuMain.i().reset();
				Params.normalMode = true;
				Params.monsterMode = true;
				mode = "Monster";
				loadingScreen(0);
				Params.ECR = Params.ECR_LOADING;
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
			// The custom entries only set the mode; the level is chosen in MenuCustomLevel and
			// started by MENU_CUSTOM_OK.
			case Params.MENU_CUSTOM_MINOTAUR:
				Params.normalMode = true;
				Params.monsterMode = true;
				mode = "Monster";
				MenuCustomLevel.i().update();
				pMenuScene.setChildSceneModal(MenuCustomLevel.i());
				Params.ECR = Params.ECR_MENU_CUSTOM_LEVEL;
				return true;
			case Params.MENU_CUSTOM_MOINS:
				// Minus wraps from 1 to the highest level reached; plus wraps from that level back
				// to 1.
				if (customLvlVal < 2) {
					customLvlVal = getMaxLvl();
				} else {
					customLvlVal = customLvlVal - 1;
				}
				MenuCustomLevel.i().changeCustomLvl();
				return true;
			case Params.MENU_CUSTOM_PLUS:
				if (customLvlVal >= getMaxLvl()) {
					customLvlVal = 1;
				} else {
					customLvlVal = customLvlVal + 1;
				}
				MenuCustomLevel.i().changeCustomLvl();
				return true;
			case Params.MENU_CUSTOM_OK:
				mScene.clearChildScene();
				MenuMain.i().reset();
				loadingScreen(customLvlVal);
				Params.ECR = Params.ECR_LOADING;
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
			case Params.MENU_CUSTOM_NORMAL:
				Params.normalMode = true;
				Params.monsterMode = false;
				mode = "Normal";
				MenuCustomLevel.i().update();
				pMenuScene.setChildSceneModal(MenuCustomLevel.i());
				Params.ECR = Params.ECR_MENU_CUSTOM_LEVEL;
				return true;
			case Params.MENU_CUSTOM_BLIND:
				Params.normalMode = false;
				Params.monsterMode = false;
				mode = "Blind";
				MenuCustomLevel.i().update();
				pMenuScene.setChildSceneModal(MenuCustomLevel.i());
				Params.ECR = Params.ECR_MENU_CUSTOM_LEVEL;
				return true;
			case Params.MENU_OPTIONS_CONTROL:
				MenuOptions.i().changeControl();
				return true;
			case Params.MENU_OPTIONS_MUSIC:
				MenuOptions.i().changeMusic();
				return true;
			case Params.MENU_OPTIONS_VIBRATIONS:
				MenuOptions.i().changeVibrations();
				return true;
			case Params.MENU_GAME_OPTIONS:
				MenuOptions.i().update();
				MenuGame.i().setChildSceneModal(MenuOptions.i());
				Params.ECR = Params.ECR_MENU_GAME_OPTIONS;
				return true;
			case Params.MENU_HELP:
				runOnUiThread(new Runnable() {

					public void run() {
						showDialog(Params.DIALOG_HELP);
					}
				});
				return true;
			// Restart from the win menu reloads the same level, which generates a new maze.
			case Params.MENU_WIN_RESTART:
				mScene.clearChildScene();
				loadingScreen(lvl);
				Params.ECR = Params.ECR_LOADING;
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
			case Params.MENU_GAME_QUIT:
				MenuQuit.i().update();
				MenuGame.i().setChildSceneModal(MenuQuit.i());
				Params.ECR_QUIT = true;
				return true;
			// Going back to the menu stops every handler and the physics world, and resets
			// normalMode to true before the menu is shown as a child of mScene.
			case Params.MENU_GAME_MENU:
				mScene.clearChildScene();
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
				Params.normalMode = true;
				mScene.reset();
				mScene.detachChildren();
				MenuMain.i().update();
				mScene.setChildScene(MenuMain.i(), false, true, true);
				Params.ECR = Params.ECR_MENU;
				return true;
			case Params.MENU_WIN_MENU:
				mScene.clearChildScene();
				mScene.reset();
				mScene.detachChildren();
				MenuMain.i().update();
				mScene.setChildScene(MenuMain.i(), false, true, true);
				Params.ECR = Params.ECR_MENU;
				return true;
			case Params.MENU_GAME_RESTART:
				// Params.win is true only while handlerWin is registered; a restart during the win
				// fade removes it.
				if (Params.win) {
					mScene.unregisterUpdateHandler(handlerWin);
				}
				// The physics is taken apart only when it is running; after a win or a bump it is
				// already down.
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
				// The ball is rebuilt at the entrance with its full alpha and size, whatever the
				// win fade or bump had done to the old sprite.
				mScene.detachChild(bille);
				addBille(maze.cell_x(maze.in) * Params.PIX + Params.MUR, maze.cell_y(maze.in) * Params.PIX
						+ Params.MUR);
				// The phys flag is false here, so the handlers are registered exactly once and the
				// flag is set again. The camera handler is still registered unless the level was won,
				// so it is removed first.
				if (!Params.phys) {
					if (Params.normalMode) {
						mScene.registerUpdateHandler(handlerNormal);
					} else {
						mScene.registerUpdateHandler(handlerBlind);
					}
					mScene.unregisterUpdateHandler(handlerCamera);
					mScene.registerUpdateHandler(handlerCamera);
					mScene.registerUpdateHandler(mPhysicsWorld);
					Params.phys = true;
				}
				if (bump) {
					bump = false;
				}
				// A level restarted during its win fade is played again.
				Params.won = false;
				mScene.clearChildScene();
				Params.ECR = Params.ECR_JEU;
				runOnUiThread(new Runnable() {

					public void run() {
						toggleZoom.setVisibility(View.VISIBLE);
					}
				});
				Params.i().chronoStart();
				return true;
			// Next level: the saved level was already raised by win(), and lvl + 1 is requested
			// explicitly.
			case Params.MENU_WIN_NEXT:
				mScene.clearChildScene();
				loadingScreen(lvl + 1);
				Params.ECR = Params.ECR_LOADING;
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
			case Params.MENU_CAMPAIGN_BACK:
				MenuMain.i().update();
				MenuCampaign.i().back();
				Params.ECR = Params.ECR_MENU;
				return true;
			case Params.MENU_CUSTOM:
				MenuCustom.i().update();
				pMenuScene.setChildSceneModal(MenuCustom.i());
				Params.ECR = Params.ECR_MENU_CUSTOM;
				return true;
			case Params.MENU_OPTIONS:
				MenuOptions.i().update();
				pMenuScene.setChildSceneModal(MenuOptions.i());
				Params.ECR = Params.ECR_MENU_OPTIONS;
				return true;
			case Params.MENU_GAME_RESUME:
				mScene.clearChildScene();
				Params.ECR = Params.ECR_JEU;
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
		// The loading scene is laid out in screen coordinates, so the camera goes back to zoom 1.
		mZoomCamera.setZoomFactor(1);
		mPinchZoomStartedCameraZoomFactor = 1;
		if (lvl == 0) {
			final SharedPreferences settings = getPreferences(MODE_PRIVATE);
			lvl = settings.getInt("lvl" + mode, 1);
		}
		// Same size formula as loadLvl, used here only for the "Loading level N (WxH)" label.
		if (Params.normalMode) {
			cLargeur = lvl + Params.ADD_NORMAL + (lvl + Params.ADD_NORMAL) * 2 / 5;
		} else {
			cLargeur = lvl + Params.ADD_BLIND + (lvl + Params.ADD_BLIND) * 2 / 5;
		}
		cLongueur = (int) (cLargeur * ((float) Params.screenHeight / Params.screenWidth));
		mSceneLoading.detachChildren();
		checkBg();
		mSceneLoading.setBackground(background);
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		final Text txtLoading = new Text(0, 0, mFont, "Loading level " + (lvl) + " (" + cLargeur + "x" + cLongueur
				+ ")...", vertexBufferObjectManager);
		txtLoading.setScaleCenter(0, 0);
		txtLoading.setScale(scaleFontLoading());
		// The label is anchored to the bottom-right corner by its scaled size.
		txtLoading.setX(Params.screenWidth - txtLoading.getWidthScaled());
		txtLoading.setY(Params.screenHeight - txtLoading.getHeightScaled());
		mSceneLoading.attachChild(txtLoading);
		if (txtProgress != null) {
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
		// Posted so the children are detached on the update thread, between frames, rather than
		// from the loading task.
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
			// When the quit dialog is open, Back closes it. If back() throws, the key is handled
			// below by screen instead.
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
			// Back moves one level up the menu tree for each screen. In a game it toggles the
			// pause menu and hides or shows the zoom button to match.
			switch (Params.ECR) {
				case Params.ECR_MENU:// menu
					MenuQuit.i().update();
					MenuMain.i().setChildSceneModal(MenuQuit.i());
					Params.ECR_QUIT = true;
					return true;
				case Params.ECR_MENU_CAMPAIGN:// campagne
					MenuMain.i().update();
					MenuCampaign.i().back();
					Params.ECR = Params.ECR_MENU;
					return true;
				case Params.ECR_WIN:// jeu gagné
					MenuQuit.i().update();
					MenuWin.i().setChildSceneModal(MenuQuit.i());
					Params.ECR_QUIT = true;
					return true;
				case Params.ECR_JEU:// jeu en cours
					MenuGame.i().update();
					mScene.setChildScene(MenuGame.i(), false, true, true);
					Params.ECR = Params.ECR_JEU_MENU;
					runOnUiThread(new Runnable() {

						public void run() {
							toggleZoom.setVisibility(View.GONE);
						}
					});
					return true;
				case Params.ECR_JEU_MENU:// pause
					mScene.clearChildScene();
					Params.ECR = Params.ECR_JEU;
					runOnUiThread(new Runnable() {

						public void run() {
							toggleZoom.setVisibility(View.VISIBLE);
						}
					});
					return true;
				case Params.ECR_MENU_CUSTOM:// custom
					MenuMain.i().update();
					MenuCustom.i().back();
					Params.ECR = Params.ECR_MENU;
					return true;
				case Params.ECR_MENU_GAME_OPTIONS:// options en niveau
					MenuGame.i().update();
					MenuOptions.i().back();
					Params.ECR = Params.ECR_JEU_MENU;
					return true;
				case Params.ECR_MENU_OPTIONS:// options
					MenuMain.i().update();
					MenuOptions.i().back();
					Params.ECR = Params.ECR_MENU;
					return true;
				case Params.ECR_MENU_CUSTOM_LEVEL:// custom level
					MenuCustom.i().update();
					MenuCustomLevel.i().back();
					Params.ECR = Params.ECR_MENU_CUSTOM;
					return true;
				// Back on any other screen, for example loading, is consumed and does nothing.
				default:
					return true;
			}
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}


	private void win()
	{
		// won is set before anything else, so touch, pause and resume leave the level alone from
		// this point.
		Params.won=true;
		if(Params.normalMode)
		{
			mScene.unregisterUpdateHandler(handlerNormal);
			if(Params.monsterMode){
				mScene.unregisterUpdateHandler(handlerMonsters);
			}
		}else{
			mScene.unregisterUpdateHandler(handlerBlind);
		}
		mScene.unregisterUpdateHandler(handlerCamera);

		// Watches the ball after the win. Once it moves right past PIX minus its width, or down
		// past PIX minus its height, the joint, connector and bodies are removed and the handler
		// unregisters itself.
		handlerWin = new IUpdateHandler() 
		{
			private float x = bille.getX();
			private float y = bille.getY();

			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if ((bille.getX()>x && bille.getX()>Params.PIX-bille.getWidth()) || (bille.getY()>y && bille.getY()>Params.PIX-bille.getHeight()))
				{
					deactivateMouseJoint();

					mPhysicsWorld.unregisterPhysicsConnector(connectorBille);
					mPhysicsWorld.destroyBody(bodyBille);
					mPhysicsWorld.destroyBody(mGroundBody);
					bodyBille = null;
					mGroundBody = null;


					mScene.unregisterUpdateHandler(handlerWin);
					Params.win=false;
				}
				x=bille.getX();
				y=bille.getY();
			}
		};
		mScene.registerUpdateHandler(handlerWin);


		// Params.win tells MENU_GAME_RESTART that handlerWin may still be registered.
		Params.win=true;
		// The ball fades out over 1 s; the level is closed and the win menu shown when the fade
		// ends.
		AlphaModifier aMod = new AlphaModifier(1.0f,1.0f,0.0f);
		aMod.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				deactivateMouseJoint();

				mScene.unregisterUpdateHandler(mPhysicsWorld);
				Params.phys=false;

				Params.i().chronoStop();

				SharedPreferences settings = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				int lastLvl = settings.getInt("lvl"+mode, 1);
				// The saved level goes up only when this was the highest level reached: with 7
				// saved, winning 7 saves 8, while winning 3 leaves 7.
				if(lastLvl==lvl)
				{
					editor.putInt("lvl"+mode, lvl+1);
					editor.commit();
				}


				int lastTime = settings.getInt("lvl"+mode+lvl, 0);
				// The time is stored when none is recorded yet (0) or when it beats the stored
				// one.
				if(lastTime==0 || Params.timeElapsed<lastTime)
				{
					editor.putInt("lvl"+mode+lvl, (int) Params.timeElapsed);
					editor.commit();
				}
				MenuWin.i().update();
				mScene.setChildScene(MenuWin.i(), false, true, true);

				runOnUiThread(new Runnable() {
					public void run() {
						toggleZoom.setVisibility(View.GONE);
					}
				});

				Params.ECR=Params.ECR_WIN;
			}
		});
		bille.registerEntityModifier(aMod);
	}

	@Override
	public void onNullBitmap() {
		// The running load is cancelled, the UI thread spins until the task reports cancelled, and
		// the same level is then loaded again.
		runOnUiThread(new Runnable() {
			public void run() {

				LoadLvlTask.instance.cancel(true);
				while(!LoadLvlTask.instance.isCancelled())
				{

				}

				LoadLvlTask.newInstance().execute(new IAsyncCallback()
				{
					@Override
					public void workToDo()
					{
						loadLvl(lvl);
					}

					@Override
					public void onComplete()
					{
						mSceneLoading.detachChildren();
						mEngine.setScene(mScene);
					}
				});
			}
		});
		
	}

	@Override
	public void onOutOfMemory() {
		// Runs the teardown once per load; every later report during the same load is ignored.
		if(!outOfMemory)
		{
			outOfMemory=true;
			mScene.clearChildScene();
			if(Params.normalMode)
			{
				mScene.unregisterUpdateHandler(handlerNormal);
				if(Params.monsterMode){
					mScene.unregisterUpdateHandler(handlerMonsters);
				}
			}else{
				mScene.unregisterUpdateHandler(handlerBlind);
			}
			mScene.unregisterUpdateHandler(handlerCamera);
			
			mScene.unregisterUpdateHandler(mPhysicsWorld);
			Params.phys=false;
			
			mScene.reset();
			mScene.detachChildren();
	
			// Every texture is unloaded and the large bitmap is freed to give memory back before
			// the game-over menu.
			getTextureManager().unloadTextures();
			if(bitmapLarge!=null)
			{
				bitmapLarge.recycle();
				bitmapLarge=null;
			}
			Params.ECR=Params.ECR_LOADING;
	
			// The mode's saved level goes down by one: a failure at level 12 saves 11, and the
			// toast says "Back to level 11".
			lvl--;
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("lvl"+mode, lvl);
			editor.commit();
			
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					Toast.makeText(Main.this, "Memory limit reached. I can't generate a bigger Maze !", Toast.LENGTH_LONG).show();
					Toast.makeText(Main.this, "Back to level "+lvl, Toast.LENGTH_LONG).show();
				}
				
			});
	
			MenuGameOver.i().update();
			mScene.setChildScene(MenuGameOver.i(), false, true, true);
		}
	}
	
	@Override
	public void onDestroy ()
	{
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
		

		// The process ends after the activity is destroyed, so static state such as
		// countInterstitial starts over on the next launch.
		System.exit(0);
		
	}
	
	private int getMaxLvl()
	{
		// Highest level reached in the current mode, which is also the upper bound of the
		// custom-level picker.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		return settings.getInt("lvl"+mode, 1);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onSetContentView() 
	{
		//create layout
		final FrameLayout frameLayout = new FrameLayout(this);

		// The engine's surface view is placed inside a custom FrameLayout, so the ad, decorations
		// and zoom button can overlap it.
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT , FrameLayout.LayoutParams.FILL_PARENT);


		houseAd=new ImageButton(this);
		houseAd.setBackgroundResource(R.drawable.publaser);
		houseAd.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showDialog(Params.DIALOG_OPEN_AD);
					}
					
				});
									
				
			}});

		// A 1280x200 image scaled by density / 4: at density 2 it is 640x100, at the bottom
		// centre.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(1280 * Params.density / 4), Math.round(200 * Params.density/4), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        houseAd.setLayoutParams(params);
        houseAd.requestLayout();
        
        // The banner is created only above SDK 8. Below that, adView stays null and is never added
        // or destroyed.
        if(Build.VERSION.SDK_INT>8)
        {

			//create banner
			// Create an ad.
	    	adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			adView.setVisibility(View.VISIBLE);
			
			// Initiate a generic request to load it with an ad.
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
        }
        

		FrameLayout.LayoutParams bannerViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT , (int) (Params.BANNER_HEIGHT*Params.density), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The renderer is bound to this activity's engine here, because the surface view is built
		// by hand instead of by the base class.
		mRenderSurfaceView.setRenderer(mEngine,this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) SimpleBaseGameActivity.createSurfaceViewLayoutParams());

		// A square button at the bottom-left, 50 times the density on each side: 100 px at density
		// 2.
		FrameLayout.LayoutParams toggleZoomLayoutParams = new FrameLayout.LayoutParams((int) (100.0f*Params.density/2),(int) (100.0f*Params.density/2),Gravity.LEFT | Gravity.BOTTOM);
		toggleZoom = new Button(this);
		toggleZoom.setBackgroundResource(R.drawable.toggle_zoom);
		toggleZoom.setOnClickListener(this);
		toggleZoom.setVisibility(View.GONE);


		FrameLayout.LayoutParams decoDroiteViewLayoutParams = new FrameLayout.LayoutParams((int) (800*Params.density) ,(int) (50*Params.density), Gravity.LEFT | Gravity.BOTTOM);
		// Each decoration is pushed 160*density plus half the screen away from its side, so the
		// two meet near the centre.
		decoDroiteViewLayoutParams.setMargins(Math.round(160 * Params.density + Params.screenWidth * 0.5f), 0, 0, 0);

	
		ImageView decoDroite = new ImageView(this);
		decoDroite.setImageResource(R.drawable.decod);

		frameLayout.addView(decoDroite, decoDroiteViewLayoutParams);

		FrameLayout.LayoutParams decoGaucheViewLayoutParams = new FrameLayout.LayoutParams((int) (800*Params.density) ,(int) (50*Params.density), Gravity.RIGHT | Gravity.BOTTOM);
		decoGaucheViewLayoutParams.setMargins(0, 0, Math.round(160 * Params.density + Params.screenWidth * 0.5f), 0);
	
		ImageView decoGauche = new ImageView(this);
		decoGauche.setImageResource(R.drawable.decog);

		frameLayout.addView(decoGauche, decoGaucheViewLayoutParams);
		
		// Views added later are drawn on top, so the banner and zoom button overlay the game
		// surface.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(houseAd);
		if(adView!=null){
			frameLayout.addView(adView, bannerViewLayoutParams);
		}
		frameLayout.addView(toggleZoom, toggleZoomLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;

		switch(id) {
		case Params.DIALOG_HELP:
			dialog = new Dialog(Main.this);
			dialog.setContentView(R.layout.help);
			dialog.setTitle(getString(R.string.help));

			Button butOk = (Button)dialog.findViewById(R.id.butOk);
			butOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			Button butNote = (Button)dialog.findViewById(R.id.butNote);
			butNote.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					
					try{
					// Opens the store app on this package's page; if no app handles the market
					// scheme, the store's web page is opened instead.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
		            startActivity(marketIntent);
		            }catch (ActivityNotFoundException anfe) {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		            }
					
				}
			});
			
			Button butGet = (Button)dialog.findViewById(R.id.butGet);
			butGet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					
					try{
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=fr.quavovik.mazeadfree"));
		            startActivity(marketIntent);
		            }catch (ActivityNotFoundException anfe) {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fr.quavovik.mazeadfree")));
		            }
					
				}
			});
			
			// The "get" button is built with its handler but hidden.
			butGet.setVisibility(View.GONE);

			TextView text = (TextView)dialog.findViewById(R.id.txtHelp);
			text.setMovementMethod(new ScrollingMovementMethod());
			
			try{
				
				// A device in French gets the French raw help text; every other language gets the
				// default one.
				String resName = "help";
				if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
					resName = "help_fr";
				}
				int idRes = getResources().getIdentifier(resName,"raw", "fr.quavovik.maze");
				final InputStream is = getResources().openRawResource(idRes);

			
				final InputStreamReader objReader = new InputStreamReader(is, "UTF-8");

				//Nous allons lire l'objet Reader avec le BufferedReader, c'est une classe
				//qui permet de lire un flux de données bufferisé.
				//Avec cette classe tous les octets lus sont mis en mémoire tampon dans un buffer.
				final BufferedReader objBufferReader = new BufferedReader(objReader,3000);

				//Maintenant nous allons déclarer les variables qui vont contenir les données lus.
				String strLine;
				// Lines are read one by one and joined with "\n", so the text keeps its line
				// breaks in the TextView.
				final StringBuffer objBuffer = new StringBuffer();

				//La variable strLine va contenir la valeur que l'on a lu
				//l'instruction while va s'occuper de boucler (ligne par ligne) jusqu'à ce qu'il n'y aie plus de lignes à lire. 
				while ((strLine = objBufferReader.readLine()) != null)   
				{   
				 //append permet de rajouter des octets à l'intérieur du buffer.
				 objBuffer.append(strLine).append("\n");
				}   

				is.close();
				text.setText(objBuffer.toString());

				
			}catch (final Exception e)
			{
				// Any failure while reading shows the exception message in the help text instead
				// of an empty dialog.
				text.setText("Error : "+e.getMessage());
			}

			return dialog;
		case Params.DIALOG_OPEN_AD:

			// Not cancellable, so the player must answer with yes or no.
			return new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(getString(R.string.titleDialogAd))
			.setMessage(getString(R.string.dialogAd))
			.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					try{
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.quavovik.laser")));
		            }catch (ActivityNotFoundException anfe) {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fr.quavovik.laser")));
		            }
					
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					
				}
			}).create();

		// Yes selects finger control, No selects tilt control, and Cancel changes nothing.
		case Params.DIALOG_CONTROL:
			return new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(getString(R.string.titleDialogControl))
			.setMessage(getString(R.string.dialogControl))
			.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Params.i().setControlFinger(true);
					dialog.dismiss();
				}
			})
			.setNeutralButton(R.string.no,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Params.i().setControlFinger(false);
					dialog.dismiss();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create();		
		case Params.DIALOG_RATE:
			final Dialog rateDialog = new Dialog(Main.this);
			rateDialog.setContentView(R.layout.rate);
			rateDialog.setTitle(getString(R.string.rate));

			Button butNever = (Button)rateDialog.findViewById(R.id.butNever);
			butNever.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both "never" and "OK" set neverRate, so the dialog does not come back;
					// "later" only closes it.
					Params.i().setNeverRate();
					rateDialog.dismiss();
				}
			});
			
			Button butLater = (Button)rateDialog.findViewById(R.id.butLater);
			butLater.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rateDialog.dismiss();
				}
			});
			
			Button butOkRate = (Button)rateDialog.findViewById(R.id.butOkRate);
			butOkRate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Params.i().setNeverRate();
					rateDialog.dismiss();
					
					try{
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		            }catch (ActivityNotFoundException anfe) {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		            }
					
				}
			});

			return rateDialog;

		}
		return null;
	}

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {
		this.mPinchZoomStartedCameraZoomFactor = this.mZoomCamera.getZoomFactor();
		pinchZooming=true;
		// A pinch ends any ball drag, so a two-finger gesture does not pull the ball.
		deactivateMouseJoint();
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent, float pZoomFactor) {
		// The zoom is kept between zoomOutMax and 1. Starting at 0.5, a pinch factor of 3 gives
		// 1.5, which becomes 1. At the lower limit the camera is also recentred on the maze.
		float pinchZoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(pinchZoomFactor>1)
		{
			pinchZoomFactor=1;
		}else if(pinchZoomFactor<zoomOutMax){
			pinchZoomFactor=zoomOutMax;
			mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
		}

		mZoomCamera.setZoomFactor(pinchZoomFactor);
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {

		float pinchZoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(pinchZoomFactor>1)
		{
			pinchZoomFactor=1;
		}else if(pinchZoomFactor<zoomOutMax){
			pinchZoomFactor=zoomOutMax;
			mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
		}

		mZoomCamera.setZoomFactor(pinchZoomFactor);
		// The final zoom becomes the rest zoom. When it equals zoomOutMax the view is back in
		// overview mode, and the follow takes over again.
		mPinchZoomStartedCameraZoomFactor=pinchZoomFactor;
		manualScroll=false;
		pinchZooming=false;
	}


	@Override
	public void onClick(View v) {
		// The button toggles between the overview and zoom 1. Zooming in centres on the ball,
		// clamped by the Params bounds, which need no division at zoom 1.
		if(mPinchZoomStartedCameraZoomFactor == zoomOutMax && bille != null){
			// zoom Normal
			mPinchZoomStartedCameraZoomFactor = 1f;
			 // On centre sur la bille
			float centerX, centerY;
			if(bille.getX() > Params.centerXmax)
				centerX = Params.centerXmax;
			else if (bille.getX() < Params.centerXmin)
				centerX = Params.centerXmin;
			else
				centerX = bille.getX();
			if(bille.getY() > Params.centerYmax )
				centerY = Params.centerYmax;
			else if (bille.getY() < Params.centerYmin)
				centerY = Params.centerYmin;
			else
				centerY = bille.getY();
			mZoomCamera.setCenter(centerX, centerY);
		}
		else{
			// zoom out
			mPinchZoomStartedCameraZoomFactor = zoomOutMax; 
			mZoomCamera.setCenter((cLargeur * Params.PIX + Params.MUR)/2, (cLongueur * Params.PIX + Params.MUR)/2);														
		}
		mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor);
	}

	public void loadTexturesFonds() {
		// Each 1024x512 atlas holds one full-screen background.
		mBagNormalTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		mBagWinTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		mBagBlind1TextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		mBagBlind2TextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		mBagBlind3TextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		mBagBlind4TextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);

		mBgNormalTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagNormalTextureAtlas, this, "pirogue.jpg");
		mBgWinTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagWinTextureAtlas, this, "win.jpg");
		mBgBlind1Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagBlind1TextureAtlas, this, "blind_1.jpg");
		mBgBlind2Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagBlind2TextureAtlas, this, "blind_2.jpg");
		mBgBlind3Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagBlind3TextureAtlas, this, "blind_3.jpg");
		mBgBlind4Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagBlind4TextureAtlas, this, "blind_4.jpg");

		try {
			// BlackPawn packs the single region of each atlas with no spacing or padding.
			this.mBagNormalTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			this.mBagNormalTextureAtlas.load();
			this.mBagWinTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			this.mBagWinTextureAtlas.load();
			this.mBagBlind1TextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			this.mBagBlind1TextureAtlas.load();
			this.mBagBlind2TextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			this.mBagBlind2TextureAtlas.load();
			this.mBagBlind3TextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			this.mBagBlind3TextureAtlas.load();
			this.mBagBlind4TextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			this.mBagBlind4TextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Log.e("laby", "pb textures" + e.toString());
		}
	}

	public void loadTexturesImg() {

		mBagImgTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		// The tiled regions are placed by hand at fixed atlas coordinates: the minotaur strip has
		// 4 frames, the teleport strip 8, and the key sheet 6 by 2.
		mBag3TextureAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 128, TextureOptions.BILINEAR);

		minotaurTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBag3TextureAtlas, this, "minotauranim.png",
				322, 1, 4, 1);

		tpTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBag3TextureAtlas, this, "tpanim.png", 1, 82, 8, 1);

		keyTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBag3TextureAtlas, this, "keyanim.png", 1, 1, 6, 2);

		this.mBag3TextureAtlas.load();

		hautTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "haut.png");
		basTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "bas.png");

		mTextureM = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "m.png");
		mTextureW = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "w.png");
		mTextureA = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "a.png");
		mTextureB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "b.png");
		mTextureC = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "c.png");
		mTextureD = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "d.png");
		mTextureE = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "e.png");
		mTextureF = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "f.png");
		mTextureG = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "g.png");
		mTextureH = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "h.png");
		mTextureJ = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "j.png");
		mTextureK = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "k.png");
		mTextureL = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "l.png");
		mTextureN = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "n.png");
		mTextureO = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "o.png");
		mTextureP = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "p.png");
		mTextureQ = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "q.png");
		mTextureR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "r.png");
		mTextureS = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "s.png");
		mTextureT = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "t.png");
		mTextureU = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "u.png");
		mTextureV = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "v.png");
		mTextureX = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "x.png");
		mTextureY = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "y.png");
		mTextureZ = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "z.png");
		mTexturePointInterrogation = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "pointinterrogation.png");
		mTextureI = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "i.png");
		mTextureDeuxPoints = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "deuxpoints.png");
		mTexturePointExclamation = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "pointexclamation.png");

		txt0Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "0.png");
		txt1Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "1.png");
		txt2Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "2.png");
		txt3Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "3.png");
		txt4Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "4.png");
		txt5Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "5.png");
		txt6Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "6.png");
		txt7Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "7.png");
		txt8Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "8.png");
		txt9Texture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "9.png");

		mur1Texture1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_1_1.png");
		mur1Texture2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_1_2.png");
		mur1Texture3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_1_3.png");

		mur2Texture1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_2_1.png");
		mur2Texture2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_2_2.png");
		mur2Texture3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_2_3.png");

		mur3Texture1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_3_1.png");
		mur3Texture2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_3_2.png");
		mur3Texture3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_3_3.png");

		mur4Texture1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_4_1.png");
		mur4Texture2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_4_2.png");
		mur4Texture3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "mur_blind_4_3.png");

		outChinoisTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outchinois.png");
		outVegetalTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outvegetal.png");
		outEgypteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outegypte.png");
		outMayaTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outmaya.png");
		outMayaEauTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outmayaeau.png");
		outIndienTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outindien.png");
		outBlindTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outblind.png");
		outLockedTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "outlocked.png");

		this.mCircleFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBagImgTextureAtlas, this, "bille.png");
		try {
			// The letters, digits, walls and exits share one atlas, with 1 pixel of padding
			// between regions.
			this.mBagImgTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			this.mBagImgTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Log.e("laby", "pb textures" + e.toString());
		}

	}


	public float scaleMenu(){
		// Scale for menu items: at a screen width of 800, 800 / 2.7 / 474 gives about 0.625.
		return (Params.screenWidth/2.7f)/474f;
	}
	public float scaleFontLoading(){
		// Scale for loading text: at a screen width of 800, about 0.49 of the 100-size font.
		return (Params.screenWidth/2.7f)/600f;
	}
	public int getPixel0(){
		return mRenderSurfaceView.getDrawingCache().getPixel(0, 0);
	}
	public void checkBg(){
		// The background sprite is built once, scaled to cover the screen by the larger ratio, and
		// reused afterwards.
		if(background==null){
			VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
			
			Sprite spriteTmp = new Sprite(0,0,mBgNormalTexture,vertexBufferObjectManager){
				@Override
				protected void preDraw(GLState pGLState, Camera pCamera) {
					pGLState.enableDither();
					super.preDraw(pGLState, pCamera);
				}
			};

			float rWidth=Params.screenWidth/spriteTmp.getWidth();
			float rHeight=Params.screenHeight/spriteTmp.getHeight();

			spriteTmp.setScaleCenter(0, 0);
			if(rWidth!=1f || rHeight!=1f){
				// scale by the larger ratio so the background covers the whole screen
				if(!(rWidth>rHeight))
					rWidth=rHeight;


				spriteTmp.setScale(rWidth);
			}
			background = new SpriteBackground(spriteTmp);
		}
	}
	private void updateParentQuit(){
		// The quit menu's parent is refreshed: the main menu or the win menu on their own screens,
		// the game menu on any other.
		switch(Params.ECR){
		case Params.ECR_MENU:MenuMain.i().update(); break;
		case Params.ECR_WIN: MenuWin.i().update(); break;
		default:MenuGame.i().update();break;
		}
	}
	
	private void bumpBall(){
		// The update handler and the joint go before the bodies they use are destroyed. The
		// fields are cleared, so a pause during the flight does not destroy them again.
		mScene.unregisterUpdateHandler(handlerNormal);
		deactivateMouseJoint();
		if(bodyBille!=null){
			mPhysicsWorld.destroyBody(bodyBille);
			bodyBille = null;
		}
		
		if(mGroundBody!=null)
			mPhysicsWorld.destroyBody(mGroundBody);
		mGroundBody = null;
		mScene.unregisterUpdateHandler(mPhysicsWorld);
		
		Params.phys=false;
		
		//change zoom et center
		final int xGoto = maze.cell_x(maze.in)*Params.PIX+Params.MUR;
		final int yGoto = maze.cell_y(maze.in)*Params.PIX+Params.MUR;
		
		mZoomCamera.setZoomFactor(zoomOutMax);
		mPinchZoomStartedCameraZoomFactor=zoomOutMax;
		
		mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
	    //anim
		
		float x2 = (xGoto+bille.getX())/2;
	    float y2 = (yGoto+bille.getY())/2;
	    
	    SequenceEntityModifier mod = new SequenceEntityModifier(
	    		new ParallelEntityModifier(
	    				new ScaleModifier(1f, Params.density/1.5f, 4*Params.density/1.5f),
	    				new MoveModifier(1f,bille.getX(),x2,bille.getY(),y2)),
	    		new ParallelEntityModifier(
	    				new ScaleModifier(1f,4*Params.density/1.5f,Params.density/1.5f),
	    				new MoveModifier(1f,x2,xGoto,y2,yGoto))); 
	  
	  //add animListener
	  mod.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				// When the flight ends, the old sprite is removed, the handler and physics are
				// registered again, and a new ball is built at the entrance. Clearing bump then
				// allows touches and monster hits again.
				mScene.detachChild(bille);
				mScene.registerUpdateHandler(handlerNormal);
				mScene.registerUpdateHandler(mPhysicsWorld);
				
				Params.phys=true;
			
				addBille(xGoto,yGoto);
				bump=false;
		
			}
	  });
	//anim end
	  bump=true;
	  // Z-index 102 draws the flying ball over teleports (101) and everything else.
	  bille.setZIndex(102);
	  mScene.sortChildren();
	  bille.registerEntityModifier(mod);		
	}

	public void updateProgress(){
		
		// The text changes only when progress has advanced by at least one whole percent since the
		// last draw.
		if(((int)progress)-progressH>=1){
			
			if(txtProgress==null){
				// The label is created with room for 20 characters and centred on the width of
				// "100%".
				txtProgress=new Text(0,0,mFont,"100%", 20, getVertexBufferObjectManager());
				txtProgress.setScaleCenter(0, 0);
				txtProgress.setScale(scaleFontLoading());
				txtProgress.setX(Params.screenWidth/2-txtProgress.getWidthScaled()/2);
				txtProgress.setY(Params.screenHeight/2-txtProgress.getHeightScaled());
				
				txtProgress.setColor(0.7f,0.7f,0.7f);
				mSceneLoading.attachChild(txtProgress);
			}else if(!txtProgress.hasParent()){
				mSceneLoading.attachChild(txtProgress);
			}
			
			progressH=(int)progress;
			txtProgress.setText((int)progress + "%");
			
		}
		
		
	}	
	
	public void share(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		// For 83456 ms: second = 23, minute = 1, millis = 456.
		int second  = (int) (Params.timeElapsed / 1000) % 60;
		int minute  = (int) ((Params.timeElapsed / (1000*60)) % 60);
		// Milliseconds left after removing the whole minutes and seconds.
		int  millis = (int) (Params.timeElapsed - (minute*60*1000+second*1000));
		
		// The shared text fills the localised template with the level, the mode name, minutes,
		// seconds and milliseconds.
		String description = String.format(getString(R.string.shareDescription),lvl,getModeText(),minute,second,millis);
		
		
		
		String aBody = description+"\n\nGet Maze! on Android for free!\n\nhttps://play.google.com/store/apps/details?id=fr.quavovik.maze";
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, aBody);
		startActivity(Intent.createChooser(intent, getString(R.string.shareTitle)));
	}

	private MouseJoint createMouseJoint(final IAreaShape pFace, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

		final MouseJointDef mouseJointDef = new MouseJointDef();
				
		Vector2 localPoint;
		
		// Only zooms below 1 affect the offset; a maze smaller than the screen is treated as zoom
		// 1.
		float zoom = (zoomOutMax>1)?1:zoomOutMax;
		
		// The touch point is taken relative to the sprite's centre, converted to metres and scaled
		// by the zoom.
		localPoint = Vector2Pool.obtain((pTouchAreaLocalX - (pFace.getWidth() * 0.5f))/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT*zoom, (pTouchAreaLocalY - (pFace.getHeight() * 0.5f))/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT*zoom);
		
		// The ground body is moved to that point, and the joint's target starts at the same point
		// seen on the ball.
		this.mGroundBody.setTransform(localPoint, 0);
		
		mouseJointDef.bodyA = this.mGroundBody;
		mouseJointDef.bodyB = bodyBille;
		
		
		mouseJointDef.dampingRatio = 0.15f;
		
		
		// The pull is proportional to the ball's mass: 90 times the mass in the normal modes, 50
		// in blind mode.
		if(Params.normalMode)
			mouseJointDef.maxForce = (90f * this.bodyBille.getMass());
		else
			mouseJointDef.maxForce = 50f*this.bodyBille.getMass();
		mouseJointDef.frequencyHz=30f;
		mouseJointDef.collideConnected = true;

		mouseJointDef.target.set(bodyBille.getWorldPoint(localPoint));
		Vector2Pool.recycle(localPoint);
		
		return (MouseJoint)mPhysicsWorld.createJoint(mouseJointDef);
	}
	private void deactivateMouseJoint() {
	
		// Only an active drag triggers this. Every joint in the world is destroyed, and mouse
		// joints are the only joints this class creates.
		if(mMouseJointActive!=null){
			if(line!=null)
			line.setVisible(false);
			
			// The joint iterator is fetched again after each destroy, instead of reusing the first
			// iterator.
			while(mPhysicsWorld.getJoints().hasNext()){
				mPhysicsWorld.destroyJoint(mPhysicsWorld.getJoints().next());
			}
			mMouseJointActive = null;
			
		}
	}
	private void loadMusics(){
		// Only the first entry of PlayList.list is loaded here, looping at volume 0.6; an
		// IOException leaves PlayList.music unset.
		MusicFactory.setAssetBasePath("mfx/");
		try {
			PlayList.music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, PlayList.list[0]);
			PlayList.music.setLooping(true);
	    	PlayList.music.setVolume(0.6f);
	    } catch (final IllegalStateException e) {
	    	e.printStackTrace();
	    } catch (final IOException e) {
	    	
	    }
	}
	
	
	
	public void resetGravity(){
		
		mPhysicsWorld.setGravity(new Vector2(0,0));
	}
	
	public void updateMarges(){
		// When the view is in overview before the margins change, it stays in overview afterwards
		// with the new zoomOutMax.
		boolean reajustZoom= mPinchZoomStartedCameraZoomFactor==zoomOutMax;
		
		
		// Finger control reserves a margin of two cells; tilt control uses none.
		if(Params.controlFinger){
			setMarges(Params.PIX*2);
		}else{
			setMarges(0);
		}
		
		if(reajustZoom){
			mPinchZoomStartedCameraZoomFactor=zoomOutMax;
			mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
			mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor);
		}
	}
	
	private void setMarges(int marge){
		Params.marge = marge;
		// With an 800x480 screen, margin 100, PIX 50, MUR 4 and a 14x8 grid: centerXmin is 346,
		// centerYmin 190, centerXmax 354. The height ratio is 380 / 404 = 0.94 and the width ratio
		// 700 / 704 = 0.99, so zoomOutMax is 0.94.
		Params.centerXmin = ((Params.screenWidth-Params.marge)/2-Params.MUR);
		Params.centerYmin = ((Params.screenHeight-Params.marge)/2);
		Params.centerXmax = cLargeur*Params.PIX-(Params.screenWidth-Params.marge)/2+Params.MUR;
		Params.centerYmax = cLongueur*Params.PIX-(Params.screenHeight-Params.marge)/2+Params.MUR;
		
		float rapportHeight=(float)(Params.screenHeight-Params.marge)/(cLongueur*Params.PIX+Params.MUR);
		float rapportWidth=(float)(Params.screenWidth-Params.marge)/(cLargeur*Params.PIX+Params.MUR);
		
		zoomOutMax = (rapportHeight<rapportWidth)?rapportHeight:rapportWidth;
	}
	private String getModeText(){
		
		// Any mode other than "Monster" or "Blind" is shown as normal.
		return (mode.equals("Monster"))?getString(R.string.minotaur):(mode.equals("Blind"))?getString(R.string.blind):getString(R.string.normal);
	}

}
