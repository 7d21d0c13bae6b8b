/* Plain stand-in for the AndEngine engine (no rendering): queues textures (from any thread) and loads them when the engine's tick calls updateTextures(). */
package org.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TextureManager {

	private final List<ITexture> mTexturesToLoad = new ArrayList<ITexture>();
	private final Set<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public synchronized void loadTexture(final ITexture pTexture) {
		if (!this.mTexturesToLoad.contains(pTexture)) {
			this.mTexturesToLoad.add(pTexture);
		}
	}

	/** Loads every queued texture; each one is tried once, failures go to the EngineRenderer listeners. */
	public void updateTextures() {
		final List<ITexture> textures;
		synchronized (this) {
			textures = new ArrayList<ITexture>(this.mTexturesToLoad);
			this.mTexturesToLoad.clear();
		}
		for (final ITexture texture : textures) {
			texture.loadToHardware();
			if (texture.isLoadedToHardware()) {
				synchronized (this) {
					this.mTexturesLoaded.add(texture);
				}
			}
		}
	}

	public void unloadTextures() {
		final List<ITexture> textures;
		synchronized (this) {
			textures = new ArrayList<ITexture>(this.mTexturesLoaded);
			this.mTexturesLoaded.clear();
			this.mTexturesToLoad.clear();
		}
		for (final ITexture texture : textures) {
			texture.unload();
		}
	}
}
