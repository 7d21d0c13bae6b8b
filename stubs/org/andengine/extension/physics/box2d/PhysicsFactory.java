/* Plain stand-in for the AndEngine engine (no rendering): fixture definitions, and box or circle bodies matching a shape's scene centre, scaled size and rotation (32 px per metre). */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsFactory {

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		return fixtureDef;
	}

	/**
	 * The ratio is always 32 pixels per metre in this stub; AndEngine also has overloads of
	 * createBoxBody and createCircleBody that take the ratio.
	 */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final PolygonShape boxShape = new PolygonShape();
		boxShape.setAsBox(pAreaShape.getWidthScaled() / 2 / ratio, pAreaShape.getHeightScaled() / 2 / ratio);
		return createBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, boxShape);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final CircleShape circleShape = new CircleShape();
		circleShape.setRadius(pAreaShape.getWidthScaled() / 2 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
		return createBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, circleShape);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef, final Shape pShape) {
		final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float[] center = pAreaShape.getSceneCenterCoordinates();
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(center[0] / ratio, center[1] / ratio);
		bodyDef.angle = (float) Math.toRadians(pAreaShape.getRotation());
		synchronized (pPhysicsWorld) {
			final Body body = pPhysicsWorld.createBody(bodyDef);
			pFixtureDef.shape = pShape;
			body.createFixture(pFixtureDef);
			pFixtureDef.shape = null;
			pShape.dispose();
			return body;
		}
	}
}
