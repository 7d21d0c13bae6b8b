package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.World;

import fr.quavovik.maze.menu.MenuGame;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuOptions;
import fr.quavovik.maze.sounds.PlayList;

import org.andengine.entity.IEntity;
import org.junit.Test;

public class OptionsTest extends GameTest {

	/** The word a row shows: exactly one of its yes/no items is visible. */
	private boolean showsYes(String row) throws ReflectiveOperationException {
		boolean yes = ((IEntity) get(MenuOptions.i(), row + "YesMenuItem")).isVisible();
		assertNotEquals(row, yes, ((IEntity) get(MenuOptions.i(), row + "NoMenuItem")).isVisible());
		return yes;
	}

	/** The options from the main menu, no accelerometer: control stays yes; music and vibrations flip, save, stop/start the music. */
	@Test
	public void mainMenuOptionsFlipAndSave() throws Exception {
		start();
		assertTrue(PlayList.music.isPlaying());
		tapItem(4);
		assertSame(MenuOptions.i(), MenuMain.i().getChildScene());
		assertTrue(showsYes("touchControl"));
		tapItem(30);
		assertTrue(showsYes("touchControl"));
		assertTrue(prefs().getBoolean("cfinger", false));

		tapItem(31);
		assertFalse(showsYes("music"));
		assertFalse(prefs().getBoolean("music", true));
		assertFalse(PlayList.music.isPlaying());
		tapItem(31);
		assertTrue(showsYes("music"));
		assertTrue(prefs().getBoolean("music", false));
		assertTrue(PlayList.music.isPlaying());

		tapItem(32);
		assertFalse(showsYes("vibrations"));
		assertFalse(prefs().getBoolean("vibre", true));
	}

	/** The options from the pause menu with an accelerometer: tilt -> finger zeroes gravity and refits the margins; vibrations off: none on a press or a wall hit. */
	@Test
	public void pauseMenuOptionsInLevel() throws Exception {
		addAccelerometer();
		start();
		play(5);
		tilt(1, 2);
		World world = get(get(main, "mPhysicsWorld"), "mWorld");
		assertNotEquals(0f, world.getGravity().len(), 0f);
		float overview = main.zoomOutMax;

		back();
		tapItem(33);
		assertSame(MenuOptions.i(), MenuGame.i().getChildScene());
		assertFalse(showsYes("touchControl"));
		tapItem(30);
		assertTrue(showsYes("touchControl"));
		assertTrue(prefs().getBoolean("cfinger", false));
		assertEquals(0f, world.getGravity().len(), 0f);
		assertEquals(2 * Params.PIX, Params.marge);
		assertTrue(main.zoomOutMax < overview);
		tapItem(32);
		assertFalse(prefs().getBoolean("vibre", true));

		back();
		back();
		assertEquals(3, Params.ECR);
		IEntity ball = ball();
		float x = ball.getX();
		touch(MotionEvent.ACTION_DOWN, Params.screenWidth / 2f, Params.screenHeight / 2f);
		tick(2);
		touch(MotionEvent.ACTION_UP, Params.screenWidth / 2f, Params.screenHeight / 2f);
		assertNotEquals(x, ball.getX(), 1f);
		assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
