package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import fr.quavovik.maze.menu.MenuCustom;
import fr.quavovik.maze.menu.MenuCustomLevel;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuQuit;
import fr.quavovik.maze.menu.MenuWin;

import org.junit.Test;

public class BackKeyTest extends GameTest {

	/**
	 * Back on the main menu opens the quit menu (back again closes it); on the campaign,
	 * custom and options menus it returns to the main menu, on the custom-level menu to the custom
	 * menu; while loading it does nothing; on the win menu it opens the quit menu.
	 */
	@Test
	public void backOnEveryScreen() throws Exception {
		start();
		back();
		assertSame(MenuQuit.i(), MenuMain.i().getChildScene());
		back();
		assertFalse(MenuMain.i().hasChildScene());
		for (int menu : new int[] { 2, 3, 4 }) {
			tapItem(menu);
			assertTrue(MenuMain.i().hasChildScene());
			back();
			assertFalse(MenuMain.i().hasChildScene());
			assertEquals(0, Params.ECR);
		}
		tapItem(3);
		tapItem(22);
		assertSame(MenuCustomLevel.i(), MenuCustom.i().getChildScene());
		back();
		assertFalse(MenuCustom.i().hasChildScene());
		assertSame(MenuCustom.i(), MenuMain.i().getChildScene());
		back();

		tapItem(2);
		// a normal level: its load lasts seconds, a blind one may end before the key is pressed
		touchItem(5);
		assertSame(main.mSceneLoading, engine.getScene());
		assertTrue(press());
		assertSame(main.mSceneLoading, engine.getScene());
		assertFalse(main.mSceneLoading.hasChildScene());
		assertEquals(4, Params.ECR);
		awaitLoad();
		assertFalse(main.isFinishing());

		back();
		tapItem(17);
		play(6);
		drag(path(maze()), () -> {});
		tick(2);
		assertSame(MenuWin.i(), main.mScene.getChildScene());
		back();
		assertSame(MenuQuit.i(), MenuWin.i().getChildScene());
		assertTrue(Params.ECR_QUIT);
	}
}
