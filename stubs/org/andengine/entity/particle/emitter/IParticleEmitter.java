/* Plain stand-in for the AndEngine engine (no rendering): gives where the next particle starts. */
package org.andengine.entity.particle.emitter;

import org.andengine.engine.handler.IUpdateHandler;

public interface IParticleEmitter extends IUpdateHandler {

	public void getPositionOffset(final float[] pOffset);
}
