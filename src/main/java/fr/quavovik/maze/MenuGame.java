/*
 * Builds the in-game menu with four items whose click IDs go to Main, and picks their look from
 * Main.normalMode. When normalMode is set, the items are sprites on Main's background. When it is
 * not, they are white text items that turn red when selected, over the background taken from the
 * running game scene. i() returns one shared instance, and update() rebuilds everything on each
 * call, detaching the previous items first.
 */
package fr.quavovik.maze;

import android.opengl.GLES20;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class MenuGame extends MenuScene {
	private static MenuGame instance;

	private IMenuItem resumeMenuItem;
	private IMenuItem restartMenuItem;
	private IMenuItem menuMenuItem;
	private IMenuItem quitMenuItem;

	private Main main;

	/***
	 * constructor
	 * @param instance
	 */
	private MenuGame(Main instance) {
		super(instance.mZoomCamera, instance);
		this.main = instance;
	}

	/**
	 * initialize the scene
	 */
	public void update() {
		if (main.txtResumeTexture == null || main.txtRestartTexture == null
				|| main.txtMenuTexture == null || main.txtQuitTexture == null) {
			main.reLoadTextures();
		}

		this.setBackgroundEnabled(true);
		// In normal mode the menu uses Main's checked background. Otherwise it reuses the
		// background currently set on main.mScene.
		if (Main.normalMode) {
			main.checkBg();
			this.setBackground(main.background);
		} else {
			this.setBackground(main.mScene.getBackground());
		}

		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();
		this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
		// The four old items are removed, whichever branch created them, because the next build
		// may use the other kind of item.
		if (resumeMenuItem != null)
			this.detachChild(resumeMenuItem);
		if (restartMenuItem != null)
			this.detachChild(restartMenuItem);
		if (menuMenuItem != null)
			this.detachChild(menuMenuItem);
		if (quitMenuItem != null)
			this.detachChild(quitMenuItem);
		mMenuItems.clear();
		// Text items show the plain labels in Main's font. ColorMenuItemDecorator turns them red
		// when selected and white when unselected.
		if (!Main.normalMode) {
			// initialise menu

			resumeMenuItem = new ColorMenuItemDecorator(new TextMenuItem(15,
					main.mFont, "resume", vertexBufferObjectManager), new Color(
							1f, 0f, 0f), new Color(1f, 1f, 1f));
			restartMenuItem = new ColorMenuItemDecorator(new TextMenuItem(16,
					main.mFont, "restart", vertexBufferObjectManager),
					new Color(1f, 0f, 0f), new Color(1f, 1f, 1f));
			menuMenuItem = new ColorMenuItemDecorator(new TextMenuItem(17,
					main.mFont, "menu", vertexBufferObjectManager), new Color(
							1f, 0f, 0f), new Color(1f, 1f, 1f));
			quitMenuItem = new ColorMenuItemDecorator(new TextMenuItem(18,
					main.mFont, "quit", vertexBufferObjectManager), new Color(
							1f, 0f, 0f), new Color(1f, 1f, 1f));
		} else {
			// initialise menu

			resumeMenuItem = new SpriteMenuItem(15, main.txtResumeTexture,
					vertexBufferObjectManager);
			// The sprite items keep the same IDs 15 to 18 as the text items, so the click handling
			// does not depend on the mode.
			restartMenuItem = new SpriteMenuItem(16, main.txtRestartTexture,
					vertexBufferObjectManager);
			menuMenuItem = new SpriteMenuItem(17, main.txtMenuTexture,
					vertexBufferObjectManager);
			quitMenuItem = new SpriteMenuItem(18, main.txtQuitTexture,
					vertexBufferObjectManager);
		}
		// Blend, scale center and scale apply to both kinds of item, and each item is added only
		// after it is configured.
		resumeMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		resumeMenuItem.setScaleCenter(0, 0);
		resumeMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(resumeMenuItem);

		restartMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		restartMenuItem.setScaleCenter(0, 0);
		restartMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(restartMenuItem);

		menuMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		menuMenuItem.setScaleCenter(0, 0);
		menuMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(menuMenuItem);

		quitMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		quitMenuItem.setScaleCenter(0, 0);
		quitMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(quitMenuItem);

		// The animator lays out all four items here, and the following setX calls then give them a
		// left margin proportional to the scale.
		this.buildAnimations();

		resumeMenuItem.setX(main.scaleMenu() * 50);
		restartMenuItem.setX(main.scaleMenu() * 50);
		menuMenuItem.setX(main.scaleMenu() * 50);
		quitMenuItem.setX(main.scaleMenu() * 50);
	}

	/**
	 * getter
	 * @param instance1
	 * @return the unique instance of this class
	 */
	public static MenuGame i(Main instance1) {
		// The instance is created lazily on the first call, and later calls return it unchanged.
		if (instance == null) {
			instance = new MenuGame(instance1);
		}
		return instance;
	}

}
