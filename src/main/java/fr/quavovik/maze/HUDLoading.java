/*
 * Hides this HUD's children one by one in random order while the calling thread blocks, raising
 * main's progress at the halfway point and again at the end. Detaching all the children is posted
 * as a runnable for the engine to run later.
 */
package fr.quavovik.maze;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

public class HUDLoading extends HUD {

	Random rand = new Random();

	public void animate(Main main) {
		// tant que tout n'est pas affiché, cacher une cellule random
		ArrayList<IEntity> childs = new ArrayList<IEntity>(getChildCount());
		childs.addAll(mChildren);

		// The loop starts at 1, so it hides one fewer child than there are; the last one stays
		// visible until detachChildren runs.
		for (int i = 1; i < getChildCount(); i++) {
			try {
				int randIndex = rand.nextInt(childs.size());
				childs.get(randIndex).setVisible(false);
				childs.remove(randIndex);
			} catch (IllegalArgumentException e) {
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (i == getChildCount() / 2) {
				main.progress++;
				main.updateProgress();
			}
		}
		main.progress++;
		main.updateProgress();

		this.postRunnable(new Runnable() {

			@Override
			public void run() {
				detachChildren();
			}

		});
	}
}
