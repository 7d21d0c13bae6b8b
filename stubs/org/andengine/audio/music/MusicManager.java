/* Plain stand-in for the AndEngine engine (no rendering): the engine's music manager; each Music looks after its own MediaPlayer. */
package org.andengine.audio.music;

public class MusicManager {
}
