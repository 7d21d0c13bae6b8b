/* Plain stand-in for the AndEngine engine (no rendering): the GL state handed to preDraw; its switches do nothing. */
package org.andengine.opengl.util;

public class GLState {

	public void enableDither() {
	}
}
