/*
 * Lets a test make bitmap cropping run out of memory on demand: while full is set, any crop
 * starting right of x 0 throws, and every other call reaches Bitmap's real code.
 */
package fr.quavovik.maze;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** The native bitmap, except that while memory is full cutting a bitmap off anywhere but its left edge fails as on a device. */
@Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class OutOfMemoryBitmap extends ShadowNativeBitmap {

	/**
	 * Volatile so that a value set by the test thread is seen at once by any thread calling
	 * createBitmap.
	 */
	static volatile boolean full;

	@Implementation
	protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
		if (full && x > 0)
			throw new OutOfMemoryError("Failed to allocate a " + width * height * 2 + " byte allocation");
		// @Direct calls Bitmap's own method and skips this shadow, so the call does not come back
		// here.
		return reflector(BitmapReflector.class).createBitmap(source, x, y, width, height, m, filter);
	}

	@ForType(Bitmap.class)
	interface BitmapReflector {
		@Static
		@Direct
		Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter);
	}
}
