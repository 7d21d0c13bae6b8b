/*
 * Singleton menu scene that lists the three custom-game modes as letter-sprite items, each with
 * its own MENU_CUSTOM id. update() clears touch areas immediately and posts the rebuild: detach,
 * empty the item list, then goUpdate. goUpdate scales each item around its top-left corner, has
 * buildAnimations place them left-aligned in order, and finally shifts them all to the scaled
 * margin.
 */
package fr.quavovik.maze.menu;

import javax.microedition.khronos.opengles.GL10;

import fr.quavovik.maze.Main;
import fr.quavovik.maze.Params;
import fr.quavovik.maze.R;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuCustom extends MenuScene {
	
	IMenuItem normalMenuItem;
	IMenuItem minotaurMenuItem;
	IMenuItem blindMenuItem;
	private static MenuCustom instance = null;

	/**
	 * Captured at construction, so it holds whatever Params.main was when i() first ran.
	 */
	private Main main = Params.main;

	private MenuCustom() {
		super(Params.main.mZoomCamera, Params.main);
	}

	public void update() {
		clearTouchAreas();
		postRunnable(new Runnable() {

			public void run() {
				detachChildren();
				// Emptying the item list keeps repeated update() calls from stacking duplicate
				// entries.
				mMenuItems.clear();
				goUpdate();
			}
		});
	}

	private void goUpdate() {
		setBackgroundEnabled(true);
		main.checkBg();
		setBackground(main.background);
		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.LEFT));

		normalMenuItem = new FontSpriteText(main, Params.MENU_CUSTOM_NORMAL, main
				.getString(R.string.normal), vertexBufferObjectManager);
		this.addMenuItem(normalMenuItem);
		
		minotaurMenuItem = new FontSpriteText(main, Params.MENU_CUSTOM_MINOTAUR, main
				.getString(R.string.minotaur), vertexBufferObjectManager);
		this.addMenuItem(minotaurMenuItem);
		
		blindMenuItem = new FontSpriteText(main, Params.MENU_CUSTOM_BLIND, main
				.getString(R.string.blind), vertexBufferObjectManager);
		this.addMenuItem(blindMenuItem);

		normalMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		normalMenuItem.setScaleCenter(0, 0);
		normalMenuItem.setScale(main.scaleMenu());
		minotaurMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		minotaurMenuItem.setScaleCenter(0, 0);
		minotaurMenuItem.setScale(main.scaleMenu());
		blindMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		blindMenuItem.setScaleCenter(0, 0);
		blindMenuItem.setScale(main.scaleMenu());

		this.buildAnimations();

		// Applied after buildAnimations, so this x wins over the animator's horizontal placement.
		normalMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		minotaurMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		blindMenuItem.setX(Params.MARG_MENU * main.scaleMenu());

	}

	/**
	 * Lazily builds the single instance; later calls return it unchanged.
	 */
	public static MenuCustom i() {
		if (instance == null) {
			instance = new MenuCustom();
		}
		return instance;
	}
}
