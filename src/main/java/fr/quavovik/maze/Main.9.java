package fr.quavovik.maze;
import android.util.Log;
import android.view.View;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Game activity that also acts as its own listener for sensors, touch, scrolling, menus, texture
 * errors, pinch zoom and view clicks; the part here toggles the camera zoom and loads the
 * textures.
 */
public class Main extends SimpleBaseGameActivity implements
	IAccelerationListener,
	IOnSceneTouchListener,
	ScrollDetector.IScrollDetectorListener,
	MenuScene.IOnMenuItemClickListener,
	OnOutOfMemoryListener,
	OnNullBitmapListener,
	PinchZoomDetector.IPinchZoomDetectorListener,
	View.OnClickListener {

	
	/**
	 * Each click flips between the zoomed-out overview and normal zoom centred on the ball.
	 */
	@Override
	public void onClick(View v) {
		// The exact float equality holds only when the else branch below set the factor. Any other
		// value, such as one left by a pinch, leads to zooming out. With no ball, repeated clicks
		// keep the view zoomed out.
		if(mPinchZoomStartedCameraZoomFactor == zoomOutMax && bille != null){
			// zoom Normal
			mPinchZoomStartedCameraZoomFactor = 1f;
			 // On centre sur la bille
			float centerX, centerY;
			// Clamp the centre to [centerXmin, centerXmax], and likewise for Y below. The max test
			// comes first, so if min were above max the max would win.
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
			// Centre on the middle of the whole maze, walls included. For example, cLargeur 10,
			// PIX 32 and MUR 8 give (320 + 8) / 2 = 164.
			mZoomCamera.setCenter((cLargeur * Params.PIX + Params.MUR)/2, (cLongueur * Params.PIX + Params.MUR)/2);														
		}
		// Applied after the centre is set. The same field also holds the toggle state read by the
		// next click.
		mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor);
	}

	public ITextureRegion mCircleFaceTextureRegion;
	public TiledTextureRegion minotaurTexture;
	public TiledTextureRegion tpTexture;
	public TiledTextureRegion keyTexture;
	public ITextureRegion hautTexture;
	public ITextureRegion basTexture;
	public ITextureRegion mTextureM;
	public ITextureRegion mTextureW;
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
	public ITextureRegion mTextureN;
	public ITextureRegion mTextureO;
	public ITextureRegion mTextureP;
	public ITextureRegion mTextureQ;
	public ITextureRegion mTextureR;
	public ITextureRegion mTextureS;
	public ITextureRegion mTextureT;
	public ITextureRegion mTextureU;
	public ITextureRegion mTextureV;
	public ITextureRegion mTextureX;
	public ITextureRegion mTextureY;
	public ITextureRegion mTextureZ;
	public ITextureRegion mTextureDeuxPoints;
	public ITextureRegion mTexturePointInterrogation;
	public ITextureRegion mTexturePointExclamation;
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
	public ITextureRegion outChinoisTexture;
	public ITextureRegion outVegetalTexture;
	public ITextureRegion outEgypteTexture;
	public ITextureRegion outMayaTexture;
	public ITextureRegion outMayaEauTexture;
	public ITextureRegion outIndienTexture;
	public ITextureRegion outBlindTexture;
	public ITextureRegion outLockedTexture;
	public BitmapTextureAtlas mBag3TextureAtlas;
	public BuildableBitmapTextureAtlas mBagNormalTextureAtlas;
	public BuildableBitmapTextureAtlas mBagWinTextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind1TextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind2TextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind3TextureAtlas;
	public BuildableBitmapTextureAtlas mBagBlind4TextureAtlas;
	public BuildableBitmapTextureAtlas mBagImgTextureAtlas;
	public ITextureRegion mBgNormalTexture;
	public ITextureRegion mBgWinTexture;
	public ITextureRegion mBgBlind1Texture;
	public ITextureRegion mBgBlind2Texture;
	public ITextureRegion mBgBlind3Texture;
	public ITextureRegion mBgBlind4Texture;
	public ZoomCamera mZoomCamera;
	/**
	 * Zoom factor for the overview. onClick compares it for exact equality, so it must be assigned
	 * exactly as stored.
	 */
	public float zoomOutMax;
	private Sprite bille;
	private int cLargeur;
	private int cLongueur;
	/**
	 * Starting factor for a pinch, also used by onClick as the current zoom state.
	 */
	private float mPinchZoomStartedCameraZoomFactor;

	/**
	 * Each background image gets its own 1024x512 atlas, so an image larger than that makes its
	 * build throw.
	 */
	public void loadTexturesFonds() {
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

		// Each atlas must be built before load() so its regions get positions. Zero spacing and
		// padding suits a single image per atlas.
		try {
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

	/**
	 * Loads the sprite, letter, digit, wall and exit regions. Call it before any of these fields
	 * are used.
	 */
	public void loadTexturesImg() {

		mBagImgTextureAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		// A plain atlas with no builder, so every region below is placed by hand. The regions must
		// not overlap and must stay inside 512x128.
		mBag3TextureAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 128, TextureOptions.BILINEAR);

		// Placed at x 322, to the right of the key sheet at x 1. Sliced into 4 columns by 1 row.
		minotaurTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBag3TextureAtlas, this, "minotauranim.png",
				322, 1, 4, 1);

		// Placed at y 82, below the key sheet, which starts at y 1. Sliced into 8 columns by 1
		// row. If an image size changes, recompute these offsets.
		tpTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBag3TextureAtlas, this, "tpanim.png", 1, 82, 8, 1);

		// Sliced into 6 columns by 2 rows, giving 12 frames.
		keyTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBag3TextureAtlas, this, "keyanim.png", 1, 1, 6, 2);

		// This atlas can be loaded right away, since its positions are fixed and need no build
		// step.
		this.mBag3TextureAtlas.load();

		// All remaining regions share one 1024x512 atlas. Adding images here can overflow it, and
		// the build below then throws.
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
		// Same order as for the backgrounds: build, then load. The last builder argument gives
		// each source one pixel of padding, which helps keep neighbouring images from bleeding
		// into each other under bilinear filtering.
		try {
			this.mBagImgTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			this.mBagImgTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Log.e("laby", "pb textures" + e.toString());
		}

	}

}
