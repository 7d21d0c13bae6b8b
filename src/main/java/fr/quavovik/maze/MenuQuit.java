/*
 * Builds the quit-confirmation menu: a "quit" label plus "yes" and "no" choices, shown over the
 * current background. A single lazily created instance is fetched through i(Main), and update()
 * must run before each display to rebuild the items. update() reads Main's static inGame and
 * normalMode flags, its textures, font, camera and scale factor. In-game outside normal mode it
 * uses coloured text items and the game scene's background; otherwise it uses sprite items and
 * Main's menu background.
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

public  class MenuQuit extends MenuScene {
	/**
	 * Created once by i(Main) and reused for every later showing.
	 */
	private static MenuQuit instance;
	
	private IMenuItem quitMenuItem;
	private IMenuItem yesMenuItem;
	private IMenuItem noMenuItem;
	
	private Main main;
	
	private MenuQuit(Main pM){
		super(pM.mZoomCamera, pM);
		main = pM;
	}
	
	/**
	 * Rebuilds the whole menu from scratch, so it can be called again after a mode change or
	 * texture reload.
	 */
	public void update(){
		// Any missing sprite texture triggers a reload from Main before the sprite items below can
		// use it.
		if(main.txtQuitTexture==null || main.txtYesTexture==null || main.txtNoTexture==null)
			main.reLoadTextures();
		setBackgroundEnabled(true);
	        
		if(Main.inGame && !Main.normalMode)
			this.setBackground(main.mScene.getBackground());
		else{
			main.checkBg();
			this.setBackground(main.background);
		}
		
		VertexBufferObjectManager vertexBufferObjectManager = main.getVertexBufferObjectManager();
		
        this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.LEFT));
        
		// Old items are detached and mMenuItems cleared so repeated updates do not stack duplicate
		// entries.
		if(quitMenuItem!=null){
			this.detachChild(quitMenuItem);
		}
		if(yesMenuItem!=null){
			this.detachChild(yesMenuItem);
		}
		if(noMenuItem!=null){
			this.detachChild(noMenuItem);
		}
		this.mMenuItems.clear();
		
        if(Main.inGame && !Main.normalMode){
        	quitMenuItem = new ColorMenuItemDecorator(new TextMenuItem(13, main.mFont, "quit", vertexBufferObjectManager),
	    				new Color(1,0,0), new Color(1,1,1));  
	        yesMenuItem = new ColorMenuItemDecorator(new TextMenuItem(13, main.mFont, "yes", vertexBufferObjectManager),
	            		new Color(1,0,0), new Color(1,1,1));  
	        noMenuItem = new ColorMenuItemDecorator(new TextMenuItem(14, main.mFont, "no", vertexBufferObjectManager),
	            		new Color(1,0,0), new Color(1,1,1));  
        }
        else{
	        quitMenuItem = new SpriteMenuItem(13, main.txtQuitTexture, vertexBufferObjectManager);  
	        yesMenuItem = new SpriteMenuItem(13, main.txtYesTexture, vertexBufferObjectManager);  
	        noMenuItem = new SpriteMenuItem(14, main.txtNoTexture, vertexBufferObjectManager);
        }
        
        // Each item is blended by alpha, scaled from its top-left corner, then added, before
        // buildAnimations lays the menu out.
        quitMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        quitMenuItem.setScaleCenter(0,0);
        quitMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(quitMenuItem);
        
        yesMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        yesMenuItem.setScaleCenter(0,0);
        yesMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(yesMenuItem);
        
        noMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        noMenuItem.setScaleCenter(0,0);
        noMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(noMenuItem);
        
        this.buildAnimations();
        
        // Overrides the X set by buildAnimations with a left margin of 50 scaled units, for
        // example 75 when scaleMenu() is 1.5.
        quitMenuItem.setX(50*main.scaleMenu());
        yesMenuItem.setX(50*main.scaleMenu());
        noMenuItem.setX(50*main.scaleMenu());
	}
		
	/**
	 * Only the first call's Main is kept; later arguments are ignored once the instance exists.
	 */
	public static MenuQuit i(Main pM){
		if(instance == null){
			instance = new MenuQuit(pM);
		}
		return instance;
	}
}
