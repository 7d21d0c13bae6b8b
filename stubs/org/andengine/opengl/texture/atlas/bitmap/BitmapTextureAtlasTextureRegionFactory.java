/* Plain stand-in for the AndEngine engine (no rendering): makes regions (sized from their image) from assets under a base path, or from a given source. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Its source gets its place when the atlas is built. */
	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath) {
		final IBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), sAssetBasePath + pAssetPath, 0, 0);
		pBuildableBitmapTextureAtlas.addTextureAtlasSource(source);
		// The region keeps only the source, so its size comes from the image; AndEngine's region
		// also records its texture and its place in it.
		return new TextureRegion(source);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final IBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), sAssetBasePath + pAssetPath, pTextureX, pTextureY);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
		return new TiledTextureRegion(source, pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas, final IBitmapTextureAtlasSource pSource, final int pTextureX, final int pTextureY) {
		pBitmapTextureAtlas.addTextureAtlasSource(pSource, pTextureX, pTextureY);
		return new TextureRegion(pSource);
	}
}
