/* Plain stand-in for the AndEngine engine (no rendering): the camera's heads-up display, a scene updated with the camera. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
