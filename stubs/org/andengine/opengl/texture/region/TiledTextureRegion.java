/* Plain stand-in for the AndEngine engine (no rendering): an atlas source cut into columns x rows tiles; its size is that of one tile. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TiledTextureRegion extends TextureRegion {

	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final IBitmapTextureAtlasSource pSource, final int pTileColumns, final int pTileRows) {
		super(pSource);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	@Override
	public float getWidth() {
		return super.getWidth() / this.mTileColumns;
	}

	@Override
	public float getHeight() {
		return super.getHeight() / this.mTileRows;
	}
}
