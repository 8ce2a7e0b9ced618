/*
 * Starts the app in Robolectric by reading the manifest's launcher intent and building that
 * activity. It then lets the main looper and background threads run for a while and prints which
 * activity was started and the text the screen shows. It asserts nothing and is meant for watching
 * a launch against the server named in the geobell.server property.
 */
package com.orange.geobell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, its Application and then its launcher activity, in Robolectric
 * against the backend at the "geobell.server" setting, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSandboxAuthority.class, ShadowActivityAsAndroid.class, ShadowActivityAsAndroid.Group.class,
		ShadowFileImageDecoder.class })
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Points the activity thread's system context at the application's base context before any
		// activity is built, so it is already in place during creation.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Started " + screen.getSimpleName() + " against " + System.getProperty("geobell.server"));
		// Each of 100 rounds idles the main looper for 50 ms and sleeps 20 ms of real time. That
		// gives 5000 ms of looper time and about 2000 ms of wall time for background threads to
		// post their results.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Only the first activity the app started is printed; nothing is printed if none was
		// started.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			System.out.println("It opened " + next.getComponent().getShortClassName());
		}
		System.out.println("The screen shows:\n" + AppTestCase.screenText(activity.getWindow().getDecorView()));
	}
}
