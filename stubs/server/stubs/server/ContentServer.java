// Stands in for the app's content servers (config/popup, lists, rules, news, push sign-up): HTTPS on 127.0.0.1:443, answers computed from stubs/data.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves canned HTTPS answers on the loopback address, port 443, built from JSON data files so the
 * client code can be tested without real servers. Each request goes from handle to fixed byte
 * answers for images and media, then to answer for JSON by file name, then to page for HTML, and
 * otherwise gets a 404. Tests steer the answers through the shared static fields: config picks a
 * file merged into the config answer, override replaces data files by name, and log and registered
 * record what arrived. Call start before requests and reset between tests.
 */
public class ContentServer {
	public static final String BASE = "https://localhost/";
	/** Data file whose keys are merged over config.json's result (e.g. "config_popup.json"). */
	public static volatile String config = "config.json";
	/** Data file name -> JSON text served instead of the file. */
	public static final Map<String, String> override = new ConcurrentHashMap<String, String>();
	/** regId values posted to register.php, in order. */
	public static final List<String> registered = new CopyOnWriteArrayList<String>();
	/** "METHOD host/path?query" of every request, in order. */
	public static final List<String> log = new CopyOnWriteArrayList<String>();
	/** Every /img/ answer: a 16x16 opaque PNG in one solid blue, so a loaded image shows. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOwD9xKEmIY1TCqYfhqAABSL0UQ9YHN1AAAAABJRU5ErkJggg==");
	static HttpsServer server;

	public static synchronized void start() throws Exception {
		// A second call while running does nothing, so tests can call this freely.
		if (server != null)
			return;
		String file = prop("");
		if (file == null)
			throw new IllegalStateException("no javax.net.ssl.trustStore given");
		// The same trust store file is opened as the key store, so the client that trusts it
		// accepts this server's certificate.
		char[] pw = prop("Password").toCharArray();
		KeyStore ks = KeyStore.getInstance(prop("Type"));
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Backlog of 50 pending connections.
		HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.createContext("/", ContentServer::handle);
		// Daemon threads, so a server left running does not keep the JVM alive after the tests
		// end.
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		// Set only after start succeeds, so a failed start leaves the server free to be started
		// again.
		server = s;
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Back to config.json, no overrides, empty log and registered ids. */
	public static void reset() {
		// Does not stop the server; only the test-visible state is cleared.
		config = "config.json";
		override.clear();
		registered.clear();
		log.clear();
	}

	/** The trust store setting the pom gives the tests; the server's key is in it. */
	static String prop(String suffix) {
		return System.getProperty("javax.net.ssl.trustStore" + suffix);
	}

