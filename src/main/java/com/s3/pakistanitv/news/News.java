/*
 * Reads and clears the notify preference, then asks CacheHandeler for the feed with a 15-minute
 * cache, or with none after a notification. getData, called back on the main thread, turns
 * result.data into maps, binds them with NewsAdapter and dismisses the progress dialog.
 */
package com.s3.pakistanitv.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Toast;

import com.renrolix.tv.entertainment.live.Helping2;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news feed that the notification check reads, as a list of heading, date and image.
 */
public class News extends Activity implements cacheResponse {
	ListView lv;
	NewsAdapter adapter;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	String url = "https://www.media-feed.example/services/ptv/html/ptv_latest_news_json.html";
	private ProgressDialog pd;
	DataHolder data_h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// Cleared here so the menu opens News again only after a launch from a notification;
		// such a launch asks the network for the item it announced.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean fromNotification = prefs.getBoolean("notify", false);
		// commit writes synchronously, so the flag is cleared before the request starts.
		prefs.edit().putBoolean("notify", false).commit();

		lv = (ListView) findViewById(R.id.news_list);

		pd = new ProgressDialog(this, R.style.MyProgressDialog);
		pd.setMessage("Loading Please Wait");
		pd.show();
		data_h = new DataHolder(this);
		data_h.setUrl(url);
		data_h.setIsAds(false);
		// 0 skips the cache so a notification launch sees the newest items; 15 accepts a stored
		// copy up to 15 minutes old.
		data_h.setTime(fromNotification ? 0 : 15);
		new CacheHandeler(data_h, this).getData();
	}

	@Override
	public void getData(JSONObject obj) {
		// Each successful response builds a fresh adapter over the same data list.
		if (obj != null) {
			try {
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter = new NewsAdapter(this, data);
			lv.setAdapter(adapter);
		} else {
			Toast.makeText(News.this, "Network Problem...", Toast.LENGTH_SHORT).show();
		}
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private void jsontoMap(JSONObject jObject) throws JSONException {
		// Only an array is accepted here; an object under data throws JSONException, which getData
		// catches, leaving the list empty.
		JSONArray data1 = jObject.getJSONObject("result").getJSONArray("data");
		for (int i = 0; i < data1.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jobj = data1.getJSONObject(i);
			Iterator<?> keys = jobj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				map.put(key, jobj.getString(key));
			}
			// convert returns its input unchanged, so img stays as received, or null when the item
			// has no img.
			map.put("img", Helping2.convert(map.get("img")));
			data.add(map);
		}
	}
}
