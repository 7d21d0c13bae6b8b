/* Plain stand-in for the AndEngine engine (no rendering): horizontal alignment of menu items. */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT,
	CENTER,
	RIGHT;
}
