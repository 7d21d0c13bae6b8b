/* Plain stand-in for the AndEngine engine (no rendering): a camera scene of menu items; a touch released on an item is a click, reported to the listener with the item's id. */
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;

public class MenuScene extends CameraScene {

	protected final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();

	private final IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuAnimator mMenuAnimator = new DirectMenuAnimator(HorizontalAlign.CENTER);
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera, final IOnMenuItemClickListener pOnMenuItemClickListener) {
		super(pCamera);
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	/** Attaches the item and registers it as a touch area. */
	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
		this.mMenuAnimator = pMenuAnimator;
	}

	/** Lays out the menu items in camera pixels, by the menu animator. */
	public void buildAnimations() {
		this.mMenuAnimator.buildAnimations(this.mMenuItems, this.mCamera.getWidth(), this.mCamera.getHeight());
	}

	/** Down (or a move) on an item selects it, up on an item unselects it and clicks it, cancel unselects. */
	@Override
	protected boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!(pTouchArea instanceof IMenuItem)) {
			return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		final IMenuItem menuItem = (IMenuItem) pTouchArea;
		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
			case TouchEvent.ACTION_MOVE:
				if (this.mSelectedMenuItem != menuItem) {
					this.unselect();
					this.mSelectedMenuItem = menuItem;
					menuItem.onSelected();
				}
				break;
			case TouchEvent.ACTION_UP:
				this.unselect();
				this.mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, pTouchAreaLocalX, pTouchAreaLocalY);
				break;
			default:
				this.unselect();
				break;
		}
		return true;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			this.unselect();
		}
		return handled;
	}

	private void unselect() {
		final IMenuItem selectedMenuItem = this.mSelectedMenuItem;
		if (selectedMenuItem != null) {
			this.mSelectedMenuItem = null;
			selectedMenuItem.onUnselected();
		}
	}

	public static interface IOnMenuItemClickListener {

		public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY);
	}
}
