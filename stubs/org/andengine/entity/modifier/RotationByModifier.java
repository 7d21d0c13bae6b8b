/* Plain stand-in for the AndEngine engine (no rendering): turns an entity by a number of degrees from the rotation it has when the modifier starts. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {

	private final float mRotation;
	private boolean mFromRotationSet;
	private float mFromRotation;

	public RotationByModifier(final float pDuration, final float pRotation) {
		super(pDuration);
		this.mRotation = pRotation;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		if (!this.mFromRotationSet) {
			this.mFromRotationSet = true;
			this.mFromRotation = pItem.getRotation();
		}
		pItem.setRotation(this.mFromRotation + span(0, this.mRotation, pPercentage));
	}
}
