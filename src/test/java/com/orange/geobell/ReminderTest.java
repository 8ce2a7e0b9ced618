package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.geobell.activity.FriendManagerActivity;
import com.orange.geobell.activity.HistoryShareRemindActivity;
import com.orange.geobell.activity.ReminderPreviewActivity;
import com.orange.geobell.activity.SyncReminder;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.IOUtils;

import com.orange.geobell.activity.GeoBellMapActivity;
import com.orange.geobell.activity.PreViewCartoonActivity;
import com.orange.geobell.activity.ReminderDetailActivity;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.vo.SyncReminderResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ReminderTest extends AppTestCase {

	/** Posts a form to the backend stand-in as the app would, returning its JSON reply. */
	static String api(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The tile of the reminder screen's media picker whose item is called name. */
	static View tile(View root, String name) {
		if (root.getId() == R.id.anim_layout && root.getTag() != null && name.equals(String.valueOf(root.getTag()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = tile(((ViewGroup) root).getChildAt(i), name);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private ReminderDetailActivity newReminder(GlobalStatus.AlertType type) {
		Intent i = new Intent(app, ReminderDetailActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(ReminderDetailActivity.class, i).setup().get();
	}

	/** Picks a place on the map screen, handed back as the map screen returns it. */
	private void pickPlace(ReminderDetailActivity a, String title, double lat, double lng) {
		a.findViewById(R.id.location).performClick();
		Intent map = waitForStarted(GeoBellMapActivity.class);
		shadowOf(a).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("address", "1 Main St")
				.putExtra("latitude", lat).putExtra("longitude", lng).putExtra("address_title", title)
				.putExtra("svae_my_book", false));
	}

	/** Opens a cartoon or ringtone from the picker, previews it and accepts it. */
	private void pickMedia(ReminderDetailActivity a, String name) {
		a.findViewById(R.id.animation_btn).performClick();
		View picker = ReflectionHelpers.getField(a, "mFlipperLayout");
		assertEquals(View.VISIBLE, picker.getVisibility());
		tile(picker, name).performClick();
		Intent preview = waitForStarted(PreViewCartoonActivity.class);
		PreViewCartoonActivity p = Robolectric.buildActivity(PreViewCartoonActivity.class, preview).setup().get();
		assertTrue(screenText(p.getWindow().getDecorView()).contains(name));
		p.findViewById(R.id.ok_bnt).performClick();
		shadowOf(a).receiveResult(preview, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** Types the text, picks the place and the media, presses done and waits for the save. */
	private void fillAndSave(ReminderDetailActivity a, String text, String place, String media) {
		((EditText) a.findViewById(R.id.content)).setText(text);
		if (place != null) {
			pickPlace(a, place, 31.2, 121.4);
		}
		if (media != null) {
			pickMedia(a, media);
		}
		a.findViewById(R.id.title_btn_right).performClick();
		waitFor("the reminder to be saved", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	private ReminderPreviewActivity preview(int localId) {
		Intent i = new Intent(app, ReminderPreviewActivity.class).putExtra("local_id", localId)
				.putExtra("preview_mode", 0).putExtra("key_play", false);
		// The window gets the focus once shown, as on a device.
		return Robolectric.buildActivity(ReminderPreviewActivity.class, i).setup().windowFocusChanged(true).get();
	}

	/** Bob sends Amy a reminder; Amy's app receives it in its next sync. Returns its local id. */
	private int receiveFromBob(String text) throws Exception {
		loginAs(10001, "13800000001", "Amy");
		server.addUser(10002, "13800000002", "Bob");
		server.makeFriends(10001, 10002);
		api("editReminder", "userid=10002&frdid=10001&contents=" + text + "&addressname=Park&lat=31.3&lng=121.5&mediano=2");
		AppInfoUtil.setFirstTimeUse(app, false);
		new SyncReminder(app).keepAlive();
		return new ReminderDao(app).queryAllReminder().sharems.sharem.get(0).localid;
	}

	@Test
	public void alertMeIsSavedOnServerAndInMyList() throws Exception {
		loginAs(10001, "13800000001", "Amy");
		ReminderDetailActivity a = newReminder(GlobalStatus.AlertType.ALERT_ME);
		fillAndSave(a, "Buy milk", "Corner shop", "Hug");
		String all = api("syncReminder", "userid=10001&flag=1&sid=1&count=10");
		assertTrue(all, all.contains("\"contents\":\"Buy milk\"") && all.contains("\"mediano\":1"));
		SyncReminderResult mine = new ReminderDao(app).queryAllReminder();
		assertEquals(1, mine.localrems.localrem.size());
		assertEquals("Corner shop", mine.localrems.localrem.get(0).addressname);
	}

	@Test
	public void alertAFriendReachesTheFriendsNextSync() throws Exception {
		loginAs(10001, "13800000001", "Amy");
		server.addUser(10002, "13800000002", "Bob");
		server.makeFriends(10001, 10002);
		ReminderDetailActivity a = newReminder(GlobalStatus.AlertType.ALERT_FRIEND);
		a.findViewById(R.id.alarm_type).performClick();
		Intent picker = waitForStarted(FriendManagerActivity.class);
		assertTrue(picker.getBooleanExtra("get_fri_info", false));
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("fri_id", 10002).putExtra("fri_name", "Bob"));
		assertEquals("Bob", ((EditText) a.findViewById(R.id.alarm_type)).getText().toString());
		fillAndSave(a, "Bring the book", "Library", null);
		String bobs = api("syncReminder", "userid=10002&flag=0");
		assertTrue(bobs, bobs.contains("\"contents\":\"Bring the book\"") && bobs.contains("\"sourceflag\":1"));
		assertEquals(0, new ReminderDao(app).queryFriendReminders().sharems.sharem.get(0).sourceflag);
	}

	@Test
	public void editMyReminderFromItsPreview() throws Exception {
		loginAs(10001, "13800000001", "Amy");
		fillAndSave(newReminder(GlobalStatus.AlertType.ALERT_ME), "Buy milk", "Corner shop", null);
		int localId = new ReminderDao(app).queryAllReminder().localrems.localrem.get(0).localid;
		ReminderPreviewActivity p = preview(localId);
		p.findViewById(R.id.edit_reminder).performClick();
		Intent edit = waitForStarted(ReminderDetailActivity.class);
		assertEquals(ReminderDetailActivity.MODE_MODIFY, edit.getIntExtra("extra_edit_mode", -1));
		ReminderDetailActivity a = Robolectric.buildActivity(ReminderDetailActivity.class, edit).setup().get();
		assertEquals("Corner shop", ((EditText) a.findViewById(R.id.location)).getText().toString());
		fillAndSave(a, "Buy bread", null, null);
		String all = api("syncReminder", "userid=10001&flag=1&sid=1&count=10");
		assertTrue(all, all.contains("Buy bread") && !all.contains("Buy milk") && all.contains("\"total\":1"));
		assertEquals("Buy bread", new ReminderDao(app).getRemByLocalId(localId).getContents());
	}

	@Test
	public void replyReachesTheFriendAndHistoryListsBothSides() throws Exception {
		int localId = receiveFromBob("Call me");
		ReminderPreviewActivity p = preview(localId);
		p.findViewById(R.id.reply_reminder).performClick();
		Intent reply = waitForStarted(ReminderDetailActivity.class);
		ReminderDetailActivity a = Robolectric.buildActivity(ReminderDetailActivity.class, reply).setup().get();
		fillAndSave(a, "On my way", null, null);
		String bobs = api("syncReminder", "userid=10002&flag=0");
		assertTrue(bobs, bobs.contains("\"contents\":\"On my way\"") && bobs.contains("\"premid\":1,"));
		byText(p.getWindow().getDecorView(), app.getString(R.string.reminder_history)).performClick();
		Intent history = waitForStarted(HistoryShareRemindActivity.class);
		HistoryShareRemindActivity h = Robolectric.buildActivity(HistoryShareRemindActivity.class, history).setup().get();
		String shown = screenText(h.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Bob\nCall me") && shown.contains("Amy\nOn my way"));
	}

	@Test
	public void previewPlaysTheCartoonAndShowsTheFriendAvatarAndArrival() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		int localId = receiveFromBob("Call me");
		ReminderPreviewActivity p = preview(localId);
		String shown = screenText(p.getWindow().getDecorView());
		assertTrue(shown, shown.contains("From Bob") && shown.contains("Park") && shown.contains("Call me"));
		ImageView tag = p.findViewById(R.id.reminder_tag);
		assertEquals(R.drawable.color_white, shadowOf(tag.getDrawable()).getCreatedFromResId());
		p.findViewById(R.id.play_btn).performClick();
		System.out.println("DBG focus=" + p.findViewById(R.id.media_preview).hasWindowFocus() + " players=" + players.size() + (players.isEmpty() ? "" : " " + players.get(0).getState()+" "+players.get(0).getDataSource()));
		waitFor("the cartoon sound", () -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(shadowOf(((ImageView) p.findViewById(R.id.media_preview)).getDrawable()) != null);
		p.finish();
		byText(p.getWindow().getDecorView(), app.getString(R.string.reminder_history)).performClick();
		HistoryShareRemindActivity h = Robolectric.buildActivity(HistoryShareRemindActivity.class,
				waitForStarted(HistoryShareRemindActivity.class)).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); Thread.sleep(1000); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		System.out.println("DBG2 " + android.os.Environment.getExternalStorageState() + " " + new UserIconDao(app).queryUserIcon("10002") + " " + (new UserIconDao(app).queryUserIcon("10002") == null ? "" : new UserIconDao(app).queryUserIcon("10002").getUrl() + " " + IOUtils.getFileByUrl(new UserIconDao(app).queryUserIcon("10002").getUrl())));
		waitFor("Bob's avatar", () -> new UserIconDao(app).queryUserIcon("10002") != null
				&& IOUtils.getFileByUrl(new UserIconDao(app).queryUserIcon("10002").getUrl()).length() > 0);
		new ReminderDao(app).setRemArrived(localId);
		p = preview(localId);
		ImageView avatar = p.findViewById(R.id.fri_avatar);
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
		tag = p.findViewById(R.id.reminder_tag);
		assertEquals(R.drawable.color_black, shadowOf(tag.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void replyToAnUnsyncedReminderWaits() throws Exception {
		int localId = receiveFromBob("Call me");
		new ReminderDao(app).setRemArrived(localId);
		Intent reply = new Intent(app, ReminderDetailActivity.class).putExtra("extra_edit_mode", 1).putExtra("local_id", localId);
		ReminderDetailActivity a = Robolectric.buildActivity(ReminderDetailActivity.class, reply).setup().get();
		((EditText) a.findViewById(R.id.content)).setText("On my way");
		a.findViewById(R.id.title_btn_right).performClick();
		assertEquals(app.getString(R.string.wait_to_submit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(api("syncReminder", "userid=10002&flag=0").contains("On my way"));
	}

	static View byText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
