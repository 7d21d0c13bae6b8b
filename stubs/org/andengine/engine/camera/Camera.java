/* Plain stand-in for the AndEngine engine (no rendering): the visible part of the scene (centre and size) and its HUD, updated with the camera. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {

	private final float mWidth;
	private final float mHeight;
	private float mCenterX;
	private float mCenterY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth * 0.5f;
		this.mCenterY = pY + pHeight * 0.5f;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public void offsetCenter(final float pX, final float pY) {
		this.setCenter(this.mCenterX + pX, this.mCenterY + pY);
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	/** Called on every engine tick, after the scene: updates the HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		final HUD hud = this.mHUD;
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	/** A point in camera pixels (0..width, 0..height) to scene coordinates. */
	public float[] getSceneCoordinatesFromCameraCoordinates(final float pCameraX, final float pCameraY) {
		return new float[] { this.mCenterX + pCameraX - this.mWidth * 0.5f, this.mCenterY + pCameraY - this.mHeight * 0.5f };
	}

	/** A point in scene coordinates to camera pixels. */
	public float[] getCameraCoordinatesFromSceneCoordinates(final float pSceneX, final float pSceneY) {
		return new float[] { pSceneX - this.mCenterX + this.mWidth * 0.5f, pSceneY - this.mCenterY + this.mHeight * 0.5f };
	}
}
