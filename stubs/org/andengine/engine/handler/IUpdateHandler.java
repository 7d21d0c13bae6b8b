/* Plain stand-in for the AndEngine engine (no rendering): something updated on every engine tick. */
package org.andengine.engine.handler;

public interface IUpdateHandler {

	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
