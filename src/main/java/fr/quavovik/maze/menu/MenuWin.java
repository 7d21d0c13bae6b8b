/*
 * Builds the level-won menu as a lazily created single instance: i() returns it, and update()
 * schedules goUpdate(), which recreates four menu items, the background and four lines of text.
 * When Params.normalMode is false, items are colour-decorated TextMenuItems and the background is
 * reused from the main scene. Otherwise they are FontSpriteText items over a sprite scaled to
 * cover the screen. The run time is read from Params.timeElapsed and the best time from the
 * activity's private preferences. Both are shown as minutes, seconds and three-digit milliseconds.
 */
package fr.quavovik.maze.menu;

import android.app.Activity;
import android.content.SharedPreferences;

import fr.quavovik.maze.Main;
import fr.quavovik.maze.Params;
import fr.quavovik.maze.R;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Winning menu
 */

public class MenuWin extends MenuScene {
	
	/**
	 * Text entities rebuilt on every goUpdate(); they are kept as fields so the next rebuild can
	 * detach them.
	 */
	Text txtLvlCLeared, txtTimeT,
		txtBestTime, txtBestTimeT;
	
	/**
	 * Reassigned on each rebuild with whichever item type the current mode calls for.
	 */
	IMenuItem winNextMenuItem, winMenuMenuItem,
				winRestartMenuItem, winShareMenuItem;
	
	Main main;
	
	private MenuWin() {
		// Reads Params.main, so Params.main must be set before the first call to i().
		super(Params.main.mZoomCamera, Params.main);
		main = Params.main;
	}
	
	private static MenuWin instance;
	
	/**
	 * Touch areas are cleared at once. Detaching children and emptying mMenuItems is posted to the
	 * scene's update pass before rebuilding, so addMenuItem starts from an empty list instead of
	 * appending duplicates.
	 */
	public void update() {
		clearTouchAreas();
		this.postRunnable(new Runnable() {
			@Override
			public void run() {
				MenuWin.this.detachChildren();
				MenuWin.this.mMenuItems.clear();
				goUpdate();
			}
		});
	}

