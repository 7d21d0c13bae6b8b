package fr.quavovik.maze;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers for issue 8 (app pause and resume in a level, failures while loading): Main kept with its controller, a level driven by finger drags. */
public abstract class LevelLifecycleBase extends GameTest {

	protected ActivityController<Main> controller;

	/** As GameTest.launch(), keeping the controller to pause and resume the activity. */
	protected void start() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		engine = main.getEngine();
		tick(1);
	}

	/** A touch at this scene point, through the camera onto the surface view. */
	void touchScene(int action, float[] point) {
		float[] p = ((ZoomCamera) engine.getCamera()).getCameraCoordinatesFromSceneCoordinates(point[0], point[1]);
		touch(action, p[0], p[1]);
	}

	/**
	 * A finger put on the ball drags it through the middle of each of these cells in turn, the ball
	 * coming to rest in each (brought back first if it swung into a side cell), then lifts; a win
	 * or a new ball (after a teleport) ends the drag.
	 */
	void drag(List<Integer> cells) throws ReflectiveOperationException {
		int m = maze().m;
		Sprite dragged = ball();
		touchScene(MotionEvent.ACTION_DOWN, dragged.getSceneCenterCoordinates());
		List<Integer> way = new ArrayList<>(cells);
		for (int k = 0; k < way.size() && ball() == dragged; k++) {
			int cell = way.get(k);
			float[] target = { cell % m * Params.PIX + (Params.PIX + Params.MUR) / 2f, cell / m * Params.PIX + (Params.PIX + Params.MUR) / 2f };
			for (int i = 0; i < 250 && !Params.won && ball() == dragged && get(main, "mMouseJointActive") != null; i++) {
				// The grabbed point is off the centre and turns as the ball rolls: the finger keeps it that far from the cell's centre.
				MouseJoint joint = (MouseJoint) get(main, "mMouseJointActive");
				Vector2 centre = ((Body) get(main, "bodyBille")).getPosition();
				touchScene(MotionEvent.ACTION_MOVE, new float[] { target[0] + (joint.getAnchorB().x - centre.x) * 32, target[1] + (joint.getAnchorB().y - centre.y) * 32 });
				tick(0.016);
				float[] c = ball().getSceneCenterCoordinates();
				if (Math.hypot(c[0] - target[0], c[1] - target[1]) < 4 && ((Body) get(main, "bodyBille")).getLinearVelocity().len() * 32 < 30)
					break;
			}
			if (!Params.won && ball() == dragged && ballCell() != cell && way.size() < cells.size() + 30)
				way.addAll(k + 1, route(maze(), ballCell(), cell, -1));
		}
		touchScene(MotionEvent.ACTION_UP, ball().getSceneCenterCoordinates());
	}
}
