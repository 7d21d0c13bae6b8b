package fr.quavovik.maze;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import com.badlogic.gdx.physics.box2d.Body;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.EngineRenderer;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Game activity that builds each maze level and receives accelerometer, touch, scroll, pinch-zoom,
 * menu and button callbacks, plus the renderer's out-of-memory and null-bitmap reports.
 */
public class Main extends SimpleBaseGameActivity implements IAccelerationListener, IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener, MenuScene.IOnMenuItemClickListener, OnOutOfMemoryListener, OnNullBitmapListener, PinchZoomDetector.IPinchZoomDetectorListener, View.OnClickListener {
	public ZoomCamera mZoomCamera;
	private CasePhysique[] cases;
	private PhysicsWorld mPhysicsWorld;
	private static Maze maze;
	public Scene mScene;
	private static final Bitmap.Config COLOR_CONFIG = Bitmap.Config.RGB_565;
	private static int countInterstitial = 1;
	private static boolean pubPleinEcranMontree = false;
	private Sprite arrivee, outLocked;
	private AnimatedSprite key;
	private ArrayList<AnimatedSprite> minotaurs;
	private ArrayList<Monster> monsters;
	private int indexPrecedent;
	private boolean indexChanged;
	private boolean bump;
	public int lvl;
	private int cLargeur, cLongueur;
	public float zoomOutMax, progress;
	private Canvas canvas;
	private Bitmap bitmapLarge;
	private boolean outOfMemory;
	private int progressH;
	private IUpdateHandler handlerWin, handlerNormal, handlerCamera, handlerBlind, handlerMonsters;
	public HUDLoading hud;
	private InterstitialAd interstitialAdmob;
	public String mode;
	public int[] teleports;
	private Button toggleZoom;
	private int xMax;
	private int yMax;
	
	public ITextureRegion murTexture1, murTexture2, murTexture3, 
	mur1Texture1, mur1Texture2, mur1Texture3, 
	mur2Texture1, mur2Texture2, mur2Texture3, 
	mur3Texture1, mur3Texture2, mur3Texture3, 
	mur4Texture1, mur4Texture2, mur4Texture3, 
	outLockedTexture, outEgypteTexture, outBlindTexture, outVegetalTexture, outIndienTexture, outChinoisTexture, outMayaTexture, outMayaEauTexture,
	mBgBlind1Texture, mBgBlind2Texture, mBgBlind3Texture, mBgBlind4Texture;
	public TiledTextureRegion minotaurTexture, keyTexture, tpTexture;
	private float mPinchZoomStartedCameraZoomFactor;
	
