/* Plain stand-in for the AndEngine engine (no rendering): a two-finger pinch read from the touch's MotionEvent; the zoom factor is the fingers' distance over their distance when the pinch started. */
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector extends BaseDetector {

	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private boolean mZooming;
	private float mStartDistance;
	private float mZoomFactor = 1;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) {
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean isZooming() {
		return this.mZooming;
	}

	/** The second finger down starts the pinch, moves report the factor, a finger up ends it. */
	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		switch (motionEvent.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (!this.mZooming && motionEvent.getPointerCount() >= 2) {
					this.mStartDistance = distance(motionEvent);
					if (this.mStartDistance > 0) {
						this.mZooming = true;
						this.mZoomFactor = 1;
						this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pTouchEvent);
					}
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (this.mZooming && motionEvent.getPointerCount() >= 2) {
					this.mZoomFactor = distance(motionEvent) / this.mStartDistance;
					this.mPinchZoomDetectorListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
				}
				return true;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (this.mZooming) {
					this.mZooming = false;
					this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
				}
				return true;
			default:
				return false;
		}
	}

	private static float distance(final MotionEvent pMotionEvent) {
		final float dx = pMotionEvent.getX(0) - pMotionEvent.getX(1);
		final float dy = pMotionEvent.getY(0) - pMotionEvent.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static interface IPinchZoomDetectorListener {

		public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent);

		public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);

		public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);
	}
}
