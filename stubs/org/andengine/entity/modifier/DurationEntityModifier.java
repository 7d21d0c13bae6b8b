/* Plain stand-in for the AndEngine engine (no rendering): a modifier lasting a fixed time, setting values linear in time and exactly the end values when it ends. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier extends EntityModifier {

	private final float mDuration;
	private float mSecondsElapsed;

	public DurationEntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float secondsLeft = this.mDuration - this.mSecondsElapsed;
		if (pSecondsElapsed >= secondsLeft) {
			this.mSecondsElapsed = this.mDuration;
			this.onSetValues(pItem, 1);
			this.mFinished = true;
			return secondsLeft;
		}
		this.mSecondsElapsed += pSecondsElapsed;
		this.onSetValues(pItem, this.mSecondsElapsed / this.mDuration);
		return pSecondsElapsed;
	}

	/** pPercentage goes from 0 to exactly 1. */
	protected abstract void onSetValues(final IEntity pItem, final float pPercentage);

	/** The value at pPercentage between the two; exactly pTo at 1. */
	protected static float span(final float pFrom, final float pTo, final float pPercentage) {
		return pPercentage >= 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
	}
}
