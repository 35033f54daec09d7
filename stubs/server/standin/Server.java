// Stands in for the app's HTTP servers (account, child, command, diary, me-tab, messages, feedback,
// upload tokens) and for the Qiniu upload host: a small working server on 127.0.0.1 that keeps its
// state, starting from data.json beside this file, and computes each answer from it and the request.
package standin;

import com.brirevan.md5jni.MD5Jni;
import com.brirevan.okiicould.common.constants.Appconstants;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Server {

	public static final String DATA_FILE = "stubs/server/standin/data.json";
	private static final String OK = "000001";
	private static final String TICKET_EXPIRED = "000007";
	private static final List<String> TICKET_PATHS = java.util.Arrays.asList("/api/usercenter/ticket/login",
			"/api/usercenter/ticket/phone/logout", "/app/modifyPassword", "/api/qzy/ticket/message/getlist/",
			"/api/qzy/ticket/message/deleteQzyMessage", "/api/qzy/ticket/message/getQzyMessage",
			"/api/qzy/ticket/pushQzyActionToPad", "/api/qzyAction/ticket/syncChildQzyActionList",
			"/api/qzy/other/reportForLike", "/api/usercenter/ticket/phone/updatechild",
			"/api/qzyDiary/ticket/getDiarySubjectDetailData", "/api/qzyDiary/ticket/getCurrentMonthRankingDetails",
			"/api/qzy/ticket/diary/getmoduletime", "/api/qzy/ticket/diary/getlist/");
	private static final String[] SIGN_HOSTS = {"http://pad.service.example", "http://sso.service.example",
			"https://sso.service.example"};

	static class Action {
		int actionID;
		String newState;
		String actionWord;
		String actionPicUrl;
		String actionTitle;
		String usable;
		int udpKey;
	}

	static class Usage {
		String id;
		int daysAgo;
		String enter;
		String entertime;
		int useTime;
		String appname;
		String packagename;
		String modulename;
		String studysystem;
		String apkIcon;
		String extend;
	}

	static class Child {
		String childId;
		String nickname;
		String facePath;
		String birthday;
		int sex;
		String gradeTypeId;
		int tcb;
		String fondFlag;
		List<Action> qzyActionList = new ArrayList<Action>();
		List<Usage> usage = new ArrayList<Usage>();
	}

	static class Message {
		String id;
		String title;
		String content;
		String datetime;
	}

	static class Account {
		String account;
		String password;
		String accountId;
		Map<String, String> bindMachine;
		List<Child> children = new ArrayList<Child>();
		List<Message> messages = new ArrayList<Message>();
	}

	static class Entry {
		String userType;
		String content;
		String postTime;
		String nickName;
		String userFacePath;
		String attachUrl;
	}

	static class Topic {
		String sugID;
		String accountID;
		String clientId;
		String clientType;
		String appPakage;
		String relation;
		String sugContent;
		String sugPostTime;
		String sugState;
		String attachUrl;
		List<Entry> dialog = new ArrayList<Entry>();
	}

	static class Data {
		List<Account> accounts = new ArrayList<Account>();
		List<JsonObject> team = new ArrayList<JsonObject>();
		List<JsonObject> announcements = new ArrayList<JsonObject>();
		List<JsonObject> entrances = new ArrayList<JsonObject>();
		JsonObject upgrade;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Data data;
	private final Map<String, Account> tickets = new HashMap<String, Account>();
	private final Map<String, String[]> randCodes = new HashMap<String, String[]>(); // key -> account, code, codeType
	private final Map<String, String> lastRandCode = new HashMap<String, String>();
	private final Map<String, String> uploadTokens = new HashMap<String, String>(); // token -> key
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<Topic> topics = new ArrayList<Topic>();
	private final List<byte[]> behaviorZips = new ArrayList<byte[]>();
	private long searchDictTime; // updateTime of the search dictionary offered; 0 = none
	private Tablet tablet;
	private HttpServer http;
	private int serial = 1000;

	public Server() throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8");
		try {
			data = gson.fromJson(in, Data.class);
		} finally {
			in.close();
		}
		for (Account a : data.accounts) {
			for (Child c : a.children) {
				for (Usage u : c.usage) {
					u.id = next();
					u.entertime = day(-u.daysAgo) + " " + u.enter;
				}
			}
		}
	}

	public synchronized String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Not under the lock while stopping: stop waits for a request that may be waiting for the lock in handle. */
	public void stop() {
		HttpServer h;
		synchronized (this) {
			h = http;
			http = null;
		}
		if (h != null) {
			h.stop(0);
		}
	}

	/** The child's tablet that pushQzyActionToPad reaches and the heartbeat asks. */
	public synchronized void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	/** The newState the server keeps for the child's action ("1" = not seen yet), or null. */
	public synchronized String newState(String childId, String actionWord) {
		for (Account a : data.accounts) {
			Child c = child(a, childId);
			for (Action act : c == null ? new ArrayList<Action>() : c.qzyActionList) {
				if (act.actionWord.equals(actionWord)) {
					return act.newState;
				}
			}
		}
		return null;
	}

	/** The last rand code sent to the account, as the SMS would bring it; null if none. */
	public synchronized String readRandCode(String account) {
		return lastRandCode.get(account);
	}

	/** Every ticket issued to the account is expired: its calls answer "000007". */
	public synchronized void expireTicket(String account) {
		tickets.values().removeIf(a -> a.account.equals(account));
	}

	/** The account's password as the server holds it (after a reset or change), or null. */
	public synchronized String password(String account) {
		Account a = account(account);
		return a == null ? null : a.password;
	}

	/** The account's first child as the server holds it (nickname, sex, birthday, facePath, ...). */
	public synchronized JsonObject child(String account) {
		return gson.toJsonTree(account(account).children.get(0)).getAsJsonObject();
	}

	/** The first child's nickname changed elsewhere (another phone, the tablet). */
	public synchronized void setNickname(String account, String nickname) {
		account(account).children.get(0).nickname = nickname;
	}

	/** Whether the ticket is still good (not logged out, not expired). */
	public synchronized boolean ticketValid(String ticket) {
		return tickets.containsKey(ticket);
	}

	/** The system version the account's tablet reports (login's bindMachine, getPadSystemVersion). */
	public synchronized void setSysver(String account, String sysver) {
		account(account).bindMachine.put("sysver", sysver);
	}

	/** A new message for the account, as the message service would store it; returns its id. */
	public synchronized String addMessage(String account, String title, String content) {
		Message m = new Message();
		m.id = next();
		m.title = title;
		m.content = content;
		m.datetime = now();
		account(account).messages.add(m);
		return m.id;
	}

	/** A customer-service reply in a feedback thread. */
	public synchronized void replyFeedback(String sugID, String content) {
		Topic t = topic(sugID);
		Entry e = new Entry();
		e.userType = "1";
		e.content = content;
		e.postTime = now();
		e.nickName = "客服";
		for (JsonObject c : data.entrances) {
			if (c.get("clientId").getAsString().equals(t.clientId)) {
				e.nickName = c.get("leader").getAsString();
				e.userFacePath = c.get("leaderFace").getAsString();
			}
		}
		t.dialog.add(e);
		t.sugState = "2";
	}

	/** The sugIDs of the feedback threads the account has opened, oldest first. */
	public synchronized List<String> feedbackThreads(String accountId) {
		List<String> ids = new ArrayList<String>();
		for (Topic t : topics) {
			if (Objects.equals(t.accountID, accountId)) {
				ids.add(t.sugID);
			}
		}
		return ids;
	}

	/** A new app version that getupgradeapk offers (none at start), its APK served at the apkUrl given. */
	public synchronized void setUpgrade(int apkVersionCode, String apkVersion, byte[] apk) {
		JsonObject u = new JsonObject();
		u.addProperty("apkVersionCode", apkVersionCode);
		u.addProperty("apkVersion", apkVersion);
		u.addProperty("apkPackageName", "com.brirevan.okiicould");
		u.addProperty("upgradeInformation", "版本 " + apkVersion);
		u.addProperty("key", "apk/okiicould-" + apkVersionCode + ".apk");
		data.upgrade = u;
		files.put(u.get("key").getAsString(), apk);
	}

	/** An uploaded file by its key, or null. */
	public synchronized byte[] file(String key) {
		return files.get(key);
	}

	/** The record zips posted to /Behavior/Receiver/receiveFileData, oldest first. */
	public synchronized List<byte[]> behaviorZips() {
		return new ArrayList<byte[]>(behaviorZips);
	}

	/** A new search dictionary (SearchDict.txt: one JSON entry a line, zipped) offered to devices older than updateTime. */
	public synchronized void setSearchDict(long updateTime, String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("SearchDict.txt"));
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		files.put("searchDict/SearchDict.zip", out.toByteArray());
		searchDictTime = updateTime;
	}

	/** The account's child now has this id, as after the tablet is bound to another child. */
	public synchronized void setChildId(String account, String childId) {
		account(account).children.get(0).childId = childId;
	}

	/** The last like answer ("Y"/"N") reported for the child, or null. */
	public synchronized String fondFlag(String account) {
		return account(account).children.get(0).fondFlag;
	}

	// ---------------------------------------------------------------- routing

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if ("GET".equals(ex.getRequestMethod())) {
			if (path.equals("/web/qzyMsg/show")) {
				send(ex, 200, "text/html;charset=UTF-8", messagePage(query(ex).get("id")).getBytes("UTF-8"));
				return;
			}
			byte[] f = files.get(path.substring(1));
			if (f == null) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(ex, 200, "application/octet-stream", f);
			}
			return;
		}
		if (path.equals("/Behavior/Receiver/receiveFileData")) {
			receiveFileData(ex, type, body);
			return;
		}
		if (type != null && type.startsWith("multipart/form-data")) {
			upload(ex, type, body);
			return;
		}
		Map<String, String> p = query(ex);
		p.putAll(form(new String(body, "UTF-8")));
		Object answer;
		if (!signOk(path, p)) {
			answer = answer("000004", "签名错误");
		} else {
			answer = route(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
		}
		if (answer == null) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes("UTF-8"));
		}
	}

	private Object route(String path, Map<String, String> p, String base) {
		String[] page = null;
		for (String prefix : new String[]{"/api/qzy/ticket/diary/getlist/", "/api/feedback/getMyFeedBackInfoList/",
				"/api/feedback/getMyFeedbackDialogListV2/", "/api/qzy/ticket/message/getlist/",
				"/api/usercenter/getPadSystemVersion/"}) {
			if (path.startsWith(prefix)) {
				page = path.substring(prefix.length()).split("/");
				path = prefix;
			}
		}
		switch (path) {
			case "/api/usercenter/mobile/login": return login(p);
			case "/app/checkAccount": return checkAccount(p);
			case "/app/sendRandCode": return sendRandCode(p);
			case "/app/checkRandCode": return checkRandCode(p);
			case "/app/resetPassword": return resetPassword(p);
			case "/api/usercenter/mobile/regist": return regist(p);
			case "/api/qzy/getChildQzyStatusNew": return status(p);
			case "/api/Announcement/getAnnouncement": return dataString(gson.toJsonTree(data.announcements));
			case "/api/feedback/getClientEntrance": {
				JsonObject urls = new JsonObject();
				urls.add("urlList", gson.toJsonTree(data.entrances));
				return dataString(urls);
			}
			case "/api/qzyTeam/getQzyTeamList": {
				JsonObject a = ok();
				a.addProperty("count", data.team.size());
				a.add("qzyTeamList", gson.toJsonTree(data.team));
				return a;
			}
			case "/api/otherapk/getupgradeapk": return upgrade(p, base);
			case "/h10/searchDict/getZipUrl": return searchDict(p, base);
			case "/api/attach/getFeedbackToken": return feedbackToken(p, base);
			case "/api/attach/getWCSToken": return faceToken(p, base);
			case "/api/feedback/postParentFeedback": return postFeedback(p);
			case "/api/feedback/addFeedbackDialog": return addDialog(p);
			case "/api/feedback/getMyFeedBackInfoList/": return feedbackList(p, page);
			case "/api/feedback/getMyFeedbackDialogListV2/": return dialogList(p, page);
			case "/api/usercenter/getPadSystemVersion/": {
				Account a = accountById(page[0]);
				JsonObject r = ok();
				r.addProperty("data", a == null || a.bindMachine == null ? "0" : "V" + a.bindMachine.get("sysver"));
				return r;
			}
			default:
		}
		if (!TICKET_PATHS.contains(path)) {
			return null;
		}
		Account a = tickets.get(p.get("ticket"));
		if (a == null) {
			return answer(TICKET_EXPIRED, "登录已失效，请重新登录");
		}
		Child c = child(a, p.get("childId"));
		switch (path) {
			case "/api/usercenter/ticket/login": {
				JsonObject r = loginAnswer(a, null);
				r.addProperty("accountId", a.accountId);
				return r;
			}
			case "/api/usercenter/ticket/phone/logout":
				tickets.remove(p.get("ticket"));
				return ok();
			case "/app/modifyPassword": return modifyPassword(a, p);
			case "/api/qzy/ticket/message/getlist/": return messageList(a, p, page);
			case "/api/qzy/ticket/message/deleteQzyMessage": {
				List<String> ids = java.util.Arrays.asList(p.get("idsList").split(","));
				a.messages.removeIf(m -> ids.contains(m.id));
				return answer("000005", "删除成功");
			}
			case "/api/qzy/ticket/message/getQzyMessage":
				for (Message m : a.messages) {
					if (m.id.equals(p.get("id"))) {
						return m;
					}
				}
				return answer("000002", "消息不存在");
			default:
		}
		if (c == null) {
			return answer("000002", "孩子不存在");
		}
		switch (path) {
			case "/api/qzy/ticket/pushQzyActionToPad": return push(c, p);
			case "/api/qzyAction/ticket/syncChildQzyActionList":
				for (JsonElement e : new JsonParser().parse(p.get("qzyActionVoList")).getAsJsonArray()) {
					for (Action act : c.qzyActionList) {
						if (act.actionID == e.getAsJsonObject().get("a").getAsInt()) {
							act.newState = e.getAsJsonObject().get("n").getAsString();
						}
					}
				}
				return ok();
			case "/api/qzy/other/reportForLike":
				c.fondFlag = p.get("fondFlag");
				return ok();
			case "/api/usercenter/ticket/phone/updatechild":
				c.nickname = p.get("nickname");
				c.sex = Integer.parseInt(p.get("sex"));
				c.birthday = p.get("birthday");
				c.facePath = p.get("facePath");
				c.gradeTypeId = p.get("gradeTypeId");
				return ok();
			case "/api/qzyDiary/ticket/getDiarySubjectDetailData": return sevenDays(c);
			case "/api/qzyDiary/ticket/getCurrentMonthRankingDetails": return monthRank(c);
			case "/api/qzy/ticket/diary/getmoduletime": return moduleTime(c, p.get("gradeTypeId"));
			case "/api/qzy/ticket/diary/getlist/": return diaryList(c, p, page);
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	private Object login(Map<String, String> p) {
		Account a = account(p.get("userName"));
		if (a == null) {
			return answer("010203", "账号不存在");
		}
		if (!a.password.equals(p.get("password"))) {
			return answer("010402", "账号或密码错误");
		}
		JsonObject ticket = new JsonObject();
		ticket.addProperty("accountId", a.accountId);
		ticket.addProperty("token", next());
		String t = ticket.toString();
		tickets.put(t, a);
		return loginAnswer(a, t);
	}

	private JsonObject loginAnswer(Account a, String ticket) {
		JsonObject r = ok();
		if (ticket != null) {
			r.addProperty("ticket", ticket);
		}
		JsonArray children = new JsonArray();
		for (Child c : a.children) {
			JsonObject o = new JsonObject();
			o.addProperty("childId", c.childId);
			o.addProperty("nickname", c.nickname);
			o.addProperty("facePath", c.facePath);
			o.addProperty("birthday", c.birthday);
			o.addProperty("sex", c.sex);
			o.addProperty("gradeTypeId", c.gradeTypeId);
			o.addProperty("tcb", c.tcb);
			o.add("qzyActionList", gson.toJsonTree(c.qzyActionList));
			children.add(o);
		}
		r.add("childList", children);
		if (a.bindMachine != null) {
			r.add("bindMachine", gson.toJsonTree(a.bindMachine));
		}
		return r;
	}

	private Object checkAccount(Map<String, String> p) {
		String bad = badAccount(p.get("accountName"));
		if (bad != null) {
			return answer(bad, "账号无效");
		}
		return account(p.get("accountName")) != null ? answer("010202", "账号已存在") : answer(OK, "账号可用");
	}

	private Object sendRandCode(Map<String, String> p) {
		String name = p.get("userName");
		String bad = badAccount(name);
		if (bad != null) {
			return answer(bad, "账号无效");
		}
		boolean register = "0".equals(p.get("codeType"));
		if (register && account(name) != null) {
			return answer("010202", "账号已存在");
		}
		if (!register && account(name) == null) {
			return answer("010203", "账号不存在");
		}
		String key = "rk" + next();
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		randCodes.put(key, new String[]{name, code, p.get("codeType")});
		lastRandCode.put(name, code);
		JsonObject r = ok();
		r.addProperty("data", key);
		return r;
	}

	private Object checkRandCode(Map<String, String> p) {
		String[] rc = randCodes.get(p.get("randcodeKey"));
		return rc != null && rc[1].equals(p.get("randcode")) ? ok() : answer("010101", "验证码错误");
	}

	private Object resetPassword(Map<String, String> p) {
		Account a = account(p.get("userName"));
		if (a == null) {
			return answer("010203", "账号不存在");
		}
		String[] rc = randCodes.get(p.get("randcodeKey"));
		if (rc == null || !rc[0].equals(a.account) || !rc[1].equals(p.get("randcode"))) {
			return answer("010304", "验证码无效");
		}
		if (badPassword(p.get("password"))) {
			return answer("010302", "密码不符合规范");
		}
		a.password = p.get("password");
		randCodes.remove(p.get("randcodeKey"));
		return ok();
	}

	private Object regist(Map<String, String> p) {
		String name = p.get("userName");
		String bad = badAccount(name);
		if (bad != null) {
			return answer(bad, "账号无效");
		}
		if (account(name) != null) {
			return answer("010202", "账号已存在");
		}
		if (p.get("password") == null || p.get("password").isEmpty()) {
			return answer("010301", "密码为空");
		}
		if (badPassword(p.get("password"))) {
			return answer("010302", "密码不符合规范");
		}
		String[] rc = randCodes.get(p.get("randcodeKey"));
		if (rc == null || !rc[0].equals(name) || !rc[1].equals(p.get("randcode"))) {
			return answer("010101", "验证码错误");
		}
		randCodes.remove(p.get("randcodeKey"));
		Account a = new Account();
		a.account = name;
		a.password = p.get("password");
		a.accountId = next();
		Child c = new Child();
		c.childId = p.get("childId");
		c.nickname = p.get("nickname");
		c.facePath = p.get("facePath");
		c.birthday = p.get("birthday");
		c.sex = Integer.parseInt(p.get("sex"));
		c.gradeTypeId = p.get("gradeTypeId");
		c.tcb = Integer.parseInt(p.get("tcb"));
		for (Action t : data.accounts.get(0).children.get(0).qzyActionList) {
			Action act = gson.fromJson(gson.toJson(t), Action.class);
			act.newState = "1";
			c.qzyActionList.add(act);
		}
		Usage u = new Usage();
		u.id = next();
		u.entertime = now();
		u.appname = "账号注册";
		u.packagename = "com.brirevan.register";
		u.modulename = "";
		u.studysystem = "";
		u.apkIcon = "";
		u.extend = "宝贝的账号注册成功";
		c.usage.add(u);
		a.children.add(c);
		data.accounts.add(a);
		return login(p);
	}

	private Object modifyPassword(Account a, Map<String, String> p) {
		if (!a.accountId.equals(p.get("accountId")) || !a.password.equals(p.get("oldPassword"))) {
			return answer("010402", "原密码错误");
		}
		if (badPassword(p.get("newPassword"))) {
			return answer("010302", "密码不符合规范");
		}
		a.password = p.get("newPassword");
		return ok();
	}

	private static String badAccount(String name) {
		if (name == null || name.isEmpty()) {
			return "010201";
		}
		return CommonUtils.isAccount(name) ? null : "010204"; // a phone number or an e-mail, as the app takes
	}

	private static boolean badPassword(String password) {
		return password == null || !password.matches("\\S{6,16}");
	}

	// ---------------------------------------------------------------- the child's tablet

	private Object status(Map<String, String> p) {
		String childId = p.get("childId");
		Account owner = null;
		Child c = null;
		for (Account a : data.accounts) {
			if (child(a, childId) != null) {
				owner = a;
				c = child(a, childId);
			}
		}
		if (c == null) {
			return answer("000002", "孩子不存在");
		}
		JsonObject s = new JsonObject();
		boolean here = tablet != null && tablet.childId.equals(childId);
		s.addProperty("onlineStatus", here && tablet.isOnline() ? "on" : "off");
		s.addProperty("actionStatus", here ? actionWord(c, tablet.action()) : "cancel");
		s.addProperty("actionLeftTime", here ? tablet.timeLeft() : 0);
		s.addProperty("executeTime", here ? tablet.executeTime() : 0);
		s.addProperty("commandOrder", here ? tablet.commandOrder() : 0);
		boolean old = owner.bindMachine != null && Float.parseFloat(owner.bindMachine.get("sysver")) < 2.0f;
		s.addProperty("commandStatus", old ? "old" : "new");
		s.addProperty("timestamp", System.currentTimeMillis());
		JsonObject r = ok();
		r.addProperty("data", s.toString());
		return r;
	}

	private static String actionWord(Child c, int udpKey) {
		for (Action a : c.qzyActionList) {
			if (a.udpKey == udpKey) {
				return a.actionWord;
			}
		}
		return "cancel";
	}

	private Object push(Child c, Map<String, String> p) {
		if (tablet == null || !tablet.childId.equals(c.childId) || !tablet.isOnline()) {
			return answer("010402", "平板不在线");
		}
		int order = Integer.parseInt(p.get("commandOrder"));
		if ("cancel".equals(p.get("extend"))) {
			tablet.command(0, 0, order);
			return ok();
		}
		for (Action a : c.qzyActionList) {
			if (a.actionWord.equals(p.get("action"))) {
				tablet.command(a.udpKey, Long.parseLong(p.get("executeTime")), order);
				return ok();
			}
		}
		return answer("000002", "没有这个约定");
	}

	// ---------------------------------------------------------------- diary

	/** The child's tablet reports a use of an app: entertime "yyyy-MM-dd HH:mm:ss", useTime in seconds. */
	public synchronized void addUsage(String childId, String entertime, int useTime, String appname, String modulename,
			String studysystem) {
		Usage u = new Usage();
		u.id = next();
		u.entertime = entertime;
		u.useTime = useTime;
		u.appname = appname;
		u.packagename = "com.brirevan.study";
		u.modulename = modulename;
		u.studysystem = studysystem;
		u.apkIcon = "";
		u.extend = "在" + appname + "学习了" + useTime / 60 + "分钟";
		for (Account a : data.accounts) {
			if (child(a, childId) != null) {
				child(a, childId).usage.add(u);
			}
		}
	}

	private Object sevenDays(Child c) {
		JsonArray days = new JsonArray();
		for (int i = -6; i <= 0; i++) {
			String date = day(i);
			JsonObject d = new JsonObject();
			d.addProperty("date", date);
			for (String stage : new String[]{"primarySchool", "kindergarten", "preschool"}) {
				Map<String, Integer> byModule = new LinkedHashMap<String, Integer>();
				for (Usage u : c.usage) {
					if (u.entertime.startsWith(date) && stage.equals(u.studysystem)) {
						Integer t = byModule.get(u.modulename);
						byModule.put(u.modulename, (t == null ? 0 : t) + u.useTime);
					}
				}
				if (!byModule.isEmpty()) { // a stage used that day lists all its modules, 0 for the unused ones
					Map<String, Integer> all = new LinkedHashMap<String, Integer>();
					for (String module : "kindergarten".equals(stage) ? Appconstants.RUYUAN_C
							: "preschool".equals(stage) ? Appconstants.XUEQIAN_C : Appconstants.XIAOXUE_C) {
						all.put(module, 0);
					}
					all.putAll(byModule);
					byModule = all;
				}
				d.add(stage, moduleTimes(byModule, "moduleName", "useTime"));
			}
			days.add(d);
		}
		JsonObject r = ok();
		r.add("data", days);
		return r;
	}

	private Object monthRank(Child c) {
		JsonArray rank = new JsonArray();
		String today = day(0);
		for (String date = today.substring(0, 8) + "01"; date.compareTo(today) <= 0; date = nextDay(date)) {
			int mine = dayTime(c, date);
			if (mine == 0) {
				continue;
			}
			int place = 1;
			int count = 0;
			for (Account a : data.accounts) {
				for (Child other : a.children) {
					int t = dayTime(other, date);
					count += t > 0 ? 1 : 0;
					place += t > mine ? 1 : 0;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("enterTimeStr", date);
			o.addProperty("rank", place);
			o.addProperty("useTime", mine);
			o.addProperty("rankHeadCount", count);
			rank.add(o);
		}
		JsonObject r = ok();
		r.add("rank", rank);
		return r;
	}

	private static int dayTime(Child c, String date) {
		int total = 0;
		for (Usage u : c.usage) {
			if (u.entertime.startsWith(date)) {
				total += u.useTime;
			}
		}
		return total;
	}

	private Object moduleTime(Child c, String gradeTypeId) {
		String stage = "1".equals(gradeTypeId) ? "kindergarten" : "3".equals(gradeTypeId) ? "primarySchool" : "preschool";
		Map<String, Integer> byModule = new LinkedHashMap<String, Integer>();
		for (Usage u : c.usage) {
			if (stage.equals(u.studysystem)) {
				Integer t = byModule.get(u.modulename);
				byModule.put(u.modulename, (t == null ? 0 : t) + u.useTime);
			}
		}
		JsonObject r = ok();
		r.add("dataList", moduleTimes(byModule, "modulename", "usetime"));
		return r;
	}

	private static JsonArray moduleTimes(Map<String, Integer> byModule, String nameField, String timeField) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> e : byModule.entrySet()) {
			JsonObject m = new JsonObject();
			m.addProperty(nameField, e.getKey());
			m.addProperty(timeField, e.getValue());
			list.add(m);
		}
		return list;
	}

	private Object diaryList(Child c, Map<String, String> p, String[] page) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Usage u : c.usage) {
			JsonObject o = new JsonObject();
			o.addProperty("id", u.id);
			o.addProperty("appname", u.appname);
			o.addProperty("packagename", u.packagename);
			o.addProperty("modulename", u.modulename);
			o.addProperty("studysystem", u.studysystem);
			o.addProperty("entertime", u.entertime);
			o.addProperty("exittime", format(parse(u.entertime).getTime() + u.useTime * 1000L));
			o.addProperty("usetime", u.useTime);
			o.addProperty("apkIcon", u.apkIcon);
			o.addProperty("extend", u.extend);
			rows.add(o);
		}
		List<JsonObject> all = window(rows, "entertime", p.get("beginDate"), p.get("endDate"), !"asc".equals(page[0]));
		JsonObject r = ok();
		r.addProperty("count", all.size());
		r.add("diaryList", gson.toJsonTree(page(all, page[1], page[2])));
		return r;
	}

	// ---------------------------------------------------------------- messages

	private Object messageList(Account a, Map<String, String> p, String[] page) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Message m : a.messages) {
			JsonObject o = gson.toJsonTree(m).getAsJsonObject();
			o.addProperty("accountId", Long.parseLong(a.accountId));
			o.addProperty("state", 0);
			rows.add(o);
		}
		List<JsonObject> all = window(rows, "datetime", p.get("beginDate"), p.get("endDate"), true);
		JsonObject r = ok();
		r.addProperty("count", all.size());
		r.add("qzyMessageList", gson.toJsonTree(page(all, page[0], page[1])));
		return r;
	}

	private String messagePage(String id) {
		for (Account a : data.accounts) {
			for (Message m : a.messages) {
				if (m.id.equals(id)) {
					return "<html><head><meta charset=\"UTF-8\"><title>" + m.title + "</title></head><body><h3>" + m.title
							+ "</h3><p>" + m.datetime + "</p><p>" + m.content + "</p></body></html>";
				}
			}
		}
		return "<html><body><p>消息不存在</p></body></html>";
	}

	// ---------------------------------------------------------------- feedback

	private Object postFeedback(Map<String, String> p) {
		Topic t = new Topic();
		t.sugID = "sug" + next();
		t.accountID = p.get("accountID");
		t.clientId = p.get("clientId");
		for (JsonObject c : data.entrances) {
			if (c.get("clientId").getAsString().equals(t.clientId)) {
				t.clientType = c.get("clientType").getAsString();
			}
		}
		t.appPakage = p.get("appPackage");
		t.relation = p.get("relation");
		t.sugContent = p.get("sugContent");
		t.attachUrl = p.get("attachURL");
		t.sugPostTime = now();
		t.sugState = "0";
		t.dialog.add(parentEntry(p.get("sugContent"), p.get("attachURL")));
		topics.add(t);
		JsonObject r = ok();
		r.addProperty("sugID", t.sugID);
		return r;
	}

	private Object addDialog(Map<String, String> p) {
		Topic t = topic(p.get("sugID"));
		if (t == null || !Objects.equals(t.accountID, p.get("accountID"))) {
			return answer("000002", "反馈不存在");
		}
		t.dialog.add(parentEntry(p.get("content"), p.get("attachUrl")));
		t.sugState = "0";
		return ok();
	}

	private static Entry parentEntry(String content, String attachUrl) {
		Entry e = new Entry();
		e.userType = "0";
		e.content = content;
		e.attachUrl = attachUrl;
		e.postTime = now();
		return e;
	}

	private Object feedbackList(Map<String, String> p, String[] page) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Topic t : topics) {
			if (Objects.equals(t.accountID, p.get("accountID"))) {
				JsonObject o = new JsonObject();
				o.addProperty("sugID", t.sugID);
				o.addProperty("sugContent", t.sugContent);
				o.addProperty("sugPostTime", t.sugPostTime);
				o.addProperty("sugState", t.sugState);
				int replies = 0;
				for (Entry e : t.dialog) {
					replies += "1".equals(e.userType) ? 1 : 0;
				}
				o.addProperty("replycount", replies);
				o.addProperty("attachUrl", t.attachUrl);
				o.addProperty("otherRelationWay", t.relation);
				o.addProperty("appPakage", t.appPakage);
				o.addProperty("clientType", t.clientType);
				o.addProperty("accountID", t.accountID);
				rows.add(o);
			}
		}
		List<JsonObject> all = window(rows, "sugPostTime", p.get("beginDate"), p.get("endDate"), !"asc".equals(page[0]));
		JsonObject r = new JsonObject();
		r.addProperty("count", all.size());
		r.add("myFeedbacklist", gson.toJsonTree(page(all, page[1], page[2])));
		return r;
	}

	private Object dialogList(Map<String, String> p, String[] page) {
		Topic t = topic(p.get("sugID"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (t != null) {
			for (Entry e : t.dialog) {
				rows.add(gson.toJsonTree(e).getAsJsonObject());
			}
		}
		List<JsonObject> all = window(rows, "postTime", p.get("beginDate"), p.get("endDate"), !"asc".equals(page[0]));
		JsonObject r = new JsonObject();
		r.addProperty("count", all.size());
		r.add("myFeedbackDialogList", gson.toJsonTree(page(all, page[1], page[2])));
		return r;
	}

	private Topic topic(String sugID) {
		for (Topic t : topics) {
			if (t.sugID.equals(sugID)) {
				return t;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- update, upload

	private Object upgrade(Map<String, String> p, String base) {
		JsonObject r = ok();
		JsonArray list = new JsonArray();
		JsonObject u = data.upgrade;
		if (u != null && u.get("apkVersionCode").getAsInt() > Integer.parseInt(p.get("apkVersionCode"))
				&& p.get("apkPackageNames").contains(u.get("apkPackageName").getAsString())) {
			JsonObject o = u.deepCopy();
			String key = o.remove("key").getAsString();
			o.addProperty("apkUrl", base + "/" + key);
			o.addProperty("apkSize", files.containsKey(key) ? files.get(key).length : 0);
			list.add(o);
		}
		r.addProperty("count", list.size());
		r.add("dataList", list);
		return r;
	}

	private Object feedbackToken(Map<String, String> p, String base) {
		String key = "feedback/" + next() + extension(p.get("fileName"));
		JsonObject r = new JsonObject();
		r.addProperty("returnCode", OK);
		r.addProperty("token", token(key));
		r.addProperty("key", key);
		r.addProperty("url", base + "/" + key);
		return r;
	}

	private Object faceToken(Map<String, String> p, String base) {
		String path = new JsonParser().parse(p.get("attachInfoJson")).getAsJsonArray().get(0).getAsJsonObject()
				.entrySet().iterator().next().getKey();
		String key = "childFace/" + next() + extension(path);
		JsonObject r = ok();
		r.addProperty("token", token(key));
		r.addProperty("key", key);
		r.addProperty("faceURL", base + "/" + key);
		return r;
	}

	private String token(String key) {
		String token = "up" + next() + ":" + Long.toHexString(Double.doubleToLongBits(Math.random()));
		uploadTokens.put(token, key);
		return token;
	}

	private static String extension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 || name.length() - dot > 6 ? "" : name.substring(dot);
	}

	/** Qiniu's form upload: fields token, key and file; the key must be the one the token was issued for. */
	private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
		Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		String token = parts.containsKey("token") ? new String(parts.get("token"), "UTF-8") : null;
		String key = parts.containsKey("key") ? new String(parts.get("key"), "UTF-8") : null;
		JsonObject r = new JsonObject();
		if (token == null || !uploadTokens.containsKey(token) || !uploadTokens.get(token).equals(key)
				|| !parts.containsKey("file")) {
			r.addProperty("error", "bad token or key");
			send(ex, 401, "application/json;charset=UTF-8", r.toString().getBytes("UTF-8"));
			return;
		}
		uploadTokens.remove(token);
		files.put(key, parts.get("file"));
		r.addProperty("hash", MD5Jni.getPadMD5String(new String(parts.get("file"), "ISO-8859-1")));
		r.addProperty("key", key);
		send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes("UTF-8"));
	}

	/** A device's record zip: the multipart part "file" must hold a zip. */
	private void receiveFileData(HttpExchange ex, String type, byte[] body) throws IOException {
		byte[] zip = type == null || !type.startsWith("multipart/form-data") ? null
				: multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).get("file");
		if (zip == null || zip.length < 4 || zip[0] != 'P' || zip[1] != 'K') {
			send(ex, 400, "application/json;charset=UTF-8", gson.toJson(answer("000002", "no zip")).getBytes("UTF-8"));
			return;
		}
		behaviorZips.add(zip);
		send(ex, 200, "application/json;charset=UTF-8", gson.toJson(ok()).getBytes("UTF-8"));
	}

	// ---------------------------------------------------------------- search dictionary

	/** s00001 with the zip's url when the device's updateTime is older, s10001 when not, s30001 for bad params. */
	private JsonObject searchDict(Map<String, String> p, String base) {
		JsonObject r = new JsonObject();
		long since;
		try {
			since = Long.parseLong(p.get("updateTime"));
		} catch (NumberFormatException e) {
			since = -1;
		}
		if (since < 0 || p.get("machineId") == null || p.get("machineId").isEmpty()) {
			r.addProperty("stateCode", "s30001");
		} else if (searchDictTime > since) {
			r.addProperty("stateCode", "s00001");
			r.addProperty("updateTime", searchDictTime);
			r.addProperty("url", base + "/searchDict/SearchDict.zip");
		} else {
			r.addProperty("stateCode", "s10001");
		}
		return r;
	}

	private static Map<String, byte[]> multipart(byte[] body, String boundary) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String text = new String(body, "ISO-8859-1");
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length();
			int next = text.indexOf("\r\n" + delimiter, start);
			if (next < 0 || text.startsWith("--", start)) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			String head = text.substring(start, headEnd);
			int n = head.indexOf("name=\"");
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			parts.put(name, text.substring(headEnd + 4, next).getBytes("ISO-8859-1"));
			at = next + 2;
		}
		return parts;
	}

	// ---------------------------------------------------------------- helpers

	private boolean signOk(String path, Map<String, String> p) {
		String sign = p.get("sign");
		if (sign == null) {
			return true;
		}
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("sign")) {
				pairs.add(e.getKey() + "=" + e.getValue());
			}
		}
		Collections.sort(pairs, String.CASE_INSENSITIVE_ORDER);
		for (String host : SIGN_HOSTS) {
			String s = host + path + String.join("##", pairs);
			if (sign.equals(MD5Jni.getPadMD5String(s)) || sign.equals(MD5Jni.getPhoneMD5String(s))) {
				return true;
			}
		}
		return false;
	}

	/** Rows whose time is within [begin, end] (either may be empty), newest first when desc. */
	private static List<JsonObject> window(List<JsonObject> rows, final String field, String begin, String end,
			boolean desc) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			String t = o.get(field).getAsString();
			if ((begin == null || begin.isEmpty() || t.compareTo(begin) >= 0)
					&& (end == null || end.isEmpty() || t.compareTo(end) <= 0)) {
				all.add(o);
			}
		}
		Comparator<JsonObject> byTime = Comparator.comparing(o -> o.get(field).getAsString());
		if (desc) {
			Collections.reverse(all); // rows of the same second stay newest first
		}
		Collections.sort(all, desc ? byTime.reversed() : byTime);
		return all;
	}

	private static List<JsonObject> page(List<JsonObject> all, String size, String no) {
		int s = Integer.parseInt(size);
		int from = Math.min(all.size(), (Integer.parseInt(no) - 1) * s);
		return all.subList(from, Math.min(all.size(), from + s));
	}

	private Account account(String name) {
		for (Account a : data.accounts) {
			if (a.account.equals(name)) {
				return a;
			}
		}
		return null;
	}

	private Account accountById(String id) {
		for (Account a : data.accounts) {
			if (a.accountId.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static Child child(Account a, String childId) {
		for (Child c : a.children) {
			if (c.childId.equals(childId)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject ok() {
		return answer(OK, "success");
	}

	private static JsonObject answer(String code, String desc) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("desc", desc);
		return r;
	}

	private static JsonObject dataString(JsonElement content) {
		JsonObject r = ok();
		r.addProperty("data", content.toString());
		return r;
	}

	private String next() {
		return String.valueOf(++serial);
	}

	private static String now() {
		return format(System.currentTimeMillis());
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The date offset days from today, "yyyy-MM-dd". */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String nextDay(String date) {
		return format(parse(date + " 00:00:00").getTime() + 36L * 3600 * 1000).substring(0, 10);
	}

	private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
		return form(ex.getRequestURI().getRawQuery());
	}

	private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
		Map<String, String> p = new TreeMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return p;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
