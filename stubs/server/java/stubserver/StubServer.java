// Stand-in for the app's HTTP backend (server-api.md): the JDK's HttpServer on loopback, form-encoded
// calls to /geobellv2/api/<api> answered with JSON by State, and the files it hands out under
// /geobellv2/files/ (avatars, gift pictures, uploaded sounds and pictures, the app update).
// Start: java -cp target/classes:<gson jar> stubserver.StubServer [port] [served app version]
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

	public static final int DEFAULT_PORT = 18085;
	static final String API = "/geobellv2/api/", FILES = "/geobellv2/files/";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> types = new HashMap<String, String>();
	private HttpServer http;
	private ExecutorService executor;
	private String base;
	private final State state;

	private StubServer(String servedVersion) {
		state = new State(this, new File(System.getProperty("stubserver.data", "stubs/server/data")), servedVersion);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
		String version = args.length > 1 ? args[1] : System.getProperty("stubserver.version");
		StubServer s = start(port, version);
		System.out.println("[stubserver] listening on " + s.getApiUrl() + (version == null ? ""
				: " (serving app version " + version + ")"));
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) that offers no app update. */
	public static StubServer start(int port) throws IOException {
		return start(port, null);
	}

	/** Starts a server that offers an update to clients whose ver is older than servedVersion (null = none). */
	public static StubServer start(int port, String servedVersion) throws IOException {
		StubServer s = new StubServer(servedVersion);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		s.http.createContext(API, s::api);
		s.http.createContext(FILES, s::file);
		s.executor = Executors.newCachedThreadPool();
		s.http.setExecutor(s.executor);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The value for the app's system property geobell.server. */
	public String getApiUrl() {
		return base + API;
	}

	/** Forgets all users, sessions, reminders, addresses and uploads; reloads the data files. */
	public synchronized void reset() {
		files.clear();
		types.clear();
		state.reset();
	}

	/** The last verification code "sent" to this number (as typed, or with country code), or null. */
	public static String lastVerificationCode(String tel) {
		synchronized (State.LAST_CODES) {
			return State.LAST_CODES.get(State.national(State.digits(tel)));
		}
	}

	/** Creates a registered user with a verified phone number (country code 86). */
	public synchronized void addUser(int userid, String tel, String nickname) {
		State.User u = state.addUser(userid, nickname);
		u.cc = "86";
		u.tel = State.digits(tel);
		u.national = State.national(u.tel);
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

	public synchronized void setServedVersion(String version) {
		state.servedVersion = version;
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
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8), 0, -1);
	}

	private void file(HttpExchange ex) throws IOException {
		ex.getRequestBody().close();
		byte[] data;
		String type;
		synchronized (this) {
			data = files.get(ex.getRequestURI().getPath());
			type = types.get(ex.getRequestURI().getPath());
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0], 0, 0);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.startsWith("bytes=-")) {
			String[] r = range.substring(6).split("-", 2);
			long from = Long.parseLong(r[0].trim());
			long to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Long.parseLong(r[1].trim()), data.length - 1)
					: data.length - 1;
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, type, new byte[0], 0, 0);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			send(ex, 206, type, data, (int) from, (int) (to - from + 1));
			return;
		}
		send(ex, 200, type, data, 0, data.length);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data, int off, int len)
			throws IOException {
		if (len < 0) {
			len = data.length;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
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
	synchronized String store(String name, byte[] data, String type) {
		files.put(FILES + name, data);
		types.put(FILES + name, type);
		return FILES + name;
	}

	/** Absolute URL of a stored path on this server; "" stays "", foreign URLs pass unchanged. */
	String url(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? State.or(path, "") : base + path;
	}

	/** The update package of a served version: placeholder bytes, stable for the run. */
	synchronized String apk(String version) {
		String name = "geobell-" + version + ".apk";
		if (!files.containsKey(FILES + name)) {
			byte[] b = new byte[200 * 1024];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) (i * 31 + i / 251);
			}
			store(name, b, "application/vnd.android.package-archive");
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
