// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android): the result of a
// sign-in.
package com.renren.api.connect.android.view;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenAuthError;

public interface RenrenAuthListener {
	/**
	 * values holds "access_token" and "expires_in" (seconds).
	 */
	void onComplete(Bundle values);

	void onRenrenAuthError(RenrenAuthError renrenAuthError);

	void onCancelLogin();

	void onCancelAuth(Bundle values);
}
