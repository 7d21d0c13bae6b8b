/*
 * Singleton pause menu with five entries, added top to bottom: resume, restart, menu, options,
 * quit. Params.normalMode picks the look. In normal mode the items are letter sprites on the
 * shared menu background. Otherwise they are font text items that turn red when selected, shown
 * over the running game scene's background. update() clears touch areas immediately and posts the
 * rebuild. goUpdate styles and adds the items, lets buildAnimations lay them out, then sets each x
 * to the scaled margin.
 */
package fr.quavovik.maze.menu;

import javax.microedition.khronos.opengles.GL10;

import fr.quavovik.maze.Main;
import fr.quavovik.maze.Params;
import fr.quavovik.maze.R;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class MenuGame extends MenuScene {
	private IMenuItem resumeMenuItem;

	private IMenuItem restartMenuItem;

	private IMenuItem menuMenuItem;

	private IMenuItem quitMenuItem;

	private IMenuItem optionsMenuItem;

	private static MenuGame instance = null;

	private Main main = Params.main;

	private MenuGame() {
		super(Params.main.mZoomCamera, Params.main);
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
		// Normal mode refreshes and uses the shared menu background; the other mode reuses
		// whatever background the game scene currently shows.
		if (Params.normalMode) {
			main.checkBg();
			setBackground(main.background);
		} else {
			setBackground(main.mScene.getBackground());
		}
		final VertexBufferObjectManager vertexBufferObjectManager = main.getVertexBufferObjectManager();

		setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.LEFT));

		if (!Params.normalMode) {
			// Font-based items, each wrapped so that it turns red when selected and white when
			// not.
			resumeMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_GAME_RESUME, main.mFont, main.getString(R.string.resume), vertexBufferObjectManager), new Color(1f, 0f, 0f), new Color(1f, 1f, 1f));
			restartMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_GAME_RESTART, main.mFont, main.getString(R.string.restart), vertexBufferObjectManager), new Color(1f, 0f, 0f), new Color(1f, 1f, 1f));
			menuMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_GAME_MENU, main.mFont, main.getString(R.string.menu), vertexBufferObjectManager), new Color(1f, 0f, 0f), new Color(1f, 1f, 1f));
			optionsMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_GAME_OPTIONS, main.mFont, main.getString(R.string.options), vertexBufferObjectManager), new Color(1f, 0f, 0f), new Color(1f, 1f, 1f));
			quitMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_GAME_QUIT, main.mFont, main.getString(R.string.quit), vertexBufferObjectManager), new Color(1f, 0f, 0f), new Color(1f, 1f, 1f));
		} else {
			// Letter-sprite items, whose empty selection callbacks give no highlight.
			resumeMenuItem = new FontSpriteText(main, Params.MENU_GAME_RESUME, main.getString(R.string.resume), vertexBufferObjectManager);
			restartMenuItem = new FontSpriteText(main, Params.MENU_GAME_RESTART, main.getString(R.string.restart), vertexBufferObjectManager);
			menuMenuItem = new FontSpriteText(main, Params.MENU_GAME_MENU, main.getString(R.string.menu), vertexBufferObjectManager);
			optionsMenuItem = new FontSpriteText(main, Params.MENU_GAME_OPTIONS, main.getString(R.string.options), vertexBufferObjectManager);
			quitMenuItem = new FontSpriteText(main, Params.MENU_GAME_QUIT, main.getString(R.string.quit), vertexBufferObjectManager);
		}

		// Items are styled before being added; the order of addMenuItem calls sets their
		// top-to-bottom order in the layout.
		resumeMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		resumeMenuItem.setScaleCenter(0, 0);
		resumeMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(resumeMenuItem);

		restartMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		restartMenuItem.setScaleCenter(0, 0);
		restartMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(restartMenuItem);

		menuMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuMenuItem.setScaleCenter(0, 0);
		menuMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(menuMenuItem);

		optionsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		optionsMenuItem.setScaleCenter(0, 0);
		optionsMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(optionsMenuItem);

		quitMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		quitMenuItem.setScaleCenter(0, 0);
		quitMenuItem.setScale(main.scaleMenu());
		this.addMenuItem(quitMenuItem);

		// Lays out all five items; it must follow the last addMenuItem so that every entry is
		// positioned.
		this.buildAnimations();

		// Forced after layout to the scaled margin, the same for both item types.
		resumeMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		restartMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		menuMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		optionsMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		quitMenuItem.setX(Params.MARG_MENU * main.scaleMenu());

	}

	/**
	 * Creates the menu on the first call, after Params.main is set, and returns the same instance
	 * afterwards.
	 */
	public static MenuGame i() {
		if (instance == null) {
			instance = new MenuGame();
		}
		return instance;
	}
}
