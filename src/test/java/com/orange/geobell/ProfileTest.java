/*
 * Drives the profile and settings tabs of the main screen through Robolectric against the shared
 * test server, checking what each screen shows, which screens it starts and with which extras, and
 * what ends up on the server or in the stored user settings. Tests open the tab host through home
 * or tab, which keep it in main, so later tab clicks and the hand-routed activity result reach the
 * same instance. Screens the app starts are built by hand from the intent it recorded, and their
 * results are handed back with receiveResult in the order the app expects. A stub media provider
 * is registered before each test so calls to the media store authority get an answer.
 */
package com.orange.geobell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.orange.geobell.activity.*;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.service.GeobellService;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.Person;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My profile, editing it, help, about, rating, feedback, do-not-disturb, logout. */
public class ProfileTest extends AppTestCase {
	/**
	 * Positions among the tab widget's children; tab() clicks the child at this index, so they
	 * only work while the tabs are added in this order.
	 */
	private static final int PROFILE_TAB = 2, SETTINGS_TAB = 3;

	/**
	 * Set by home() and reused by tab(), so every tab click and the manual result dispatch in the
	 * edit test go to one tab host; JUnit makes a new test instance per method, so it starts null
	 * in each test.
	 */
	private GeoBellMainActivityV4 main;

	/** The phone has a media provider that turns a scanned file into its media Uri. */
	@Before
	public void device() {
		// Registers the stub under MediaStore.AUTHORITY so resolver calls to the media store reach
		// MediaProvider rather than finding no provider.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * Only call() does anything: it wraps the given path as a file Uri under Intent.EXTRA_STREAM.
	 * Every other operation returns null or zero, so media queries find no rows and inserts,
	 * updates and deletes change nothing.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle(); // scan_file: the file stays reachable under its own Uri
			// The path argument is read as a filesystem path, so the Uri handed back is a file Uri
			// for that same path, not a content Uri.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return scanned;
		}

