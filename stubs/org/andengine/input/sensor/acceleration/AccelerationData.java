/* Plain stand-in for the AndEngine engine (no rendering): one accelerometer reading (x, y, z as the sensor gives them). */
package org.andengine.input.sensor.acceleration;

public class AccelerationData {

	private final float mX;
	private final float mY;
	private final float mZ;

	public AccelerationData(final float pX, final float pY, final float pZ) {
		this.mX = pX;
		this.mY = pY;
		this.mZ = pZ;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public float getZ() {
		return this.mZ;
	}
}
