/* Plain stand-in for the AndEngine engine (no rendering): a bitmap placed in a texture atlas; loading the atlas asks it for its bitmap. */
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {

	public int getTextureX();

	public int getTextureY();

	public void setTextureX(final int pTextureX);

	public void setTextureY(final int pTextureY);

	public int getTextureWidth();

	public int getTextureHeight();

	public IBitmapTextureAtlasSource deepCopy();

	/** The bitmap to upload, or null when it cannot be had. */
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig);
}
