package fr.quavovik.maze;

import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.primitive.Line;
import org.andengine.util.math.MathUtils;

public class LineParticleEmitter implements IParticleEmitter {
	// ===========================================================
	// Fields
	// ===========================================================

	private Line line;

	// ===========================================================
	// Constructors
	// ===========================================================

	public LineParticleEmitter(final Line line) {
		this.line = line;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdate(final float pSecondsElapsed) {

	}

	@Override
	public void reset() {

	}

	/**
	 * Picks a random point on the segment: x and y move the same random fraction from the first
	 * end to the second, so a vertical line works too. For example, (0,0)-(10,5) with random 0.4
	 * gives x 4, y 2.
	 */
	@Override
	public void getPositionOffset(final float[] pOffset) {
		// Random entre extrémités
		float r = MathUtils.RANDOM.nextFloat();
		float x = this.line.getX1() + (this.line.getX2() - this.line.getX1())
				* r;

		// Le y est décalé de la même fraction que x entre les extrémités
		float y = this.line.getY1() + (this.line.getY2() - this.line.getY1())
				* r;

		pOffset[0] = x;
		pOffset[1] = y;
	}
}
