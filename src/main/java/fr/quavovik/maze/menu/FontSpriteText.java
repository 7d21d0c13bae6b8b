/*
 * Draws a word as a row of letter sprites so that it can serve as a menu item. The constructor
 * reads the text once. For each lowercase letter and for ':', '!' and '?', it takes a texture from
 * main and attaches that glyph as a child sprite. It then sizes the invisible backing rectangle to
 * the total advance and the tallest glyph. setAlphaText fades the letters afterwards; the
 * selection callbacks are empty, so the item shows no highlight.
 */
package fr.quavovik.maze.menu;

import fr.quavovik.maze.Main;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FontSpriteText extends Rectangle implements IMenuItem {
	/**
	 * Added to every glyph's advance and also to its x position, so each glyph overlaps the
	 * previous one by 12 units.
	 */
	private static float espacement = -12;
	/**
	 * Advance for any character without a texture: spaces, capitals, digits and other symbols
	 * leave a 20-unit gap and create no sprite.
	 */
	private static float espaceWidth = 20;
	private final int mID;
	private float currentWidth;
	private float maxHeight;
	private CharSequence mText;

	public FontSpriteText(Main main, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(main, -1, pText, 0, 0, pVertexBufferObjectManager);
	}

	public FontSpriteText(Main main, final int pID, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(main, pID, pText, 0, 0, pVertexBufferObjectManager);
	}

	public FontSpriteText(Main main, final int pID, final CharSequence pText,
			final float pX, final float pY,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		// Only the backing rectangle is made transparent; the letters are separate sprites with
		// their own alpha.
		this.setAlpha(0f);
		this.mID = pID;
		mText = pText;
		currentWidth = 0;
		maxHeight = 0;
		Sprite letter;
		int strL = mText.length();
		for (int i = 0; i < strL; i++) {
			ITextureRegion curLet = null;
			char letter0 = mText.charAt(i);
			switch (letter0) {
			case 'a':
				curLet = main.mTextureA;
				break;
			case 'b':
				curLet = main.mTextureB;
				break;
			case 'c':
				curLet = main.mTextureC;
				break;
			case 'd':
				curLet = main.mTextureD;
				break;
			case 'e':
				curLet = main.mTextureE;
				break;
			case 'f':
				curLet = main.mTextureF;
				break;
			case 'g':
				curLet = main.mTextureG;
				break;
			case 'h':
				curLet = main.mTextureH;
				break;
			case 'i':
				curLet = main.mTextureI;
				break;

			case 'j':
				curLet = main.mTextureJ;
				break;

			case 'k':
				curLet = main.mTextureK;
				break;

			case 'l':
				curLet = main.mTextureL;
				break;

			case 'm':
				curLet = main.mTextureM;
				break;

			case 'n':
				curLet = main.mTextureN;
				break;

			case 'o':
				curLet = main.mTextureO;
				break;

			case 'p':
				curLet = main.mTextureP;
				break;

			case 'q':
				curLet = main.mTextureQ;
				break;

			case 'r':
				curLet = main.mTextureR;
				break;

			case 's':
				curLet = main.mTextureS;
				break;

			case 't':
				curLet = main.mTextureT;
				break;

			case 'u':
				curLet = main.mTextureU;
				break;

			case 'v':
				curLet = main.mTextureV;
				break;

			case 'w':
				curLet = main.mTextureW;
				break;

			case 'x':
				curLet = main.mTextureX;
				break;

			case 'y':
				curLet = main.mTextureY;
				break;

			case 'z':
				curLet = main.mTextureZ;
				break;
			
			case ':':
				curLet = main.mTextureDeuxPoints;
				break;
			
			case '!':
				curLet = main.mTexturePointExclamation;
				break;

			case '?':
				curLet = main.mTexturePointInterrogation;
				break;


			default:
				break;
			}
			if (curLet != null) {
				// Worked example: a first glyph 40 wide is placed at x = 0 - 12 = -12 and moves
				// currentWidth to 28, so the second glyph starts at 16.
				letter = new Sprite(currentWidth + espacement, 0, curLet,
						pVertexBufferObjectManager);
				this.attachChild(letter);
				currentWidth += letter.getWidth() + espacement;
				// Height follows the tallest glyph; text with no textured characters keeps height
				// 0.
				maxHeight = maxHeight > letter.getHeight() ? maxHeight : letter
						.getHeight();
			} else {
				currentWidth += espaceWidth;
			}
		}
		// Width is the summed advance, so an empty text gives a 0 by 0 item.
		this.setWidth(currentWidth);
		this.setHeight(maxHeight);
	}

	@Override
	public int getID() {
		return this.mID;
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void onUnselected() {
	}

	/**
	 * Sets the alpha of each attached child, which the constructor fills only with letter sprites,
	 * because the rectangle's own alpha stays at 0.
	 */
	public void setAlphaText(float pAlpha) {
		int iMax = this.getChildCount();
		for (int i = 0; i < iMax; i++) {
			this.getChildByIndex(i).setAlpha(pAlpha);
		}
	}
}
