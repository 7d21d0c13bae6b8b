/* Plain stand-in for the AndEngine engine (no rendering): a sprite of one tile of a tiled region; animate(ms) steps its own tile index on its updates as time passes. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {

	private final int mTileCount;
	private int mCurrentTileIndex;
	private long mFrameDurationMillis;
	private boolean mAnimationRunning;
	private float mFrameSecondsElapsed;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	/** Shows the tiles in turn, each for pFrameDurationEach milliseconds, looping. */
	public void animate(final long pFrameDurationEach) {
		this.mFrameDurationMillis = pFrameDurationEach;
		this.mFrameSecondsElapsed = 0;
		this.mAnimationRunning = true;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (this.mAnimationRunning && this.mFrameDurationMillis > 0) {
			final float frameSeconds = this.mFrameDurationMillis / 1000f;
			this.mFrameSecondsElapsed += pSecondsElapsed;
			while (this.mFrameSecondsElapsed >= frameSeconds) {
				this.mFrameSecondsElapsed -= frameSeconds;
				this.mCurrentTileIndex = (this.mCurrentTileIndex + 1) % this.mTileCount;
			}
		}
	}
}
