package fr.quavovik.maze;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.BitmapFactory;
import android.hardware.*;
import android.os.*;
import android.view.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.*;

import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.*;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Test;
import org.robolectric.shadows.*;

/** A normal campaign level from the campaign menu to the win menu (J2, J3, J4) and its bookkeeping. */
public class CampaignTest extends GameTest {

	/** J2: campaign shows normal, minotaur, blind top to bottom; the back key returns to the main menu. */
	@Test
	public void campaignMenuAndBack() {
		launch();
		tapItem(2);
		assertSame(MenuCampaign.i(), MenuMain.i().getChildScene());
		assertTrue(item(5).getY() < item(27).getY() && item(27).getY() < item(6).getY());
		assertEquals(3, MenuCampaign.i().getChildCount());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tick(1);
		assertNull(MenuMain.i().getChildScene());
		assertEquals(0, Params.ECR);
		item(2);
	}

	/**
	 * J3: normal loads level 1 behind a loading scene (text, rising percentage, the maze bitmap cut
	 * in 8), the ball starts at the entrance with the walls round it physical, and a finger drag
	 * along the way to cell 0 wins: records saved, win menu with the times, zoom button hidden.
	 */
	@Test
	public void normalLevelWonWithFinger() throws Exception {
		launch();
		tapItem(2);
		tapNoTick(5);
		assertSame(main.mSceneLoading, engine.getScene());
		List<String> loading = texts(main.mSceneLoading);
		List<Integer> seen = new ArrayList<>();
		while (LoadLvlTask.instance.getStatus() != AsyncTask.Status.FINISHED) {
			Text progress = (Text) get(main, "txtProgress");
			int p = progress == null ? -1 : Integer.parseInt(progress.getText().toString().replace("%", ""));
			if (p >= 0 && (seen.isEmpty() || p != seen.get(seen.size() - 1)))
				seen.add(p);
			tick(0.016);
			Thread.sleep(2);
		}
		tick(1);
		System.out.println("J3 percentages " + seen);
		for (int i = 1; i < seen.size(); i++)
			assertTrue("percentages " + seen, seen.get(i) > seen.get(i - 1));
		assertTrue("percentages " + seen, seen.size() > 3 && seen.get(0) <= 5);

		Maze maze = maze();
		assertEquals(1, main.lvl);
		assertTrue(loading.contains("Loading level 1 (" + maze.m + "x" + maze.n + ")..."));
		assertSame(main.mScene, engine.getScene());
		File dir = new File(Utils.getExternalCacheDirPath(main), "maze");
		int[] whole = size(new File(dir, "maze.png"));
		assertArrayEquals(new int[] { maze.m * Params.PIX + Params.MUR, maze.n * Params.PIX + Params.MUR }, whole);
		int[][] tile = new int[8][];
		for (int i = 0; i < 8; i++) {
			tile[i] = size(new File(dir, "maze" + i + ".png"));
			Sprite sprite = (Sprite) main.mScene.getChildByIndex(i);
			assertEquals(tile[i][0], sprite.getWidth(), 0);
			assertEquals(whole[0], Math.max(whole[0], sprite.getX() + sprite.getWidth()), 0);
		}
		// the four columns span the width; the two rows span the height, sharing row yMax
		for (int row = 0; row < 8; row += 4)
			assertEquals(whole[0], tile[row][0] + tile[row + 1][0] + tile[row + 2][0] + tile[row + 3][0]);
		assertEquals(whole[1] + 1, tile[0][1] + tile[4][1]);

		Sprite ball = (Sprite) get(main, "bille");
		assertEquals(maze.array.length - 1, maze.in);
		assertEquals(maze.cell_x(maze.in) * Params.PIX + Params.MUR, ball.getX(), 0);
		assertEquals(maze.cell_y(maze.in) * Params.PIX + Params.MUR, ball.getY(), 0);
		Sprite exit = (Sprite) get(main, "arrivee");
		assertTrue(exit.hasParent() && maze.out == 0 && exit.getX() == Params.MUR && exit.getY() == Params.MUR);
		assertWallsRound(maze.in);

		float[] at = screen(ball.getSceneCenterCoordinates());
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		assertNotNull(get(main, "mMouseJointActive"));
		Line line = (Line) get(main, "line");
		assertTrue(line.isVisible());
		long start = System.currentTimeMillis();
		drive(ball, maze, () -> assertWallsRound((Integer) get(main, "indexPrecedent")));
		System.out.println("J3 drive: " + (System.currentTimeMillis() - start) + " ms");

		assertEquals(0, ball.getAlpha(), 0);
		assertFalse(line.isVisible());
		SharedPreferences prefs = main.getPreferences(Context.MODE_PRIVATE);
		assertEquals(2, prefs.getInt("lvlNormal", 0));
		long time = Params.timeElapsed;
		assertTrue(time > 0);
		assertEquals(time, prefs.getInt("lvlNormal1", 0));
		assertSame(MenuWin.i(), main.mScene.getChildScene());
		String shown = String.format("%d min %d,%d sec", time / 60000, time / 1000 % 60, time % 1000);
		assertEquals(Arrays.asList("level 1 cleared", shown, "best time:", shown), texts(MenuWin.i()));
		assertEquals(View.GONE, ((View) get(main, "toggleZoom")).getVisibility());
	}

