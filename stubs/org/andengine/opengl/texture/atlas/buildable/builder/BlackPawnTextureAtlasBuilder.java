/* Plain stand-in for the AndEngine engine (no rendering): packs sources into the atlas with a binary-tree (black pawn) packer, largest first. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends ITexture> implements ITextureAtlasBuilder<S, T> {

	private final int mTextureAtlasBorderSpacing;
	private final int mTextureAtlasSourceSpacing;
	private final int mTextureAtlasSourcePadding;

	/**
	 * @param pTextureAtlasBorderSpacing free pixels along the atlas' edges.
	 * @param pTextureAtlasSourceSpacing free pixels between neighbouring sources.
	 * @param pTextureAtlasSourcePadding free pixels round each source.
	 */
	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		this.mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
		this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
		this.mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final T pTextureAtlas, final List<S> pTextureAtlasSources) throws TextureAtlasBuilderException {
		final List<S> sources = new ArrayList<S>(pTextureAtlasSources);
		sources.sort((a, b) -> Math.max(b.getTextureWidth(), b.getTextureHeight()) - Math.max(a.getTextureWidth(), a.getTextureHeight()));

		final int border = this.mTextureAtlasBorderSpacing;
		final int spacing = this.mTextureAtlasSourceSpacing;
		final int padding = this.mTextureAtlasSourcePadding;
		final Node root = new Node(border, border, pTextureAtlas.getWidth() - 2 * border + spacing, pTextureAtlas.getHeight() - 2 * border + spacing);
		for (final S source : sources) {
			final Node node = root.insert(source.getTextureWidth() + 2 * padding + spacing, source.getTextureHeight() + 2 * padding + spacing);
			if (node == null) {
				throw new TextureAtlasBuilderException("Could not place " + source + " (" + source.getTextureWidth() + "x" + source.getTextureHeight() + ") in a " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas");
			}
			// Only sets the place on the source; AndEngine's builder adds the source to the atlas
			// itself, while here BuildableBitmapTextureAtlas.build does that afterwards.
			source.setTextureX(node.mX + padding);
			source.setTextureY(node.mY + padding);
		}
	}

	private static class Node {
		final int mX;
		final int mY;
		final int mWidth;
		final int mHeight;
		Node mLeft;
		Node mRight;
		boolean mUsed;

		Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			this.mX = pX;
			this.mY = pY;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		/** The free node the size was put in, or null when it does not fit. */
		Node insert(final int pWidth, final int pHeight) {
			if (this.mLeft != null) {
				final Node node = this.mLeft.insert(pWidth, pHeight);
				return (node != null) ? node : this.mRight.insert(pWidth, pHeight);
			}
			if (this.mUsed || pWidth > this.mWidth || pHeight > this.mHeight) {
				return null;
			}
			if (pWidth == this.mWidth && pHeight == this.mHeight) {
				this.mUsed = true;
				return this;
			}
			final int restWidth = this.mWidth - pWidth;
			final int restHeight = this.mHeight - pHeight;
			if (restWidth > restHeight) {
				this.mLeft = new Node(this.mX, this.mY, pWidth, this.mHeight);
				this.mRight = new Node(this.mX + pWidth, this.mY, restWidth, this.mHeight);
			} else {
				this.mLeft = new Node(this.mX, this.mY, this.mWidth, pHeight);
				this.mRight = new Node(this.mX, this.mY + pHeight, this.mWidth, restHeight);
			}
			return this.mLeft.insert(pWidth, pHeight);
		}
	}
}
