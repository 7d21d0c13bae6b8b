package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

/** Issue 7 (pause, back key, camera): the back key as handled or not, the zoom button, levels and finger gestures. */
public abstract class Issue7 extends GameTest {

	/** Presses the back key through the activity; true if it was handled. */
	protected boolean press() {
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Override
	protected void back() {
		assertEquals(true, press());
		tick(1);
	}

	protected Button zoomButton() {
		return get(main, "toggleZoom");
	}

	/** Campaign, then that mode (5 normal, 6 blind), and waits for the level. */
	protected void play(int mode) throws InterruptedException {
		tapItem(2);
		tapItem(mode);
		awaitLoad();
	}

	/** A touch at that scene point, on the screen where the camera shows it. */
	protected void touchScene(int action, float x, float y) {
		float[] p = main.mZoomCamera.getCameraCoordinatesFromSceneCoordinates(x, y);
		touch(action, p[0], p[1]);
	}

	/** Drags the ball with one finger along the maze's path to the exit, cell by cell from the one it is in, at most that many cells. */
	protected void drag(int cells) {
		Maze maze = maze();
		float[] b = ball().getSceneCenterCoordinates();
		touchScene(MotionEvent.ACTION_DOWN, b[0], b[1]);
		MouseJoint joint = get(main, "mMouseJointActive");
		Body body = get(main, "bodyBille");
		float ox = 0, oy = 0, x = b[0], y = b[1];
		for (int c = maze.in, i = 0; i < cells && c != maze.out; i++) {
			// on from the cell the ball is in: a ball swung into a side cell is brought back
			c = ballCell() == maze.out ? maze.out : route(maze, ballCell(), maze.out, -1).get(0);
			x = maze.cell_x(c) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			y = maze.cell_y(c) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			for (int t = 0; t < 125 && get(main, "mMouseJointActive") == joint; t++) {
				// The grabbed point is off the centre and turns as the ball rolls: the finger keeps it that far from the cell's centre.
				ox = (joint.getAnchorB().x - body.getPosition().x) * 32;
				oy = (joint.getAnchorB().y - body.getPosition().y) * 32;
				touchScene(MotionEvent.ACTION_MOVE, x + ox, y + oy);
				tick(0.016);
				b = ball().getSceneCenterCoordinates();
				if (Math.hypot(b[0] - x, b[1] - y) < Params.PIX / 4f)
					break;
			}
		}
		touchScene(MotionEvent.ACTION_UP, x + ox, y + oy);
	}

	/** A two-finger pinch across the middle of the surface, the fingers from that distance apart to that one (surface pixels). */
	protected void pinch(float from, float to) {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		fingers(MotionEvent.ACTION_DOWN, -from / 2);
		fingers(MotionEvent.ACTION_POINTER_DOWN | second, -from / 2, from / 2);
		fingers(MotionEvent.ACTION_MOVE, -to / 2, to / 2);
		fingers(MotionEvent.ACTION_POINTER_UP | second, -to / 2, to / 2);
		fingers(MotionEvent.ACTION_UP, -to / 2);
		tick(0.5);
	}

	private void fingers(int action, float... dx) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dx.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dx.length];
		for (int i = 0; i < dx.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = surfaceView().getWidth() / 2f + dx[i];
			coords[i].y = surfaceView().getHeight() / 2f;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, dx.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		surfaceView().dispatchTouchEvent(event);
		event.recycle();
	}
}