	// Loads a level: resets the game state, builds the background and wall bitmaps,
	// and places the sprites, monsters, key and physics bodies.
	public void loadLvl(int plvl) {
		// The ad object is only touched on the Android main thread, so the check and show are
		// posted there.
		runOnUiThread(new Runnable() {
            public void run() {
            	// an interstitial is shown once every 5 levels at most once per session
            	if (Params.normalMode && !pubPleinEcranMontree) {
            		// The counter starts at 1 and is post-incremented, so the first eligible check
            		// is the fifth load. If the ad is not loaded then, the next chance comes five
            		// loads later. The counter only advances while no interstitial has been shown.
            		if (countInterstitial++ % 5 == 0 && interstitialAdmob.isLoaded()) {
            			interstitialAdmob.show();
            			pubPleinEcranMontree = true;
            		}
            	}
            }
        });
		
		bump = false;
		Params.won = false;
		Params.marge = 2*Params.PIX;
		progress = 0;
		// Progress is zeroed before the first updateProgress of this load, so the bar restarts
		// from empty.
		progressH = -1;
		updateProgress();
		
		Params.inGame = true;
		outOfMemory = false;
        // The renderer reports through these static hooks, so they must point at this activity
        // before any texture of the new level is uploaded.
        EngineRenderer.onOutOfMemoryListener = this;
        EngineRenderer.onNullBitmapListener = this;
		
		// The win handler from the previous level must stop before the scene is cleared and
		// rebuilt.
		mScene.unregisterUpdateHandler(handlerWin);
		
		mScene.detachChildren();
		mScene.reset();
		// Every body of the previous level is destroyed, so old walls and the old ball cannot
		// collide with the new ones.
		Iterator<Body> it = mPhysicsWorld.getBodies();
	    while (it.hasNext()) {
	    	mPhysicsWorld.destroyBody(it.next());
	    }
		
		// A level of 0 means "resume": the last saved level for the current mode is read,
		// defaulting to 1.
		if (plvl == 0) {
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			lvl = settings.getInt("lvl"+mode, 1);
		}
		else {
			lvl = plvl;
		}
		// Columns grow with the level plus 40 %, using integer division. Level 1 in normal mode
		// gives 14 + 28/5 = 19. In the other mode it gives 7 + 14/5 = 9.
		if (Params.normalMode)
			cLargeur = lvl+13 + (lvl+13)*2/5;
		else
			cLargeur = lvl+6 + (lvl+6)*2/5;
		// Rows follow the screen aspect. With 19 columns on a 1080x1920 screen, 19 * 1.777
		// truncates to 33 rows.
		cLongueur = (int) (cLargeur * ((float) Params.screenHeight / Params.screenWidth));
		
		updateMarges();
		
		// The previous level's bitmap is recycled first, so its native memory is freed before the
		// new one is allocated.
		if (bitmapLarge != null) {
			bitmapLarge.recycle();
			bitmapLarge = null;
		}
		
		try {
			// The extra MUR pixels on each side leave room for the last right and bottom wall
			// lines. An allocation failure aborts the load through onOutOfMemory.
			bitmapLarge = Bitmap.createBitmap(cLargeur*Params.PIX+Params.MUR, cLongueur*Params.PIX+Params.MUR, COLOR_CONFIG);
		} catch (OutOfMemoryError e) {
			onOutOfMemory();
			return;
		}
		float rapportHeight = (float) Params.screenHeight / (cLongueur*Params.PIX+Params.MUR);
		float rapportWidth = (float) Params.screenWidth / (cLargeur*Params.PIX+Params.MUR);
		// The smaller of the two ratios is taken, so the whole bitmap fits on screen in both
		// directions at the widest zoom.
		zoomOutMax = rapportHeight < rapportWidth ? rapportHeight : rapportWidth;
		
		Params.margeBilleX = (Params.screenWidth-4*Params.PIX)/4;
		Params.margeBilleY = (Params.screenHeight-4*Params.PIX)/4;
		
		canvas = new Canvas(bitmapLarge);
		int pComptProgress = 0;
		if (Params.normalMode) {
			Random rand = new Random();
			Matrix matrix = new Matrix();
			// The background is tiled in 256-pixel steps, plus one tile to cover any remainder. A
			// 1000-pixel-wide bitmap needs 1000/256 + 1 = 4 columns. Tiles are placed at their
			// decoded size, though, and not at 256.
			int maxProgress = (cLargeur*Params.PIX/256+1)*(cLongueur*Params.PIX/256+1);
			for (int i = 0; i < cLargeur*Params.PIX/256+1; i++)
	        	for (int j = 0; j < cLongueur*Params.PIX/256+1; j++) {
	        		Bitmap fond;
	        		try {
	        		pComptProgress++;
	        		boolean fondFix = false;
	        		// The theme is chosen by the level modulo 6, so a remainder of 0 falls to the
	        		// default, the sixth theme.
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
	        				// Tiles of theme 3 keep their orientation. All other themes are
	        				// randomly turned.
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
	        		// Three of the four outcomes rotate; the fourth keeps the tile as decoded.
	        		// Placement uses the rotated width and height, which only lines up if the
	        		// tiles are square.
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
	        		// Recycling is safe right after drawing, because the canvas has already copied
	        		// the pixels into the large bitmap.
	        		canvas.drawBitmap(fond, fond.getWidth()*i, fond.getHeight()*j, null);
	        		matrix.reset();
	        		if (fond != null)
	        			fond.recycle();
	        		
	        		// The arithmetic is integer, so this phase moves progress in whole steps from
	        		// 0 to 5. With 12 tiles, tile 6 gives 30/12 = 2.
	        		progress = pComptProgress*5 / maxProgress;
	        		updateProgress();
	        	}
		}
		else {
			// Without a drawn background, the wall texture set follows the level modulo 4, and a
			// remainder of 0 uses set 4.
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
        
        if (Params.normalMode)
			loadingScreenBW();
        
        maze = new Maze(cLargeur, cLongueur, this);
        
        if (Params.normalMode)
		    new Thread(new Runnable() {
			     public void run() {
			    	hud.animate(Main.this);
			     }
		    }).start();
		
        // One entry per maze cell holds the wall rectangles that belong to that cell.
        cases = new CasePhysique[cLargeur*cLongueur];

        int maxProgress = maze.array.length;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Params.MUR);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Wall images are treated as 240 dpi art and rescaled to the device density. On a 480 dpi
        // screen they come out twice as large.
        opts.inDensity = 240;
        opts.inTargetDensity = metrics.densityDpi;
        Matrix matrix = new Matrix();
        	
		for (int i = 0; i < maze.array.length; i++) {
			CasePhysique casePhysique = new CasePhysique();
			// A cleared bit 1 marks a top wall. In normal mode, only first-row cells draw a top
			// wall, since every inner top edge is already the bottom wall (bit 4) of the cell
			// above. In the other mode, each cell keeps its own copy.
			if (i < cLargeur || (!Params.normalMode && (maze.array[i] & 1) == 0)) {
			 Rectangle mur = new Rectangle(maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX, Params.PIX, Params.MUR, vertexBufferObjectManager);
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
			         // The wall images are vertical strips. Horizontal walls get a quarter turn,
			         // either way at random, for variety.
			         if (rand.nextInt(2) == 0)
						 matrix.setRotate(90);
					 else
				    	 matrix.setRotate(270);
					 mur_bmp = Bitmap.createBitmap(mur_bmp, 0, 0, mur_bmp.getWidth(), mur_bmp.getHeight(), matrix, false);
				} catch (OutOfMemoryError e) {
					onOutOfMemory();
					return;
				}
				 canvas.drawBitmap(mur_bmp, maze.cell_x(i)*Params.PIX, maze.cell_y(i)*Params.PIX, null);
				 matrix.reset();
				 mur_bmp.recycle();
			 }
			}
			
		 // A cleared bit 2 marks a left wall. As with top walls, normal mode only draws it on the
		 // first column, because inner left edges are the right walls (bit 8) of the neighbour.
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
		         // Vertical walls are already oriented correctly; a half turn is only a random
		         // variation.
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
		 
		// A cleared bit 4 marks the bottom wall, placed one cell height lower than the cell
		// origin.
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
			
		 // A cleared bit 8 marks the right wall, placed one cell width to the right of the cell
		 // origin.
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
		 
		 cases[i] = casePhysique;
		 // This phase maps cells onto progress from 26 up to 92. For the last cell, (n * 66)/n +
		 // 26 = 92.
		 progress = (i+1)*66 / maxProgress+26;
 		updateProgress();
		}
        
