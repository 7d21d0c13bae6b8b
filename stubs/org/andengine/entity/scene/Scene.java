/* Plain stand-in for the AndEngine engine (no rendering): the root entity the engine updates and hands touches to; holds a background, a child scene, posted runnables, touch areas and a touch listener. */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

	private final List<Runnable> mRunnables = Collections.synchronizedList(new ArrayList<Runnable>());
	private final List<ITouchArea> mTouchAreas = Collections.synchronizedList(new ArrayList<ITouchArea>());

	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	private SpriteBackground mBackground;

	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private ITouchArea mBoundTouchArea;

	// ===========================================================
	// Background
	// ===========================================================

	public SpriteBackground getBackground() {
		return this.mBackground;
	}

	public void setBackground(final SpriteBackground pBackground) {
		this.mBackground = pBackground;
	}

	/** Nothing draws, so the flag is not kept. */
	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	// ===========================================================
	// Child scene
	// ===========================================================

	/** pModalDraw is kept for the callers, nothing draws; pModalUpdate: this scene's own update pauses while the child is shown; pModalTouch: touches stop at the child. */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void setChildSceneModal(final Scene pChildScene) {
		this.setChildScene(pChildScene, true, true, true);
	}

	public void clearChildScene() {
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			childScene.mParentScene = null;
			this.mChildScene = null;
		}
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	/** Returns to the parent scene: the parent drops this child scene. */
	public void back() {
		final Scene parentScene = this.mParentScene;
		if (parentScene != null) {
			parentScene.clearChildScene();
		}
	}

	/** Clears the child scene. */
	@Override
	public void reset() {
		super.reset();
		this.clearChildScene();
	}

	// ===========================================================
	// Update
	// ===========================================================

	/** Runs on this scene's next update, on the engine's (main) thread. */
	public void postRunnable(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	/** Posted runnables first, then (unless a child scene pauses it) the entity update, then the child scene. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables;
		synchronized (this.mRunnables) {
			runnables = new ArrayList<Runnable>(this.mRunnables);
			this.mRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			super.onUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	// ===========================================================
	// Touch
	// ===========================================================

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** When on, the touch area that took an ACTION_DOWN gets the rest of that gesture, wherever it goes. */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
		this.mBoundTouchArea = null;
	}

	/**
	 * A touch from the engine, in scene coordinates. The child scene takes it first (and keeps it
	 * if it is modal for touches); then the touch areas containing the point, visible or not, last
	 * registered first; then the scene touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || this.mChildSceneModalTouch)) {
			return true;
		}
		final TouchEvent touchEvent = this.convertSceneTouchEvent(pSceneTouchEvent);
		final float x = touchEvent.getX();
		final float y = touchEvent.getY();

		final ITouchArea boundTouchArea = this.mBoundTouchArea;
		if (boundTouchArea != null && !touchEvent.isActionDown()) {
			if (touchEvent.isActionUp() || touchEvent.isActionCancel()) {
				this.mBoundTouchArea = null;
			}
			final float[] local = boundTouchArea.convertSceneToLocalCoordinates(x, y);
			if (this.onAreaTouched(touchEvent, boundTouchArea, local[0], local[1])) {
				return true;
			}
		}

		final List<ITouchArea> touchAreas = new ArrayList<ITouchArea>(this.mTouchAreas);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea touchArea = touchAreas.get(i);
			if (touchArea.contains(x, y)) {
				final float[] local = touchArea.convertSceneToLocalCoordinates(x, y);
				if (this.onAreaTouched(touchEvent, touchArea, local[0], local[1])) {
					if (this.mTouchAreaBindingOnActionDownEnabled && touchEvent.isActionDown()) {
						this.mBoundTouchArea = touchArea;
					}
					return true;
				}
			}
		}

		final IOnSceneTouchListener listener = this.mOnSceneTouchListener;
		return listener != null && listener.onSceneTouchEvent(this, touchEvent);
	}

	/** The engine's scene coordinates as this scene sees them; the same here, camera pixels in a CameraScene. */
	protected TouchEvent convertSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		return pSceneTouchEvent;
	}

	/** Hands the touch to the area itself; a MenuScene handles its items instead. */
	protected boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return pTouchArea.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
}
