/*
 * Launches the game under Robolectric and checks two things: the main menu's four items run in a
 * fixed order by y coordinate, and the help dialog shows the text of the raw help resource.
 */
package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import fr.quavovik.maze.menu.MenuMain;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends GameTest {

	/** The main menu shows campaign, custom, options and help, top to bottom; help opens on the first launch. */
	@Test
	public void launchShowsMainMenuAndHelp() throws Exception {
		start();

		assertSame(MenuMain.i(), engine.getScene());
		// Starting y at -1 lets the first item pass at any y of zero or more, and each later item
		// must have a strictly greater y.
		int[] ids = { 2, 3, 4, 34 };
		float y = -1;
		for (int id : ids) {
			assertTrue("item " + id + " below the one before", item(id).getY() > y);
			y = item(id).getY();
		}
		assertEquals(ids.length, MenuMain.i().getChildCount());

		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		String text = new String(Files.readAllBytes(Paths.get("src/main/res/raw/help.txt")), "UTF-8");
		assertEquals(text.trim(), ((TextView) help.findViewById(R.id.txtHelp)).getText().toString().trim());
	}
}