	static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
			boolean post = "POST".equals(x.getRequestMethod());
			// The body is read before routing so its form parameters can be merged; on a POST they
			// replace query parameters of the same name.
			String body = read(x.getRequestBody());
			// Logged before routing, so requests that end in 404 or 500 are recorded too.
			log.add(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
			Map<String, String> q = params(x.getRequestURI().getRawQuery());
			if (post)
				q.putAll(params(body));
			if (path.startsWith("/img/")) {
				send(x, 200, "image/png", PNG);
				return;
			}
			if (path.startsWith("/media/")) {
				send(x, 200, name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", new byte[64]);
				return;
			}
			String json = answer(name, q);
			if (json != null) {
				send(x, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String page = page(path, name, q, post);
			if (page != null)
				send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			else
				send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Any failure, including a missing data file or bad JSON, becomes a 500 whose body is
			// the exception text.
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static String answer(String name, Map<String, String> q) throws Exception {
		// Names ending in .html always get page 1 from list, whatever page is asked.
		boolean html = name.endsWith(".html");
		// ".php" or ".html" is stripped, so both forms of a name reach the same case.
		String base = name.replaceFirst("\\.(php|html)$", "");
		switch (base) {
		case "ptv_popup_v3":
			return config(q);
		case "register":
			registered.add(q.get("regId"));
			return "{\"success\":\"1\"}";
		case "ptv_rules_json": {
			// A missing id becomes the key "null"; an unknown key gives an empty rule array rather
			// than an error.
			JSONArray a = new JSONObject(text("rules.json")).getJSONObject("channels").optJSONArray(String.valueOf(q.get("id")));
			return new JSONObject().put("rule", a == null ? new JSONArray() : a).toString();
		}
		case "ptv_video_rules": {
			// Query and fragment are cut before the last path segment is taken, so a url ending in
			// /abc?t=1 gives "abc", which is escaped and written into each {v} of rules.json.
			String v = String.valueOf(q.get("url")).replaceFirst("[?#].*$", "");
			v = v.substring(v.lastIndexOf('/') + 1);
			return new JSONObject().put("rule", new JSONObject(text("rules.json").replace("{v}", esc(v))).getJSONArray("video")).toString();
		}
		case "ptv_programs_search_json":
			return list(rows("programs.json"), q, "program_name", html);
		case "ptv_dramas_search_json":
			return list(rows("dramas.json"), q, "drama_name", html);
		case "ptv_latest_drama_episodes_json":
			return list(rows("latest_dramas.json"), q, "name", html);
		case "ptv_latest_programs_json":
			return list(rows("latest_programs.json"), q, "name", html);
		case "paktv_live_radios":
			return list(rows("radios.json"), q, "name", html);
		case "ptv_social_channel_json":
			return list(rows("social.json"), q, "channel", html);
		case "ptv_latest_news_json":
			return list(rows("news.json"), q, "heading", html);
		case "programs_auto_complete":
			return suggest(rows("programs.json"), "program_name", q.get("q"));
		case "drama_auto_complete":
			return suggest(rows("dramas.json"), "drama_name", q.get("q"));
		case "ptv_programs_parts_json":
		case "ptv_drama_episode_parts_new_json":
			// The parts name an html answer (true), so it is never paged past page 1.
			return list(rows("parts.json", "{id}", q.get("id")), q, "name", true);
		case "ptv_darama_episodes_json":
			return episodes(rows("dramas.json"), "cat_id", q.get("cid"), "drama_name", "d", q);
		case "ptv_programs_episodes_json":
			return episodes(rows("programs.json"), "program_name", q.get("program"), "program_name", "p", q);
		case "paktv_category": {
			JSONArray all = rows("channels.json"), out = new JSONArray();
			// Keeps each category once, in the order first seen in channels.json.
			Set<String> seen = new LinkedHashSet<String>();
			for (int i = 0; i < all.length(); i++)
				if (seen.add(all.getJSONObject(i).getString("category")))
					out.put(new JSONObject().put("category", all.getJSONObject(i).getString("category")));
			return result(out);
		}
		case "paktv_live_channels":
			return list(channels(q.get("cat")), q, "name", html);
		}
		// Names beginning with this prefix carry the category in the rest of the name, normalised
		// as in norm.
		if (base.startsWith("paktv_channels_"))
			return list(channels(base.substring("paktv_channels_".length())), q, "name", true);
		return null;
	}

	static String config(Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject(text("config.json")).getJSONObject("result");
		// Keys of the chosen file starting with "_" are skipped; the rest overwrite config.json's
		// keys of the same name.
		if (!"config.json".equals(config)) {
			JSONObject v = new JSONObject(text(config));
			for (Iterator<String> k = v.keys(); k.hasNext();) {
				String n = k.next();
				if (!n.startsWith("_"))
					r.put(n, v.get(n));
			}
		}
		if (r.has("domain"))
			r.put("domain", BASE);
		if (q.containsKey("n"))
			r.put("packages", "");
		return new JSONObject().put("result", r).toString();
	}

	/** Rows whose key contains the keyword, page by page (10 a page); first = page 1 whatever is asked. */
	static String list(JSONArray rows, Map<String, String> q, String key, boolean first) throws Exception {
		String kw = q.get("keyword") == null ? "" : q.get("keyword").toLowerCase(Locale.ROOT);
		// num gives 1 for a missing or unparseable page, and max turns zero or negative into 1.
		int page = first ? 1 : Math.max(1, num(q.get("page")));
		JSONArray out = new JSONArray();
		for (int i = 0, n = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			if (!r.optString(key).toLowerCase(Locale.ROOT).contains(kw))
				continue;
			// n counts only matching rows, so page 3 holds matches 20 to 29 and a page past the
			// end is empty.
			if (n >= (page - 1) * 10 && n < page * 10)
				out.put(r);
			n++;
		}
		return result(out);
	}

	static String suggest(JSONArray rows, String key, String typed) throws Exception {
		// An empty or missing text matches every row, giving the first ten names.
		String t = typed == null ? "" : typed.toLowerCase(Locale.ROOT);
		JSONArray out = new JSONArray();
		// Matching is case-insensitive and stops after ten names.
		for (int i = 0; i < rows.length() && out.length() < 10; i++)
			if (rows.getJSONObject(i).getString(key).toLowerCase(Locale.ROOT).contains(t))
				out.put(new JSONObject().put("name", rows.getJSONObject(i).getString(key)));
		return result(out);
	}

	/** Episodes of the owner row whose field equals value: episodes.json with {key} = prefix + row number, {title} = its name. */
	static String episodes(JSONArray owners, String field, String value, String title, String prefix, Map<String, String> q) throws Exception {
		// Only the first matching row is used; a null value matches nothing and gives an empty
		// result.
		for (int i = 0; i < owners.length(); i++) {
			JSONObject o = owners.getJSONObject(i);
			if (o.getString(field).equalsIgnoreCase(value))
				return list(rows("episodes.json", "{key}", prefix + (i + 1), "{title}", o.getString(title)), q, "name", false);
		}
		return result(new JSONArray());
	}

	static JSONArray channels(String cat) throws Exception {
		JSONArray all = rows("channels.json"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (norm(all.getJSONObject(i).getString("category")).equals(norm(cat)))
				out.put(all.getJSONObject(i));
		return out;
	}

	static String norm(String s) {
		// Spaces become underscores and slashes are dropped, so "Kids/Family Shows" and
		// "KidsFamily_Shows" compare equal; null becomes "".
		return s == null ? "" : s.replace(" ", "_").replace("/", "");
	}

	/** token.html: the id as token ("p" before it when posted). */
	static String page(String path, String name, Map<String, String> q, boolean post) {
		if (name.equals("token.html"))
			return html("token", "<script>var token=" + (post ? "p" : "") + q.get("id") + ";</script>");
		if (name.equals("video.html")) {
			String s = "";
			// Space-separated media urls for three resolutions of the requested video, each
			// answered by the /media/ branch.
			for (String res : new String[] { "240", "360", "480" })
				s += (s.isEmpty() ? "" : " ") + BASE + "media/" + q.get("v") + "_" + res + ".mp4";
			return html("video", "<script>var sources = \"" + s + "\";</script>");
		}
		if (path.startsWith("/pages/") || path.startsWith("/youtube/") || path.startsWith("/dailymotion/"))
			return html(name, "<h1>" + name + "</h1>");
		return null;
	}

	static String html(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static String result(JSONArray data) throws Exception {
		return new JSONObject().put("result", new JSONObject().put("data", data)).toString();
	}

	/** The "data" rows of a data file, each {placeholder} in subs replaced by its (JSON-escaped) value. */
	static JSONArray rows(String file, String... subs) throws Exception {
		String t = text(file);
		// subs holds placeholder/value pairs; an unpaired last element is ignored.
		for (int i = 0; i + 1 < subs.length; i += 2)
			t = t.replace(subs[i], esc(subs[i + 1]));
		return new JSONObject(t).getJSONArray("data");
	}

	static String text(String file) throws IOException {
		// An override replaces the file for every caller, including rows and config.
		String o = override.get(file);
		if (o != null)
			return o;
		// The data folder comes from the stubs.data system property, defaulting to stubs/data
		// relative to the working directory.
		return new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.data", "stubs/data"), file)), StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		// quote adds surrounding double quotes, which are cut off so the escaped value can sit
		// inside a string already quoted in the file.
		String q = JSONObject.quote(s == null ? "" : s);
		return q.substring(1, q.length() - 1);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 1;
		}
	}

	static Map<String, String> params(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String p : s.split("&")) {
				// A piece without '=' is kept as a key with an empty value; empty pieces from "&&"
				// are skipped.
				int i = p.indexOf('=');
				if (!p.isEmpty())
					m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until end of stream, so the whole body is in memory before routing.
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		// The exact length is sent up front; closing the body stream then ends the exchange.
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}
}
