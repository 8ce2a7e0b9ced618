/*
 * Drives the sign-in and onboarding screens end to end against the stub backend in server. Each
 * activity is built from the intent the previous screen started. The helpers wrap the common
 * moves: typing, clicking, pressing a button on the latest dialog, and the number and code steps
 * that wait for the next screen's intent. Each test first seeds backend users, contacts or a
 * logged-in state. It then checks what the screens show and what the backend and UserInfoUtil
 * record afterwards.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.geobell.activity.CountrySelectActivity;
import com.orange.geobell.activity.EnterNickNameActivity;
import com.orange.geobell.activity.EnterTelNumActivity;
import com.orange.geobell.activity.EnterVerificationCodeActivity;
import com.orange.geobell.activity.LeadAddFriActivity;
import com.orange.geobell.activity.LeadBindWeiBo;
import com.orange.geobell.activity.SplashActivity;
import com.orange.geobell.activity.TermActivity;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.util.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign-in and onboarding: phone number and code, Weibo, nickname, first friends, binding, country. */
public class SignInTest extends AppTestCase {

	/**
	 * setup() takes the activity through creation to a resumed, visible state. A null intent
	 * becomes a plain explicit intent, for tests that start in the middle of the flow.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses a button of the dialog on screen (btnOK / btnCancel of the app's MyDialog). */
	private static void press(int button) {
		// Always acts on the most recent dialog. The isShowing check makes a press on an already
		// dismissed dialog fail here instead of clicking a hidden view.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
	}

