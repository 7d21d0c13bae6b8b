/*
 * Shows a level picker for custom games: up and down arrow items, an OK item, a "level" label
 * sprite and one digit sprite per digit of Main.customLvlVal. update() builds the scene and reads
 * the chosen level from SharedPreferences, capping it at the highest level reached in the current
 * mode. changeCustomLvl() saves main.customLvlVal and redraws the digits through refresh().
 * refresh() positions digits from txtLevel, so update() must run before changeCustomLvl().
 */
package fr.quavovik.maze;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuCustomLevel extends MenuScene {
	private static MenuCustomLevel instance;

	/**
	 * The shared activity that holds textures, preferences, the mode and the chosen level.
	 */
	Main main;

	IMenuItem plusLvlMenuItem;
	IMenuItem moinsLvlMenuItem;
	IMenuItem okMenuItem;

	/**
	 * Holds one sprite per decimal digit of the shown level, rebuilt by each refresh().
	 */
	Sprite[] txtLvlNb;
	Sprite txtLevel;

	/**
	 * constructor
	 * @param instance
	 */
	private MenuCustomLevel(Main instance) {
		super(instance.mZoomCamera, instance);
		this.main = instance;
	}

	/**
	 * save the new custom level value on the SharedPreferences
	 */
	public void changeCustomLvl() {
		// The level is stored per mode, under "customLvl" followed by the mode value.
		SharedPreferences settings = main.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("customLvl" + main.mode, main.customLvlVal);
		// commit() writes synchronously before the digits are redrawn.
		editor.commit();

		// The caller sets main.customLvlVal first, and this only saves and redisplays it.
		refresh();
	}

	/**
	 * initialize the scene
	 */
	public void update() {

		// The digit textures are checked here too, because refresh() builds sprites from them.
		if (main.txt0Texture == null || main.txt1Texture == null
				|| main.txt2Texture == null || main.txt3Texture == null
				|| main.txt4Texture == null || main.txt5Texture == null
				|| main.txt6Texture == null || main.txt7Texture == null
				|| main.txt8Texture == null || main.txt9Texture == null
				|| main.hautTexture == null || main.basTexture == null
				|| main.txtOkTexture == null || main.txtLevelTexture == null) {
			main.reLoadTextures();
		}

		if (plusLvlMenuItem != null)
			this.detachChild(plusLvlMenuItem);
		if (moinsLvlMenuItem != null)
			this.detachChild(moinsLvlMenuItem);
		if (okMenuItem != null)
			this.detachChild(okMenuItem);
		// txtLevel is a plain child rather than a menu item, so clearing mMenuItems would not
		// remove it.
		if (txtLevel != null)
			this.detachChild(txtLevel);
		if (mMenuItems != null)
			this.mMenuItems.clear();

		this.setBackgroundEnabled(true);
		main.checkBg();
		this.setBackground(main.background);

		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		// initialise menu
		this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
		plusLvlMenuItem = new SpriteMenuItem(25, main.hautTexture,
				vertexBufferObjectManager);
		this.addMenuItem(plusLvlMenuItem);
		moinsLvlMenuItem = new SpriteMenuItem(24, main.basTexture,
				vertexBufferObjectManager);
		this.addMenuItem(moinsLvlMenuItem);

		okMenuItem = new SpriteMenuItem(26, main.txtOkTexture,
				vertexBufferObjectManager);
		this.addMenuItem(okMenuItem);

		txtLevel = new Sprite(0, 0, main.txtLevelTexture,
				vertexBufferObjectManager);
		this.attachChild(txtLevel);

		SharedPreferences settings = main.getPreferences(Context.MODE_PRIVATE);
		// Both reads default to 1 when nothing is saved. A stored choice above the highest reached
		// level is lowered, e.g. a saved 7 with "lvl" at 4 shows 4.
		main.customLvlVal = settings.getInt("customLvl" + main.mode, 1);
		int maxLvl = settings.getInt("lvl" + main.mode, 1);
		if (main.customLvlVal > maxLvl) {
			main.customLvlVal = maxLvl;
		}

		plusLvlMenuItem
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		plusLvlMenuItem.setScaleCenter(0, 0);
		plusLvlMenuItem.setScale(main.scaleMenu());

		moinsLvlMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		moinsLvlMenuItem.setScaleCenter(0, 0);
		moinsLvlMenuItem.setScale(main.scaleMenu());

		okMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		okMenuItem.setScaleCenter(0, 0);
		okMenuItem.setScale(main.scaleMenu());

		txtLevel.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		txtLevel.setScaleCenter(0, 0);
		txtLevel.setScale(main.scaleMenu());

		this.buildAnimations();

		plusLvlMenuItem.setX(main.scaleMenu() * 50);
		// The down arrow sits directly right of the up arrow, at the up arrow's x plus its scaled
		// width.
		moinsLvlMenuItem.setX(plusLvlMenuItem.getX() + plusLvlMenuItem.getWidthScaled());
		txtLevel.setX(main.scaleMenu() * 50);
		okMenuItem.setX(main.scaleMenu() * 50);

		// The label takes the first row the animator gave the up arrow. refresh() then aligns the
		// digits to it, so this must come before refresh().
		txtLevel.setY(plusLvlMenuItem.getY());
		this.refresh();
		// The up arrow moves down to the down arrow's row, leaving the label and digits on the
		// first row and both arrows side by side beneath it.
		plusLvlMenuItem.setY(this.moinsLvlMenuItem.getY());
	}

	/**
	 * getter
	 * @param instance1
	 * @return the unique instance of this class
	 */
	public static MenuCustomLevel i(Main instance1) {
		// Only the first call creates the instance, and that call's Main is kept.
		if (instance == null) {
			instance = new MenuCustomLevel(instance1);
		}
		return instance;
	}

	/**
	 * refresh the number of the custom level on the scene
	 */
	private void refresh() {

		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		// The previous digit sprites are detached so that a shorter number leaves no stale digits
		// on screen.
		if (txtLvlNb != null && txtLvlNb.length > 0) {
			for (int i = 0; i < txtLvlNb.length; i++) {
				this.detachChild(txtLvlNb[i]);
			}
		}
		// There is one sprite per character of the decimal text, e.g. 12 gives "12" and two
		// sprites.
		txtLvlNb = new Sprite[String.valueOf(main.customLvlVal).length()];
		for (int i = 0; i < txtLvlNb.length; i++) {

			// Each character selects its digit texture, and '9' is handled by the default branch.
			switch (String.valueOf(main.customLvlVal).charAt(i)) {
			case '0':
				txtLvlNb[i] = new Sprite(0, 0, main.txt0Texture,
						vertexBufferObjectManager);
				break;
			case '1':
				txtLvlNb[i] = new Sprite(0, 0, main.txt1Texture,
						vertexBufferObjectManager);
				break;
			case '2':
				txtLvlNb[i] = new Sprite(0, 0, main.txt2Texture,
						vertexBufferObjectManager);
				break;
			case '3':
				txtLvlNb[i] = new Sprite(0, 0, main.txt3Texture,
						vertexBufferObjectManager);
				break;
			case '4':
				txtLvlNb[i] = new Sprite(0, 0, main.txt4Texture,
						vertexBufferObjectManager);
				break;
			case '5':
				txtLvlNb[i] = new Sprite(0, 0, main.txt5Texture,
						vertexBufferObjectManager);
				break;
			case '6':
				txtLvlNb[i] = new Sprite(0, 0, main.txt6Texture,
						vertexBufferObjectManager);
				break;
			case '7':
				txtLvlNb[i] = new Sprite(0, 0, main.txt7Texture,
						vertexBufferObjectManager);
				break;
			case '8':
				txtLvlNb[i] = new Sprite(0, 0, main.txt8Texture,
						vertexBufferObjectManager);
				break;
			default:
				txtLvlNb[i] = new Sprite(0, 0, main.txt9Texture,
						vertexBufferObjectManager);
				break;
			}
			txtLvlNb[i].setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE_MINUS_SRC_ALPHA);
			txtLvlNb[i].setScaleCenter(0, 0);
			txtLvlNb[i].setScale(main.scaleMenu());
			// Digits start one 50×scale gap right of the label, each shifted by its index times
			// its own scaled width. With scale 1, label x 50 and width 200, level 12 puts '1' at
			// 300 and '2' at 300 plus one digit width.
			txtLvlNb[i].setX(txtLevel.getX() + txtLevel.getWidthScaled() + main.scaleMenu() * 50
					+ i * txtLvlNb[i].getWidthScaled());
			txtLvlNb[i].setY(txtLevel.getY());
			this.attachChild(txtLvlNb[i]);
		}
	}
}
