package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import fr.quavovik.maze.menu.MenuWin;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/**
 * J5, played by finger: the ball is dragged from cell centre to cell centre along a route found
 * through the open sides of the level's maze. A minotaur may bump the ball back to the entrance on
 * the way; the drive then starts anew from wherever the ball is.
 */
public class MinotaurTest extends GameTest {

	static Object get(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	Object field(String name) {
		return get(Main.class, main, name);
	}

	Maze maze() {
		return (Maze) get(Main.class, null, "maze");
	}

	Sprite ball() {
		return (Sprite) field("bille");
	}

	boolean bumped() {
		return (Boolean) field("bump");
	}

	static List<?> handlers(IEntity e) {
		return (List<?>) get(Entity.class, e, "mUpdateHandlers");
	}

	int cellAt(float x, float y) {
		return (int) (y / Params.PIX) * maze().m + (int) (x / Params.PIX);
	}

	int ballCell() {
		float[] c = ball().getSceneCenterCoordinates();
		return cellAt(c[0], c[1]);
	}

	float[] centre(int cell) {
		float half = (Params.PIX + Params.MUR) / 2f;
		return new float[] { cell % maze().m * Params.PIX + half, cell / maze().m * Params.PIX + half };
	}

	boolean near(int cell) {
		float[] b = ball().getSceneCenterCoordinates(), c = centre(cell);
		return Math.abs(b[0] - c[0]) < 6 && Math.abs(b[1] - c[1]) < 6;
	}

	/** Cells from 'from' (included) to 'to' through open sides (N=1 W=2 S=4 E=8), never through 'avoid'; null if none. */
	List<Integer> route(int from, int to, int avoid) {
		Maze mz = maze();
		int[] prev = new int[mz.array.length], step = { -mz.m, -1, mz.m, 1 };
		Arrays.fill(prev, -1);
		prev[from] = from;
		for (ArrayDeque<Integer> queue = new ArrayDeque<>(List.of(from)); !queue.isEmpty();) {
			int c = queue.poll();
			for (int d = 0; d < 4; d++)
				if ((mz.array[c] & 1 << d) != 0 && prev[c + step[d]] < 0 && c + step[d] != avoid) {
					prev[c + step[d]] = c;
					queue.add(c + step[d]);
				}
		}
		if (prev[to] < 0)
			return null;
		List<Integer> path = new ArrayList<>(List.of(to));
		for (int c = to; c != from; c = prev[c])
			path.add(0, prev[c]);
		return path;
	}

	void finger(int action, float[] scene) {
		float[] p = ((ZoomCamera) engine.getCamera()).getCameraCoordinatesFromSceneCoordinates(scene[0], scene[1]);
		touch(action, p[0], p[1]);
	}

	/**
	 * Presses on the ball and drags the finger along the cells, lifting it when the ball misses one.
	 * The ball hangs on the finger by a point off its centre, so the finger is moved by what the
	 * ball still lacks, as a player's eye would. A bump, a teleport or the key ends the drag.
	 */
	void walk(List<Integer> cells) {
		boolean key = Params.gotKey;
		float[] f = ball().getSceneCenterCoordinates();
		finger(MotionEvent.ACTION_DOWN, f);
		for (int i = 0; i <= cells.size(); i++) {
			// The last cell is held a while, so the ball stops there.
			int cell = cells.get(Math.min(i, cells.size() - 1));
			for (int k = 0; k < (i < cells.size() ? 30 : 8) && (!near(cell) || i == cells.size()) && !bumped() && !Params.isTP && Params.gotKey == key; k++) {
				float[] b = ball().getSceneCenterCoordinates(), c = centre(cell);
				f = new float[] { f[0] + (c[0] - b[0]) / 2, f[1] + (c[1] - b[1]) / 2 };
				finger(MotionEvent.ACTION_MOVE, f);
				tick(0.05);
			}
			if (!near(cell))
				break;
		}
		finger(MotionEvent.ACTION_UP, f);
		tick(0.1);
	}

	/** Waits out a flight or a teleport (3 s at most). */
	void settle() {
		for (int i = 0; i < 30 && (bumped() || Params.isTP); i++)
			tick(0.1);
	}

	/** Drives the ball to the cell, anew from wherever it is after a bump or a miss; false if no way leaves 'avoid' aside. */
	boolean drive(int target, int avoid) {
		for (int attempt = 0; attempt < 40 && !Params.won; attempt++) {
			settle();
			List<Integer> way = route(ballCell(), target, avoid);
			if (way == null || Params.gotKey && avoid == maze().key)
				return false;
			if (ballCell() == target)
				return true;
			walk(way);
		}
		return ballCell() == target;
	}

	void startLevel() throws InterruptedException {
		launch();
		tapItem(2);
		tapItem(27);
		awaitLoad();
	}

	/** The job: the exit does not win without the key; the key opens it; then it wins. */
	@Test
	public void keyUnlocksExit() throws Exception {
		startLevel();
		assertEquals(1, main.lvl);
		assertEquals("Monster", main.mode);
		assertEquals(2, main.teleports.length);
		for (int tp : main.teleports)
			assertTrue("teleport on a dead end", maze().cell_impasse(tp));
		List<?> minotaurs = (List<?>) field("minotaurs");
		assertEquals(1, minotaurs.size());
		Sprite minotaur = (Sprite) minotaurs.get(0);
		assertTrue("minotaur set off from the exit", minotaur.getX() + minotaur.getY() - 2 * Params.MUR < 2 * Params.PIX);
		Sprite outLocked = (Sprite) field("outLocked"), exit = (Sprite) field("arrivee"), key = (Sprite) field("key");
		assertSame(main.mScene, outLocked.getParent());
		assertFalse("open exit hidden", exit.hasParent());

		// To the exit leaving the key aside; a new maze (back, menu, minotaur) if the key is in the way.
		for (int tries = 1; !drive(0, maze().key); tries++) {
			assertTrue("exit reached without the key", tries < 6);
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			tick(1);
			tapItem(17);
			tapItem(2);
			tapItem(27);
			awaitLoad();
			outLocked = (Sprite) field("outLocked");
			exit = (Sprite) field("arrivee");
			key = (Sprite) field("key");
		}
		tick(0.5);
		assertFalse("no win without the key", Params.won);
		assertEquals(3, Params.ECR);

		assertTrue(drive(maze().key, -1));
		assertTrue(Params.gotKey);
		tick(2.2);
		assertTrue("key moved away", key.getY() < 0);
		assertEquals(0, outLocked.getAlpha(), 0);
		assertSame(main.mScene, exit.getParent());
		assertEquals(1, exit.getAlpha(), 0);

		drive(0, -1);
		tick(1.5);
		assertTrue(Params.won);
		assertEquals(6, Params.ECR);
		assertSame(MenuWin.i(), main.mScene.getChildScene());
		assertEquals(2, main.getPreferences(0).getInt("lvlMonster", 1));
	}

	/** A minotaur touching the ball sends it flying back to the entrance, once, with physics off meanwhile. */
	@Test
	public void bumpSendsBallBackToEntrance() throws Exception {
		startLevel();
		Sprite minotaur = (Sprite) ((List<?>) field("minotaurs")).get(0);
		float base = ball().getScaleX();
		for (int i = 0; i < 60 && !bumped(); i++) {
			settle();
			float[] m = minotaur.getSceneCenterCoordinates();
			List<Integer> way = route(ballCell(), cellAt(m[0], m[1]), -1);
			walk(way.subList(0, Math.min(3, way.size())));
		}
		assertTrue("bumped", bumped());
		Sprite flying = ball();
		Object physics = field("mPhysicsWorld"), normal = field("handlerNormal");
		float peak = 0;
		for (int i = 0; i < 16; i++) {
			assertTrue("still flying", bumped());
			assertFalse("physics stopped", handlers(main.mScene).contains(physics) || handlers(main.mScene).contains(normal));
			assertEquals("one flight only", 1, ((List<?>) get(Entity.class, flying, "mEntityModifiers")).size());
			peak = Math.max(peak, flying.getScaleX());
			tick(0.1);
		}
		assertTrue("grew", peak > 3.5f * base);
		tick(0.5);
		assertFalse(bumped());
		assertTrue("physics back", handlers(main.mScene).contains(physics) && handlers(main.mScene).contains(normal));
		int in = maze().in;
		assertEquals(maze().cell_x(in) * Params.PIX + Params.MUR, flying.getX(), 0);
		assertEquals(maze().cell_y(in) * Params.PIX + Params.MUR, flying.getY(), 0);
		assertEquals(base, flying.getScaleX(), 1e-4);
		assertNotSame("a new ball", flying, ball());
	}

	/** Entering a teleport sends the ball to the partner, not straight back, and again after 0.5 s. */
	@Test
	public void teleportMovesBallToPartner() throws Exception {
		startLevel();
		int a = main.teleports[0], b = main.teleports[1];
		for (int i = 0; i < 10 && ballCell() != b; i++)
			into(a, b);
		assertEquals("teleported", b, ballCell());
		assertTrue(Params.isTP);
		tick(0.2);
		assertEquals("not sent back", b, ballCell());
		tick(0.4);
		assertFalse("teleports again", Params.isTP);
		for (int i = 0; i < 10 && ballCell() != a; i++)
			into(b, a);
		assertEquals("teleported back", a, ballCell());
	}

	/** Drives the ball next to the teleport (a dead end), then into it. */
	void into(int tp, int partner) {
		drive(route(tp, partner, -1).get(1), -1);
		walk(List.of(tp));
		tick(0.1);
	}
}
