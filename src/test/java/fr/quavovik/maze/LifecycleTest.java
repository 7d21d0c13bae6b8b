package fr.quavovik.maze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.quavovik.maze.menu.MenuWin;
import fr.quavovik.maze.sounds.PlayList;

import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class LifecycleTest extends GameTest {

	/** The level's own update handlers (physics, walls and exit, camera) that the scene runs. */
	private int levelHandlers() throws ReflectiveOperationException {
		List<?> handlers = get(main.mScene, "mUpdateHandlers");
		int n = 0;
		for (String name : new String[] { "mPhysicsWorld", "handlerNormal", "handlerCamera" })
			if (handlers.contains(get(main, name)))
				n++;
		return n;
	}

	private int bodies() throws ReflectiveOperationException {
		int n = 0;
		for (var it = ((PhysicsWorld) get(main, "mPhysicsWorld")).getBodies(); it.hasNext(); it.next())
			n++;
		return n;
	}

	/**
	 * Paused halfway through a level, the ball, its bodies and the level's handlers go, the
	 * music, the timer and the accelerometer stop; resumed, all come back with the ball where it
	 * was, and the level is won with a time that leaves the pause out; a pause during the win's
	 * fade still ends in the win menu.
	 */
	@Test
	public void pauseAndResumeInLevel() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // touch control
		play(5);
		long timerStart = get(Params.class, "timeStart");
		float[] entrance = ball().getSceneCenterCoordinates();
		List<Integer> path = path(maze());
		drag(path.subList(0, path.size() / 2), () -> {});
		tick(1);
		Sprite ball = ball();
		float[] at = ball.getSceneCenterCoordinates();
		assertTrue(Math.hypot(at[0] - entrance[0], at[1] - entrance[1]) > Params.PIX);
		assertEquals(3, levelHandlers());
		assertTrue(PlayList.music.isPlaying());
		assertEquals(1, sensors.getListeners().size());

		controller.pause();
		long pausedAt = System.currentTimeMillis();
		assertFalse(ball.hasParent());
		assertEquals(0, bodies());
		assertEquals(0, levelHandlers());
		assertFalse(PlayList.music.isPlaying());
		assertTrue(sensors.getListeners().isEmpty());
		Thread.sleep(1000);
		tick(5);
		long pause = System.currentTimeMillis() - pausedAt;
		controller.resume();
		tick(0.1);

		assertNotSame(ball, ball());
		assertTrue(ball().hasParent());
		assertArrayEquals(at, ball().getSceneCenterCoordinates(), 0.5f);
		assertTrue(bodies() > 2);
		assertEquals("the new ball's connector alone", 1, ((List<?>) get(get(main, "mPhysicsWorld"), "mPhysicsConnectors")).size());
		assertEquals(3, levelHandlers());
		assertTrue(PlayList.music.isPlaying());
		assertEquals(1, sensors.getListeners().size());

		drag(path.subList(path.size() / 2, path.size()), () -> {});
		// paused during the win's fade, the won level is left whole and goes on to the win menu
		tick(0.3);
		controller.pause();
		controller.resume();
		for (int i = 0; i < 100 && Params.chronoRun; i++)
			tick(0.1);
		long played = System.currentTimeMillis() - timerStart;
		tick(1);
		assertSame(MenuWin.i(), engine.getScene().getChildScene());
		SharedPreferences prefs = prefs();
		assertEquals(2, prefs.getInt("lvlNormal", 0));
		int best = prefs.getInt("lvlNormal1", 0);
		assertTrue(best + " ms, played " + played + " paused " + pause, best > 0 && best <= played - pause);
	}
}
