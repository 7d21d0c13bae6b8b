package fr.quavovik.maze;
import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import fr.quavovik.maze.menu.MenuGame;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuWin;
import fr.quavovik.maze.sounds.PlayList;
import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Main extends SimpleBaseGameActivity implements IAccelerationListener,IOnSceneTouchListener,ScrollDetector.IScrollDetectorListener, MenuScene.IOnMenuItemClickListener, OnOutOfMemoryListener, OnNullBitmapListener, PinchZoomDetector.IPinchZoomDetectorListener,View.OnClickListener{
	public int lvl;
	public String mode;
	
	public ZoomCamera mZoomCamera;
	
	public Scene mSceneLoading,mScene;
	public SpriteBackground background;
	
	public ITextureRegion mBgNormalTexture;
	
	
	public float progress;
	public Font mFont;
	
	public float zoomOutMax;
	
	private static Maze maze;
	private Body bodyBille,mGroundBody;
	private PhysicsWorld mPhysicsWorld;
	private IUpdateHandler handlerNormal;
	
	private boolean bump;
	private Sprite bille;
	
	private int cLongueur;
	
	public float scaleMenu(){
		return ((float)Params.screenWidth/2.7f)/474f;
	}
	public float scaleFontLoading(){
		return ((float)Params.screenWidth/2.7f)/600f;
	}
	public int getPixel0(){
		return mRenderSurfaceView.getDrawingCache().getPixel(0, 0);
	}
	public void checkBg(){
		if(background==null){
			VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
			
			Sprite spriteTmp = new Sprite(0,0,mBgNormalTexture,vertexBufferObjectManager){
				@Override
				protected void preDraw(GLState pGLState, Camera pCamera) {
					pGLState.enableDither();
					super.preDraw(pGLState, pCamera);
				}
			};

			float rWidth=(float)(Params.screenWidth)/spriteTmp.getWidth();
			float rHeight=(float)(Params.screenHeight)/spriteTmp.getHeight();

			// Scaling from the top-left corner keeps the background anchored at 0,0.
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
		// ECR 0 refreshes the main menu, 6 the win menu, and any other value the game menu.
		switch(Params.ECR){
		case 0:MenuMain.i().update(); break;
		case 6: MenuWin.i().update(); break;
		default:MenuGame.i().update();break;
		}
	}
	
	private void bumpBall(){
		// The update handler and the joint go before the bodies they use are destroyed.
		mScene.unregisterUpdateHandler(handlerNormal);
		deactivateMouseJoint();
		if(bodyBille!=null){
			mPhysicsWorld.destroyBody(bodyBille);
		}
		
		if(mGroundBody!=null)
			mPhysicsWorld.destroyBody(mGroundBody);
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
	    
	    // Two one-second halves: the ball grows to four times its size while moving to the
	    // midpoint, then shrinks back while reaching the entrance cell.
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
				
				// Physics and the normal handler come back only once the animation ends, and a new
				// ball body is built at the entrance.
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
	  // A high Z index plus sortChildren draws the flying ball above the maze.
	  bille.setZIndex(102);
	  mScene.sortChildren();
	  bille.registerEntityModifier(mod);		
	}
	
	private Text txtProgress;
	private int progressH;
	public void updateProgress(){
		
		// Text is only redrawn when the integer percentage has moved by at least one.
		if(((int)progress)-progressH>=1){
			
			if(txtProgress==null){
				// Created with "100%" and room for 20 characters so it is centred on its widest
				// value.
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
			txtProgress.setText(new StringBuilder().append((int)progress).append("%").toString());
			
		}
		
		
	}	
	
	public void share(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		// For 83456 ms: second = 23, minute = 1, mllis = 456.
		int second  = (int) (Params.timeElapsed / 1000) % 60;
		int minute  = (int) ((Params.timeElapsed / (1000*60)) % 60);
		int  mllis = (int) (Params.timeElapsed - (minute*60*1000+second*1000));
		
		String description = String.format(getString(R.string.shareDescription),lvl,getModeText(),minute,second,mllis);
		
		
		
		String aBody = description+"\n\nGet Maze! on Android for free!\n\nhttps://play.google.com/store/apps/details?id=fr.quavovik.maze";
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, aBody);
		startActivity(Intent.createChooser(intent, getString(R.string.shareTitle)));
	}
	
	private MouseJoint mMouseJointActive;
	private Line line;
	private float mPinchZoomStartedCameraZoomFactor;
	
	private int cLargeur;
	
	private MouseJoint createMouseJoint(final IAreaShape pFace, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

		final MouseJointDef mouseJointDef = new MouseJointDef();
				
		Vector2 localPoint;
		
		float zoom = (zoomOutMax>1)?1:zoomOutMax;
		
		// Touch point is taken relative to the shape's centre and divided by 32 to go from pixels
		// to physics units; the zoom factor is capped at 1 so zooming in never scales it up.
		localPoint = Vector2Pool.obtain((pTouchAreaLocalX - (pFace.getWidth() * 0.5f))/32*zoom, (pTouchAreaLocalY - (pFace.getHeight() * 0.5f))/32*zoom);
		
		this.mGroundBody.setTransform(localPoint, 0);
		
		mouseJointDef.bodyA = this.mGroundBody;
		mouseJointDef.bodyB = bodyBille;
		
		
		mouseJointDef.dampingRatio = 0.15f;
		
		
		if(Params.normalMode)
			mouseJointDef.maxForce = (90f * this.bodyBille.getMass());
		else
			mouseJointDef.maxForce = 50f*this.bodyBille.getMass();
		mouseJointDef.frequencyHz=30f;
		mouseJointDef.collideConnected = true;

		mouseJointDef.target.set(bodyBille.getWorldPoint(localPoint));
		// The pooled vector goes back only after target.set has copied its components.
		Vector2Pool.recycle(localPoint);
		
		return (MouseJoint)mPhysicsWorld.createJoint(mouseJointDef);
	}
	private void deactivateMouseJoint() {
	
		if(mMouseJointActive!=null){
			if(line!=null)
			line.setVisible(false);
			
			// Every joint in the world is destroyed, not only the active one; a fresh iterator is
			// fetched after each destroy.
			while(mPhysicsWorld.getJoints().hasNext()){
				mPhysicsWorld.destroyJoint(mPhysicsWorld.getJoints().next());
			}
			mMouseJointActive = null;
			
		}
	}
	private void loadMusics(){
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
		// Must be read before setMarges overwrites zoomOutMax; the view is refitted only if the
		// user was fully zoomed out, so a user's zoom is kept.
		boolean reajustZoom= (mPinchZoomStartedCameraZoomFactor==zoomOutMax)?true:false;
		
		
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
		Params.centerXmin = ((Params.screenWidth-Params.marge)/2-Params.MUR);
		Params.centerYmin = ((Params.screenHeight-Params.marge)/2);
		Params.centerXmax = cLargeur*Params.PIX-(Params.screenWidth-Params.marge)/2+Params.MUR;
		Params.centerYmax = cLongueur*Params.PIX-(Params.screenHeight-Params.marge)/2+Params.MUR;
		
		float rapportHeight=(float)(Params.screenHeight-Params.marge)/(cLongueur*Params.PIX+Params.MUR);
		float rapportWidth=(float)(Params.screenWidth-Params.marge)/(cLargeur*Params.PIX+Params.MUR);
		
		// The smaller ratio fits the whole maze. With a 480-pixel-high screen, no margin and 11
		// rows of 40 plus a 4-pixel wall, this gives 480/444 ≈ 1.08.
		float zoom = (rapportHeight<rapportWidth)?rapportHeight:rapportWidth;
		zoomOutMax = zoom;
	}
	private String getModeText(){
		
		// Any mode other than "Monster" or "Blind" is shown as normal.
		return (mode.equals("Monster"))?getString(R.string.minotaur):(mode.equals("Blind"))?getString(R.string.blind):getString(R.string.normal);
	}
}
