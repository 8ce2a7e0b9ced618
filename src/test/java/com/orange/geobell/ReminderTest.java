/*
 * Exercises creating, editing, receiving, replying to, previewing and sharing reminders, plus
 * custom ringtones made from a photo and a recording. Screens are built by hand from the intents
 * the app records, and results are handed back with receiveResult, so each helper keeps the order
 * the app needs: open, pick, return the result, then save. receiveFromBob puts a reminder from Bob
 * on the server and runs one sync so Amy's local database holds it, while all() reads a user's
 * whole list from the server for text matching. Views are found by predicate searches over the
 * window because many tiles share an id.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.orange.geobell.activity.*;
import com.orange.geobell.common.GlobalStatus.AlertType;
import com.orange.geobell.persistent.*;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.CartoonResManager;
import com.orange.geobell.util.CartoonResManager.CartoonInfo.CartoonType;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.vo.SyncReminderResult;
import com.weibo.net.Weibo;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ReminderTest extends AppTestCase {

	/**
	 * Pre-order depth-first: the view itself is tested first, then children in index order; the
	 * first match is returned, or null.
	 */
	static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Exact-text lookup over the whole window; null when no TextView shows this text.
	 */
	static View text(Activity a, String text) {
		return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	/** The picker tile (running playAnim) of the item with this name or type. */
	static View tile(View root, Object nameOrType) {
		// A picker tile is an anim_layout view with a tag. It matches if the tag's toString equals
		// the given name, or if the tag's type field is the given object by reference, so a
		// CartoonType constant finds a tile by type.
		return find(root, v -> v.getId() == R.id.anim_layout && v.getTag() != null && (nameOrType.equals(v.getTag()
				.toString()) || nameOrType == ReflectionHelpers.getField(v.getTag(), "type")));
	}

	private ReminderDetailActivity newReminder(AlertType type) {
		// The alert type extra chooses between a reminder for oneself and one for a friend.
		Intent i = new Intent(app, ReminderDetailActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(ReminderDetailActivity.class, i).setup().get();
	}

	private View showPicker(ReminderDetailActivity a) {
		a.findViewById(R.id.animation_btn).performClick();
		// The picker panel is read from a private field; the button click must have made it
		// visible.
		View picker = ReflectionHelpers.getField(a, "mFlipperLayout");
		assertEquals(View.VISIBLE, picker.getVisibility());
		return picker;
	}

	/** Text, then a place handed back as the map screen returns it, a previewed media; done. */
	private void fillAndSave(ReminderDetailActivity a, String text, String place, String media) {
		((EditText) a.findViewById(R.id.content)).setText(text);
		// The map screen is not run; the test returns the extras it would return, with fixed
		// address and coordinates and the given place as address_title.
		if (place != null) {
			a.findViewById(R.id.location).performClick();
			shadowOf(a).receiveResult(waitForStarted(GeoBellMapActivity.class), Activity.RESULT_OK, new Intent()
					.putExtra("address", "1 Main St").putExtra("latitude", 31.2).putExtra("longitude", 121.4)
					.putExtra("address_title", place).putExtra("svae_my_book", false));
		}
		if (media != null) {
			// Tapping a media tile opens a preview; the test runs it, checks it names the media,
			// presses OK and forwards the preview's own result code and data to the reminder
			// screen.
			tile(showPicker(a), media).performClick();
			Intent pi = waitForStarted(PreViewCartoonActivity.class);
			PreViewCartoonActivity p = Robolectric.buildActivity(PreViewCartoonActivity.class, pi).setup().get();
			assertTrue(screenText(p.getWindow().getDecorView()).contains(media));
			p.findViewById(R.id.ok_bnt).performClick();
			shadowOf(a).receiveResult(pi, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		}
		// Done saves; the screen must then finish with RESULT_OK.
		a.findViewById(R.id.title_btn_right).performClick();
		waitFor("the reminder to be saved", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	private ReminderPreviewActivity preview(int localId) {
		// local_id picks the stored reminder; preview_mode 0 and key_play false are passed as they
		// stand.
		Intent i = new Intent(app, ReminderPreviewActivity.class).putExtra("local_id", localId)
				.putExtra("preview_mode", 0).putExtra("key_play", false);
		// The window gets the focus once shown, as on a device.
		return Robolectric.buildActivity(ReminderPreviewActivity.class, i).setup().windowFocusChanged(true).get();
	}

	private void amyAndBob() {
		loginAs(10001, "13800000001", "Amy");
		server.addUser(10002, "13800000002", "Bob");
		server.makeFriends(10001, 10002);
	}

	/** Bob sends Amy a reminder; Amy's app receives it in its next sync. Returns its local id. */
	private int receiveFromBob(String... media) throws Exception {
		amyAndBob();
		// Field pairs sent as Bob: to Amy through frdid 10001, with text, place name and
		// coordinates; any media pairs are appended after them.
		List<String> kv = new ArrayList<>(List.of("frdid", "10001", "contents", "Call me", "addressname", "Park", "lat", "31.3", "lng", "121.5"));
		kv.addAll(List.of(media));
		api(10002, "editReminder", kv.toArray(new String[0]));
		AppInfoUtil.setFirstTimeUse(app, false);
		new SyncReminder(app).keepAlive();
		// The first shared reminder in the local database is the one just synced, since Amy has no
		// other.
		return new ReminderDao(app).queryAllReminder().sharems.sharem.get(0).localid;
	}

	private static String all(int userid) throws Exception {
		// flag 1 with sid 1 and count 10 returns the stored list as JSON text; tests match on its
		// fields, including total.
		return api(userid, "syncReminder", "flag", "1", "sid", "1", "count", "10").toString();
	}

	@Test
	public void alertMeIsSavedOnServerAndInMyList() throws Exception {
		loginAs(10001, "13800000001", "Amy");
		fillAndSave(newReminder(AlertType.ALERT_ME), "Buy milk", "Corner shop", "Hug");
		// The server keeps the map's address and the place name as separate fields, and the Hug
		// tile is saved as mediano 1.
		assertTrue(all(10001).matches(".*\"contents\":\"Buy milk\",\"address\":\"1 Main St\",\"addressname\":\"Corner shop\".*\"mediano\":1.*"));
		assertEquals("Corner shop", new ReminderDao(app).queryAllReminder().localrems.localrem.get(0).addressname);
	}

	@Test
	public void alertAFriendReachesTheFriendsNextSync() throws Exception {
		amyAndBob();
		ReminderDetailActivity a = newReminder(AlertType.ALERT_FRIEND);
		a.findViewById(R.id.alarm_type).performClick();
		Intent picker = waitForStarted(FriendManagerActivity.class);
		// The friend list is opened in pick mode, and its result hands back the chosen id and
		// name.
		assertTrue(picker.getBooleanExtra("get_fri_info", false));
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("fri_id", 10002).putExtra("fri_name", "Bob"));
		fillAndSave(a, "Bring the book", "Library", null);
		String bobs = api(10002, "syncReminder", "flag", "0").toString();
		// Bob's sync gets the text with Amy as frdname and sourceflag 1.
		assertTrue(bobs, bobs.contains("\"contents\":\"Bring the book\"") && bobs.contains("\"frdname\":\"Amy\",\"sourceflag\":1"));
		assertEquals("Bob", new ReminderDao(app).queryFriendReminders().sharems.sharem.get(0).frdname);
	}

	@Test
	public void doneIsRefusedWithoutTextFriendOrPlace() throws Exception {
		amyAndBob();
		ReminderDetailActivity a = newReminder(AlertType.ALERT_FRIEND);
		View done = a.findViewById(R.id.title_btn_right);
		done.performClick();
		// The checks run in order text, friend, place, and each click reports only the first one
		// missing.
		assertEquals(app.getString(R.string.content_empty_hint), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("Hi");
		done.performClick();
		assertEquals(app.getString(R.string.msg_no_select_fri), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.alarm_type).performClick();
		// -1 is RESULT_OK; only the friend id is returned.
		shadowOf(a).receiveResult(waitForStarted(FriendManagerActivity.class), -1, new Intent().putExtra("fri_id", 10002));
		done.performClick();
		assertEquals(app.getString(R.string.location_empty_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Nothing reached the server, so its list total is 0.
		assertTrue(all(10001).contains("\"total\":0"));
	}

	@Test
	public void editMyReminderFromItsPreview() throws Exception {
		loginAs(10001, "13800000001", "Amy");
		fillAndSave(newReminder(AlertType.ALERT_ME), "Buy milk", "Corner shop", null);
		int localId = new ReminderDao(app).queryAllReminder().localrems.localrem.get(0).localid;
		ReminderPreviewActivity p = preview(localId);
		// Saved without a ring, it shows the default ring's picture, not a custom one.
		int ring = CartoonResManager.getDefaultMediaResInfo(CartoonType.RINGTONE, app).cartoonResId;
		assertEquals(ring, shadowOf(((ImageView) p.findViewById(R.id.media_preview)).getDrawable()).getCreatedFromResId());
		p.findViewById(R.id.edit_reminder).performClick();
		Intent edit = waitForStarted(ReminderDetailActivity.class);
		ReminderDetailActivity a = Robolectric.buildActivity(ReminderDetailActivity.class, edit).setup().get();
		// The editor opens with the saved place already filled in.
		assertEquals("Corner shop", ((EditText) a.findViewById(R.id.location)).getText().toString());
		fillAndSave(a, "Buy bread", null, null);
		// total 1 shows the edit replaced the reminder on the server rather than adding another.
		assertTrue(all(10001), all(10001).contains("\"total\":1") && all(10001).contains("Buy bread"));
		assertEquals("Buy bread", new ReminderDao(app).getRemByLocalId(localId).getContents());
	}

	@Test
	public void replyReachesTheFriendAndHistoryListsBothSides() throws Exception {
		ReminderPreviewActivity p = preview(receiveFromBob("mediano", "2"));
		p.findViewById(R.id.reply_reminder).performClick();
		Intent reply = waitForStarted(ReminderDetailActivity.class);
		fillAndSave(Robolectric.buildActivity(ReminderDetailActivity.class, reply).setup().get(), "On my way", null, null);
		assertTrue(api(10002, "syncReminder", "flag", "0").toString().contains("\"contents\":\"On my way\""));
		text(p, app.getString(R.string.reminder_history)).performClick();
		Intent history = waitForStarted(HistoryShareRemindActivity.class);
		Activity h = Robolectric.buildActivity(HistoryShareRemindActivity.class, history).setup().get();
		String shown = screenText(h.getWindow().getDecorView());
		// The history lists both messages, each as sender, text and place on separate lines; the
		// reply carries Bob's place, Park.
		assertTrue(shown, shown.contains("Bob\nCall me\nPark") && shown.contains("Amy\nOn my way\nPark"));
	}

	@Test
	public void replyToAnUnsyncedReminderWaits() throws Exception {
		int localId = receiveFromBob("mediano", "2");
		// Marks the received reminder as arrived; a reply then only shows the wait toast and never
		// reaches Bob.
		new ReminderDao(app).setRemArrived(localId);
		Intent i = new Intent(app, ReminderDetailActivity.class).putExtra("extra_edit_mode", 1).putExtra("local_id", localId);
		ReminderDetailActivity a = Robolectric.buildActivity(ReminderDetailActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.content)).setText("On my way");
		a.findViewById(R.id.title_btn_right).performClick();
		assertEquals(app.getString(R.string.wait_to_submit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(api(10002, "syncReminder", "flag", "0").toString().contains("On my way"));
	}

	/** The media players the app creates; every sound lasts a second. */
	private static List<ShadowMediaPlayer> players() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// MediaInfo(1000, 0) gives every data source a one-second duration and no preparation
		// delay; the create listener adds each player's shadow as the app constructs it, so the
		// returned list fills up later. Both are static settings that hold for the rest of the
		// test.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	@Test
	public void previewPlaysTheCartoonAndShowsTheFriendsAvatarAndArrival() throws Exception {
		List<ShadowMediaPlayer> players = players();
		int localId = receiveFromBob("mediano", "2");
		ReminderPreviewActivity p = preview(localId);
		String shown = screenText(p.getWindow().getDecorView());
		// The preview lists sender, status, place and text on separate lines.
		assertTrue(shown, shown.contains("From Bob\nClose\nPark\nCall me"));
		ImageView tag = p.findViewById(R.id.reminder_tag);
		// Before arrival the tag is the white drawable; after setRemArrived it becomes the black
		// one.
		assertEquals(R.drawable.color_white, shadowOf(tag.getDrawable()).getCreatedFromResId());
		p.findViewById(R.id.play_btn).performClick();
		waitFor("the cartoon's sound", () -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// Opening the history loads the avatars; the preview shows the friend's next time, and the arrival.
		text(p, app.getString(R.string.reminder_history)).performClick();
		// Built only so the history screen loads the avatars; the activity itself is not used.
		Robolectric.buildActivity(HistoryShareRemindActivity.class, waitForStarted(HistoryShareRemindActivity.class)).setup();
		UserIconDao icons = new UserIconDao(app);
		waitFor("Bob's avatar", () -> icons.queryUserIcon("10002") != null
				&& IOUtils.getFileByUrl(icons.queryUserIcon("10002").getUrl()).length() > 0);
		new ReminderDao(app).setRemArrived(localId);
		p = preview(localId);
		assertTrue(((ImageView) p.findViewById(R.id.fri_avatar)).getDrawable() instanceof BitmapDrawable);
		tag = p.findViewById(R.id.reminder_tag);
		assertEquals(R.drawable.color_black, shadowOf(tag.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void previewFetchesAndPlaysAFriendsCustomRing() throws Exception {
		List<ShadowMediaPlayer> players = players();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 88x68 image of type 1, BufferedImage.TYPE_INT_RGB, written as PNG; sound bytes and
		// picture are sent base64-encoded as soundfile and soundpic.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(88, 68, 1), "png", png);
		String amr = Base64.getEncoder().encodeToString("#!AMR\n..".getBytes());
		String pic = Base64.getEncoder().encodeToString(png.toByteArray());
		ReminderPreviewActivity p = preview(receiveFromBob("soundfile", amr, "soundpic", pic));
		CustomRingResInfoDao cache = new CustomRingResInfoDao(app);
		SyncReminderResult.Sharem got = new ReminderDao(app).queryAllReminder().sharems.sharem.get(0);
		// The ring's files download in the background and are cached under their urls, so the test
		// waits for both entries.
		waitFor("the ring's files", () -> cache.getCusRingResItem(got.soundfile) != null && cache.getCusRingResItem(got.soundpic) != null);
		p.findViewById(R.id.play_btn).performClick();
		String file = cache.getCusRingResItem(got.soundfile).uri.getPath();
		assertEquals("#!AMR\n..", new String(Files.readAllBytes(new File(file).toPath())));
		// The player is given the path of the cached sound file.
		assertEquals(DataSource.toDataSource(file), players.get(0).getDataSource());
		assertTrue(((ImageView) p.findViewById(R.id.media_preview)).getDrawable() instanceof BitmapDrawable);
	}

	/** Holds the record tile for a while; the microphone fills the recorder's file meanwhile. */
	private void record(View root, long millis) throws Exception {
		// Pressing the record tile starts recording; the test writes the recorder's temp file
		// itself, advances the main looper by millis, then lifts, so the recording lasts the
		// looper time, e.g. 3000 ms.
		View rec = tile(root, CartoonType.RECORD_AUDIO);
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Files.write(new File(IOUtils.getRingtoneDir(), "temp_ring.amr").toPath(), "#!AMR\n..".getBytes());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		rec.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void customRingOfAPhotoAndARecordingIsSavedOfferedSentAndDeleted() throws Exception {
		loginAs(10001, "13800000001", "Amy");
		ReminderDetailActivity a = newReminder(AlertType.ALERT_ME);
		tile(showPicker(a), CartoonType.ADDFLAG).performClick();
		Intent add = waitForStarted(CustomRingtoneActivity.class);
		CustomRingtoneActivity c = Robolectric.buildActivity(CustomRingtoneActivity.class, add).setup().get();
		tile(c.getWindow().getDecorView(), CartoonType.MY_PHOTO).performClick();
		// The photo tile asks for a result with an EXTRA_OUTPUT Uri; the test writes a PNG there
		// and returns RESULT_OK with no data.
		Intent gallery = shadowOf(c).getNextStartedActivityForResult().intent;
		Uri out = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(88, 68, 1), "png", new File(out.getPath()));
		shadowOf(c).receiveResult(gallery, Activity.RESULT_OK, null);
		record(c.getWindow().getDecorView(), 3000);
		c.findViewById(R.id.title_btn_right).performClick();
		assertEquals(app.getString(R.string.msg_custom_ringtone_success), ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(add, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The first custom ring is named by label_custom_ring_name with 1, and that name finds its
		// tile.
		String name = app.getString(R.string.label_custom_ring_name, 1);
		fillAndSave(a, "Dinner", "Home", name);
		// Both the recording and the picture were uploaded, so the server holds urls ending in amr
		// and png.
		assertTrue(all(10001).matches(".*\"soundfile\":\"http[^\"]+amr\",\"soundpic\":\"http[^\"]+png\".*"));

		View picker = showPicker(a = newReminder(AlertType.ALERT_ME));
		// In delete mode, tapping a tile removes that ring from the database and from the picker.
		tile(picker, CartoonType.DELETEFLAG).performClick();
		tile(picker, name).performClick();
		assertEquals(app.getString(R.string.msg_no_detele_succsses), ShadowToast.getTextOfLatestToast());
		assertTrue(new CustomRingtoneDao(app).getAllCustomRingtones().isEmpty());
		assertNull(tile(picker, name));
	}

	@Test
	public void recordedSoundsHistoryPicksAndDeletes() throws Exception {
		CustomRingtoneActivity c = Robolectric.buildActivity(CustomRingtoneActivity.class).setup().get();
		record(c.getWindow().getDecorView(), 2000);
		// Two recordings of 2 s and 5 s; the history then shows the 5 s one.
		record(c.getWindow().getDecorView(), 5000);
		tile(c.getWindow().getDecorView(), CartoonType.AUDIO_STORAGE).performClick();
		Intent hi = waitForStarted(CustomRingtoneHisActivity.class);
		CustomRingtoneHisActivity h = Robolectric.buildActivity(CustomRingtoneHisActivity.class, hi).setup().get();
		ListView list = h.findViewById(R.id.select_ringtone_listview);
		shadowOf(list).populateItems();
		assertTrue(screenText(list).contains("5 "));
		// The title button first turns on delete mode; the second press deletes the marked first
		// row, leaving one recording.
		h.findViewById(R.id.title_btn_right).performClick();
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.deleteFlag).performClick();
		h.findViewById(R.id.title_btn_right).performClick();
		assertEquals(app.getString(R.string.msg_no_detele_succsses), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new RecordAudioHisDao(app).getHisRecordAudios().size());
		// Picking the remaining row returns it to the ringtone screen, whose name then starts with
		// Recording; saving stores audioType 2.
		shadowOf(list).performItemClick(0);
		shadowOf(c).receiveResult(hi, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
		assertTrue(screenText(c.findViewById(R.id.ringtone_name)).startsWith("Recording"));
		c.findViewById(R.id.title_btn_right).performClick();
		assertEquals(2, new CustomRingtoneDao(app).getAllCustomRingtones().get(0).audioType);
	}

	@Test
	public void aSystemRingPlaysOnceAndItsPlayButtonComesBack() throws Exception {
		List<ShadowMediaPlayer> players = players();
		CustomRingtoneActivity c = Robolectric.buildActivity(CustomRingtoneActivity.class).setup().get();
		tile(c.getWindow().getDecorView(), CartoonType.RINGTONE).performClick();
		View play = c.findViewById(R.id.play_btn);
		play.performClick();
		waitFor("the ring", () -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(View.INVISIBLE, play.getVisibility());
		// Two seconds is past the one-second duration set in players(), so playback has completed
		// and the button is shown again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, play.getVisibility());
	}

	@Test
	public void shareRefusesEmptyAndOverlongTextsAndPostsTheReminder() throws Exception {
		ReminderPreviewActivity p = preview(receiveFromBob("mediano", "2"));
		text(p, app.getString(R.string.share_to_weibo)).performClick();
		Intent si = waitForStarted(ShareActivity.class);
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, si).setup().get();
		EditText edit = s.findViewById(R.id.etEdit);
		// The share text is prefilled with the sender's name.
		assertEquals(app.getString(R.string.share_content_received_reminder, "Bob"), edit.getText().toString());
		edit.setText("  ");
		s.findViewById(R.id.btnSend).performClick();
		assertEquals(app.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
		// 141 characters is one past the 140 limit, so the send is refused with the count toast.
		edit.setText(new String(new char[141]).replace('\0', 'x'));
		s.findViewById(R.id.btnSend).performClick();
		assertEquals(app.getString(R.string.share_char_count, 140), ShadowToast.getTextOfLatestToast());
		edit.setText("Try it");
		s.findViewById(R.id.btnSend).performClick();
		waitFor("the post", s::isFinishing);
		// Only the accepted text was posted, and the screen finished with RESULT_OK.
		assertEquals(List.of("Try it"), Weibo.getInstance().getStatuses());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}
}
