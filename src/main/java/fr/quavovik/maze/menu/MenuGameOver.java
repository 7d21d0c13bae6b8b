/*
 * Builds a one-item menu scene showing the game-over text, reached through the single instance
 * from i(). update() drops touch areas at once and defers the rebuild to the scene's own update
 * pass, where goUpdate clears old children and items, sets main's background and adds the scaled
 * text item for the left-aligned animator to place.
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

public class MenuGameOver extends MenuScene {
	private Main main = Params.main;

	private static MenuGameOver instance;

	private IMenuItem gameOverMenuItem;
	

	private MenuGameOver() {
		super(Params.main.mZoomCamera,Params.main);
	}
	public void update() {
		
		clearTouchAreas();
		postRunnable(new Runnable() {
			public void run() {
				MenuGameOver.this.detachChildren();
				MenuGameOver.this.mMenuItems.clear();
				MenuGameOver.this.goUpdate();
			}
		});
	}
	private void goUpdate() {
		// Background:
		setBackgroundEnabled(true);
		main.checkBg();
		setBackground(main.background);
		VertexBufferObjectManager vertexBufferObjectManager = main.getVertexBufferObjectManager();

		setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.LEFT));

		// The item carries MENU_QUIT_YES, so a menu listener gets the same id as the quit menu's
		// Yes choice.
		gameOverMenuItem = new FontSpriteText(main, Params.MENU_QUIT_YES,
				main.getString(R.string.gameover), vertexBufferObjectManager); 
		
		gameOverMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		gameOverMenuItem.setScaleCenter(0, 0);
		gameOverMenuItem.setScale(main.scaleMenu());
		addMenuItem(gameOverMenuItem);
		
	
		buildAnimations();


	}
	/**
	 * Lazily creates the instance; the constructor reads Params.main, so that must be set first.
	 */
	public static MenuGameOver i() {
		if (instance == null) {
			instance = new MenuGameOver();
		}

		return instance;
	}
	
	
	
}
