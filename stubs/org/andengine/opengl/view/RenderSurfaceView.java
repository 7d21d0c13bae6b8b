/* Plain stand-in for the AndEngine engine (no rendering): the engine's surface, a plain View that draws nothing; its touches go to the engine. */
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class RenderSurfaceView extends View {

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	/** Makes the engine this view's touch listener; the activity (the renderer's listener) has nothing to be told here. */
	public void setRenderer(final Engine pEngine, final SimpleBaseGameActivity pRendererListener) {
		this.setOnTouchListener(pEngine);
	}
}
