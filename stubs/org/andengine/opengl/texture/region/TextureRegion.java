/* Plain stand-in for the AndEngine engine (no rendering): the region of one atlas source; its size is read from the source. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegion implements ITextureRegion {

	protected final IBitmapTextureAtlasSource mSource;

	public TextureRegion(final IBitmapTextureAtlasSource pSource) {
		this.mSource = pSource;
	}

	@Override
	public float getWidth() {
		return this.mSource.getTextureWidth();
	}

	@Override
	public float getHeight() {
		return this.mSource.getTextureHeight();
	}
}
