/* Plain stand-in for the AndEngine engine (no rendering): a bitmap atlas whose sources are placed by a builder (build) before it is loaded. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;

public class BuildableBitmapTextureAtlas implements ITexture {

	private final BitmapTextureAtlas mBitmapTextureAtlas;
	private final List<IBitmapTextureAtlasSource> mSourcesToPlace = new ArrayList<IBitmapTextureAtlasSource>();

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(pTextureManager, pWidth, pHeight, pTextureOptions);
	}

	/** The source gets its place on the next build(). */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource) {
		this.mSourcesToPlace.add(pSource);
	}

	/** Places the sources added since the last build; throws when they do not all fit. */
	public void build(final ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder) throws TextureAtlasBuilderException {
		pTextureAtlasBuilder.build(this.mBitmapTextureAtlas, this.mSourcesToPlace);
		for (final IBitmapTextureAtlasSource source : this.mSourcesToPlace) {
			this.mBitmapTextureAtlas.addTextureAtlasSource(source, source.getTextureX(), source.getTextureY());
		}
		this.mSourcesToPlace.clear();
	}

	@Override
	public int getWidth() {
		return this.mBitmapTextureAtlas.getWidth();
	}

	@Override
	public int getHeight() {
		return this.mBitmapTextureAtlas.getHeight();
	}

	@Override
	public void load() {
		this.mBitmapTextureAtlas.load();
	}

	@Override
	public void unload() {
		this.mBitmapTextureAtlas.unload();
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mBitmapTextureAtlas.isLoadedToHardware();
	}

	@Override
	public void loadToHardware() {
		this.mBitmapTextureAtlas.loadToHardware();
	}
}
