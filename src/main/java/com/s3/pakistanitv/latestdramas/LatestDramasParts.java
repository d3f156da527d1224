/*
 * Shows the parts of one drama chosen on the previous screen and opens a player for a tapped part.
 * onCreate reads the drama id and name from the intent, appends the id to the parts URL and starts
 * a CacheHandeler request with this activity as the callback. The handlers getData and OnComplete
 * pass each part's url and part_img through Helping2.convert and bind the list with
 * DramaEpisodesAdapter. The row click handler picks the target screen and the video source from
 * the part's is_rule field and its URL text.
 */
package com.s3.pakistanitv.latestdramas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.renrolix.tv.entertainment.live.Helping2;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.S3Player.S3VideoPlayer;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.dramas.DramaEpisodesAdapter;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.ServiceData;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestDramasParts extends Activity implements ServiceData,
		cacheResponse {
	String start, end, header;
	AdmobAds ad;

	RelativeLayout Banner_Adview;
	String id;
	private String title;
	ListView lv;
	/**
	 * onCreate appends the drama id to this, so id 42 gives a URL ending in &id=42.
	 */
	String url = Splash.Domain_Url
			+ "ptv_drama_episode_parts_new_json.php?v=and&id=";
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	DramaEpisodesAdapter adapter;
	String load;
	String url2;
	private ProgressDialog pd;
	String post;
	SharedPreferences pref;
	private DataHolder data_h;
	TextView tv_dramas_parts;
	Context context;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_dramas_parts);
		
		WebView webview=(WebView) findViewById(R.id.webView);
		if(!Splash.banner_url.equalsIgnoreCase("")){
			webview.loadUrl(Splash.banner_url);
		}
		if (!Splash.appodeal.equalsIgnoreCase("")) {
			Appodeal.show(LatestDramasParts.this, Appodeal.BANNER);
		}
		
		context = this;
		pref = getSharedPreferences("Admob_ids", Splash.PRIVATE_MODE);
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		// Old views are removed before AdmobAds adds a banner; any exception while creating it is
		// swallowed.
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(this, Banner_Adview,0);
		} catch (Exception e) {

		}

		lv = (ListView) findViewById(R.id.parts_list);
		tv_dramas_parts = (TextView) findViewById(R.id.tv_partText);
		Intent i = getIntent();
		// Unless both extras are present, no request is made and the list stays empty.
		if (i.getStringExtra("id") != null && i.getStringExtra("name") != null) {
			id = i.getStringExtra("id");
			title = i.getStringExtra("name");
			tv_dramas_parts.setText(Html.fromHtml(i.getStringExtra("name")));
			url = url + id;
 
			pd = new ProgressDialog(LatestDramasParts.this,R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();
			data_h = new DataHolder(LatestDramasParts.this);
			data_h.setUrl(url);
			data_h.setIsAds(false);
			data_h.setTime(15);
			// pd is shown before the request so the response handlers can dismiss it.
			new CacheHandeler(data_h, LatestDramasParts.this).getData();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				HashMap<String, String> map = data.get(position);
				// When is_rule is "1", the part plays in S3VideoPlayer with source youtube if the
				// URL contains "youtube", and dailymotion for any other URL.
				if (map.get("is_rule").equals("1")) {
					String videoSource;
					if (map.get("url").contains("youtube")) {
						videoSource = "youtube";
					} else {
						videoSource = "dailymotion";
					}
					Intent i = new Intent(LatestDramasParts.this,
							S3VideoPlayer.class);

					i.putExtra("URL", map.get("url"));
					i.putExtra("VideoTitle", title);
					i.putExtra("VideoSource", videoSource);
					startActivity(i);

				} else {
					// Otherwise both .mp4 and youtube URLs go to S3VideoPlayer labelled youtube;
					// for example, a link ending in .mp4 is sent with source youtube. Any other
					// URL opens WatchDrama with only the URL.
					if (map.get("url").contains(".mp4")
							|| map.get("url").contains("youtube")) {
						Intent i = new Intent(LatestDramasParts.this,
								S3VideoPlayer.class);
						i.putExtra("URL", map.get("url"));
						i.putExtra("VideoTitle", title);
						i.putExtra("VideoSource", "youtube");
						startActivity(i);

					} else {
						Intent i = new Intent(LatestDramasParts.this,
								WatchDrama.class);
						i.putExtra("URL", map.get("url"));
						startActivity(i);
					}
				}
			}
		});

	}

	/**
	 * Only the Appodeal banner is shown again here; the AdMob banner is created once in onCreate.
	 */
	@Override
	protected void onResume() {
		if (!Splash.appodeal.equalsIgnoreCase("")) {
			Appodeal.show(LatestDramasParts.this, Appodeal.BANNER);
		}
		 
		super.onResume();
	}

	/**
	 * Same conversion and binding as getData, and it dismisses the progress dialog too.
	 */
	@Override
	public void OnComplete(boolean is_next) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (is_next) {
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> map = data.get(i);
				map.put("url", Helping2.convert(map.get("url")));
				map.put("part_img", Helping2.convert(map.get("part_img")));
				data.set(i, map);
			}
			adapter = new DramaEpisodesAdapter(LatestDramasParts.this, data);
			lv.setAdapter(adapter);
		} else {
			Toast.makeText(LatestDramasParts.this, "No Data Found",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void getData(JSONObject obj) {
		if (obj != null) {
			try {
				// A parse failure is only logged; rows parsed before it are still converted and
				// shown.
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			// url and part_img are replaced in each map before binding, so both the adapter and
			// the click handler see the converted values.
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> map = data.get(i);
				map.put("url", Helping2.convert(map.get("url")));
				map.put("part_img", Helping2.convert(map.get("part_img")));
				data.set(i, map);
			}
			adapter = new DramaEpisodesAdapter(LatestDramasParts.this, data);
			lv.setAdapter(adapter);

		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT)
					.show();
		}

		// Any exception from dismissing is caught and dropped so the handler always completes.
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (IllegalArgumentException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * result.data may be an array or a single object; a single object is wrapped in a one-element
	 * array. Every field is stored as a string and each map is appended to data.
	 */
	private void jsontoMap(JSONObject jObject) throws JSONException {
		String mNode1 = "result";
		String mNode2 = "data";
		JSONArray data1;

		Object checkDataType = jObject.getJSONObject(mNode1).get(mNode2);

		if (checkDataType instanceof JSONArray) {
			data1 = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		} else {
			data1 = new JSONArray();
			data1.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		}
 
		for (int i = 0; i < data1.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			JSONObject jobj = data1.getJSONObject(i);
			Iterator<?> keys = jobj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = jobj.getString(key);
				map.put(key, value);
			}
			data.add(map);

		}

	}

}
