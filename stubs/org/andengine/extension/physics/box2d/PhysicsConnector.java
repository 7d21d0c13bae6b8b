/* Plain stand-in for the AndEngine engine (no rendering): on each update keeps a shape centred on its body (32 px per metre) and, if asked, turned like it. */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsConnector implements IUpdateHandler {

	protected final IAreaShape mShape;
	protected final Body mBody;
	protected final boolean mUpdatePosition;
	protected final boolean mUpdateRotation;

	public PhysicsConnector(final IAreaShape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			this.mShape.setPosition(position.x * ratio - this.mShape.getWidth() / 2, position.y * ratio - this.mShape.getHeight() / 2);
		}
		if (this.mUpdateRotation) {
			this.mShape.setRotation((float) Math.toDegrees(this.mBody.getAngle()));
		}
	}

	@Override
	public void reset() {
	}
}
