/* Plain stand-in for the AndEngine engine (no rendering): base of the entity modifiers; tells its listeners once when it starts (first update) and once when it ends. */
package org.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {

	private final List<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();
	private boolean mStarted;
	/** Set by the subclass, inside onManagedUpdate, once it has set its end values. */
	protected boolean mFinished;

	@Override
	public final float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(this.mModifierListeners)) {
				listener.onModifierStarted(this, pItem);
			}
		}
		final float secondsUsed = this.onManagedUpdate(pSecondsElapsed, pItem);
		if (this.mFinished) {
			for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(this.mModifierListeners)) {
				listener.onModifierFinished(this, pItem);
			}
		}
		return secondsUsed;
	}

	/** Advances by at most pSecondsElapsed, returns the seconds used, sets mFinished at the end. */
	protected abstract float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem);

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void addModifierListener(final IModifierListener<IEntity> pModifierListener) {
		this.mModifierListeners.add(pModifierListener);
	}
}
