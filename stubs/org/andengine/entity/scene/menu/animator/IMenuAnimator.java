/* Plain stand-in for the AndEngine engine (no rendering): places a menu's items. */
package org.andengine.entity.scene.menu.animator;

import java.util.List;

import org.andengine.entity.scene.menu.item.IMenuItem;

public interface IMenuAnimator {

	public void buildAnimations(final List<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight);
}
