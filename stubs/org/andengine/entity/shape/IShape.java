/* Plain stand-in for the AndEngine engine (no rendering): an entity with an outline, which can be touched and collide. */
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {

	/** Nothing is drawn here: kept as called. */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction);

	/** Whether the axis-aligned boxes of both shapes, scaled, in scene coordinates, overlap. */
	public boolean collidesWith(final IShape pOtherShape);
}
