/* Plain stand-in for the AndEngine engine (no rendering): an image file; its size is read (bounds only) when it is created; a missing or undecodable file gives a null bitmap on load. */
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;

public class FileBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {

	private final File mFile;

	public static FileBitmapTextureAtlasSource create(final File pFile, final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
		return new FileBitmapTextureAtlasSource(pFile, pTextureX, pTextureY, options.outWidth, options.outHeight);
	}

	private FileBitmapTextureAtlasSource(final File pFile, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		super(pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.mFile = pFile;
	}

	@Override
	public FileBitmapTextureAtlasSource deepCopy() {
		return new FileBitmapTextureAtlasSource(this.mFile, this.mTextureX, this.mTextureY, this.mTextureWidth, this.mTextureHeight);
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		return BitmapFactory.decodeFile(this.mFile.getAbsolutePath(), options);
	}

	@Override
	public String toString() {
		return this.mFile.getPath();
	}
}
