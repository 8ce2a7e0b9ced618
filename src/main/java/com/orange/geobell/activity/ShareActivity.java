/*
 * Shows an editor prefilled with the intent's text and a live count of characters left, then sends
 * the trimmed text by the channel chosen from extra "type". Every channel reports to the single
 * mStatusListener: success shows a toast, sets RESULT_OK and finishes, while failure re-enables
 * the send button. For Sina Weibo, sendToWeibo first tries a saved session, then the sign-in
 * dialog, whose token it stores before post() sends the status on a background task.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.util.KaixinUtil;
import com.orange.geobell.util.RenrenUtil;
import com.orange.geobell.util.SinaUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

/**
 * 分享: posts the text of extra "content" as a Sina Weibo status (default), or sends it to the
 * friends of extra "uids" as a Renren notification (extra "type" 2) or a Kaixin message (type 3).
 * Finishes with RESULT_OK once sent.
 */
public class ShareActivity extends Activity {
	private static final String TAG = "ShareActivity";
	private static final int TYPE_WEIBO = 0;
	private static final int TYPE_RENREN = 2;
	private static final int TYPE_KAIXIN = 3;
	/**
	 * 微博字数限制
	 */
	private static final int MAX_LENGTH = 140;

	private int mType;
	private String mUids;
	private EditText mEdit;
	private TextView mTextLimit;
	private Button mSendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);

		// Any value other than 2 or 3, including a missing extra, goes to Sina Weibo.
		mType = getIntent().getIntExtra("type", TYPE_WEIBO);
		mUids = getIntent().getStringExtra("uids");
		String content = getIntent().getStringExtra("content");

		TextView title = (TextView) findViewById(R.id.share_title);
		if (mType == TYPE_RENREN) {
			title.setText(R.string.share_renren_title);
		} else if (mType == TYPE_KAIXIN) {
			title.setText(R.string.share_kaixin_title);
		} else {
			title.setText(R.string.share_sina_title);
		}

		mEdit = (EditText) findViewById(R.id.etEdit);
		mTextLimit = (TextView) findViewById(R.id.tv_text_limit);
		mSendBtn = (Button) findViewById(R.id.btnSend);
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showTextLimit();
			}
		});
		// setText fires the watcher; the cursor is then moved to the end of the prefilled text.
		mEdit.setText(content == null ? "" : content);
		mEdit.setSelection(mEdit.getText().length());
		showTextLimit();

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * 剩余字数, negative when the text is too long
	 */
	private void showTextLimit() {
		// Counts the untrimmed text, so 141 characters ending in a space show -1 while send(),
		// which trims, still accepts them.
		int left = MAX_LENGTH - mEdit.getText().length();
		mTextLimit.setText(String.valueOf(left));
		mTextLimit.setTextColor(left < 0 ? 0xFFFF0000 : 0xFF808080);
	}

	private void send() {
		String text = mEdit.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.not_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (text.length() > MAX_LENGTH) {
			Toast.makeText(this, getString(R.string.share_char_count, MAX_LENGTH), Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled until the outcome is known so a second tap can't send twice; onFail and a
		// cancelled sign-in enable it again.
		mSendBtn.setEnabled(false);
		if (mType == TYPE_KAIXIN) {
			KaixinUtil.sendMessage(this, mUids, text, mStatusListener);
		} else if (mType == TYPE_RENREN) {
			RenrenUtil.sendMessage(mUids, text, mStatusListener);
		} else {
			sendToWeibo(text);
		}
	}

	/**
	 * Restores the saved Sina session, or signs in first.
	 */
	private void sendToWeibo(final String text) {
		// An invalid singleton session is replaced by the token saved from an earlier sign-in, if
		// there is one.
		if (!Weibo.getInstance().isSessionValid()) {
			UserInfoUtil.SinaInfo sinaInfo = UserInfoUtil.getSinaUserInfo(this);
			if (sinaInfo != null && sinaInfo.token != null) {
				setAccessToken(sinaInfo);
			}
		}
		// Checked again after the restore; only when still invalid is the sign-in dialog shown.
		if (Weibo.getInstance().isSessionValid()) {
			post(text);
			return;
		}
		SinaUtil.authBySina(this, new WeiboDialogListener() {

			@Override
			public void onComplete(Bundle values) {
				// The token, its expiry and the uid from the dialog are saved so later shares can
				// skip the sign-in.
				UserInfoUtil.SinaInfo sinaInfo = new UserInfoUtil.SinaInfo();
				sinaInfo.token = values.getString("access_token");
				sinaInfo.expires_in = values.getString("expires_in");
				sinaInfo.uid = values.getString("uid");
				setAccessToken(sinaInfo);
				UserInfoUtil.SetSinaUserInfo(getBaseContext(), sinaInfo);
				post(text);
			}

			@Override
			public void onError(DialogError e) {
				mStatusListener.onFail();
			}

			@Override
			public void onCancel() {
				// Cancelling only re-enables sending, with no failure toast.
				mSendBtn.setEnabled(true);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				mStatusListener.onFail();
			}
		});
	}

	private static void setAccessToken(UserInfoUtil.SinaInfo sinaInfo) {
		AccessToken accessToken = new AccessToken(sinaInfo.token, "YOUR_WEIBO_APP_KEY");
		accessToken.setExpiresIn(sinaInfo.expires_in);
		Weibo.getInstance().setAccessToken(accessToken);
	}

	/**
	 * Posts the Weibo status off the main thread and reports to mStatusListener on it.
	 */
	private void post(final String text) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				WeiboParameters status = new WeiboParameters();
				status.add("status", text);
				Weibo weibo = Weibo.getInstance();
				try {
					// Success means no WeiboException was thrown; the response body is not read.
					weibo.request(ShareActivity.this, Weibo.SERVER + "statuses/update.json", status, "POST",
							weibo.getAccessToken());
					return true;
				} catch (WeiboException e) {
					Logger.e(TAG, e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onPostExecute runs on the main thread, so the listener can touch views and
				// finish the activity.
				if (result) {
					mStatusListener.onComplete(null);
				} else {
					mStatusListener.onFail();
				}
			}
		}.execute();
	}

	private RenrenUtil.StatusListener mStatusListener = new RenrenUtil.StatusListener() {

		@Override
		public void onComplete(Object response) {
			Toast.makeText(ShareActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFail() {
			mSendBtn.setEnabled(true);
			Toast.makeText(ShareActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen to Umeng analytics; paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
