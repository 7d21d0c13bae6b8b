package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.MenuWin;

import java.io.File;
import java.util.List;

import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class BlindTest extends GameTest {

	/** Blind level 1 from the campaign menu, its ball dragged by a finger along the way out to its win. */
	@Test
	public void blindLevelToItsWin() throws Exception {
		start();
		play(6);
		Maze maze = maze();
		assertSame(main.mScene, engine.getScene());
		assertEquals("narrower than normal level 1 (19)", 9, maze.m);
		assertSame(main.mBgBlind1Texture, main.mScene.getBackground().getSprite().getTextureRegion());
		assertFalse(new File(Utils.getExternalCacheDirPath(main), "maze/maze.png").exists());
		back();
		assertTextItem(15);
		tapItem(33);
		assertTextItem(30);
		back();
		back();

		checkWalls();
		drag(path(maze), this::checkWalls);
		checkWalls();
		assertTrue("won", Params.won);
		assertEquals(0, (int) get(main, "indexPrecedent"));
		tick(2);
		assertEquals(2, prefs().getInt("lvlBlind", 1));
		assertTextItem(21);
		assertSame(main.mScene.getBackground(), MenuWin.i().getBackground());
		back();
		assertTextItem(14);
	}

	/**
	 * Only the walls of the ball's cell show, as sprites; bodies stand for the walls of the cells
	 * round it, as the game counts them (index +-1, +-width, +-width+-1), no more, no fewer.
	 */
	private void checkWalls() {
		int idx = get(main, "indexPrecedent");
		CasePhysique[] cases = get(main, "cases");
		List<?> walls = get(main, "blindWalls");
		assertEquals(cases[idx].murs.size(), walls.size());
		int shown = 0;
		for (int i = 0; i < main.mScene.getChildCount(); i++)
			if (main.mScene.getChildByIndex(i) instanceof Sprite) {
				Object region = ((Sprite) main.mScene.getChildByIndex(i)).getTextureRegion();
				if (region == main.murTexture1 || region == main.murTexture2 || region == main.murTexture3) {
					assertTrue("a wall of another cell still shows", walls.contains(main.mScene.getChildByIndex(i)));
					shown++;
				}
			}
		assertEquals(walls.size(), shown);
		assertWallsRound(idx);
	}

	private void assertTextItem(int id) throws Exception {
		assertTrue(item(id) instanceof ColorMenuItemDecorator);
		assertTrue(get(item(id), "mMenuItem") instanceof TextMenuItem);
	}
}
