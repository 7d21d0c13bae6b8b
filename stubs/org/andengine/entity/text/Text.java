/* Plain stand-in for the AndEngine engine (no rendering): a text shape, sized by measuring its text with the font's Typeface and size (widest line x line count * font spacing). */
package org.andengine.entity.text;

import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {

	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	/**
	 * pCharactersMaximum is ignored here, so text of any length is taken; AndEngine's Text throws
	 * OutOfCharactersException when setText gets more characters than that maximum.
	 */
	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.setText(pText);
		this.setScaleCenter(this.mWidth * 0.5f, this.mHeight * 0.5f);
		this.setRotationCenter(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}

	public CharSequence getText() {
		return this.mText;
	}

	public void setText(final CharSequence pText) {
		this.mText = pText;
		final Paint paint = new Paint();
		paint.setTypeface(this.mFont.getTypeface());
		paint.setTextSize(this.mFont.getSize());
		final String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		this.mWidth = width;
		this.mHeight = lines.length * paint.getFontSpacing();
	}
}
