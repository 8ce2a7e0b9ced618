/*
 * Drives the background side of the app under Robolectric: a real GeobellService is built and
 * started, location fixes are fed through the shadow LocationManager, and each test then reads
 * notifications, scheduled alarms, started intents and the fake server to see what arrivals,
 * keep-alive syncs, broadcasts and app updates produce. Every service a test starts goes into one
 * shared list and is destroyed after the test. The service works on its own HandlerThread, so
 * helpers either poll with waitFor or post a marker onto that thread and wait for it. A test must
 * therefore start the service before it calls arriveAt or settle.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.orange.geobell.activity.MyReminderDlgHolder;
import com.orange.geobell.activity.ReminderPreviewActivity;
import com.orange.geobell.activity.SplashActivity;
import com.orange.geobell.activity.SysRemenderPreviewActivity;
import com.orange.geobell.dataservice.UpdateTask;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.service.GeobellService;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.UserInfoUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** The location service, arrivals and their notifications, keep-alive sync, boot and alarms, app update. */
public class BackgroundTest extends AppTestCase {
	/**
	 * Offset added to a reminder's local id to form its notification id: local id 1 is posted as 1
	 * + NOTIFY_BASE and local id 2 as 2 + NOTIFY_BASE, which is how the arrival tests look them
	 * up.
	 */
	private static final int NOTIFY_BASE = 2130837697;
	/**
	 * settle reads the worker thread of the first entry only, so tests that use it start exactly
	 * one service.
	 */
	private final List<ServiceController<GeobellService>> services = new ArrayList<>();

	@After
	public void stopServices() {
		// Destroying each service stops its threads and listeners, so none of them carries over
		// into the next test.
		services.forEach(ServiceController::destroy);
	}

	private void startService() {
		// Goes through onCreate and then onStartCommand with flags 0 and start id 1, as a
		// startService call would.
		services.add(Robolectric.buildService(GeobellService.class).create().startCommand(0, 1));
	}

	private LocationManager lm() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ReminderDao dao() {
		return (ReminderDao) DAOFactory.getInstanceDAO(app, DAOFactory.DAO_REMINDER_TYPE);
	}

	private static void idle() {
		// Runs every task that is due now on the main looper without moving the clock, so sent
		// broadcasts and posted UI work are delivered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the service asks for a location, gives it a fix and lets the service's thread handle it. */
	private void arriveAt(double lat, double lng, float accuracy) throws Exception {
		// The service registers its listener only when it begins locating, so a fix simulated
		// before that would reach no one.
		waitFor("a location request", () -> !shadowOf(lm()).getLocationUpdateListeners().isEmpty());
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm()).simulateLocation(l);
		// The fix is handled on the service's worker thread, so the test waits for that queue
		// before it checks any effect.
		settle();
	}

