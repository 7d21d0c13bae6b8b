package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.quavovik.maze.menu.MenuWin;

import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/**
 * The minotaur level, played by finger along routes through the maze's open sides. The mazes and the minotaurs'
 * walks are random, so the minotaurs are held still (their handler taken off the scene) while the
 * ball is driven, and the handler is put back where a test needs them.
 */
public class MinotaurTest extends GameTest {

	/** Campaign, minotaur: the level loads. */
	void startLevel() throws Exception {
		start();
		play(27);
	}

	/** Back, menu, campaign, minotaur: a new maze. */
	void newLevel() throws Exception {
		back();
		tapItem(17);
		play(27);
		holdMinotaurs();
	}

	/** The minotaurs end their move and are held still. */
	void holdMinotaurs() throws Exception {
		main.mScene.unregisterUpdateHandler((IUpdateHandler) get(main, "handlerMonsters"));
		tick(1.1);
	}

	/** What a way from the ball to that cell leaves aside so as not to win on the way: the exit, else the key; -2 if it must cross both. */
	int avoidFor(int to) throws Exception {
		Maze maze = maze();
		return route(maze, ballCell(), to, maze.out) != null ? maze.out : route(maze, ballCell(), to, maze.key) != null ? maze.key : -2;
	}

	/** Drags the ball to that cell, never through 'avoid', again from where a teleport on the way put it. */
	void driveTo(int cell, int avoid) throws Exception {
		for (int i = 0; i < 10 && ballCell() != cell && !Params.won; i++) {
			while (Params.isTP)
				tick(0.1);
			List<Integer> way = route(maze(), ballCell(), cell, avoid);
			if (way == null)
				return;
			drag(way, () -> {});
		}
	}

	static List<?> handlers(IEntity e) throws Exception {
		return get(e, "mUpdateHandlers");
	}

	/** The exit does not win without the key; the key opens it; then it wins. */
	@Test
	public void keyUnlocksExit() throws Exception {
		startLevel();
		assertEquals(1, main.lvl);
		assertEquals("Monster", main.mode);
		assertEquals(2, main.teleports.length);
		for (int tp : main.teleports)
			assertTrue("teleport on a dead end", maze().cell_impasse(tp));
		List<?> minotaurs = get(main, "minotaurs");
		assertEquals(1, minotaurs.size());
		Sprite minotaur = (Sprite) minotaurs.get(0);
		assertTrue("minotaur set off from the exit", minotaur.getX() + minotaur.getY() - 2 * Params.MUR < 2 * Params.PIX);
		holdMinotaurs();
		// A new maze while the key lies on the only way to the exit.
		for (int tries = 1; route(maze(), ballCell(), maze().out, maze().key) == null; tries++) {
			assertTrue("the key always on the way", tries < 12);
			newLevel();
		}
		Sprite outLocked = get(main, "outLocked"), exit = get(main, "arrivee"), key = get(main, "key");
		assertSame(main.mScene, outLocked.getParent());
		assertFalse("open exit hidden", exit.hasParent());

		driveTo(maze().out, maze().key);
		assertEquals(maze().out, ballCell());
		tick(0.5);
		assertFalse("no win without the key", Params.won);
		assertEquals(3, Params.ECR);

		driveTo(maze().key, -1);
		assertTrue(Params.gotKey);
		tick(2.2);
		assertTrue("key moved away", key.getY() < 0);
		assertEquals(0, outLocked.getAlpha(), 0);
		assertSame(main.mScene, exit.getParent());
		assertEquals(1, exit.getAlpha(), 0);

		driveTo(maze().out, -1);
		tick(1.5);
		assertTrue(Params.won);
		assertEquals(6, Params.ECR);
		assertSame(MenuWin.i(), main.mScene.getChildScene());
		assertEquals(2, prefs().getInt("lvlMonster", 1));
	}

