/* Plain stand-in for the AndEngine engine (no rendering): a rectangle of a texture (its size in pixels). */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {

	public float getWidth();

	public float getHeight();
}
