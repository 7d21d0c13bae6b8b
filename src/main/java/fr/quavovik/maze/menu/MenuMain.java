/*
 * Builds the main menu of campaign, custom, options and help entries, each a scaled text item
 * tagged with its own Params menu id. update() clears touch areas and defers rebuilding to the
 * scene's update pass; goUpdate then sets the background, adds the items, lets the left-aligned
 * animator stack them and finally moves every item to the same left margin. Each rebuild also
 * clears Params.inGame, which the quit menu reads to pick its background and item style.
 */
package fr.quavovik.maze.menu;

import android.opengl.GLES20;

import fr.quavovik.maze.Main;
import fr.quavovik.maze.Params;
import fr.quavovik.maze.R;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class MenuMain extends MenuScene {
	private static MenuMain instance;
	private Main main = Params.main;

	private IMenuItem campaignMenuItem;
	private IMenuItem optionsMenuItem;
	private IMenuItem helpMenuItem;
	private IMenuItem customMenuItem;

	private MenuMain() {
		super(Params.main.mZoomCamera, Params.main);
	}

	public void update() {
		clearTouchAreas();
		postRunnable(new Runnable() {
			public void run() {
				MenuMain.this.detachChildren();
				// addMenuItem appends, so without this clear each update would stack a second copy
				// of every entry.
				MenuMain.this.mMenuItems.clear();
				MenuMain.this.goUpdate();
			}
		});
	}

	private void goUpdate() {
		// Background:
		setBackgroundEnabled(true);
		main.checkBg();
		setBackground(main.background);
		VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();

		setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.LEFT));

		campaignMenuItem = new FontSpriteText(main, Params.MENU_CAMPAIGN,
				main.getString(R.string.campaign), vertexBufferObjectManager);
		addMenuItem(campaignMenuItem);
		customMenuItem = new FontSpriteText(main, Params.MENU_CUSTOM,
				main.getString(R.string.custom), vertexBufferObjectManager);
		addMenuItem(customMenuItem);
		optionsMenuItem = new FontSpriteText(main, Params.MENU_OPTIONS,
				main.getString(R.string.options), vertexBufferObjectManager);
		addMenuItem(optionsMenuItem);
		helpMenuItem = new FontSpriteText(main, Params.MENU_HELP,
				main.getString(R.string.help), vertexBufferObjectManager);
		addMenuItem(helpMenuItem);
		Params.inGame = false;

		
		campaignMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Scaling about the item's local origin keeps the edge that setX later positions fixed as
		// the item grows.
		campaignMenuItem.setScaleCenter(0, 0);
		campaignMenuItem.setScale(main.scaleMenu());
		
		customMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		customMenuItem.setScaleCenter(0, 0);
		customMenuItem.setScale(main.scaleMenu());
		
		optionsMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		optionsMenuItem.setScaleCenter(0, 0);
		optionsMenuItem.setScale(main.scaleMenu());
		
		helpMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		helpMenuItem.setScaleCenter(0, 0);
		helpMenuItem.setScale(main.scaleMenu());
		
		
		// The animator's vertical stacking is kept, but its horizontal placement is overwritten
		// just below.
		buildAnimations();


		// Must follow buildAnimations to replace its X; e.g. with MARG_MENU 20 and a menu scale of
		// 1.5, every entry sits at X = 30.
		campaignMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		customMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		optionsMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		helpMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
	}

	/**
	 * Lazily creates the single instance; Params.main must already be set, since the constructor
	 * reads its camera.
	 */
	public static MenuMain i() {
		if (instance == null) {
			instance = new MenuMain();
		}

		return instance;
	}
}
