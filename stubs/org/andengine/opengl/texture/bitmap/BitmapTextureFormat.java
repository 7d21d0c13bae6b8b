/* Plain stand-in for the AndEngine engine (no rendering): the pixel format of a bitmap texture, i.e. the Bitmap.Config its sources are asked for. */
package org.andengine.opengl.texture.bitmap;

import android.graphics.Bitmap;

public enum BitmapTextureFormat {
	RGBA_8888(Bitmap.Config.ARGB_8888),
	RGB_565(Bitmap.Config.RGB_565);

	private final Bitmap.Config mBitmapConfig;

	private BitmapTextureFormat(final Bitmap.Config pBitmapConfig) {
		this.mBitmapConfig = pBitmapConfig;
	}

	public Bitmap.Config getBitmapConfig() {
		return this.mBitmapConfig;
	}
}
