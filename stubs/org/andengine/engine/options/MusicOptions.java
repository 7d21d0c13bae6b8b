/* Plain stand-in for the AndEngine engine (no rendering): whether the game uses music. */
package org.andengine.engine.options;

public class MusicOptions {

	private boolean mNeedsMusic;

	public boolean needsMusic() {
		return this.mNeedsMusic;
	}

	public MusicOptions setNeedsMusic(final boolean pNeedsMusic) {
		this.mNeedsMusic = pNeedsMusic;
		return this;
	}
}