        if (Params.normalMode) {
			try {
				TextureRegion[] textureRegion = getTextureRegionFromBitmap();
				 // A null result means the bitmap could not be turned into textures, and the load
				 // stops here with no exit, ball or handlers set up.
				 if (textureRegion == null)
					 return;
				 
		        // The eight regions form a grid of four columns and two rows. xMax and yMax must
		        // already hold the slice size when these sprites are placed.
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
				// An I/O failure is only logged, and the level carries on without the drawn maze
				// sprites.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				onOutOfMemory();
				return;
			}	
        }
       
        if (Params.normalMode) {
        	// The exit image follows the same level-modulo-6 theme as the background, with a
        	// remainder of 0 using the default image.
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
		// The scale is anchored at the top-left corner so the sprite stays aligned to its cell.
		// Density 1.5 keeps the native size, and density 3 doubles it.
		arrivee.setScale(Params.density/1.5f);
		// In monster mode, only the locked exit is attached. The open exit is created but left off
		// the scene.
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
        
    	// Starts at the last cell index, and indexChanged is cleared so the first wall set is
    	// built from this starting index.
    	indexPrecedent = cLargeur*cLongueur-1;
    	indexChanged = false;
    	if (Params.normalMode) {
    		addMurs(indexPrecedent);
		}
		else {
			addMursVisibles(indexPrecedent);
		}
        
        ITextureRegion mFondTexture;
    	switch (lvl % 4) {
            case 1:
            	mFondTexture = mBgBlind1Texture;
            	break;
            case 2:
            	mFondTexture = mBgBlind2Texture;
            	break;
            case 3:
            	mFondTexture = mBgBlind3Texture;
            	break;
            default:
            	mFondTexture = mBgBlind4Texture;
            	break;
    	}
    	Sprite spriteTmp = new Sprite(0, 0, mFondTexture, vertexBufferObjectManager) {
        	@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
        		pGLState.enableDither();
	            super.preDraw(pGLState, pCamera);
			}
		};
		float rWidth = Params.screenWidth / spriteTmp.getWidth();
		float rHeight = Params.screenHeight / spriteTmp.getHeight();
		spriteTmp.setScaleCenter(0, 0);
		// The background takes the larger of the two ratios, so it covers the whole screen and
		// crops any overflow. A 720x1280 image on 1080x1920 scales by 1.5.
		if (rWidth != 1 || rHeight != 1) {
			rWidth = rWidth > rHeight ? rWidth : rHeight;
	    	spriteTmp.setScale(rWidth);
		}
        mScene.setBackground(new SpriteBackground(spriteTmp));
        
        // The flag ensures the physics world is registered on the scene only once across level
        // loads.
        if (!Params.phys) {
            mScene.registerUpdateHandler(this.mPhysicsWorld);
            Params.phys = true;
        }
        
