/*
 * Builds the options screen: three rows (control, music, vibrations), each with a label on the
 * left and a Yes or No marker on the right, only one of which is visible to match the current
 * Params flag. Only the three Yes markers are menu items, so the animator stacks just those;
 * labels and No markers are attached as plain children and moved onto the Yes markers' rows
 * afterwards. When Params.normalMode is false the items are red/white colored TextMenuItems,
 * otherwise FontSpriteText. The change methods toggle a flag through Params and refresh the
 * matching row.
 */
package fr.quavovik.maze.menu;

import android.opengl.GLES20;

import fr.quavovik.maze.Main;
import fr.quavovik.maze.Params;
import fr.quavovik.maze.R;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class MenuOptions extends MenuScene {
	private static MenuOptions instance;
	/**
	 * Taken from Params.main once, when the single instance is built.
	 */
	Main main = Params.main;

	/**
	 * Row labels, placed at the left margin.
	 */
	IMenuItem touchControlMenuItem;
	IMenuItem musicMenuItem;
	IMenuItem vibrationsMenuItem;

	/**
	 * Markers shown when a setting is on; the only entries registered as menu items.
	 */
	IMenuItem touchControlYesMenuItem;
	IMenuItem musicYesMenuItem;
	IMenuItem vibrationsYesMenuItem;
	/**
	 * Markers shown when a setting is off; attached as plain children only.
	 */
	IMenuItem touchControlNoMenuItem;
	IMenuItem musicNoMenuItem;
	IMenuItem vibrationsNoMenuItem;

	private MenuOptions() {
		super(Params.main.mZoomCamera, Params.main);
	}

	/**
	 * Touch areas go immediately, while detaching and rebuilding wait for the scene's next update,
	 * so children change inside the scene's own update pass rather than in the caller.
	 */
	public void update() {
		clearTouchAreas();
		postRunnable(new Runnable() {
			public void run() {
				MenuOptions.this.detachChildren();
				// Without this clear, addMenuItem would keep appending and the layout would
				// include stale markers.
				MenuOptions.this.mMenuItems.clear();
				MenuOptions.this.goUpdate();
			}
		});
	}

	private void goUpdate() {
		// Background:
		setBackgroundEnabled(true);
		// Normal mode uses main's shared menu background; otherwise the game scene's current
		// background is reused behind the options.
		if (Params.normalMode) {
			main.checkBg();
			setBackground(main.background);
		} else {
			setBackground(main.mScene.getBackground());
		}

		VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();
		// Right alignment is requested, but every item's X is set by hand after layout.
		setMenuAnimator(new DirectMenuAnimator(HorizontalAlign.RIGHT));

		if (!Params.normalMode) {
			// ColorMenuItemDecorator tints the wrapped text with the first color (red) when
			// selected and the second (white) otherwise.
			touchControlMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_OPTIONS_CONTROL, main.mFont, main
							.getString(R.string.optionControl),
							vertexBufferObjectManager), new Color(1, 0, 0),
					new Color(1, 1, 1));

			// When Params.sensorAcc is false the control Yes marker is drawn at half alpha; the
			// normal-mode branch does the same through setAlphaText.
			if (!Params.sensorAcc) {
				touchControlYesMenuItem = new ColorMenuItemDecorator(
						new TextMenuItem(Params.MENU_OPTIONS_CONTROL, main.mFont, main
								.getString(R.string.yes),
								vertexBufferObjectManager),
						new Color(1, 0, 0, 0.5f), new Color(1, 1, 1, 0.5f));
			} else {
				touchControlYesMenuItem = new ColorMenuItemDecorator(
						new TextMenuItem(Params.MENU_OPTIONS_CONTROL, main.mFont, main
								.getString(R.string.yes),
								vertexBufferObjectManager), new Color(1, 0, 0),
						new Color(1, 1, 1));
			}

			touchControlNoMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_OPTIONS_CONTROL, main.mFont, main
							.getString(R.string.no), vertexBufferObjectManager),
					new Color(1, 0, 0), new Color(1, 1, 1));

			musicMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_OPTIONS_MUSIC,
					main.mFont, main.getString(R.string.optionMusic),
					vertexBufferObjectManager), new Color(1, 0, 0), new Color(
					1, 1, 1));
			musicYesMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_OPTIONS_MUSIC,
					main.mFont, main.getString(R.string.yes),
					vertexBufferObjectManager), new Color(1, 0, 0), new Color(
					1, 1, 1));

			musicNoMenuItem = new ColorMenuItemDecorator(new TextMenuItem(Params.MENU_OPTIONS_MUSIC,
					main.mFont, main.getString(R.string.no),
					vertexBufferObjectManager), new Color(1, 0, 0), new Color(
					1, 1, 1));

			vibrationsMenuItem = new ColorMenuItemDecorator(new TextMenuItem(
					Params.MENU_OPTIONS_VIBRATIONS, main.mFont, main.getString(R.string.optionVibrations),
					vertexBufferObjectManager), new Color(1, 0, 0), new Color(
					1, 1, 1));
			vibrationsYesMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_OPTIONS_VIBRATIONS, main.mFont, main
							.getString(R.string.yes),
							vertexBufferObjectManager), new Color(1, 0, 0),
					new Color(1, 1, 1));

			vibrationsNoMenuItem = new ColorMenuItemDecorator(
					new TextMenuItem(Params.MENU_OPTIONS_VIBRATIONS, main.mFont, main
							.getString(R.string.no), vertexBufferObjectManager),
					new Color(1, 0, 0), new Color(1, 1, 1));
		} else {
			// Labels and No markers use the FontSpriteText form without a menu id because they are
			// only attached as children; the Yes markers carry their row's id.
			touchControlMenuItem = new FontSpriteText(main,
					main.getString(R.string.optionControl),
					vertexBufferObjectManager);

			touchControlYesMenuItem = new FontSpriteText(main, Params.MENU_OPTIONS_CONTROL,
					main.getString(R.string.yes), vertexBufferObjectManager);

			touchControlNoMenuItem = new FontSpriteText(main,
					main.getString(R.string.no), vertexBufferObjectManager);
			if (!Params.sensorAcc) {
				((FontSpriteText) touchControlYesMenuItem).setAlphaText(0.5f);
			}

			musicMenuItem = new FontSpriteText(main,
					main.getString(R.string.optionMusic),
					vertexBufferObjectManager);

			musicYesMenuItem = new FontSpriteText(main, Params.MENU_OPTIONS_MUSIC,
					main.getString(R.string.yes), vertexBufferObjectManager);

			musicNoMenuItem = new FontSpriteText(main,
					main.getString(R.string.no), vertexBufferObjectManager);

			vibrationsMenuItem = new FontSpriteText(main,
					main.getString(R.string.optionVibrations),
					vertexBufferObjectManager);
			vibrationsYesMenuItem = new FontSpriteText(main, Params.MENU_OPTIONS_VIBRATIONS,
					main.getString(R.string.yes), vertexBufferObjectManager);

			vibrationsNoMenuItem = new FontSpriteText(main,
					main.getString(R.string.no), vertexBufferObjectManager);

		}
		// The order of these three calls sets the top-to-bottom order of the rows.
		addMenuItem(touchControlYesMenuItem);

		addMenuItem(musicYesMenuItem);

		addMenuItem(vibrationsYesMenuItem);

		// attachChild, unlike addMenuItem, leaves these out of the menu item list, so the animator
		// neither lays them out nor registers them as touch areas.
		attachChild(touchControlMenuItem);
		attachChild(touchControlNoMenuItem);

		attachChild(musicMenuItem);
		attachChild(musicNoMenuItem);
		attachChild(vibrationsMenuItem);

		attachChild(vibrationsNoMenuItem);
		touchControlYesMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		touchControlYesMenuItem.setScaleCenter(0, 0);
		// Scaled before buildAnimations so the three menu items have their final size when laid
		// out.
		touchControlYesMenuItem.setScale(main.scaleMenu());

		musicYesMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		musicYesMenuItem.setScaleCenter(0, 0);
		musicYesMenuItem.setScale(main.scaleMenu());

		vibrationsYesMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		vibrationsYesMenuItem.setScaleCenter(0, 0);
		vibrationsYesMenuItem.setScale(main.scaleMenu());

		// Lays out only the three Yes markers; everything after this positions the other items
		// relative to them.
		buildAnimations();

		// The animator never sees these items, so their scaling can come after layout.
		touchControlMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		touchControlMenuItem.setScaleCenter(0, 0);
		touchControlMenuItem.setScale(main.scaleMenu());

		musicMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		musicMenuItem.setScaleCenter(0, 0);
		musicMenuItem.setScale(main.scaleMenu());

		vibrationsMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		vibrationsMenuItem.setScaleCenter(0, 0);
		vibrationsMenuItem.setScale(main.scaleMenu());

		touchControlNoMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		touchControlNoMenuItem.setScaleCenter(0, 0);
		touchControlNoMenuItem.setScale(main.scaleMenu());

		musicNoMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		musicNoMenuItem.setScaleCenter(0, 0);
		musicNoMenuItem.setScale(main.scaleMenu());

		vibrationsNoMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		vibrationsNoMenuItem.setScaleCenter(0, 0);
		vibrationsNoMenuItem.setScale(main.scaleMenu());

		// Right-aligns the Yes column as screen width minus the control Yes width minus the scaled
		// margin, and all three rows reuse that width; e.g. width 800, scaled item width 100,
		// MARG_MENU 20, scale 1.5 gives X = 800 − 100 − 30 = 670.
		touchControlYesMenuItem.setX(Params.screenWidth
				- touchControlYesMenuItem.getWidthScaled() - Params.MARG_MENU
				* main.scaleMenu());
		musicYesMenuItem.setX(Params.screenWidth
				- touchControlYesMenuItem.getWidthScaled() - Params.MARG_MENU
				* main.scaleMenu());
		vibrationsYesMenuItem.setX(Params.screenWidth
				- touchControlYesMenuItem.getWidthScaled() - Params.MARG_MENU
				* main.scaleMenu());

		// Same right alignment for the No column, taken from the control No width, so the No
		// markers share one X that can differ from the Yes column's.
		touchControlNoMenuItem.setX(Params.screenWidth
				- touchControlNoMenuItem.getWidthScaled() - Params.MARG_MENU
				* main.scaleMenu());
		musicNoMenuItem.setX(Params.screenWidth
				- touchControlNoMenuItem.getWidthScaled() - Params.MARG_MENU
				* main.scaleMenu());
		vibrationsNoMenuItem.setX(Params.screenWidth
				- touchControlNoMenuItem.getWidthScaled() - Params.MARG_MENU
				* main.scaleMenu());

		// Copies the Y that buildAnimations gave each Yes marker, so these lines must follow
		// layout; marker pairs and labels then share a row.
		touchControlNoMenuItem.setY(touchControlYesMenuItem.getY());
		musicNoMenuItem.setY(musicYesMenuItem.getY());
		vibrationsNoMenuItem.setY(vibrationsYesMenuItem.getY());

		touchControlMenuItem.setY(touchControlYesMenuItem.getY());
		musicMenuItem.setY(musicYesMenuItem.getY());
		vibrationsMenuItem.setY(vibrationsYesMenuItem.getY());

		// Labels sit at the same scaled margin that the markers keep from the right edge.
		touchControlMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		musicMenuItem.setX(Params.MARG_MENU * main.scaleMenu());
		vibrationsMenuItem.setX(Params.MARG_MENU * main.scaleMenu());

		// Markers are created visible; these calls hide the one that does not match each current
		// flag.
		updateControlOption();
		updateMusicOption();
		updateVibrationsOption();

	}

	/**
	 * Needs goUpdate to have run, since the markers it refreshes are created there; after flipping
	 * finger control, gravity is reset only if finger control is now on, and margins are
	 * recomputed either way.
	 */
	public void changeControl() {
		Params.i().setControlFinger(!Params.controlFinger);
		if (Params.controlFinger) {
			main.resetGravity();
		}
		main.updateMarges();
		updateControlOption();

	}

	/**
	 * Keeps exactly one marker of the row visible: Yes when finger control is on, No otherwise.
	 */
	private void updateControlOption() {
		if (Params.controlFinger) {
			touchControlYesMenuItem.setVisible(true);
			touchControlNoMenuItem.setVisible(false);
		} else {
			touchControlYesMenuItem.setVisible(false);

			touchControlNoMenuItem.setVisible(true);
		}

	}

	/**
	 * Reads Params.music to build the new value, then again to choose the visible marker.
	 */
	public void changeMusic() {
		Params.i().setMusic(!Params.music);
		updateMusicOption();

	}

	/**
	 * Yes shows when music is on, No when it is off; never both.
	 */
	private void updateMusicOption() {
		if (Params.music) {
			musicYesMenuItem.setVisible(true);
			musicNoMenuItem.setVisible(false);
		} else {
			musicYesMenuItem.setVisible(false);

			musicNoMenuItem.setVisible(true);
		}

	}

	/**
	 * Reads Params.vibre to build the new value, then again to choose the visible marker.
	 */
	public void changeVibrations() {
		Params.i().setVibre(!Params.vibre);
		updateVibrationsOption();

	}

	private void updateVibrationsOption() {
		if (Params.vibre) {
			vibrationsYesMenuItem.setVisible(true);
			vibrationsNoMenuItem.setVisible(false);
		} else {
			vibrationsYesMenuItem.setVisible(false);

			vibrationsNoMenuItem.setVisible(true);
		}

	}

	/**
	 * Lazily creates the single instance; Params.main must be set before the first call.
	 */
	public static MenuOptions i() {
		if (instance == null) {
			instance = new MenuOptions();
		}

		return instance;
	}

}
