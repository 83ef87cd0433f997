/*
 * Drives MainActivity's left menu and AboutAcivity through Robolectric. One test checks that the
 * about entry opens AboutAcivity with its version text, that its service button starts an
 * ACTION_CALL intent for the tel: URI, and that its back button finishes it. The other checks the
 * menu's own service button. Each test opens the menu with menuOpened, then reads the started
 * intent off the clicking activity's shadow.
 */
package com.callalix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callalix.app.AppHost;
import com.callalix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppHost {

	/**
	 * Builds MainActivity through the full lifecycle, then clicks btn_home so the sliding menu's
	 * entries can be clicked.
	 */
	private static MainActivity menuOpened() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_home).performClick();
		return main;
	}

	private static void assertDialsService(Activity from) {
		// Takes the intent the click just started; if nothing was started this is null and the
		// next line throws.
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getData().toString());
	}

	/** Left menu about opens AboutAcivity with the version name; its service button dials; back closes. */
	@Test
	public void aboutShowsVersionDialsAndCloses() {
		MainActivity main = menuOpened();
		main.findViewById(R.id.slidemenu_about).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutAcivity.class.getName(), open.getComponent().getClassName());

		AboutAcivity about = Robolectric.buildActivity(AboutAcivity.class, open).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.btn_service_mobile).performClick();
		assertDialsService(about);
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** The left menu's service button calls the service number. */
	@Test
	public void menuServiceButtonCalls() {
		MainActivity main = menuOpened();
		main.findViewById(R.id.btn_service_mobile).performClick();
		assertDialsService(main);
	}
}
