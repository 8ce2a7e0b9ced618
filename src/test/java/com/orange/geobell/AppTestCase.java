/*
 * Base for end-to-end Robolectric tests that run the real app against a stub HTTP server kept in a
 * static field. freshStart runs before each test. It wipes the server and nulls the singletons and
 * statics the app keeps, so nothing carries over between tests. Helpers seed a signed-in user,
 * call the API as another device would, and fill the address book. Others pump the main looper
 * until background work settles and read back started screens and visible text.
 */
package com.orange.geobell;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.util.UserInfoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the backend stand-in, started once on a free port that
 * becomes the "geobell.server" setting, with its state and the app's static state cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSandboxAuthority.class, ShadowActivityAsAndroid.class, ShadowActivityAsAndroid.Group.class,
		ShadowFileImageDecoder.class })
public abstract class AppTestCase {
	// Static so one server serves every test in the run; freshStart resets it instead of
	// restarting it.
	protected static StubServer server;
	protected Application app;
	private Contacts contacts;

	@Before
	public void freshStart() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			// Set before any app code runs, so whatever reads geobell.server sees this server's
			// address and port.
			System.setProperty("geobell.server", server.getApiUrl());
			try { // Android's URLConnection.getContent() gives the stream of an image; the JDK's decodes it
				// The factory can be set only once per JVM; a second attempt throws an Error,
				// which the empty catch ignores.
				URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
					public Object getContent(URLConnection c) throws IOException {
						return c.getInputStream();
					}
				});
			} catch (Error alreadySet) {
			}
		}
		// Reset on every test, not just the first, so users, sessions and data from earlier tests
		// are gone.
		server.reset();
		server.setServedVersion(null, 0);
		// Each pair names a class under com.orange.geobell and a static field holding a cached
		// instance; nulling it drops the previous test's instance. A renamed field makes
		// setStaticField throw and fails every test at setup.
		for (String[] f : new String[][] { { "dataservice.DataServiceFactory", "sInstance" },
				{ "service.MyLocationProvider", "sInstance" }, { "util.KaixinUtil", "mInstance" },
				{ "activity.SplashActivity", "instance" }, { "persistent.DAOFactory", "mReminder" },
				{ "persistent.DAOFactory", "mUserIcon" } }) {
			ReflectionHelpers.setStaticField(Class.forName("com.orange.geobell." + f[0]), f[1], null);
		}
		// The SDK singletons are cleared the same way, so no token or listener from an earlier
		// test survives.
		for (Class<?> c : new Class<?>[] { com.weibo.net.Weibo.class, com.renren.api.connect.android.Renren.class,
				com.lanterel.connect.Kaixin.class, com.amap.mapapi.location.LocationManagerProxy.class }) {
			ReflectionHelpers.setStaticField(c, "sInstance", null);
		}
		// GlobalStatus fields are plain statics that outlive a test; a new static added there
		// needs its own reset line here.
		GlobalStatus.SESSION_KEY = null;
		GlobalStatus.START_CLIENT_SESSIONKEY = null;
		GlobalStatus.IS_BOUND_TEL = false;
		GlobalStatus.IS_FROM_LOGIN = false;
		GlobalStatus.IS_BOUND_WEIBO = false;
		GlobalStatus.LASTEST_VER_CODE_TIME = -1;
		GlobalStatus.INVITE_FRI_INFOS = new ArrayList<>();
		GlobalStatus.PERSON = null;
		GlobalStatus.LOGIN_TYPE = GlobalStatus.LoginType.FIRST_LOGIN;
		GlobalStatus.LOGIN_ACCOUNT = GlobalStatus.LoginAccount.TEL_NUMBER;
		// Robolectric builds a new Application for each test, so app must be read again here.
		app = RuntimeEnvironment.getApplication();
		// Robolectric reports the SD card as removed; a phone has it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// GlobalStatus keeps the context in a static; pointing it at this test's app keeps the
		// previous app's preferences and resources out.
		ReflectionHelpers.setStaticField(GlobalStatus.class, "mAppContext", app);
		ReflectionHelpers.setStaticField(com.orange.geobell.util.AppInfoUtil.class, "SHAER_PRE", null);
		// LocalActivityManager (the tab shell) needs the system context that Robolectric leaves unset.
		Object thread = ActivityThread.currentActivityThread();
		ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
	}

	/** Signs the app in as a user the server knows, as a finished login leaves it. */
	protected void loginAs(int userid, String tel, String nickname) {
		// The server must know the user first, so sessionFor returns a session it issued.
		server.addUser(userid, tel, nickname);
		UserInfoUtil.setUserId(app, String.valueOf(userid));
		UserInfoUtil.setUserName(app, nickname);
		UserInfoUtil.setTelNum(app, tel);
		UserInfoUtil.setSession(app, server.sessionFor(userid));
		UserInfoUtil.setLogin(app, true);
	}

	/** Calls the backend API as this user's device would, with key, value, ... pairs; returns the JSON reply. */
	protected static JsonObject api(int userid, String name, String... keyValues) {
		// userid and sessionkey lead every body, e.g. userid 7 gives userid=7&sessionkey=...
		// followed by &key=value for each pair.
		StringBuilder body = new StringBuilder("userid=" + userid + "&sessionkey=" + server.sessionFor(userid));
		// keyValues must have even length, or the last key throws ArrayIndexOutOfBoundsException;
		// only values are URL-encoded, so keys must be plain.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + name).openConnection();
			// With output enabled, writing the body makes the request a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// A status of 400 or above makes getInputStream throw IOException, rethrown unchecked
			// to fail the test.
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The phone's address book, as the contacts provider holds it. */
	public static class Contacts extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Table names match the first path segment of the contacts and phone URIs, which is
			// how query and insert route rows.
			db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number text)");
			db.execSQL("create table data (contact_id integer, data1 text, is_super_primary integer default 0)");
			return true;
		}

		public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
			// Only the first segment counts, so data/phones reaches the data table; selection and
			// sort pass through unchanged.
			return db.query(uri.getPathSegments().get(0), p, sel, args, null, null, sort);
		}

		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getPathSegments().get(0), null, values);
			return uri;
		}

		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** One address-book contact number (call again with the same id for another number). */
	protected void contact(long id, String name, String number) {
		if (contacts == null) {
			// Registered on first use under the real contacts authority, so the app's resolver
			// queries reach this provider.
			contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		}
		ContentValues c = new ContentValues();
		// A repeated id hits the contacts primary key, so SQLiteDatabase.insert returns -1 and
		// that row is skipped; the first name stays and only a new phone row is added.
		c.put(ContactsContract.Contacts._ID, id);
		c.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		c.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, "1");
		app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, c);
		ContentValues p = new ContentValues();
		p.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		p.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, p);
	}

	/** Runs the main looper, its clock moving on, and waits for background work until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Wall-clock deadline of 30 seconds, since the looper clock below is simulated and moves
		// only when told.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round runs due main-thread tasks and moves the looper clock 50 ms, so delayed
			// posts come due as well.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// Pops the next recorded start; each intent is returned only once.
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected Intent waitForStarted(Class<? extends Activity> screen) {
		Intent[] found = new Intent[1];
		waitFor(screen.getSimpleName() + " to start", () -> {
			// Drains the queue each round, so starts of other screens are consumed and lost; read
			// those before waiting here.
			for (Intent i; (i = nextStarted()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The texts a person sees on a screen, in order. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, so its children are skipped as well.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too; empty texts are skipped, and a title and button give
		// "Title\nOK\n".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