	/** J3 with an accelerometer: a tilt sets the gravity, the ball rolls down the open way and a hard wall hit vibrates. */
	@Test
	public void tiltRollsBallIntoWall() throws Exception {
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		launch();
		assertFalse(Params.controlFinger);
		tapItem(2);
		tapItem(5);
		awaitLoad();
		Maze maze = maze();
		Sprite ball = (Sprite) get(main, "bille");
		float x = ball.getX(), y = ball.getY();
		boolean west = (maze.array[maze.in] & Maze.CELL_W) != 0;
		float[] tilt = west ? new float[] { -1, 0, 9 } : new float[] { 0, -1, 9 };
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(tilt).setTimestamp(1).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		World world = (World) get(get(main, "mPhysicsWorld"), "mWorld");
		assertEquals(new Vector2(tilt[0] * 12, tilt[1] * 12), world.getGravity());
		tick(3);

		// it rolled at least a cell the open way, stayed in its row or column, and stopped at a wall
		if (west)
			assertTrue(ball.getX() <= x - Params.PIX && Math.abs(ball.getY() - y) < 1);
		else
			assertTrue(ball.getY() <= y - Params.PIX && Math.abs(ball.getX() - x) < 1);
		assertTrue(ball.getX() >= Params.MUR - 1 && ball.getY() >= Params.MUR - 1);
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).getMilliseconds() >= 4);
	}

	// ===== helpers =====

	interface Check {
		void run() throws Exception;
	}

	/** Drags the held finger along the cell centres of the way from the entrance to cell 0, then waits for the win menu. */
	void drive(Sprite ball, Maze maze, Check eachCell) throws Exception {
		int[] from = new int[maze.array.length];
		Arrays.fill(from, -2);
		Deque<Integer> queue = new ArrayDeque<>(List.of(maze.in));
		from[maze.in] = -1;
		while (!queue.isEmpty()) {
			int c = queue.poll();
			for (int d = 0; d < 4; d++)
				if ((maze.array[c] & 1 << d) != 0 && from[maze.index_cell_at_dir(c, d)] == -2) {
					from[maze.index_cell_at_dir(c, d)] = c;
					queue.add(maze.index_cell_at_dir(c, d));
				}
		}
		List<Integer> way = new ArrayList<>();
		for (int c = maze.out; c != -1; c = from[c])
			way.add(0, c);
		float[] finger = ball.getSceneCenterCoordinates();
		for (int cell : way) {
			float cx = maze.cell_x(cell) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			float cy = maze.cell_y(cell) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			// a finger slides: four steps to the next centre, then it waits for the ball to settle there
			for (int step = 1; step <= 4; step++) {
				float[] at = screen(new float[] { finger[0] + (cx - finger[0]) * step / 4, finger[1] + (cy - finger[1]) * step / 4 });
				touch(MotionEvent.ACTION_MOVE, at[0], at[1]);
				tick(0.032);
			}
			finger = new float[] { cx, cy };
			Body body = (Body) get(main, "bodyBille");
			for (int i = 0; i < 100 && !Params.won; i++) {
				float[] c = ball.getSceneCenterCoordinates();
				if (Math.abs(c[0] - cx) < 8 && Math.abs(c[1] - cy) < 8 && body.getLinearVelocity().len() < 0.5f)
					break;
				tick(0.016);
			}
			if (Params.won)
				break;
			eachCell.run();
		}
		assertTrue("the ball reached the exit", Params.won);
		tick(1.5);
		assertEquals(6, Params.ECR);
	}

	/** The static bodies besides the ground are exactly the walls of the cells round that index. */
	void assertWallsRound(int index) throws Exception {
		Maze maze = maze();
		CasePhysique[] cases = (CasePhysique[]) get(main, "cases");
		List<String> expected = new ArrayList<>(), actual = new ArrayList<>();
		for (int dy = -1; dy <= 1; dy++)
			for (int dx = -1; dx <= 1; dx++) {
				int c = index + dy * maze.m + dx;
				if (c >= 0 && c < cases.length)
					for (Rectangle wall : cases[c].murs)
						expected.add(key(wall.getSceneCenterCoordinates()[0], wall.getSceneCenterCoordinates()[1]));
			}
		Iterator<Body> bodies = ((PhysicsWorld) get(main, "mPhysicsWorld")).getBodies();
		Body ground = (Body) get(main, "mGroundBody");
		while (bodies.hasNext()) {
			Body body = bodies.next();
			if (body.getType() == BodyDef.BodyType.StaticBody && body != ground)
				actual.add(key(body.getPosition().x * 32, body.getPosition().y * 32));
		}
		Collections.sort(expected);
		Collections.sort(actual);
		assertEquals("walls round cell " + index, expected, actual);
	}

	private static String key(float x, float y) {
		return Math.round(x) + "," + Math.round(y);
	}

	/** Taps a menu item without letting the engine run. */
	void tapNoTick(int id) {
		float[] c = ((org.andengine.entity.shape.IAreaShape) item(id)).getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(MotionEvent.ACTION_UP, c[0], c[1]);
	}

	float[] screen(float[] scene) {
		return engine.getCamera().getCameraCoordinatesFromSceneCoordinates(scene[0], scene[1]);
	}

	static List<String> texts(Scene scene) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			if (child instanceof Text)
				texts.add(((Text) child).getText().toString());
		}
		return texts;
	}

	static int[] size(File png) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(png.getPath(), o);
		return new int[] { o.outWidth, o.outHeight };
	}

	static Maze maze() throws Exception {
		return (Maze) get(Main.class, "maze");
	}

	static Object get(Object owner, String name) throws Exception {
		boolean isStatic = owner instanceof Class;
		for (Class<?> c = isStatic ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(isStatic ? null : owner);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}
}
