/* Plain stand-in for the AndEngine engine (no rendering): a change applied to an item over time, with listeners told when it starts and when it ends. */
package org.andengine.util.modifier;

public interface IModifier<T> {

	public boolean isFinished();

	/** Advances by at most pSecondsElapsed and returns the seconds it used (less once it ends). */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public void addModifierListener(final IModifierListener<T> pModifierListener);

	public static interface IModifierListener<T> {

		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
