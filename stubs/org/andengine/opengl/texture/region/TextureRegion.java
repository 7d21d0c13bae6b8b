/* Plain stand-in for the AndEngine engine (no rendering): the region of one atlas source; its place is read from the source, so regions of a buildable atlas see where build() put them. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegion implements ITextureRegion {

	protected final ITexture mTexture;
	protected final IBitmapTextureAtlasSource mSource;

	public TextureRegion(final ITexture pTexture, final IBitmapTextureAtlasSource pSource) {
		this.mTexture = pTexture;
		this.mSource = pSource;
	}

	@Override
	public float getTextureX() {
		return this.mSource.getTextureX();
	}

	@Override
	public float getTextureY() {
		return this.mSource.getTextureY();
	}

	@Override
	public float getWidth() {
		return this.mSource.getTextureWidth();
	}

	@Override
	public float getHeight() {
		return this.mSource.getTextureHeight();
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}
}
