/*
 * Lists programs fetched page by page from the server, with a search box that suggests names as
 * the user types and a refresh button that restarts from page 1. Every request is built the same
 * way: a URL goes into a DataHolder, which a CacheHandeler fetches. A JSON response passed to
 * getData is appended to the shared data list by jsontoMap. The page counter and the loading and
 * paging flags decide what the next request asks for. Page 1 binds a new adapter, later pages
 * append and notify it, and page advances after each response. Tapping a row opens ProgramsParts
 * with that program's name.
 */
package com.s3.pakistanitv.programs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.renrolix.tv.entertainment.live.AlertDialogManager;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.AutoComplete.LoadAutocomplete;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.AutoTextTask;
import com.s3.pakistanitv.helper.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Programs extends Activity implements View.OnClickListener,
		ServiceData, cacheResponse {
	ProgramsAdapter adapter;
	Context context;
	AutoCompleteTextView Auto_textview;
	Button Search_btn;
	InputMethodManager imm;
	String keyword = "";
	String url = "";
	/**
	 * Ends with "?" so parameters are appended directly, as in init_url + "page=2&keyword=drama".
	 */
	String init_url = Splash.Domain_Url + "ptv_programs_search_json.php?";
	String init_url2 = Splash.Domain_Url
			+ "html/ptv_programs_search_json.html";
	/**
	 * The typed text is appended after q= for each suggestion request.
	 */
	String Autotext_url = Splash.Domain_Url
			+ "programs_auto_complete.php?q=";

	RelativeLayout Banner_Adview;
	/**
	 * Last text reported by onTextChanged, read back in afterTextChanged to decide whether to ask
	 * for suggestions.
	 */
	CharSequence seq;

	Button btn_refresh;
	private ProgressDialog pd;
	DataHolder data_h;

	/**
	 * Passed by reference to ProgramsAdapter, so rows added here appear once notifyDataSetChanged
	 * is called.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	ListView Pro_list;
	/**
	 * Next page to request; starts at 1, is set back to 1 by search and refresh, and is
	 * incremented after each handled response.
	 */
	int page = 1;
	/** Admob class refrence */
	AdmobAds ad;

	/**
	 * 1 while the list shows search results and 0 after refresh; with page 1 it makes an empty
	 * response clear the list.
	 */
	int searchFlag = 0;

	/**
	 * Set false by an empty response, which stops scroll paging until a search or refresh sets it
	 * true again.
	 */
	boolean paging = true;

	/** webiste autocomplete class refrence */
	private AutoTextTask mAsync;

	/**
	 * Blocks duplicate page requests. A scroll, search or refresh request sets it false, and only a
	 * non-null response sets it true again. An empty data array leaves it false, so scrolling
	 * stops asking for pages.
	 */
	private boolean loading = true;
	/**
	 * totalItems and lastItem are refreshed on every onScroll and compared when scrolling stops.
	 */
	int totalItems;
	int lastItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programs);

		WebView webview = (WebView) findViewById(R.id.webView);

			if(!Splash.banner_url.equalsIgnoreCase(""))
			 webview.loadUrl(Splash.banner_url);
			if(!Splash.appodeal.equalsIgnoreCase(""))
				Appodeal.show(this, Appodeal.BANNER);

		context = this;
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		Pro_list = (ListView) findViewById(R.id.pro_list);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Search_btn = (Button) findViewById(R.id.search_txt);
		Search_btn.setOnClickListener(this);
		Auto_textview = (AutoCompleteTextView) findViewById(R.id.auto_textview);

		btn_refresh = (Button) findViewById(R.id.refresh);
		btn_refresh.setOnClickListener(this);

		// page is still 1 here, so the first request is init_url with no page parameter.
		if (page == 1)
			url = init_url;
		else
			url = init_url + "page=" + page;

		// ListItem Click Listener..........................
		Pro_list.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows this same list, so the clicked position indexes it directly.
				HashMap<String, String> map = data.get(position);
				Intent intent = new Intent(context, ProgramsParts.class);
				intent.putExtra("name", map.get("program_name"));
				startActivity(intent);
			}
		});

		// loading Dialog...........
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
		
		//ListViewOnScroll Listener for Paging.................
		
		Pro_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is fetched only when the last row is visible, paging is still on and no
				// request is in flight: with 15 rows, lastItem 15 equals totalItems 15 and page 2
				// is requested.
				if (lastItem == totalItems && paging && loading) {
					loading = false;
					url = init_url + "page=" + page;
					// Keeps the current search across pages; keyword is already URL-encoded by
					// PerformSearch.
					if (keyword != "")
						url = url + "&keyword=" + keyword;

					pd = new ProgressDialog(Programs.this,	R.style.MyProgressDialog);
					pd.setMessage("Loading Please Wait");
					pd.show();

					// DataHolder..................................
					data_h = new DataHolder(Programs.this);
					data_h.setUrl(url);
					data_h.setIsAds(false);
					data_h.setTime(15);

					CacheHandeler cache_h = new CacheHandeler(data_h,
							Programs.this);
					cache_h.getData();

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row: first row 10 with 5 visible gives 15.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;

			}
		});

		// Auto Complete Textview........................
		Auto_textview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action runs a search; other actions return false so
				// the default handling still happens.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					PerformSearch();
					handled = true;
				}
				return handled;
			}
		});

		Auto_textview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				seq = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mAsync != null) {
					mAsync.cancel(true);
				}

				// Suggestions are asked for only when there is text, URL-encoded: spaces become
				// %20, so "morning show" is sent as "morning%20show".
				if (!seq.toString().equals("")) {
					LoadAutocomplete loadAutocomplete = new LoadAutocomplete(
							Programs.this,
							Auto_textview);
					loadAutocomplete.loadSuggestions((Autotext_url
							+ Uri.encode(seq.toString())),
							seq.toString());
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
			// Emptying the old list before replacing it lets the current adapter, which still
			// holds that list, show no rows until the refresh response binds a new adapter at page
			// 1.
			data.clear();
			data = new ArrayList<HashMap<String, String>>();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			Auto_textview.setText("");
			searchFlag = 0;
			keyword = "";
			paging = true;
			// Keeps scrolling from starting a second request while the refresh is loading.
			loading = false;
			page = 1;

			pd = new ProgressDialog(this, R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();

			// DataHolder..................................
			data_h = new DataHolder(this);
			data_h.setUrl(init_url);
			data_h.setIsAds(false);
			// setting caching time.
			data_h.setTime(0);

			CacheHandeler cache_h = new CacheHandeler(data_h, this);
			cache_h.getData();

			break;
		case R.id.search_txt:
			PerformSearch();
			break;
		default:
			break;

		}
	}

	/**
	 * Starts a new search from page 1, so the response replaces the adapter instead of appending.
	 * The trimmed text is URL-encoded with spaces as '+', so "morning show" becomes
	 * keyword=morning+show. Empty input only shows an alert.
	 */
	private void PerformSearch() {
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		if (Auto_textview.getText().toString().trim().length() > 0) {
			keyword = Auto_textview.getText().toString().trim();
			keyword = Uri.encode(keyword).replace("%20", "+");
			page = 1;
			paging = true;
			loading = false;
			searchFlag = 1;
			url = init_url + "page=" + page + "&keyword=" + keyword;
			// Cleared in place so the current adapter, which holds this list, shows no rows while
			// the search loads.
			data.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();

			pd = new ProgressDialog(this, R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();

			// DataHolder..................................
			data_h = new DataHolder(this);
			data_h.setUrl(url);
			data_h.setIsAds(false);
			// setting caching time.
			data_h.setTime(15);

			CacheHandeler cache_h = new CacheHandeler(data_h, this);
			cache_h.getData();

		} else {
			AlertDialogManager alert = new AlertDialogManager();
			alert.showAlertDialog(this, "Alert",
					"Enter text to search...", false);
		}
	}

	@Override
	protected void onResume() {
		if(!Splash.appodeal.equalsIgnoreCase(""))
			Appodeal.onResume(this, Appodeal.BANNER);
		Banner_Adview.removeAllViews();


		// Adview ..............
		try {
			ad = new AdmobAds(this, Banner_Adview, 0);
		} catch (Exception e) {
		}

		super.onResume();
	}

	@Override
	public void OnComplete(boolean is_next) {

		if (pd != null && pd.isShowing())
			pd.dismiss();
		if (is_next) {
			if (page == 1) {
				adapter = new ProgramsAdapter(context, data);
				Pro_list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			page++;
		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT)
					.show();
			paging = false;
			// A search with no results on its first page shows an empty list, not the previous
			// rows.
			if (searchFlag == 1 && page == 1) {
				data.clear();
				adapter = new ProgramsAdapter(context, data);
				Pro_list.setAdapter(adapter);
			}
		}

	}

	@Override
	public void getData(JSONObject obj) {
		// Any non-null response re-enables scroll paging, unless jsontoMap finds an empty array.
		if (obj != null) {
			loading = true;
			try {
				// A JSONException here is only logged; the adapter is still bound and page still
				// advances.
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Page 1 means a fresh load, search or refresh, so a new adapter is bound; later pages
			// only notify the existing one.
			if (page == 1) {
				adapter = new ProgramsAdapter(context, data);
				Pro_list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			page++;
		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT)
					.show();
			paging = false;
			if (searchFlag == 1 && page == 1) {
				data.clear();
				adapter = new ProgramsAdapter(context, data);
				Pro_list.setAdapter(adapter);
			}
		}
		// cancel progressdialog............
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
		// result.data may be an array or a single object; {"result":{"data":{"program_name":"X"}}}
		// is wrapped into a one-element array and gives one row.
		Object checkDataType = jObject.getJSONObject(mNode1).get(mNode2);
		JSONArray jArray;
		if (checkDataType instanceof JSONArray) {
			jArray = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		} else {
			jArray = new JSONArray();
			jArray.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		}
		// An empty array means there are no more rows, so loading stays false and scrolling stops
		// requesting pages.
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
				// getString turns numbers and other values into text, so every map value is a
				// String.
				String value = jobj.getString(key);
				map.put(key, value);
			}
			data.add(map);
		}

	}

}
