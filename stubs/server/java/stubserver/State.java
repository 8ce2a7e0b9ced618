// Stand-in for the app's HTTP backend: the in-memory state of one run and the work
// of each API. StubServer does the HTTP side and calls call(api, params) under one lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class State {

	static final int OK = 2000, NO_UPDATE = 2001, FIRST_LOGIN = 3002, OTHER_DEVICE = 3003, GIFT_OUT = 2004;
	static final int WRONG_CODE = 4001, NOT_FOUND = 4004, TAKEN = 4005, NOT_FRIEND = 4006;
	static final int PAGE = 10;

	/** Last verification code per national phone number, kept across resets. */
	static final Map<String, String> LAST_CODES = new HashMap<String, String>();

	static class Link {
		final int sourcefrom;
		final String name;

		Link(int sourcefrom, String name) {
			this.sourcefrom = sourcefrom;
			this.name = name;
		}
	}

	static class User {
		int id;
		String cc = "", tel = "", imei;
		boolean verified;
		String nickname = "", sex = "", livecity = "", descp = "", avatar = "";
		/** sns → {snsid, snsname} */
		Map<String, String[]> sns = new LinkedHashMap<String, String[]>();
		Map<Integer, Link> friends = new LinkedHashMap<Integer, Link>();
		/** how this user found another one (address book / SNS match), for addFriend */
		Map<Integer, Link> seen = new HashMap<Integer, Link>();
		/** the verification code waiting to be typed */
		Pending pending;
		/** favourite addresses: addrid, addrtitle, addrname, lat, lng */
		List<Map<String, Object>> addrs = new ArrayList<Map<String, Object>>();
		/** remids of shared reminders changed for this user since his last sync */
		Set<Integer> queue = new LinkedHashSet<Integer>();
	}

	static class Pending {
		String cc, tel, imei, code;
	}

	static class Rem {
		int remid, premid, sender, recipient, localid, distance, addrflag, flag, remindtype;
		int soundno = -1, mediano = -1, soundpicno = -1;
		float lat, lng;
		String contents = "", address = "", addressname = "", starttime = "", endtime = "", createtime = "";
		String soundfile = "", soundpic = "", arrivedtime = "";
		Set<Integer> hidden = new HashSet<Integer>();
	}

	final StubServer server;
	final File dataDir;
	final Random random = new Random();
	String servedVersion;
	int servedUpdateType;

	int nextUser, nextRem, nextAddr, nextFile;
	Map<Integer, User> users;
	List<Rem> rems;
	Map<String, JsonObject> gifts;
	List<JsonObject> places;
	List<String> feedback;

	State(StubServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
		reset();
	}

	void reset() {
		nextUser = 10001;
		nextRem = 1;
		nextAddr = 1;
		users = new LinkedHashMap<Integer, User>();
		rems = new ArrayList<Rem>();
		feedback = new ArrayList<String>();
		gifts = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : load("gifts.json")) {
			JsonObject g = e.getAsJsonObject();
			String id = g.get("giftid").getAsString();
			g.addProperty("giftpic", server.store("gift-" + id + ".png", StubServer.png(g.get("color").getAsString())));
			gifts.put(id, g);
		}
		places = new ArrayList<JsonObject>();
		for (JsonElement e : load("addresses.json")) {
			places.add(e.getAsJsonObject());
		}
	}

	private JsonArray load(String name) {
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, name).toPath()),
				StandardCharsets.UTF_8)) {
			// JsonParser reads leniently, so the data files may carry // comments
			return JsonParser.parseReader(r).getAsJsonArray();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + new File(dataDir, name) + ": " + e, e);
		}
	}

	// ---------------------------------------------------------------- dispatch

	Map<String, Object> call(String api, Map<String, String> p) {
		switch (api) {
		case "startClient": return startClient(p);
		case "loginByMobile": return loginByMobile(p);
		case "getVerifiCode": return getVerifiCode(p);
		case "verifyUserPIN": return verifyUserPIN(p);
		case "loginBySnsID": return loginBySnsID(p);
		case "editUserInfo": return editUserInfo(p);
		case "bindUserSnsID": return bindUserSnsID(p);
		case "getUserCenterIndex": return getUserCenterIndex(p);
		case "getFrdDetail": return getFrdDetail(p);
		case "feedbackInfo": return feedbackInfo(p);
		case "getFriendList": return getFriendList(p);
		case "searchFriendList": return searchFriendList(p);
		case "addFriend": return addFriend(p);
		case "deleteFriend": return deleteFriend(p);
		case "inviteFrdFromAddrbook": return inviteFrdFromAddrbook(p);
		case "inviteFrdFromSns": return inviteFrdFromSns(p);
		case "getFrdAvatar": return getFrdAvatar(p);
		case "syncReminder": return "0".equals(p.get("flag")) ? syncChanges(p) : syncAll(p);
		case "editReminder": return editReminder(p, false);
		case "replyReminder": return editReminder(p, true);
		case "editReminderStatus": return editReminderStatus(p);
		case "getFavoriteAddrList": return getFavoriteAddrList(p);
		case "deleteFavoriteAddr": return deleteFavoriteAddr(p);
		case "searchAddr": return searchAddr(p);
		case "getGiftList": return getGiftList(p);
		case "getGiftDetail": return getGiftDetail(p);
		default: return reply(NOT_FOUND);
		}
	}

	// ---------------------------------------------------------------- accounts

	Map<String, Object> startClient(Map<String, String> p) {
		Map<String, Object> r = reply(NO_UPDATE);
		r.put("sessionkey", newSession(0));
		if (servedVersion != null && compareVersions(p.get("ver"), servedVersion) < 0) {
			r.put("status", OK);
			r.put("downloadurl", server.url(server.apk(servedVersion)));
			r.put("desc", "Version " + servedVersion + " is available.");
			r.put("updatetype", servedUpdateType);
		}
		return r;
	}

	Map<String, Object> loginByMobile(Map<String, String> p) {
		String cc = or(p.get("countrycode"), "86");
		String tel = digits(p.get("tel"));
		String imei = p.get("imei");
		User u = byPhone(cc, tel);
		int status;
		if (u == null) {
			u = newUser(tel);
			u.cc = cc;
			u.tel = tel;
			status = FIRST_LOGIN;
		} else if (u.verified && imei != null && imei.equals(u.imei)) {
			status = OK;
		} else {
			status = u.verified ? OTHER_DEVICE : FIRST_LOGIN;
		}
		if (status != OK) {
			issueCode(u, cc, tel, imei);
		}
		return login(status, u);
	}

	Map<String, Object> getVerifiCode(Map<String, String> p) {
		String cc = or(p.get("countrycode"), "86");
		String tel = digits(p.get("tel"));
		User u = user(p);
		if (u == null || tel.isEmpty()) {
			return reply(NOT_FOUND);
		}
		issueCode(u, cc, tel, p.get("imei"));
		return reply(OK);
	}

	Map<String, Object> verifyUserPIN(Map<String, String> p) {
		User u = user(p);
		Pending c = u == null ? null : u.pending;
		String typed = new String(base64(p.get("verificode")), StandardCharsets.UTF_8).trim();
		if (c == null || !c.code.equals(typed)) {
			return reply(WRONG_CODE);
		}
		User owner = byPhone(c.cc, c.tel);
		if (owner != null && owner != u && owner.verified) {
			return reply(TAKEN);
		}
		u.pending = null;
		u.verified = true;
		u.cc = c.cc;
		u.tel = c.tel;
		if (c.imei != null) {
			u.imei = c.imei;
		}
		return reply(OK);
	}

	Map<String, Object> loginBySnsID(Map<String, String> p) {
		String sns = or(p.get("sns"), "sina");
		String snsid = p.get("snsid");
		User u = bySns(sns, snsid);
		int status = OK;
		if (u == null) {
			u = newUser(or(p.get("nickname"), snsid));
			u.sns.put(sns, new String[] { snsid, or(p.get("nickname"), "") });
			// the SNS avatar URL is not fetched: the user keeps the picture made for him here
			status = FIRST_LOGIN;
		}
		return login(status, u);
	}

	Map<String, Object> editUserInfo(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		if (p.get("nickname") != null) {
			u.nickname = p.get("nickname");
		}
		if (p.get("livecity") != null) {
			u.livecity = p.get("livecity");
		}
		if (p.get("descp") != null) {
			u.descp = p.get("descp");
		}
		if (p.get("sex") != null) {
			u.sex = p.get("sex");
		}
		if (!empty(p.get("avatarbase64"))) {
			u.avatar = server.store("avatar-" + u.id + "-" + (++nextFile) + ".jpg", base64(p.get("avatarbase64")));
		}
		return reply(OK);
	}

	Map<String, Object> bindUserSnsID(Map<String, String> p) {
		User u = user(p);
		String sns = or(p.get("sns"), "sina");
		if (u == null || empty(p.get("snsid"))) {
			return reply(NOT_FOUND);
		}
		User owner = bySns(sns, p.get("snsid"));
		if (owner != null && owner != u) {
			return reply(TAKEN);
		}
		u.sns.put(sns, new String[] { p.get("snsid"), or(p.get("snsname"), "") });
		return reply(OK);
	}

	Map<String, Object> getUserCenterIndex(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		Map<String, Object> r = reply(OK);
		r.put("total", u.friends.size());
		r.put("items", person(u, u));
		return r;
	}

	Map<String, Object> getFrdDetail(Map<String, String> p) {
		User u = user(p);
		User f = users.get(num(p.get("frdid")));
		if (u == null || f == null) {
			return reply(NOT_FOUND);
		}
		Map<String, Object> r = reply(OK);
		r.put("items", person(u, f));
		return r;
	}

	Map<String, Object> feedbackInfo(Map<String, String> p) {
		String line = "feedback from " + p.get("userid") + " (" + or(p.get("contacts"), "-") + "): "
				+ or(p.get("contents"), "");
		feedback.add(line);
		System.out.println("[stubserver] " + line);
		return reply(OK);
	}

	// ---------------------------------------------------------------- friends

	Map<String, Object> getFriendList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		String filter = or(p.get("nickname"), "");
		List<Object> all = new ArrayList<Object>();
		for (Map.Entry<Integer, Link> e : u.friends.entrySet()) {
			User f = users.get(e.getKey());
			String name = frdname(e.getValue(), f);
			if (f.nickname.contains(filter) || name.contains(filter)) {
				all.add(obj("userid", f.id, "nickname", f.nickname, "frdname", name, "avatar",
						server.url(f.avatar), "sourcefrom", e.getValue().sourcefrom));
			}
		}
		return page(all, p);
	}

	Map<String, Object> searchFriendList(Map<String, String> p) {
		User u = user(p);
		String filter = or(p.get("nickname"), "");
		List<Object> all = new ArrayList<Object>();
		for (User f : users.values()) {
			if (f != u && (f.verified || !f.sns.isEmpty()) && f.nickname.contains(filter)) {
				all.add(obj("userid", f.id, "nickname", f.nickname, "avatar", server.url(f.avatar)));
			}
		}
		return page(all, p);
	}

	Map<String, Object> addFriend(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		for (String id : list(p.get("frdidlist"))) {
			User f = users.get(num(id));
			if (f != null && f != u) {
				befriend(u, f);
			}
		}
		return reply(OK);
	}

	void befriend(User a, User b) {
		Link ab = a.seen.get(b.id), ba = b.seen.get(a.id);
		a.friends.put(b.id, ab != null ? ab : new Link(2, null));
		b.friends.put(a.id, ba != null ? ba : new Link(2, null));
	}

	Map<String, Object> deleteFriend(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		for (String id : list(p.get("frdidlist"))) {
			int fid = num(id);
			u.friends.remove(fid);
			if (users.containsKey(fid)) {
				users.get(fid).friends.remove(u.id);
			}
		}
		return reply(OK);
	}

	Map<String, Object> inviteFrdFromAddrbook(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		boolean all = "1".equals(p.get("flag"));
		List<Object> items = new ArrayList<Object>();
		for (String entry : list(p.get("phonelist"))) {
			int bar = entry.indexOf('|');
			String number = bar < 0 ? entry : entry.substring(0, bar);
			String name = bar < 0 ? "" : entry.substring(bar + 1);
			String n = national(number);
			if (n.isEmpty()) {
				continue;
			}
			User m = null;
			for (User x : users.values()) {
				if (x.verified && (n.equals(national(x.tel)) || n.equals(x.cc + national(x.tel)))) {
					m = x;
				}
			}
			if (m != null || all) {
				items.add(friInfo(u, m, name, number, "", 1));
			}
		}
		return invited(items);
	}

	Map<String, Object> inviteFrdFromSns(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		String sns = or(p.get("sns"), "sina");
		boolean all = "1".equals(p.get("flag"));
		List<Object> items = new ArrayList<Object>();
		for (String entry : list(p.get("snsidlist"))) {
			String[] f = entry.split("\\|", 3);
			String uid = clean(f[0]);
			if (uid.isEmpty()) {
				continue;
			}
			User m = bySns(sns, uid);
			if (m != null || all) {
				items.add(friInfo(u, m, f.length > 1 ? clean(f[1]) : "", uid, f.length > 2 ? clean(f[2]) : "",
						snsCode(sns)));
			}
		}
		return invited(items);
	}

	private Map<String, Object> friInfo(User u, User m, String name, String itemid, String avatar, int sourcefrom) {
		if (m != null && m != u) {
			u.seen.put(m.id, new Link(sourcefrom, name));
		}
		boolean known = m != null && (m == u || u.friends.containsKey(m.id));
		return obj("userid", m == null ? null : String.valueOf(m.id), "nickname", m == null ? "" : m.nickname,
				"itemname", name, "itemid", itemid, "flag", known ? "1" : "0", "avatar",
				m != null ? server.url(m.avatar) : avatar);
	}

	private Map<String, Object> invited(List<Object> items) {
		Map<String, Object> r = reply(OK);
		r.put("total", items.size());
		r.put("items", obj("item", items));
		return r;
	}

	Map<String, Object> getFrdAvatar(Map<String, String> p) {
		List<Object> items = new ArrayList<Object>();
		for (String id : list(p.get("frdidlist"))) {
			User f = users.get(num(id));
			if (f != null) {
				items.add(obj("userid", f.id, "avatar", server.url(f.avatar)));
			}
		}
		Map<String, Object> r = reply(OK);
		r.put("items", obj("item", items));
		return r;
	}

	// ---------------------------------------------------------------- reminders

	Map<String, Object> editReminder(Map<String, String> p, boolean isReply) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		int rid = num(p.get("reminderid"));
		Rem r;
		boolean created = true;
		if (isReply) {
			Rem root = null;
			for (Rem x : rems) {
				if ((x.premid == rid || x.remid == rid) && x.recipient != 0 && (x.sender == u.id || x.recipient == u.id)) {
					root = x;
					break;
				}
			}
			if (root == null) {
				return reply(NOT_FOUND);
			}
			r = new Rem();
			r.premid = root.premid;
			r.sender = u.id;
			r.recipient = root.sender == u.id ? root.recipient : root.sender;
		} else if (rid > 0) {
			r = rem(rid);
			if (r == null || r.sender != u.id) {
				return reply(NOT_FOUND);
			}
			created = false;
		} else {
			r = new Rem();
			r.sender = u.id;
			int frdid = num(p.get("frdid"));
			if (frdid > 0) {
				// friendships are mutual, so this also finds unknown ids
				if (!u.friends.containsKey(frdid)) {
					return reply(NOT_FRIEND);
				}
				r.recipient = frdid;
			}
		}
		if ("1".equals(p.get("remindtype"))) {
			JsonObject g = gifts.get(p.get("mediano"));
			if (g == null) {
				return reply(NOT_FOUND);
			}
			int left = g.get("giftnum").getAsInt();
			if (left <= 0) {
				Map<String, Object> out = reply(GIFT_OUT);
				out.put("msg", g.get("soldout").getAsString());
				return out;
			}
			g.addProperty("giftnum", left - 1);
			r.remindtype = 1;
		}
		// the client sends the whole reminder, also when it modifies one
		r.contents = or(p.get("contents"), "");
		r.address = or(p.get("address"), "");
		r.addressname = or(p.get("addressname"), "");
		r.lat = (float) dbl(p.get("lat"));
		r.lng = (float) dbl(p.get("lng"));
		r.addrflag = num(p.get("addrflag"));
		r.soundno = num(p.get("soundno"), -1);
		r.mediano = num(p.get("mediano"), -1);
		r.soundpicno = num(p.get("soundpicno"), -1);
		r.soundfile = empty(p.get("soundfile")) ? "" : server.store("sound-" + (++nextFile) + ".amr",
				base64(p.get("soundfile")));
		if (empty(p.get("soundpic"))) {
			r.soundpic = "";
		} else {
			byte[] b = base64(p.get("soundpic"));
			boolean png = b.length > 1 && (b[0] & 0xff) == 0x89 && b[1] == 'P';
			r.soundpic = server.store("pic-" + (++nextFile) + (png ? ".png" : ".jpg"), b);
		}
		if (created) {
			r.remid = nextRem++;
			if (r.premid == 0) {
				r.premid = r.remid;
			}
			r.createtime = now();
			r.starttime = r.createtime;
			rems.add(r);
		}
		if (r.recipient != 0) {
			users.get(r.recipient).queue.add(r.remid);
		}
		if (r.addrflag == 1) {
			addFavourite(u, r);
		}
		Map<String, Object> out = reply(OK);
		out.put("reminderid", r.remid);
		return out;
	}

	Map<String, Object> editReminderStatus(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		// the client only deletes (status 2) shared reminders (flag 1)
		for (String id : list(p.get("reminderid"))) {
			Rem r = rem(num(id));
			if (r == null || r.recipient == 0 || (r.sender != u.id && r.recipient != u.id)) {
				continue;
			}
			if (r.premid == r.remid) {
				for (Rem x : rems) {
					if (x.premid == r.premid && x.recipient != 0) {
						x.hidden.add(u.id);
					}
				}
			} else {
				r.hidden.add(u.id);
			}
		}
		return reply(OK);
	}

	/** syncReminder flag=1: one page of everything the user can see. */
	Map<String, Object> syncAll(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		List<Rem> all = new ArrayList<Rem>();
		for (Rem r : rems) {
			if (r.recipient == 0 && r.sender == u.id && (r.flag == 0 || r.flag == 1)) {
				all.add(r);
			}
		}
		for (Rem r : rems) {
			if (r.recipient != 0 && (r.sender == u.id || r.recipient == u.id) && !r.hidden.contains(u.id)) {
				all.add(r);
			}
		}
		int sid = Math.max(1, num(p.get("sid"), 1)), count = num(p.get("count"), PAGE);
		if (sid == 1) {
			u.queue.clear();
		}
		List<Object> local = new ArrayList<Object>(), shared = new ArrayList<Object>();
		for (int i = sid - 1; i < Math.min(all.size(), sid - 1 + count); i++) {
			Rem r = all.get(i);
			(r.recipient == 0 ? local : shared).add(view(u, r));
		}
		Map<String, Object> out = reply(OK);
		out.put("total", all.size());
		out.put("localrems", obj("localrem", local));
		out.put("sharems", obj("sharem", shared));
		return out;
	}

	/** syncReminder flag=0: apply the uploaded changes, return what changed for the user since. */
	Map<String, Object> syncChanges(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		List<Object> ids = new ArrayList<Object>();
		JsonObject info = empty(p.get("syncinfo")) ? new JsonObject() : JsonParser.parseString(p.get("syncinfo"))
				.getAsJsonObject();
		for (JsonElement e : array(info, "remindlist", "remind")) {
			JsonObject m = e.getAsJsonObject();
			int remid = integer(m, "remid", 0);
			Rem r = remid > 0 ? rem(remid) : null;
			if (r == null || r.sender != u.id || r.recipient != 0) {
				if (remid > 0 || integer(m, "flag", 0) == 2) {
					continue;
				}
				r = new Rem();
				r.sender = u.id;
				r.remid = nextRem++;
				r.premid = r.remid;
				r.createtime = now();
				rems.add(r);
			}
			r.localid = integer(m, "localid", r.localid);
			r.flag = integer(m, "flag", r.flag);
			r.contents = string(m, "contents", r.contents);
			r.address = string(m, "address", r.address);
			r.addressname = string(m, "addressname", r.addressname);
			r.starttime = string(m, "starttime", r.starttime);
			r.endtime = string(m, "endtime", r.endtime);
			r.distance = integer(m, "distance", r.distance);
			r.addrflag = integer(m, "addrflag", r.addrflag);
			r.soundno = integer(m, "soundno", r.soundno);
			r.mediano = integer(m, "mediano", r.mediano);
			r.soundpicno = integer(m, "soundpicno", r.soundpicno);
			if (m.has("lat")) {
				r.lat = m.get("lat").getAsFloat();
				r.lng = m.get("lng").getAsFloat();
			}
			ids.add(obj("localid", r.localid, "remid", r.remid));
		}
		for (JsonElement e : array(info, "sharemlist", "sharem")) {
			JsonObject m = e.getAsJsonObject();
			Rem r = rem(integer(m, "remid", 0));
			String at = string(m, "arrivedtime", "");
			if (r != null && r.recipient == u.id && !at.isEmpty()) {
				r.arrivedtime = at;
				users.get(r.sender).queue.add(r.remid);
			}
		}
		// own reminders change only through this client, so there are no localrems to send back
		List<Object> shared = new ArrayList<Object>();
		for (int remid : u.queue) {
			Rem r = rem(remid);
			if (!r.hidden.contains(u.id)) {
				shared.add(view(u, r));
			}
		}
		u.queue.clear();
		Map<String, Object> out = reply(OK);
		out.put("sharems", obj("sharem", shared));
		out.put("remindlist", obj("remind", ids));
		return out;
	}

	private Map<String, Object> view(User u, Rem r) {
		Map<String, Object> m = obj("localid", r.recipient == 0 ? r.localid : 0, "remid", r.remid, "contents",
				r.contents, "address", r.address, "addressname", r.addressname, "lat", r.lat, "lng", r.lng,
				"distance", r.distance, "starttime", r.starttime, "endtime", r.endtime, "createtime", r.createtime,
				"addrflag", r.addrflag, "flag", r.flag, "soundno", r.soundno, "mediano", r.mediano, "soundpicno",
				r.soundpicno, "soundfile", server.url(r.soundfile), "soundpic", server.url(r.soundpic));
		if (r.recipient != 0) {
			boolean sent = r.sender == u.id;
			User other = users.get(sent ? r.recipient : r.sender);
			Link l = u.friends.get(other.id);
			m.put("premid", r.premid);
			m.put("frdid", other.id);
			m.put("frdname", l != null ? frdname(l, other) : other.nickname);
			m.put("sourceflag", r.remindtype == 1 ? (sent ? 3 : 4) : (sent ? 0 : 1));
			m.put("arrivedtime", r.arrivedtime);
			m.put("pic", "");
		}
		return m;
	}

	// ---------------------------------------------------------------- addresses and gifts

	private void addFavourite(User u, Rem r) {
		String lat = String.valueOf(r.lat), lng = String.valueOf(r.lng);
		for (Map<String, Object> a : u.addrs) {
			if (a.get("addrtitle").equals(r.addressname) && a.get("lat").equals(lat) && a.get("lng").equals(lng)) {
				return;
			}
		}
		u.addrs.add(obj("addrid", String.valueOf(nextAddr++), "addrtitle", r.addressname, "addrname", r.address, "lat",
				lat, "lng", lng));
	}

	Map<String, Object> getFavoriteAddrList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		return page(new ArrayList<Object>(u.addrs), p);
	}

	Map<String, Object> deleteFavoriteAddr(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(NOT_FOUND);
		}
		List<String> ids = list(p.get("addridlist"));
		u.addrs.removeIf(a -> ids.contains(a.get("addrid")));
		return reply(OK);
	}

	Map<String, Object> searchAddr(Map<String, String> p) {
		String text = or(p.get("address"), "").trim();
		JsonObject found = null;
		if (text.isEmpty() && !empty(p.get("lat"))) {
			double lat = dbl(p.get("lat")), lng = dbl(p.get("lng")), best = 3000;
			for (JsonObject pl : places) {
				double d = metres(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble());
				if (d <= best) {
					best = d;
					found = pl;
				}
			}
		} else if (!text.isEmpty()) {
			String city = or(p.get("cityid"), "");
			for (JsonObject pl : places) {
				String name = pl.get("name").getAsString(), addr = pl.get("addr").getAsString();
				if ((city.isEmpty() || city.equals(pl.get("cityid").getAsString()))
						&& (name.contains(text) || addr.contains(text) || text.contains(name))) {
					found = pl;
					break;
				}
			}
		}
		if (found == null) {
			return reply(NOT_FOUND);
		}
		Map<String, Object> r = reply(OK);
		r.put("items", obj("lat", found.get("lat").getAsString(), "lng", found.get("lng").getAsString(), "addr",
				found.get("addr").getAsString()));
		return r;
	}

	Map<String, Object> getGiftList(Map<String, String> p) {
		List<Object> items = new ArrayList<Object>();
		for (JsonObject g : gifts.values()) {
			items.add(obj("giftid", g.get("giftid").getAsString(), "giftname", g.get("giftname").getAsString(),
					"giftpic", server.url(g.get("giftpic").getAsString())));
		}
		Map<String, Object> r = reply(OK);
		r.put("items", obj("item", items));
		return r;
	}

	Map<String, Object> getGiftDetail(Map<String, String> p) {
		JsonObject g = gifts.get(p.get("giftid"));
		if (g == null) {
			return reply(NOT_FOUND);
		}
		Map<String, Object> items = new LinkedHashMap<String, Object>();
		items.put("giftnum", g.get("giftnum").getAsInt());
		for (String k : new String[] { "price", "begintime", "endtime", "eventdesp", "merchantdesp",
				"giftrule" }) {
			items.put(k, g.get(k).getAsString());
		}
		items.put("giftpic", server.url(g.get("giftpic").getAsString()));
		items.put("geolist", obj("geo", g.get("geolist")));
		Map<String, Object> r = reply(OK);
		r.put("items", items);
		return r;
	}

	// ---------------------------------------------------------------- helpers

	User newUser(String nickname) {
		while (users.containsKey(nextUser)) {
			nextUser++;
		}
		return addUser(nextUser++, nickname);
	}

	User addUser(int id, String nickname) {
		User u = new User();
		u.id = id;
		u.nickname = nickname;
		u.avatar = server.store("avatar-" + id + "-0.png", StubServer.png(String.format("#%06x",
				(id * 2654435761L) & 0x7f7f7f)));
		users.put(id, u);
		return u;
	}

	private Map<String, Object> login(int status, User u) {
		Map<String, Object> r = reply(status);
		r.put("userid", String.valueOf(u.id));
		r.put("nickname", u.nickname);
		r.put("sessionkey", newSession(u.id));
		return r;
	}

	private void issueCode(User u, String cc, String tel, String imei) {
		Pending c = new Pending();
		c.cc = cc;
		c.tel = tel;
		c.imei = imei;
		c.code = String.format("%06d", random.nextInt(1000000));
		u.pending = c;
		synchronized (LAST_CODES) {
			LAST_CODES.put(national(tel), c.code);
		}
		// No SMS goes out from this stub: the code shows up only on standard output and in
		// LAST_CODES.
		System.out.println("[stubserver] SMS to +" + cc + " " + tel + ": your verification code is " + c.code);
	}

	/** Session keys are handed out but never checked: every call names its user. */
	String newSession(int userid) {
		return userid + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	User user(Map<String, String> p) {
		return users.get(num(p.get("userid")));
	}

	private User byPhone(String cc, String tel) {
		String national = national(tel);
		User found = null;
		for (User u : users.values()) {
			if (!national.isEmpty() && national.equals(national(u.tel)) && cc.equals(u.cc) && (found == null || u.verified)) {
				found = u;
			}
		}
		return found;
	}

	private User bySns(String sns, String snsid) {
		for (User u : users.values()) {
			String[] b = u.sns.get(sns);
			if (b != null && b[0].equals(snsid)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, Object> person(User viewer, User u) {
		Map.Entry<String, String[]> sns = u.sns.isEmpty() ? null : u.sns.entrySet().iterator().next();
		Link seen = viewer.seen.get(u.id);
		return obj("userid", u.id, "nickname", u.nickname, "avatar", server.url(u.avatar), "sex", u.sex, "livecity",
				u.livecity, "descp", u.descp, "mobilephone", u.verified ? u.tel : "", "snsid",
				sns == null ? "" : sns.getValue()[0], "snsname", sns == null ? "" : sns.getValue()[1], "frdname",
				sns == null ? "" : sns.getValue()[1], "contactsname", seen != null && seen.sourcefrom == 1 ? seen.name
						: "", "flag", viewer == u || viewer.friends.containsKey(u.id) ? 1 : 0, "sourcefrom",
				sns == null ? 0 : snsCode(sns.getKey()));
	}

	private static String frdname(Link l, User f) {
		return l.sourcefrom == 2 || empty(l.name) ? f.nickname : l.name;
	}

	private Rem rem(int remid) {
		for (Rem r : rems) {
			if (r.remid == remid) {
				return r;
			}
		}
		return null;
	}

	private Map<String, Object> page(List<Object> all, Map<String, String> p) {
		int sid = Math.max(1, num(p.get("sid"), 1)), count = num(p.get("count"), PAGE);
		Map<String, Object> r = reply(OK);
		r.put("total", all.size());
		r.put("items", obj("item", all.subList(Math.min(sid - 1, all.size()), Math.min(sid - 1 + count, all.size()))));
		return r;
	}

	static int snsCode(String sns) {
		return "renren".equals(sns) ? 3 : "kaixin".equals(sns) ? 4 : 0;
	}

	static Map<String, Object> reply(int status) {
		return obj("status", status);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String or(String s, String dflt) {
		return empty(s) ? dflt : s;
	}

	static String clean(String s) {
		return s == null || "null".equals(s) ? "" : s.trim();
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	/** A number without separators, international prefix and leading zeros. */
	static String national(String tel) {
		return digits(tel).replaceFirst("^0+", "");
	}

	static List<String> list(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String x : s.split(",")) {
				if (!x.trim().isEmpty()) {
					out.add(x.trim());
				}
			}
		}
		return out;
	}

	static int num(String s) {
		return num(s, 0);
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static byte[] base64(String s) {
		if (s == null) {
			return new byte[0];
		}
		String t = s.replaceAll("\\s", "").replace('-', '+').replace('_', '/').replace("=", "");
		while (t.length() % 4 != 0) {
			t += "=";
		}
		try {
			return Base64.getDecoder().decode(t);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	static Iterable<JsonElement> array(JsonObject o, String outer, String inner) {
		JsonElement e = o.get(outer);
		if (e != null && e.isJsonObject() && e.getAsJsonObject().get(inner) instanceof JsonArray) {
			return e.getAsJsonObject().getAsJsonArray(inner);
		}
		return new JsonArray();
	}

	static int integer(JsonObject o, String k, int dflt) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : dflt;
	}

	static String string(JsonObject o, String k, String dflt) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : dflt;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Compares dotted version strings part by part ("1.10" > "1.9"); an absent version is the oldest. */
	static int compareVersions(String a, String b) {
		String[] x = or(a, "0").split("[^0-9]+"), y = or(b, "0").split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
