package com.s3.pakistanitv.helper;

import android.content.Context;

import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking fetches, for background threads only.
 */
public class JsonClass {

	/**
	 * The parsed JSON object at url, or null on failure.
	 */
	public JSONObject Getresponse(String url) {
		try {
			return new JSONObject(fetch(url, false));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The body at url, "" on failure. With agent, Splash.Agent is sent as User-Agent when set.
	 */
	public String Getresponse(String url, boolean agent) {
		try {
			return fetch(url, agent);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Getresponse(url) served from DBCache when a copy younger than minutes exists; on failure
	 * the newest stored copy, else null.
	 */
	public JSONObject Getresponse2(String url, Context context, int minutes) {
		String text = minutes > 0 ? CacheHandeler.read(context, url, minutes) : null;
		if (text == null) {
			try {
				text = fetch(url, false);
				new JSONObject(text);
				CacheHandeler.store(context, url, text);
			} catch (Exception e) {
				text = CacheHandeler.read(context, url, -1);
			}
		}
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	private String fetch(String url, boolean agent) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		if (agent && Splash.Agent != null && !Splash.Agent.equals("")) {
			con.setRequestProperty("User-Agent", Splash.Agent);
		}
		return body(con);
	}

	/**
	 * The answer's body as UTF-8 text; the connection is closed after.
	 */
	public static String body(HttpURLConnection con) throws IOException {
		try {
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
