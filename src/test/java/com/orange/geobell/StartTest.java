/*
 * Launches the splash through the manifest's launcher intent and checks its startup against the
 * stub backend. One test expects a session and the login buttons, one an optional update dialog
 * whose cancel button lets startup go on, one a forced update with no Later button, and one a
 * failure prompt whose OK closes the app. Each test waits for the asynchronous result before
 * asserting.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.orange.geobell.activity.SplashActivity;
import com.orange.geobell.common.GlobalStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestCase {

	private SplashActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails at once if the manifest's launcher is not the splash, so every test here exercises
		// the real entry point.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherGetsASessionAndOffersTheLogins() {
		SplashActivity splash = launch();
		View buttons = splash.findViewById(R.id.btn_layout);
		waitFor("the login buttons", () -> buttons.getVisibility() == View.VISIBLE);
		assertNotNull(GlobalStatus.START_CLIENT_SESSIONKEY);
		String shown = screenText(splash.getWindow().getDecorView());
		// The screen text is the failure message, so a miss prints what was shown. The check
		// accepts either the phone-login label or the word "phone".
		assertTrue(shown, shown.contains(app.getString(R.string.lable_tel)) || shown.contains("phone"));
	}

	@Test
	public void olderVersionIsOfferedTheUpdateAndLaterGoesOn() {
		// A served version of 99.0 with flag 0 is expected to produce an optional update.
		server.setServedVersion("99.0", 0);
		SplashActivity splash = launch();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnCancel).performClick();
		View buttons = splash.findViewById(R.id.btn_layout);
		waitFor("the login buttons", () -> buttons.getVisibility() == View.VISIBLE);
		// Choosing Later keeps the splash open and shows the login buttons.
		assertFalse(splash.isFinishing());
	}

	@Test
	public void forcedUpdateOffersNoLater() {
		// Flag 1 is expected to make the update forced.
		server.setServedVersion("99.0", 1);
		launch();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		String shown = screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains(app.getString(R.string.btn_update)));
		assertFalse(shown, shown.contains(app.getString(R.string.btn_later)));
	}

	@Test
	public void coldStartWithTheBackendDownPromptsAndOkCloses() throws Exception {
		// The backend is put back up in the finally block, so later tests find it running even if
		// an assertion here fails.
		server.setDown(true);
		try {
			SplashActivity splash = launch();
			waitFor("the prompt", () -> ShadowDialog.getLatestDialog() != null);
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(screenText(prompt.getWindow().getDecorView()).contains(app.getString(R.string.msg_fail_start_client)));
			prompt.findViewById(R.id.btnOK).performClick();
			// OK on the startup failure prompt finishes the splash.
			assertTrue(splash.isFinishing());
		} finally {
			server.setDown(false);
		}
	}
}
