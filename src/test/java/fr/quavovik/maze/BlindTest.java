package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import fr.quavovik.maze.disklrucache.Utils;
import fr.quavovik.maze.menu.MenuWin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Test;

public class BlindTest extends GameTest {

	/** J6: blind level 1 from the campaign menu, its ball dragged by a finger along the way out to its win. */
	@Test
	public void blindLevelToItsWin() throws Exception {
		launch();
		tapItem(2);
		tapItem(6);
		awaitLoad();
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

		checkWalls(maze);
		drive(maze);
		assertEquals(0, (int) get(main, "indexPrecedent"));
		tick(2);
		assertEquals(2, main.getPreferences(0).getInt("lvlBlind", 1));
		assertTextItem(21);
		assertSame(main.mScene.getBackground(), MenuWin.i().getBackground());
		back();
		assertTextItem(14);
	}

	/**
	 * Only the walls of the ball's cell show, as sprites; bodies stand for the walls of the cells
	 * round it, as the game counts them (index +-1, +-width, +-width+-1), no more, no fewer.
	 */
	private void checkWalls(Maze maze) throws Exception {
		int idx = (Integer) get(main, "indexPrecedent");
		CasePhysique[] cases = (CasePhysique[]) get(main, "cases");
		List<?> walls = (List<?>) get(main, "blindWalls");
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
		List<String> expected = new ArrayList<>(), actual = new ArrayList<>();
		int w = maze.m;
		for (int d : new int[] { -w - 1, -w, -w + 1, -1, 0, 1, w - 1, w, w + 1 })
			if (idx + d >= 0 && idx + d < cases.length)
				for (Rectangle r : cases[idx + d].murs)
					expected.add(Math.round(r.getSceneCenterCoordinates()[0]) + "," + Math.round(r.getSceneCenterCoordinates()[1]));
		for (Iterator<Body> it = ((PhysicsWorld) get(main, "mPhysicsWorld")).getBodies(); it.hasNext();) {
			Body b = it.next();
			if (b != get(main, "mGroundBody") && b.getType() == BodyDef.BodyType.StaticBody)
				actual.add(Math.round(b.getPosition().x * 32) + "," + Math.round(b.getPosition().y * 32));
		}
		Collections.sort(expected);
		Collections.sort(actual);
		assertEquals("bodies round cell " + idx, expected, actual);
	}

	/**
	 * Presses on the ball and drags it from cell centre to cell centre along the way from the
	 * entrance (last cell) to the exit (cell 0), found by a breadth-first search through the open
	 * sides; the finger is held where the ball's grabbed point must be for its centre to land on
	 * the cell's centre.
	 */
	private void drive(Maze maze) throws Exception {
		Sprite ball = ball();
		float[] c = ball.getSceneCenterCoordinates();
		sceneTouch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		// on from the cell the ball is in: a ball swung into a side cell is brought back
		for (int at = maze.in; at != maze.out && !Params.won; at = ballCell()) {
			int cell = route(maze, at, maze.out, -1).get(0);
			float tx = maze.cell_x(cell) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			float ty = maze.cell_y(cell) * Params.PIX + (Params.PIX + Params.MUR) / 2f;
			for (int k = 0; k < 125 && !Params.won; k++) {
				c = ball.getSceneCenterCoordinates();
				if (Math.abs(tx - c[0]) < 4 && Math.abs(ty - c[1]) < 4)
					break;
				Vector2 a = ((MouseJoint) get(main, "mMouseJointActive")).getAnchorB();
				sceneTouch(MotionEvent.ACTION_MOVE, tx + a.x * 32 - c[0], ty + a.y * 32 - c[1]);
				tick(0.016);
			}
			checkWalls(maze);
		}
		sceneTouch(MotionEvent.ACTION_UP, c[0], c[1]);
		assertTrue("won", Params.won);
	}

	/** A touch at these scene coordinates, through the zoomed camera. */
	private void sceneTouch(int action, float x, float y) {
		float zoom = main.mZoomCamera.getZoomFactor();
		touch(action, (x - main.mZoomCamera.getCenterX()) * zoom + main.mZoomCamera.getWidth() / 2,
				(y - main.mZoomCamera.getCenterY()) * zoom + main.mZoomCamera.getHeight() / 2);
	}

	private void assertTextItem(int id) throws Exception {
		assertTrue(item(id) instanceof ColorMenuItemDecorator);
		assertTrue(get(item(id), "mMenuItem") instanceof TextMenuItem);
	}
}
