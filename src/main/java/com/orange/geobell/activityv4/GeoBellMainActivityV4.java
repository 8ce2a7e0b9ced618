/*
 * Hosts the app's four tabbed screens inside one activity and coordinates three overlays on top of
 * them: a slide-out panel holding FriendManagerActivity, a tap-catching cover shown while that
 * panel is open, and an add-alert panel that slides up and down. View click handlers open the
 * panel or the add-alert panel, or start ReminderDetailActivity for a result; onActivityResult
 * then hides the add-alert panel and refreshes the friends-reminder list. The title bar text is
 * rebuilt from the current tab tag after each tab change and whenever the add-alert panel closes.
 * The back key unwinds these states one at a time before asking to exit.
 */
package com.orange.geobell.activityv4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.activity.AlertDialogManager;
import com.orange.geobell.activity.FriendManagerActivity;
import com.orange.geobell.activity.GeoBellMainActivity;
import com.orange.geobell.activity.PersonalProfileActivity;
import com.orange.geobell.activity.PersonalSettingActivity;
import com.orange.geobell.activity.ReminderDetailActivity;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.tab.VTabActivity;
import com.orange.geobell.tab.VTabContentCover;
import com.orange.geobell.tab.VTabHost;
import com.orange.geobell.ui.SlippingContainer;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.UserInfoUtil;

