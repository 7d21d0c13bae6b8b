/* Plain stand-in for the AndEngine engine (no rendering): holds the listeners texture loading reports a null bitmap or an OutOfMemoryError to. */
package org.andengine.opengl.view;

import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;

public class EngineRenderer {

	public static OnNullBitmapListener onNullBitmapListener;
	public static OnOutOfMemoryListener onOutOfMemoryListener;
}
