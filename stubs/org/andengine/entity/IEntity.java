/* Plain stand-in for the AndEngine engine (no rendering): a node of the scene tree (position, scale, rotation, colour, children, update handlers, modifiers). */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity extends IUpdateHandler {

	public boolean isVisible();

	public void setVisible(final boolean pVisible);

	public float getX();

	public float getY();

	public void setX(final float pX);

	public void setY(final float pY);

	public void setPosition(final float pX, final float pY);

	public float getRotation();

	public void setRotation(final float pRotation);

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY);

	public float getScaleX();

	public float getScaleY();

	public void setScale(final float pScale);

	public void setScale(final float pScaleX, final float pScaleY);

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY);

	public float getAlpha();

	public void setAlpha(final float pAlpha);

	public void setColor(final float pRed, final float pGreen, final float pBlue);

	public void setColor(final Color pColor);

	public int getZIndex();

	public void setZIndex(final int pZIndex);

	public boolean hasParent();

	public IEntity getParent();

	public void setParent(final IEntity pParent);

	public boolean detachSelf();

	public void attachChild(final IEntity pEntity);

	public boolean detachChild(final IEntity pEntity);

	public void detachChildren();

	public int getChildCount();

	public IEntity getChildByIndex(final int pIndex);

	/** Stable sort of the children by z-index. */
	public void sortChildren();

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler);

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler);

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	/** A point of this entity (scale about the scale centre applied, rotation ignored) in scene coordinates. */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	/** The reverse of convertLocalToSceneCoordinates. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
}
