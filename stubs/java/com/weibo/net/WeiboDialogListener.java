// Stand-in for the Sina Weibo Android SDK (com.weibo.net): the result of an authorisation.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	/**
	 * values holds "access_token", "expires_in" (seconds) and "uid".
	 */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();
}
