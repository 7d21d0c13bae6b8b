package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends GameTest {

	private static final int YES = android.R.id.button1, CANCEL = android.R.id.button2, NO = android.R.id.button3;

	private void assertMarket(String app) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + app, intent.getDataString());
	}

	private String helpText() {
		return ((TextView) showing(R.id.txtHelp).findViewById(R.id.txtHelp)).getText().toString().trim();
	}

	private static String raw(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/res/raw/" + name + ".txt")), "UTF-8").trim();
	}

	/** Help (34) shows the help text; OK closes it; its rate button opens the market page of the app. */
	@Test
	public void helpFromMainMenu() throws Exception {
		start();
		click(showing(R.id.butOk), R.id.butOk);
		assertNull(showing(R.id.txtHelp));
		tapItem(34);
		assertEquals(raw("help"), helpText());
		click(showing(R.id.butNote), R.id.butNote);
		assertNull(showing(R.id.txtHelp));
		assertMarket("fr.quavovik.maze");

		// without a store app, the rate button opens the app's page in the browser
		String page = "https://play.google.com/store/apps/details?id=fr.quavovik.maze";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		shadowOf(main.getApplication()).checkActivities(true);
		tapItem(34);
		click(showing(R.id.butNote), R.id.butNote);
		assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
	}

	/** Help under a French locale (Robolectric sets Locale.getDefault from the qualifiers): help_fr. */
	@Test
	@Config(qualifiers = "fr-land")
	public void helpInFrench() throws Exception {
		start();
		assertEquals(raw("help_fr"), helpText());
	}

	/** First launch with an accelerometer: help and control dialogs; yes -> finger, no -> tilt, cancel keeps the saved choice; shown once. */
	@Test
	public void controlDialogOnFirstLaunch() throws Exception {
		addAccelerometer();
		start();
		assertNotNull(showing(R.id.txtHelp));
		click(showing(YES), YES);
		assertTrue(Params.controlFinger);
		assertTrue(prefs().getBoolean("cfinger", false));

		start();
		assertNull(showing(YES));
		assertNull(showing(R.id.txtHelp));

		prefs().edit().remove("v210first").commit();
		start();
		click(showing(NO), NO);
		assertFalse(Params.controlFinger);
		assertFalse(prefs().getBoolean("cfinger", true));

		prefs().edit().remove("v210first").putBoolean("cfinger", true).commit();
		start();
		Dialog control = showing(CANCEL);
		click(control, CANCEL);
		assertFalse(control.isShowing());
		assertTrue(Params.controlFinger);
		assertTrue(prefs().getBoolean("cfinger", false));
	}

	/** The rate dialog on even launch counts: later keeps it coming, ok opens the market and ends it. */
	@Test
	public void rateDialogOnEvenLaunches() throws Exception {
		start();
		assertNull(showing(R.id.butLater));
		start();
		click(showing(R.id.butLater), R.id.butLater);
		assertNull(showing(R.id.butLater));
		start();
		assertNull(showing(R.id.butLater));
		start();
		click(showing(R.id.butOkRate), R.id.butOkRate);
		assertNull(showing(R.id.butLater));
		assertMarket("fr.quavovik.maze");
		assertTrue(prefs().getBoolean("neverrate", false));
		prefs().edit().putInt("nlaunch", 5).commit();
		start();
		assertNull(showing(R.id.butLater));
	}

	private void startExpect(int level, boolean toast) throws Exception {
		ShadowToast.reset();
		start();
		assertEquals(level, prefs().getInt("lvlNormal", 1));
		assertEquals(toast ? 1 : 0, ShadowToast.shownToastCount());
		if (toast)
			assertEquals(main.getString(R.string.adjust), ShadowToast.getTextOfLatestToast());
	}

	/** v2.0.0's first run lowers a saved normal level by 6 (min 1) with the adjust toast; later runs and no saved level: no change, no toast. */
	@Test
	public void v200LowersSavedLevel() throws Exception {
		prefs().edit().putInt("lvlNormal", 10).commit();
		startExpect(4, true);
		prefs().edit().putInt("lvlNormal", 10).commit();
		startExpect(10, false);
		prefs().edit().clear().putInt("lvlNormal", 5).commit();
		startExpect(1, true);
		prefs().edit().clear().commit();
		startExpect(1, false);
	}
}
