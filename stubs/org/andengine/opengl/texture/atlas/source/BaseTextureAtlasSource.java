/* Plain stand-in for the AndEngine engine (no rendering): a source's place (x, y) and size in its texture atlas. */
package org.andengine.opengl.texture.atlas.source;

public abstract class BaseTextureAtlasSource {

	protected int mTextureX;
	protected int mTextureY;
	protected final int mTextureWidth;
	protected final int mTextureHeight;

	public BaseTextureAtlasSource(final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
	}

	public int getTextureX() {
		return this.mTextureX;
	}

	public int getTextureY() {
		return this.mTextureY;
	}

	public void setTextureX(final int pTextureX) {
		this.mTextureX = pTextureX;
	}

	public void setTextureY(final int pTextureY) {
		this.mTextureY = pTextureY;
	}

	public int getTextureWidth() {
		return this.mTextureWidth;
	}

	public int getTextureHeight() {
		return this.mTextureHeight;
	}
}
