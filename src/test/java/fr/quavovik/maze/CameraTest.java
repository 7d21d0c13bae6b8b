package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.andengine.engine.camera.ZoomCamera;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

public class CameraTest extends Issue7 {

	private void assertCamera(float zoom, float x, float y) {
		ZoomCamera camera = main.mZoomCamera;
		assertEquals("zoom", zoom, camera.getZoomFactor(), 1e-4);
		assertEquals("centre x", x, camera.getCenterX(), 0.5);
		assertEquals("centre y", y, camera.getCenterY(), 0.5);
	}

	/**
	 * J12 in tilt mode: the zoom button switches between the whole maze and zoom 1 on the ball,
	 * held inside the maze's edges; a one-finger scroll moves the camera, not out of the maze, and
	 * 2.5 s after it the camera follows the ball again; a pinch zooms between the overview and 1.
	 */
	@Test
	public void zoomButtonScrollAndPinch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		app.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putBoolean("cfinger", false).commit();
		launch();
		play(5);
		Maze maze = get(main, "maze");
		float out = main.zoomOutMax, midX = (maze.m * Params.PIX + Params.MUR) / 2, midY = (maze.n * Params.PIX + Params.MUR) / 2;
		assertCamera(out, midX, midY);

		// the ball starts in the bottom right cell: the centre stops at the maze's edges
		zoomButton().performClick();
		tick(0.5);
		assertCamera(1, Params.centerXmax, Params.centerYmax);

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		for (int x = 150; x <= 400; x += 50)
			touch(MotionEvent.ACTION_MOVE, x, 100);
		touch(MotionEvent.ACTION_UP, 400, 100);
		float scrolled = Params.centerXmax - 150;
		assertEquals(true, scrolled - 50 < Params.centerXmin);
		tick(2);
		assertCamera(1, scrolled, Params.centerYmax);
		tick(1);
		assertCamera(1, Params.centerXmax, Params.centerYmax);

		zoomButton().performClick();
		tick(0.5);
		assertCamera(out, midX, midY);

		pinch(60, 120);
		assertCamera(1, Params.centerXmax, Params.centerYmax);
		pinch(200, 50);
		assertCamera(out, midX, midY);
	}

	/** J12: zoomed in, the camera follows the ball as a finger rolls it from the entrance (bottom right) to the exit (top left). */
	@Test
	public void cameraFollowsTheBall() throws Exception {
		launch();
		play(5);
		zoomButton().performClick();
		tick(0.5);
		assertCamera(1, Params.centerXmax, Params.centerYmax);
		drag(Integer.MAX_VALUE);
		assertCamera(1, Params.centerXmin, Params.centerYmin);
	}
}
