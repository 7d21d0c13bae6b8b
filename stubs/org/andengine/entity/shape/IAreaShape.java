/* Plain stand-in for the AndEngine engine (no rendering): a shape with a width and a height. */
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {

	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public float getHeightScaled();

	/** The centre of the shape, its scale (about its scale centre) applied, in scene coordinates. */
	public float[] getSceneCenterCoordinates();
}
