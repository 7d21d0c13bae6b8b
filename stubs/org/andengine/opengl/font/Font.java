/* Plain stand-in for the AndEngine engine (no rendering): a Typeface at a size in pixels, with the texture its glyphs would go to. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {

	private final ITexture mTexture;
	private final Typeface mTypeface;
	private final float mSize;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize) {
		this.mTexture = pTexture;
		this.mTypeface = pTypeface;
		this.mSize = pSize;
	}

	public Typeface getTypeface() {
		return this.mTypeface;
	}

	public float getSize() {
		return this.mSize;
	}

	/** Queues the font's texture in its TextureManager. */
	public void load() {
		this.mTexture.load();
	}
}
