/* Plain stand-in for the AndEngine engine (no rendering): a camera with a zoom factor; scene point = centre + (camera pixel - size/2) / zoom. */
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {

	private float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
	}

	@Override
	public float[] getSceneCoordinatesFromCameraCoordinates(final float pCameraX, final float pCameraY) {
		return new float[] { this.getCenterX() + (pCameraX - this.getWidth() * 0.5f) / this.mZoomFactor, this.getCenterY() + (pCameraY - this.getHeight() * 0.5f) / this.mZoomFactor };
	}

	@Override
	public float[] getCameraCoordinatesFromSceneCoordinates(final float pSceneX, final float pSceneY) {
		return new float[] { (pSceneX - this.getCenterX()) * this.mZoomFactor + this.getWidth() * 0.5f, (pSceneY - this.getCenterY()) * this.mZoomFactor + this.getHeight() * 0.5f };
	}
}