	private void settle() throws InterruptedException {
		// The field is private to the service, so it is read by reflection from the first started
		// service.
		HandlerThread worker = ReflectionHelpers.getField(services.get(0).get(), "mKeepAliveThread");
		CountDownLatch done = new CountDownLatch(1);
		// A looper runs its messages in order, so the posted countDown runs only after everything
		// queued before it; once the latch opens, the fix or command posted earlier has been
		// handled.
		new Handler(worker.getLooper()).post(done::countDown);
		// Fails the test after 10 seconds instead of hanging if the worker thread is stuck.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * Writes a reminder straight into the local database, bypassing the UI. A remid of 0 is
	 * replaced by a positive server id after the sync test's keep-alive run, while a nonzero remid
	 * ties the row to an existing server reminder.
	 */
	private void addMine(String contents, float lat, float lng, int remid) {
		ReminderModel rem = new ReminderModel();
		rem.setRemid(remid);
		rem.setContents(contents);
		rem.setAddressname("Corner shop");
		rem.setLat(lat);
		rem.setLng(lng);
		rem.setSoundno(1);
		rem.setMediano(-1);
		rem.setSoundpicno(-1);
		dao().insertLocalReminder(rem);
	}

	/** 10001 signed in, past the first full sync, with friend 10002. */
	private void meAndFriend() {
		loginAs(10001, "13800000001", "Me");
		server.addUser(10002, "13800000002", "Anna");
		server.makeFriends(10001, 10002);
		AppInfoUtil.setFirstTimeUse(app, false);
	}

	private void waitForSync() {
		// getBroadcastIntents keeps every broadcast sent so far, so this also passes when the
		// reminder_change broadcast went out before the call.
		waitFor("the keep-alive sync", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.orange.geobell.reminder_change".equals(i.getAction())));
	}

	private Notification waitForNotification(int id) {
		// Polls until the id is posted, then reads the notification once more to return it.
		waitFor("notification " + id, () -> notifications().getNotification(id) != null);
		return notifications().getNotification(id);
	}

	private String startedService() {
		// Each call takes the oldest recorded startService intent off the queue; null means none
		// is left.
		Intent i = shadowOf(app).getNextStartedService();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void bootNetworkAndTheWatcherAlarmStartTheService() {
		// The watcher is already scheduled before the test sends any broadcast: a repeating
		// RTC_WAKEUP alarm every 30 * 60 * 1000 = 1,800,000 ms.
		ShadowAlarmManager.ScheduledAlarm watcher = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, watcher.type);
		assertEquals(30 * 60 * 1000L, watcher.interval);
		String service = GeobellService.class.getName();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(service, startedService());
		// A connectivity broadcast flagged as having no connectivity must start nothing; the plain
		// one that follows, which has no extra, counts as connected.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
		assertNull(startedService());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(service, startedService());

		// the watcher revives a service that is gone, and leaves a running one alone
		alarms().fireAlarm(watcher);
		idle();
		assertEquals(service, startedService());
		// Once the ActivityManager reports the service as running, the next firing of the watcher
		// starts nothing.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, GeobellService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		assertNull(startedService());
	}

	@Test
	public void theServiceDestroyedStartsItselfAgain() {
		ServiceController<GeobellService> service = Robolectric.buildService(GeobellService.class).create().startCommand(0, 1);
		// Drains every queued start intent, including any the service sends while it is created,
		// so after destroy the only entry left is the restart.
		while (startedService() != null) {
		}
		service.destroy();
		assertEquals(GeobellService.class.getName(), startedService());
	}

	@Test
	public void arrivingAtMyReminderRingsFullScreenAndRingLaterNotifiesAgain() throws Exception {
		loginAs(10001, "13800000001", "Me");
		addMine("Buy milk", 39.9f, 116.4f, 0);
		addMine("Post the letter", 39.9f, 116.4f, 0);
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer reports a 3000 ms clip whatever its source, so sounds can prepare and
		// play; the create listener collects the players so the test can ask which one is playing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(p));

		startService();
		// 39.9004 lies about 44 m north of both reminders at 39.9, and with 50 m accuracy that
		// counts as arriving.
		arriveAt(39.9004, 116.4, 50);
		Intent ring = waitForStarted(ReminderPreviewActivity.class);
		// Besides setup, the window is given focus; the check that the sound plays comes after
		// that.
		Activity preview = Robolectric.buildActivity(ReminderPreviewActivity.class, ring).setup().windowFocusChanged(true).get();
		idle();
		assertTrue(screenText(preview.getWindow().getDecorView()).contains("Corner shop"));
		assertTrue("the reminder's sound plays", players.stream().anyMatch(MediaPlayer::isPlaying));

		// On this screen the edit_reminder button carries the ring-later label.
		android.widget.Button later = preview.findViewById(R.id.edit_reminder);
		assertEquals(app.getString(R.string.ring_later), later.getText().toString());
		later.performClick();
		assertTrue(preview.isFinishing());
		// the other reminder there rang too, and is put off as well
		Robolectric.buildActivity(ReminderPreviewActivity.class, waitForStarted(ReminderPreviewActivity.class)).setup().get()
				.findViewById(R.id.edit_reminder).performClick();
		// Only postponed reminders use ELAPSED_REALTIME_WAKEUP, so filtering by type leaves out
		// the repeating RTC watcher.
		List<ShadowAlarmManager.ScheduledAlarm> postponed = alarms().getScheduledAlarms().stream()
				.filter(a -> a.type == AlarmManager.ELAPSED_REALTIME_WAKEUP).collect(Collectors.toList());
		assertEquals(2, postponed.size());
		// Two minutes from now, 2 * 60 * 1000 = 120,000 ms, allowing one second either way.
		assertEquals(SystemClock.elapsedRealtime() + 2 * 60 * 1000, postponed.get(0).triggerAtTime, 1000);
		postponed.forEach(alarms()::fireAlarm);
		idle();
		// When the delay ends, a postponed reminder comes back as a notification instead of a
		// full-screen ring: local id 1 under 1 + NOTIFY_BASE, and tapping it opens with local_id
		// 1.
		Notification again = notifications().getNotification(1 + NOTIFY_BASE);
		assertEquals("Buy milk", again.tickerText.toString());
		assertEquals(1, shadowOf(again.contentIntent).getSavedIntent().getIntExtra("local_id", -1));
		assertEquals("Post the letter", notifications().getNotification(2 + NOTIFY_BASE).tickerText.toString());
	}

	@Test
	public void aSecondReminderReachingTheOpenDialogHolderShowsAndRingsItself() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(p));
		// The holder opens for the first reminder; the second intent then reaches it through
		// onNewIntent with its own sound and is_last set.
		Intent first = new Intent(app, MyReminderDlgHolder.class).putExtra("local_id", 1).putExtra("content", "Buy milk");
		ActivityController<MyReminderDlgHolder> holder = Robolectric.buildActivity(MyReminderDlgHolder.class, first).setup();
		holder.newIntent(new Intent(app, MyReminderDlgHolder.class).putExtra("local_id", 2).putExtra("content", "Post the letter")
				.putExtra("sound_no", R.raw.bird).putExtra("is_last", true));
		idle();
		// The dialog shown last, and the sound playing, must belong to the second reminder, not
		// the first.
		assertTrue(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Post the letter"));
		assertTrue("the second reminder's sound plays", players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void aPoorFixLocatesAgainAndAReminderRingsOnceWhileThere() throws Exception {
		loginAs(10001, "13800000001", "Me");
		addMine("Buy milk", 39.9f, 116.4f, 0);
		startService();
		// This fix lies exactly on the reminder but is 900 m coarse; it starts nothing, and the
		// service keeps listening for another fix.
		arriveAt(39.9, 116.4, 900);
		idle();
		assertNull(nextStarted());
		arriveAt(39.9004, 116.4, 50);
		waitForStarted(ReminderPreviewActivity.class);
		// Twenty minutes pass on the main clock while the user stays near the place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		// A third close, precise fix does not ring a second time, and by then the service has
		// removed its location listener.
		arriveAt(39.9008, 116.4, 50);
		idle();
		assertTrue(shadowOf(lm()).getLocationUpdateListeners().isEmpty());
		assertNull(nextStarted());
	}

	@Test
	public void arrivingAtAFriendsReminderNotifiesAndTheSenderSeesItArrived() throws Exception {
		meAndFriend();
		// The friend sends this user a reminder through the server API; its id is kept so the
		// sender's sync can be searched for it later.
		int remid = api(10002, "editReminder", "frdid", "10001", "contents", "Pick up the keys", "addressname", "Library",
				"lat", "39.91", "lng", "116.41", "soundno", "1").get("reminderid").getAsInt();
		startService();
		waitForSync();
		// 0.0002 degrees north of the friend's reminder at 39.91, 116.41.
		arriveAt(39.9102, 116.41, 50);
		Notification n = waitForNotification(1 + NOTIFY_BASE);
		assertEquals("Pick up the keys", n.tickerText.toString());
		// A friend's reminder arrives as a notification with the default sound, whereas the user's
		// own reminders ring full screen.
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ReminderPreviewActivity.class.getName(), open.getComponent().getClassName());
		Activity preview = Robolectric.buildActivity(ReminderPreviewActivity.class, open).setup().get();
		String shown = screenText(preview.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Library") && shown.contains("From Anna"));

		// The main clock is moved on five minutes before the sender's sync is polled for the
		// arrival.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		String[] arrived = new String[1];
		waitFor("the sender's sync to show the arrival", () -> {
			// Scans the sender's shared reminders for this remid and keeps its arrivedtime; other
			// entries leave the earlier value, and null keeps the poll going.
			for (JsonElement e : api(10002, "syncReminder", "flag", "0").getAsJsonObject("sharems").getAsJsonArray("sharem")) {
				arrived[0] = e.getAsJsonObject().get("remid").getAsInt() == remid ? e.getAsJsonObject().get("arrivedtime").getAsString() : arrived[0];
			}
			return arrived[0] != null;
		});
		assertFalse(arrived[0].isEmpty());
	}

	@Test
	public void aGiftOnArrivalVibratesAndNotifies() throws Exception {
		meAndFriend();
		// remindtype 1 with mediano 101 makes this the kind of reminder that opens in
		// SysRemenderPreviewActivity instead of ReminderPreviewActivity.
		api(10002, "editReminder", "frdid", "10001", "remindtype", "1", "mediano", "101", "contents",
				"A coffee for you, come and get it", "addressname", "Corner cafe", "lat", "39.92", "lng", "116.42");
		startService();
		waitForSync();
		arriveAt(39.92, 116.4202, 50);
		Notification n = waitForNotification(1 + NOTIFY_BASE);
		// The ticker keeps only the first ten characters of the contents, so "A coffee for you..."
		// becomes "A coffee f".
		assertEquals("A coffee f", n.tickerText.toString());
		// Arriving at this kind of reminder vibrates for 2000 ms.
		assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Activity preview = Robolectric.buildActivity(SysRemenderPreviewActivity.class, open).setup().get();
		assertEquals(SysRemenderPreviewActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(screenText(preview.getWindow().getDecorView()).contains("A coffee for you, come and get it"));
	}

	@Test
	public void keepAliveSendsLocalChangesAndReceivesSharedRemindersAndServerIds() throws Exception {
		meAndFriend();
		// Local id 1 is new to the server (remid 0), while local id 2 mirrors the server reminder
		// created just before it.
		addMine("Water the plants", 39.93f, 116.43f, 0);
		int gone = api(10001, "editReminder", "contents", "Old errand", "lat", "39.94", "lng", "116.44")
				.get("reminderid").getAsInt();
		addMine("Old errand", 39.94f, 116.44f, gone);
		// the user switches the first off and deletes the second on the main screen
		dao().setLocalReminderOn(1, false);
		dao().addDeleteTag(2);
		// The friend's shared reminder is expected to be stored as local id 3 after the sync.
		api(10002, "editReminder", "frdid", "10001", "contents", "Bring the book", "lat", "39.95", "lng", "116.45");

		startService();
		waitForSync();
		// The sync uploads local id 1 and writes its new server id back; it must differ from the
		// id of the deleted reminder.
		int remid = dao().getRemByLocalId(1).getRemid();
		assertTrue(remid > 0 && remid != gone);
		// The row deleted locally reads back with null contents.
		assertNull(dao().getRemByLocalId(2).getContents());
		assertEquals("Bring the book", dao().getRemByLocalId(3).getContents());
		// After the sync, exactly one of this user's reminders remains on the server: the uploaded
		// one, carrying flag 1, which shows the delete went up too.
		JsonArray onServer = api(10001, "syncReminder", "flag", "1").getAsJsonObject("localrems").getAsJsonArray("localrem");
		assertEquals(1, onServer.size());
		assertEquals(remid, onServer.get(0).getAsJsonObject().get("remid").getAsInt());
		assertEquals(1, onServer.get(0).getAsJsonObject().get("flag").getAsInt());
	}

	@Test
	public void withDoNotDisturbOnLocatingWaits() throws Exception {
		loginAs(10001, "13800000001", "Me");
		ServiceController<GeobellService> s = Robolectric.buildService(GeobellService.class).create();
		services.add(s);
		// Do-not-disturb is switched on by broadcast before the first start command, and the
		// setting is stored in the user info.
		app.sendBroadcast(new Intent(GeobellService.ACTION_TROUBLE_FLAG).putExtra("trouble_flag", true));
		idle();
		assertTrue(UserInfoUtil.isSleepReminder(app));
		s.startCommand(0, 1);
		settle();
		// Even with 50 seconds on the main clock and the worker drained twice, no location
		// listener is registered while it is on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		settle();
		assertTrue(shadowOf(lm()).getLocationUpdateListeners().isEmpty());
		// After it is switched off, a location request must follow within about 10 seconds of
		// main-clock time.
		app.sendBroadcast(new Intent(GeobellService.ACTION_TROUBLE_FLAG).putExtra("trouble_flag", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("a location request", () -> !shadowOf(lm()).getLocationUpdateListeners().isEmpty());
	}

	private int progressShown() {
		// The download progress is shown in notification id 1000; its RemoteViews are inflated so
		// the bar's value can be read.
		Notification n = waitForNotification(1000);
		return ((ProgressBar) n.contentView.apply(app, null).findViewById(R.id.pb_download)).getProgress();
	}

	private Intent waitForInstaller() {
		Intent[] found = new Intent[1];
		waitFor("the installer", () -> {
			// Drains every started intent and keeps the last ACTION_VIEW one, which is the intent
			// that opens the package installer.
			for (Intent i; (i = nextStarted()) != null;) {
				found[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void acceptingAnUpdateDownloadsItWithProgressAndOpensTheInstaller() throws Exception {
		// The fake server offers version 9.0, newer than the client, so the splash screen shows
		// the update dialog.
		server.setServedVersion("9.0", 0);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		int shown = progressShown();
		// A value strictly between 0 and 100 shows that at least one update was posted partway
		// through the download.
		assertTrue("progress " + shown, shown > 0 && shown < 100);
		Intent install = waitForInstaller();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is saved as GeoBell.apk in the external directory with its full 200 * 1024 =
		// 204,800 bytes. Once the installer opens, the progress notification is gone and the
		// stored range is back to 0.
		assertEquals(new File(IOUtils.getExternalDir(), "GeoBell.apk").getAbsolutePath(), install.getData().getPath());
		assertEquals(200 * 1024, new File(install.getData().getPath()).length());
		assertNull(notifications().getNotification(1000));
		assertEquals(0, AppInfoUtil.getUpdateRange(app));
	}

	@Test
	public void anUpdateResumesWhereItStoppedButStartsOverAfterADay() throws Exception {
		server.setServedVersion("9.0", 0);
		// The download URL comes from the startClient reply, and the file is read directly first
		// so the test knows every byte.
		String url = api(0, "startClient", "ver", "1.0").get("downloadurl").getAsString();
		byte[] full;
		try (InputStream in = new URL(url).openStream()) {
			full = in.readAllBytes();
		}
		File apk = new File(IOUtils.getExternalDir(), "GeoBell.apk");
		// half came an hour ago: the rest is fetched, the bar counts the whole file
		Files.write(apk.toPath(), Arrays.copyOf(full, full.length / 2));
		AppInfoUtil.setUpdateRange(app, full.length / 2);
		AppInfoUtil.setUpdateTime(app, System.currentTimeMillis() - 3600 * 1000);
		new UpdateTask(app).execute(url);
		int shown = progressShown();
		assertTrue("progress " + shown, shown >= 50 && shown < 100);
		waitForInstaller();
		assertTrue(Arrays.equals(full, Files.readAllBytes(apk.toPath())));

		// a part older than a day is thrown away: the download starts from the first byte
		Files.write(apk.toPath(), new byte[full.length / 2]);
		AppInfoUtil.setUpdateRange(app, full.length / 2);
		AppInfoUtil.setUpdateTime(app, System.currentTimeMillis() - 25 * 3600 * 1000L);
		new UpdateTask(app).execute(url);
		waitForInstaller();
		assertTrue(Arrays.equals(full, Files.readAllBytes(apk.toPath())));
	}
}
