/* Plain stand-in for the AndEngine engine (no rendering): thrown (unchecked) by a Music used after release(). */
package org.andengine.audio.music.exception;

public class MusicReleasedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
