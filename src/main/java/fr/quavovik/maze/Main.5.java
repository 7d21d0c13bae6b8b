package fr.quavovik.maze;

import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import fr.quavovik.maze.sounds.PlayList;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class Main extends SimpleBaseGameActivity implements
	IAccelerationListener,
	IOnSceneTouchListener,
	ScrollDetector.IScrollDetectorListener,
	MenuScene.IOnMenuItemClickListener,
	OnOutOfMemoryListener, 
	OnNullBitmapListener,
	PinchZoomDetector.IPinchZoomDetectorListener,
	View.OnClickListener{

	// ===========================================================
	// Constants
	// ===========================================================
		
	private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(5, 0.3f, 0.0f);

	// ===========================================================
	// Fields
	// ===========================================================

	public Scene mScene;

	private PhysicsWorld mPhysicsWorld;

	private float accX, accY;
	
	private Body mGroundBody;

	public ITextureRegion mCircleFaceTextureRegion;
	
	private Sprite bille;

	private Body bodyBille;
	
	private Line line;
	
	public ZoomCamera mZoomCamera;
	
	private float mPinchZoomStartedCameraZoomFactor;
		
	private int cLongueur, cLargeur;
	
	private int indexPrecedent;
	
	public float zoomOutMax;
	
	private boolean manualScroll;
	
	private boolean indexChanged;
		
	private IUpdateHandler handlerNormal;
	private IUpdateHandler handlerMonsters;
	private IUpdateHandler handlerCamera;
	private IUpdateHandler handlerBlind;

	// ===========================================================
	// Lifecycle
	// ===========================================================
	
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
	}

	@Override
	public void onAccelerationChanged(final AccelerationData pAccelerationData) {
		// In finger-control mode tilt is ignored and gravity is left as it was.
		if (!Params.controlFinger){
			this.accX = pAccelerationData.getX();
			this.accY = pAccelerationData.getY();

			// Tilt is scaled by 12 into world gravity, so a reading of (0.5, -1) gives gravity (6,
			// -12).
			final Vector2 gravity = Vector2Pool.obtain(this.accX * 12, this.accY * 12);
			this.mPhysicsWorld.setGravity(gravity);
			Vector2Pool.recycle(gravity);
		}
	}
				
	@Override
	public void onResumeGame() {
		
		super.onResumeGame();
		
		// Only screens 3 and 5 hold a physics scene; other screens just resume music, timer and
		// sensor.
		if (Params.ECR==3 || Params.ECR==5){ 
		
			// Params.phys guards against building a second ball, bodies and handler set when
			// resume runs without a pause in between.
			if(!Params.phys){
				
				this.mScene.registerUpdateHandler(mPhysicsWorld);
				Params.phys=true;
												
				// The ball comes back at the position onPauseGame stored in Params.X and Params.Y.
				Main.this.addBille(Params.X, Params.Y);
								
				indexPrecedent = indexBille();
				indexChanged = false;
				
				if (Params.normalMode){
					addMurs(indexPrecedent);	
				}else{
					addMursVisibles(indexPrecedent);
				}
				
				// This handler choice must stay in step with onPauseGame, which unregisters by the
				// same normalMode and monsterMode flags.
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
		this.enableAccelerationSensor(this);
	}
		
	@Override
	public void onPauseGame() {
						
		if (Params.ECR==3 || Params.ECR==5){
		
			// Clearing Params.phys lets the next onResumeGame rebuild everything destroyed below.
			mScene.unregisterUpdateHandler(mPhysicsWorld);
			Params.phys = false;
						
			if (bille!=null){
				// The position is saved before detaching so the ball reappears at the same spot on
				// resume.
				Params.X = bille.getX();
				Params.Y = bille.getY();
				bille.detachSelf();
			}	
			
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
		// The timer is paused only while it is running.
		if (Params.chronoRun) Params.i().chronoPause();
		
		super.onPauseGame();
		
		this.disableAccelerationSensor();
	}
		
	private void addBille(final float pX, final float pY) {
	
		
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
			// Gravity is zeroed so the new ball stays still until the next accelerometer reading,
			// or stays zero in finger-control mode.
			mPhysicsWorld.setGravity(new Vector2(0,0));
			
			bille = new Sprite(pX, pY,	this.mCircleFaceTextureRegion, vertexBufferObjectManager);
			bille.setScale(Params.density/1.5f);
			bille.setZIndex(100);
					
			
			// The circle's size comes from the sprite, so the scale must already be applied here.
			this.bodyBille = PhysicsFactory.createCircleBody(this.mPhysicsWorld, bille, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
			
			// Damping slows the ball once the tilt stops pulling it.
			this.bodyBille.setLinearDamping(1.5f);
			
			final Vector2 movingBodyWorldCenter = this.bodyBille.getWorldCenter();
			
			// Hidden line from the ball's starting point, its end follows the ball
			line = new Line(movingBodyWorldCenter.x*32 , movingBodyWorldCenter.y*32 , movingBodyWorldCenter.x*32 , movingBodyWorldCenter.y*32 , 3, vertexBufferObjectManager);
			line.setColor(0.6745098f, 0.78039217f, 0.8980392f);
			// Z-index 98 keeps the line under the ball at 100.
			line.setZIndex(98);
			line.setVisible(false);
			this.mScene.attachChild(line);
			
			mGroundBody = this.mPhysicsWorld.createBody(new BodyDef());							
			
			this.mScene.attachChild(bille);
	        
			// Z-indexes only take effect after sorting.
			this.mScene.sortChildren();
			
	        // The sprite follows the body's position but not its rotation.
	        this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bille, bodyBille, true, false) {
				@Override
				public void onUpdate(final float pSecondsElapsed){
				    super.onUpdate(pSecondsElapsed);
				    
				    final Vector2 movingBodyWorldCenter = Main.this.bodyBille.getWorldCenter();
				    
				    // The start point stays fixed and only the end is moved to the ball.
				    line.setPosition(line.getX1(), line.getY1(), movingBodyWorldCenter.x*32 , movingBodyWorldCenter.y*32);
				}
			});              	
	}
	
	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		// At maximum zoom-out scrolling is disabled.
		if (mPinchZoomStartedCameraZoomFactor == zoomOutMax){
			return;
		}
		// The flag keeps automatic camera follow from fighting the finger.
		manualScroll = true;
		// Upper bound for the zoomed centre; with 20 cells, PIX 40, zoom 1, height 800, marge 0
		// and MUR 10 it is 800 - 400 + 10 = 410.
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
	
}