        if (Params.monsterMode) {
        	// teleports and extra monsters are placed on dead ends
        	ArrayList<Integer> impasses = new ArrayList<Integer>(20);
        	// Cell 0 is never collected as a dead end.
        	for (int i = 1; i < maze.array.length; i++)
        		if (maze.cell_impasse(i))
        			impasses.add(i);
        	// Teleports come in pairs that grow every six levels: levels 1-5 give 2, levels 6-11
        	// give 4, and level 12 gives 6.
        	int nbTp = lvl/6*2+2;
        	teleports = new int[nbTp];
        	for (int i = 0; i < nbTp; i++) {
        		// Each pick needs a non-empty list, because Random.nextInt(0) throws. The maze
        		// therefore needs at least nbTp + nbMonsters - 1 dead ends.
        		int tpRand = maze.rand.nextInt(impasses.size());
        		teleports[i] = impasses.get(tpRand);
        		// This is remove(int), which deletes by position, so a dead end is never reused by
        		// another teleport or monster.
        		impasses.remove(tpRand);
        		AnimatedSprite tp = new AnimatedSprite(maze.cell_x(teleports[i])*Params.PIX+Params.MUR, maze.cell_y(teleports[i])*Params.PIX+Params.MUR, tpTexture, getVertexBufferObjectManager());
        		tp.setScaleCenter(0, 0);
        		tp.setScale(Params.density/1.5f);
        		tp.setZIndex(101);
        		tp.animate(150);
        		mScene.attachChild(tp);
        	}
        	Params.isTP = false;
        	
        	// One monster is added every five levels: levels 1-4 give 1, and levels 5-9 give 2.
        	int nbMonsters = lvl/5+1;
        	monsters = new ArrayList<Monster>(nbMonsters);
        	// The first monster always starts on the exit cell. The others take random remaining
        	// dead ends.
        	monsters.add(new Monster(this, maze, maze.out));
        	minotaurs = new ArrayList<AnimatedSprite>(nbMonsters);
        	minotaurs.add(new AnimatedSprite(maze.cell_x(maze.out)*Params.PIX+Params.MUR, maze.cell_y(maze.out)*Params.PIX+Params.MUR, minotaurTexture, getVertexBufferObjectManager()));
        	minotaurs.get(0).setScaleCenter(0, 0);
        	minotaurs.get(0).setScale(Params.density/1.5f);
        	minotaurs.get(0).setZIndex(1);
        	// The rotation centre uses the scaled size, because the scale was applied from the
        	// top-left corner just above.
        	minotaurs.get(0).setRotationCenter(minotaurs.get(0).getWidthScaled()/2, minotaurs.get(0).getHeightScaled()/2);
        	// The level is capped at 40, so deltaLvl stays at or below 40/54 (about 0.74). Frame
        	// time is then 199 ms at level 1 and 198 ms from level 40, after the long cast
        	// truncates.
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
        	
        	key = new AnimatedSprite(maze.cell_x(maze.key)*Params.PIX+Params.MUR, maze.cell_y(maze.key)*Params.PIX+Params.MUR, keyTexture, getVertexBufferObjectManager());
        	key.setScaleCenter(0, 0);
        	key.setScale(Params.density/1.5f);
        	key.setZIndex(1);
        	key.animate(150);
        	mScene.attachChild(key);
        	// Sorting applies the z-indices set above, so teleports at 101 draw over the exit,
        	// monsters and key at 1.
        	mScene.sortChildren();
        	// The key has to be picked up again on every level.
        	Params.gotKey = false;
        }
        
        if (Params.normalMode) {
        	mScene.registerUpdateHandler(handlerNormal);
        	if (Params.monsterMode)
            	mScene.registerUpdateHandler(handlerMonsters);
        }
        else
        	mScene.registerUpdateHandler(handlerBlind);
        
        updateMarges();
        
        mScene.registerUpdateHandler(handlerCamera);
        
        // The camera opens at the widest zoom. The pinch baseline matches it, so the first pinch
        // scales from the current zoom.
        mZoomCamera.setZoomFactor(zoomOutMax);
        mPinchZoomStartedCameraZoomFactor = zoomOutMax;
        // Centres the camera on the middle of the maze bitmap, including the outer wall line.
        mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
        
        Params.ECR = 3;
        
    	// Android views may only be changed on the main thread.
    	runOnUiThread(new Runnable() {
		    public void run() {
		    	toggleZoom.setVisibility(View.VISIBLE);
		    }
    	});
    	
    	runOnUiThread(new Runnable() {
	        public void run() {
	        	// The next interstitial is requested here, so it can be ready for a later level
	        	// load.
	        	AdRequest adRequest = new AdRequest.Builder().build();
	        	interstitialAdmob.loadAd(adRequest);
	        }
    	});
        
        // The timer starts last, so loading time is not counted in the level time.
        Params.i().chronoStart();
	}
}
