/* Plain stand-in for the AndEngine engine (no rendering): called by a TimerHandler when its time has passed. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {

	public void onTimePassed(final TimerHandler pTimerHandler);
}
