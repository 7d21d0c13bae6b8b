/* Plain stand-in for the AndEngine engine (no rendering): the engine's font manager; fonts need no managing when nothing draws. */
package org.andengine.opengl.font;

public class FontManager {
}
