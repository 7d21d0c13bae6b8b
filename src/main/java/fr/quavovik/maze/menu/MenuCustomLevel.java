/*
 * Singleton menu scene for picking the starting level of a custom game, shown as a label, the
 * level number drawn as digit sprites, up and down arrow items and an OK item. goUpdate reads the
 * saved level for main.mode, limits it to the highest level reached, and lays out the scene. Then
 * refresh draws the digits to the right of the label. changeCustomLvl saves main.customLvlVal and
 * calls refresh, so it depends on goUpdate having built txtLevel first. update() clears touch
 * areas at once and posts the full rebuild.
 */
package fr.quavovik.maze.menu;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.content.SharedPreferences;

import fr.quavovik.maze.Main;
import fr.quavovik.maze.Params;
import fr.quavovik.maze.R;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuCustomLevel extends MenuScene {

	IMenuItem plusLvlMenuItem;
	IMenuItem moinsLvlMenuItem;
	IMenuItem okMenuItem;
	FontSpriteText txtLevel;
	Sprite[] txtLvlNb;
	private static MenuCustomLevel instance = null;

	Main main = Params.main;

	private MenuCustomLevel() {
		super(Params.main.mZoomCamera, Params.main);
	}

	/**
	 * Stores main.customLvlVal under a key made from "customLvl" and the current mode, then
	 * redraws only the digits; commit writes synchronously before refresh runs.
	 */
	public void changeCustomLvl() {
		SharedPreferences settings = main.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("customLvl" + main.mode, main.customLvlVal);
		editor.commit();
		refresh();
	}

	public void update() {
		clearTouchAreas();
		postRunnable(new Runnable() {

			public void run() {
				detachChildren();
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

		plusLvlMenuItem = new SpriteMenuItem(Params.MENU_CUSTOM_PLUS, main.hautTexture,
				vertexBufferObjectManager);
		this.addMenuItem(plusLvlMenuItem);
		moinsLvlMenuItem = new SpriteMenuItem(Params.MENU_CUSTOM_MOINS, main.basTexture,
				vertexBufferObjectManager);
		this.addMenuItem(moinsLvlMenuItem);
		okMenuItem = new FontSpriteText(main, Params.MENU_CUSTOM_OK, main.getString(R.string.ok),
				vertexBufferObjectManager);
		this.addMenuItem(okMenuItem);

		txtLevel = new FontSpriteText(main, main.getString(R.string.level),
				vertexBufferObjectManager);
		// Attached as a plain child instead of being added as a menu item, so the label is
		// positioned by hand and cannot be selected.
		this.attachChild(txtLevel);

		SharedPreferences settings = main.getPreferences(Context.MODE_PRIVATE);
		// Each mode keeps its own chosen level, defaulting to 1. It is limited by the highest
		// level reached in that mode, e.g. a stored 7 with lvl 5 gives 5; the limited value is
		// only held in main, not saved.
		main.customLvlVal = settings.getInt("customLvl" + main.mode, 1);
		int maxLvl = settings.getInt("lvl" + main.mode, 1);
		if (main.customLvlVal > maxLvl) {
			main.customLvlVal = maxLvl;
		}

		plusLvlMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		plusLvlMenuItem.setScaleCenter(0, 0);
		plusLvlMenuItem.setScale(main.scaleMenu());
		moinsLvlMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		moinsLvlMenuItem.setScaleCenter(0, 0);
		moinsLvlMenuItem.setScale(main.scaleMenu());

		okMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		okMenuItem.setScaleCenter(0, 0);
		okMenuItem.setScale(main.scaleMenu());

		txtLevel.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		txtLevel.setScaleCenter(0, 0);
		txtLevel.setScale(main.scaleMenu());

		this.buildAnimations();

		plusLvlMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		// Puts the down arrow just right of the up arrow, at its x plus its scaled width.
		moinsLvlMenuItem
				.setX(plusLvlMenuItem.getX() + plusLvlMenuItem.getWidthScaled());

		txtLevel.setX(Params.MARG_MENU * main.scaleMenu());

		okMenuItem.setX(Params.MARG_MENU * main.scaleMenu());

		// Takes the row the animator gave the up arrow, before that arrow is moved below.
		txtLevel.setY(plusLvlMenuItem.getY());
		refresh();
		// Moves the up arrow onto the down arrow's row, so the label and digits fill the first row
		// and both arrows share the second.
		plusLvlMenuItem.setY(moinsLvlMenuItem.getY());
	}

	public static MenuCustomLevel i() {
		if (instance == null) {
			instance = new MenuCustomLevel();
		}
		return instance;
	}

	/**
	 * Replaces the digit sprites with new ones built from the decimal text of main.customLvlVal,
	 * one sprite per character.
	 */
	private void refresh() {
		final VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();
		// Removes the sprites left by a previous call; after update() they are already detached by
		// detachChildren.
		if (txtLvlNb != null && txtLvlNb.length > 0) {
			for (int i = 0; i < txtLvlNb.length; i++) {
				this.detachChild(txtLvlNb[i]);
			}
		}
		String customLvl = String.valueOf(main.customLvlVal);

		txtLvlNb = new Sprite[customLvl.length()];
		for (int i = 0; i < txtLvlNb.length; i++) {
			switch (customLvl.charAt(i)) {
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
			// '9' reaches this branch, as does any other character.
			default:
				txtLvlNb[i] = new Sprite(0, 0, main.txt9Texture,
						vertexBufferObjectManager);
				break;
			}
			txtLvlNb[i].setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			txtLvlNb[i].setScaleCenter(0, 0);
			txtLvlNb[i].setScale(main.scaleMenu());
			// The digits start 50 scaled units after the label's right edge, and each is offset by
			// its index times its own scaled width; e.g. for 12 the '2' sits one scaled digit
			// width after the '1'.
			txtLvlNb[i]
					.setX(txtLevel.getX() + txtLevel.getWidthScaled() + 50
							* main.scaleMenu() + i * txtLvlNb[i].getWidthScaled());
			txtLvlNb[i].setY(txtLevel.getY());

			this.attachChild(txtLvlNb[i]);
		}

	}
}
