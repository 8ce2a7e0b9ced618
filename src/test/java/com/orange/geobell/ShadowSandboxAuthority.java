/*
 * Answers false for every context and intent, so each intent is handled as an ordinary activity
 * launch and never as a sandbox one.
 */
package com.orange.geobell;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric on SDK 35 lacks this check, which LocalActivityManager (the tab shell) calls. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
