/*
 * Declares a one-method callback interface whose method takes no arguments and returns nothing.
 */
package org.andengine.opengl;

public interface OnNullBitmapListener {
	public void onNullBitmap();
}
