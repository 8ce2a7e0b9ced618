// Stand-in for the Kaixin001 Android SDK (com.lanterel.connect): the result of a sign-in.
package com.lanterel.connect.listener;

import android.os.Bundle;

import com.lanterel.connect.exception.KaixinAuthError;

public interface KaixinAuthListener {
	/**
	 * values holds "access_token" and "expires_in" (seconds).
	 */
	void onAuthComplete(Bundle values);

	void onAuthError(KaixinAuthError kaixinAuthError);

	void onAuthCancel(Bundle values);

	void onAuthCancelLogin();
}