	private void goUpdate() {
		//rebuilds the menu items, the background and the time texts
		this.setBackgroundEnabled(true);
		
		VertexBufferObjectManager vertexBufferObjectManager = this.main.getVertexBufferObjectManager();
		
		// The animator chosen here decides where buildAnimations() places the items before the
		// horizontal shifts below.
		this.setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.RIGHT));

		if(!Params.normalMode) {
			final IMenuItem nextMenuItem = new TextMenuItem(Params.MENU_WIN_NEXT, this.main.mFont, this.main.getString(R.string.next), vertexBufferObjectManager);
			winNextMenuItem = new ColorMenuItemDecorator(nextMenuItem, new Color(1,0,0), new Color(1,1,1));
			
			final IMenuItem menuMenuItem = new TextMenuItem(Params.MENU_WIN_MENU, this.main.mFont, this.main.getString(R.string.menu), vertexBufferObjectManager);
			winMenuMenuItem = new ColorMenuItemDecorator(menuMenuItem, new Color(1,0,0), new Color(1,1,1));

			final IMenuItem restartMenuItem = new TextMenuItem(Params.MENU_WIN_RESTART, this.main.mFont, this.main.getString(R.string.restart), vertexBufferObjectManager);
			winRestartMenuItem = new ColorMenuItemDecorator(restartMenuItem, new Color(1,0,0), new Color(1,1,1));
			
			final IMenuItem shareMenuItem = new TextMenuItem(Params.MENU_WIN_SHARE, this.main.mFont, this.main.getString(R.string.share), vertexBufferObjectManager);
			winShareMenuItem = new ColorMenuItemDecorator(shareMenuItem, new Color(1,0,0), new Color(1,1,1));
		} else {
			winNextMenuItem = new FontSpriteText(main, Params.MENU_WIN_NEXT, this.main.getString(R.string.next), vertexBufferObjectManager);
			winMenuMenuItem = new FontSpriteText(main, Params.MENU_WIN_MENU, this.main.getString(R.string.menu), vertexBufferObjectManager);
			winRestartMenuItem = new FontSpriteText(main, Params.MENU_WIN_RESTART, this.main.getString(R.string.restart), vertexBufferObjectManager);
			winShareMenuItem = new FontSpriteText(main, Params.MENU_WIN_SHARE, this.main.getString(R.string.share), vertexBufferObjectManager);
		}
		
		winNextMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		winNextMenuItem.setScaleCenter(0, 0);
		winNextMenuItem.setScale(main.scaleMenu());
		addMenuItem(winNextMenuItem);
	    
		winMenuMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    winMenuMenuItem.setScaleCenter(0, 0);
	    winMenuMenuItem.setScale(main.scaleMenu());
		addMenuItem(winMenuMenuItem);
		
		winRestartMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		winRestartMenuItem.setScaleCenter(0, 0);
		winRestartMenuItem.setScale(main.scaleMenu());
		addMenuItem(winRestartMenuItem);
		
		winShareMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		winShareMenuItem.setScaleCenter(0, 0);
		winShareMenuItem.setScale(main.scaleMenu());
		addMenuItem(winShareMenuItem);
		
		// Must run after every addMenuItem call and before the setX calls, which add an offset to
		// the X positions this lays out.
		buildAnimations();
		
		// All four items get the same shift, worked out from the restart item's scaled width. For
		// example, screen width 800, width 200, MARG_MENU 10 and scale 1 move each item right by
		// (800 - 200) / 2 - 10 = 290.
		float maxWidth = winRestartMenuItem.getWidthScaled();

		winNextMenuItem.setX(winNextMenuItem.getX() + (Params.screenWidth - maxWidth)/2 - 
				Params.MARG_MENU * main.scaleMenu());
		winRestartMenuItem.setX(winRestartMenuItem.getX() + (Params.screenWidth - maxWidth)/2 - 
				Params.MARG_MENU * main.scaleMenu());
		winMenuMenuItem.setX(winMenuMenuItem.getX() + (Params.screenWidth - maxWidth)/2 - 
				Params.MARG_MENU * main.scaleMenu());
		winShareMenuItem.setX(winShareMenuItem.getX() + (Params.screenWidth - maxWidth)/2 - 
				Params.MARG_MENU * main.scaleMenu());
		
		//time of this run

		int seconds = (int) (Params.timeElapsed / 1000) % 60;
		// Splits the elapsed milliseconds: for 125432, seconds = 125 % 60 = 5, minutes = 2, and
		// millis = 125432 - (120000 + 5000) = 432, printed as "2 min 5,432 sec".
		int minutes = (int) ((Params.timeElapsed / (1000*60)) % 60);
		int millis = (int) Params.timeElapsed - (minutes*60*1000 + 
				seconds*1000);

		if(Params.normalMode) {

			final Sprite spriteTmp = new Sprite(0, 0, this.main.mBgWinTexture, vertexBufferObjectManager){
				@Override
				protected void preDraw(GLState pGLState, Camera pCamera) {
					// Turns on dithering before the background texture is drawn.
					pGLState.enableDither();
					super.preDraw(pGLState, pCamera);
				}
			};
			
			float rWidth = Params.screenWidth / spriteTmp.getWidth();
			float rHeight = Params.screenHeight / spriteTmp.getHeight();
			
			spriteTmp.setScaleCenter(0, 0);
			
		    // The larger ratio is used so the sprite covers both axes and crops the other. For a
		    // 400x400 texture on 800x480, rWidth is 2 and rHeight is 1.2, so the scale is 2 and
		    // the sprite becomes 800x800.
		    if(rWidth != 1 || rHeight != 1){
		            if(rWidth > rHeight){spriteTmp.setScale(rWidth);}
		            else{spriteTmp.setScale(rHeight);}
		    }
			
			this.setBackground(new SpriteBackground(spriteTmp));
			
		} else {
			// In this mode the menu reuses whatever background the main game scene currently has.
			setBackground(this.main.mScene.getBackground());
		}
		

		this.detachChild(txtTimeT);
		this.detachChild(txtLvlCLeared);
		this.detachChild(txtBestTime);
		this.detachChild(txtBestTimeT);
		
		// The first line sits at scale * 50. Each following line is placed below the previous
		// one's scaled height plus Params.hSpace.
		float firstLineY = Params.scale * 50;
		
		txtLvlCLeared = new Text(Params.scale * 20, firstLineY,
				this.main.mFont,
				this.main.getString(R.string.level) + " " + main.lvl + " " + main.getString(R.string.cleared)
				, vertexBufferObjectManager);
		
		// Created at Y 0; the real Y is set further down, once the line above has been scaled.
		txtTimeT = new Text(Params.scale * 20, 0,
				this.main.mFont,
				minutes + " " + this.main.getString(R.string.min) + " " + seconds + "," + String.format("%03d", millis) +  " " + this.main.getString(R.string.sec)
				, vertexBufferObjectManager);
		
		txtBestTime = new Text(Params.scale * 20, 0,
				this.main.mFont,
				this.main.getString(R.string.besttime)
				, vertexBufferObjectManager);
 
		SharedPreferences settings = main.getPreferences(Activity.MODE_PRIVATE);
		// The key joins "lvl", mode and lvl. With no stored record the default 0 shows as "0 min
		// 0,000 sec".
		int minMilliSec = settings.getInt("lvl" + main.mode + main.lvl, 0);

		// The stored record gets the same minutes, seconds and milliseconds split as the run time
		// above.
		seconds = minMilliSec / 1000 % 60;
		minutes = minMilliSec / (1000 * 60) % 60;
		millis = minMilliSec - (minutes * 60 * 1000 + seconds * 1000);

		txtBestTimeT = new Text(Params.scale * 20, 0,
				this.main.mFont,
				minutes + " min " + seconds + "," + String.format("%03d", millis) +  " sec"
				, vertexBufferObjectManager);
		
		txtLvlCLeared.setScaleCenter(0, 0);
		txtLvlCLeared.setScale(main.scaleFontLoading());
		
		txtTimeT.setScaleCenter(0, 0);
		txtTimeT.setScale(main.scaleFontLoading());
		// Depends on txtLvlCLeared being scaled first, since getHeightScaled() reads the current
		// scale.
		txtTimeT.setY(txtLvlCLeared.getY() + txtLvlCLeared.getHeightScaled() + Params.hSpace);
		
		txtBestTime.setScaleCenter(0, 0);
		txtBestTime.setScale(main.scaleFontLoading());
		txtBestTime.setY(txtTimeT.getY() + txtTimeT.getHeightScaled() + Params.hSpace);
		
		txtBestTimeT.setScaleCenter(0, 0);
		txtBestTimeT.setScale(main.scaleFontLoading());
		txtBestTimeT.setY(txtBestTime.getY() + txtBestTime.getHeightScaled() + Params.hSpace);
		
		this.attachChild(txtLvlCLeared);
		this.attachChild(txtTimeT);
		this.attachChild(txtBestTime);
		this.attachChild(txtBestTimeT);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MenuWin i() {
		if (instance == null) {
			instance = new MenuWin();
		}
		return instance;
	}
}
