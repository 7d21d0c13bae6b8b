package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import fr.quavovik.maze.sounds.PlayList;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs Main as the device would: the activity built by Robolectric, the engine ticked by
 * Robolectric's clock, touches sent to the engine's surface view. Statics outlive an activity in
 * one JVM (a device ends the process), so they are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class GameTest {

	protected Main main;
	protected Engine engine;
	protected ActivityController<Main> controller;

	@Before
	public void describeMusic() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	@After
	public void resetStatics() throws ReflectiveOperationException {
		Class<?>[] classes = { Params.class, Main.class, LoadLvlTask.class, PlayList.class };
		for (Class<?> c : classes)
			reset(c);
		for (String menu : new String[] { "Campaign", "Custom", "CustomLevel", "Game", "GameOver", "Main", "Options", "Quit", "Win" })
			reset(Class.forName("fr.quavovik.maze.menu.Menu" + menu));
		Field count = Main.class.getDeclaredField("countInterstitial");
		count.setAccessible(true);
		count.setInt(null, 1);
	}

	private static void reset(Class<?> c) throws IllegalAccessException {
		for (Field f : c.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) || Modifier.isFinal(m))
				continue;
			f.setAccessible(true);
			Class<?> t = f.getType();
			if (t == boolean.class)
				f.setBoolean(null, false);
			else if (t.isPrimitive())
				f.set(null, t == float.class ? (Object) 0f : t == long.class ? (Object) 0L : (Object) 0);
			else
				f.set(null, null);
		}
	}

	/** Starts Main as a new run and lets the engine run a second: the run before (if any) is paused and stopped, statics reset as in a new process. */
	protected void start() throws ReflectiveOperationException {
		if (controller != null) {
			controller.pause().stop();
			resetStatics();
		}
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		engine = main.getEngine();
		tick(1);
	}

	/** Main's saved preferences (getPreferences: the file named after the activity). */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Main", Context.MODE_PRIVATE);
	}

	protected static void addAccelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Tilts the device: one accelerometer reading through the SensorManager. */
	protected static void tilt(float x, float y) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, 9.8f }).setTimestamp(1).build());
	}

	/** The first view of that type in the activity's layout. */
	protected <T extends View> T view(Class<T> type) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (type.isInstance(layout.getChildAt(i)))
				return type.cast(layout.getChildAt(i));
		throw new AssertionError("no " + type.getSimpleName() + " in the layout");
	}

	/** The dialog of this run's Main showing now and holding that view (R.id...; android.R.id.button1 for an alert), or null. */
	protected Dialog showing(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.getOwnerActivity() == main && d.isShowing() && d.findViewById(viewId) != null)
				return d;
		return null;
	}

	/** Clicks that view of that dialog, then lets the looper run. */
	protected void click(Dialog d, int viewId) {
		d.findViewById(viewId).performClick();
		tick(0.1);
	}

	protected Button zoomButton() {
		return get(main, "toggleZoom");
	}

	/** Lets Robolectric's clock, and so the engine, run that many seconds. */
	protected void tick(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Waits for the running level load, the engine ticking meanwhile, then lets it run a second. */
	protected void awaitLoad() throws InterruptedException {
		long end = System.currentTimeMillis() + 120000;
		while (LoadLvlTask.instance.getStatus() != AsyncTask.Status.FINISHED) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the level load did not end");
			tick(0.016);
			Thread.sleep(2);
		}
		tick(1);
	}

	/** Campaign, then that mode (5 normal, 27 minotaur, 6 blind), and waits for the level. */
	protected void play(int mode) throws InterruptedException {
		tapItem(2);
		tapItem(mode);
		awaitLoad();
	}

	/** The menu item with that id in the engine's scene or the child scene showing on it. */
	protected IMenuItem item(int id) {
		for (Scene scene = engine.getScene(); scene != null; scene = scene.getChildScene())
			for (int i = 0; i < scene.getChildCount(); i++) {
				IEntity child = scene.getChildByIndex(i);
				if (child instanceof IMenuItem && ((IMenuItem) child).getID() == id)
					return (IMenuItem) child;
			}
		throw new AssertionError("no menu item " + id + " showing");
	}

	/** Taps the menu item with that id where it shows, then lets the engine run a second. */
	protected void tapItem(int id) {
		touchItem(id);
		tick(1);
	}

	/** Taps the menu item with that id where it shows, the engine not run yet. */
	protected void touchItem(int id) {
		float[] centre = item(id).getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		touch(MotionEvent.ACTION_UP, centre[0], centre[1]);
	}

	/** Sends a touch at these screen (camera) pixels to the engine's surface view. */
	protected void touch(int action, float x, float y) {
		View surface = surfaceView();
		float sx = x * surface.getWidth() / engine.getCamera().getWidth();
		float sy = y * surface.getHeight() / engine.getCamera().getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A touch at that scene point, on the screen where the camera shows it. */
	protected void touchScene(int action, float x, float y) {
		float[] p = main.mZoomCamera.getCameraCoordinatesFromSceneCoordinates(x, y);
		touch(action, p[0], p[1]);
	}

	protected View surfaceView() {
		return get(main, "mRenderSurfaceView");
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

	/** Presses the back key through the activity; true if it was handled. */
	protected boolean press() {
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The back key, handled, then a second of the engine. */
	protected void back() {
		assertTrue(press());
		tick(1);
	}

	protected Sprite ball() {
		return get(main, "bille");
	}

	interface Check {
		void run() throws Exception;
	}

	/**
	 * A finger put on the ball drags it through the middle of each of these cells in turn, the ball
	 * coming to rest in each (brought back first if it swung into a side cell), where eachCell
	 * checks what it must; then the finger lifts. A win or a new ball (after a teleport or a bump)
	 * ends the drag.
	 */
	protected void drag(List<Integer> cells, Check eachCell) throws Exception {
		Maze maze = maze();
		Sprite dragged = ball();
		float[] c = dragged.getSceneCenterCoordinates(), finger = c.clone();
		touchScene(MotionEvent.ACTION_DOWN, c[0], c[1]);
		List<Integer> way = new ArrayList<>(cells);
		for (int k = 0; k < way.size(); k++) {
			int cell = way.get(k);
			float x = maze.cell_x(cell) * Params.PIX + (Params.PIX + Params.MUR) / 2f, y = maze.cell_y(cell) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			for (int i = 0; i < 250 && !Params.won && ball() == dragged && get(main, "mMouseJointActive") != null; i++) {
				// The finger slides to the cell's centre, 3 px a frame, so that the ball does not swing past it into a side cell.
				finger[0] += Math.max(-3, Math.min(3, x - finger[0]));
				finger[1] += Math.max(-3, Math.min(3, y - finger[1]));
				// The grabbed point is off the centre and turns as the ball rolls: the finger stays that far off its point on the way.
				MouseJoint joint = get(main, "mMouseJointActive");
				Vector2 centre = ((Body) get(main, "bodyBille")).getPosition();
				touchScene(MotionEvent.ACTION_MOVE, finger[0] + (joint.getAnchorB().x - centre.x) * 32, finger[1] + (joint.getAnchorB().y - centre.y) * 32);
				tick(0.016);
				c = ball().getSceneCenterCoordinates();
				if (Math.hypot(c[0] - x, c[1] - y) < 4 && ((Body) get(main, "bodyBille")).getLinearVelocity().len() * 32 < 30)
					break;
			}
			if (Params.won || ball() != dragged)
				break;
			eachCell.run();
			if (ballCell() != cell && way.size() < cells.size() + 30)
				way.addAll(k + 1, route(maze, ballCell(), cell, -1));
		}
		c = ball().getSceneCenterCoordinates();
		touchScene(MotionEvent.ACTION_UP, c[0], c[1]);
	}

	/** The cells after the entrance (last cell) up to the exit (cell 0), breadth first through the open sides; the entrance itself is left out. */
	static List<Integer> path(Maze maze) {
		return route(maze, maze.in, maze.out, -1);
	}

	/** The cells after 'from' up to 'to', breadth first through the open sides, never through 'avoid'; null if there is no such way. */
	static List<Integer> route(Maze maze, int from, int to, int avoid) {
		int[] prev = new int[maze.array.length];
		Arrays.fill(prev, -1);
		prev[from] = from;
		ArrayDeque<Integer> queue = new ArrayDeque<>(List.of(from));
		int[] sides = { Maze.CELL_N, Maze.CELL_W, Maze.CELL_S, Maze.CELL_E };
		int[] steps = { -maze.m, -1, maze.m, 1 };
		while (!queue.isEmpty()) {
			int c = queue.poll();
			for (int d = 0; d < 4; d++)
				if ((maze.array[c] & sides[d]) != 0 && prev[c + steps[d]] < 0 && c + steps[d] != avoid) {
					prev[c + steps[d]] = c;
					queue.add(c + steps[d]);
				}
		}
		if (prev[to] < 0)
			return null;
		List<Integer> path = new ArrayList<>();
		for (int c = to; c != from; c = prev[c])
			path.add(0, c);
		return path;
	}

	/** A finger put on the ball takes it (the mouse joint is made), then lifts. */
	protected void assertFingerTakesBall() {
		float[] c = ball().getSceneCenterCoordinates();
		touchScene(MotionEvent.ACTION_DOWN, c[0], c[1]);
		assertNotNull("the finger takes the ball", get(main, "mMouseJointActive"));
		touchScene(MotionEvent.ACTION_UP, c[0], c[1]);
	}

	/** The static bodies besides the ground stand exactly for the walls of the cells round that index (+-1, +-width, +-width+-1). */
	protected void assertWallsRound(int index) {
		CasePhysique[] cases = get(main, "cases");
		int m = maze().m;
		List<String> expected = new ArrayList<>(), actual = new ArrayList<>();
		for (int dy = -1; dy <= 1; dy++)
			for (int dx = -1; dx <= 1; dx++) {
				int c = index + dy * m + dx;
				if (c >= 0 && c < cases.length)
					for (Rectangle wall : cases[c].murs)
						expected.add(Math.round(wall.getSceneCenterCoordinates()[0]) + "," + Math.round(wall.getSceneCenterCoordinates()[1]));
			}
		for (Iterator<Body> bodies = ((PhysicsWorld) get(main, "mPhysicsWorld")).getBodies(); bodies.hasNext();) {
			Body body = bodies.next();
			if (body.getType() == BodyDef.BodyType.StaticBody && body != get(main, "mGroundBody"))
				actual.add(Math.round(body.getPosition().x * 32) + "," + Math.round(body.getPosition().y * 32));
		}
		Collections.sort(expected);
		Collections.sort(actual);
		assertEquals("walls round cell " + index, expected, actual);
	}

	/** The cell the ball's centre is in. */
	protected int ballCell() {
		float[] c = ball().getSceneCenterCoordinates();
		return (int) (c[1] / Params.PIX) * maze().m + (int) (c[0] / Params.PIX);
	}

	/** The maze of the level (a static of Main). */
	protected static Maze maze() {
		return get(Main.class, "maze");
	}

	/** A field's value, private or not, looked up through the superclasses; static when owner is a class. */
	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		boolean isStatic = owner instanceof Class;
		try {
			for (Class<?> c = isStatic ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return (T) f.get(isStatic ? null : owner);
					}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no field " + name);
	}
}
