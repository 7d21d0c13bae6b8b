/* Plain stand-in for the AndEngine engine (no rendering): a shape a MenuScene lays out and reports clicks on, by its id. */
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.shape.IAreaShape;

public interface IMenuItem extends IAreaShape {

	public int getID();

	public void onSelected();

	public void onUnselected();
}
