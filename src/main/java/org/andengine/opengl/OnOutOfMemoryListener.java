/*
 * Single void callback with no parameters, so implementers receive no details about the event.
 */
package org.andengine.opengl;

public interface OnOutOfMemoryListener {
	public void onOutOfMemory();
}
