/* Plain stand-in for the AndEngine engine (no rendering): a one-finger drag; once it has moved past a small distance it reports started, then each move's distance, then finished on release. */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector extends BaseDetector {

	/** Distance, in the detector's coordinates, a finger must move before the scroll starts. */
	protected static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private int mPointerID = -1;
	private boolean mTriggered;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;

	/**
	 * The trigger distance is fixed at 10 in this stub; AndEngine's ScrollDetector also has a
	 * constructor that takes this minimum distance.
	 */
	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		final float x = this.getX(pTouchEvent);
		final float y = this.getY(pTouchEvent);
		switch (pTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mPointerID = pTouchEvent.getPointerID();
				this.mTriggered = false;
				this.mDownX = this.mLastX = x;
				this.mDownY = this.mLastY = y;
				return true;
			case TouchEvent.ACTION_MOVE:
				if (this.mPointerID == pTouchEvent.getPointerID()) {
					final float distanceX = x - this.mLastX;
					final float distanceY = y - this.mLastY;
					if (this.mTriggered) {
						this.mLastX = x;
						this.mLastY = y;
						this.mScrollDetectorListener.onScroll(this, this.mPointerID, distanceX, distanceY);
					} else if (Math.abs(x - this.mDownX) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(y - this.mDownY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
						this.mTriggered = true;
						this.mLastX = x;
						this.mLastY = y;
						this.mScrollDetectorListener.onScrollStarted(this, this.mPointerID, distanceX, distanceY);
					}
				}
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				if (this.mPointerID == pTouchEvent.getPointerID()) {
					if (this.mTriggered) {
						this.mScrollDetectorListener.onScrollFinished(this, this.mPointerID, x - this.mLastX, y - this.mLastY);
					}
					this.mTriggered = false;
					this.mPointerID = -1;
				}
				return true;
			default:
				return false;
		}
	}

	/** The touch's x as this detector measures it: scene coordinates here. */
	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	public static interface IScrollDetectorListener {

		public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);

		public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);

		public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);
	}
}
