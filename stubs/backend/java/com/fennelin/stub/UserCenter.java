package com.fennelin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.Md5SignUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static com.fennelin.stub.BackendStub.obj;

/**
 * The user centre and gold mall of the stand-in. Every call carries one form field "arg": the
 * request JSON {head, body} signed and DES-encoded by the app's AESUtil.signAndAES. It is decoded
 * with the same cipher and the app's own key constant, and the body's sign is checked with the
 * app's Md5SignUtil. Answers are plain JSON {head:{ret}, desc:{c,d}, body}.
 */
class UserCenter {

	static final String[] PATHS = { "/api2/requestMobileCode.json", "/api2/regByMobileCode.json", "/api2/loginByMobileCode.json",
			"/api2/requestResetPass.json", "/api2/applyResetPass.json", "/point/userAllCoinList.json", "/point/coinTop.json",
			"/point/counter.json", "/api2/updateUser.json", "/api2/updatePasswd2.json", "/api2/requestChangeMobile.json",
			"/api2/applyChangeMobile.json", "/api2/validateSmsCode.json", "/api2/getUserAvatarList.json", "/api2/selectUserAvatar.json",
			"/api2/validate.json", "/point/userCoinApps.json", "/point/userDailyTasks.json", "/point/exchangeRecords.json",
			"/point/uCenter.json", "/point/bettingAwards.json", "/point/betting.json", "/api2/loginBySMS.json",
			"/point/goodsList.json", "/point/goodsDetail.json", "/point/goodsExchange.json", "/api2/getUserAddress.json",
			"/api2/updateUserAddress.json" };

	private static final long CODE_TTL = 10 * 60 * 1000L;
	private final BackendStub stub;
	private final JSONObject data;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final Map<Integer, JSONObject> goods = new LinkedHashMap<Integer, JSONObject>();
	private final List<JSONObject> exchanges = new ArrayList<JSONObject>();
	private String key;

