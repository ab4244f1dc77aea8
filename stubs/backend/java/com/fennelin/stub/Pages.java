package com.fennelin.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.fennelin.stub.BackendStub.obj;

/**
 * The small HTML pages the app's WebViews load, with the links and calls its JavaScript bridges
 * expect: "injs" (Fun tab and second pages), "jokeDetail" (jokes) and "novelclicklistner" (reader).
 * Links are built on the host the page was asked for, so a page reached through the proxy under a
 * fixed host name keeps that host.
 */
class Pages {

	private static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
			+ "<style>body{font-family:sans-serif;margin:0;padding:8px;color:#343434}li{list-style:none;margin:6px 0;padding:6px;border-bottom:1px solid #eee}"
			+ "img{width:48px;height:48px;vertical-align:middle;margin-right:8px}button,a.btn{background:#00cc99;color:#fff;border:0;padding:4px 10px;border-radius:3px;text-decoration:none}"
			+ "ul{padding:0}h1{font-size:18px}p{line-height:1.6}</style>";
	private final BackendStub stub;

	Pages(BackendStub stub) {
		this.stub = stub;
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A single-quoted JavaScript string literal, safe inside a script element. */
	private static String jsLit(String s) {
		return "'" + (s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c").replace(">", "\\u003e")) + "'";
	}

	/** A JavaScript string literal for an event-handler attribute. */
	private static String js(String s) {
		return esc(jsLit(s));
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The Fun tab: games to open or download, play categories and second pages. */
	Object play(BackendStub.Req q) {
		String base = q.base();
		StringBuilder sb = new StringBuilder(HEAD).append("<title>玩一玩</title><script>")
				.append("var G={getFromAndroid:function(s){var p=s.split(';');var b=document.getElementById('btn_'+p[0]);if(!b)return;")
				.append("b.setAttribute('data-state',p[1]);b.textContent=p[1]=='LOADING'||p[1]=='STARTED'?p[2]+'%':")
				.append("({down:'下载',UPDATE:'升级',INSTALL:'打开',SUCCESS:'安装',WAITING:'等待',CANCELLED:'继续',FAILURE:'重试'})[p[1]]||p[1];}};")
				.append("function scrollToTop(){window.scrollTo(0,0);}")
				.append("function send(b){if(window.injs)injs.runOnAndroidJavaScript(b.getAttribute('data-state')+';'+b.getAttribute('data-app'));}")
				.append("window.onload=function(){if(!window.injs)return;injs.webStatus(1);var bs=document.querySelectorAll('button[data-app]');")
				.append("for(var i=0;i<bs.length;i++)injs.runOnAndroidJavaScript('add;'+bs[i].getAttribute('data-app'));};")
				.append("</script></head><body><h1>玩一玩</h1><p>");
		String[] kinds = { "单机", "网游", "策略" };
		for (int i = 0; i < kinds.length; i++) {
			sb.append("<a class=\"btn\" href=\"#\" onclick=\"if(window.injs)injs.addDialog(").append(i + 1).append(");return false;\">").append(kinds[i]).append("</a> ");
		}
		sb.append("</p><ul>");
		for (JSONObject a : stub.sorted(stub.filter("game", null), "dlCount")) {
			long sign = a.getLongValue("sign");
			String icon = stub.icon(base, a);
			String data = "" + a.getString("title") + ";" + a.getString("pkgName") + ";" + sign + ";" + icon + ";" + a.getString("createUser") + ";play;" + stub.dlUrl(base, a);
			sb.append("<li><a href=\"#\" onclick=\"if(window.injs)injs.gotoDetailPage146(").append(js(String.valueOf(sign))).append(',').append(js(a.getString("pkgName")))
					.append(",'play',").append(js(a.getString("title"))).append(',').append(js(icon)).append(',').append(js(String.valueOf(stub.apkSize(a))))
					.append(',').append(a.getIntValue("dlCount")).append(");return false;\"><img src=\"").append(esc(icon)).append("\">").append(esc(a.getString("title")))
					.append("</a> <button id=\"btn_").append(sign).append("\" data-state=\"down\" data-app=\"").append(esc(data)).append("\" onclick=\"send(this)\">下载</button><br>")
					.append(esc(a.getString("summary"))).append("</li>");
		}
		sb.append("</ul><ul>");
		for (Object o : stub.data.getJSONArray("playPages")) {
			JSONObject p = (JSONObject) o;
			sb.append("<li><a href=\"#\" onclick=\"if(window.injs)injs.gotoNewWeb(").append(js(base + p.getString("page"))).append(',').append(js(p.getString("title")))
					.append(");return false;\">").append(esc(p.getString("title"))).append("</a></li>");
		}
		return BackendStub.Reply.html(sb.append("</ul></body></html>").toString());
	}

	/** Wallpapers with a download button (injs.downImg). */
	Object wallpaper(BackendStub.Req q) {
		StringBuilder sb = new StringBuilder(HEAD).append("<title>精选壁纸</title><script>window.onload=function(){if(window.injs)injs.webStatus(1);};</script></head><body><h1>精选壁纸</h1><ul>");
		for (Object o : stub.data.getJSONArray("wallpapers")) {
			String url = q.base() + "/icons/" + o + ".png?size=320";
			sb.append("<li><img style=\"width:160px;height:160px\" src=\"").append(esc(url)).append("\"> <button onclick=\"if(window.injs)injs.downImg(")
					.append(js(url)).append(")\">下载</button></li>");
		}
		return BackendStub.Reply.html(sb.append("</ul></body></html>").toString());
	}

	/** Jokes, all or of one tag, with share and tag links for the "jokeDetail" bridge. */
	Object jokes(BackendStub.Req q) {
		String base = q.base();
		String tag = q.p("tag");
		StringBuilder sb = new StringBuilder(HEAD).append("<title>讲个笑话</title></head><body><h1>").append(tag.isEmpty() ? "讲个笑话" : esc(tag)).append("</h1><ul>");
		for (Object o : stub.data.getJSONArray("jokes")) {
			JSONObject j = (JSONObject) o;
			if (!tag.isEmpty() && !tag.equals(j.getString("tag"))) {
				continue;
			}
			String link = base + "/jokes/tag.html?tag=" + enc(j.getString("tag"));
			sb.append("<li><b>").append(esc(j.getString("title"))).append("</b><p>").append(esc(j.getString("text"))).append("</p><a href=\"").append(esc(link))
					.append("\" onclick=\"if(window.jokeDetail){jokeDetail.gotoTag(").append(js(j.getString("tag"))).append(',').append(js(link)).append(");return false;}\">#")
					.append(esc(j.getString("tag"))).append("</a> <button onclick=\"if(window.jokeDetail)jokeDetail.shareJokes(").append(js(j.getString("title"))).append(',')
					.append(js(base + "/icons/joke_" + j.getIntValue("id") + ".png")).append(',').append(js(link)).append(")\">分享</button></li>");
		}
		return BackendStub.Reply.html(sb.append("</ul></body></html>").toString());
	}

	/** One chapter of a novel; tells the "novelclicklistner" bridge where the reader is. */
	Object novelReader(BackendStub.Req q) {
		JSONObject n = stub.novel(BackendStub.parseLong(q.p("gid")));
		if (n == null) {
			return new BackendStub.Reply(404, "text/html; charset=utf-8", "<html><body>没有这本书</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		JSONArray ch = n.getJSONArray("chapters");
		int sort = Math.max(1, Math.min(ch.size(), q.i("sort", 1)));
		JSONObject c = ch.getJSONObject(sort - 1);
		String label = obj("gid", n.getLongValue("gid"), "nid", n.getLongValue("nid"), "sort", sort, "c_name", c.getString("title")).toJSONString();
		String self = q.base() + q.path + "?cid=" + enc(q.p("cid")) + "&gid=" + n.getLongValue("gid") + "&nid=" + n.getLongValue("nid") + "&sort=";
		StringBuilder sb = new StringBuilder(HEAD).append("<title>").append(esc(n.getString("name"))).append("</title><script>window.onload=function(){")
				.append("if(window.novelclicklistner)novelclicklistner.NovelLabel(").append(jsLit(label)).append(");};</script></head><body><h1>")
				.append(esc(n.getString("name"))).append(" · ").append(esc(c.getString("title"))).append("</h1><p>").append(esc(c.getString("text"))).append("</p><p>");
		if (sort > 1) {
			sb.append("<a href=\"").append(esc(self + (sort - 1))).append("\">上一章</a> ");
		}
		if (sort < ch.size()) {
			sb.append("<a href=\"").append(esc(self + (sort + 1))).append("\">下一章</a>");
		}
		return BackendStub.Reply.html(sb.append("</p></body></html>").toString());
	}

	/** A news article page (/news/<nid>.html). */
	Object newsArticle(BackendStub.Req q) {
		String nid = q.path.substring(6).replaceAll("\\.html$", "");
		for (Object o : stub.data.getJSONArray("news")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("nid").equals(nid)) {
				return BackendStub.Reply.html(HEAD + "<title>" + esc(n.getString("title")) + "</title></head><body><h1>" + esc(n.getString("title")) + "</h1><p>"
						+ esc(n.getString("source")) + "</p><img style=\"width:100%;height:auto\" src=\"" + esc(q.base() + "/icons/news_" + nid + "_1.png?size=320")
						+ "\"></body></html>");
			}
		}
		return new BackendStub.Reply(404, "text/html; charset=utf-8", "<html><body>没有这篇文章</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	/** The web search page the browser opens for typed text: matching apps with their download links. */
	Object searchPage(BackendStub.Req q) {
		List<JSONObject> hits = stub.searchApps(q.p("q"));
		StringBuilder sb = new StringBuilder(HEAD).append("<title>").append(esc(q.p("q"))).append("</title></head><body><h1>搜索：").append(esc(q.p("q")))
				.append("</h1><ul>");
		for (JSONObject a : hits) {
			sb.append("<li><img src=\"").append(esc(stub.icon(q.base(), a))).append("\">").append(esc(a.getString("title"))).append(" <a class=\"btn\" href=\"")
					.append(esc(stub.dlUrl(q.base(), a))).append("\">下载</a><br>").append(esc(a.getString("summary"))).append("</li>");
		}
		if (hits.isEmpty()) {
			sb.append("<li>没有找到相关结果</li>");
		}
		return BackendStub.Reply.html(sb.append("</ul></body></html>").toString());
	}
}
