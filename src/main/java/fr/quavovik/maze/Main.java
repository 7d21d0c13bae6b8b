package fr.quavovik.maze;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Main activity of the maze game: holds the game state, installs a guarded
 * uncaught-exception handler at startup and sets up the camera, the loading HUD
 * and the engine options.
 */
public class Main extends SimpleBaseGameActivity 
		implements IAccelerationListener, 
				IOnSceneTouchListener, 
				ScrollDetector.IScrollDetectorListener, 
				MenuScene.IOnMenuItemClickListener, 
				OnOutOfMemoryListener, 
				OnNullBitmapListener, 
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
	 * RGB_565 has no alpha channel and uses 2 bytes per pixel, half of ARGB_8888. Keep it matched
	 * with TEXTURE_CONFIG so bitmaps and textures share one pixel layout.
	 */
	private static final Bitmap.Config COLOR_CONFIG = Bitmap.Config.RGB_565; //RGB_565
	private static final BitmapTextureFormat TEXTURE_CONFIG = BitmapTextureFormat.RGB_565;

	// ===========================================================
	// Datas.
	// ===========================================================	
	private static int countInterstitial = 1;
    private static boolean pubPleinEcranMontree = false; // juste pour savoir si un interstitiel est en cours d'utilisation.

	
	// ===========================================================
	// Fields
	// ===========================================================
	
	public HUDLoading hud;
	private Text txtProgress;

	
	private boolean outOfMemory;
	
	/**
	 * This field is static, so the maze is shared by all instances of this activity and outlives
	 * any single one.
	 */
	private static Maze maze;
	
	private int progressH;
	
	public String mode;
	public int lvl;
	public float progress;
	public int customLvlVal;
	
	/** camera */
	public ZoomCamera mZoomCamera;	
	
	public Scene mScene;
	public Scene mSceneLoading;
	public SpriteBackground background;
	public Font mFont;
	
	private IUpdateHandler handlerBlind;
	private IUpdateHandler handlerCamera;
	private IUpdateHandler handlerMonsters;
	private IUpdateHandler handlerNormal;
	private IUpdateHandler handlerWin;
	
	// ===========================================================
	// Key
	// ===========================================================
	private Body bodyBille;
	private Sprite bille;
	private float accX;
	private float accY;
	private AnimatedSprite key;
	public TiledTextureRegion keyTexture;

	// ===========================================================
	// Coord Goal
	// ===========================================================
	public int[] teleports;
	private Sprite arrivee;

	private ArrayList<Monster> monsters;
	private ArrayList<Sprite> blindWalls;
	
	private ArrayList<AnimatedSprite> minotaurs;
	public TiledTextureRegion minotaurTexture;
	public TiledTextureRegion tpTexture;
	
	// -------------------------------------------
	// MANUEL
	// -------------------------------------------	
	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;
	private boolean pinchZooming;
	private boolean manualScroll;

	private Button toggleZoom;
	private float velocity;
	private boolean indexChanged;
	private int indexPrecedent;
	
	// -------------------------------------------
	// PHYSICS WORLD
	// -------------------------------------------
	
	private Body mGroundBody;
	private MouseJoint mMouseJointActive;
	
	/**
	 * The arguments are density, elasticity and friction. Compared with FIXTURE_DEF (5, 0.3, 0),
	 * this fixture is lighter, bounces less and has some friction.
	 */
	final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0.2f, 0.1f);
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
	private Sprite outLocked;
	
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
	private Line line;
	private CasePhysique[] cases;
	public float zoomOutMax;
	private int xMax;
	private int yMax;
	private int cLongueur;
	private int cLargeur;
	public BitmapTextureAtlas mBag3TextureAtlas;
	private Bitmap bitmapLarge;
	private Canvas canvas;
    private boolean bump;
    
    private AdView adView;
    private ImageButton houseAd;
    private InterstitialAd interstitialAdmob;

	// ===========================================================
	// Lifecycle
	// ===========================================================
	
	@Override
		protected void onCreate(Bundle pSavedInstanceState) {
			// Loads AsyncTask on the UI thread before anything else can, so its static setup runs
			// here rather than on whichever thread touches it first. Any failure is ignored and
			// startup goes on.
			try {
			    Class.forName("android.os.AsyncTask");
			} catch(Throwable ignore) {
			}
			
		super.onCreate(pSavedInstanceState);
		
		// ----------------------------------------------------------
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler is read into defaultHandler before this call. Reading it afterwards
		// would return this handler itself, and every crash would then recurse into it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
		    @Override
		    public void uncaughtException(Thread t, Throwable e){
		        // Exceptions from threads whose names start with these prefixes are only logged,
		        // so they never reach the default handler and do not end the process. The failing
		        // thread itself still stops.
		        if(t.getName().startsWith("AdWorker") || t.getName().startsWith("AdActivity")){ // Other likely threads such as AdMob
		            Log.w("ADMOB", "AdWorker thread thrown an exception.", e);
		        }else if(defaultHandler != null){
		            // Every other thread keeps the platform's usual crash behaviour.
		            defaultHandler.uncaughtException(t, e);
		        }else{
		            // With no previous handler, the exception is rethrown wrapped, so it is not
		            // silently lost.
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
		
		// This must run before Params.screenWidth and Params.screenHeight are read for the camera
		// and the resolution policy below.
		Params.i().init(this);
		
		// Both sizes are set here, before the engine exists, so they hold before any scene code
		// reads them.
		cLargeur = 7;
		cLongueur = 7;
		// The camera starts at the origin and matches the resolution policy's size, so at zoom 1
		// one scene unit maps to one screen unit.
		mZoomCamera = new ZoomCamera(0, 0, Params.screenWidth, Params.screenHeight);
		hud = new HUDLoading();
		// A HUD attached to the camera stays fixed on screen while the camera scrolls or zooms. It
		// is made visible now so the loading display shows before the scene is ready.
		mZoomCamera.setHUD(hud);
		hud.setVisible(true);
		
		// The first argument asks for fullscreen. The orientation is locked to landscape, so the
		// width and height passed here are always used in that orientation.
		final EngineOptions engOptions = new EngineOptions(true, 
				ScreenOrientation.LANDSCAPE_FIXED, 
				new RatioResolutionPolicy(Params.screenWidth, Params.screenHeight),
				mZoomCamera);
		// This must be set before the engine is created. Music cannot be loaded later without it.
		engOptions.getAudioOptions().getMusicOptions().setNeedsMusic(true);
		return engOptions;
	}

}
