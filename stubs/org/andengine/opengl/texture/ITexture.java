/* Plain stand-in for the AndEngine engine (no rendering): a texture; load() hands it to its TextureManager, whose next update loads it (asks its sources for their bitmaps). */
package org.andengine.opengl.texture;

public interface ITexture {

	public int getWidth();

	public int getHeight();

	/** Queues this texture in its TextureManager. */
	public void load();

	public void unload();

	public boolean isLoadedToHardware();

	/** Called by TextureManager.updateTextures(): asks the sources for their bitmaps (nothing uploads). */
	public void loadToHardware();
}
