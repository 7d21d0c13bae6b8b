/* Plain stand-in for the AndEngine engine (no rendering): the width/height ratio the surface would keep; nothing is sized from it here (the surface view fills its parent). */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
