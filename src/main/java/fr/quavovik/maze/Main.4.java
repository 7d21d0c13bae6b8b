package fr.quavovik.maze;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import java.util.ArrayList;
import java.util.Random;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class Main extends SimpleBaseGameActivity implements IAccelerationListener, IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener, MenuScene.IOnMenuItemClickListener, View.OnClickListener, PinchZoomDetector.IPinchZoomDetectorListener, OnNullBitmapListener, OnOutOfMemoryListener
{
	/**
	 * AndEngine order is density, elasticity, friction. One definition is shared by every wall
	 * body.
	 */
	final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.2f, 0.1f);
	private boolean pinchZooming;
	public ITextureRegion murTexture1;
	public ITextureRegion murTexture2;
	public ITextureRegion murTexture3;
	
	// Index of the grid cell under the centre of the ball, clamped to the grid.
	private int indexBille(){
		// The cast applies to the whole sum before the division, so this is the row (centre y /
		// PIX) times the row width plus the column (centre x / PIX). For example, with PIX 32,
		// cLargeur 10 and the centre at (100, 70), that gives row 2 and column 3, so index 23.
		int index =  (int)(bille.getY() + bille.getHeightScaled()*0.5f) / Params.PIX * cLargeur + (int)(bille.getX() + bille.getWidthScaled() * 0.5f) / Params.PIX;
		
		// Only the flat index is clamped, to 0 .. cLargeur*cLongueur-1. Row and column are not
		// clamped separately.
		if (index < 0)
			index = 0;
		else if (index >= cLargeur * cLongueur)
			index = cLargeur * cLongueur - 1;
		
		// indexPrecedent is only read here, not updated. The caller decides when the previous
		// index moves on.
		indexChanged = (index != indexPrecedent);
		return index;
	}
	// Speed lost since the previous call; losses below 2 count as 0.
	private int ballTouchWall(){
		float actualVelocity = bodyBille.getLinearVelocity().len();
		// velocity holds the speed from the previous call. Speeding up gives a negative value,
		// which the next test turns into 0. For example, going from 10.0 to 6.5 gives (int)3.5 =
		// 3.
		int intensity = (int)(velocity - actualVelocity);
		
		if (intensity < 2)
			intensity = 0;
		
		velocity = actualVelocity;
		
		return intensity;
	}
	/**
	 * Creates static bodies for the walls of a cell and its eight neighbours. bodies[i] is kept
	 * parallel to murs.get(i). Entries are overwritten without being destroyed, so the previous
	 * set must be removed by delMurs first, or those bodies stay in the world with no reference.
	 */
	private void addMurs(int index){
		if (cases == null  || index >= cases.length)
			return;
		
		int i;
		
		for (i = 0; i < cases[index].murs.size(); i++){
			cases[index].bodies[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, cases[index].murs.get(i), BodyDef.BodyType.StaticBody, wallFixtureDef);
		}
		
		// Neighbour bounds are tested on the flat index only. delMurs uses the same nine tests so
		// that it destroys exactly the bodies created here.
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
	 * Same body set as addMurs, but only the centre cell also gets sprites. They are remembered in
	 * blindWalls so delMursVisibles can detach them.
	 */
	private void addMursVisibles(int index){
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		Rectangle murRect;
		Sprite mur;
		Random rand= new Random();
		int i;
		
		for (i = 0; i < cases[index].murs.size(); i++){
			murRect = cases[index].murs.get(i);
			
			// A taller-than-wide rectangle is a vertical wall. It is flipped roughly 180 or 360
			// degrees, plus or minus 10, about its own centre, so it stays over the rectangle.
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
				// Scaling from the top-left corner keeps the sprite anchored at the rectangle's
				// position.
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
				
				// Horizontal walls turn about 90 or 270 degrees around the top-left corner. The
				// shift by the scaled height or width moves the turned sprite back over the
				// rectangle.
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
	 * Works on indexPrecedent, so it must run before that field takes the new cell index, and only
	 * after addMurs filled the same cells.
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
	 * Undoes addMursVisibles for indexPrecedent. It also detaches that cell's wall rectangles from
	 * the scene.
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
	private Line line;
	private Sprite bille;
	private Body bodyBille;
	private boolean indexChanged;
	private int indexPrecedent;
	private float velocity;
	private boolean bump;
	private ArrayList<Sprite> blindWalls;
	private int cLongueur;
	private int cLargeur;
	private PhysicsWorld mPhysicsWorld;
	public Scene mScene;
	private CasePhysique[] cases;
	private MouseJoint mMouseJointActive;
	private PinchZoomDetector mPinchZoomDetector;
	private SurfaceScrollDetector mScrollDetector;
	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		
		// The pinch detector sees every event first. While a pinch is in progress, scrolling is
		// switched off and the ball ignores the touch.
		mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
		
		if (mPinchZoomDetector.isZooming())
			mScrollDetector.setEnabled(false);
			
		else if (Params.controlFinger){
			// Touch steering is blocked after a win and while bump or pinchZooming is set.
			if (!pinchZooming && !Params.won && !bump){
				
				if (pSceneTouchEvent.isActionDown())
				{
					if (mMouseJointActive == null){
						if (Params.vibre) {
							try{
							// Vibration failures are only logged, so a missing vibrator cannot
							// stop the joint from being created.
							mEngine.vibrate(100);
							}catch (NullPointerException e){
								e.printStackTrace();
							}
						}
						// Touch coordinates are in pixels. Physics uses 32 pixels per metre, so
						// they are divided by 32 here and multiplied back for the line.
						this.mMouseJointActive = createMouseJoint(this.bille, pSceneTouchEvent.getX() / 32.0f, pSceneTouchEvent.getY() / 32.0f);
					}
					
	
					final Vector2 vec = Vector2Pool.obtain(pSceneTouchEvent.getX() / 32.0f, pSceneTouchEvent.getY() / 32.0f);
					mMouseJointActive.setTarget(vec);
					// Only the line's first point follows the finger. The second point keeps its
					// current value.
					line.setPosition(vec.x*32.0f, vec.y*32.0f, line.getX2(), line.getY2());
					line.setVisible(true);
					// The pooled vector goes back to the pool once the joint target and the line
					// have been set from it.
					Vector2Pool.recycle(vec);
					
				}
				else if(pSceneTouchEvent.isActionMove()){
					if (this.mMouseJointActive != null){
						final Vector2 vec = Vector2Pool.obtain(pSceneTouchEvent.getX() / 32.0f, pSceneTouchEvent.getY() / 32.0f);
						mMouseJointActive.setTarget(vec);
						line.setPosition(vec.x*32.0f, vec.y*32.0f, line.getX2(), line.getY2());
						Vector2Pool.recycle(vec);
					}
				}
				else if (pSceneTouchEvent.isActionUp()){
					if (this.mMouseJointActive != null)	{
						// Destroy every joint, fetching the joint list anew each time
						while(mPhysicsWorld.getJoints().hasNext()) {
							mPhysicsWorld.destroyJoint((Joint) mPhysicsWorld.getJoints().next());
						}
						
						this.mMouseJointActive = null;
					}
					line.setVisible(false);
				}
			}
		
		}else{
			// Scrolling is enabled again on each press, because a pinch turns it off.
			if (!Params.controlFinger && !pinchZooming && !Params.won && !bump){
				if (pSceneTouchEvent.isActionDown())
					mScrollDetector.setEnabled(true);

				mScrollDetector.onTouchEvent(pSceneTouchEvent);
			}

		}
		


		// The event is always reported as handled.
		return true;
	}
}
