/* Plain stand-in for the AndEngine engine (no rendering): the audio part of the engine options. */
package org.andengine.engine.options;

public class AudioOptions {

	private final MusicOptions mMusicOptions = new MusicOptions();

	public MusicOptions getMusicOptions() {
		return this.mMusicOptions;
	}
}
