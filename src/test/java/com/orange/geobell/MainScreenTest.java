/*
 * Tests the tabbed main screen through Robolectric against the test server. Reminders are created
 * through the server API first, and then the main activity is started the way a sign-in starts it.
 * The tests wait for the first download, which counts as finished once a service has been started.
 * The hosted tab activities are reached through getCurrentActivity, and the tests switch, delete,
 * preview and page through reminders and check both the local reminder table and the server. Other
 * tests drive the sliding menu, the "+" panel, the order in which the back key closes things, the
 * location prompt, and a first download that fails.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.geobell.activity.FriendManagerActivity;
import com.orange.geobell.activity.GeoBellMainActivity;
import com.orange.geobell.activity.PersonalProfileActivity;
import com.orange.geobell.activity.PersonalSettingActivity;
import com.orange.geobell.activity.ReminderDetailActivity;
import com.orange.geobell.activity.ReminderPreviewActivity;
import com.orange.geobell.activity.SpecialAdapter;
import com.orange.geobell.activity.SysRemenderPreviewActivity;
import com.orange.geobell.activityv4.FriendsReminderActivity;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.GlobalStatus.AlertType;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.service.GeobellService;
import com.orange.geobell.ui.SlippingContainer;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.SyncReminderResult.LocalRem;
import com.orange.geobell.vo.SyncReminderResult.Sharem;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

	/**
	 * The signed-in user 10001 and user 10002 are made friends on the server, so reminders can be
	 * shared in both directions.
	 */
	private void annAndBob() {
		loginAs(10001, "13800000001", "Ann");
		server.addUser(10002, "13800000002", "Bob");
		server.makeFriends(10001, 10002);
	}

	/** Starts the main screen as a sign-in does and waits for the first download to end. */
	private GeoBellMainActivityV4 startSynced() {
		GeoBellMainActivityV4 main = startMain();
		// A started service is the signal that the first download is complete; the
		// failing-download test shows that no service starts when the download fails.
		waitFor("the first download", () -> shadowOf(app).peekNextStartedService() != null);
		return main;
	}

	/**
	 * Builds the main screen with no extras, the same intent that a sign-in uses.
	 */
	private GeoBellMainActivityV4 startMain() {
		return Robolectric.buildActivity(GeoBellMainActivityV4.class,
				new Intent(app, GeoBellMainActivityV4.class)).setup().get();
	}

	@Test
	public void firstEntryDownloadsAllRemindersPageByPage() throws Exception {
		annAndBob();
		// Twelve reminders for the user, plus one from the friend and one to the friend, so that
		// the two home lists and the friends tab each hold different rows.
		for (int i = 1; i <= 12; i++) {
			api(10001, "editReminder", "contents", "mine " + i, "addressname", "place " + i);
		}
		api(10002, "editReminder", "frdid", "10001", "contents", "from bob", "addressname", "cafe");
		api(10001, "editReminder", "frdid", "10002", "contents", "to bob");
		GeoBellMainActivityV4 main = startSynced();
		// The service that was started must be GeobellService.
		assertEquals(GeobellService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		GeoBellMainActivity home = (GeoBellMainActivity) main.getCurrentActivity();
		ListView mine = home.findViewById(R.id.my_alarm), shared = home.findViewById(R.id.other_alarm);
		// Row order isn't checked: the texts are collected as a set and compared with "mine 1"
		// through "mine 12".
		Set<String> listed = new HashSet<>(), expected = new HashSet<>();
		for (int i = 0; i < 12; i++) {
			listed.add(((LocalRem) mine.getItemAtPosition(i)).contents);
			expected.add("mine " + (i + 1));
		}
		assertEquals(expected, listed);
		assertEquals(12, mine.getAdapter().getCount());
		// The shared list shows only the reminder received from the friend; the one sent to the
		// friend does not appear on the home tab.
		assertEquals(1, shared.getAdapter().getCount());
		String text = screenText(main.getWindow().getDecorView());
		assertTrue(text, text.contains("from bob") && text.contains("From Bob"));
		// DAOFactory index 1 returns the user-icon table, and index 0 returns the reminder table.
		UserIconDao icons = (UserIconDao) DAOFactory.getInstanceDAO(app, 1);
		// The avatar is downloaded in the background: the test waits first for the icon record and
		// its file on disk, then for the row's image to stop using default_icon.
		waitFor("Bob's avatar", () -> icons.queryUserIcon("10002") != null
				&& IOUtils.getFileByUrl(icons.queryUserIcon("10002").getUrl()).isFile());
		ImageView avatar = shared.getChildAt(0).findViewById(R.id.avatar);
		waitFor("the avatar shown", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_icon);
	}

	private GeoBellMainActivity syncedHome() throws Exception {
		annAndBob();
		api(10001, "editReminder", "contents", "buy milk", "addressname", "shop");
		api(10002, "editReminder", "frdid", "10001", "contents", "from bob", "addressname", "cafe");
		GeoBellMainActivityV4 main = startSynced();
		return (GeoBellMainActivity) main.getCurrentActivity();
	}

	/** What the list does on a long press of a row. */
	private static void longPress(ListView list, int row) {
		// The long-click listener is called directly with the row as both position and id, since
		// Robolectric delivers no long press from a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
	}

	private static void confirm() {
		// Presses OK on the most recent dialog; every delete in these tests asks for confirmation
		// first.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
	}

	@Test
	public void switchAndDeleteMyAndSharedReminders() throws Exception {
		GeoBellMainActivity home = syncedHome();
		ReminderDao dao = (ReminderDao) DAOFactory.getInstanceDAO(app, 0);
		ListView mine = home.findViewById(R.id.my_alarm), shared = home.findViewById(R.id.other_alarm);
		// Rows are looked up again by localid, because the adapter's list empties once the delete
		// is done.
		int localId = ((LocalRem) mine.getItemAtPosition(0)).localid;
		CompoundButton switcher = mine.getChildAt(0).findViewById(R.id.switcher);
		assertTrue(switcher.isChecked());
		switcher.performClick();
		// Flag values as stored: 0 is on (the switch is checked), 1 is off, and 2, further down,
		// is deleted; a deleted own reminder keeps its row with flag 2.
		assertEquals(1, dao.getRemByLocalId(localId).getFlag());
		switcher.performClick();
		assertEquals(0, dao.getRemByLocalId(localId).getFlag());

		longPress(mine, 0);
		confirm();
		assertEquals(2, dao.getRemByLocalId(localId).getFlag());
		assertEquals(0, ((SpecialAdapter) mine.getAdapter()).alarms.size());

		int sharedId = ((Sharem) shared.getItemAtPosition(0)).localid;
		// A notification is posted for the shared reminder first, so the test can check that
		// deleting it also cancels the notification.
		GeobellUtils.showNotification(app, sharedId, "from bob"); // it has rung
		longPress(shared, 0);
		confirm();
		// Deleting a shared reminder goes through the server; its local row is kept, but its remid
		// is reset to 0 once the server has answered.
		waitFor("the shared reminder to go", () -> dao.getRemByLocalId(sharedId).getRemid() == 0);
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		// Flag 1 asks the server for the user's shared reminders; the deleted one must be gone
		// from that list as well as from the screen.
		assertFalse(api(10001, "syncReminder", "flag", "1").toString().contains("from bob"));
		assertFalse(screenText(home.getWindow().getDecorView()).contains("from bob"));
	}

	@Test
	public void friendsTabListsSingleDeleteAndEditModeDelete() throws Exception {
		annAndBob();
		for (String text : new String[] { "one", "two", "three" }) {
			api(10001, "editReminder", "frdid", "10002", "contents", text, "addressname", "park");
		}
		GeoBellMainActivityV4 main = startSynced();
		// Tab 1 is the friends tab, which hosts FriendsReminderActivity.
		main.getTabWidget().getChildAt(1).performClick();
		FriendsReminderActivity friends = (FriendsReminderActivity) main.getCurrentActivity();
		ListView list = friends.findViewById(R.id.lv_friends_reminder);
		waitFor("the rows", () -> list.getChildCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(screenText(list).contains("To Bob"));

		longPress(list, 0);
		confirm();
		waitFor("one row gone", () -> ((SpecialAdapter) list.getAdapter()).alarms.size() == 2);

		Button edit = main.findViewById(R.id.title_btn_right);
		// The right title button toggles edit mode; the looper is idled so the rows are rebuilt
		// with their delete markers before they are clicked.
		edit.performClick();
		assertTrue(friends.isInEditMode());
		shadowOf(main.getMainLooper()).idle();
		for (int i = 0; i < 2; i++) {
			list.getChildAt(i).findViewById(R.id.del_reminder).performClick();
		}
		// In edit mode each marked row raises the count shown on the button, so two marks read
		// "Delete (2)"; a second press asks for confirmation.
		assertEquals("Delete (2)", edit.getText().toString());
		edit.performClick();
		confirm();
		waitFor("the list to empty", () -> ((SpecialAdapter) list.getAdapter()).alarms.isEmpty());
		// When the list is empty, edit mode is left and the tips view is shown; the server's total
		// for flag 1 then drops to 0.
		assertFalse(friends.isInEditMode());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.tips).getVisibility());
		String left = api(10001, "syncReminder", "flag", "1").toString();
		assertTrue(left, left.contains("\"total\":0"));
	}

	@Test
	public void tapOpensPreviewAndGiftOpensSystemPreview() throws Exception {
		annAndBob();
		api(10001, "editReminder", "contents", "buy milk", "addressname", "shop");
		// remindtype 1 with mediano 101 makes the friend's reminder a gift, and a gift row opens
		// the system preview rather than the normal one.
		api(10002, "editReminder", "frdid", "10001", "remindtype", "1", "mediano", "101", "contents", "a coffee for you",
				"addressname", "corner cafe");
		GeoBellMainActivityV4 main = startSynced();
		GeoBellMainActivity home = (GeoBellMainActivity) main.getCurrentActivity();
		ListView mine = home.findViewById(R.id.my_alarm), shared = home.findViewById(R.id.other_alarm);

		mine.performItemClick(mine.getChildAt(0), 0, 0);
		Intent preview = waitForStarted(ReminderPreviewActivity.class);
		assertEquals(((LocalRem) mine.getItemAtPosition(0)).localid, preview.getIntExtra("local_id", -1));
		// An own reminder opens ReminderPreviewActivity with its localid and preview_mode 0.
		assertEquals(0, preview.getIntExtra("preview_mode", -1));

		shared.performItemClick(shared.getChildAt(0), 0, 0);
		Intent sys = waitForStarted(SysRemenderPreviewActivity.class);
		assertEquals(((Sharem) shared.getItemAtPosition(0)).localid, sys.getIntExtra("local_id", -1));
		SysRemenderPreviewActivity gift = Robolectric.buildActivity(SysRemenderPreviewActivity.class, sys).setup().get();
		String text = screenText(gift.getWindow().getDecorView());
		assertTrue(text, text.contains("a coffee for you") && text.contains("From Bob") && text.contains("corner cafe"));
	}

	@Test
	public void menuSwitchesTabsAndPlusPanelStartsTheReminderScreen() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		GeoBellMainActivityV4 main = startSynced();
		SlippingContainer menu = main.findViewById(R.id.slipping_container);
		TextView title = main.findViewById(R.id.title_tv);
		Class<?>[] tabs = { PersonalProfileActivity.class, PersonalSettingActivity.class, GeoBellMainActivity.class };
		String[] titles = { "My profile", "Settings", "Place Reminders" };
		for (int i = 0; i < 3; i++) {
			// Each pass opens the menu and taps a tab; tab indices 2, 3 and 0 lead to the profile,
			// the settings and the home screen, and each must set its own title.
			main.findViewById(R.id.menu_list).performClick();
			waitFor("the menu to open", menu::isOpened);
			main.getTabWidget().getChildAt(new int[] { 2, 3, 0 }[i]).performClick();
			// The menu slides, so opening and closing are waited on before the hosted activity is
			// checked.
			waitFor("the menu to close", menu::isClosed);
			assertEquals(tabs[i], main.getCurrentActivity().getClass());
			assertEquals(titles[i], title.getText().toString());
		}

		main.findViewById(R.id.new_alert).performClick();
		ViewGroup panel = main.findViewById(R.id.add_alert);
		assertTrue(panel.isShown());
		AlertType[] types = { AlertType.ALERT_ME, AlertType.ALERT_FRIEND, AlertType.ALERT_SEND_GIFT };
		for (int i = 0; i < 3; i++) {
			// The panel's three children, taken in order, start the editor as ALERT_ME,
			// ALERT_FRIEND and ALERT_SEND_GIFT.
			panel.getChildAt(i).performClick();
			assertEquals(types[i], waitForStarted(ReminderDetailActivity.class).getSerializableExtra("type"));
		}
		// Any RESULT_OK coming back from the editor hides the "+" panel; no result intent is
		// needed.
		shadowOf((Activity) main).receiveResult(new Intent(main, ReminderDetailActivity.class), Activity.RESULT_OK, null);
		assertFalse(panel.isShown());
	}

	private static void touch(View screen, int action, int x, int y) {
		// Down time and event time share one uptime reading, which is enough for a single step of
		// a drag.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void theOpenMenuDraggedByItsHandleToTheLeftCloses() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		GeoBellMainActivityV4 main = startSynced();
		SlippingContainer menu = main.findViewById(R.id.slipping_container);
		View screen = main.getWindow().getDecorView();
		int[] at = new int[2];
		menu.getLocationOnScreen(at);
		// near the bottom of the screen: grabbed on the content's edge, then from the menu beside it
		int y = at[1] + menu.getHeight() - 10;
		// Two grab points measured from the left edge of the top view: 50 pixels into the content,
		// and 20 pixels to its left on the menu; both must close the menu.
		for (int from : new int[] { 50, -20 }) {
			main.findViewById(R.id.menu_list).performClick();
			waitFor("the menu to open", menu::isOpened);
			main.findViewById(R.id.top).getLocationOnScreen(at);
			touch(screen, MotionEvent.ACTION_DOWN, at[0] + from, y);
			// The move to 30 pixels past the edge has to make the container start dragging before
			// it goes any further.
			touch(screen, MotionEvent.ACTION_MOVE, at[0] + 30, y);
			assertTrue(menu.isDraging());
			// Dragging on to x 20 and releasing there leaves the menu closed, whichever point it
			// was grabbed at.
			touch(screen, MotionEvent.ACTION_MOVE, 20, y);
			touch(screen, MotionEvent.ACTION_UP, 20, y);
			assertTrue(menu.isClosed());
		}
	}

	@Test
	public void backClosesPanelsThenAsksAndOkClosesEveryScreen() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		GeoBellMainActivityV4 main = startSynced();
		Activity home = main.getCurrentActivity();
		SlippingContainer panel = main.findViewById(R.id.slipping_container);
		// The friend_list button slides open a panel hosting FriendManagerActivity; back must
		// close that panel and bring the home activity back.
		main.findViewById(R.id.friend_list).performClick();
		waitFor("the friend panel", panel::isOpened);
		assertEquals(FriendManagerActivity.class, main.getCurrentActivity().getClass());
		main.onBackPressed();
		waitFor("the friend panel to close", panel::isClosed);
		assertEquals(GeoBellMainActivity.class, main.getCurrentActivity().getClass());
		View plus = main.findViewById(R.id.add_alert);
		main.findViewById(R.id.new_alert).performClick();
		// Back on the hosted home screen closes the "+" panel first, before any other handling.
		home.onBackPressed();
		waitFor("the + panel to close", () -> !plus.isShown());
		main.getTabWidget().getChildAt(1).performClick();
		FriendsReminderActivity friends = (FriendsReminderActivity) main.getCurrentActivity();
		main.findViewById(R.id.title_btn_right).performClick();
		// With edit mode on, the first back only leaves edit mode; only the second asks to exit.
		friends.onBackPressed();
		assertFalse(friends.isInEditMode());

		friends.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertTrue(screenText(exit.getWindow().getDecorView()).contains("Exit the app?"));
		// Cancel keeps the app running; then back on the main screen asks again, and OK finishes
		// the main screen together with every hosted activity once the looper has run.
		exit.findViewById(R.id.btnCancel).performClick();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		confirm();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing() && home.isFinishing() && friends.isFinishing());
	}

	@Test
	public void locationOffOnEnteringPromptsOkOpensTheSettingsCancelStays() throws Exception {
		loginAs(10001, "13800000001", "Ann");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, entering the main screen shows the check_locate
		// prompt.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		for (int button : new int[] { R.id.btnOK, R.id.btnCancel }) {
			GeoBellMainActivityV4 main = startSynced();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(screenText(prompt.getWindow().getDecorView()).contains(app.getString(R.string.check_locate)));
			// Activities started earlier in the test are drained first, so the check after the
			// click sees only what the button started.
			while (nextStarted() != null) {
			}
			prompt.findViewById(button).performClick();
			Intent started = nextStarted();
			// OK opens the system location settings; Cancel starts nothing; the main screen stays
			// open in both cases.
			assertEquals(button == R.id.btnOK ? Settings.ACTION_LOCATION_SOURCE_SETTINGS : null,
					started == null ? null : started.getAction());
			assertFalse(main.isFinishing());
		}
	}

	@Test
	public void failedFirstDownloadClosesTheScreenAndIsRetriedNextTime() throws Exception {
		// The user is marked as signed in on the device alone, without loginAs, and the first
		// download then fails with status 4004.
		UserInfoUtil.setUserId(app, "10001");
		UserInfoUtil.setLogin(app, true);
		GeoBellMainActivityV4 main = startMain();
		waitFor("the screen to close", main::isFinishing);
		assertEquals("Sync Reminders status=4004", ShadowToast.getTextOfLatestToast());
		// After a failed download the first-use flag stays set and no service is started, so the
		// next entry downloads everything again.
		assertTrue(AppInfoUtil.isFirstTimeUse(app));
		assertNull(shadowOf(app).getNextStartedService());

		loginAs(10001, "13800000001", "Ann");
		api(10001, "editReminder", "contents", "buy milk");
		GeoBellMainActivity home = (GeoBellMainActivity) startSynced().getCurrentActivity();
		// After a successful download the first-use flag is cleared and the reminder downloaded is
		// shown.
		assertFalse(AppInfoUtil.isFirstTimeUse(app));
		assertTrue(screenText(home.getWindow().getDecorView()).contains("buy milk"));
	}
}
