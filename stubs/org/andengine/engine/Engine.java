/* Plain stand-in for the AndEngine engine (no rendering): ticks on the main Looper (about every 16 ms while started, elapsed time from SystemClock.uptimeMillis), each tick loading queued textures, then running its update handlers, the scene and the camera (its HUD); it turns the surface view's touches into scene touches. */
package org.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {

	private static final long TICK_MILLIS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final List<IUpdateHandler> mUpdateHandlers = Collections.synchronizedList(new ArrayList<IUpdateHandler>());

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			Engine.this.tick();
		}
	};
	private boolean mRunning;
	private long mLastTickMillis;

	private Scene mScene;
	private Vibrator mVibrator;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** Unregistering null or a handler that is not registered does nothing and returns false. */
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	// ===========================================================
	// Ticking
	// ===========================================================

	/** Starts ticking: the first tick is posted at once, the next ones every 16 ms. */
	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.post(this.mTick);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	private void tick() {
		if (!this.mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTickMillis) / 1000f;
		this.mLastTickMillis = now;
		this.onUpdate(secondsElapsed);
		if (this.mRunning) {
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	/** One frame: queued textures load, then the engine's update handlers (a handler may unregister itself), the scene, the camera. */
	public void onUpdate(final float pSecondsElapsed) {
		this.mTextureManager.updateTextures();
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		final Scene scene = this.mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	// ===========================================================
	// Touch
	// ===========================================================

	/**
	 * The surface view's touch: its pixels are mapped onto the camera (view size to camera size,
	 * the camera's size if the view has none yet), then into the scene through the camera's centre
	 * and zoom. A second finger down or up is a down or up of that pointer.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Scene scene = this.mScene;
		if (scene == null) {
			return false;
		}
		final int pointerIndex = pMotionEvent.getActionIndex();
		final float viewWidth = pView.getWidth() > 0 ? pView.getWidth() : this.mCamera.getWidth();
		final float viewHeight = pView.getHeight() > 0 ? pView.getHeight() : this.mCamera.getHeight();
		final float cameraX = pMotionEvent.getX(pointerIndex) * this.mCamera.getWidth() / viewWidth;
		final float cameraY = pMotionEvent.getY(pointerIndex) * this.mCamera.getHeight() / viewHeight;
		final float[] scenePoint = this.mCamera.getSceneCoordinatesFromCameraCoordinates(cameraX, cameraY);

		final int action;
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				action = TouchEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action = TouchEvent.ACTION_UP;
				break;
			case MotionEvent.ACTION_MOVE:
				action = TouchEvent.ACTION_MOVE;
				break;
			default:
				action = TouchEvent.ACTION_CANCEL;
				break;
		}
		scene.onSceneTouchEvent(new TouchEvent(scenePoint[0], scenePoint[1], action, pMotionEvent.getPointerId(pointerIndex), pMotionEvent));
		return true;
	}

	// ===========================================================
	// Vibrator
	// ===========================================================

	public void enableVibrator(final Context pContext) {
		this.mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** Throws a NullPointerException if enableVibrator was not called (the game catches it). */
	@SuppressWarnings("deprecation")
	public void vibrate(final long pMilliseconds) {
		this.mVibrator.vibrate(pMilliseconds);
	}
}
