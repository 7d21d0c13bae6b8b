/*
 * Builds the quit confirmation as three stacked menu items: a title, then Yes and No. When
 * Params.inGame is set and normal mode is off, it reuses the game scene's background and red/white
 * colored TextMenuItems; otherwise it uses main's menu background and FontSpriteText items.
 * update() clears touch areas and defers the rebuild to the scene's update pass, and after layout
 * every item is moved to the left margin.
 */
package fr.quavovik.maze.menu;

import android.opengl.GLES20;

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

public class MenuQuit extends MenuScene {
	private static MenuQuit instance;
	private Main main = Params.main;

	private IMenuItem quitMenuItem;

	private IMenuItem yesMenuItem;

	private IMenuItem noMenuItem;

	private MenuQuit() {
		super(Params.main.mZoomCamera, Params.main);
	}

	public void update() {
		clearTouchAreas();
		postRunnable(new Runnable() {
			public void run() {
				MenuQuit.this.detachChildren();
				// addMenuItem appends, so the old title and choices must be cleared before
				// goUpdate adds new ones.
				MenuQuit.this.mMenuItems.clear();
				MenuQuit.this.goUpdate();
			}
		});
	}

	private void goUpdate() {
		// Background:
		setBackgroundEnabled(true);
		// The same test picks the item style below, so an in-game quit outside normal mode gets
		// both the game background and the colored text items.
		if (Params.inGame && !Params.normalMode) {
			setBackground(main.mScene.getBackground());
		} else {
			main.checkBg();
			setBackground(main.background);
		}

		VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();
		setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.LEFT));
		if (Params.inGame && !Params.normalMode) {
			// The title carries MENU_QUIT_YES like the Yes entry, so a listener cannot tell them
			// apart by id.
			quitMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_QUIT_YES,
							main.mFont,
							main.getString(R.string.quit2), vertexBufferObjectManager), new Color(1,0,0), new Color(1,1,1));
			yesMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_QUIT_YES,
							main.mFont,
							main.getString(R.string.yes), vertexBufferObjectManager), new Color(1,0,0), new Color(1,1,1));
			noMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_QUIT_NO,
							main.mFont,
							main.getString(R.string.no), vertexBufferObjectManager), new Color(1,0,0), new Color(1,1,1));
		} else {
			quitMenuItem = new FontSpriteText(main, Params.MENU_QUIT_YES,
					main.getString(R.string.quit2), vertexBufferObjectManager);
			yesMenuItem = new FontSpriteText(main, Params.MENU_QUIT_YES,
					main.getString(R.string.yes), vertexBufferObjectManager);
			noMenuItem = new FontSpriteText(main, Params.MENU_QUIT_NO,
					main.getString(R.string.no), vertexBufferObjectManager);
		}

		
			quitMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE_MINUS_SRC_ALPHA);
			quitMenuItem.setScaleCenter(0, 0);
			quitMenuItem.setScale(main.scaleMenu());
			// All three are menu items, so the order they are added in gives the stacking order:
			// title, Yes, No.
			addMenuItem(quitMenuItem);

			yesMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE_MINUS_SRC_ALPHA);
			yesMenuItem.setScaleCenter(0, 0);
			yesMenuItem.setScale(main.scaleMenu());
			addMenuItem(yesMenuItem);

			noMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE_MINUS_SRC_ALPHA);
			noMenuItem.setScaleCenter(0, 0);
			noMenuItem.setScale(main.scaleMenu());
			addMenuItem(noMenuItem);
	
	
		buildAnimations();

		// Runs after buildAnimations, replacing the animator's X while keeping its Y; e.g.
		// MARG_MENU 20 at scale 2 puts all three at X = 40.
		quitMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		yesMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		noMenuItem.setX(Params.MARG_MENU * main.scaleMenu());

	}

	/**
	 * Lazily creates the single instance; Params.main must already be set because the constructor
	 * reads its camera.
	 */
	public static MenuQuit i() {
		if (instance == null) {
			instance = new MenuQuit();
		}

		return instance;
	}

}
