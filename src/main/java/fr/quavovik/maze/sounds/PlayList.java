/*
 * Holds a single shared static Music object behind a lazily created singleton. playMusic() starts
 * playback on the UI thread only when the track is not already playing and Params.music is
 * enabled. The other methods call the matching Music operation and print a MusicReleasedException
 * instead of passing it on.
 */
package fr.quavovik.maze.sounds;

import android.media.MediaPlayer;

import fr.quavovik.maze.Params;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.exception.MusicReleasedException;

public class PlayList implements MediaPlayer.OnCompletionListener {

	// sounds
	private static PlayList instance = null;
	/**
	 * One track file name.
	 */
	public static final String list[] = { "opium.ogg" };
	/**
	 * Public and static; every method here acts on whatever object is assigned to it.
	 */
	public static Music music = null;

	private PlayList() {
	}

	public static PlayList i() {
		if (instance == null) {
			instance = new PlayList();
		}
		return instance;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	public void playMusic() {

		if (music == null || !music.isPlaying()) {
			if (Params.music) {
				Params.main.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						try {
							music.play();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public void seekTo(int i) {
		try {
			music.seekTo(i);
		} catch (MusicReleasedException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			music.pause();
		} catch (MusicReleasedException e) {
			e.printStackTrace();
		}
	}

	public void resume() {
		if (Params.music) {
			try {
				music.resume();
			} catch (MusicReleasedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pauses and rewinds to 0, so the next play or resume starts from the beginning.
	 */
	public void stop() {
		try {
			music.pause();
			music.seekTo(0);
		} catch (MusicReleasedException e) {
			e.printStackTrace();
		}

	}

}
