/* Plain stand-in for the AndEngine engine (no rendering): the scene-tree node; onUpdate runs its update handlers, then its modifiers, then its children. Lists may be changed from other threads (the game's loading thread attaches children while the main thread ticks). */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {

	protected final List<IEntity> mChildren = Collections.synchronizedList(new ArrayList<IEntity>());
	private final List<IUpdateHandler> mUpdateHandlers = Collections.synchronizedList(new ArrayList<IUpdateHandler>());
	private final List<IEntityModifier> mEntityModifiers = Collections.synchronizedList(new ArrayList<IEntityModifier>());

	private IEntity mParent;
	private boolean mVisible = true;
	private int mZIndex;

	protected float mX;
	protected float mY;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	private float mAlpha = 1;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	@Override
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return this.mScaleX;
	}

	@Override
	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	@Override
	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	/** Nothing draws, so red, green and blue are not kept. */
	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	/** Sets the alpha; nothing draws, so red, green and blue are not kept. */
	@Override
	public void setColor(final Color pColor) {
		this.setAlpha(pColor.getAlpha());
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pParent) {
		this.mParent = pParent;
	}

	@Override
	public boolean detachSelf() {
		final IEntity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	@Override
	public void attachChild(final IEntity pEntity) {
		// There is no parent check here: AndEngine's Entity throws IllegalStateException when the
		// entity already has a parent, but here it is added again and its parent is overwritten.
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	/** Detaching null or an entity that is not a child does nothing and returns false. */
	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (pEntity == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	@Override
	public void detachChildren() {
		final List<IEntity> children;
		synchronized (this.mChildren) {
			children = new ArrayList<IEntity>(this.mChildren);
			this.mChildren.clear();
		}
		for (final IEntity child : children) {
			child.setParent(null);
		}
	}

	@Override
	public int getChildCount() {
		return this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	@Override
	public void sortChildren() {
		this.mChildren.sort(Comparator.comparingInt(IEntity::getZIndex));
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** Unregistering null or a handler that is not registered does nothing and returns false. */
	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	/**
	 * Runs the update handlers, then the modifiers (removing the finished ones), then the children,
	 * each over a copy so they may change the lists; a handler or child removed meanwhile is skipped.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		for (final IEntityModifier entityModifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			entityModifier.onUpdate(pSecondsElapsed, this);
			if (entityModifier.isFinished()) {
				this.mEntityModifiers.remove(entityModifier);
			}
		}
		for (final IEntity child : new ArrayList<IEntity>(this.mChildren)) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * Does nothing in this stub, whereas AndEngine's Entity.reset restores the entity's default
	 * state (visibility, rotation, scale, colour) and resets its modifiers and children.
	 */
	@Override
	public void reset() {
	}

	/**
	 * This conversion and the one below apply only position and scale and ignore the rotation,
	 * unlike AndEngine's Entity, which uses its full transformation matrix. For example, with x
	 * 10, scale 2 and scale centre 0 at the root, local 5 gives scene 20.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float x = this.mX + this.mScaleCenterX + (pX - this.mScaleCenterX) * this.mScaleX;
		final float y = this.mY + this.mScaleCenterY + (pY - this.mScaleCenterY) * this.mScaleY;
		return this.mParent == null ? new float[] { x, y } : this.mParent.convertLocalToSceneCoordinates(x, y);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parentPoint = this.mParent == null ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		final float x = this.mScaleCenterX + (parentPoint[0] - this.mX - this.mScaleCenterX) / this.mScaleX;
		final float y = this.mScaleCenterY + (parentPoint[1] - this.mY - this.mScaleCenterY) / this.mScaleY;
		return new float[] { x, y };
	}
}
