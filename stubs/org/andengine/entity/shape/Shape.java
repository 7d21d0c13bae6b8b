/* Plain stand-in for the AndEngine engine (no rendering): base of the shapes; collision is the overlap of their scene boxes. Nothing draws. */
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public abstract class Shape extends Entity implements IShape {

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	/** Nothing draws here, so the blend function is not kept. */
	@Override
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	/** Would prepare the drawing; never called, nothing draws here. */
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	/** The axis-aligned box {left, top, right, bottom} in scene coordinates. */
	protected abstract float[] getSceneBox();

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		if (!(pOtherShape instanceof Shape)) {
			return false;
		}
		final float[] box = this.getSceneBox();
		final float[] other = ((Shape) pOtherShape).getSceneBox();
		return box[0] <= other[2] && other[0] <= box[2] && box[1] <= other[3] && other[1] <= box[3];
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
