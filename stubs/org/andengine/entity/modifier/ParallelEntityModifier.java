/* Plain stand-in for the AndEngine engine (no rendering): runs its modifiers together; ends when all have ended. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {

	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float secondsUsed = 0;
		boolean allFinished = true;
		for (final IEntityModifier modifier : this.mModifiers) {
			if (!modifier.isFinished()) {
				secondsUsed = Math.max(secondsUsed, modifier.onUpdate(pSecondsElapsed, pItem));
			}
			allFinished &= modifier.isFinished();
		}
		this.mFinished = allFinished;
		return secondsUsed;
	}
}
