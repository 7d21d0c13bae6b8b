package fr.quavovik.maze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.MenuCampaign;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuWin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

/** A normal campaign level from the campaign menu to the win menu and its bookkeeping. */
public class CampaignTest extends GameTest {

	/** Campaign shows normal, minotaur, blind top to bottom; the back key returns to the main menu. */
	@Test
	public void campaignMenuAndBack() throws Exception {
		start();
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
	 * Normal loads level 1 behind a loading scene (text, rising percentage, the maze bitmap cut
	 * in 8), the ball starts at the entrance with the walls round it physical, and a finger drag
	 * along the way to cell 0 wins: records saved, win menu with the times, zoom button hidden.
	 */
	@Test
	public void normalLevelWonWithFinger() throws Exception {
		start();
		tapItem(2);
		touchItem(5);
		assertSame(main.mSceneLoading, engine.getScene());
		List<String> loading = texts(main.mSceneLoading);
		List<Integer> seen = new ArrayList<>();
		while (LoadLvlTask.instance.getStatus() != AsyncTask.Status.FINISHED) {
			Text progress = get(main, "txtProgress");
			int p = progress == null ? -1 : Integer.parseInt(progress.getText().toString().replace("%", ""));
			// The loader thread makes the text as "100%" (its widest value) just before its first
			// value, so a first 100 read in between is passed over.
			if (p >= 0 && (seen.isEmpty() ? p < 100 : p != seen.get(seen.size() - 1)))
				seen.add(p);
			tick(0.016);
			Thread.sleep(2);
		}
		tick(1);
		for (int i = 1; i < seen.size(); i++)
			assertTrue("percentages " + seen, seen.get(i) > seen.get(i - 1));
		assertTrue("percentages " + seen, seen.size() > 3 && seen.get(0) <= 5);

		Maze maze = maze();
		assertEquals(1, main.lvl);
		assertTrue(loading.contains("Loading level 1 (" + maze.m + "x" + maze.n + ")..."));
		assertSame(main.mScene, engine.getScene());
		String dir = Utils.getExternalCacheDirPath(main) + "/maze";
		Bitmap picture = BitmapFactory.decodeFile(dir + "/maze.png");
		assertEquals(maze.m * Params.PIX + Params.MUR, picture.getWidth());
		assertEquals(maze.n * Params.PIX + Params.MUR, picture.getHeight());
		// the 8 sprites show the 8 tiles; the columns span the width, the rows the height (sharing row yMax)
		int[] widths = new int[2], heights = new int[4];
		for (int i = 0; i < 8; i++) {
			Bitmap tile = BitmapFactory.decodeFile(dir + "/maze" + i + ".png");
			assertEquals(tile.getWidth(), ((Sprite) main.mScene.getChildByIndex(i)).getWidth(), 0);
			widths[i / 4] += tile.getWidth();
			heights[i % 4] += tile.getHeight();
		}
		assertArrayEquals(new int[] { picture.getWidth(), picture.getWidth() }, widths);
		for (int h : heights)
			assertEquals(picture.getHeight() + 1, h);
		// the top wall of cell 0 is drawn darker than the tile inside it
		int wall = picture.getPixel(Params.PIX / 2, Params.MUR / 2), inside = picture.getPixel(Params.PIX / 2 + Params.MUR / 2, Params.PIX / 2 + Params.MUR / 2);
		assertTrue((wall & 255) + (wall >> 8 & 255) + (wall >> 16 & 255) < (inside & 255) + (inside >> 8 & 255) + (inside >> 16 & 255));

		Sprite ball = ball();
		assertEquals(maze.array.length - 1, maze.in);
		assertEquals(maze.cell_x(maze.in) * Params.PIX + Params.MUR, ball.getX(), 0);
		assertEquals(maze.cell_y(maze.in) * Params.PIX + Params.MUR, ball.getY(), 0);
		Sprite exit = get(main, "arrivee");
		assertTrue(exit.hasParent() && maze.out == 0 && exit.getX() == Params.MUR && exit.getY() == Params.MUR);
		assertWallsRound(maze.in);

		Line line = get(main, "line");
		win(() -> {
			assertTrue(line.isVisible() && get(main, "mMouseJointActive") != null);
			assertWallsRound((Integer) get(main, "indexPrecedent"));
		});

		assertEquals(0, ball.getAlpha(), 0);
		assertFalse(line.isVisible());
		SharedPreferences prefs = prefs();
		assertEquals(2, prefs.getInt("lvlNormal", 0));
		long time = Params.timeElapsed;
		assertTrue(time > 0);
		assertEquals(time, prefs.getInt("lvlNormal1", 0));
		assertSame(MenuWin.i(), main.mScene.getChildScene());
		assertEquals(Arrays.asList("level 1 cleared", shown(time), "best time:", shown(time)), texts(MenuWin.i()));
		assertEquals(View.GONE, zoomButton().getVisibility());
	}

	/**
	 * The win menu and its bookkeeping: share sends level, mode and time; restart plays level 1 again,
	 * whose slower win keeps the best time; next loads the wider level 2; menu returns to the main
	 * menu; level 1 won again from the custom menu leaves the saved level 3 alone.
	 */
	@Test
	public void winMenuShareRestartNextMenu() throws Exception {
		start();
		play(5);
		win(() -> {});
		long best = Params.timeElapsed;
		tapItem(29);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("level 1 ") && text.contains(" normal ") && text.contains(shown(best)));

		Maze first = maze();
		tapItem(19);
		awaitLoad();
		assertTrue(maze() != first && main.lvl == 1 && maze().m == first.m && Params.ECR == 3);
		Thread.sleep(best + 50);
		win(() -> {});
		SharedPreferences prefs = prefs();
		assertTrue(Params.timeElapsed > best);
		assertEquals(best, prefs.getInt("lvlNormal1", 0));
		assertEquals(Arrays.asList("level 1 cleared", shown(Params.timeElapsed), "best time:", shown(best)), texts(MenuWin.i()));

		tapItem(21);
		awaitLoad();
		assertTrue(main.lvl == 2 && maze().m > first.m && Params.ECR == 3);
		win(() -> {});
		assertEquals(3, prefs.getInt("lvlNormal", 0));
		tapItem(20);
		assertSame(MenuMain.i(), main.mScene.getChildScene());
		assertEquals(0, Params.ECR);

		tapItem(3);
		tapItem(22);
		tapItem(26);
		awaitLoad();
		assertEquals(1, main.lvl);
		win(() -> {});
		assertEquals(3, prefs.getInt("lvlNormal", 0));
		prefs.edit().putInt("lvlNormal1", 23005).commit();
		MenuWin.i().update();
		tick(0.1);
		assertEquals("0 min 23,005 sec", texts(MenuWin.i()).get(3));
	}

