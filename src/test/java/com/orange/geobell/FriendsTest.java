/*
 * Exercises the friend screens against the fake server, with user 100 signed in before each test:
 * listing, paging and searching friends, opening a profile, deleting one or many, adding by
 * search, and importing from the address book or social accounts with invitations by SMS or
 * sharing. Screens are built with Robolectric one at a time. When one screen starts another, the
 * test takes the recorded intent and builds the next activity from it, so the hand-offs between
 * screens are checked through their intents. Asynchronous loads are awaited by polling with
 * waitFor on list counts, visible text, toasts or server state.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.orange.geobell.activity.AddFriTypeActivity;
import com.orange.geobell.activity.FriendDetailActivity;
import com.orange.geobell.activity.FriendImportActivity;
import com.orange.geobell.activity.FriendManagerActivity;
import com.orange.geobell.activity.LeadBindWeiBo;
import com.orange.geobell.activity.SearchFriActivity;
import com.orange.geobell.activity.ShareActivity;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.GlobalStatus;
import com.renren.api.connect.android.Renren;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FriendsTest extends AppTestCase {

	@Before
	public void signedIn() {
		loginAs(100, "13800000100", "Me");
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// A null intent means a plain launch intent for the class; setup runs the activity through
		// create, start, resume and visible.
		return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
	}

	private AddFriTypeActivity addFriType(Intent intent) {
		AddFriTypeActivity a = start(AddFriTypeActivity.class, intent);
		// Waits for the signed-in user's profile to land in GlobalStatus.PERSON before the test
		// presses any button on this screen.
		waitFor("profile", () -> GlobalStatus.PERSON != null);
		return a;
	}

	private static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	private static ListView waitForRows(Activity a, int id, int n) {
		ListView lv = a.findViewById(id);
		// The count must match exactly, and at least one row must be laid out so that row() can
		// find children by their text.
		waitFor(n + " rows", () -> lv.getAdapter() != null && lv.getCount() == n && lv.getChildCount() > 0);
		return lv;
	}

	private static void scrollToEnd(ListView lv) {
		// Selecting the last row and waiting for layout brings it on screen; the idle scroll state
		// is then handed directly to the list's own listener, which responds by loading the next
		// page or by saying there is none.
		lv.setSelection(lv.getCount() - 1);
		waitFor("layout", () -> !lv.isLayoutRequested());
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static View row(ListView lv, String text) {
		// Only rows that are laid out are children, so a row scrolled off screen is not found.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (screenText(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + screenText(lv));
	}

	private static void tap(ListView lv, String text) {
		View v = row(lv, text);
		// Clicks by adapter position, so the list's item-click listener runs just as it would for
		// a tap.
		lv.performItemClick(v, lv.getPositionForView(v), 0);
	}

	/** A finger held on the row, then lifted. */
	private static void longPress(ListView lv, View row) {
		// Both events share down time t, so they form one gesture. Holding it for twice the
		// long-press timeout on the main clock lets the long click fire before the finger lifts.
		long t = SystemClock.uptimeMillis();
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
	}

	private static void search(Activity a, int button, String text) {
		((EditText) a.findViewById(R.id.et_search_text)).setText(text);
		a.findViewById(button).performClick();
	}

	private static void user(int id, String name, String... sns) {
		// The phone number is built from the id, so user 201 gets 13900000201, which the
		// address-book test matches against a contact.
		server.addUser(id, "13900000" + id, name);
		if (sns.length > 0) {
			// sns holds a platform name and then an account id; the same name is used on the
			// account.
			server.bindSns(id, sns[0], sns[1], name);
		}
	}

	private FriendImportActivity importing() {
		return start(FriendImportActivity.class, waitForStarted(FriendImportActivity.class));
	}

	private void assertToast(int res, Object... args) {
		// Formats the string resource with the given args, so the comparison sees the same text
		// the app shows.
		assertEquals(app.getString(res, args), ShadowToast.getTextOfLatestToast());
	}

	/** Users 101, 102, ... who are my friends. */
	private static void friends(String... names) {
		for (int i = 0; i < names.length; i++) {
			// The name at index n gets id 101 + n: the first is 101 and the fourth is 104, the ids
			// the delete test checks on the server.
			user(101 + i, names[i]);
			server.makeFriends(100, 101 + i);
		}
	}

	@Test
	public void friendPanelListsPagesSearchesAndSaysNoMore() {
		friends("Anna1", "Bob2", "Anna3", "Bob4", "Anna5", "Bob6", "Anna7", "Bob8", "Anna9", "Bob10", "Anna11", "Bob12");
		GeoBellMainActivityV4 main = start(GeoBellMainActivityV4.class, null);
		main.findViewById(R.id.friend_list).performClick();
		waitFor("panel", () -> main.getLocalActivityManager().getActivity("bottom_right_view") != null);
		FriendManagerActivity a = (FriendManagerActivity) main.getLocalActivityManager().getActivity("bottom_right_view");
		// The first page holds 10 rows even though there are 12 friends.
		ListView lv = waitForRows(a, R.id.lv_fri, 10);
		View avatar = row(lv, "Anna1").findViewById(R.id.person_icon);
		// The avatar counts as loaded once its background reports an intrinsic width of 96.
		waitFor("avatar", () -> avatar.getBackground().getIntrinsicWidth() == 96);
		scrollToEnd(lv);
		waitFor("second page", () -> lv.getCount() == 12);
		// A second scroll at the end of all 12 rows finds nothing more and shows the has_no_more
		// toast.
		scrollToEnd(lv);
		assertToast(R.string.has_no_more);

		// "Bob1" matches Bob10 and Bob12, which gives two rows; the trailing newline makes sure
		// Bob10 appears as a whole line.
		search(a, R.id.search_btn, "Bob1");
		waitForRows(a, R.id.lv_fri, 2);
		assertTrue(text(a).contains("Bob10\n"));
		search(a, R.id.search_btn, "Nobody");
		waitFor("no result", () -> lv.getCount() == 0 && text(a).contains(app.getString(R.string.load_no_result)));
	}

	@Test
	public void detailOfAFriendAndAddingAUserWhoIsNotYetOne() {
		friends("Anna");
		user(300, "Carl");
		FriendManagerActivity list = start(FriendManagerActivity.class, null);
		tap(waitForRows(list, R.id.lv_fri, 1), "Anna");
		FriendDetailActivity anna = start(FriendDetailActivity.class, waitForStarted(FriendDetailActivity.class));
		waitFor("Anna's profile", () -> text(anna).contains("Anna\n") && text(anna).contains("13900000101"));
		// A profile of someone who is already a friend has no add button.
		assertFalse(text(anna).contains(app.getString(R.string.btn_add_frend)));

		FriendDetailActivity carl = start(FriendDetailActivity.class,
				new Intent(app, FriendDetailActivity.class).putExtra("fri_id", 300));
		waitFor("Carl's profile", () -> text(carl).contains("Carl\n"));
		Button add = carl.getWindow().findViewById(R.id.title_btn_right);
		assertEquals(app.getString(R.string.btn_add_frend), add.getText().toString());
		add.performClick();
		waitFor("added", () -> add.getVisibility() == View.INVISIBLE);
		assertTrue(server.areFriends(100, 300));
	}

	@Test
	public void deletingOneFriendAndSeveralInEditMode() {
		friends("Anna", "Bob", "Cleo", "Dan");
		FriendManagerActivity a = start(FriendManagerActivity.class, null);
		ListView lv = waitForRows(a, R.id.lv_fri, 4);
		// A long press must not open the detail screen; confirming its dialog deletes the first
		// friend, id 101.
		longPress(lv, row(lv, "Anna"));
		assertNull("a long press opens no detail", nextStarted());
		confirmDialog();
		waitFor("Anna gone", () -> lv.getCount() == 3);
		assertFalse(server.areFriends(100, 101));
		assertToast(R.string.delete_friend_success, "Anna");

		a.findViewById(R.id.btn_edit).performClick();
		Button delete = a.findViewById(R.id.btn_add_delete_friend);
		// Pressing delete with nothing ticked only shows a tip.
		delete.performClick();
		assertToast(R.string.delete_friend_empty_tip);
		waitFor("checkboxes", () -> row(lv, "Bob").findViewById(R.id.del_friend).isShown());
		row(lv, "Bob").findViewById(R.id.del_friend).performClick();
		row(lv, "Dan").findViewById(R.id.del_friend).performClick();
		// The button counts the ticked rows: two ticks give delete_friend formatted with 2.
		assertEquals(app.getString(R.string.delete_friend, 2), delete.getText().toString());
		delete.performClick();
		confirmDialog();
		waitFor("two gone", () -> lv.getCount() == 1);
		assertFalse(server.areFriends(100, 102) || server.areFriends(100, 104));
		assertTrue(server.areFriends(100, 103));
		// After the delete, the screen leaves edit mode and the button reads add_friend again.
		assertFalse(a.isInEditMode());
		assertEquals(app.getString(R.string.add_friend), delete.getText().toString());
	}

	@Test
	public void importFromTheAddressBookAddsUsersAndInvitesOthersBySms() {
		// Of these five contacts only three are listed: the first is matched to user 201 through
		// its number despite the prefix and separators, while the landline and the +33 1 number do
		// not appear.
		contact(1, "Anna Home", "+86 139-0000-0201");
		contact(2, "Uncle", "13900000999");
		contact(4, "Landline", "010 8888 8888");
		contact(5, "Marie", "0033 6 12 34 56 78");
		contact(6, "Paris office", "+33 1 23 45 67 89");
		user(201, "Anna");
		start(FriendManagerActivity.class, null).findViewById(R.id.btn_add_delete_friend).performClick();
		addFriType(waitForStarted(AddFriTypeActivity.class)).findViewById(R.id.from_tel).performClick();
		FriendImportActivity imp = importing();
		ListView lv = waitForRows(imp, R.id.friend_listview, 3);
		row(lv, "Anna").findViewById(R.id.btn_addfrd).performClick();
		waitFor("Anna added", () -> lv.getCount() == 2);
		assertTrue(server.areFriends(100, 201));

		row(lv, "Uncle").findViewById(R.id.add_fri).performClick();
		row(lv, "Marie").findViewById(R.id.add_fri).performClick();
		imp.getWindow().findViewById(R.id.title_btn_right).performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_VIEW + " vnd.android-dir/mms-sms", sms.getAction() + " " + sms.getType());
		// The ticked numbers are joined with ';' in the order they were ticked, kept as the
		// contacts wrote them.
		assertEquals("13900000999;0033 6 12 34 56 78", sms.getStringExtra("address"));
		assertEquals(app.getString(R.string.friend_import_share_tip), sms.getStringExtra("sms_body"));
	}

	/** Adds the app user, ticks the others and invites them: the intent it starts. */
	private Intent addAndInvite(FriendImportActivity imp, String user, int userid, String... others) {
		// The list holds the one app user plus the others; adding the user removes that row,
		// leaving only the others to tick.
		ListView lv = waitForRows(imp, R.id.friend_listview, 1 + others.length);
		row(lv, user).findViewById(R.id.btn_addfrd).performClick();
		waitFor(user + " added", () -> lv.getCount() == others.length);
		assertTrue(server.areFriends(100, userid));
		for (String o : others) {
			row(lv, o).findViewById(R.id.add_fri).performClick();
		}
		imp.getWindow().findViewById(R.id.title_btn_right).performClick();
		return waitForStarted(ShareActivity.class);
	}

	@Test
	public void importFromWeiboRenrenAndKaixinAddsUsersAndInvitesOthersBySharing() {
		// This user's own Weibo binding is in place, so the Weibo import opens directly without
		// the binding screen.
		server.bindSns(100, "sina", "1850000001", "liming_bj");
		user(202, "Wang", "sina", "1850000002");
		user(203, "Sun", "renren", "250000002");
		user(204, "Lin", "kaixin", "160000002");

		addFriType(null).findViewById(R.id.from_weibo).performClick();
		Intent share = addAndInvite(importing(), "Wang", 202, "张伟", "刘洋");
		// A Weibo invitation names each ticked friend as "@name " in front of the tip text.
		assertEquals("@张伟 @刘洋 " + app.getString(R.string.friend_import_share_tip), share.getStringExtra("content"));

		FriendManagerActivity fm = start(FriendManagerActivity.class, null);
		// The add button is found in the title bar by its text; the chooser it opens is a
		// PopupWindow read from the private popupWindow field.
		ArrayList<View> add = new ArrayList<>();
		((View) fm.findViewById(R.id.btn_edit).getParent()).findViewsWithText(add, app.getString(R.string.add_friend),
				View.FIND_VIEWS_WITH_TEXT);
		add.get(0).performClick();
		ReflectionHelpers.<PopupWindow>getField(fm, "popupWindow").getContentView().findViewById(R.id.from_renren).performClick();
		share = addAndInvite(importing(), "Sun", 203, "周杰", "吴敏");
		// The share intent marks Renren as type 2 and Kaixin as type 3, with the ticked friends'
		// account ids joined by commas.
		assertEquals(2, share.getIntExtra("type", 0));
		assertEquals("250000003,250000004", share.getStringExtra("uids"));
		ShareActivity invite = start(ShareActivity.class, share);
		invite.findViewById(R.id.btnSend).performClick();
		waitFor("the Renren invitation", invite::isFinishing);
		// Sending through ShareActivity records one notification of the form "uids: text" and
		// finishes the screen.
		assertEquals(List.of("250000003,250000004: " + app.getString(R.string.friend_import_share_tip)),
				Renren.getInstance().getNotifications());

		start(AddFriTypeActivity.class, null).findViewById(R.id.from_kaixin).performClick();
		share = addAndInvite(importing(), "Lin", 204, "郑凯", "何雪");
		assertEquals(3, share.getIntExtra("type", 0));
		assertEquals("160000003,160000004", share.getStringExtra("uids"));
	}

	@Test
	public void renrenImportWhoseFriendsCannotBeFetchedSaysSoAndStopsLoading() {
		FriendImportActivity imp = start(FriendImportActivity.class,
				new Intent(app, FriendImportActivity.class).putExtra("type", 2)); // no Renren session
		waitFor("the error", () -> app.getString(R.string.main_net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(text(imp).contains(app.getString(R.string.load_ing)));
	}

	@Test
	public void weiboImportWithoutABindingGoesThroughLeadBindWeiBoAndComesBack() {
		user(202, "Wang", "sina", "1850000002");
		addFriType(null).findViewById(R.id.from_weibo).performClick();
		LeadBindWeiBo bind = start(LeadBindWeiBo.class, waitForStarted(LeadBindWeiBo.class));
		bind.findViewById(R.id.binding).performClick();
		Intent back = waitForStarted(FriendImportActivity.class);
		// Binding stores the Weibo account id on the signed-in profile before the import screen
		// starts again.
		assertEquals("1850000001", GlobalStatus.PERSON.snsid);
		FriendImportActivity imp = start(FriendImportActivity.class, back);
		waitForRows(imp, R.id.friend_listview, 3);
		assertTrue(text(imp).contains(app.getString(R.string.friend_import_weibo_title)));
		assertTrue(text(imp).contains("Wang\n"));
	}

	@Test
	public void searchByNicknameAndAddTellsTheFriendPanel() {
		user(300, "Carl");
		user(301, "Carla");
		user(302, "Dora");
		ActivityController<FriendManagerActivity> panel = Robolectric
				.buildActivity(FriendManagerActivity.class, new Intent(app, FriendManagerActivity.class)).setup();
		ListView friends = panel.get().findViewById(R.id.lv_fri);
		panel.get().findViewById(R.id.btn_add_delete_friend).performClick();
		// The panel is paused while the other screens run; resuming it must reload the list and
		// show the friend just added.
		panel.pause();
		start(AddFriTypeActivity.class, waitForStarted(AddFriTypeActivity.class)).findViewById(R.id.from_geobell)
				.performClick();
		SearchFriActivity search = start(SearchFriActivity.class, waitForStarted(SearchFriActivity.class));
		search(search, R.id.btn_search, "Carl");
		ListView lv = waitForRows(search, R.id.fri_list, 2);
		assertToast(R.string.msg_search_result, "Carl", 2);
		Button add = row(lv, "Carla").findViewById(R.id.btn_addfrd);
		add.performClick();
		// A successful add disables that row's button.
		waitFor("added", () -> !add.isEnabled());
		assertTrue(server.areFriends(100, 301));
		panel.resume();
		waitForRows(panel.get(), R.id.lv_fri, 1);
		assertTrue(screenText(friends).contains("Carla\n"));
	}

	@Test
	public void pickerModeReturnsTheChosenFriendToTheReminder() {
		friends("Anna", "Bob");
		FriendManagerActivity a = start(FriendManagerActivity.class,
				new Intent(app, FriendManagerActivity.class).putExtra("get_fri_info", true));
		// In picker mode the add and edit buttons are hidden, and tapping a row returns that
		// friend instead of opening a profile.
		assertFalse(a.findViewById(R.id.btn_add_delete_friend).isShown() || a.findViewById(R.id.btn_edit).isShown());
		tap(waitForRows(a, R.id.lv_fri, 2), "Bob");
		assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
		Intent data = shadowOf(a).getResultIntent();
		// The second name in the list gets id 102, which comes back in fri_id together with the
		// name.
		assertEquals("102 Bob", data.getIntExtra("fri_id", -1) + " " + data.getStringExtra("fri_name"));
		assertNull(nextStarted());
	}

	@Test
	public void aKaixinAccountTakenByAnotherUserIsNotBoundNorImported() {
		// Kaixin account 160000001 already belongs to user 204, so binding it to this user is
		// refused and no import screen starts.
		user(204, "Lin", "kaixin", "160000001");
		start(AddFriTypeActivity.class, null).findViewById(R.id.from_kaixin).performClick();
		waitFor("refusal", () -> app.getString(R.string.msg_binding_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
	}
}
