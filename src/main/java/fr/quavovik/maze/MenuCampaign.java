/*
 * Builds a menu scene with three sprite items for the campaign choices, and Main, as the scene's
 * click listener, receives the ID of whichever item is tapped. A single shared instance comes from
 * i(), and update() must run before the scene is shown. It reloads missing textures through Main,
 * drops the items of any earlier build, creates new ones, then scales and places them with
 * Main.scaleMenu().
 */
package fr.quavovik.maze;

import android.opengl.GLES20;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuCampaign extends MenuScene {
	private static MenuCampaign instance;

	private IMenuItem normalMenuItem;
	private IMenuItem minotaurMenuItem;
	private IMenuItem blindMenuItem;

	private Main main;

	/***
	 * constructor
	 * @param instance
	 */
	private MenuCampaign(Main instance) {
		// Main supplies the camera and, as the second argument, the listener that gets the IDs of
		// clicked items.
		super(instance.mZoomCamera, instance);
		this.main = instance;
	}

	/**
	 * initialise the scene
	 */
	public void update() {

		// The sprites below are built from these textures, so any null reference makes Main reload
		// textures first.
		if (main.txtNormalTexture == null || main.txtMinotaurTexture == null || main.txtBlindTexture == null) {
			main.reLoadTextures();
		}
		// update() can run many times on the same instance, and removing the old items and
		// clearing the list keeps earlier copies from stacking under the new ones.
		if (normalMenuItem != null)
			this.detachChild(normalMenuItem);
		if (minotaurMenuItem != null)
			this.detachChild(minotaurMenuItem);
		if (blindMenuItem != null)
			this.detachChild(blindMenuItem);
		if (mMenuItems != null)
			this.mMenuItems.clear();

		this.setBackgroundEnabled(true);
		main.checkBg();
		this.setBackground(main.background);

		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		// initialise menu
		this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
		normalMenuItem = new SpriteMenuItem(5, main.txtNormalTexture,
				vertexBufferObjectManager);
		this.addMenuItem(normalMenuItem);
		minotaurMenuItem = new SpriteMenuItem(27, main.txtMinotaurTexture,
				vertexBufferObjectManager);
		this.addMenuItem(minotaurMenuItem);
		blindMenuItem = new SpriteMenuItem(6, main.txtBlindTexture,
				vertexBufferObjectManager);
		this.addMenuItem(blindMenuItem);

		// resize and position menu items
		normalMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Scaling from the top-left corner keeps each item anchored at the position set for it.
		normalMenuItem.setScaleCenter(0, 0);
		normalMenuItem.setScale(main.scaleMenu());

		minotaurMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		minotaurMenuItem.setScaleCenter(0, 0);
		minotaurMenuItem.setScale(main.scaleMenu());

		blindMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		blindMenuItem.setScaleCenter(0, 0);
		blindMenuItem.setScale(main.scaleMenu());

		this.buildAnimations();

		// This is set after buildAnimations() so the animator's layout does not replace it. The
		// margin grows with the scale, so a scale of 1.5 gives x = 75.
		normalMenuItem.setX(main.scaleMenu() * 50);
		minotaurMenuItem.setX(main.scaleMenu() * 50);
		blindMenuItem.setX(main.scaleMenu() * 50);
	}

	/**
	 * getter
	 * @param instance1
	 * @return the unique instance of this class
	 */
	public static MenuCampaign i(Main instance1) {
		// The instance is created on the first call only, so later calls ignore their argument and
		// return the scene bound to the first Main.
		if (instance == null) {
			instance = new MenuCampaign(instance1);
		}
		return instance;
	}
}
