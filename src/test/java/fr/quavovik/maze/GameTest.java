package fr.quavovik.maze;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import fr.quavovik.maze.sounds.PlayList;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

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

	/** Starts Main and lets the engine run one second. */
	protected Main launch() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		engine = main.getEngine();
		tick(1);
		return main;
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
		float[] centre = ((IAreaShape) item(id)).getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		touch(MotionEvent.ACTION_UP, centre[0], centre[1]);
		tick(1);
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

	protected View surfaceView() {
		return get(main, "mRenderSurfaceView");
	}

	/** The back key, through the activity, then a second of the engine. */
	protected void back() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tick(1);
	}

	protected Sprite ball() {
		return get(main, "bille");
	}

	/** The cells from the entrance (last cell) to the exit (cell 0), breadth first through the open sides. */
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
