/* Plain stand-in for the AndEngine engine (no rendering): an RGBA colour, each part from 0 to 1; only the alpha is kept, since nothing draws. */
package org.andengine.util.color;

public class Color {

	private final float mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public float getAlpha() {
		return this.mAlpha;
	}
}
