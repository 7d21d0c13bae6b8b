/* Plain stand-in for the AndEngine engine (no rendering): a segment from (x1, y1) to (x2, y2); its position is (x1, y1) and moving it moves both ends. */
package org.andengine.entity.primitive;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {

	private float mX2;
	private float mY2;

	/**
	 * pLineWidth is ignored in this stub, unlike AndEngine, whose Line keeps it as the line's
	 * width.
	 */
	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
	}

	public float getX1() {
		return this.mX;
	}

	public float getY1() {
		return this.mY;
	}

	public float getX2() {
		return this.mX2;
	}

	public float getY2() {
		return this.mY2;
	}

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		this.mX = pX1;
		this.mY = pY1;
		this.mX2 = pX2;
		this.mY2 = pY2;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.setPosition(pX, pY, this.mX2 + pX - this.mX, this.mY2 + pY - this.mY);
	}

	@Override
	public void setX(final float pX) {
		this.setPosition(pX, this.mY);
	}

	@Override
	public void setY(final float pY) {
		this.setPosition(this.mX, pY);
	}

	@Override
	protected float[] getSceneBox() {
		final IEntity parent = this.getParent();
		final float[] start = parent == null ? new float[] { this.mX, this.mY } : parent.convertLocalToSceneCoordinates(this.mX, this.mY);
		final float[] end = parent == null ? new float[] { this.mX2, this.mY2 } : parent.convertLocalToSceneCoordinates(this.mX2, this.mY2);
		return new float[] { Math.min(start[0], end[0]), Math.min(start[1], end[1]), Math.max(start[0], end[0]), Math.max(start[1], end[1]) };
	}

	/** A line has no area to touch. */
	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}
}
