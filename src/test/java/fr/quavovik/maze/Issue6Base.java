package fr.quavovik.maze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Issue 6 helpers: saved prefs, relaunch as a new run, views of the layout and dialogs. */
public abstract class Issue6Base extends GameTest {

	private ActivityController<Main> controller;

	/** Main's saved preferences (getPreferences: the file named after the activity). */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Main", Context.MODE_PRIVATE);
	}

	protected static void addAccelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Tilts the device: one accelerometer reading through the SensorManager. */
	protected static void tilt(float x, float y) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, 9.8f }).setTimestamp(1).build());
	}

	/** Starts Main as a new run: the one before (if any) is paused and stopped, statics reset as in a new process. */
	protected Main start() throws ReflectiveOperationException {
		if (controller != null) {
			controller.pause().stop();
			resetStatics();
		}
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		engine = main.getEngine();
		tick(1);
		return main;
	}

	/** The first view of that type in the activity's layout. */
	protected <T extends View> T view(Class<T> type) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (type.isInstance(layout.getChildAt(i)))
				return type.cast(layout.getChildAt(i));
		throw new AssertionError("no " + type.getSimpleName() + " in the layout");
	}

	/** The dialog of this run's Main showing now and holding that view (R.id...; android.R.id.button1 for an alert), or null. */
	protected Dialog showing(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.getOwnerActivity() == main && d.isShowing() && d.findViewById(viewId) != null)
				return d;
		return null;
	}

	/** Clicks that view of that dialog, then lets the looper run. */
	protected void click(Dialog d, int viewId) {
		d.findViewById(viewId).performClick();
		tick(0.1);
	}
}
