package com.fennelin.stub;

/*
 * Stand-in for the app's own server, which cannot be had. It is not a mock: it serves the paths the
 * app requests with real behaviour for this machine's tests (lists filtered, sorted and paged from
 * stubs/backend/data.json, search, comments stored, SMS login with codes kept in memory, coins,
 * tasks, lottery and gold mall with stock, update checks by version code, bsdiff patches, icons and
 * APK files made on the fly, and stored error, feedback and analytics reports).
 *
 * Listens on 127.0.0.1 (port: system property "stub.port", default 18080). Requests for hosts fixed
 * in the app's code reach it through the JVM proxy settings (http.proxyHost/http.proxyPort), so
 * absolute-form request URIs are accepted and everything is routed by path alone.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class BackendStub {

	private static final long DAY = 24L * 3600 * 1000;
	private static final String SELF_PKG = "com.fennelin.androidhelper";
	private static BackendStub instance;

	private final HttpServer server;
	private final int port;
	final JSONObject data;
	final long startTime = System.currentTimeMillis();
	final Blobs blobs = new Blobs();
	final UserCenter userCenter;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<Long, JSONObject> appsBySign = new LinkedHashMap<Long, JSONObject>();
	private final Map<String, JSONObject> appsByPkg = new HashMap<String, JSONObject>();

	// stored state, readable by tests
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> errorReports = new ArrayList<JSONObject>();
	private final List<JSONObject> analyticsReports = new ArrayList<JSONObject>();
	private final List<JSONObject> adPings = new ArrayList<JSONObject>();
	private final List<JSONObject> updateChecks = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> feedback = new LinkedHashMap<String, JSONObject>();
	private final Map<Long, int[]> topicCounts = new HashMap<Long, int[]>();

	interface Route {
		Object serve(Req q) throws Exception;
	}

	/** One request: path, merged query and form parameters, raw body. */
	static class Req {
		String method, path, host, contentType;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String base() {
			return "http://" + host;
		}
	}

	/** A non-JSON answer. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply html(String s) {
			return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	private BackendStub(int port) throws IOException {
		String path = System.getProperty("stub.data", "stubs/backend/data.json");
		data = JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		for (Object o : data.getJSONArray("apps")) {
			JSONObject a = (JSONObject) o;
			appsBySign.put(a.getLong("sign"), a);
			appsByPkg.put(a.getString("pkgName"), a);
		}
		for (Object o : data.getJSONArray("comments")) {
			JSONObject c = ((JSONObject) o).clone();
			c.put("time", startTime - c.getIntValue("daysAgo") * DAY);
			comments.add(c);
		}
		for (Object o : data.getJSONArray("topics")) {
			JSONObject t = (JSONObject) o;
			topicCounts.put(t.getLong("sign"), new int[] { t.getIntValue("niceNum"), t.getIntValue("readNum") });
		}
		userCenter = new UserCenter(this);
		registerRoutes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		this.port = server.getAddress().getPort();
	}

	/** Starts the server once; later calls return the running instance. */
	public static synchronized BackendStub start(int port) {
		if (instance == null) {
			try {
				instance = new BackendStub(port);
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in could not start on port " + port, e);
			}
		}
		return instance;
	}

	/** Starts on the port from system property "stub.port" (default 18080). */
	public static BackendStub start() {
		return start(Integer.getInteger("stub.port", 18080));
	}

	public static void main(String[] args) {
		BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080));
		System.out.println("backend stand-in listening on http://127.0.0.1:" + stub.port());
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	public int port() {
		return port;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	// ---------------------------------------------------------------- test access

	/** The last SMS code issued to this phone (none can really be sent), or null. */
	public String lastSmsCode(String phone) {
		return userCenter.lastSmsCode(phone);
	}

	/** Coins of the account with this phone, or -1 when there is none. */
	public int coins(String phone) {
		return userCenter.coins(phone);
	}

	/** The login token last issued to this phone, or null. */
	public String token(String phone) {
		return userCenter.token(phone);
	}

	public synchronized List<JSONObject> comments(long sign) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.getLongValue("sign") == sign) {
				list.add(c);
			}
		}
		return list;
	}

	public synchronized List<JSONObject> errorReports() {
		return new ArrayList<JSONObject>(errorReports);
	}

	public synchronized List<JSONObject> analyticsReports() {
		return new ArrayList<JSONObject>(analyticsReports);
	}

	/** Ad click and charge pings (dlUrl companions clickUrl/chargeUrl). */
	public synchronized List<JSONObject> adPings() {
		return new ArrayList<JSONObject>(adPings);
	}

	/** Installed-app lists the app sent for the update check. */
	public synchronized List<JSONObject> updateChecks() {
		return new ArrayList<JSONObject>(updateChecks);
	}

	/** Feedback conversations by uid: {contact, replies:[{content,type,created_at}]}. */
	public synchronized Map<String, JSONObject> feedback() {
		return new LinkedHashMap<String, JSONObject>(feedback);
	}

	/** Queues a developer reply; the app gets it at its next feedback sync. */
	public synchronized void addDevReply(String uid, String content) {
		JSONObject reply = new JSONObject(true);
		reply.put("content", content);
		reply.put("type", "dev_reply");
		reply.put("created_at", System.currentTimeMillis());
		conversation(uid).getJSONArray("pending").add(reply);
	}

	private volatile boolean slowDownloads;
	private volatile boolean corruptPatches;

	/** Serves patch files cut to half their length while on. */
	public void corruptPatches(boolean on) {
		corruptPatches = on;
	}

	/** Serves APK files slowly (4 KB every 100 ms) while on. */
	public void slowDownloads(boolean on) {
		slowDownloads = on;
	}

	/** The APK the server serves for this package and version code. */
	public byte[] apk(String pkg, int verCode) {
		JSONObject a = appsByPkg.get(pkg);
		return a == null ? null : apkOf(a, verCode);
	}

	// ---------------------------------------------------------------- dispatch

	private void dispatch(HttpExchange ex) throws IOException {
		Req q = new Req();
		Object result;
		try {
			q.method = ex.getRequestMethod();
			q.path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			q.host = host != null ? host : ex.getRequestURI().getAuthority() != null ? ex.getRequestURI().getAuthority() : "127.0.0.1:" + port;
			q.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			q.body = ex.getRequestBody().readAllBytes();
			parseParams(ex.getRequestURI().getRawQuery(), q.params);
			if (q.contentType != null && q.contentType.contains("x-www-form-urlencoded")) {
				parseParams(new String(q.body, StandardCharsets.UTF_8), q.params);
			}
			Route route = routes.get(q.path);
			if (route == null) {
				// folders ("/icons/", "/apk/", ...): the longest matching one; "/" itself is exact only
				String best = "";
				for (Map.Entry<String, Route> e : routes.entrySet()) {
					String k = e.getKey();
					if (k.length() > 1 && k.endsWith("/") && q.path.startsWith(k) && k.length() > best.length()) {
						best = k;
						route = e.getValue();
					}
				}
			}
			result = route == null ? new Reply(404, "text/plain", ("no such path: " + q.path).getBytes(StandardCharsets.UTF_8)) : route.serve(q);
		} catch (Exception e) {
			e.printStackTrace();
			result = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		Reply reply = result instanceof Reply ? (Reply) result
				: new Reply(200, "application/json; charset=utf-8",
						JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && reply.status == 200 && !reply.type.contains("json") && !reply.type.startsWith("text/") && range.matches("bytes=\\d+-\\d*")) {
			// downloads resume with "Range: bytes=from-[to]"
			String[] r = range.substring(6).split("-", -1);
			long total = reply.body.length, from = Long.parseLong(r[0]), to = r[1].isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(r[1]));
			if (from >= total || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				reply = new Reply(416, "text/plain", new byte[0]);
			} else {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
				reply = new Reply(206, reply.type, Arrays.copyOfRange(reply.body, (int) from, (int) to + 1));
			}
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", reply.type);
		boolean head = "HEAD".equals(q.method);
		ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		if (!head && slowDownloads && reply.type.equals("application/vnd.android.package-archive")) {
			// 4 KB every 100 ms, so a download can be paused while it runs
			try {
				for (int off = 0; off < reply.body.length; off += 4096) {
					out.write(reply.body, off, Math.min(4096, reply.body.length - off));
					out.flush();
					Thread.sleep(100);
				}
			} catch (InterruptedException | IOException e) {
				// the client went away (a paused download)
			}
		} else if (!head) {
			out.write(reply.body);
		}
		out.close();
	}

	private static void parseParams(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!into.containsKey(k)) {
				into.put(k, v);
			}
		}
	}

	private void registerRoutes() {
		// binary files and pages
		routes.put("/icons/", q -> new Reply(200, "image/png", blobs.png(q.path.substring(7).replace(".png", ""), Math.min(512, Math.max(8, q.i("size", 72))))));
		routes.put("/apk/", q -> serveApk(q));
		routes.put("/patch/", q -> servePatch(q));
		routes.put("/ad/click", q -> adPing("click", q));
		routes.put("/ad/charge", q -> adPing("charge", q));
		Pages pages = new Pages(this);
		routes.put("/play/index.html", pages::play);
		routes.put("/play/wallpaper.html", pages::wallpaper);
		routes.put("/jokes/index.html", pages::jokes);
		routes.put("/jokes/tag.html", pages::jokes);
		routes.put("/apps/novel-reading/index.html", pages::novelReader);
		routes.put("/news/", pages::newsArticle);
		routes.put("/s.m", pages::searchPage);
		// app store
		routes.put("/applications/getServerIp.json", this::serverIp);
		routes.put("/applications/list.json", q -> foundList(q, rankApps(q.p("type"))));
		routes.put("/applications/downPull.json", q -> foundList(q, sorted(filter("", null), "weekDl")));
		routes.put("/applications/recommend142.json", this::feed);
		routes.put("/applications/phoneNeed.json", this::phoneNeed);
		routes.put("/applications/firstPub.json", this::firstPub);
		routes.put("/applications/typeSearch.json", this::search);
		routes.put("/search/suggest", this::suggest);
		routes.put("/applications/catalogResult.json", q -> appsPage(q, sorted(filter("2".equals(q.p("rt")) ? "game" : "soft", q.p("q")), "dlCount"), -2));
		routes.put("/applications/catalogSugResult.json", q -> appsPage(q, sorted(filter(q.i("type", 0) == 2 ? "game" : q.i("type", 0) == 1 ? "soft" : "", q.p("q")), "dlCount"), -2));
		routes.put("/applications/catalog.json", this::catalog);
		routes.put("/applications/detail.json", this::detail);
		routes.put("/applications/relatedApps.json", this::related);
		routes.put("/applications/topiclist.json", this::topicList);
		routes.put("/applications/topicdetail.json", this::topicDetail);
		routes.put("/applications/updateTopicStar.json", this::topicStar);
		routes.put("/applications/appAlbum.json", this::album);
		routes.put("/applications/mixedAds.json", this::mixedAds);
		routes.put("/applications/getcomment.json", this::getComments);
		routes.put("/applications/savecomment.json", this::saveComment);
		routes.put("/applications/uploadAppError.json", this::appError);
		routes.put("/applications/getCleanDirs.json", this::cleanDirs);
		routes.put("/applications/orderUninstallApps.json", this::uninstallOrder);
		routes.put("/applications/appCopyCatCheck.json", this::copycat);
		routes.put("/applications/entertainmentApp.json", this::entertainmentApps);
		routes.put("/applications/firstInstallNecessary.json", this::firstInstall);
		routes.put("/applications/update.json", this::updateCheck);
		routes.put("/applications/appPatch.json", this::appPatch);
		routes.put("/myframe/appMixedHotWordNew.json", this::hotWords);
		routes.put("/myframe/entertainmentIndex.json", this::entertainmentIndex);
		routes.put("/myframe/welcomePic.json", this::splash);
		routes.put("/myframe/checkUpdate.json", this::selfUpdate);
		// content
		routes.put("/news/recommend.json", this::news);
		routes.put("/novel/entertainmentNovelList.json", q -> novelList(q, q.i("num", 20)));
		routes.put("/novel/typeSearch.json", q -> novelList(q, 20));
		routes.put("/novel/category.json", this::novelKinds);
		routes.put("/novel/novelCover.json", this::novelCover);
		routes.put("/novel/novelChapterList.json", this::novelChapters);
		// feedback and analytics
		routes.put("/feedback/sync.json", this::feedbackSync);
		routes.put("/", this::analytics);
		// user centre and gold mall: one encoded form field "arg"
		for (String p : UserCenter.PATHS) {
			routes.put(p, q -> userCenter.serve(q));
		}
	}

	// ---------------------------------------------------------------- apps

	JSONObject appBySign(long sign) {
		return appsBySign.get(sign);
	}

	JSONObject appByPkg(String pkg) {
		return appsByPkg.get(pkg);
	}

	Iterable<JSONObject> apps() {
		return appsBySign.values();
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject latest(JSONObject a) {
		JSONArray v = a.getJSONArray("versions");
		return v.getJSONObject(v.size() - 1);
	}

	byte[] apkOf(JSONObject a, int verCode) {
		for (Object o : a.getJSONArray("versions")) {
			JSONObject v = (JSONObject) o;
			if (v.getIntValue("verCode") == verCode) {
				return blobs.apk(a.getString("pkgName"), verCode, v.getString("version"), a.getIntValue("sizeKb"));
			}
		}
		return null;
	}

	long apkSize(JSONObject a) {
		return apkOf(a, latest(a).getIntValue("verCode")).length;
	}

	long updateTime(JSONObject a) {
		return startTime - a.getIntValue("daysAgo") * DAY;
	}

	String icon(String base, JSONObject a) {
		return base + "/icons/app_" + a.getLong("sign") + ".png";
	}

	String dlUrl(String base, JSONObject a) {
		return base + "/apk/" + a.getString("pkgName") + ".apk";
	}

	private String appType(JSONObject a) {
		return a.getIntValue("coin") > 0 ? "3" : "1".equals(a.getString("createUser")) ? "2" : "1";
	}

	/** An app as the list beans (AppsChildBean) read it. */
	JSONObject app(String base, JSONObject a) {
		JSONObject v = latest(a);
		long sign = a.getLongValue("sign");
		boolean ad = "1".equals(a.getString("createUser"));
		JSONObject fields = obj("appType", appType(a), "sc", "store", "verCode", v.getString("verCode"), "version", v.getString("version"),
				"name", a.getString("title"), "title", a.getString("catalog"), "subCatalog", subCatalogs(a), "selected", a.getString("subCatalog"),
				"adSeqid", "", "recomendedReason", a.getString("reason"), "largerUpdate", "0", "personalizedRec", "0",
				"clickUrl", ad ? base + "/ad/click?sign=" + sign : "", "chargeUrl", ad ? base + "/ad/charge?sign=" + sign : "",
				"createUser", a.getString("createUser"), "cnsite", a.getString("developer"));
		return obj("sign", sign, "title", a.getString("title"), "icon", icon(base, a), "pkgName", a.getString("pkgName"),
				"pkgSize", String.valueOf(apkSize(a)), "dlCount", a.getIntValue("dlCount"), "stars", a.getIntValue("stars"),
				"summary", a.getString("summary"), "recommend", a.getString("reason"), "updateTime", String.valueOf(updateTime(a)),
				"official", a.getIntValue("official"), "dlUrl", dlUrl(base, a), "swipeImg", base + "/icons/swipe_" + sign + ".png",
				"catalog", a.getString("catalog"), "editorRemark", a.getString("editorRemark"), "pics", pics(base, a), "fields", fields,
				"attachment", obj("sign", String.valueOf(sign), "createUser", a.getString("createUser"), "ucCode", "", "AppresType", "app", "appType", appType(a)));
	}

	private static JSONArray pics(String base, JSONObject a) {
		JSONArray pics = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			pics.add(base + "/icons/shot_" + a.getLong("sign") + "_" + i + ".png");
		}
		return pics;
	}

	/** All sub-catalog names of the app's catalog, comma separated, as the catalog data lists them. */
	private String subCatalogs(JSONObject a) {
		for (Object o : data.getJSONObject("catalogs").getJSONArray(a.getString("type"))) {
			JSONObject c = (JSONObject) o;
			if (c.getString("title").equals(a.getString("catalog"))) {
				return String.join(",", c.getJSONArray("items").toJavaList(String.class));
			}
		}
		return a.getString("subCatalog");
	}

	private JSONArray apps(String base, List<JSONObject> list) {
		JSONArray arr = new JSONArray();
		for (JSONObject a : list) {
			arr.add(app(base, a));
		}
		return arr;
	}

	/** Apps of a type ("game", "soft" or "" for all) matching a catalog, sub-catalog or tag (null/"" for any). */
	List<JSONObject> filter(String type, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : appsBySign.values()) {
			if (type != null && !type.isEmpty() && !type.equals(a.getString("type"))) {
				continue;
			}
			if (key != null && !key.isEmpty() && !key.equals(a.getString("catalog")) && !key.equals(a.getString("subCatalog"))
					&& !a.getJSONArray("tags").contains(key)) {
				continue;
			}
			list.add(a);
		}
		return list;
	}

	List<JSONObject> sorted(List<JSONObject> list, final String key) {
		List<JSONObject> copy = new ArrayList<JSONObject>(list);
		Collections.sort(copy, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				if ("updateTime".equals(key)) {
					return Integer.compare(x.getIntValue("daysAgo"), y.getIntValue("daysAgo"));
				}
				return Long.compare(y.getLongValue(key), x.getLongValue(key));
			}
		});
		return copy;
	}

	/** A rank list by its name: configured in data "lists", otherwise the apps tagged with that name. */
	private List<JSONObject> rankApps(String type) {
		JSONObject conf = data.getJSONObject("lists").getJSONObject(type);
		if (conf == null) {
			return sorted(filter("", type), "dlCount");
		}
		return sorted(filter(conf.getString("type"), conf.getString("tag")), conf.getString("sort"));
	}

	static <T> List<T> page(List<T> all, int pn, int ps) {
		int from = Math.max(0, (pn - 1) * ps);
		return from >= all.size() || ps <= 0 ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + ps)));
	}

	private JSONObject commons(String base, JSONObject a) {
		JSONArray one = new JSONArray();
		one.add(app(base, a));
		return obj("type", "commons", "apps", one);
	}

	/** AppListFoundBean of single-app rows; status -2 past the end. */
	private Object foundList(Req q, List<JSONObject> list) {
		int pn = q.i("pn", 1);
		JSONArray apks = new JSONArray();
		for (JSONObject a : page(list, pn, q.i("ps", 20))) {
			apks.add(commons(q.base(), a));
		}
		return obj("status", apks.isEmpty() && pn > 1 ? -2 : 0, "apks", apks);
	}

	/** AppsParentBean: {status,total,apks}. */
	private Object appsPage(Req q, List<JSONObject> list, int endStatus) {
		List<JSONObject> page = page(list, q.i("pn", 1), q.i("ps", 20));
		return obj("status", page.isEmpty() ? endStatus : 0, "total", list.size(), "apks", apps(q.base(), page));
	}

	private Object serverIp(Req q) {
		// HttpClient replaces the failed URL's host by this string: with a port in the app's
		// address the host alone keeps that port; without one it must carry ours.
		String ip = "127.0.0.1" + (q.host.contains(":") ? "" : ":" + port);
		JSONArray servers = new JSONArray();
		for (Object o : data.getJSONArray("servers")) {
			JSONArray ips = new JSONArray();
			ips.add(ip);
			servers.add(obj("server", ((JSONObject) o).getString("server"), "ip", ips));
		}
		return obj("status", 0, "servers", servers);
	}

	private JSONObject topicJson(String base, JSONObject t, boolean niceAsString) {
		int[] counts = topicCounts.get(t.getLong("sign"));
		return obj("sign", t.getLongValue("sign"), "topicName", t.getString("topicName"), "picUrl", base + "/icons/topic_" + t.getLong("sign") + ".png",
				"desc", t.getString("desc"), "niceNum", niceAsString ? (Object) String.valueOf(counts[0]) : (Object) counts[0], "subModule", t.getString("subModule"));
	}

	private JSONObject findIn(String key, long sign) {
		for (Object o : data.getJSONArray(key)) {
			if (((JSONObject) o).getLongValue("sign") == sign) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private List<JSONObject> appsOf(JSONObject holder) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object s : holder.getJSONArray("apps")) {
			JSONObject a = appsBySign.get(((Number) s).longValue());
			if (a != null) {
				list.add(a);
			}
		}
		return list;
	}

	/** The featured feed (recommend142): single-app rows, with a suggestion, hot list, topic and album on page 1. */
	private Object feed(Req q) {
		String base = q.base();
		JSONObject conf = data.getJSONObject("feeds").getJSONObject(q.p("type"));
		if (conf == null) {
			conf = new JSONObject();
		}
		List<JSONObject> page = page(sorted(filter(conf.getString("type"), null), "dlCount"), q.i("pn", 1), q.i("ps", 20));
		JSONArray rows = new JSONArray();
		for (JSONObject a : page) {
			rows.add(commons(base, a));
		}
		if (q.i("pn", 1) == 1 && !rows.isEmpty()) {
			JSONObject sug = appsBySign.get(conf.getLongValue("sug"));
			if (sug != null) {
				JSONArray one = new JSONArray();
				one.add(app(base, sug));
				rows.add(0, obj("type", "editerSug", "apps", one, "fields", obj("title", "小编推荐", "wonderfulNum", sug.getIntValue("stars"),
						"editorComment", sug.getString("editorRemark"), "logoUrl", base + "/icons/sug_" + sug.getLong("sign") + ".png", "type", "app", "suggestNum", sug.getIntValue("weekDl"))));
			}
			if (conf.getBooleanValue("hotSearch")) {
				rows.add(Math.min(2, rows.size()), obj("type", "hotSearchList", "apps", apps(base, page(sorted(filter("", null), "weekDl"), 1, 7))));
			}
			JSONObject topic = findIn("topics", conf.getLongValue("topic"));
			if (topic != null) {
				rows.add(Math.min(4, rows.size()), obj("type", "topicList", "topic", topicJson(base, topic, true), "apps", apps(base, appsOf(topic))));
			}
			JSONObject album = findIn("albums", conf.getLongValue("album"));
			if (album != null) {
				rows.add(Math.min(8, rows.size()), obj("type", "appAlbum", "appAlbum", obj("albumName", album.getString("albumName"), "sign", album.getLongValue("sign"),
						"subModule", album.getString("subModule")), "apps", apps(base, appsOf(album))));
			}
		}
		return obj("status", rows.isEmpty() && q.i("pn", 1) > 1 ? -2 : 0, "apks", rows);
	}

	/** Must-have lists: apps grouped under their "necessary" heading, flattened and paged. */
	private Object phoneNeed(Req q) {
		String base = q.base();
		String type = "game".equals(q.p("type")) ? "game" : "soft".equals(q.p("type")) ? "soft" : "";
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject a : sorted(filter(type, null), "dlCount")) {
			String title = a.getString("necessary");
			if (!groups.containsKey(title)) {
				groups.put(title, new ArrayList<JSONObject>());
			}
			groups.get(title).add(a);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
			rows.add(obj("type", "phoneNeccary", "phoneNeccaryFields", obj("necessaryTitle", g.getKey())));
			for (JSONObject a : g.getValue()) {
				rows.add(commons(base, a));
			}
		}
		List<JSONObject> page = page(rows, q.i("pn", 1), q.i("ps", 20));
		return obj("status", page.isEmpty() && q.i("pn", 1) > 1 ? -2 : 0, "apks", page);
	}

	/** New releases, newest first, under a date heading per day. */
	private Object firstPub(Req q) {
		String base = q.base();
		SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String last = null;
		for (JSONObject a : sorted(filter("", null), "updateTime")) {
			String date = day.format(new Date(updateTime(a)));
			if (!date.equals(last)) {
				rows.add(obj("type", "firPubHead", "firPubFields", obj("date", date)));
				last = date;
			}
			JSONArray one = new JSONArray();
			one.add(app(base, a));
			rows.add(obj("type", "firPubResult", "apps", one, "firPubFields", obj("date", date)));
		}
		List<JSONObject> page = page(rows, q.i("pn", 1), q.i("ps", 20));
		return obj("status", page.isEmpty() && q.i("pn", 1) > 1 ? -2 : 0, "apks", page);
	}

	private static boolean matches(JSONObject a, String kw) {
		String k = kw.toLowerCase(Locale.ROOT);
		for (String f : new String[] { "title", "pkgName", "catalog", "subCatalog", "summary", "developer" }) {
			if (a.getString(f) != null && a.getString(f).toLowerCase(Locale.ROOT).contains(k)) {
				return true;
			}
		}
		return false;
	}

	/** Keyword search: title matches first, then by downloads. */
	List<JSONObject> searchApps(String kw) {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		if (kw == null || kw.trim().isEmpty()) {
			return hits;
		}
		for (JSONObject a : sorted(filter("", null), "dlCount")) {
			if (matches(a, kw.trim())) {
				hits.add(a);
			}
		}
		final String k = kw.trim().toLowerCase(Locale.ROOT);
		Collections.sort(hits, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Boolean.compare(!x.getString("title").toLowerCase(Locale.ROOT).contains(k), !y.getString("title").toLowerCase(Locale.ROOT).contains(k));
			}
		});
		return hits;
	}

	private Object search(Req q) {
		List<JSONObject> hits = searchApps(q.p("q"));
		return appsPage(q, hits, -1);
	}

	/** Type-ahead: a JSON array of matching apps (type 1, the adapter's app row), then matching hot words (no type: plain rows). */
	private Object suggest(Req q) {
		String base = q.base();
		JSONArray arr = new JSONArray();
		String kw = q.p("q").trim();
		if (kw.isEmpty()) {
			return arr;
		}
		for (JSONObject a : searchApps(kw)) {
			if (arr.size() >= 8) {
				break;
			}
			arr.add(obj("content", a.getString("title"), "pkg", a.getString("pkgName"), "img", icon(base, a), "sign", a.getString("sign"), "sc", "search",
					"freq", a.getIntValue("weekDl"), "size", (int) apkSize(a), "type", 1, "ad", "1".equals(a.getString("createUser")) ? 1 : 0,
					"official", a.getIntValue("official"), "adSeqid", ""));
		}
		for (String kind : new String[] { "app", "game" }) {
			for (Object w : data.getJSONObject("hotWords").getJSONArray(kind)) {
				if (((String) w).contains(kw) && arr.size() < 10) {
					arr.add(obj("content", w, "ad", 0, "official", 0, "freq", 0, "size", 0));
				}
			}
		}
		return arr;
	}

	private Object catalog(Req q) {
		String base = q.base();
		int type = q.i("type", 1);
		JSONObject out = obj("status", 0);
		for (String kind : new String[] { "soft", "game" }) {
			JSONArray cats = new JSONArray();
			if ((type == 2) == kind.equals("game")) {
				JSONArray list = data.getJSONObject("catalogs").getJSONArray(kind);
				for (int i = 0; i < list.size(); i++) {
					JSONObject c = list.getJSONObject(i);
					cats.add(obj("icon", base + "/icons/cat_" + kind + "_" + i + ".png", "title", c.getString("title"), "color", c.getString("color"), "items", c.getJSONArray("items")));
				}
			}
			out.put(kind + "s", cats);
		}
		JSONArray top = new JSONArray();
		for (Object o : data.getJSONArray("topCatalog")) {
			JSONObject t = (JSONObject) o;
			if (t.getIntValue("type") == type) {
				top.add(obj("icon", base + "/icons/topcat_" + t.getIntValue("id") + ".png", "title", t.getString("title"), "type", t.getIntValue("type"),
						"id", t.getIntValue("id"), "catalog", t.getString("catalog")));
			}
		}
		out.put("topCatalog", top);
		return out;
	}

	private JSONObject commentJson(JSONObject c) {
		return obj("content", Pages.esc(c.getString("content")), "stars", c.getIntValue("stars"), "userName", c.getString("userName"), "time", c.getLongValue("time"));
	}

	private Object detail(Req q) {
		String base = q.base();
		JSONObject a = q.p("sign").isEmpty() ? appsByPkg.get(q.p("pkgName")) : appsBySign.get(parseLong(q.p("sign")));
		if (a == null && !q.p("pkg").isEmpty()) {
			a = appsByPkg.get(q.p("pkg"));
		}
		JSONArray errorTypes = data.getJSONArray("errorTypes");
		if (a == null) {
			return obj("status", -1, "appErrorType", errorTypes);
		}
		JSONObject li = app(base, a);
		JSONObject v = latest(a);
		List<JSONObject> mine = comments(a.getLongValue("sign"));
		sortByTime(mine);
		JSONArray hot = new JSONArray();
		for (JSONObject c : page(mine, 1, 3)) {
			hot.add(commentJson(c));
		}
		List<JSONObject> similar = new ArrayList<JSONObject>();
		for (JSONObject o : sorted(filter(a.getString("type"), null), "dlCount")) {
			if (o != a && (o.getString("catalog").equals(a.getString("catalog")) || similar.size() < 4)) {
				similar.add(o);
			}
		}
		List<JSONObject> recommend = new ArrayList<JSONObject>();
		for (JSONObject o : sorted(filter("", null), "weekDl")) {
			if (o != a && recommend.size() < 4) {
				recommend.add(o);
			}
		}
		JSONObject fields = li.getJSONObject("fields");
		String updated = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(updateTime(a)));
		JSONObject d = obj("title", li.get("title"), "summary", li.get("summary"), "sign", li.get("sign"), "icon", li.get("icon"), "stars", li.get("stars"),
				"pkgSize", apkSize(a), "dlCount", li.get("dlCount"), "cnsite", a.getString("developer"),
				"lastUpdateTime", updated, "official", li.get("official"),
				"catalog", li.get("catalog"), "dlUrl", li.get("dlUrl"), "pics", li.get("pics"), "similarApps", apps(base, page(similar, 1, 4)),
				"hotRecommend", apps(base, recommend), "hotComments", hot, "pkgName", li.get("pkgName"), "url", base + "/s.m?q=" + a.getString("pkgName"),
				"exp", a.getString("reason"), "swipeImg", li.get("swipeImg"), "updateTime", updated, "commentCount", mine.size(),
				"tag", a.getString("subCatalog"), "docNo", 0, "editorRemark", li.get("editorRemark"), "safety", "safe", "ad", "0",
				"score", a.getIntValue("stars"), "host", q.host, "realDlUrl", li.get("dlUrl"),
				"fields", obj("clickUrl", fields.get("clickUrl"), "chargeUrl", fields.get("chargeUrl"), "appType", Long.parseLong(appType(a)),
						"createUser", a.getString("createUser"), "developer", a.getString("developer"), "sc", "store",
						"versionName", v.getString("version"), "verCode", v.getIntValue("verCode")));
		return obj("status", 0, "appErrorType", errorTypes, "appDetail", d);
	}

	private Object related(Req q) {
		JSONObject a = appsBySign.get(parseLong(q.p("sign")));
		if (a == null) {
			a = appsByPkg.get(q.p("pkgName"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (a != null) {
			for (JSONObject o : sorted(filter(a.getString("type"), null), "dlCount")) {
				if (o != a) {
					list.add(o);
				}
			}
			final String catalog = a.getString("catalog");
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject x, JSONObject y) {
					return Boolean.compare(!x.getString("catalog").equals(catalog), !y.getString("catalog").equals(catalog));
				}
			});
		}
		return obj("status", a == null ? -1 : 0, "apks", apps(q.base(), page(list, 1, 6)));
	}

	private Object topicList(Req q) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("topics")) {
			all.add(topicJson(q.base(), (JSONObject) o, false));
		}
		List<JSONObject> page = page(all, q.i("pn", 1), q.i("ps", 10));
		return obj("status", page.isEmpty() ? -2 : 0, "data", page);
	}

	private synchronized Object topicDetail(Req q) {
		JSONObject t = findIn("topics", parseLong(q.p("sign")));
		if (t == null) {
			return obj("status", -1, "total", 0, "results", new JSONArray());
		}
		int pn = q.i("pn", 1);
		int[] counts = topicCounts.get(t.getLong("sign"));
		if (pn == 1) {
			counts[1]++;
		}
		List<JSONObject> list = appsOf(t);
		List<JSONObject> page = page(list, pn, q.i("ps", 20));
		JSONObject topic = topicJson(q.base(), t, false);
		return obj("status", page.isEmpty() ? -1 : 0, "total", list.size(), "readNum", counts[1], "seqNo", t.getLongValue("sign"),
				"results", apps(q.base(), page), "topic", topic);
	}

	private synchronized Object topicStar(Req q) {
		int[] counts = topicCounts.get(parseLong(q.p("topicSign")));
		if (counts == null) {
			return obj("status", -1, "value", "0");
		}
		counts[0]++;
		return obj("status", 0, "value", String.valueOf(counts[0]));
	}

	private Object album(Req q) {
		JSONObject al = findIn("albums", parseLong(q.p("sign")));
		if (al == null) {
			return obj("status", -1, "results", new JSONArray());
		}
		List<JSONObject> page = page(appsOf(al), q.i("pn", 1), q.i("ps", 20));
		return obj("status", page.isEmpty() ? -1 : 0, "albumName", al.getString("albumName"), "sign", al.getString("sign"), "results", apps(q.base(), page));
	}

	/** The FoundFloatAdsAppBean fields a click on an app or topic banner opens. */
	private String bannerParams(String base, JSONObject b) {
		if (b.containsKey("app")) {
			JSONObject a = appsBySign.get(b.getLongValue("app"));
			return JSON.toJSONString(obj("sign", a.getLongValue("sign"), "title", a.getString("title"), "icon", icon(base, a), "pkgName", a.getString("pkgName"),
					"sc", "banner", "dlCount", a.getIntValue("dlCount"), "pkgSize", String.valueOf(apkSize(a)), "versionCode", latest(a).getIntValue("verCode")));
		}
		if (b.containsKey("topic")) {
			JSONObject t = findIn("topics", b.getLongValue("topic"));
			JSONObject j = topicJson(base, t, true);
			return JSON.toJSONString(obj("sign", t.getLongValue("sign"), "topicName", t.getString("topicName"), "picUrl", j.get("picUrl"),
					"desc", t.getString("desc"), "niceNum", j.get("niceNum"), "subModule", t.getString("subModule")));
		}
		if (b.containsKey("album")) {
			JSONObject al = findIn("albums", b.getLongValue("album"));
			return JSON.toJSONString(obj("sign", al.getLongValue("sign"), "name", al.getString("albumName"), "subModule", al.getString("subModule")));
		}
		if (b.containsKey("catalog")) {
			return b.getJSONObject("catalog").toJSONString();
		}
		return null;
	}

	private JSONObject banner(String base, JSONObject b, int sort) {
		JSONObject a = b.containsKey("app") ? appsBySign.get(b.getLongValue("app")) : null;
		return obj("sourceType", b.getIntValue("sourceType"), "title", b.getString("title"), "imgUrl", base + "/icons/" + b.getString("img") + ".png",
				"pageUrl", b.containsKey("page") ? base + b.getString("page") : "", "params", bannerParams(base, b), "pkgName", a == null ? null : a.getString("pkgName"),
				"sign", a == null ? 0 : a.getLongValue("sign"), "versionCode", a == null ? null : latest(a).getString("verCode"),
				"dlCount", a == null ? 0 : a.getIntValue("dlCount"), "pkgSize", a == null ? null : String.valueOf(apkSize(a)), "sort", sort, "sc", "banner");
	}

	/** Banners of a swipe area; the discover page also gets the top modules and the float ad. */
	private Object mixedAds(Req q) {
		String base = q.base();
		JSONArray list = data.getJSONObject("banners").getJSONArray(q.p("type"));
		JSONArray apps = new JSONArray(), top = new JSONArray();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				apps.add(banner(base, list.getJSONObject(i), i));
			}
		}
		JSONObject out = obj("status", list == null ? -2 : 0, "apps", apps);
		boolean home = "homePageSwipe".equals(q.p("type"));
		if (home) {
			JSONArray mods = data.getJSONArray("topModule");
			for (int i = 0; i < mods.size(); i++) {
				top.add(banner(base, mods.getJSONObject(i), i));
			}
			JSONObject f = data.getJSONObject("floatAd");
			out.put("floatAd", obj("id", f.getIntValue("id"), "version", f.getIntValue("version"), "type", f.getIntValue("type"), "adName", f.getString("adName"),
					"picUrl", base + "/icons/" + f.getString("img") + ".png", "delBtnUrl", base + "/icons/float_close.png", "params", bannerParams(base, f)));
		}
		out.put("topModule", top);
		out.put("mfloat", home);
		out.put("versionCode", 1);
		out.put("name", q.p("type"));
		return out;
	}

	private static void sortByTime(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(y.getLongValue("time"), x.getLongValue("time"));
			}
		});
	}

	/** Comments of an app, newest first, items start..end (1-based), with the star summary. */
	private synchronized Object getComments(Req q) {
		JSONObject a = appsBySign.get(parseLong(q.p("sign")));
		if (a == null) {
			a = appsByPkg.get(q.p("pkg"));
		}
		List<JSONObject> all = a == null ? new ArrayList<JSONObject>() : comments(a.getLongValue("sign"));
		sortByTime(all);
		int start = Math.max(1, q.i("start", 1)), end = Math.max(start, q.i("end", start + 9));
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < Math.min(end, all.size()); i++) {
			list.add(commentJson(all.get(i)));
		}
		int[] stars = new int[6];
		int sum = 0;
		for (JSONObject c : all) {
			int s = Math.max(1, Math.min(5, c.getIntValue("stars")));
			stars[s]++;
			sum += s;
		}
		JSONObject summary = obj("comment_num", all.size(), "comment_one_star_num", stars[1], "comment_two_star_num", stars[2], "comment_three_star_num", stars[3],
				"comment_four_star_num", stars[4], "comment_five_star_num", stars[5], "star_percent_total", all.isEmpty() ? 0 : Math.round(sum * 2f / all.size()),
				"star_percent_360", -1, "star_percent_mi", -1, "star_percent_wdj", -1, "star_percent_other", -1);
		return obj("status", a == null ? -1 : 0, "total", all.size(), "comment", summary, "comments", list);
	}

	/** Saves a comment; one per device (udid) and app, status -2 for a second one. */
	private synchronized Object saveComment(Req q) {
		JSONObject a = appsBySign.get(parseLong(q.p("sign")));
		if (a == null) {
			a = appsByPkg.get(q.p("pkg"));
		}
		String text = q.p("comment").replace("%25", "%").trim();
		if (a == null || text.isEmpty()) {
			return obj("status", -1);
		}
		for (JSONObject c : comments) {
			if (c.getLongValue("sign") == a.getLongValue("sign") && !q.p("udid").isEmpty() && q.p("udid").equals(c.getString("udid"))) {
				return obj("status", -2);
			}
		}
		comments.add(obj("sign", a.getLongValue("sign"), "userName", q.p("uname").isEmpty() ? "匿名用户" : q.p("uname"),
				"stars", Math.max(1, Math.min(5, q.i("stars", 5))), "content", text, "time", System.currentTimeMillis(), "udid", q.p("udid")));
		return obj("status", 0);
	}

	private synchronized Object appError(Req q) {
		JSONObject r = new JSONObject(true);
		for (String k : new String[] { "appSign", "apkPackage", "apkName", "userMobile", "errorType", "errorDetail", "udid" }) {
			r.put(k, q.p(k));
		}
		r.put("time", System.currentTimeMillis());
		errorReports.add(r);
		return obj("status", 0);
	}

	private Object cleanDirs(Req q) {
		JSONObject conf = data.getJSONObject("cleanDirs");
		int since = q.i("dirversion", 0);
		JSONArray dirs = new JSONArray();
		for (Object o : conf.getJSONArray("dirs")) {
			if (((JSONObject) o).getIntValue("version") > since) {
				dirs.add(o);
			}
		}
		return obj("status", 0, "version", conf.getIntValue("version"), "dirs", dirs);
	}

	/** Orders the phone's apps for uninstalling: flagged ones first, then apps not in the store, then by size. */
	private Object uninstallOrder(Req q) {
		final List<String> first = data.getJSONArray("uninstallFirst").toJavaList(String.class);
		final Map<String, Long> sizes = new LinkedHashMap<String, Long>();
		for (String part : q.p("packages").split(";")) {
			int open = part.indexOf('(');
			if (open > 0) {
				sizes.put(part.substring(0, open).trim(), parseLong(part.substring(open + 1, part.indexOf(')', open) < 0 ? part.length() : part.indexOf(')', open))));
			}
		}
		List<String> order = new ArrayList<String>(sizes.keySet());
		Collections.sort(order, new Comparator<String>() {
			@Override
			public int compare(String x, String y) {
				int fx = first.contains(x) ? 0 : appsByPkg.containsKey(x) ? 2 : 1, fy = first.contains(y) ? 0 : appsByPkg.containsKey(y) ? 2 : 1;
				return fx != fy ? Integer.compare(fx, fy) : Long.compare(sizes.get(y), sizes.get(x));
			}
		});
		return obj("status", 0, "result", order);
	}

	/**
	 * Copycat check: an installed app with a store package name but another signing certificate,
	 * or with a store app's name under another package, is a copycat of the store's genuine app.
	 */
	private Object copycat(Req q) {
		String base = q.base();
		JSONArray results = new JSONArray();
		JSONArray installed = q.p("args").isEmpty() ? new JSONArray() : JSON.parseArray(q.p("args"));
		for (Object o : installed) {
			JSONObject i = (JSONObject) o;
			String pkg = i.getString("pkgName");
			JSONObject genuine = appsByPkg.get(pkg);
			boolean copy = genuine != null && !genuine.getString("signMd5").equalsIgnoreCase(i.getString("apkMd5"));
			if (genuine == null) {
				for (JSONObject a : appsBySign.values()) {
					if (a.getString("title").equals(i.getString("appName"))) {
						genuine = a;
						copy = true;
					}
				}
			}
			if (copy) {
				long size = apkSize(genuine);
				results.add(obj("oriPkgName", pkg, "replaceable", true, "pkgName", genuine.getString("pkgName"), "title", genuine.getString("title"),
						"icon", icon(base, genuine), "dlUrl", dlUrl(base, genuine), "versionName", latest(genuine).getString("version"),
						"pkgSize", size, "size", String.format(Locale.ROOT, "%.1fMB", size / 1048576f), "status", 1));
			}
		}
		return obj("status", 0, "results", results);
	}

	private Object entertainmentApps(Req q) {
		int type = q.i("type", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : sorted(filter("game", null), "dlCount")) {
			if (type == 0 || a.getIntValue("playType") == type) {
				list.add(a);
			}
		}
		return obj("status", list.isEmpty() ? -1 : 0, "apps", apps(q.base(), list));
	}

	/** First-launch recommendations: official apps by downloads. */
	private Object firstInstall(Req q) {
		String base = q.base();
		JSONArray list = new JSONArray();
		for (JSONObject a : sorted(filter("", null), "dlCount")) {
			if (a.getIntValue("official") == 1 && list.size() < 9) {
				JSONObject li = app(base, a);
				JSONObject f = li.getJSONObject("fields");
				list.add(obj("sign", a.getLongValue("sign"), "title", a.getString("title"), "icon", li.get("icon"), "pkgName", a.getString("pkgName"),
						"dlUrl", li.get("dlUrl"), "sc", "first", "createUser", a.getString("createUser"),
						"fields", obj("clickUrl", f.get("clickUrl"), "chargeUrl", f.get("chargeUrl"), "appType", Long.parseLong(appType(a)), "createUser", a.getString("createUser"),
								"developer", a.getString("developer"), "sc", "first", "versionName", latest(a).getString("version"), "verCode", latest(a).getIntValue("verCode"))));
			}
		}
		return obj("status", 0, "apps", list);
	}

	/** args = pkg(versionCode|versionName|MD5|system);... → the store apps that have a higher version code. */
	private Object updateCheck(Req q) {
		String base = q.base();
		JSONArray results = new JSONArray();
		JSONArray sent = new JSONArray();
		for (String part : q.p("args").split(";")) {
			int open = part.indexOf('(');
			if (open <= 0) {
				continue;
			}
			String pkg = part.substring(0, open).trim();
			String[] f = part.substring(open + 1, part.endsWith(")") ? part.length() - 1 : part.length()).split("\\|", -1);
			sent.add(obj("pkg", pkg, "versionCode", f[0], "versionName", f.length > 1 ? f[1] : "", "md5", f.length > 2 ? f[2] : ""));
			JSONObject a = appsByPkg.get(pkg);
			if (a != null && latest(a).getIntValue("verCode") > parseLong(f[0])) {
				results.add(app(base, a));
			}
		}
		synchronized (this) {
			updateChecks.add(obj("args", sent, "firstactivate", q.p("firstactivate"), "type", q.p("type"), "time", System.currentTimeMillis()));
		}
		return obj("status", 0, "results", results);
	}

	/**
	 * args = pkg(verCode|md5);... where md5 is that of the installed APK: when it is one of the
	 * store's older builds, a bsdiff patch from it to the newest build is offered.
	 */
	private Object appPatch(Req q) throws Exception {
		JSONArray results = new JSONArray();
		for (String part : q.p("args").split(";")) {
			int open = part.indexOf('(');
			if (open <= 0) {
				continue;
			}
			JSONObject a = appsByPkg.get(part.substring(0, open).trim());
			String[] f = part.substring(open + 1, part.endsWith(")") ? part.length() - 1 : part.length()).split("\\|", -1);
			if (a == null || f.length < 2) {
				continue;
			}
			int to = latest(a).getIntValue("verCode");
			for (Object o : a.getJSONArray("versions")) {
				int from = ((JSONObject) o).getIntValue("verCode");
				byte[] old = apkOf(a, from);
				if (from < to && Blobs.md5(old).equalsIgnoreCase(f[1])) {
					byte[] patch = patchBytes(a, from, to);
					results.add(obj("pkg", a.getString("pkgName"), "pUrl", q.base() + "/patch/" + a.getString("pkgName") + "_" + from + "_" + to + ".patch",
							"pSize", String.valueOf(patch.length), "pMd5", Blobs.md5(patch), "srcMd5", Blobs.md5(old), "vc", String.valueOf(to)));
				}
			}
		}
		return obj("status", 0, "results", results);
	}

	private byte[] patchBytes(JSONObject a, int from, int to) throws Exception {
		return blobs.patch(a.getString("pkgName") + "_" + from + "_" + to, apkOf(a, from), apkOf(a, to));
	}

	private Object serveApk(Req q) {
		String pkg = q.path.substring(5).replaceAll("\\.apk$", "");
		JSONObject a = appsByPkg.get(pkg);
		byte[] apk = null;
		if (a != null) {
			apk = apkOf(a, q.i("vc", latest(a).getIntValue("verCode")));
		} else if (SELF_PKG.equals(pkg)) {
			JSONObject self = data.getJSONObject("selfUpdate");
			apk = blobs.apk(pkg, q.i("vc", self.getIntValue("versionDigit")), self.getString("version"), 64);
		}
		return apk == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "application/vnd.android.package-archive", apk);
	}

	private Object servePatch(Req q) throws Exception {
		String[] parts = q.path.substring(7).replaceAll("\\.patch$", "").split("_");
		JSONObject a = parts.length == 3 ? appsByPkg.get(parts[0]) : null;
		if (a == null || apkOf(a, (int) parseLong(parts[1])) == null || apkOf(a, (int) parseLong(parts[2])) == null) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		byte[] patch = patchBytes(a, (int) parseLong(parts[1]), (int) parseLong(parts[2]));
		return new Reply(200, "application/octet-stream", corruptPatches ? Arrays.copyOf(patch, patch.length / 2) : patch);
	}

	private synchronized Object adPing(String kind, Req q) {
		adPings.add(obj("kind", kind, "sign", q.p("sign"), "sc", q.p("sc"), "udid", q.p("udid"), "time", System.currentTimeMillis()));
		return obj("status", 0);
	}

	private Object hotWords(Req q) {
		String base = q.base();
		String[] colors = { "#00cc99", "#ff8a00", "#3d9be9", "#e95d8a" };
		JSONObject out = obj("status", 0);
		for (String kind : new String[] { "app", "game" }) {
			JSONArray words = new JSONArray();
			JSONArray list = data.getJSONObject("hotWords").getJSONArray(kind);
			for (int i = 0; i < list.size(); i++) {
				words.add(obj("word", list.getString(i), "icon", base + "/icons/word_" + kind + "_" + i + ".png", "color", colors[i % colors.length], "type", 0));
			}
			out.put(kind + "HotWords", words);
		}
		JSONArray keys = new JSONArray();
		for (JSONObject a : filter("", "keyPoint")) {
			keys.add(obj("title", a.getString("title"), "icon", icon(base, a), "dlUrl", dlUrl(base, a), "sc", "hotword", "coin", a.getIntValue("coin"),
					"sign", a.getString("sign"), "pkgSize", apkSize(a), "dlCount", a.getIntValue("dlCount"), "pkgName", a.getString("pkgName"), "summary", a.getString("summary")));
		}
		out.put("keyPointWords", keys);
		return out;
	}

	/** The entertainment index: the newest news item, novel and joke. */
	private Object entertainmentIndex(Req q) {
		List<JSONObject> news = newsSorted(null);
		List<JSONObject> novels = novelsSorted("recommend");
		JSONArray jokes = data.getJSONArray("jokes");
		return obj("status", 0, "news", obj("data", obj("title", news.isEmpty() ? "" : news.get(0).getString("title"))),
				"novel", obj("data", obj("name", novels.isEmpty() ? "" : novels.get(0).getString("name"))),
				"duanzi", obj("data", obj("title", jokes.isEmpty() ? "" : jokes.getJSONObject(jokes.size() - 1).getString("title"))));
	}

	private Object splash(Req q) {
		JSONObject s = data.getJSONObject("splash");
		JSONObject out = banner(q.base(), s, 0);
		out.put("status", 0);
		return out;
	}

	/** Self-update: a newer build exists when the sent versionDigit is below the latest. */
	private Object selfUpdate(Req q) {
		JSONObject s = data.getJSONObject("selfUpdate");
		int latest = s.getIntValue("versionDigit");
		boolean update = q.i("versionDigit", Integer.MAX_VALUE) < latest;
		return obj("status", 0, "update", update, "versionCode", latest, "result", update ? obj("forceUpdate", s.getBooleanValue("forceUpdate"), "versionDigit", latest,
				"version", s.getString("version"), "updateDesc", s.getString("updateDesc"), "downloadUrl", q.base() + "/apk/" + SELF_PKG + ".apk?vc=" + latest) : null);
	}

	// ---------------------------------------------------------------- content

	long newsTime(JSONObject n) {
		return startTime - n.getIntValue("hoursAgo") * 3600000L;
	}

	/** News of a channel (null for all), newest first. */
	List<JSONObject> newsSorted(String type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("news")) {
			JSONObject n = (JSONObject) o;
			if (type == null || type.equals(n.getString("type"))) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(newsTime(y), newsTime(x));
			}
		});
		return list;
	}

	/**
	 * A news channel around the sort_time cursor: pull_type 2 older items, 1 newer items; a cursor
	 * of 0 or not before the newest item gives the newest page.
	 */
	private Object news(Req q) {
		String base = q.base();
		List<JSONObject> all = newsSorted(q.p("type"));
		long cursor = parseLong(q.p("sort_time"));
		int num = q.i("num", 20);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		boolean top = cursor <= 0 || all.isEmpty() || cursor > newsTime(all.get(0));
		for (JSONObject n : all) {
			long t = newsTime(n);
			if (top || ("2".equals(q.p("pull_type")) ? t < cursor : t > cursor)) {
				hits.add(n);
			}
		}
		JSONArray items = new JSONArray();
		for (JSONObject n : page(hits, 1, num)) {
			String nid = n.getString("nid");
			JSONArray thumbs = new JSONArray();
			for (int i = 1; i <= (n.getIntValue("item_type") == 2 ? 3 : 1); i++) {
				thumbs.add(base + "/icons/news_" + nid + "_" + i + ".png");
			}
			items.add(obj("nid", nid, "title", n.getString("title"), "source", n.getString("source"), "url", base + "/news/" + nid + ".html",
					"imageUrl", thumbs.get(0), "thumbs", thumbs, "ntime", String.valueOf(newsTime(n)), "sort_time", newsTime(n),
					"item_type", n.getIntValue("item_type"), "sign_type", "", "comment_size", n.getIntValue("comment_size"), "stars", n.getIntValue("stars")));
		}
		return obj("status", items.isEmpty() ? -1 : 0, "news", items);
	}

	long novelTime(JSONObject n) {
		return startTime - n.getIntValue("daysAgo") * DAY;
	}

	/** Novels of a list: "recommend" (all, by subscribers), a category key (boy/girl) or its name (男生), or a class (玄幻…). */
	List<JSONObject> novelsSorted(String type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("novelKinds")) {
			if (((JSONObject) o).getString("category").equals(type)) {
				type = ((JSONObject) o).getString("key");
			}
		}
		for (Object o : data.getJSONArray("novels")) {
			JSONObject n = (JSONObject) o;
			if ("recommend".equals(type) || type == null || type.isEmpty() || type.equals(n.getString("category")) || type.equals(n.getString("classes"))) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(y.getLongValue("subscribe"), x.getLongValue("subscribe"));
			}
		});
		return list;
	}

	JSONObject novel(long gid) {
		for (Object o : data.getJSONArray("novels")) {
			if (((JSONObject) o).getLongValue("gid") == gid) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static String lastChapter(JSONObject n) {
		JSONArray ch = n.getJSONArray("chapters");
		return ch.getJSONObject(ch.size() - 1).getString("title");
	}

	private Object novelList(Req q, int num) {
		String base = q.base();
		List<JSONObject> all = novelsSorted(q.p("type"));
		JSONArray items = new JSONArray();
		for (JSONObject n : page(all, q.i("page", 1), num)) {
			items.add(obj("gid", n.getLongValue("gid"), "nid", n.getLongValue("nid"), "name", n.getString("name"), "author", n.getString("author"),
					"classes", n.getString("classes"), "category", n.getString("category"), "imgUrl", base + "/icons/novel_" + n.getLongValue("gid") + ".png",
					"lastChapterName", lastChapter(n), "lastTime", novelTime(n)));
		}
		return obj("status", items.isEmpty() ? -1 : 0, "allTotal", (long) all.size(), "items", items);
	}

	private Object novelKinds(Req q) {
		JSONArray cats = new JSONArray();
		for (Object o : data.getJSONArray("novelKinds")) {
			JSONObject k = (JSONObject) o;
			cats.add(obj("category", k.getString("category"), "allTotal", (long) novelsSorted(k.getString("key")).size(), "secCategory", k.getString("secCategory")));
		}
		return obj("status", 0, "category", cats);
	}

	private Object novelCover(Req q) {
		String base = q.base();
		JSONObject n = novel(parseLong(q.p("gid")));
		if (n == null) {
			return obj("status", -1, "success", false, "errorlog", "no such novel");
		}
		JSONArray rec = new JSONArray();
		for (JSONObject o : novelsSorted(n.getString("category"))) {
			if (o != n) {
				rec.add(obj("gid", o.getLongValue("gid"), "nid", o.getLongValue("nid"), "author", o.getString("author"), "novel_name", o.getString("name"),
						"classes", o.getString("classes"), "last_chapter_name", lastChapter(o), "cover_url", base + "/icons/novel_" + o.getLongValue("gid") + ".png",
						"last_update_time", novelTime(o), "last_sort", o.getJSONArray("chapters").size(), "sub_count", o.getLongValue("subscribe")));
			}
		}
		int chapters = n.getJSONArray("chapters").size();
		return obj("status", 0, "success", true, "gid", n.getLongValue("gid"), "nid", n.getLongValue("nid"), "name", n.getString("name"), "site", q.host,
				"site_count", 1, "last_chapter_name", lastChapter(n), "desc", n.getString("desc"), "last_sort", chapters, "last_gsort", chapters,
				"last_time", novelTime(n), "share", base + "/apps/novel-reading/index.html?gid=" + n.getLongValue("gid") + "&nid=" + n.getLongValue("nid") + "&sort=1",
				"comments_num", 0, "topic_num", 0, "category", n.getString("category"), "classes", n.getString("classes"), "author", n.getString("author"),
				"topic_group_id", 0, "topic_group_name", "", "rec_items", rec);
	}

	private Object novelChapters(Req q) {
		String base = q.base();
		JSONObject n = novel(parseLong(q.p("gid")));
		if (n == null) {
			return obj("status", -1, "success", false, "errorlog", "no such novel", "items", new JSONArray());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray ch = n.getJSONArray("chapters");
		for (int i = 0; i < ch.size(); i++) {
			rows.add(obj("site", q.host, "nid", n.getLongValue("nid"), "ctype", "text", "sort", i + 1, "gsort", i + 1,
					"time", novelTime(n) - (ch.size() - 1 - i) * DAY, "chapter_name", ch.getJSONObject(i).getString("title"),
					"curl", base + "/apps/novel-reading/index.html?gid=" + n.getLongValue("gid") + "&nid=" + n.getLongValue("nid") + "&sort=" + (i + 1)));
		}
		List<JSONObject> page = page(rows, q.i("page", 1), q.i("size", 50));
		return obj("status", page.isEmpty() ? -1 : 0, "success", true, "errorlog", "", "items", page);
	}

	// ---------------------------------------------------------------- feedback and analytics

	private JSONObject conversation(String uid) {
		JSONObject c = feedback.get(uid);
		if (c == null) {
			c = obj("contact", new JSONObject(), "replies", new JSONArray(), "pending", new JSONArray());
			feedback.put(uid, c);
		}
		return c;
	}

	/** Stores the user's new replies and hands over the developer replies not yet delivered. */
	private synchronized Object feedbackSync(Req q) {
		JSONObject in = JSON.parseObject(new String(q.body, StandardCharsets.UTF_8));
		JSONObject c = conversation(in.getString("uid"));
		if (in.getJSONObject("contact") != null) {
			c.put("contact", in.getJSONObject("contact"));
		}
		JSONArray replies = in.getJSONArray("replies");
		if (replies != null) {
			c.getJSONArray("replies").addAll(replies);
		}
		JSONArray pending = c.getJSONArray("pending");
		JSONArray out = new JSONArray();
		out.addAll(pending);
		c.getJSONArray("replies").addAll(pending);
		pending.clear();
		return obj("replies", out);
	}

	/** The analytics SDK posts its gzip'd JSON reports to the collector host's root. */
	private synchronized Object analytics(Req q) throws IOException {
		if (!"POST".equals(q.method)) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		byte[] body = q.body;
		if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		}
		String text = new String(body, StandardCharsets.UTF_8);
		JSONObject r = obj("host", q.host, "time", System.currentTimeMillis());
		try {
			r.put("report", JSON.parse(text));
		} catch (RuntimeException e) {
			r.put("report", text);
		}
		analyticsReports.add(r);
		return obj("status", 0);
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
