package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.andengine.engine.camera.ZoomCamera;
import org.junit.Test;

public class CameraTest extends GameTest {

	private void assertCamera(float zoom, float x, float y) {
		ZoomCamera camera = main.mZoomCamera;
		assertEquals("zoom", zoom, camera.getZoomFactor(), 1e-4);
		assertEquals("centre x", x, camera.getCenterX(), 0.5);
		assertEquals("centre y", y, camera.getCenterY(), 0.5);
	}

	/**
	 * In tilt mode the zoom button switches between the whole maze and zoom 1 on the ball,
	 * held inside the maze's edges; a one-finger scroll moves the camera, not out of the maze, and
	 * 2.5 s after it the camera follows the ball again; a pinch zooms between the overview and 1.
	 */
	@Test
	public void zoomButtonScrollAndPinch() throws Exception {
		addAccelerometer();
		prefs().edit().putBoolean("cfinger", false).commit();
		start();
		play(5);
		Maze maze = maze();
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

	/** Zoomed in, the camera follows the ball as a finger rolls it from the entrance (bottom right) to the exit (top left). */
	@Test
	public void cameraFollowsTheBall() throws Exception {
		start();
		play(5);
		zoomButton().performClick();
		tick(0.5);
		assertCamera(1, Params.centerXmax, Params.centerYmax);
		drag(path(maze()), () -> {});
		assertCamera(1, Params.centerXmin, Params.centerYmin);
	}
}
