/*
 * Builds the top-level menu, with one sprite item for the campaign and one for custom games, and
 * Main receives their IDs on click. i() hands out the single instance, and update() rebuilds the
 * scene. It reloads any missing texture, removes the earlier items, adds new ones over Main's
 * background and clears Main.inGame, then scales and places the items.
 */
package fr.quavovik.maze;

import android.opengl.GLES20;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuMain extends MenuScene {
	private static MenuMain instance;

	private IMenuItem campaignMenuItem;
	private IMenuItem customMenuItem;

	private Main main;

	/**
	 * constructeur
	 * @param pCallback
	 */
	private MenuMain(Main pCallback) {
		super(pCallback.mZoomCamera, pCallback);
		this.main = pCallback;
	}

	/**
	 * initialise the scene
	 */
	public void update() {
		// Both sprites below need these textures, so if either is null Main reloads textures
		// first.
		if (main.txtCampaignTexture == null || main.txtCustomTexture == null) {
			main.reLoadTextures();
		}

		if (campaignMenuItem != null)
			this.detachChild(campaignMenuItem);
		if (customMenuItem != null)
			this.detachChild(customMenuItem);
		// The scene is reused across calls, so old items are detached and the list is emptied
		// before rebuilding.
		if (mMenuItems != null)
			this.mMenuItems.clear();

		this.setBackgroundEnabled(true);
		main.checkBg();
		this.setBackground(main.background);
		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		// initialise menu
		this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
		campaignMenuItem = new SpriteMenuItem(2, main.txtCampaignTexture,
				vertexBufferObjectManager);
		this.addMenuItem(campaignMenuItem);
		customMenuItem = new SpriteMenuItem(3, main.txtCustomTexture,
				vertexBufferObjectManager);
		this.addMenuItem(customMenuItem);
		// Main.inGame is set to false whenever this menu is rebuilt.
		Main.inGame = false;

		// resize and position mMenuItems
		campaignMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		campaignMenuItem.setScaleCenter(0, 0);
		campaignMenuItem.setScale(main.scaleMenu());

		customMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		customMenuItem.setScaleCenter(0, 0);
		customMenuItem.setScale(main.scaleMenu());

		this.buildAnimations();

		// Placed after buildAnimations() so the animator does not reset it. The margin is 50
		// scaled by scaleMenu(), e.g. 0.5 gives 25.
		campaignMenuItem.setX(main.scaleMenu() * 50);
		customMenuItem.setX(main.scaleMenu() * 50);
	}

	/**
	 * getter
	 * @param instance1
	 * @return the unique instance of this class
	 */
	public static MenuMain i(Main instance1) {
		// Only the first call creates the scene, and its Main is the one kept.
		if (instance == null) {
			instance = new MenuMain(instance1);
		}
		return instance;
	}
}
