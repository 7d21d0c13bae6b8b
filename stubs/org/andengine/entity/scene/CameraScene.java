/* Plain stand-in for the AndEngine engine (no rendering): a scene laid out in camera (screen) pixels; touches are turned back from scene coordinates into camera pixels, wherever the camera is. */
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {

	protected Camera mCamera;

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	protected TouchEvent convertSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float[] cameraPoint = this.mCamera.getCameraCoordinatesFromSceneCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return new TouchEvent(cameraPoint[0], cameraPoint[1], pSceneTouchEvent.getAction(), pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getMotionEvent());
	}
}
