package com.renrolix.tv.entertainment.live;

import android.content.Context;

import com.s3.pakistanitv.helper.JsonClass;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rule helpers: getCurl2 adds what it scrapes to result, which a new Helping2 empties.
 */
public class Helping2 {
	public static List<String> result = new ArrayList<String>();

	public Helping2(Context context) {
		result.clear();
	}

	/**
	 * Returns the value as given: the app decodes nothing.
	 */
	public static String convert(String value) {
		return value;
	}

	public String encodeUrl(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Fetches url (POST with post as body when not empty, else GET; header holds one
	 * "Name: value" a line) and adds the text between the first start and the next end to result.
	 */
	public void getCurl2(String url, String start, String end, String post, String header) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			for (String line : header.split("\n")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					con.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			if (Splash.Agent != null && !Splash.Agent.equals("")) {
				con.setRequestProperty("User-Agent", Splash.Agent);
			}
			if (!post.equals("")) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				OutputStream os = con.getOutputStream();
				os.write(post.getBytes("UTF-8"));
				os.close();
			}
			String body = JsonClass.body(con);
			int from = body.indexOf(start);
			if (from >= 0) {
				from += start.length();
				int to = body.indexOf(end, from);
				if (to >= 0) {
					result.add(body.substring(from, to));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The http(s) URLs in text, in order.
	 */
	public List<String> extractUrls(String text) {
		List<String> urls = new ArrayList<String>();
		Matcher m = Pattern.compile("https?://[^\\s\"'<>,]+").matcher(text);
		while (m.find()) {
			urls.add(m.group());
		}
		return urls;
	}
}
