/* Plain stand-in for the AndEngine engine (no rendering): the (unchecked) exception of a Music used after release; the game catches it, the stand-in never releases a Music so never throws it. */
package org.andengine.audio.music.exception;

public class MusicReleasedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
