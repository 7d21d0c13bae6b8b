package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;

import fr.quavovik.maze.menu.MenuCustomLevel;

import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class CustomTest extends GameTest {

	/** The level picker wraps within 1..the highest level reached in its mode, keeps the choice per mode, and ok loads it. */
	@Test
	public void pickerWrapsKeepsChoiceAndLoadsIt() throws Exception {
		SharedPreferences prefs = prefs();
		prefs.edit().putInt("lvlBlind", 3).commit(); // as an earlier play up to blind level 3 left it
		start();
		tapItem(3);
		tapItem(23);
		assertEquals("1", shown());
		tapItem(24);
		assertEquals("3", shown());
		tapItem(25);
		assertEquals("1", shown());
		tapItem(25);
		assertEquals("2", shown());
		assertEquals(2, prefs.getInt("customLvlBlind", 0));

		back();
		tapItem(22);
		assertEquals("normal keeps its own choice", "1", shown());
		tapItem(25);
		assertEquals("normal reached only level 1", "1", shown());
		back();
		tapItem(23);
		assertEquals("2", shown());

		tapItem(26);
		awaitLoad();
		assertSame(main.mScene, engine.getScene());
		assertEquals(2, main.lvl);
		assertEquals("blind level 2 is 8 + 16/5 cells wide", 11, maze().m);
		assertFalse(((List<?>) get(main, "blindWalls")).isEmpty());
	}

	/** The digits the picker shows after its "level" label. */
	private String shown() throws ReflectiveOperationException {
		StringBuilder digits = new StringBuilder();
		for (Sprite digit : (Sprite[]) get(MenuCustomLevel.i(), "txtLvlNb")) {
			assertSame(MenuCustomLevel.i(), digit.getParent());
			for (int i = 0; i < 10; i++)
				if (get(main, "txt" + i + "Texture") == digit.getTextureRegion())
					digits.append(i);
		}
		return digits.toString();
	}
}