	private static String dialogText() {
		// Reads the dialog's whole decor view, so text in its title and its message both count.
		return screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private Intent launchIntent() {
		// The package manager's launch intent starts the splash the way the launcher would.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Types the number on the number screen and confirms it; returns the next screen's intent. */
	private Intent enterNumber(EnterTelNumActivity telScreen, String tel, boolean confirm, Class<? extends Activity> next) {
		type(telScreen, R.id.tel_num, tel);
		click(telScreen, R.id.title_btn_right);
		if (confirm) {
			// The number must appear in the confirm dialog before it is accepted; with confirm
			// false no dialog is expected and the next screen is awaited at once.
			assertTrue(dialogText().contains(tel));
			press(R.id.btnCancel); // the confirm dialog carries "OK" on its cancel slot
		}
		// The intent returned here is the one the caller opens as the next screen.
		return waitForStarted(next);
	}

	private static void waitForCodeSent() {
		// String.valueOf turns the toast's CharSequence into a String. equals on a String is false
		// for any other CharSequence type, even one with the same text, and a missing toast
		// becomes "null" and simply does not match.
		waitFor("code sent", () -> "Verification code sent.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private Intent enterCode(EnterVerificationCodeActivity codeScreen, String code, Class<? extends Activity> next) {
		type(codeScreen, R.id.verification_code, code);
		click(codeScreen, R.id.title_btn_right);
		// A null next is for a code that should fail: nothing is awaited and null is returned.
		return next == null ? null : waitForStarted(next);
	}

	@Test
	public void newPhoneUserSignsUpAndAddsContactsWhoUseTheApp() throws Exception {
		// Wang is known to the backend by the spaced number only. The second contact number
		// belongs to no user, and the Google account's name part is expected as the default
		// nickname.
		server.addUser(20001, "13800000002", "Wang");
		contact(1, "Wang Fang", "138 0000 0002");
		contact(1, "Wang Fang", "13900000009");
		shadowOf(AccountManager.get(app)).addAccount(new Account("xiaoming@gmail.com", "com.google"));

		SplashActivity splash = open(SplashActivity.class, launchIntent());
		// The login button is clicked only once startup has produced a session key.
		waitFor("startClient", () -> GlobalStatus.START_CLIENT_SESSIONKEY != null);
		click(splash, R.id.login_button);
		EnterTelNumActivity telScreen = open(EnterTelNumActivity.class, waitForStarted(EnterTelNumActivity.class));
		assertTrue(screenText(telScreen.getWindow().getDecorView()).contains("China\n+\n86"));
		click(telScreen, R.id.term_check); // unticked
		// Unticking the terms box starts no screen. Ticking it again is what opens the terms.
		assertNull(nextStarted());
		click(telScreen, R.id.term_check); // ticked again: the terms open
		Intent terms = waitForStarted(TermActivity.class);
		assertTrue(screenText(open(TermActivity.class, terms).getWindow().getDecorView()).contains("By using this app"));

		Intent codeIntent = enterNumber(telScreen, "13800000001", true, EnterVerificationCodeActivity.class);
		EnterVerificationCodeActivity codeScreen = open(EnterVerificationCodeActivity.class, codeIntent);
		click(codeScreen, R.id.code_not_get);
		waitForCodeSent();
		// The code is read back from the stub server, so the test does not depend on any fixed
		// code.
		Intent nickIntent = enterCode(codeScreen, StubServer.lastVerificationCode("13800000001"), EnterNickNameActivity.class);
		String userid = UserInfoUtil.getUserId(app);
		assertTrue(UserInfoUtil.isLogin(app));

		EnterNickNameActivity nickScreen = open(EnterNickNameActivity.class, nickIntent);
		// By the time the nickname screen opens, the splash has already been finished.
		assertTrue(splash.isFinishing());
		assertEquals("xiaoming", ((TextView) nickScreen.findViewById(R.id.nickname)).getText().toString());
		click(nickScreen, R.id.title_btn_right);
		press(R.id.btnOK); // consent to upload the address book
		Intent addIntent = waitForStarted(LeadAddFriActivity.class);
		// Element 0 of the backend profile holds the saved nickname.
		assertEquals("xiaoming", server.profile(Integer.parseInt(userid))[0]);

		LeadAddFriActivity addScreen = open(LeadAddFriActivity.class, addIntent);
		ListView list = addScreen.findViewById(R.id.fri_list);
		// Of the two numbers, only the one the backend knows is listed, so the count is 1, and it
		// is shown in the contact's spaced form.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertTrue(screenText(list).contains("Wang Fang 138 0000 0002"));
		click(addScreen, R.id.title_btn_right);
		waitForStarted(GeoBellMainActivityV4.class);
		// Confirming the list makes the two users friends on the backend.
		assertTrue(server.areFriends(Integer.parseInt(userid), 20001));
	}

	@Test
	public void newPhoneUserWhoDeclinesTheUploadKeepsTheAddressBook() {
		server.addUser(20001, "13800000002", "Wang");
		contact(1, "Wang Fang", "13800000002");
		Intent codeIntent = enterNumber(open(EnterTelNumActivity.class, null), "13800000001", true,
				EnterVerificationCodeActivity.class);
		EnterVerificationCodeActivity codeScreen = open(EnterVerificationCodeActivity.class, codeIntent);
		click(codeScreen, R.id.code_not_get);
		waitForCodeSent();
		EnterNickNameActivity nickScreen = open(EnterNickNameActivity.class,
				enterCode(codeScreen, StubServer.lastVerificationCode("13800000001"), EnterNickNameActivity.class));
		type(nickScreen, R.id.nickname, "Ming");
		click(nickScreen, R.id.title_btn_right);
		// Declining the address book upload goes straight to the main screen.
		press(R.id.btnCancel);
		waitForStarted(GeoBellMainActivityV4.class);
		assertEquals("Ming", server.profile(Integer.parseInt(UserInfoUtil.getUserId(app)))[0]);
		assertTrue(GlobalStatus.INVITE_FRI_INFOS.isEmpty()); // the backend matched no contacts
	}

	@Test
	public void knownUserNeedsTheCodeOnlyOnAnotherDevice() {
		server.addUser(20001, "13800000001", "Li");
		Intent codeIntent = enterNumber(open(EnterTelNumActivity.class, null), "13800000001", true,
				EnterVerificationCodeActivity.class);
		// For a number the backend already has, the code screen carries that user's id.
		assertEquals("20001", codeIntent.getStringExtra("key_uid"));
		enterCode(open(EnterVerificationCodeActivity.class, codeIntent),
				StubServer.lastVerificationCode("13800000001"), EnterNickNameActivity.class);
		// The first code entry on this device counts as a login from another device.
		assertEquals(GlobalStatus.LoginType.ANOTHER_DEVICE_LOGIN, GlobalStatus.LOGIN_TYPE);

		// Signed out on the device that has now been verified: the same number logs in at once.
		UserInfoUtil.logout(app);
		Intent nickIntent = enterNumber(open(EnterTelNumActivity.class, null), "13800000001", true,
				EnterNickNameActivity.class);
		// After logout, the now-verified device skips the code screen and goes straight to the
		// nickname screen.
		assertEquals(GlobalStatus.LoginType.SAME_DEVICE_LONIN, GlobalStatus.LOGIN_TYPE);
		assertTrue(UserInfoUtil.isLogin(app));
		EnterNickNameActivity nickScreen = open(EnterNickNameActivity.class, nickIntent);
		// The nickname is filled in from the backend profile, not from a device account.
		assertEquals("Li", ((TextView) nickScreen.findViewById(R.id.nickname)).getText().toString());
		click(nickScreen, R.id.title_btn_right);
		waitForStarted(GeoBellMainActivityV4.class);
	}

	@Test
	public void emptyNumberAndWrongCodeAreShown() {
		EnterTelNumActivity telScreen = open(EnterTelNumActivity.class, null);
		click(telScreen, R.id.title_btn_right);
		assertTrue(dialogText().contains("Please enter your phone number."));
		assertNull(nextStarted());

		Intent codeIntent = enterNumber(telScreen, "13800000001", true, EnterVerificationCodeActivity.class);
		EnterVerificationCodeActivity codeScreen = open(EnterVerificationCodeActivity.class, codeIntent);
		View codeErr = codeScreen.findViewById(R.id.code_err);
		assertEquals(View.GONE, codeErr.getVisibility());
		// Chooses whichever of the two codes differs from the real one, so the entry always fails.
		String wrong = StubServer.lastVerificationCode("13800000001").equals("000000") ? "111111" : "000000";
		enterCode(codeScreen, wrong, null);
		// The error view appears only after the backend answers, so the test waits for it.
		waitFor("the code error", () -> codeErr.getVisibility() == View.VISIBLE);
		assertNull(nextStarted());
		assertTrue(!UserInfoUtil.isLogin(app));
		// Asking for a new code again within five minutes is refused.
		click(codeScreen, R.id.code_not_get);
		waitForCodeSent();
		// The first request after the failed entry succeeds; the second one, made at once, is
		// refused.
		click(codeScreen, R.id.code_not_get);
		assertTrue(dialogText().contains("once every 5 minutes"));
	}

	@Test
	public void countryChosenFromTheListIsShown() {
		EnterTelNumActivity telScreen = open(EnterTelNumActivity.class, null);
		click(telScreen, R.id.select_country);
		Intent pick = shadowOf(telScreen).getNextStartedActivityForResult().intent;
		assertEquals(CountrySelectActivity.class.getName(), pick.getComponent().getClassName());
		CountrySelectActivity list = open(CountrySelectActivity.class, pick);
		ListView countries = list.findViewById(R.id.select_country);
		shadowOf(countries).populateItems();
		assertTrue(screenText(countries).contains("China(+86)"));
		// China is pre-checked at position 0.
		assertEquals(0, countries.getCheckedItemPosition());
		shadowOf(countries).performItemClick(0);
		assertTrue(list.isFinishing());
		((TextView) telScreen.findViewById(R.id.country_code)).setText(""); // China is the only entry: see it set again
		// Hands the picker's result back to the number screen as if the picker returned it.
		shadowOf(telScreen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertTrue(screenText(telScreen.findViewById(R.id.select_country)).contains("China\n+\n86"));
	}

	@Test
	public void weiboUserSignsInAndSkipsBinding() throws Exception {
		SplashActivity splash = open(SplashActivity.class, launchIntent());
		waitFor("startClient", () -> GlobalStatus.START_CLIENT_SESSIONKEY != null);
		click(splash, R.id.sina_weibo_login_button);
		// The stub server answers the Weibo login, so no real account is involved.
		Intent nickIntent = waitForStarted(EnterNickNameActivity.class);
		assertEquals(GlobalStatus.LoginType.FIRST_LOGIN, GlobalStatus.LOGIN_TYPE);
		// The backend user created by the Weibo login carries the Weibo id.
		assertTrue(api(Integer.parseInt(UserInfoUtil.getUserId(app)), "getUserCenterIndex").toString().contains("\"snsid\":\"1850000001\""));

		EnterNickNameActivity nickScreen = open(EnterNickNameActivity.class, nickIntent);
		assertTrue(splash.isFinishing());
		// The nickname is filled in from the Weibo screen name.
		assertEquals("liming_bj", ((TextView) nickScreen.findViewById(R.id.nickname)).getText().toString());
		click(nickScreen, R.id.title_btn_right); // none of the Weibo friends uses the app
		LeadBindWeiBo bindScreen = open(LeadBindWeiBo.class, waitForStarted(LeadBindWeiBo.class));
		assertTrue(screenText(bindScreen.getWindow().getDecorView()).contains("Link phone number"));
		// The right title button skips binding and opens the main screen.
		click(bindScreen, R.id.title_btn_right);
		waitForStarted(GeoBellMainActivityV4.class);
	}

	@Test
	public void phoneUserBindsWeiboAndAddsWeiboFriends() throws Exception {
		loginAs(20001, "13800000001", "13800000001");
		server.addUser(20002, "13800000002", "Wang");
		server.bindSns(20002, "sina", "1850000002", "wangfang");
		EnterNickNameActivity nickScreen = open(EnterNickNameActivity.class, null);
		type(nickScreen, R.id.nickname, "Xiao");
		click(nickScreen, R.id.title_btn_right);
		// An empty address book gives no list of friends, so the flow moves on to the Weibo
		// binding screen.
		press(R.id.btnOK); // consent, but the address book is empty
		LeadBindWeiBo bindScreen = open(LeadBindWeiBo.class, waitForStarted(LeadBindWeiBo.class));
		assertTrue(screenText(bindScreen.getWindow().getDecorView()).contains("Link Weibo account"));

		// Binding links the stub Weibo account to user 20001 and then lists Weibo friends who use
		// the app.
		click(bindScreen, R.id.binding);
		LeadAddFriActivity addScreen = open(LeadAddFriActivity.class, waitForStarted(LeadAddFriActivity.class));
		assertTrue(api(20001, "getUserCenterIndex").toString().contains("\"snsname\":\"liming_bj\""));
		ListView list = addScreen.findViewById(R.id.fri_list);
		shadowOf(list).populateItems();
		// User 20002 is listed under its Weibo name followed by its app nickname.
		assertTrue(screenText(addScreen.getWindow().getDecorView()).contains("王芳 (Weibo)\nWang"));
		click(addScreen, R.id.title_btn_right);
		waitForStarted(GeoBellMainActivityV4.class);
		// Confirming the list makes the two users friends on the backend.
		assertTrue(server.areFriends(20001, 20002));
	}

	@Test
	public void weiboUserBindsPhoneNumberWithCode() throws Exception {
		loginAs(20001, "", "liming_bj");
		GlobalStatus.LOGIN_ACCOUNT = GlobalStatus.LoginAccount.SINA_WEIBO; // as the Weibo login leaves it
		GlobalStatus.IS_FROM_LOGIN = true;
		LeadBindWeiBo bindScreen = open(LeadBindWeiBo.class, null);
		click(bindScreen, R.id.binding);
		EnterTelNumActivity telScreen = open(EnterTelNumActivity.class, waitForStarted(EnterTelNumActivity.class));
		Intent codeIntent = enterNumber(telScreen, "13800000005", true, EnterVerificationCodeActivity.class);
		EnterVerificationCodeActivity codeScreen = open(EnterVerificationCodeActivity.class, codeIntent);
		// In binding mode the code screen labels its button "Link".
		assertEquals("Link", ((TextView) codeScreen.findViewById(R.id.title_btn_right)).getText().toString());
		waitForCodeSent();
		// A correct code binds the number and goes straight to the main screen.
		enterCode(codeScreen, StubServer.lastVerificationCode("13800000005"), GeoBellMainActivityV4.class);
		// The bound number is stored on the device and recorded on the backend.
		assertEquals("13800000005", UserInfoUtil.getTelNum(app));
		assertTrue(api(20001, "getUserCenterIndex").toString().contains("\"mobilephone\":\"13800000005\""));
	}

	@Test
	public void restartAfterLoginGoesToTheMainScreen() {
		loginAs(20001, "13800000001", "Li");
		SplashActivity splash = open(SplashActivity.class, launchIntent());
		waitForStarted(GeoBellMainActivityV4.class);
		// Before leaving the splash for the main screen, the app starts GeobellService.
		assertEquals("com.orange.geobell.service.GeobellService", shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// A logged-in user is never offered the login buttons.
		assertTrue(splash.findViewById(R.id.btn_layout).getVisibility() != View.VISIBLE);
	}
}
