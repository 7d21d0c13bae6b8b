/* Plain stand-in for the AndEngine engine (no rendering): a piece of music played by an android.media.MediaPlayer; once released, every call throws MusicReleasedException. */
package org.andengine.audio.music;

import android.media.MediaPlayer;

import org.andengine.audio.music.exception.MusicReleasedException;

public class Music {

	private final MediaPlayer mMediaPlayer;
	private boolean mReleased;

	Music(final MediaPlayer pMediaPlayer) {
		this.mMediaPlayer = pMediaPlayer;
	}

	private MediaPlayer getMediaPlayer() throws MusicReleasedException {
		if (this.mReleased) {
			throw new MusicReleasedException();
		}
		return this.mMediaPlayer;
	}

	public boolean isPlaying() throws MusicReleasedException {
		return this.getMediaPlayer().isPlaying();
	}

	public void play() throws MusicReleasedException {
		this.getMediaPlayer().start();
	}

	public void resume() throws MusicReleasedException {
		this.getMediaPlayer().start();
	}

	public void pause() throws MusicReleasedException {
		this.getMediaPlayer().pause();
	}

	public void stop() throws MusicReleasedException {
		this.getMediaPlayer().stop();
	}

	public void seekTo(final int pMilliseconds) throws MusicReleasedException {
		this.getMediaPlayer().seekTo(pMilliseconds);
	}

	public void setLooping(final boolean pLooping) throws MusicReleasedException {
		this.getMediaPlayer().setLooping(pLooping);
	}

	public void setVolume(final float pVolume) throws MusicReleasedException {
		this.getMediaPlayer().setVolume(pVolume, pVolume);
	}

	public void release() throws MusicReleasedException {
		this.getMediaPlayer().release();
		this.mReleased = true;
	}
}
