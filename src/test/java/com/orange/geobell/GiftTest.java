/*
 * Tests the gift flow by driving real activities under Robolectric against the test server set up
 * by the base class. The editor screen loads its gift tiles. A tap on a tile starts the gift
 * detail screen for a result, and the test builds that detail screen from the very intent the
 * editor queued. Choosing the gift hands the detail screen's result back to the editor, so the
 * helpers must run in the order openGiftEditor, openGift, choose, fillIn. Each test then checks
 * what the server and the local reminder table hold after the editor's "done" button, or why that
 * button refuses to finish.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orange.geobell.activity.BusinessCircleListActivity;
import com.orange.geobell.activity.FriendManagerActivity;
import com.orange.geobell.activity.GeoBellMapActivity;
import com.orange.geobell.activity.GiftDetailActivity;
import com.orange.geobell.activity.ReminderDetailActivity;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.vo.SyncReminderResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GiftTest extends AppTestCase {

	/**
	 * Opens the reminder editor in send-gift mode and returns only once the gift container holds
	 * exactly four tiles; the tiles arrive after setup, so reading them earlier would see an empty
	 * or partial row.
	 */
	private ReminderDetailActivity openGiftEditor() {
		Intent i = new Intent(app, ReminderDetailActivity.class).putExtra("type", GlobalStatus.AlertType.ALERT_SEND_GIFT);
		ReminderDetailActivity a = Robolectric.buildActivity(ReminderDetailActivity.class, i).setup().get();
		LinearLayout tiles = a.findViewById(R.id.gift_container);
		// Four is every gift these tests name: the coffee, the movie ticket, the flowers and the
		// ice cream.
		waitFor("gift tiles", () -> tiles.getChildCount() == 4);
		return a;
	}

	/** Taps the tile of a gift and opens its detail screen with the intent the editor started. */
	private GiftDetailActivity openGift(ReminderDetailActivity editor, String name) {
		LinearLayout tiles = editor.findViewById(R.id.gift_container);
		for (int k = 0; k < tiles.getChildCount(); k++) {
			// Every tile whose visible text contains the name is clicked; if no tile matches,
			// nothing is started and the next line fails on a null result.
			if (screenText(tiles.getChildAt(k)).contains(name)) {
				tiles.getChildAt(k).performClick();
			}
		}
		// The detail screen is never launched by Robolectric itself, so the intent the editor
		// asked to start is taken from its queue and used to build the screen by hand.
		Intent detail = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		GiftDetailActivity d = Robolectric.buildActivity(GiftDetailActivity.class, detail).setup().get();
		// A non-empty price is taken as the sign that the gift's details have been loaded into the
		// screen.
		waitFor("gift detail", () -> screenText(d.findViewById(R.id.price)).length() > 0);
		return d;
	}

	/** Chooses the gift on its detail screen and hands the result back to the editor. */
	private void choose(ReminderDetailActivity editor, GiftDetailActivity d) {
		// The right title button picks the gift; the screen must finish with RESULT_OK before its
		// result means anything.
		d.findViewById(R.id.title_btn_right).performClick();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// Passing the detail screen's own intent as the request lets Robolectric match it to the
		// request code the editor used, so the editor's onActivityResult runs as on a device.
		shadowOf(editor).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	/** Fills recipient (through the friend picker), place and text. */
	private void fillIn(ReminderDetailActivity editor) {
		// Tapping the recipient field opens the friend picker for a result; the first friend in
		// its list is chosen and the picker's result is fed back to the editor.
		editor.findViewById(R.id.alarm_type).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		FriendManagerActivity fm = Robolectric.buildActivity(FriendManagerActivity.class, pick).setup().get();
		ListView friends = fm.findViewById(R.id.lv_fri);
		// The friend list fills in after setup, so the click waits until the adapter has at least
		// one row.
		waitFor("friend list", () -> friends.getAdapter().getCount() > 0);
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		shadowOf(editor).receiveResult(pick, shadowOf(fm).getResultCode(), shadowOf(fm).getResultIntent());
		// The place screen is skipped: its result intent is built directly with the keys the
		// editor reads, including the flag spelled svae_my_book.
		Intent place = new Intent().putExtra("address", "三里屯路19号").putExtra("address_title", "三里屯")
				.putExtra("latitude", 39.9339).putExtra("longitude", 116.454).putExtra("svae_my_book", false);
		editor.findViewById(R.id.location).performClick();
		// The location click still has to happen, so that a started intent exists for
		// receiveResult to match.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place);
		((EditText) editor.findViewById(R.id.content)).setText("生日快乐");
	}

	@Test
	public void sendGift() throws Exception {
		// The sender is signed in; the friend exists only on the server and is linked to the
		// sender so that the picker can list them.
		loginAs(1, "13800000001", "Alice");
		server.addUser(2, "13800000002", "Bob");
		server.makeFriends(1, 2);
		ReminderDetailActivity editor = openGiftEditor();
		// After animation_btn is pressed, the test expects the tiles to show the gift names and
		// the large gift image to have a drawable.
		editor.findViewById(R.id.animation_btn).performClick();
		String tiles = screenText(editor.findViewById(R.id.gift_container));
		assertTrue(tiles, tiles.contains("拿铁咖啡一杯") && tiles.contains("电影票一张"));
		assertNotNull(((ImageView) editor.findViewById(R.id.gift_img)).getDrawable());

		GiftDetailActivity d = openGift(editor, "拿铁咖啡一杯");
		String shown = screenText(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("28元") && shown.contains("2012-01-01--2030-12-31")
				&& shown.contains("到店出示提醒即可领取中杯拿铁一杯。"));
		waitFor("the gift picture", () -> ((ImageView) d.findViewById(R.id.gift_img)).getDrawable() != null);
		d.findViewById(R.id.gift_rule_btn_container).performClick();
		assertTrue(screenText(d.getWindow().getDecorView()).contains("每位好友限领一次"));
		choose(editor, d);
		// Once a gift has been chosen, animation_btn shows the chosen gift's name instead of its
		// earlier label.
		assertEquals("拿铁咖啡一杯", ((android.widget.Button) editor.findViewById(R.id.animation_btn)).getText().toString());

		fillIn(editor);
		assertEquals("Bob", ((EditText) editor.findViewById(R.id.alarm_type)).getText().toString());
		// The right title button sends the reminder; the editor finishes asynchronously, so the
		// test waits instead of asserting straight away.
		editor.findViewById(R.id.title_btn_right).performClick();
		waitFor("the gift to be sent", editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The coffee is gift 101 on the server; a single send must leave its stock at 19.
		assertEquals(19, server.getGiftStock("101"));
		java.util.List<SyncReminderResult.Sharem> sent = ((ReminderDao) DAOFactory.getInstanceDAO(app, 0))
				.queryFriendReminders().sharems.sharem;
		assertEquals(1, sent.size());
		// On the sender's side the stored shared reminder carries sourceflag 3, while the
		// recipient's copy below carries sourceflag 4 together with the gift's mediano.
		assertEquals(3, sent.get(0).getSourceflag());
		assertEquals("生日快乐", sent.get(0).getContents());
		// The recipient's view is read through the server API as user 2; flag 0 is the same sync
		// request the app sends.
		String bob = api(2, "syncReminder", "flag", "0").toString();
		assertTrue(bob, bob.contains("\"sourceflag\":4") && bob.contains("\"mediano\":101")
				&& bob.contains("生日快乐") && bob.contains("\"frdname\":\"Alice\""));
	}

	@Test
	public void shopsWhereTheGiftIsValid() {
		loginAs(1, "13800000001", "Alice");
		GiftDetailActivity d = openGift(openGiftEditor(), "拿铁咖啡一杯");
		// The valid_buss_circle row opens the list of shops at which the gift can be redeemed.
		d.findViewById(R.id.valid_buss_circle).performClick();
		Intent list = waitForStarted(BusinessCircleListActivity.class);
		BusinessCircleListActivity b = Robolectric.buildActivity(BusinessCircleListActivity.class, list).setup().get();
		ListView shops = b.findViewById(R.id.buss_gift_list);
		// A ListView under Robolectric has no child rows until populateItems lays them out, and
		// screenText and getChildAt both depend on those rows.
		shadowOf(shops).populateItems();
		String shown = screenText(shops);
		assertTrue(shown, shown.contains("街角咖啡 三里屯店\n北京市朝阳区三里屯路19号\n") && shown.contains("021-63260000")
				&& shown.contains("街角咖啡 新天地店"));

		shops.performItemClick(shops.getChildAt(0), 0, 0);
		Intent map = waitForStarted(GeoBellMapActivity.class);
		// A key_from_which_view value of 3 marks a map opened from the shop list; that map hides
		// the search bar and the right title button, as the last two asserts show.
		assertEquals(3, map.getIntExtra("key_from_which_view", -1));
		GeoBellMapActivity m = Robolectric.buildActivity(GeoBellMapActivity.class, map).setup().get();
		// Running the main looper lets work posted during the map's setup, such as centring on the
		// shop, take effect before the centre is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		com.amap.mapapi.map.MapView mv = m.findViewById(R.id.geobell_mapview);
		// Coordinates are kept as integer micro-degrees: 39.9339 × 1,000,000 = 39933900 and
		// 116.454 × 1,000,000 = 116454000, which are the place used for the first shop.
		assertEquals(39933900, mv.getMapCenter().getLatitudeE6());
		assertEquals(116454000, mv.getMapCenter().getLongitudeE6());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.title_btn_right).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.map_view_seacch_container).getVisibility());
	}

	@Test
	public void soldOutGiftShowsTheServersMessage() {
		loginAs(1, "13800000001", "Alice");
		server.addUser(2, "13800000002", "Bob");
		server.makeFriends(1, 2);
		ReminderDetailActivity editor = openGiftEditor();
		// The last bunch of flowers: chosen here, then taken by someone else before "done".
		GiftDetailActivity d = openGift(editor, "鲜花一束");
		// While stock remains, the sold-out marker on the detail screen stays hidden, so the
		// choice goes through.
		assertEquals(View.GONE, d.findViewById(R.id.sell_over).getVisibility());
		choose(editor, d);
		fillIn(editor);
		// Stock of gift 103 is emptied only after the choice, so the refusal has to come from the
		// server's answer to the send.
		server.setGiftStock("103", 0);
		editor.findViewById(R.id.title_btn_right).performClick();
		waitFor("the server's answer", () -> "鲜花已经送完了。".equals(ShadowToast.getTextOfLatestToast()));
		// A refused send keeps the editor open and leaves the stock at zero, with the server's
		// text shown as a toast.
		assertFalse(editor.isFinishing());
		assertEquals(0, server.getGiftStock("103"));
	}

	@Test
	public void soldOutAndMissingGiftsCannotBeChosen() throws Exception {
		loginAs(1, "13800000001", "Alice");
		GiftDetailActivity d = openGift(openGiftEditor(), "冰淇淋一支");
		// The ice cream tile is already sold out: the marker is visible, and the choose button
		// shows msg_gift_over without finishing the screen.
		assertEquals(View.VISIBLE, d.findViewById(R.id.sell_over).getVisibility());
		d.findViewById(R.id.title_btn_right).performClick();
		assertEquals(app.getString(R.string.msg_gift_over), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());

		// Gift id 999 is not known to the server; the detail screen shows msg_get_gift_detail_err
		// in a dialog, and that dialog's OK button closes the screen.
		GiftDetailActivity gone = Robolectric.buildActivity(GiftDetailActivity.class,
				new Intent(app, GiftDetailActivity.class).putExtra("id", "999")).setup().get();
		waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
						app.getString(R.string.msg_get_gift_detail_err)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(gone.isFinishing());
	}
}