public class GeoBellMainActivityV4 extends VTabActivity implements
		SlippingContainer.OnStateChangedListener, VTabContentCover.OnTapListener,
		VTabHost.OnTabChangeListener {
	private static final String TAG = "GeoBellMainActivityV4";

	/**
	 * Dialog ids and request codes live in separate namespaces, so both constants being 0 does not
	 * clash.
	 */
	private static final int DIALOG_CONFIRM_EXIT = 0;
	private static final int REQ_NEW_REMINDER = 0;

	/**
	 * These tags serve as tab ids and also drive setTitle and getIntent(String), so a new tab
	 * needs a matching branch in each.
	 */
	public interface TabTags {
		String TAG_MAINPAGE = "tag_mainpage";
		String TAG_FRIENDS_ALERT = "tag_friends_alert";
		String TAG_MY_PROFILE = "tag_my_profile";
		String TAG_SETTINGS = "tag_settings";
	}

	private VTabContentCover mCoverView;
	private SlippingContainer mSlippingContainer;
	private TextView mTitle;
	private Button mBtnEdit;
	private View mAddAlertView;
	private Animation mPushDownAnim;
	private Animation mPushUpAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the content view makes the framework call onContentChanged, which looks up and
		// sets up mSlippingContainer before the tabs are added below.
		setContentView(R.layout.main);
		mTitle = (TextView) findViewById(R.id.title_tv);
		mAddAlertView = findViewById(R.id.add_alert);
		mBtnEdit = (Button) findViewById(R.id.title_btn_right);
		final VTabHost tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		setupAllTabs(tabHost);
		mCoverView = (VTabContentCover) findViewById(R.id.cover);
		mCoverView.setOnTapListener(this);

		((TextView)findViewById(R.id.menu_title)).setText(UserInfoUtil.getUserName(this));
		// The push-down animation only hides the panel when it ends, so the panel still counts as
		// shown while it slides away.
		mPushDownAnim = AnimationUtils.loadAnimation(this, R.anim.push_down);
		mPushDownAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAddAlertView.setVisibility(View.INVISIBLE);
			}
		});
		// Push-up needs no listener because onNewAlertClicked makes the panel visible before
		// starting it.
		mPushUpAnim = AnimationUtils.loadAnimation(this, R.anim.push_up);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult. requestCode=" + requestCode);
		switch (requestCode) {
		case REQ_NEW_REMINDER:
			if (resultCode == RESULT_OK) {
				// Hidden directly, without the push-down animation, since the new reminder was
				// saved.
				mAddAlertView.setVisibility(View.INVISIBLE);
				Activity activity = getCurrentActivity();
				if(activity instanceof FriendsReminderActivity){
					((FriendsReminderActivity)activity).refreshList();
				}
			}
			// Runs for any result code, including cancel, restoring the title that
			// onNewAlertClicked replaced with the app name.
			setTitle(getTabHost().getCurrentTabTag());
			break;

		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CONFIRM_EXIT:
			dialog = AlertDialogManager.createConfirmExitDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Toggles the slide-out panel from the right; does nothing if the layout had no slipping
	 * container.
	 */
	public void onMenuListClicked(View view) {
		if (mSlippingContainer != null) {
			if (mSlippingContainer.isClosed()) {
				mSlippingContainer.openSlippingView(SlippingContainer.ORIENTATION_RIGHT, true);
			} else {
				mSlippingContainer.closeSlippingView(true);
			}
		}
	}

	/**
	 * First click makes the panel visible, slides it up, shows the app name and hides the edit
	 * button; a second click slides it down and restores the tab's title.
	 */
	public void onNewAlertClicked(View view) {
		if (mAddAlertView.isShown()) {
			mAddAlertView.startAnimation(mPushDownAnim);
			setTitle(getTabHost().getCurrentTabTag());
		} else {
			mAddAlertView.setVisibility(View.VISIBLE);
			mAddAlertView.startAnimation(mPushUpAnim);
			mTitle.setText(R.string.app_name);
			mBtnEdit.setVisibility(View.INVISIBLE);
		}
	}

	public void onAlertMeClicked(View view) {
		newReminder(GlobalStatus.AlertType.ALERT_ME);
	}

	public void onAlertFriendClicked(View view) {
		newReminder(GlobalStatus.AlertType.ALERT_FRIEND);
	}

	public void onGiftClicked(View view) {
		newReminder(GlobalStatus.AlertType.ALERT_SEND_GIFT);
	}

	/**
	 * The reminder screen starts only when GeobellUtils.showNewWorkErr returns false; its result
	 * comes back to onActivityResult under REQ_NEW_REMINDER, with the alert type passed as the
	 * serializable "type" extra.
	 */
	private void newReminder(GlobalStatus.AlertType type) {
		if (!GeobellUtils.showNewWorkErr(this)) {
			Intent intent = new Intent(this, ReminderDetailActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, REQ_NEW_REMINDER);
		}
	}

	/**
	 * Same toggle as onMenuListClicked but opening from the left, and guarded by the same
	 * showNewWorkErr check as newReminder.
	 */
	public void onFriendListClicked(View view) {
		if (!GeobellUtils.showNewWorkErr(this)) {
			if (mSlippingContainer != null) {
				if (mSlippingContainer.isClosed()) {
					mSlippingContainer.openSlippingView(SlippingContainer.ORIENTATION_LEFT, true);
				} else {
					mSlippingContainer.closeSlippingView(true);
				}
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAddAlertView.isShown()) {
			mAddAlertView.startAnimation(mPushDownAnim);
		}
		if (mSlippingContainer.isOpened()) {
			mSlippingContainer.closeSlippingView(true);
		}
		setTitle(tabId);
	}

	/**
	 * Only the friends-alerts tab makes the edit button visible; the other branches leave its
	 * visibility as it was, and an unknown tag falls back to the app name.
	 */
	private void setTitle(String tabId) {
		if (TabTags.TAG_MAINPAGE.equals(tabId)) {
			mTitle.setText(R.string.app_name);
		} else if (TabTags.TAG_FRIENDS_ALERT.equals(tabId)) {
			mTitle.setText(R.string.title_friends_alerts);
			mBtnEdit.setVisibility(View.VISIBLE);
		} else if (TabTags.TAG_MY_PROFILE.equals(tabId)) {
			mTitle.setText(R.string.title_my_profile);
		} else if (TabTags.TAG_SETTINGS.equals(tabId)) {
			mTitle.setText(R.string.title_settings);
		} else {
			mTitle.setText(R.string.app_name);
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlippingContainer = (SlippingContainer) findViewById(R.id.slipping_container);
		mSlippingContainer.setOnStateChangedListener(this);
		if (mSlippingContainer != null) {
			mSlippingContainer.setup(getLocalActivityManager(),
					FriendManagerActivity.class);
		}
	}

	/**
	 * The state argument is ignored; the panel is queried directly. When it closes while the
	 * current activity is FriendManagerActivity, the current tab's own activity is started again
	 * under its tag with the intent from getIntent(String).
	 */
	@Override
	public void onStateChanged(int state) {
		if (mSlippingContainer.isOpened()) {
			mCoverView.setVisibility(View.VISIBLE);
		} else {
			mCoverView.setVisibility(View.INVISIBLE);
			if (getCurrentActivity() instanceof FriendManagerActivity) {
				String tag = getTabHost().getCurrentTabTag();
				getLocalActivityManager().startActivity(tag,
						getIntent(tag));
			}
			
		}
	}

	/**
	 * The cover is visible only while the panel is open, so a tap on it closes the panel.
	 */
	@Override
	public void onTap() {
		Logger.d(TAG, "onTap. ");
		mSlippingContainer.closeSlippingView(true);
	}

	private void setupAllTabs(VTabHost tabHost) {
		addTab(tabHost, TabTags.TAG_MAINPAGE, R.string.title_mainpage,
				getIntent(GeoBellMainActivity.class));
		addTab(tabHost, TabTags.TAG_FRIENDS_ALERT,
				R.string.title_friends_alerts,
				getIntent(FriendsReminderActivity.class));

		addTab(tabHost, TabTags.TAG_MY_PROFILE, R.string.title_my_profile,
				getIntent(PersonalProfileActivity.class));
		addTab(tabHost, TabTags.TAG_SETTINGS, R.string.title_settings,
				getIntent(PersonalSettingActivity.class));
	}

	/**
	 * Must map each tag to the same class as setupAllTabs; an unrecognized tag yields null.
	 */
	private Intent getIntent(String tag) {
		return TabTags.TAG_MAINPAGE.equals(tag) ? getIntent(GeoBellMainActivity.class)
				: (TabTags.TAG_FRIENDS_ALERT.equals(tag) ? getIntent(FriendsReminderActivity.class)
						: (TabTags.TAG_MY_PROFILE.equals(tag) ? getIntent(PersonalProfileActivity.class)
								: (TabTags.TAG_SETTINGS.equals(tag) ? getIntent(PersonalSettingActivity.class)
										: null)));
	}

	/**
	 * Builds an explicit intent against the application context for the given activity class.
	 */
	protected Intent getIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		return intent;
	}

	/**
	 * Only the resource-id overload is called within this class.
	 */
	protected void addTab(VTabHost tabHost, String tag, String title,
			Intent intent) {
		VTabHost.ARTabSpec tab = tabHost.newTabSpec(tag);
		tab.setIndicator(createIndicatorView(title));
		tab.setContent(intent);
		tabHost.addTab(tab);
	}

	protected void addTab(VTabHost tabHost, String tag, int title, Intent intent) {
		VTabHost.ARTabSpec tab = tabHost.newTabSpec(tag);
		tab.setIndicator(createIndicatorView(title));
		tab.setContent(intent);
		tabHost.addTab(tab);
	}

	/**
	 * Inflated with attachToRoot false, so the tab widget's layout params apply without adding the
	 * view; unlike the resource-id variant, the title is also marked selected.
	 */
	public View createIndicatorView(String title) {
		View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator,
				getTabWidget(), false);
		TextView txTitle = (TextView) tabIndicator.findViewById(R.id.title);
		txTitle.setText(title);
		txTitle.setSelected(true);
		return tabIndicator;
	}

	public View createIndicatorView(int titleResId) {
		View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator,
				getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(titleResId);
		return tabIndicator;
	}

	/**
	 * Back unwinds in a fixed priority: friend-manager edit mode, then the open panel, then the
	 * add-alert panel, then friends-reminder edit mode, and only then the exit confirmation. For
	 * example, with the panel open and the add-alert panel shown, the first press closes the panel
	 * and the second slides the add-alert panel away.
	 */
	@Override
	public void onBackPressed() {
		Activity activity = getCurrentActivity();

		if (activity instanceof FriendManagerActivity && ((FriendManagerActivity) activity).isInEditMode()) {
			((FriendManagerActivity) activity).changeEditMode(false);
		} else if (mSlippingContainer.isOpened()) {
			mSlippingContainer.closeSlippingView(true);
		} else if (mAddAlertView.isShown()) {
			mAddAlertView.startAnimation(mPushDownAnim);
			setTitle(getTabHost().getCurrentTabTag());
		} else if (getCurrentActivity() instanceof FriendsReminderActivity && ((FriendsReminderActivity)getCurrentActivity()).isInEditMode()) {
			((FriendsReminderActivity)getCurrentActivity()).changeEditMode(false);
		} else {
			showDialog(DIALOG_CONFIRM_EXIT);
		}

	}
}
