/* Plain stand-in for the AndEngine engine (no rendering): a libGDX Box2D World as an update handler; each update steps it by 1/60 s and then runs its PhysicsConnectors. World calls are synchronized, as a level loads on a background thread. */
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {

	private static final float STEP = 1 / 60f;
	private static final int VELOCITY_ITERATIONS = 8;
	private static final int POSITION_ITERATIONS = 3;

	protected final World mWorld;
	private final List<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
		// Body needs libGDX's core natives; World's own class loading brings in gdx-box2d's.
		GdxNativesLoader.load();
		this.mWorld = new World(pGravity, pAllowSleep);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		synchronized (this) {
			this.mWorld.step(STEP, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		}
		final List<PhysicsConnector> connectors;
		synchronized (this.mPhysicsConnectors) {
			connectors = new ArrayList<PhysicsConnector>(this.mPhysicsConnectors);
		}
		for (final PhysicsConnector connector : connectors) {
			connector.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		synchronized (this.mPhysicsConnectors) {
			this.mPhysicsConnectors.add(pPhysicsConnector);
		}
	}

	public boolean unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		synchronized (this.mPhysicsConnectors) {
			return this.mPhysicsConnectors.remove(pPhysicsConnector);
		}
	}

	public synchronized Body createBody(final BodyDef pBodyDef) {
		return this.mWorld.createBody(pBodyDef);
	}

	/** Destroys the body alone: a connector of it stays registered until it is unregistered. */
	public synchronized void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody);
	}

	public synchronized Joint createJoint(final JointDef pJointDef) {
		return this.mWorld.createJoint(pJointDef);
	}

	public synchronized void destroyJoint(final Joint pJoint) {
		this.mWorld.destroyJoint(pJoint);
	}

	public synchronized void setGravity(final Vector2 pGravity) {
		this.mWorld.setGravity(pGravity);
	}

	/** A snapshot: the caller may destroy bodies while iterating. */
	public synchronized Iterator<Body> getBodies() {
		final Array<Body> bodies = new Array<Body>();
		this.mWorld.getBodies(bodies);
		final List<Body> list = new ArrayList<Body>(bodies.size);
		for (final Body body : bodies) {
			list.add(body);
		}
		return list.iterator();
	}

	/** A snapshot: the caller may destroy joints while iterating. */
	public synchronized Iterator<Joint> getJoints() {
		final Array<Joint> joints = new Array<Joint>();
		this.mWorld.getJoints(joints);
		final List<Joint> list = new ArrayList<Joint>(joints.size);
		for (final Joint joint : joints) {
			list.add(joint);
		}
		return list.iterator();
	}
}
