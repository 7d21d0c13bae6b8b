/* Plain stand-in for the AndEngine engine (no rendering): a piece of music played by an android.media.MediaPlayer. */
package org.andengine.audio.music;

import android.media.MediaPlayer;

import org.andengine.audio.music.exception.MusicReleasedException;

public class Music {

	private final MediaPlayer mMediaPlayer;

	Music(final MediaPlayer pMediaPlayer) {
		this.mMediaPlayer = pMediaPlayer;
	}

	public boolean isPlaying() throws MusicReleasedException {
		return this.mMediaPlayer.isPlaying();
	}

	public void play() throws MusicReleasedException {
		this.mMediaPlayer.start();
	}

	public void resume() throws MusicReleasedException {
		this.mMediaPlayer.start();
	}

	public void pause() throws MusicReleasedException {
		this.mMediaPlayer.pause();
	}

	public void seekTo(final int pMilliseconds) throws MusicReleasedException {
		this.mMediaPlayer.seekTo(pMilliseconds);
	}

	public void setLooping(final boolean pLooping) throws MusicReleasedException {
		this.mMediaPlayer.setLooping(pLooping);
	}

	/**
	 * Passes the volume straight to the player, whereas AndEngine's Music first multiplies it by
	 * the music manager's master volume.
	 */
	public void setVolume(final float pVolume) throws MusicReleasedException {
		this.mMediaPlayer.setVolume(pVolume, pVolume);
	}
}
