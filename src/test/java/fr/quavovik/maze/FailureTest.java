package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import fr.quavovik.maze.menu.MenuGameOver;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = OutOfMemoryBitmap.class)
public class FailureTest extends GameTest {

	@After
	public void freeMemory() {
		OutOfMemoryBitmap.full = false;
	}

	/**
	 * No memory to cut the maze into tiles while level 3 loads: the game-over menu shows, the
	 * saved level drops to 2 and the toasts say so; its item deletes the cached maze and quits.
	 */
	@Test
	public void outOfMemoryWhileLoadingEndsTheGame() throws Exception {
		prefs().edit().putInt("lvlNormal", 3).putBoolean("v2.0.0", false).commit();
		start();
		tapItem(2);
		OutOfMemoryBitmap.full = true;
		tapItem(5);
		awaitLoad();

		assertSame(main.mScene, engine.getScene());
		assertSame(MenuGameOver.i(), engine.getScene().getChildScene());
		assertEquals(2, prefs().getInt("lvlNormal", 0));
		assertTrue(ShadowToast.showedToast("Memory limit reached. I can't generate a bigger Maze !"));
		assertTrue(ShadowToast.showedToast("Back to level 2"));
		File maze = new File(main.getExternalCacheDir(), "maze/maze0.png");
		assertTrue(maze.exists());
		// a load that reaches the cutting after the bitmap was released ends the same way
		Method cut = Main.class.getDeclaredMethod("getTextureRegionFromBitmap");
		cut.setAccessible(true);
		assertNull(cut.invoke(main));
		assertSame(MenuGameOver.i(), engine.getScene().getChildScene());

		tapItem(13);
		assertTrue(main.isFinishing());
		assertFalse(maze.exists());
	}

	/**
	 * A cached maze image is gone before the engine loads its texture: the running load task
	 * is cancelled, the same level loads again and the game starts.
	 */
	@Test
	public void nullBitmapLoadsTheLevelAgain() throws Exception {
		start();
		tapItem(2);
		File dir = new File(main.getExternalCacheDir(), "maze");
		new File(dir, "maze1.png").delete();
		// Tapped without ticking: the engine loads no texture until the test lets it run.
		touchItem(5);
		LoadLvlTask first = LoadLvlTask.instance;
		for (long end = System.currentTimeMillis() + 60000; !new File(dir, "maze1.png").exists(); Thread.sleep(2))
			assertTrue("the load wrote no second tile", System.currentTimeMillis() < end);
		Maze firstMaze = maze();
		assertTrue(new File(dir, "maze0.png").delete());
		awaitLoad();

		assertTrue(first.isCancelled());
		assertNotSame(first, LoadLvlTask.instance);
		assertFalse(LoadLvlTask.instance.isCancelled());
		assertNotSame(firstMaze, maze());
		assertEquals(1, main.lvl);
		assertSame(main.mScene, engine.getScene());
		assertEquals(3, Params.ECR);
		assertTrue(ball().hasParent());
		assertTrue(new File(dir, "maze0.png").exists());
	}
}