		// @formatter:off
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		// @formatter:on
	}

	/** Opens the main screen, as a finished login does. */
	private GeoBellMainActivity home() {
		// setup() takes the tab host through create, start, resume and visible. The returned
		// activity is whichever tab is current right after setup, cast to the older main screen
		// type that the tests read reminders from.
		main = Robolectric.buildActivity(GeoBellMainActivityV4.class, new Intent(app, GeoBellMainActivityV4.class))
				.setup().get();
		return (GeoBellMainActivity) main.getCurrentActivity();
	}

	/** Taps one of the main screen's tabs. */
	private Activity tab(int index) {
		// Lazy start: a test that never called home() gets a fresh main screen here, while one
		// that did keeps using its instance.
		if (main == null) {
			home();
		}
		// Clicking a tab indicator switches the hosted activity, and getCurrentActivity then gives
		// the embedded screen for that tab, e.g. index 2 gives the profile screen.
		main.getTabWidget().getChildAt(index).performClick();
		return main.getCurrentActivity();
	}

	/** The view that shows this text (for buttons without an id). */
	private static View find(View v, String text) {
		// Depth-first: a TextView matches when its text equals the wanted string character for
		// character; otherwise children are searched in order and the first match wins. Returns
		// null when nothing matches, so a caller's performClick would then throw.
		View found = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
		// The loop stops as soon as a child's subtree yields a match, and views that are not
		// groups skip it entirely.
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), text);
		}
		return found;
	}

	/**
	 * Builds the screen from the intent the app started, so it receives exactly the extras a real
	 * launch would carry.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * All text under the window's decor view, as gathered by screenText; assertions look for
	 * substrings in it.
	 */
	private static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	@Test
	public void profileShowsMyDataAndOpensFriendsAndPlaces() {
		// Two friends are added so the friend total reads 2, and the bound sina account supplies
		// the ann_wb name the profile shows.
		loginAs(10001, "13800000001", "Ann");
		for (int friend = 10002; friend <= 10003; friend++) {
			server.addUser(friend, "1380000" + friend, "F" + friend);
			server.makeFriends(10001, friend);
		}
		server.bindSns(10001, "sina", "5001", "ann_wb");
		Activity profile = tab(PROFILE_TAB);
		View avatar = profile.findViewById(R.id.img_avatar);
		Drawable placeholder = avatar.getBackground();
		// The avatar arrives asynchronously; the reference comparison waits until the background
		// drawable is replaced, since checking at once would still see the placeholder.
		waitFor("the avatar", () -> avatar.getBackground() != placeholder);
		String shown = text(profile);
		assertTrue(shown, shown.contains("Ann") && shown.contains("13800000001") && shown.contains("ann_wb"));
		// The total is formatted as a string argument, so the expected text is the resource filled
		// with "2", not the number 2.
		assertTrue(shown, shown.contains(app.getString(R.string.personal_profile_frdTotal, "2")));
		profile.findViewById(R.id.btn_Total).performClick();
		// The friend screen is started with the logged-in Person as an extra; only its nickname is
		// compared.
		assertEquals("Ann", ((Person) waitForStarted(FriendManagerActivity.class).getSerializableExtra("person")).nickname);
		profile.findViewById(R.id.btn_addresslist).performClick();
		Intent places = waitForStarted(HistoryAddressActivity.class);
		// The places screen must be asked for request code 3 and the map view; the defaults 0 and
		// false make both asserts fail if either extra is missing.
		assertEquals(3, places.getIntExtra("key_request_code", 0));
		assertTrue(places.getBooleanExtra("key_dis_map", false));
	}

	@Test
	public void editingTheProfileWithACameraPictureReachesServerAndProfile() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		// Index 4 of the server's stored profile is the avatar reference, kept so the test can
		// show the save replaced it.
		String oldAvatar = server.profile(10001)[4];
		Activity profile = tab(PROFILE_TAB);
		waitFor("my profile", () -> text(profile).contains("Ann"));
		profile.findViewById(R.id.btn_edit_personal).performClick();
		Intent edit = waitForStarted(PersonalDetailActivity.class);
		// The edit intent object is kept because its identity is what finds the matching
		// start-for-result record on the tab host later.
		PersonalDetailActivity detail = open(PersonalDetailActivity.class, edit);
		detail.findViewById(R.id.img_avatar).performClick();
		// The avatar click shows a chooser dialog; its take-photo entry starts the camera capture
		// intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_take_phot).performClick();
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app decides where the photo goes through EXTRA_OUTPUT; the test writes a 320x240
		// JPEG at that path before reporting success.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(shot.getPath())) { // what the camera does
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// Reporting the camera result makes the screen ask for a crop of the same file Uri.
		Intent crop = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());
		// The crop result carries a bitmap of exactly the outputX by outputY size the screen
		// requested, in the data extra.
		Bitmap cropped = Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0),
				Bitmap.Config.ARGB_8888);
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		((EditText) detail.findViewById(R.id.edit_nickname)).setText("Annie");
		// The female choice is stored on the server as F, as the array check below shows.
		detail.findViewById(R.id.rdoFeMale).performClick();
		((EditText) detail.findViewById(R.id.edit_address)).setText("Shanghai");
		((EditText) detail.findViewById(R.id.edit_descp)).setText("Walks a lot");
		// The save button sits in the window's title bar, so it is looked up through the window.
		detail.getWindow().findViewById(R.id.title_btn_right).performClick();
		waitFor("the save", detail::isFinishing);
		String[] held = server.profile(10001);
		// The first four stored fields are nickname, sex, address and description; the fifth must
		// be a new avatar whose file on the server is not empty.
		assertArrayEquals(new String[] { "Annie", "F", "Shanghai", "Walks a lot" }, java.util.Arrays.copyOf(held, 4));
		assertFalse(held[4].equals(oldAvatar));
		assertTrue(server.file(held[4]).length > 0);

		View avatar = profile.findViewById(R.id.img_avatar);
		Drawable before = avatar.getBackground();
		// Android hands the result to the group with the hosted screen's id; Robolectric drops that id.
		ShadowActivity.IntentForResult asked;
		// Drains the tab host's start-for-result records until the one whose intent is the edit
		// intent, to learn the request code the profile tab used; all work happens in the
		// condition, since each call removes one record.
		while ((asked = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivityForResult()).intent != edit) {
		}
		// Calls the activity group's hidden dispatchActivityResult with the profile tab's embedded
		// id, so the result reaches the profile tab as Android would route it. The argument
		// classes must match the platform method signature of the SDK the tests run on, including
		// the ComponentCaller parameter.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(profile, "mEmbeddedID")), from(int.class, asked.requestCode),
				from(int.class, shadowOf(detail).getResultCode()), from(Intent.class, shadowOf(detail).getResultIntent()),
				from(android.app.ComponentCaller.class, null), from(String.class, "result"));
		// Once the result is routed, the profile shows the new nickname and a different avatar
		// drawable.
		assertTrue(text(profile), text(profile).contains("Annie"));
		assertTrue(avatar.getBackground() != before);
	}

	@Test
	public void editRefusesAnEmptyNicknameAndTakesAGalleryPicture() {
		loginAs(10001, "13800000001", "Ann");
		// Only the sex is set on the passed Person, so the sex saved later can only come from this
		// extra.
		Person me = new Person();
		me.sex = "M";
		PersonalDetailActivity detail = open(PersonalDetailActivity.class,
				new Intent(app, PersonalDetailActivity.class).putExtra("nikeName", "Ann").putExtra("person", me));
		((EditText) detail.findViewById(R.id.edit_nickname)).setText("");
		// With an empty nickname the save shows a toast and the screen stays open.
		detail.getWindow().findViewById(R.id.title_btn_right).performClick();
		assertEquals(app.getString(R.string.msg_nickname_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		// personalPhoto is a second way into the same picture dialog.
		detail.findViewById(R.id.personalPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_pick_phot).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// return-data true means the picture comes back inside the result's data extra, which the
		// test fills with a 64x64 bitmap instead of writing a file.
		assertTrue(gallery.getBooleanExtra("return-data", false));
		Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		((EditText) detail.findViewById(R.id.edit_nickname)).setText("Ann B");
		detail.getWindow().findViewById(R.id.title_btn_right).performClick();
		waitFor("the save", detail::isFinishing);
		String[] held = server.profile(10001);
		assertEquals("Ann B", held[0]);
		assertEquals("M", held[1]); // the sex loaded from the profile is sent again
		// The picked bitmap is uploaded as a JPEG, so the avatar reference ends in .jpg.
		assertTrue(held[4].endsWith(".jpg"));
	}

	/**
	 * The xhdpi qualifier makes the requested crop size scale with the screen density.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void aPictureIsAskedForAtTheAvatarsSizeOnADenseScreen() {
		loginAs(10001, "13800000001", "Ann");
		PersonalDetailActivity detail = open(PersonalDetailActivity.class,
				new Intent(app, PersonalDetailActivity.class).putExtra("nikeName", "Ann"));
		detail.findViewById(R.id.personalPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_pick_phot).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(128, gallery.getIntExtra("outputX", 0)); // 64 dp at density 2
	}

	@Test
	public void helpPagesTurnAboutShowsTheVersionAndRatingOpens() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		Activity settings = tab(SETTINGS_TAB);
		settings.findViewById(R.id.btn_help).performClick();
		HelpGeoBellActivity help = open(HelpGeoBellActivity.class, waitForStarted(HelpGeoBellActivity.class));
		// The help guide is a ViewFlipper; displayedChild gives the page index after each fling.
		ViewFlipper pages = help.findViewById(R.id.guide_flipper);
		assertTrue(text(help).contains(app.getString(R.string.title_alert_me)));
		// A negative dx swipes left and moves to the next page; a positive dx moves back.
		fling(pages, -200);
		assertEquals(1, pages.getDisplayedChild());
		assertTrue(text(help).contains(app.getString(R.string.title_alert_friend)));
		fling(pages, 200);
		fling(pages, 200); // the first page stays
		assertEquals(0, pages.getDisplayedChild());

		settings.findViewById(R.id.btn_about).performClick();
		AboutGeoBellActivity about = open(AboutGeoBellActivity.class, waitForStarted(AboutGeoBellActivity.class));
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The installed package's versionName, which the about text must embed through
		// label_about_1.
		assertEquals("4.0", version);
		assertTrue(text(about), text(about).contains(app.getString(R.string.label_about_1, version)));

		// The rating entry opens its own screen, which only has to show the grade text.
		settings.findViewById(R.id.btn_grade).performClick();
		GradeGeoBellActivity grade = open(GradeGeoBellActivity.class, waitForStarted(GradeGeoBellActivity.class));
		assertTrue(text(grade).contains(app.getString(R.string.grade_geobell)));
	}

	private static void fling(View v, float dx) {
		// Synthesizes a 40 ms swipe: down at (300,300), a move halfway, up at 300 plus dx; e.g. dx
		// -200 ends at x 100. The small y drift keeps the gesture mostly horizontal.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 302, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 304, 0));
	}

	@Test
	public void feedbackIsSent() {
		loginAs(10001, "13800000001", "Ann");
		tab(SETTINGS_TAB).findViewById(R.id.btn_feedback).performClick();
		FeedbackGeoBellActivity feedback = open(FeedbackGeoBellActivity.class, waitForStarted(FeedbackGeoBellActivity.class));
		((EditText) feedback.findViewById(R.id.edit_content)).setText("Great app");
		// "Great app" is 9 characters, so the counter shows 111 left of 120.
		assertTrue(text(feedback).contains(app.getString(R.string.feedback_char_count, 111, 120)));
		// The send button has no id, so it is found by its label.
		find(feedback.getWindow().getDecorView(), app.getString(R.string.feedback_send)).performClick();
		waitFor("the feedback to be sent", feedback::isFinishing);
		// The server records the sender id and, in parentheses, the sns id, which is - here and
		// 5001 in the next test where the passed Person carries one.
		assertEquals("[feedback from 10001 (-): Great app]", server.feedback().toString());
		assertEquals(app.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsRefusedAndLongFeedbackCut() {
		loginAs(10001, "13800000001", "Ann");
		Person me = new Person();
		me.snsid = "5001";
		FeedbackGeoBellActivity feedback = open(FeedbackGeoBellActivity.class,
				new Intent(app, FeedbackGeoBellActivity.class).putExtra("person", me));
		EditText content = feedback.findViewById(R.id.edit_content);
		// Whitespace-only text counts as empty: a toast appears and the screen stays open.
		content.setText("   ");
		find(feedback.getWindow().getDecorView(), app.getString(R.string.feedback_send)).performClick();
		assertEquals(app.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		content.setText("x".repeat(130));
		// The field caps input at 120, so 130 characters set leave 120 and the counter reads 0.
		assertEquals(120, content.length());
		assertTrue(text(feedback).contains(app.getString(R.string.feedback_char_count, 0, 120)));
		find(feedback.getWindow().getDecorView(), app.getString(R.string.feedback_send)).performClick();
		waitFor("the feedback to be sent", feedback::isFinishing);
		assertEquals("[feedback from 10001 (5001): " + "x".repeat(120) + "]", server.feedback().toString());
	}

	@Test
	public void doNotDisturbReachesTheServiceAndIsKept() {
		loginAs(10001, "13800000001", "Ann");
		// The service must exist so its receiver for the trouble-flag action is registered; the
		// check requires a receiver that is an inner class of GeobellService.
		Robolectric.buildService(GeobellService.class).create().get();
		Intent flag = new Intent(GeobellService.ACTION_TROUBLE_FLAG);
		assertTrue(shadowOf(app).getReceiversForIntent(flag).stream()
				.anyMatch(r -> r.getClass().getEnclosingClass() == GeobellService.class));
		CheckBox dnd = tab(SETTINGS_TAB).findViewById(R.id.switcher);
		assertEquals("Do not disturb (pause alerts)", dnd.getText().toString()); // what ticking does
		assertFalse(dnd.isChecked());
		dnd.performClick();
		// The test waits until the stored switch reads true before looking for the broadcast.
		waitFor("the switch to be kept", () -> UserInfoUtil.isSleepReminder(app));
		// The first broadcast with the flag action must carry trouble_flag true; get() fails the
		// test if none was sent.
		Intent sent = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> flag.getAction().equals(i.getAction())).findFirst().get();
		assertTrue(sent.getBooleanExtra("trouble_flag", false));
		// A newly built settings screen reads the kept value, so its switch starts checked.
		PersonalSettingActivity again = open(PersonalSettingActivity.class, new Intent(app, PersonalSettingActivity.class));
		assertTrue(((CheckBox) again.findViewById(R.id.switcher)).isChecked());
	}

	private void assertLoggedOutToSplash() {
		// Logout must finish the tab host, clear the login flag, set first-time use again and
		// start the splash, whose login buttons then become visible.
		waitFor("every screen to close", main::isFinishing);
		assertFalse(UserInfoUtil.isLogin(app));
		assertTrue(AppInfoUtil.isFirstTimeUse(app));
		SplashActivity splash = open(SplashActivity.class, waitForStarted(SplashActivity.class));
		View buttons = splash.findViewById(R.id.btn_layout);
		waitFor("the login buttons", () -> buttons.getVisibility() == View.VISIBLE);
	}

	@Test
	public void logoutFromProfileClosesAllAndNextLoginDownloadsAgain() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		// A reminder on the server for Ann, which her home list must show after syncing.
		api(10001, "editReminder", "contents", "Ann's errand");
		GeoBellMainActivity home = home();
		waitFor("Ann's reminders", () -> text(home).contains("Ann's errand"));
		Activity profile = tab(PROFILE_TAB);
		// Another open screen that logout must finish as well.
		HelpGeoBellActivity help = open(HelpGeoBellActivity.class, new Intent(app, HelpGeoBellActivity.class));
		profile.findViewById(R.id.btn_login_out).performClick();
		// The confirm dialog's OK performs the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertLoggedOutToSplash();
		assertTrue(help.isFinishing());

		loginAs(10002, "13800000002", "Bob");
		api(10002, "editReminder", "contents", "Bob's errand");
		GeoBellMainActivity bobs = home();
		waitFor("Bob's reminders", () -> text(bobs).contains("Bob's errand"));
		// Bob's list must not still hold Ann's reminder, showing local data was cleared and
		// downloaded again for the new user.
		assertFalse(text(bobs).contains("Ann's errand"));
	}

	@Test
	public void logoutFromSettingsClosesAll() {
		loginAs(10001, "13800000001", "Ann");
		Activity settings = tab(SETTINGS_TAB);
		find(settings.getWindow().getDecorView(), app.getString(R.string.personal_profile_loginout)).performClick();
		// Cancel leaves the user logged in.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(UserInfoUtil.isLogin(app));
		find(settings.getWindow().getDecorView(), app.getString(R.string.personal_profile_loginout)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertLoggedOutToSplash();
		// The sina account info is cleared along with the login.
		assertNull(UserInfoUtil.getSinaUserInfo(app));
	}
}
