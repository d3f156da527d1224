/*
 * Shows the episodes of the program named in the launching intent, fetched page by page and
 * displayed with GeoDramasPartsAdapter. The name becomes the header text and is URL-encoded into
 * every request. Requests go through DataHolder and CacheHandeler, and JSON passed to getData is
 * appended to data by jsontoMap, after which page advances. The loading and paging flags gate
 * scroll-triggered pages as in the program list. Tapping a row opens ProgramEpisodes with the
 * row's name and id and the header text.
 */
package com.s3.pakistanitv.programs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.dramas.GeoDramasPartsAdapter;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramsParts extends Activity implements ServiceData,
		cacheResponse {
	Context context;
	ListView lv;
	TextView tv_partText;
	String url = "";
	/**
	 * init_url and init_url2 hold the same text, so the first page and later pages use the same
	 * endpoint.
	 */
	String init_url = Splash.Domain_Url + "ptv_programs_episodes_json.php?program=";
	String init_url2 = Splash.Domain_Url + "ptv_programs_episodes_json.php?program=";
	private ProgressDialog pd;
	private DataHolder data_h;

	GeoDramasPartsAdapter partsAdapter;
	int lastItem;
	int totalItems;

	RelativeLayout Banner_Adview;

	/** Admob class refrence */
	AdmobAds ad;

	String name;
	int page = 1;
	boolean paging = true;
	/**
	 * Passed by reference to the adapter, so appended rows show after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	/**
	 * Set false when a scroll request starts, true again by a non-null response, and false by an
	 * empty data array, which stops further page requests.
	 */
	private boolean loading = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programs_parts);
		WebView webview = (WebView) findViewById(R.id.webView);

			if(!Splash.banner_url.equalsIgnoreCase(""))
			 webview.loadUrl(Splash.banner_url);
			if(!Splash.appodeal.equalsIgnoreCase(""))
				Appodeal.show(this, Appodeal.BANNER);

		context = this;
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

		lv = (ListView) findViewById(R.id.parts_list);

		// intent data...........
		Intent intent = getIntent();

		tv_partText = (TextView) findViewById(R.id.tv_partText);
		// Without a "name" extra no request is made and the list stays empty.
		if (intent.getStringExtra("name") != null) {
			name = intent.getStringExtra("name");
			tv_partText.setText(name);	//program_text of eponsides page(topside)
			// Encoded only after the header is set, so the header shows the raw name while
			// requests use, for example, "Morning%20Show".
			name = Uri.encode(name);
			if (page == 1) {
				// page is still 1 here, so the first request ends with "&page=1".
				url = (init_url2 + name + "&page=1");
			} else {
				url = (init_url + name + "&page=" + page);
			}

			// LoadingProgres Element........................
			pd = new ProgressDialog(this, R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();

			// DataHolder..................................
			data_h = new DataHolder(this);
			data_h.setUrl(url);
			data_h.setIsAds(false);
			data_h.setTime(15);

			CacheHandeler cache_h = new CacheHandeler(data_h, this);
			cache_h.getData();

		}

		// List Item Click......................
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// The adapter shows this same list, so the position indexes it directly.
				HashMap<String, String> map = data.get(position);
				Intent intent = new Intent(context, ProgramEpisodes.class);
				intent.putExtra("name", map.get("name"));	//single program row
				// The header holds the unencoded program name, so ProgramEpisodes gets readable
				// text.
				intent.putExtra("program_name", tv_partText.getText().toString());                    
				intent.putExtra("id", map.get("id"));
				startActivity(intent);
			}
		});

		// List view scroll event listener......................
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next page only when the last row is visible, paging is on and no
				// request is in flight: 20 rows, with rows 15 to 19 visible, gives lastItem 20,
				// equal to totalItems.
				if (lastItem == totalItems && paging && loading) {
					loading = false;
					url = init_url + name + "&page=" + page;

					// LoadingProgres Element........................
					pd = new ProgressDialog(ProgramsParts.this,	R.style.MyProgressDialog);
					pd.setMessage("Loading Please Wait");
					pd.show();

					data_h = new DataHolder(ProgramsParts.this);
					data_h.setUrl(url);
					data_h.setIsAds(false);
					data_h.setTime(15);

					CacheHandeler cache_h = new CacheHandeler(data_h,
							ProgramsParts.this);
					cache_h.getData();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row, compared with totalItems when scrolling
				// stops.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;

			}
		});
	}

	@Override
	protected void onResume() {
		if(!Splash.appodeal.equalsIgnoreCase(""))
			Appodeal.onResume(this, Appodeal.BANNER);
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(this, Banner_Adview, 0);
		} catch (Exception e) {
		}
		super.onResume();
	}

	/**
	 * Same paging rules as getData without parsing; unlike the program list, a false result never
	 * clears the rows already shown.
	 */
	@Override
	public void OnComplete(boolean is_next) {
		if (pd != null && pd.isShowing())
			pd.dismiss();
		if (is_next) {
			if (page == 1) {
				partsAdapter = new GeoDramasPartsAdapter(context, data);
				lv.setAdapter(partsAdapter);	//Program Episodes
			} else {
				partsAdapter.notifyDataSetChanged();
			}
			page++;
		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT)
					.show();
			paging = false;
		}
	}

	@Override
	public void getData(JSONObject obj) {
		if (obj != null) {
			loading = true;
			try {
				// A JSONException is only logged; the adapter is still bound and page still
				// advances.
				jsontoMap(obj);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			// Page 1 binds a new adapter; later pages only notify the existing one.
			if (page == 1) {
				partsAdapter = new GeoDramasPartsAdapter(context, data);
				lv.setAdapter(partsAdapter);		//SetAdapterHere
			} else {
				partsAdapter.notifyDataSetChanged();
			}
			page++;
		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT)
					.show();
			// Ends scroll paging for this screen, since nothing here sets paging true again.
			paging = false;
		}
		try {
			if (pd != null && pd.isShowing())
				pd.dismiss();
		} catch (IllegalArgumentException e) {
	
		} catch (Exception e) {

		}
	}

	/** Method to conver JsonObject to HashMap List */
	private void jsontoMap(JSONObject jObject) throws JSONException {

		final String mNode1 = "result";
		final String mNode2 = "data";
		// result.data may be an array or one object; a single object is wrapped into a one-element
		// array.
		Object checkDataType = jObject.getJSONObject(mNode1).get(mNode2);
		JSONArray jArray;
		if (checkDataType instanceof JSONArray) {
			jArray = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		} else {
			jArray = new JSONArray();
			jArray.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		}
		// An empty array leaves loading false, so no further pages are requested.
		if (jArray.length() == 0) {
			loading = false;
		}

		for (int i = 0; i < jArray.length(); i++) {

			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jobj = jArray.getJSONObject(i);
			@SuppressWarnings("rawtypes")
			Iterator ii = jobj.keys();
			while (ii.hasNext()) {
				String key = (String) ii.next();
				// Values are read as strings, so numbers arrive as text in the map.
				String value = jobj.getString(key);
				map.put(key, value);
			}
			data.add(map);
		}

	}
}
