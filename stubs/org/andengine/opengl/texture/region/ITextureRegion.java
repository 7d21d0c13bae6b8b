/* Plain stand-in for the AndEngine engine (no rendering): a rectangle of a texture (its place and size in pixels). */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {

	public float getTextureX();

	public float getTextureY();

	public float getWidth();

	public float getHeight();

	public ITexture getTexture();
}
