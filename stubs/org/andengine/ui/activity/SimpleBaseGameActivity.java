/* Plain stand-in for the AndEngine engine (no rendering): the game activity. onCreate makes the engine from the game's options, goes full screen and lets the game set its content view; the first resume creates resources, scene and game; every resume starts the engine (onResumeGame), every pause stops it (onPauseGame). */
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class SimpleBaseGameActivity extends Activity {

	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	private boolean mGameCreated;
	private SensorEventListener mAccelerationSensorListener;

	// ===========================================================
	// What the game provides
	// ===========================================================

	public abstract EngineOptions onCreateEngineOptions();

	public abstract void onCreateResources();

	public abstract Scene onCreateScene();

	/** Called once, after the first onCreateScene. */
	public void onGameCreated() {
	}

	/** Called on every resume: starts the engine's ticks. */
	public void onResumeGame() {
		this.mEngine.start();
	}

	/** Called on every pause: stops the engine's ticks. */
	public void onPauseGame() {
		this.mEngine.stop();
	}

	// ===========================================================
	// Lifecycle
	// ===========================================================

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		final EngineOptions engineOptions = this.onCreateEngineOptions();
		this.mEngine = new Engine(engineOptions);
		if (engineOptions.isFullscreen()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.onSetContentView();
	}

	/** The default layout: the surface view alone, filling the window. */
	protected void onSetContentView() {
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		this.setContentView(this.mRenderSurfaceView, createSurfaceViewLayoutParams());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!this.mGameCreated) {
			this.onCreateResources();
			this.mEngine.setScene(this.onCreateScene());
			this.mGameCreated = true;
			this.onGameCreated();
		}
		this.onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseGame();
	}

	/** Fills the parent, centred. */
	public static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	// ===========================================================
	// Engine parts
	// ===========================================================

	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public MusicManager getMusicManager() {
		return this.mEngine.getMusicManager();
	}

	// ===========================================================
	// Accelerometer
	// ===========================================================

	/** Registers an accelerometer listener handing each reading to pAccelerationListener; false if the device has no accelerometer. */
	public boolean enableAccelerationSensor(final IAccelerationListener pAccelerationListener) {
		this.disableAccelerationSensor();
		final SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null) {
			return false;
		}
		this.mAccelerationSensorListener = new SensorEventListener() {
			private AccelerationData mAccelerationData = new AccelerationData(0, 0);

			@Override
			public void onSensorChanged(final SensorEvent pEvent) {
				this.mAccelerationData = new AccelerationData(pEvent.values[0], pEvent.values[1]);
				pAccelerationListener.onAccelerationChanged(this.mAccelerationData);
			}

			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
				pAccelerationListener.onAccelerationAccuracyChanged(this.mAccelerationData);
			}
		};
		return sensorManager.registerListener(this.mAccelerationSensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	/** Unregisters the accelerometer listener; false if there was none. */
	public boolean disableAccelerationSensor() {
		if (this.mAccelerationSensorListener == null) {
			return false;
		}
		final SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this.mAccelerationSensorListener);
		this.mAccelerationSensorListener = null;
		return true;
	}
}
