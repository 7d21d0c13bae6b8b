/*
 * Wraps a Bitmap that is already in memory as an AndEngine texture atlas source, so the engine can
 * upload it without decoding it from a file. The create factories take the region size from the
 * bitmap itself, and the key and main references are stored alongside it. When the engine asks for
 * pixels, onLoadBitmap returns that same bitmap, or null once it has been recycled.
 */
package fr.quavovik.maze;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;

public class BitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {

	private Bitmap bitmap;
	private String key;
	private Main main;

	// ===========================================================
	// Constructors
	// ===========================================================
	public static BitmapTextureAtlasSource create(final Bitmap bitmap,
			String key, final Main main) {
		return BitmapTextureAtlasSource.create(bitmap, key, 0, 0, main);
	}

	/**
	 * The bitmap must be non-null here, because its width and height become the texture region
	 * size; the other factory places the region at (0,0).
	 */
	public static BitmapTextureAtlasSource create(final Bitmap bitmap,
			String key, final int pTextureX, final int pTextureY,
			final Main main) {
		return new BitmapTextureAtlasSource(bitmap, key, pTextureX, pTextureY,
				bitmap.getWidth(), bitmap.getHeight(), main);
	}

	BitmapTextureAtlasSource(final Bitmap bitmap, String key,
			final int pTextureX, final int pTextureY, final int pTextureWidth,
			final int pTextureHeight, final Main main) {
		super(pTextureX, pTextureY, pTextureWidth, pTextureHeight);

		this.bitmap = bitmap;
		this.main = main;
		this.key = key;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public IBitmapTextureAtlasSource deepCopy() {
		// The copy points at the same Bitmap object rather than duplicating its pixels, so
		// recycling it affects the original and every copy.
		return new BitmapTextureAtlasSource(this.bitmap, this.key,
				this.mTextureX, this.mTextureY, this.mTextureWidth,
				this.mTextureHeight, this.main);
	}

	@Override
	public android.graphics.Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {

		// A recycled bitmap can no longer be drawn, so null is returned instead of handing it to
		// the engine.
		if (bitmap == null || bitmap.isRecycled()) {
			/* Bitmap unavailable */
			return null;
		}

		return this.bitmap;
	}
}
