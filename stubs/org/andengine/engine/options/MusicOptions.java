/* Plain stand-in for the AndEngine engine (no rendering): whether the game uses music; nothing reads it, so it is not kept. */
package org.andengine.engine.options;

public class MusicOptions {

	public MusicOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}
}
