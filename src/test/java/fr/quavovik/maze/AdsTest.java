package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class AdsTest extends GameTest {

	/** The house-ad button opens dialog 2; yes opens the market page of the other game, no just closes it. */
	@Test
	public void houseAdDialog() throws Exception {
		start();
		view(ImageButton.class).performClick();
		Dialog ad = showing(android.R.id.button1);
		click(ad, android.R.id.button1);
		assertFalse(ad.isShowing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=fr.quavovik.laser", intent.getDataString());

		view(ImageButton.class).performClick();
		assertSame(ad, showing(android.R.id.button2));
		click(ad, android.R.id.button2);
		assertFalse(ad.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The banner is in the layout; the fifth normal level load asks the interstitial, which has no ad here, and play goes on. */
	@Test
	public void bannerAndInterstitial() throws Exception {
		start();
		assertEquals(View.VISIBLE, view(AdView.class).getVisibility());
		for (int load = 1; load <= 5; load++) {
			if (load > 1) {
				back();
				tapItem(17);
			}
			play(5);
		}
		assertEquals(6, (int) get(Main.class, "countInterstitial"));
		assertFalse((Boolean) get(Main.class, "pubPleinEcranMontree"));
		assertSame(main.mScene, engine.getScene());
		assertEquals(Params.ECR_JEU, Params.ECR);
		assertTrue(Params.phys);
	}
}
