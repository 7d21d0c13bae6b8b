/* Plain stand-in for the AndEngine engine (no rendering): a menu item standing for the one it wraps, which it colours when selected and unselected. */
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.color.Color;

public class ColorMenuItemDecorator extends BaseMenuItemDecorator {

	private final Color mSelectedColor;
	private final Color mUnselectedColor;

	public ColorMenuItemDecorator(final IMenuItem pMenuItem, final Color pSelectedColor, final Color pUnselectedColor) {
		super(pMenuItem);
		this.mSelectedColor = pSelectedColor;
		this.mUnselectedColor = pUnselectedColor;
		pMenuItem.setColor(pUnselectedColor);
	}

	@Override
	public void onSelected() {
		super.onSelected();
		this.setColor(this.mSelectedColor);
	}

	@Override
	public void onUnselected() {
		super.onUnselected();
		this.setColor(this.mUnselectedColor);
	}
}
