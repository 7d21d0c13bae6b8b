package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.MenuCampaign;
import fr.quavovik.maze.menu.MenuGame;
import fr.quavovik.maze.menu.MenuMain;
import fr.quavovik.maze.menu.MenuQuit;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class PauseTest extends GameTest {

	private void assertPlaying() {
		assertFalse(main.mScene.hasChildScene());
		assertEquals(3, Params.ECR);
		assertEquals(View.VISIBLE, zoomButton().getVisibility());
	}

	/**
	 * Back pauses (resume, restart, menu, options, quit; zoom button hidden); back or resume
	 * plays on; restart, even during the win's fade, puts the ball at the entrance to be played
	 * again and starts the timer anew; quit no returns,
	 * yes deletes the cached maze images and finishes. Back in the level's options returns to the pause menu.
	 */
	@Test
	public void pauseResumeRestartQuit() throws Exception {
		start();
		play(5);
		drag(path(maze()).subList(0, 3), () -> {});
		Maze maze = maze();
		float inX = maze.cell_x(maze.in) * Params.PIX + Params.MUR, inY = maze.cell_y(maze.in) * Params.PIX + Params.MUR;
		assertTrue("the ball left the entrance", Math.hypot(ball().getX() - inX, ball().getY() - inY) > Params.PIX);

		back();
		assertSame(MenuGame.i(), main.mScene.getChildScene());
		float y = -1;
		for (int id : new int[] { 15, 16, 17, 33, 18 }) {
			assertTrue("item " + id + " below the one before", item(id).getY() > y);
			y = item(id).getY();
		}
		assertEquals(View.GONE, zoomButton().getVisibility());
		back();
		assertPlaying();
		back();
		tapItem(15);
		assertPlaying();

		back();
		tapItem(33);
		back();
		assertFalse(MenuGame.i().hasChildScene());
		assertEquals(5, Params.ECR);
		// on to the exit, and back during the win's fade
		tapItem(15);
		List<Integer> way = path(maze());
		drag(way.subList(3, way.size()), () -> {});
		assertTrue(Params.won);
		tick(0.3);
		back();
		long started = get(Params.class, "timeStart");
		tapItem(16);
		assertPlaying();
		assertFalse("played again", Params.won);
		World world = get(get(main, "mPhysicsWorld"), "mWorld");
		Array<Body> bodies = new Array<>();
		world.getBodies(bodies);
		assertEquals("each body destroyed once", bodies.size, world.getBodyCount());
		assertEquals(inX, ball().getX(), 1);
		assertEquals(inY, ball().getY(), 1);
		assertFingerTakesBall();
		assertTrue(Params.chronoRun);
		assertEquals(0, Params.timeElapsed);
		assertTrue("timer started anew", (long) get(Params.class, "timeStart") > started);
		List<?> handlers = get(main.mScene, "mUpdateHandlers");
		assertEquals("camera handlers", 1, handlers.stream().filter(h -> h == get(main, "handlerCamera")).count());

		back();
		tapItem(18);
		assertSame(MenuQuit.i(), MenuGame.i().getChildScene());
		tapItem(14);
		assertFalse(MenuGame.i().hasChildScene());
		assertSame(MenuGame.i(), main.mScene.getChildScene());
		File dir = new File(Utils.getExternalCacheDirPath(main), "maze");
		String[] images = { "maze.png", "maze0.png", "maze1.png", "maze2.png", "maze3.png", "maze4.png", "maze5.png", "maze6.png", "maze7.png" };
		for (String image : images)
			assertTrue(new File(dir, image).exists());
		assertFalse(main.isFinishing());
		tapItem(18);
		tapItem(13);
		assertTrue(main.isFinishing());
		for (String image : images)
			assertFalse(image + " deleted", new File(dir, image).exists());
	}

	/** Menu leaves the level for the main menu, the level's handlers and physics stopped. */
	@Test
	public void menuStopsTheLevel() throws Exception {
		start();
		play(5);
		back();
		tapItem(17);
		assertSame(MenuMain.i(), main.mScene.getChildScene());
		assertEquals(0, Params.ECR);
		assertFalse(Params.phys);
		List<?> handlers = get(main.mScene, "mUpdateHandlers");
		assertTrue(handlers.toString(), handlers.isEmpty());
		tapItem(2);
		assertSame(MenuCampaign.i(), MenuMain.i().getChildScene());
	}
}
