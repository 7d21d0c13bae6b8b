/* Plain stand-in for the AndEngine engine (no rendering): texture filtering options; nothing draws, so they only exist as constants. */
package org.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions DEFAULT = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
