/* Plain stand-in for the AndEngine engine (no rendering): stacks the menu items from top to bottom in their order, the stack centred in the camera, each item aligned within the widest one. */
package org.andengine.entity.scene.menu.animator;

import java.util.List;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.HorizontalAlign;

public class DirectMenuAnimator implements IMenuAnimator {

	/** Gap between two items, in camera pixels. */
	private static final float MENU_ITEM_SPACING = 0;

	private final HorizontalAlign mHorizontalAlign;

	public DirectMenuAnimator(final HorizontalAlign pHorizontalAlign) {
		this.mHorizontalAlign = pHorizontalAlign;
	}

	/** Sizes are the scaled ones; an item's scaled box (about its scale centre) is what gets placed. */
	@Override
	public void buildAnimations(final List<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		float maximumWidth = 0;
		float totalHeight = 0;
		for (final IMenuItem menuItem : pMenuItems) {
			maximumWidth = Math.max(maximumWidth, menuItem.getWidthScaled());
			totalHeight += menuItem.getHeightScaled();
		}
		totalHeight += MENU_ITEM_SPACING * Math.max(0, pMenuItems.size() - 1);

		final float left = (pCameraWidth - maximumWidth) * 0.5f;
		float top = (pCameraHeight - totalHeight) * 0.5f;
		for (final IMenuItem menuItem : pMenuItems) {
			final float offsetX;
			switch (this.mHorizontalAlign) {
				case LEFT:
					offsetX = 0;
					break;
				case RIGHT:
					offsetX = maximumWidth - menuItem.getWidthScaled();
					break;
				default:
					offsetX = (maximumWidth - menuItem.getWidthScaled()) * 0.5f;
					break;
			}
			/* The item's scaled top-left corner goes to (left + offsetX, top). */
			final float[] topLeft = menuItem.convertLocalToSceneCoordinates(0, 0);
			menuItem.setPosition(menuItem.getX() + left + offsetX - topLeft[0], menuItem.getY() + top - topLeft[1]);
			top += menuItem.getHeightScaled() + MENU_ITEM_SPACING;
		}
	}
}
