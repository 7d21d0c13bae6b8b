/* Plain stand-in for the AndEngine engine (no rendering): an image from the app's assets; its size is read (bounds only) when it is created, a missing asset throws. */
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;

public class AssetBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {

	private final AssetManager mAssetManager;
	private final String mAssetPath;

	public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// A missing asset throws in this stub; AndEngine logs the error and goes on with a
			// zero size.
			throw new IllegalArgumentException("Asset not found: " + pAssetPath, e);
		}
		// AndEngine has no such check, so an asset that is not an image gets a zero size there.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Asset is not an image: " + pAssetPath);
		}
		return new AssetBitmapTextureAtlasSource(pAssetManager, pAssetPath, pTextureX, pTextureY, options.outWidth, options.outHeight);
	}

	private AssetBitmapTextureAtlasSource(final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		super(pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.mAssetManager = pAssetManager;
		this.mAssetPath = pAssetPath;
	}

	@Override
	public AssetBitmapTextureAtlasSource deepCopy() {
		return new AssetBitmapTextureAtlasSource(this.mAssetManager, this.mAssetPath, this.mTextureX, this.mTextureY, this.mTextureWidth, this.mTextureHeight);
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		try (InputStream in = this.mAssetManager.open(this.mAssetPath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return this.mAssetPath;
	}
}
