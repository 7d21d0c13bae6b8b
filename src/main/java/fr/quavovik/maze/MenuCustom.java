/*
 * Builds the menu scene for the custom-game choices: three sprite items whose IDs reach Main, the
 * click listener, when tapped. i() hands out one shared instance, and update() rebuilds it. That
 * means reloading textures when any is missing, removing the previous items, adding fresh ones
 * with the current background, and sizing and placing them from Main.scaleMenu().
 */
package fr.quavovik.maze;

import android.opengl.GLES20;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuCustom extends MenuScene {
	private static MenuCustom instance;

	IMenuItem normalMenuItem;
	IMenuItem minotaurMenuItem;
	IMenuItem blindMenuItem;

	private Main main;

	/***
	 * Constructor
	 * @param instance
	 */
	private MenuCustom(Main instance) {
		// The scene uses Main's zoom camera, and Main receives the menu click callbacks.
		super(instance.mZoomCamera, instance);
		this.main = instance;
	}

	/**
	 * initialise the scene
	 */
	public void update() {

		// Any null texture reference makes Main reload textures before sprites are made from them.
		if (main.txtNormalTexture == null || main.txtMinotaurTexture == null || main.txtBlindTexture == null) {
			main.reLoadTextures();
		}
		if (normalMenuItem != null)
			this.detachChild(normalMenuItem);
		if (minotaurMenuItem != null)
			this.detachChild(minotaurMenuItem);
		if (blindMenuItem != null)
			this.detachChild(blindMenuItem);
		// Clearing the item list means addMenuItem() below starts from an empty menu on every
		// rebuild.
		if (mMenuItems != null)
			this.mMenuItems.clear();

		this.setBackgroundEnabled(true);
		main.checkBg();
		this.setBackground(main.background);

		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		// initialise menu
		this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
		normalMenuItem = new SpriteMenuItem(22, main.txtNormalTexture,
				vertexBufferObjectManager);
		this.addMenuItem(normalMenuItem);
		minotaurMenuItem = new SpriteMenuItem(28, main.txtMinotaurTexture,
				vertexBufferObjectManager);
		this.addMenuItem(minotaurMenuItem);
		blindMenuItem = new SpriteMenuItem(23, main.txtBlindTexture,
				vertexBufferObjectManager);
		this.addMenuItem(blindMenuItem);

		// resize and position menu items
		normalMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		normalMenuItem.setScaleCenter(0, 0);
		// The scale center is (0, 0), so the sprite grows from its top-left corner.
		normalMenuItem.setScale(main.scaleMenu());

		minotaurMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		minotaurMenuItem.setScaleCenter(0, 0);
		minotaurMenuItem.setScale(main.scaleMenu());

		blindMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		blindMenuItem.setScaleCenter(0, 0);
		blindMenuItem.setScale(main.scaleMenu());

		// The animator places the items here, and the x values set next then replace its
		// horizontal placement, e.g. a scale of 2 gives x = 100.
		this.buildAnimations();

		normalMenuItem.setX(main.scaleMenu() * 50);
		minotaurMenuItem.setX(main.scaleMenu() * 50);
		blindMenuItem.setX(main.scaleMenu() * 50);
	}

	/**
	 * getter
	 * @param instance1
	 * @return the unique instance of this class
	 */
	public static MenuCustom i(Main instance1) {
		// The instance is created lazily, and the argument is used only on the first call.
		if (instance == null) {
			instance = new MenuCustom(instance1);
		}	
		return instance;
	}
}
