/* Plain stand-in for the AndEngine engine (no rendering): a shape of a given width and height; scale and rotation centres start at its middle. */
package org.andengine.entity.shape;

public abstract class RectangularShape extends Shape implements IAreaShape {

	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.setScaleCenter(pWidth * 0.5f, pHeight * 0.5f);
		this.setRotationCenter(pWidth * 0.5f, pHeight * 0.5f);
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	@Override
	public float getWidthScaled() {
		return this.mWidth * this.mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return this.mHeight * this.mScaleY;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}

	@Override
	protected float[] getSceneBox() {
		final float[] topLeft = this.convertLocalToSceneCoordinates(0, 0);
		final float[] bottomRight = this.convertLocalToSceneCoordinates(this.mWidth, this.mHeight);
		return new float[] { Math.min(topLeft[0], bottomRight[0]), Math.min(topLeft[1], bottomRight[1]), Math.max(topLeft[0], bottomRight[0]), Math.max(topLeft[1], bottomRight[1]) };
	}

	/**
	 * Tests only the box spanned by two opposite corners in scene coordinates, so a rotated shape
	 * is not matched exactly; AndEngine tests the rotated rectangle itself.
	 */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] box = this.getSceneBox();
		return pX >= box[0] && pX <= box[2] && pY >= box[1] && pY <= box[3];
	}
}
