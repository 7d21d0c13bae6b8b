/* Plain stand-in for the AndEngine engine (no rendering): an atlas source cut into columns x rows tiles; its size and place are those of the current tile. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TiledTextureRegion extends TextureRegion {

	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final ITexture pTexture, final IBitmapTextureAtlasSource pSource, final int pTileColumns, final int pTileRows) {
		super(pTexture, pSource);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public float getTextureX() {
		return super.getTextureX() + (this.mCurrentTileIndex % this.mTileColumns) * this.getWidth();
	}

	@Override
	public float getTextureY() {
		return super.getTextureY() + (this.mCurrentTileIndex / this.mTileColumns) * this.getHeight();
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