	/** A level with an accelerometer: a tilt sets the gravity, the ball rolls down the open way and a hard wall hit vibrates. */
	@Test
	public void tiltRollsBallIntoWall() throws Exception {
		addAccelerometer();
		start();
		assertFalse(Params.controlFinger);
		play(5);
		Maze maze = maze();
		Sprite ball = ball();
		float x = ball.getX(), y = ball.getY();
		boolean west = (maze.array[maze.in] & Maze.CELL_W) != 0;
		tilt(west ? -1 : 0, west ? 0 : -1);
		World world = get(get(main, "mPhysicsWorld"), "mWorld");
		assertEquals(new Vector2(west ? -12 : 0, west ? 0 : -12), world.getGravity());
		tick(3);

		// it rolled at least a cell the open way, stayed in its row or column, and stopped at a wall
		if (west)
			assertTrue(ball.getX() <= x - Params.PIX && Math.abs(ball.getY() - y) < 1);
		else
			assertTrue(ball.getY() <= y - Params.PIX && Math.abs(ball.getX() - x) < 1);
		// the ball is drawn at its scale round its centre: its edge stays inside the border walls
		float[] c = ball.getSceneCenterCoordinates();
		float r = ball.getWidth() * ball.getScaleX() / 2;
		assertTrue(c[0] - r >= Params.MUR - 1 && c[1] - r >= Params.MUR - 1);
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).getMilliseconds() >= 4);
	}

	/** Drags the ball from the entrance along the way to cell 0, eachCell checking each cell it rests in, then waits for the win menu. */
	void win(Check eachCell) throws Exception {
		List<Integer> way = new ArrayList<>(List.of(maze().in));
		way.addAll(path(maze()));
		drag(way, eachCell);
		assertTrue("the ball reached the exit", Params.won);
		tick(1.5);
		assertEquals(6, Params.ECR);
	}

	private static String shown(long time) {
		return String.format("%d min %d,%03d sec", time / 60000, time / 1000 % 60, time % 1000);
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

}
