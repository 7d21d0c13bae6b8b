/*
 * Builds a menu scene holding a single game-over sprite item, and Main, as the scene's listener,
 * receives its ID when it is tapped. i() gives the one shared instance, and update() rebuilds the
 * item each time it is called.
 */
package fr.quavovik.maze;

import android.opengl.GLES20;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuGameOver extends MenuScene {
	private static MenuGameOver instance;

	private IMenuItem gameOverMenuItem;

	private Main main;

	/***
	 * constructor
	 * @param instance
	 */
	private MenuGameOver(Main instance) {
		super(instance.mZoomCamera, instance);
		this.main = instance;
	}

	/**
	 * getter
	 * @param instance1
	 * @return the unique instance of this class
	 */
	public static MenuGameOver i(Main instance1) {
		if (instance == null) {
			instance = new MenuGameOver(instance1);
		}
		return instance;
	}

	/**
	 * initialize the scene
	 */
	public void update() {
		// Only this texture is needed here, so only its absence triggers a reload.
		if (main.txtGameOverTexture == null) {
			main.reLoadTextures();
		}

		if (gameOverMenuItem != null)
			this.detachChild(gameOverMenuItem);
		if (mMenuItems != null)
			this.mMenuItems.clear();

		this.setBackgroundEnabled(true);
		main.checkBg();
		this.setBackground(main.background);

		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		// initialise menu
		this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
		// The item is configured before addMenuItem(), so it is laid out at its scaled size.
		gameOverMenuItem = new SpriteMenuItem(13, main.txtGameOverTexture,
				vertexBufferObjectManager);
		gameOverMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		gameOverMenuItem.setScaleCenter(0, 0);
		gameOverMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(gameOverMenuItem);

		// No x is set afterwards, so the item keeps the horizontal position chosen by the
		// animator.
		this.buildAnimations();
	}
}