	UserCenter(BackendStub stub) {
		this.stub = stub;
		this.data = stub.data;
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = ((JSONObject) o).clone();
			addUser(u.getString("mobile"), u);
		}
		for (Object o : data.getJSONArray("goods")) {
			JSONObject g = ((JSONObject) o).clone();
			goods.put(g.getIntValue("id"), g);
		}
	}

	private JSONObject addUser(String mobile, JSONObject u) {
		u.put("mobile", mobile);
		u.put("id", 100001 + users.size());
		u.put("log", new ArrayList<JSONObject>());
		u.put("done", new HashMap<String, String>());
		u.put("signDays", new TreeSet<String>());
		u.put("draws", new HashMap<String, Integer>());
		if (!u.containsKey("nickName")) {
			u.put("nickName", "用户" + mobile.substring(mobile.length() - 4));
		}
		if (!u.containsKey("avatarCode")) {
			u.put("avatarCode", 1);
		}
		users.put(mobile, u);
		return u;
	}

	// ---------------------------------------------------------------- test access

	synchronized String lastSmsCode(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	synchronized int coins(String phone) {
		JSONObject u = users.get(phone);
		return u == null ? -1 : u.getIntValue("coinCount");
	}

	synchronized String token(String phone) {
		String last = null;
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(phone)) {
				last = e.getKey();
			}
		}
		return last;
	}

	// ---------------------------------------------------------------- protocol

	/** The app's key constant, read from AESUtil (signAndAES always uses it). */
	private String key() throws Exception {
		if (key == null) {
			Field f = AESUtil.class.getDeclaredField("key");
			f.setAccessible(true);
			key = (String) f.get(null);
		}
		return key;
	}

	/** {head, body} from "arg", or null when its sign does not match the body. */
	private JSONObject decode(String arg) throws Exception {
		if (arg.trim().isEmpty()) {
			return obj("head", new JSONObject(), "body", new JSONObject());
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key().getBytes(StandardCharsets.UTF_8))));
		byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(arg.trim().replace(' ', '+')));
		JSONObject all = JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
		JSONObject body = all.getJSONObject("body");
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : body.entrySet()) {
			params.put(e.getKey(), String.valueOf(e.getValue()));
		}
		String sign = Md5SignUtil.sign(params, key());
		return sign != null && sign.equalsIgnoreCase(all.getJSONObject("head").getString("sign")) ? all : null;
	}

	private static JSONObject ok(JSONObject head, JSONObject body) {
		return obj("head", obj("ret", "0", "flowCode", head.getString("flowCode")), "desc", obj("c", "0", "d", "成功"), "body", body);
	}

	private static JSONObject fail(String message) {
		return obj("head", obj("ret", "-1"), "desc", obj("c", "-1", "d", message), "body", new JSONObject());
	}

	synchronized Object serve(BackendStub.Req q) {
		JSONObject req;
		try {
			req = decode(q.p("arg"));
		} catch (Exception e) {
			return fail("请求数据无法解析");
		}
		if (req == null) {
			return fail("签名校验失败");
		}
		JSONObject h = req.getJSONObject("head"), b = req.getJSONObject("body");
		String base = q.base();
		JSONObject u = users.get(tokens.get(b.getString("token")));
		String path = q.path;
		if (path.equals("/api2/requestMobileCode.json") || path.equals("/api2/requestResetPass.json")) {
			String mobile = b.getString("mobile");
			if (!isMobile(mobile)) {
				return fail("手机号格式错误");
			}
			if (path.contains("Reset") && !users.containsKey(mobile)) {
				return fail("该手机号未注册");
			}
			return ok(h, obj("mobile", mobile, "codeLength", issueCode(mobile).length()));
		}
		if (path.equals("/api2/loginBySMS.json") || path.equals("/api2/loginByMobileCode.json") || path.equals("/api2/regByMobileCode.json")) {
			return login(h, b, base, path.contains("reg"));
		}
		if (path.equals("/api2/validateSmsCode.json")) {
			return codeMatches(b.getString("mobile"), b.getString("veriCode"), false) ? ok(h, obj("mobile", b.getString("mobile"))) : fail("验证码错误");
		}
		if (path.equals("/api2/applyResetPass.json")) {
			JSONObject r = users.get(b.getString("mobile"));
			if (r == null || !codeMatches(b.getString("mobile"), b.getString("veriCode"), true)) {
				return fail("验证码错误");
			}
			return setPassword(h, r, b);
		}
		if (path.equals("/point/bettingAwards.json")) {
			return awards(h, u, base);
		}
		if (path.equals("/point/userDailyTasks.json")) {
			return tasks(h, u);
		}
		if (path.equals("/point/userCoinApps.json")) {
			return ok(h, obj("coinList", coinApps(u, base)));
		}
		if (path.equals("/point/uCenter.json")) {
			JSONObject body = u == null ? new JSONObject(true) : userBody(u, base);
			body.put("coinList", coinApps(u, base));
			body.put("goodsList", goodsList(0, 4, base));
			return ok(h, body);
		}
		if (path.equals("/point/coinTop.json")) {
			return coinTop(h, u, q.p("type"), base);
		}
		if (path.equals("/point/goodsList.json")) {
			return ok(h, obj("goodsList", goodsList(b.getIntValue("page"), b.containsKey("num") ? b.getIntValue("num") : 10, base),
					"coinCount", u == null ? 0 : u.getIntValue("coinCount"), "exchangeList", exchangeTicker()));
		}
		if (path.equals("/point/goodsDetail.json")) {
			JSONObject g = goods.get(b.getIntValue("goodsId"));
			return g == null ? fail("商品不存在") : ok(h, obj("goodsDetail", goodsJson(g, base)));
		}
		// everything below needs a logged-in user
		if (u == null) {
			return fail("请先登录");
		}
		if (path.equals("/point/counter.json")) {
			return counter(h, u, b);
		}
		if (path.equals("/point/userAllCoinList.json")) {
			return coinList(h, u, b);
		}
		if (path.equals("/api2/validate.json")) {
			JSONObject body = userBody(u, base);
			body.put("token", b.getString("token"));
			return ok(h, body);
		}
		if (path.equals("/api2/updateUser.json")) {
			String name = b.getString("nickName") == null ? "" : b.getString("nickName").trim();
			if (name.isEmpty() || name.length() > 16) {
				return fail("昵称长度应为1到16个字");
			}
			u.put("nickName", name);
			u.put("sex", b.getString("sex"));
			return ok(h, obj("nickName", name, "token", b.getString("token")));
		}
		if (path.equals("/api2/updatePasswd2.json")) {
			return setPassword(h, u, b);
		}
		if (path.equals("/api2/requestChangeMobile.json")) {
			String mobile = b.getString("mobile");
			if (!isMobile(mobile)) {
				return fail("手机号格式错误");
			}
			if (users.containsKey(mobile)) {
				return fail("该手机号已被使用");
			}
			return ok(h, obj("mobile", mobile, "codeLength", issueCode(mobile).length()));
		}
		if (path.equals("/api2/applyChangeMobile.json")) {
			String mobile = b.getString("mobile");
			if (users.containsKey(mobile)) {
				return fail("该手机号已被使用");
			}
			if (!codeMatches(mobile, b.getString("veriCode"), true)) {
				return fail("验证码错误");
			}
			String old = u.getString("mobile");
			users.remove(old);
			u.put("mobile", mobile);
			users.put(mobile, u);
			for (Map.Entry<String, String> e : tokens.entrySet()) {
				if (e.getValue().equals(old)) {
					e.setValue(mobile);
				}
			}
			return ok(h, obj("mobile", mobile, "token", b.getString("token")));
		}
		if (path.equals("/api2/getUserAvatarList.json") || path.equals("/api2/selectUserAvatar.json")) {
			if (path.contains("select")) {
				if (!data.getJSONArray("avatars").contains(b.getIntValue("avatarCode"))) {
					return fail("头像不存在");
				}
				u.put("avatarCode", b.getIntValue("avatarCode"));
			}
			JSONArray list = new JSONArray();
			for (Object c : data.getJSONArray("avatars")) {
				list.add(obj("avatarUrl", avatar(base, ((Number) c).intValue()), "avatarCode", c));
			}
			return ok(h, obj("token", b.getString("token"), "avatarUrl", avatar(base, u.getIntValue("avatarCode")), "avatarCode", u.getIntValue("avatarCode"), "avatarList", list));
		}
		if (path.equals("/point/exchangeRecords.json")) {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (int i = exchanges.size() - 1; i >= 0; i--) {
				if (exchanges.get(i).getString("mobile").equals(u.getString("mobile"))) {
					mine.add(exchanges.get(i));
				}
			}
			int num = b.containsKey("num") ? b.getIntValue("num") : 10;
			JSONArray rows = new JSONArray();
			for (JSONObject e : BackendStub.page(mine, b.getIntValue("page") + 1, num)) {
				JSONObject r = e.clone();
				r.remove("mobile");
				rows.add(r);
			}
			return ok(h, obj("exchangeRecords", rows, "actDesc", ""));
		}
		if (path.equals("/point/betting.json")) {
			return draw(h, u, b.getIntValue("anonymous") == 1);
		}
		if (path.equals("/api2/getUserAddress.json")) {
			return ok(h, address(u));
		}
		if (path.equals("/api2/updateUserAddress.json")) {
			String name = trim(b.getString("name")), mobile = trim(b.getString("bindingMobile")), addr = trim(b.getString("address"));
			if (name.isEmpty() || addr.isEmpty()) {
				return fail("请填写收货人和地址");
			}
			if (!isMobile(mobile)) {
				return fail("手机号格式错误");
			}
			u.put("address", obj("name", name, "bindingMobile", mobile, "address", addr, "postCode", trim(b.getString("postCode"))));
			return ok(h, address(u));
		}
		if (path.equals("/point/goodsExchange.json")) {
			return exchange(h, u, b, base);
		}
		return fail("未知的请求");
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static boolean isMobile(String m) {
		return m != null && m.matches("1\\d{10}");
	}

	/** A new 4-digit code for the phone (the login screen accepts exactly 4 characters). */
	private String issueCode(String mobile) {
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		return code;
	}

	private boolean codeMatches(String mobile, String code, boolean consume) {
		String[] c = smsCodes.get(mobile);
		boolean ok = c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_TTL;
		if (ok && consume) {
			smsCodes.remove(mobile);
		}
		return ok;
	}

	private JSONObject setPassword(JSONObject h, JSONObject u, JSONObject b) {
		String pass = b.getString("password") != null ? b.getString("password") : b.getString("newPassword") != null ? b.getString("newPassword") : b.getString("newPasswd");
		if (pass == null || pass.length() < 6) {
			return fail("密码至少6位");
		}
		u.put("password", pass);
		return ok(h, obj("mobile", u.getString("mobile")));
	}

	private JSONObject login(JSONObject h, JSONObject b, String base, boolean register) {
		String mobile = b.getString("mobile");
		if (!isMobile(mobile)) {
			return fail("手机号格式错误");
		}
		if (register && users.containsKey(mobile)) {
			return fail("该手机号已注册");
		}
		if (!codeMatches(mobile, b.getString("veriCode") != null ? b.getString("veriCode") : b.getString("mobileCode"), true)) {
			return fail("验证码错误或已过期");
		}
		JSONObject u = users.get(mobile);
		boolean first = u == null;
		if (first) {
			u = addUser(mobile, obj("coinCount", 0, "experience", 0));
			log(u, data.getIntValue("newUserCoins"), 0, "新用户注册奖励");
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, mobile);
		JSONObject body = userBody(u, base);
		body.put("token", token);
		body.put("firstLogin", first ? "true" : "false");
		body.put("firstLoginDesc", first ? "注册成功，获得" + data.getIntValue("newUserCoins") + "金币" : "");
		return ok(h, body);
	}

	private static String today() {
		return day(System.currentTimeMillis());
	}

	private static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> log(JSONObject u) {
		return (List<JSONObject>) u.get("log");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> done(JSONObject u) {
		return (Map<String, String>) u.get("done");
	}

	@SuppressWarnings("unchecked")
	private static TreeSet<String> signDays(JSONObject u) {
		return (TreeSet<String>) u.get("signDays");
	}

	@SuppressWarnings("unchecked")
	private static int drawsToday(JSONObject u) {
		Integer n = ((Map<String, Integer>) u.get("draws")).get(today());
		return n == null ? 0 : n;
	}

	@SuppressWarnings("unchecked")
	private static void addDraw(JSONObject u) {
		((Map<String, Integer>) u.get("draws")).put(today(), drawsToday(u) + 1);
	}

	/** Books a coin change (score may be negative) with its experience into the account's history. */
	private void log(JSONObject u, int score, int exp, String desc) {
		List<JSONObject> log = log(u);
		long time = System.currentTimeMillis();
		if (!log.isEmpty()) {
			time = Math.max(time, log.get(log.size() - 1).getLongValue("time") + 1);
		}
		u.put("coinCount", u.getIntValue("coinCount") + score);
		u.put("experience", u.getIntValue("experience") + exp);
		log.add(obj("time", time, "score", score, "experience", exp, "act_desc", desc));
	}

	private int todayCoin(JSONObject u) {
		int sum = 0;
		for (JSONObject r : log(u)) {
			if (r.getIntValue("score") > 0 && day(r.getLongValue("time")).equals(today())) {
				sum += r.getIntValue("score");
			}
		}
		return sum;
	}

	private int signDay(JSONObject u) {
		TreeSet<String> days = signDays(u);
		long t = System.currentTimeMillis();
		if (!days.contains(day(t))) {
			t -= 24L * 3600 * 1000;
		}
		int n = 0;
		while (days.contains(day(t))) {
			n++;
			t -= 24L * 3600 * 1000;
		}
		return n;
	}

	private static String avatar(String base, int code) {
		return base + "/icons/avatar_" + code + ".png";
	}

	/** The account as the login and centre screens read it. */
	private JSONObject userBody(JSONObject u, String base) {
		int exp = u.getIntValue("experience");
		JSONObject level = null, next = null;
		for (Object o : data.getJSONArray("levels")) {
			JSONObject l = (JSONObject) o;
			if (exp >= l.getIntValue("exp")) {
				level = l;
			} else if (next == null) {
				next = l;
			}
		}
		if (next == null) {
			next = level;
		}
		return obj("nickName", u.getString("nickName"), "mobile", u.getString("mobile"), "coinCount", u.getString("coinCount"), "coin", u.getString("coinCount"),
				"experience", String.valueOf(exp), "level", level.getString("level"), "levelKey", level.getString("exp"), "title", level.getString("title"),
				"nextLevel", next.getString("level"), "nextLevelKey", next.getString("exp"), "avatarCode", u.getIntValue("avatarCode"),
				"avatarUrl", avatar(base, u.getIntValue("avatarCode")), "canSign", signDays(u).contains(today()) ? "false" : "true",
				"signDay", String.valueOf(signDay(u)), "todayCoin", String.valueOf(todayCoin(u)), "bettingCount", drawsToday(u), "age", "");
	}

	/** Coins for an action, once a day per action (download tasks: once per package). */
	private JSONObject counter(JSONObject h, JSONObject u, JSONObject b) {
		String actId = b.getString("actId");
		JSONObject rule = data.getJSONObject("actions").getJSONObject(actId);
		if (rule == null) {
			return fail("未知的任务");
		}
		boolean perPackage = rule.getBooleanValue("perPackage");
		String pkg = trim(b.getString("resPkgName"));
		int score = rule.getIntValue("score");
		if (perPackage) {
			JSONObject app = stub.appByPkg(pkg);
			if (app == null || app.getIntValue("coin") <= 0) {
				return fail("该应用没有金币奖励");
			}
			score = app.getIntValue("coin");
		}
		String k = perPackage ? actId + ":" + pkg : actId;
		boolean already = perPackage ? done(u).containsKey(k) : today().equals(done(u).get(k));
		JSONObject row;
		if (already) {
			row = obj("act_desc", rule.getString("desc") + (perPackage ? "奖励已领取过" : "今日已完成"), "score", "0", "experience", "0");
		} else {
			String desc = perPackage ? rule.getString("desc") + trim(b.getString("resName")) : rule.getString("desc");
			log(u, score, rule.getIntValue("exp"), desc);
			done(u).put(k, today());
			if ("2".equals(actId)) {
				signDays(u).add(today());
			}
			row = obj("act_desc", desc, "score", String.valueOf(score), "experience", rule.getString("exp"));
		}
		JSONArray list = new JSONArray();
		list.add(row);
		return ok(h, obj("coinCount", u.getString("coinCount"), "experience", u.getString("experience"), "scoreList", list));
	}

	/** Coin history, newest first, 10 records a page before time_ck, with a head row per day. */
	private JSONObject coinList(JSONObject h, JSONObject u, JSONObject b) {
		long before = BackendStub.parseLong(trim(b.getString("time_ck")));
		String prev = before > 0 ? day(before) : null;
		JSONArray rows = new JSONArray();
		List<JSONObject> log = log(u);
		int n = 0;
		for (int i = log.size() - 1; i >= 0 && n < 10; i--) {
			JSONObject r = log.get(i);
			long t = r.getLongValue("time");
			if (before > 0 && t >= before) {
				continue;
			}
			String d = day(t);
			if (!d.equals(prev)) {
				rows.add(obj("type", "head", "date", d, "time_ck", String.valueOf(t)));
				prev = d;
			}
			int score = r.getIntValue("score");
			rows.add(obj("type", "body", "date", d, "score", String.valueOf(Math.abs(score)), "scoreType", score >= 0 ? "1" : "2",
					"act_desc", r.getString("act_desc"), "experience", r.getString("experience"), "time_ck", String.valueOf(t)));
			n++;
		}
		return ok(h, obj("coinCount", u.getString("coinCount"), "scoreList", rows));
	}

	private JSONObject tasks(JSONObject h, JSONObject u) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray("tasks")) {
			JSONObject t = (JSONObject) o;
			if (t.containsKey("section")) {
				rows.add(obj("type", "0", "title", t.getString("section"), "actId", "", "flag", "0"));
				continue;
			}
			String counter = t.getString("counter");
			boolean finished = u != null && ("login".equals(counter) || today().equals(done(u).get(counter)));
			rows.add(obj("type", "1", "actId", t.getString("actId"), "actNum", t.getString("actNum"), "aimDesc", t.getString("aimDesc"), "title", t.getString("aimDesc"),
					"score", t.getString("score"), "expNum", t.getString("expNum"), "flag", finished ? "1" : "0"));
		}
		JSONObject body = obj("allTask", rows, "signDay", u == null ? "0" : String.valueOf(signDay(u)),
				"canSign", u == null || !signDays(u).contains(today()) ? "true" : "false");
		if (u != null) {
			body.put("coinCount", u.getString("coinCount"));
		}
		return ok(h, body);
	}

	/** Apps that pay coins for downloading and opening them. */
	private JSONArray coinApps(JSONObject u, String base) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : stub.apps()) {
			if (a.getIntValue("coin") > 0) {
				list.add(a);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Integer.compare(y.getIntValue("coin"), x.getIntValue("coin"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject a : list) {
			JSONObject li = stub.app(base, a);
			out.add(obj("completed", u != null && done(u).containsKey("5:" + a.getString("pkgName")), "title", a.getString("title"),
					"summary", a.getString("summary"), "pkgName", a.getString("pkgName"), "icon", li.get("icon"), "sign", a.getString("sign"),
					"pkgSize", stub.apkSize(a), "coin", a.getString("coin"), "dlUrl", li.get("dlUrl"), "sc", "task", "isVisible", "0", "fields", li.get("fields")));
		}
		return out;
	}

	/** Rankings: todayCoin, totalCoin (also the POST without type) or totalExp. */
	private JSONObject coinTop(JSONObject h, JSONObject me, String type, String base) {
		final String kind = type == null || type.isEmpty() ? "totalCoin" : type;
		List<JSONObject> all = new ArrayList<JSONObject>(users.values());
		final Map<JSONObject, Integer> value = new HashMap<JSONObject, Integer>();
		for (JSONObject u : all) {
			value.put(u, "todayCoin".equals(kind) ? todayCoin(u) : "totalExp".equals(kind) ? u.getIntValue("experience") : u.getIntValue("coinCount"));
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Integer.compare(value.get(y), value.get(x));
			}
		});
		JSONArray top = new JSONArray();
		for (JSONObject u : BackendStub.page(all, 1, 20)) {
			JSONObject ub = userBody(u, base);
			top.add(obj("id", u.getLongValue("id"), "nickName", u.getString("nickName"), "title", ub.get("title"), "avatarUrl", ub.get("avatarUrl"),
					"status", 0, "level", Integer.parseInt(ub.getString("level")), "experience", u.getIntValue("experience"), "coinCount", value.get(u)));
		}
		return ok(h, obj("topScoreList", top, "rank", me == null ? -1 : all.indexOf(me) + 1, "coinCount", me == null ? 0 : value.get(me),
				"experience", me == null ? 0 : me.getIntValue("experience")));
	}

	private JSONObject awards(JSONObject h, JSONObject u, String base) {
		JSONObject conf = data.getJSONObject("lottery");
		JSONArray list = new JSONArray();
		int from = 1;
		for (Object o : conf.getJSONArray("prizes")) {
			JSONObject p = (JSONObject) o;
			int to = from + p.getIntValue("weight") - 1;
			list.add(obj("awardId", p.getIntValue("awardId"), "prize", p.getString("prize"), "minNum", from, "maxNum", to, "updateTime", stub.startTime,
					"prizeType", p.getIntValue("prizeType"), "coin", p.getIntValue("coin"), "awardNum", p.getIntValue("awardNum")));
			from = to + 1;
		}
		return ok(h, obj("coinCount", u == null ? 0 : u.getIntValue("coinCount"), "bettingImage", base + "/icons/" + conf.getString("image") + ".png",
				"bettingCount", u == null ? 0 : drawsToday(u), "awardList", list));
	}

	/**
	 * A lottery draw: the first of the day is free, later ones cost "cost" coins. anonymous=1 claims
	 * the award of a draw made before login, which counts as that day's free draw.
	 */
	private JSONObject draw(JSONObject h, JSONObject u, boolean anonymous) {
		JSONObject conf = data.getJSONObject("lottery");
		JSONArray prizes = conf.getJSONArray("prizes");
		JSONObject prize = null;
		if (anonymous) {
			if (drawsToday(u) > 0) {
				return fail("您今日已进行过免费抽奖");
			}
			for (Object o : prizes) {
				if (((JSONObject) o).getIntValue("awardNum") == conf.getIntValue("anonymousAward")) {
					prize = (JSONObject) o;
				}
			}
		} else {
			int cost = conf.getIntValue("cost");
			if (drawsToday(u) > 0) {
				if (u.getIntValue("coinCount") < cost) {
					return fail("您的金币数不够");
				}
				log(u, -cost, 0, "抽奖");
			}
			int total = 0;
			for (Object o : prizes) {
				total += ((JSONObject) o).getIntValue("weight");
			}
			int r = random.nextInt(total);
			for (Object o : prizes) {
				r -= ((JSONObject) o).getIntValue("weight");
				if (r < 0 && prize == null) {
					prize = (JSONObject) o;
				}
			}
		}
		addDraw(u);
		String desc;
		if (prize.getIntValue("coin") > 0) {
			log(u, prize.getIntValue("coin"), 0, "抽奖获得" + prize.getString("prize"));
			desc = "恭喜您抽中" + prize.getString("prize");
		} else if (prize.getIntValue("prizeType") == 2) {
			exchanges.add(obj("id", exchanges.size() + 1, "goodsId", 0, "goodsName", prize.getString("prize"), "description", "抽奖奖品",
					"picUrl", "", "coin", 0, "status", 0, "time", System.currentTimeMillis(), "mobile", u.getString("mobile")));
			desc = "恭喜您抽中" + prize.getString("prize") + "，请在兑换记录中查看";
		} else {
			desc = prize.getString("prize");
		}
		return ok(h, obj("coinCount", u.getIntValue("coinCount"), "awardId", prize.getIntValue("awardId"), "awardNum", prize.getIntValue("awardNum"),
				"coin", prize.getIntValue("coin"), "awardDesc", desc));
	}

	private JSONObject goodsJson(JSONObject g, String base) {
		JSONObject o = g.clone();
		o.put("picUrl", base + "/icons/goods_" + g.getIntValue("id") + ".png");
		o.put("isClickable", g.getIntValue("goodsNum") > g.getIntValue("exchangeNum"));
		return o;
	}

	private JSONArray goodsList(int page, int num, String base) {
		JSONArray out = new JSONArray();
		for (JSONObject g : BackendStub.page(new ArrayList<JSONObject>(goods.values()), page + 1, num)) {
			out.add(goodsJson(g, base));
		}
		return out;
	}

	/** "nick兑换了goods" of the latest exchanges, comma separated (the mall's marquee). */
	private String exchangeTicker() {
		StringBuilder sb = new StringBuilder();
		for (int i = exchanges.size() - 1, n = 0; i >= 0 && n < 10; i--, n++) {
			JSONObject e = exchanges.get(i);
			JSONObject u = users.get(e.getString("mobile"));
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(u == null ? "用户" : u.getString("nickName")).append("兑换了").append(e.getString("goodsName"));
		}
		return sb.toString();
	}

	private static JSONObject address(JSONObject u) {
		JSONObject a = u.getJSONObject("address");
		return a == null ? obj("name", null, "bindingMobile", null, "address", null, "postCode", null) : a.clone();
	}

	/** Exchanges goods for coins: needs stock, enough coins and, for real goods, an address. */
	private JSONObject exchange(JSONObject h, JSONObject u, JSONObject b, String base) {
		JSONObject g = goods.get(b.getIntValue("goodsId"));
		if (g == null) {
			return fail("商品不存在");
		}
		if (g.getIntValue("exchangeNum") >= g.getIntValue("goodsNum")) {
			return fail("商品已兑换完");
		}
		if (u.getIntValue("coinCount") < g.getIntValue("coin")) {
			return fail("您的金币不足");
		}
		if (g.getIntValue("goodsType") == 2 && u.getJSONObject("address") == null) {
			return fail("请先填写收货地址");
		}
		g.put("exchangeNum", g.getIntValue("exchangeNum") + 1);
		log(u, -g.getIntValue("coin"), 0, "兑换" + g.getString("name"));
		exchanges.add(obj("id", exchanges.size() + 1, "goodsId", g.getIntValue("id"), "goodsName", g.getString("name"), "description", g.getString("description"),
				"picUrl", base + "/icons/goods_" + g.getIntValue("id") + ".png", "coin", g.getIntValue("coin"),
				"status", g.getIntValue("goodsType") == 1 ? 2 : 0, "time", System.currentTimeMillis(), "mobile", u.getString("mobile")));
		return ok(h, obj("coinCount", u.getIntValue("coinCount")));
	}
}