	/** A minotaur touching the ball sends it flying back to the entrance, once, with physics off meanwhile. */
	@Test
	public void bumpSendsBallBackToEntrance() throws Exception {
		Sprite flying = ontoMinotaur();
		float base = flying.getScaleX();
		Object physics = get(main, "mPhysicsWorld"), normal = get(main, "handlerNormal");
		// The minotaurs move again; the first update finds the ball on this one.
		main.mScene.registerUpdateHandler((IUpdateHandler) get(main, "handlerMonsters"));
		tick(0.05);
		float peak = 0;
		for (int i = 0; i < 16; i++) {
			assertTrue("flying", (Boolean) get(main, "bump"));
			assertFalse("physics stopped", handlers(main.mScene).contains(physics) || handlers(main.mScene).contains(normal));
			assertEquals("one flight only", 1, ((List<?>) get(flying, "mEntityModifiers")).size());
			peak = Math.max(peak, flying.getScaleX());
			tick(0.1);
		}
		assertTrue("grew", peak > 3.5f * base);
		tick(0.5);
		assertFalse((Boolean) get(main, "bump"));
		assertTrue("physics back", handlers(main.mScene).contains(physics) && handlers(main.mScene).contains(normal));
		int in = maze().in;
		assertEquals(maze().cell_x(in) * Params.PIX + Params.MUR, flying.getX(), 0);
		assertEquals(maze().cell_y(in) * Params.PIX + Params.MUR, flying.getY(), 0);
		assertEquals(base, flying.getScaleX(), 1e-4);
		assertNotSame("a new ball", flying, ball());
	}

	/** Paused while the ball flies back, the game resumes with a ball at the entrance that the finger takes. */
	@Test
	public void pauseDuringBump() throws Exception {
		ontoMinotaur();
		main.mScene.registerUpdateHandler((IUpdateHandler) get(main, "handlerMonsters"));
		tick(0.5);
		assertTrue("flying", (Boolean) get(main, "bump"));
		controller.pause();
		controller.resume();
		tick(0.1);
		assertFalse((Boolean) get(main, "bump"));
		int in = maze().in;
		assertEquals(maze().cell_x(in) * Params.PIX + Params.MUR, ball().getX(), 1);
		assertEquals(maze().cell_y(in) * Params.PIX + Params.MUR, ball().getY(), 1);
		assertFingerTakesBall();
	}

	/** The ball, driven onto the cell of the held minotaur. */
	Sprite ontoMinotaur() throws Exception {
		startLevel();
		holdMinotaurs();
		int cell = get(((List<?>) get(main, "monsters")).get(0), "indexGoTo"), avoid;
		for (int tries = 1; (avoid = avoidFor(cell)) == -2; tries++) {
			assertTrue("no way to the minotaur", tries < 12);
			newLevel();
			cell = get(((List<?>) get(main, "monsters")).get(0), "indexGoTo");
		}
		driveTo(cell, avoid);
		assertFalse((Boolean) get(main, "bump"));
		return ball();
	}

	/** Entering a teleport sends the ball to the partner, not straight back, and again after 0.5 s. */
	@Test
	public void teleportMovesBallToPartner() throws Exception {
		startLevel();
		holdMinotaurs();
		int avoid;
		for (int tries = 1; (avoid = avoidFor(main.teleports[0])) == -2; tries++) {
			assertTrue("no way to the teleport", tries < 12);
			newLevel();
		}
		int a = main.teleports[0], b = main.teleports[1];
		// next to the teleport (a dead end), then into it
		driveTo(route(maze(), a, b, -1).get(0), avoid);
		drag(List.of(a), () -> {});
		assertEquals("teleported", b, ballCell());
		assertTrue(Params.isTP);
		tick(0.2);
		assertEquals("not sent back", b, ballCell());
		assertTrue("no teleport for 0.5 s", Params.isTP);
		tick(0.4);
		assertFalse("teleports again", Params.isTP);
		drag(List.of(route(maze(), b, a, -1).get(0), b), () -> {});
		assertEquals("teleported back", a, ballCell());
	}
}
