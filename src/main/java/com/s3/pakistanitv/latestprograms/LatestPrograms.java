/*
 * Pages through the latest-programmes feed: load shows a progress dialog and hands CacheHandeler a
 * DataHolder for init_url plus page, and the answer arrives in getData. getData appends rows to
 * data, builds the adapter on page 1 or notifies it later, advances page and dismisses the dialog.
 * Scrolling to the last row loads the next page, while refresh empties the list and restarts at
 * page 1 from the network. page, paging and loading are shared state that gates these paths.
 */
package com.s3.pakistanitv.latestprograms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.helper.AdmobAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the latest programme episodes page by page, loading more at the end of the list. Uses the
 * latest_dramas layout without its search bar.
 */
public class LatestPrograms extends Activity implements cacheResponse {

	DataHolder data_h;
	private ProgressDialog pd;
	LatestProgramsAdapter adapter;
	Button btn_refresh;
	ListView lv;
	RelativeLayout Banner_Adview;
	int lastItem, totalItems;
	AdmobAds ad;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * The page number is appended per request; page 3, for example, gives ...?page=3.
	 */
	String init_url = Splash.Domain_Url + "ptv_latest_programs_json.php?page=";
	int page = 1;
	/**
	 * paging turns false after a null response and blocks all scroll loading until refresh.
	 */
	boolean paging = true;
	/**
	 * False while a scroll-triggered request is pending or after an empty page.
	 */
	private boolean loading = true;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_dramas);

		WebView webview = (WebView) findViewById(R.id.webView);
		if (!Splash.banner_url.equalsIgnoreCase("")) {
			webview.loadUrl(Splash.banner_url);
		}
		if (!Splash.appodeal.equalsIgnoreCase("")) {
			Appodeal.show(LatestPrograms.this, Appodeal.BANNER);
		}

		context = this;
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		lv = (ListView) findViewById(R.id.list);
		findViewById(R.id.search_txt).setVisibility(View.GONE);
		findViewById(R.id.auto_textview).setVisibility(View.GONE);
		btn_refresh = (Button) findViewById(R.id.refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The old adapter keeps the emptied list until page 1 builds one over the new list.
				data.clear();
				data = new ArrayList<HashMap<String, String>>();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				paging = true;
				page = 1;
				// Time 0 skips the cached copy, so page 1 comes from the network.
				load(0);
			}
		});

		// Page 1 may come from a stored copy up to 15 minutes old.
		load(15);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> map = data.get(position);
				Intent i = new Intent(LatestPrograms.this, LatestProgramsParts.class);
				i.putExtra("id", map.get("id"));
				i.putExtra("name", map.get("name"));
				startActivity(i);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// One page at a time: loading is set again only when a response arrives.
				if (lastItem == totalItems && paging && loading) {
					loading = false;
					load(15);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 plus 6 visible gives 16, and with 16 rows in total the
				// list is at its end.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}
		});
	}

	private void load(int time) {
		// Each load makes a new dialog, and getData dismisses only the latest one held in pd.
		pd = new ProgressDialog(LatestPrograms.this, R.style.MyProgressDialog);
		pd.setMessage("Loading Please Wait");
		pd.show();
		data_h = new DataHolder(LatestPrograms.this);
		data_h.setUrl(init_url + page);
		data_h.setIsAds(false);
		data_h.setTime(time);
		new CacheHandeler(data_h, LatestPrograms.this).getData();
	}

	@Override
	protected void onResume() {
		if (!Splash.appodeal.equalsIgnoreCase("")) {
			Appodeal.show(LatestPrograms.this, Appodeal.BANNER);
		}
		Banner_Adview.removeAllViews();
		try {
			// The banner container is emptied first; a constructor that throws is caught, leaving
			// the container empty.
			ad = new AdmobAds(this, Banner_Adview, 0);
		} catch (Exception e) {

		}
		super.onResume();
	}

	@Override
	public void getData(JSONObject obj) {
		if (obj != null) {
			// Set before parsing because jsontoMap sets it false again on an empty page.
			loading = true;
			try {
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Page 1 builds the adapter over the current data list, which refresh has replaced;
			// later pages only notify the adapter of appended rows.
			if (page == 1) {
				adapter = new LatestProgramsAdapter(LatestPrograms.this, data);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// page advances even after an empty page; loading is then false, so scrolling stops
			// asking.
			page++;
		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT).show();
			paging = false;
		}
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {

		}
	}

	private void jsontoMap(JSONObject jObject) throws JSONException {
		String mNode1 = "result";
		String mNode2 = "data";
		JSONArray data1;

		// "result.data" may be one object or an array.
		Object checkDataType = jObject.getJSONObject(mNode1).get(mNode2);
		if (checkDataType instanceof JSONArray) {
			data1 = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		} else {
			// A single object is wrapped in a one-element array so both shapes share the loop
			// below.
			data1 = new JSONArray();
			data1.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		}

		// An empty page ends scroll loading.
		if (data1.length() == 0) {
			loading = false;
		}

		for (int i = 0; i < data1.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jobj = data1.getJSONObject(i);
			Iterator<?> keys = jobj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// getString turns numbers and booleans into text, so every map value is a String.
				map.put(key, jobj.getString(key));
			}
			data.add(map);
		}
	}
}
