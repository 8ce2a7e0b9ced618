// Stand-in for the app's HTTP backend: the JDK's HttpServer on loopback, form-encoded
// calls to /geobellv2/api/<api> answered with JSON by State, and the files it hands out under
// /geobellv2/files/ (avatars, gift pictures, uploaded sounds and pictures, the app update).
// Start: java -cp target/classes:<gson jar> stubserver.StubServer [port]
// The app then needs -Dgeobell.server=http://127.0.0.1:<port>/geobellv2/api/
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Runs a loopback HTTP server for a test harness, and `start` must be used to create one because
 * it fills in `base`, which `getApiUrl`, `url` and `file(String)` rely on. Each API call gathers
 * form parameters from the query string and then the body, so a body value overrides a query value
 * with the same key, and hands them to `State.call` while holding this object's lock. A
 * `RuntimeException` becomes reply status 5000, and every reply is sent as JSON with HTTP 200. The
 * harness methods and the request handlers share `State` and the `files` map under that same lock.
 * File requests return 404, the whole file, or a 206/416 answer to an open-ended "bytes=N-" range.
 */
public class StubServer {

	public static final int DEFAULT_PORT = 18085;
	static final String API = "/geobellv2/api/", FILES = "/geobellv2/files/";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private String base;
	private HttpServer http;
	private final State state = new State(this, new File(System.getProperty("stubserver.data", "stubs/server/data")));

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("[stubserver] listening on " + s.getApiUrl());
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) that offers no app update. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.listen(port);
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		return s;
	}

	private void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(API, this::api);
		http.createContext(FILES, this::file);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Down: stops listening, so that calls are refused; up: listens again on the same port. */
	public synchronized void setDown(boolean down) throws IOException {
		if (down) {
			http.stop(0);
		} else {
			listen(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
		}
	}

	/** The value for the app's system property geobell.server. */
	public String getApiUrl() {
		return base + API;
	}

	/** Forgets all users, reminders, addresses and uploads; reloads the data files. */
	public synchronized void reset() {
		files.clear();
		state.reset();
	}

	/** The last verification code "sent" to this number, or null. */
	public static String lastVerificationCode(String tel) {
		synchronized (State.LAST_CODES) {
			return State.LAST_CODES.get(State.national(tel));
		}
	}

	/** Creates a registered user with a verified phone number (country code 86). */
	public synchronized void addUser(int userid, String tel, String nickname) {
		State.User u = state.addUser(userid, nickname);
		u.cc = "86";
		u.tel = State.digits(tel);
		u.verified = true;
	}

	/** A new session key of this user, as a login hands it out. */
	public synchronized String sessionFor(int userid) {
		return state.newSession(userid);
	}

	public synchronized void makeFriends(int userid, int frdid) {
		state.befriend(state.users.get(userid), state.users.get(frdid));
	}

	public synchronized boolean areFriends(int userid, int frdid) {
		return state.users.get(userid).friends.containsKey(frdid);
	}

	/** Binds an SNS account ("sina", "renren", "kaixin") to a user, as bindUserSnsID does. */
	public synchronized void bindSns(int userid, String sns, String snsid, String snsname) {
		state.users.get(userid).sns.put(sns, new String[] { snsid, snsname });
	}

	/** Sets the stock of a gift of data/gifts.json (0 = sold out). */
	public synchronized void setGiftStock(String giftid, int giftnum) {
		state.gifts.get(giftid).addProperty("giftnum", giftnum);
	}

	public synchronized int getGiftStock(String giftid) {
		return state.gifts.get(giftid).get("giftnum").getAsInt();
	}

	/** The feedback received, oldest first: "feedback from <userid> (<contacts or ->): <contents>". */
	public synchronized java.util.List<String> feedback() {
		return new java.util.ArrayList<String>(state.feedback);
	}

	/** A user's profile as stored: nickname, sex, livecity, descp and the URL of the avatar. */
	public synchronized String[] profile(int userid) {
		State.User u = state.users.get(userid);
		return new String[] { u.nickname, u.sex, u.livecity, u.descp, url(u.avatar) };
	}

	/** A stored file (avatar, upload...) by its URL, or null. */
	public synchronized byte[] file(String url) {
		return files.get(url.substring(base.length()));
	}

	/** Offers an update to clients whose ver is older than version (null = none); updateType 1 is forced. */
	public synchronized void setServedVersion(String version, int updateType) {
		state.servedVersion = version;
		state.servedUpdateType = updateType;
	}

	// ---------------------------------------------------------------- HTTP

	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(API.length());
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		try (InputStream in = ex.getRequestBody()) {
			form(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		Map<String, Object> reply;
		try {
			synchronized (this) {
				reply = state.call(name, p);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = State.reply(5000);
		}
		System.out.println("[stubserver] " + name + " userid=" + p.get("userid") + " -> " + reply.get("status"));
		byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "application/json; charset=UTF-8", json, 0, json.length);
	}

	private void file(HttpExchange ex) throws IOException {
		ex.getRequestBody().close();
		String path = ex.getRequestURI().getPath();
		byte[] data;
		synchronized (this) {
			data = files.get(path);
		}
		String type = State.or(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
		// the app update resumes with "Range: bytes=<offset>-"
		String range = ex.getRequestHeaders().getFirst("Range");
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0], 0, 0);
		} else if (range == null || !range.matches("bytes=\\d+-")) {
			send(ex, 200, type, data, 0, data.length);
		} else {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, type, new byte[0], 0, 0);
			} else {
				ex.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				send(ex, 206, type, data, from, data.length - from);
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data, int off, int len)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, len == 0 ? -1 : len);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data, off, len);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- files

	/** Keeps a file and returns its path; State keeps paths, replies carry url(path). */
	synchronized String store(String name, byte[] data) {
		files.put(FILES + name, data);
		return FILES + name;
	}

	/** Absolute URL of a stored path on this server; "" (no file) stays "". */
	String url(String path) {
		return path.isEmpty() ? "" : base + path;
	}

	/** The update package of a served version: placeholder bytes, stable for the run. */
	synchronized String apk(String version) {
		String name = "geobell-" + version + ".apk";
		if (!files.containsKey(FILES + name)) {
			byte[] b = new byte[200 * 1024];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) (i * 31 + i / 251);
			}
			store(name, b);
		}
		return FILES + name;
	}

	/** A small PNG of one solid colour ("#rrggbb"), the placeholder picture for avatars and gifts. */
	static byte[] png(String color) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
