/* Plain stand-in for the AndEngine engine (no rendering): told of the accelerometer's readings. */
package org.andengine.input.sensor.acceleration;

public interface IAccelerationListener {

	public void onAccelerationAccuracyChanged(final AccelerationData pAccelerationData);

	public void onAccelerationChanged(final AccelerationData pAccelerationData);
}
