/* Plain stand-in for the AndEngine engine (no rendering): the shared random generator. */
package org.andengine.util.math;

import java.util.Random;

public final class MathUtils {

	public static final Random RANDOM = new Random();

	private MathUtils() {
	}
}
