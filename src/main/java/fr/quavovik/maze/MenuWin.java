/*
 * Builds the level-cleared screen: four choices (next, menu, restart, share), the elapsed time for
 * the level and the best time stored in preferences. A single lazily created instance is fetched
 * through i(Main), and update() must run after Main has set timeStart, timeStop, lvl and mode.
 * Outside normal mode it uses coloured text items over the game scene's background. In normal mode
 * it uses sprite items and replaces Main's shared mFondTextureAtlas and mFondTexture with a
 * freshly loaded "win.jpg" background. The four time labels are detached and recreated on every
 * update.
 */
package fr.quavovik.maze;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public  class MenuWin extends MenuScene {
	private static MenuWin instance;
	
	IMenuItem winNextMenuItem;
    IMenuItem winMenuMenuItem;
    IMenuItem winRestartMenuItem;
    IMenuItem winShareMenuItem;
    
    Text txtLvlCLeared, txtTimeT, txtBestTime, txtBestTimeT;
    
	Main main;
	
	private MenuWin(Main pM){
		super(pM.mZoomCamera, pM);
		main = pM;
	}
	
	/**
	 * Recreates items, background and time labels each time, so old children are detached first to
	 * avoid duplicates.
	 */
	public void update(){
		// A reload is forced when any sprite texture is missing, since the sprite branch below
		// needs all four.
		if(main.txtNextTexture==null || main.txtMenuTexture==null || main.txtRestartTexture==null || main.txtShareTexture==null)
			main.reLoadTextures();    
		this.setBackgroundEnabled(true);
		
		VertexBufferObjectManager vertexBufferObjectManager = main.getVertexBufferObjectManager();
		
        this.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.RIGHT));
        
		if(winNextMenuItem!=null){
			this.detachChild(winNextMenuItem);
		}
		if(winMenuMenuItem!=null){
			this.detachChild(winMenuMenuItem);
		}
		if(winRestartMenuItem!=null){
			this.detachChild(winRestartMenuItem);
		}
		if(winShareMenuItem!=null){
			this.detachChild(winShareMenuItem);
		}
		
		this.mMenuItems.clear();
		
        // Text items are chosen outside normal mode and textured sprites inside it; the IDs stay
        // the same either way.
        if(!Main.normalMode){
        	winNextMenuItem = new ColorMenuItemDecorator(new TextMenuItem(21, main.mFont, "Next", vertexBufferObjectManager),
    				new Color(1,0,0), new Color(1,1,1));  
        	winMenuMenuItem = new ColorMenuItemDecorator(new TextMenuItem(20, main.mFont, "Menu", vertexBufferObjectManager),
    				new Color(1,0,0), new Color(1,1,1));  
        	winRestartMenuItem = new ColorMenuItemDecorator(new TextMenuItem(19, main.mFont, "Restart", vertexBufferObjectManager),
    				new Color(1,0,0), new Color(1,1,1));  
        	winShareMenuItem = new ColorMenuItemDecorator(new TextMenuItem(29, main.mFont, "Share", vertexBufferObjectManager),
    				new Color(1,0,0), new Color(1,1,1));
        }
        else{
	        winNextMenuItem = new SpriteMenuItem(21, main.txtNextTexture, vertexBufferObjectManager);  
	        winMenuMenuItem = new SpriteMenuItem(20, main.txtMenuTexture, vertexBufferObjectManager);  
	        winRestartMenuItem = new SpriteMenuItem(19, main.txtRestartTexture, vertexBufferObjectManager);
	        winShareMenuItem = new SpriteMenuItem(29, main.txtShareTexture, vertexBufferObjectManager);
        }
        
        // Items are scaled from their top-left corner before being added, so buildAnimations works
        // with the scaled items.
        winNextMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        winNextMenuItem.setScaleCenter(0,0);
        winNextMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(winNextMenuItem);
        
        winMenuMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        winMenuMenuItem.setScaleCenter(0,0);
        winMenuMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(winMenuMenuItem);
        
        winRestartMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        winRestartMenuItem.setScaleCenter(0,0);  
        winRestartMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(winRestartMenuItem);
        
        winShareMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        winShareMenuItem.setScaleCenter(0,0);  
        winShareMenuItem.setScale(main.scaleMenu());
        
        this.addMenuItem(winShareMenuItem);
        
        this.buildAnimations();
        
        // The restart item's scaled width centres the column: each item is shifted right by
        // (screenWidth - width)/2 minus a 50-unit scaled margin, so with screenWidth 1280, width
        // 200 and scale 1 the shift is 540 - 50 = 490.
        float widthToAdd = winRestartMenuItem.getWidthScaled();
        
        winNextMenuItem.setX(winNextMenuItem.getX()+(main.screenWidth-widthToAdd)/2-(50*main.scaleMenu()));
        winRestartMenuItem.setX(winRestartMenuItem.getX()+(main.screenWidth-widthToAdd)/2-(50*main.scaleMenu()));
        winMenuMenuItem.setX(winMenuMenuItem.getX()+(main.screenWidth-widthToAdd)/2-(50*main.scaleMenu()));
        winShareMenuItem.setX(winShareMenuItem.getX()+(main.screenWidth-widthToAdd)/2-(50*main.scaleMenu()));
        
        // Elapsed milliseconds split into minutes, seconds and leftover milliseconds, for example
        // 125432 gives 2 min, 5 s and 125432 - (5000 + 120000) = 432 ms.
        long timeToShow = (main.timeStop-main.timeStart);
        int seconds = (int) (timeToShow / 1000) % 60 ;
        int minutes = (int) ((timeToShow / (1000*60)) % 60);
        int millis = (int) (timeToShow - ((seconds * 1000) + (minutes * 60 * 1000)));
        
        if(Main.normalMode){
			// The previous background atlas is unloaded before being replaced, so repeated updates
			// do not keep old textures loaded.
			if ( this.main.mFondTextureAtlas != null )
				this.main.mFondTextureAtlas.unload();
			
			main.mFondTextureAtlas = new BitmapTextureAtlas(main.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
			main.mFondTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(main.mFondTextureAtlas, main, "win.jpg", 0, 0);
			main.mFondTextureAtlas.load();
        	
        	// The background image is laid out for a 1280 by 800 reference screen and scaled from
        	// there.
        	final float defaultDimensionX = 1280f;
    		final float defaultDimensionY = 800f;
    		float multX = main.screenWidth/defaultDimensionX;
    		float multY = main.screenHeight/defaultDimensionY;
    		
	    	final ITextureRegion fondTexture = main.mFondTexture;
	        
	        // Dithering is enabled before each draw of the background sprite.
	        Sprite spriteTmp = new Sprite(0, 0, fondTexture, vertexBufferObjectManager) {
	            @Override
	            protected void preDraw(GLState pGLState, Camera pCamera) {
	                pGLState.enableDither();
	                super.preDraw(pGLState, pCamera);
	            }
	        };
	        
	        spriteTmp.setScaleCenter(0,0);
			// The larger of the two ratios is used so the image covers the whole screen; for
			// example, at 1920 by 1080 the ratios are 1.5 and 1.35, so 1.5 is applied and the
			// extra height overflows.
			if(multX!=1 || multY!=1){
				float multD = multY;
		   	   	if(multX>multY)
		   	   		multD=multX;
		   	   	spriteTmp.setScale(multD);
			}
			
			SpriteBackground spriteBackground = new SpriteBackground(spriteTmp);
			this.setBackground(spriteBackground);
        }
        else
        	this.setBackground(main.mScene.getBackground());
        
        detachChild(txtTimeT);
        detachChild(txtLvlCLeared);
        detachChild(txtBestTime);
        detachChild(txtBestTimeT);
        
        // Labels sit at x 20 with y offsets of 50, 110, 170 and 230 multiplied by density, and
        // each is scaled by scaleFontLoading() from its top-left corner.
        txtLvlCLeared = new Text(20f, 50f*main.density, main.mFont, "Level "+main.lvl+" cleared in", vertexBufferObjectManager);
        // Milliseconds are zero-padded to three digits, so 5 s and 42 ms reads "5,042 sec".
        txtTimeT = new Text(20f, 110f*main.density, main.mFont, minutes+" min "+seconds+","+String.format("%03d", millis)+" sec", vertexBufferObjectManager);
        txtBestTime = new Text(20f, 170f*main.density, main.mFont, "Best Time is", vertexBufferObjectManager);
        
        SharedPreferences settings = main.getPreferences(Context.MODE_PRIVATE);
        // The best time is stored per mode and level under "lvl" + mode + lvl; a level with no
        // stored time reads 0 and shows "0 min 0,000 sec".
        int timer = settings.getInt("lvl"+main.mode+main.lvl, 0);
        seconds = (timer / 1000) % 60 ;
        minutes = ((timer / (1000*60)) % 60);
        millis = (int) (timer - ((seconds * 1000) + (minutes * 60 * 1000)));
        
        txtBestTimeT = new Text(20f, 230f*main.density, main.mFont, minutes+" min "+seconds+","+String.format("%03d", millis)+" sec", vertexBufferObjectManager);
        
        txtLvlCLeared.setScaleCenter(0,0);
        txtLvlCLeared.setScale(main.scaleFontLoading());
        
        txtTimeT.setScaleCenter(0,0);
        txtTimeT.setScale(main.scaleFontLoading());
        
        txtBestTime.setScaleCenter(0,0);
        txtBestTime.setScale(main.scaleFontLoading());

        txtBestTimeT.setScaleCenter(0,0);
        txtBestTimeT.setScale(main.scaleFontLoading());
        
        attachChild(txtLvlCLeared);
        attachChild(txtTimeT);
        
        attachChild(txtBestTime);
        attachChild(txtBestTimeT);
	}
	
	
	/**
	 * Only the first call's Main is kept; later arguments are ignored once the instance exists.
	 */
	public static MenuWin i(Main pM){
		if(instance == null){
			instance = new MenuWin(pM);
		}
		return instance;
	}
}
