/*
 * Shows a paged, searchable list of latest drama entries and opens the parts screen for a tapped
 * row. onCreate requests the first page. The scroll listener, the search action and the refresh
 * button each build a URL, show a progress dialog and start a CacheHandeler request with this
 * activity as the callback. The response handlers getData and OnComplete append rows to the shared
 * data list, bind or refresh the adapter and advance page. The fields page, keyword, paging,
 * loading and searchFlag are shared state that each request path reads or resets, so they must be
 * set before a request starts.
 */
package com.s3.pakistanitv.latestdramas;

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

public class LatestDramas extends Activity implements View.OnClickListener,
		ServiceData, cacheResponse {

	DataHolder data_h;
	InputMethodManager imm;
	private ProgressDialog pd;
	LatestDramasAdapter adapter;
	Button Search_btn, btn_refresh;
	AutoCompleteTextView Auto_textview;
	ListView lv;
 	RelativeLayout Banner_Adview;
	/**
	 * onScroll sets these to the first visible index plus the visible count and to the total row
	 * count, so equal values mean the last row is on screen; for example, 10 rows visible from
	 * index 30 of 40 gives 40 == 40.
	 */
	int lastItem, totalItems;
	AdmobAds ad;
	/**
	 * Each entry holds one JSON item with every field as a string. The adapter is built around
	 * this same list object, so rows appended here appear after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	String keyword = "";
	/**
	 * Paged endpoint: the page parameter and an optional keyword parameter are appended after the
	 * trailing '?'.
	 */
	String init_url = Splash.Domain_Url + "ptv_latest_drama_episodes_json.php?";
	/**
	 * Used only for the first load in onCreate; later pages, searches and refreshes go to
	 * init_url.
	 */
	String init_url2 = Splash.Domain_Url + "html/ptv_latest_drama_episodes_json.html";
	String Autotext_url = Splash.Domain_Url + "drama_auto_complete.php?q=";
	String url = "";
	/**
	 * Next page to request. It starts at 1 and rises after each response that is bound. A value of
	 * 1 when a response arrives means a new adapter is built instead of notifying the existing
	 * one.
	 */
	int page = 1;
	/**
	 * Set to 1 while the list shows search results; together with page 1 it makes an empty
	 * response clear the list instead of leaving the old rows.
	 */
	int searchFlag = 0;
	/**
	 * Cleared when a response is empty so that reaching the end of the list stops requesting more
	 * pages; search and refresh set it back to true.
	 */
	boolean paging = true;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_dramas);
		
		WebView webview=(WebView) findViewById(R.id.webView);
		if(!Splash.banner_url.equalsIgnoreCase("")){
			webview.loadUrl(Splash.banner_url);
		}
		if (!Splash.appodeal.equalsIgnoreCase("")) {
			Appodeal.show(LatestDramas.this, Appodeal.BANNER);
		}
		
		context=this;
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		lv = (ListView) findViewById(R.id.list);
		Search_btn = (Button) findViewById(R.id.search_txt);

		Auto_textview=(AutoCompleteTextView) findViewById(R.id.auto_textview);
		
		btn_refresh = (Button)findViewById(R.id.refresh);
		btn_refresh.setOnClickListener(this);
 
		Search_btn.setOnClickListener(this);
		
		// page is still 1 here, so the first load always uses the static HTML URL.
		if (page == 1) {
			url = init_url2;
		} else {
			url = init_url + "page=" + page;
		}

		pd = new ProgressDialog(LatestDramas.this,R.style.MyProgressDialog);
		pd.setMessage("Loading Please Wait");
		pd.show();
		data_h = new DataHolder(LatestDramas.this);
		data_h.setUrl(url);
		data_h.setIsAds(false);
		data_h.setTime(15);
		// This activity is handed over as the callback; the handlers below bind the list and
		// dismiss pd.
		new CacheHandeler(data_h, LatestDramas.this).getData();
 
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes data directly because the adapter shows the entries of data in
				// order.
				HashMap<String, String> map = data.get(position);
				Intent i = new Intent(LatestDramas.this,
						LatestDramasParts.class);
				i.putExtra("id", map.get("id"));
				i.putExtra("name", map.get("name"));
				startActivity(i);

			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs only when the scroll state changes while the last row is visible; onScroll
				// keeps lastItem and totalItems current.
				if (lastItem == totalItems) {
					// loading is cleared before the request and set again only when getData
					// receives a non-null object, so no second page request starts until then.
					if (paging && loading) {						
						loading=false;
						// For example, with page 3 and keyword dil+e+nadaan the URL ends in
						// ?page=3&keyword=dil+e+nadaan.
						url = init_url + "page=" + page;
						if (keyword != "") {
							url += "&keyword=" + keyword;
						}

						pd = new ProgressDialog(LatestDramas.this,R.style.MyProgressDialog);
						pd.setMessage("Loading Please Wait");
						pd.show();
						data_h = new DataHolder(LatestDramas.this);
						data_h.setUrl(url);
						data_h.setIsAds(false);
						data_h.setTime(15);
						new CacheHandeler(data_h, LatestDramas.this).getData();
						
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LatestDramas.this.lastItem = firstVisibleItem
						+ visibleItemCount;
				LatestDramas.this.totalItems = totalItemCount;

			}
		});
 
		
		Auto_textview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handle = false;
				// Only the keyboard's search action runs a search; other actions return false so
				// their default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					PerformSearch();
					handle = true;
				}
				return handle;
			}
		});
		Auto_textview.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so afterTextChanged can read it.
				seq = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mAsync != null) {
			        mAsync.cancel(true);
			    }

				// No suggestions are requested for empty text. The text is URL-encoded, spaces as
				// %20 here, unlike the '+' used for search keywords.
				if(!seq.toString().equals("")) {
					LoadAutocomplete loadAutocomplete = new LoadAutocomplete(
							LatestDramas.this, Auto_textview);
					loadAutocomplete.loadSuggestions(
							Autotext_url + Uri.encode(seq.toString()),
							seq.toString());
				}
				
			}
		});
		
	 
	}

	@Override
	protected void onResume() {
		// The banner is rebuilt on every resume. Old views are removed first so repeated resumes
		// do not stack banners, and any exception from AdmobAds is swallowed so the screen still
		// resumes.
		if (!Splash.appodeal.equalsIgnoreCase("")) {
			Appodeal.show(LatestDramas.this, Appodeal.BANNER);
		}
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(this, Banner_Adview,0);
		} catch (Exception e) {

		}
		
		
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {		

		// Resets all search and paging state for a fresh first page. Unlike the first load, it
		// requests init_url with no page parameter and calls setTime(0) instead of 15.
		case R.id.refresh:		 	
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
			// Clearing the old list before notifying empties the current adapter's rows. The new
			// list gets its own adapter when the page-1 response arrives.
			data.clear();
			data = new ArrayList<HashMap<String, String>>();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			Auto_textview.setText("");
			searchFlag = 0;
			keyword = "";
			paging = true;
			loading = false;
			page = 1;
			pd = new ProgressDialog(LatestDramas.this,R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();
			data_h = new DataHolder(LatestDramas.this);
			data_h.setUrl(init_url);
			data_h.setIsAds(false);
			data_h.setTime(0);
			new CacheHandeler(data_h, LatestDramas.this).getData();
			break;	

		case R.id.search_txt:
			PerformSearch();
			break;
		}
	}

	private void PerformSearch() {
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		// Blank or whitespace-only input only shows an alert and leaves the list and all state
		// untouched.
		if (Auto_textview.getText().toString().trim().length() > 0) {
			keyword = Auto_textview.getText().toString().trim();
			// URL-encoded, spaces as '+', e.g. "dil e nadaan" gives "dil+e+nadaan".
			keyword = Uri.encode(keyword).replace("%20", "+");
			// A search starts again from page 1 with paging enabled, and searchFlag makes an empty
			// first result clear the list.
			page=1;
			paging=true;
			loading=false;
			searchFlag = 1;

			url = init_url + "page=" + page + "&keyword=" + keyword;

			// Cleared in place because the current adapter reads this same list.
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			pd = new ProgressDialog(LatestDramas.this,R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();
			data_h = new DataHolder(LatestDramas.this);
			data_h.setUrl(url);
			data_h.setIsAds(false);
			data_h.setTime(15);
			new CacheHandeler(data_h, LatestDramas.this).getData();

		} else {
			AlertDialogManager alert = new AlertDialogManager();
			alert.showAlertDialog(LatestDramas.this, "Alert",
					"Enter text to search...", false);
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Mirrors the two branches of getData and dismisses the dialog, but leaves the loading flag
	 * untouched.
	 */
	@Override
	public void OnComplete(boolean is_next) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// Incrementing page after binding makes the next scroll request ask for the following
		// page.
		if (is_next) {
			if (page == 1) {
				adapter = new LatestDramasAdapter(LatestDramas.this, data);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
 
			page++;
		 
		} else {			
			Toast.makeText(LatestDramas.this, "No Dramas Found", Toast.LENGTH_SHORT).show();
			paging = false;
			// Only an empty first page of a search clears the list; an empty later page keeps the
			// rows already shown.
			if (searchFlag == 1 && page == 1) {
				data.clear();
				adapter = new LatestDramasAdapter(LatestDramas.this, data);
				lv.setAdapter(adapter);
			}			
		}
	}

	/**
	 * Starts true, so scrolling to the end can request a page. Each page request and each empty
	 * data array clear it, and getData sets it again on a non-null response.
	 */
	private boolean loading=true;
	@Override
	public void getData(JSONObject obj) {
		if (obj != null) {
			// Set before jsontoMap so that an empty array inside it can clear the flag again and
			// stop further paging.
			loading=true;
			try {
				// A parse failure is only logged. Rows added before the exception stay in data and
				// are still bound.
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// page 1 needs a new adapter because the list may have none yet, or, after a refresh,
			// may hold one built on the replaced list.
			if (page == 1) {
				adapter = new LatestDramasAdapter(LatestDramas.this, data);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
 
			page++;
		} else {
			Toast.makeText(context, "No Data Found...", Toast.LENGTH_SHORT).show();
			paging = false;
			if (searchFlag == 1 && page == 1) {
				data.clear();
				adapter = new LatestDramasAdapter(LatestDramas.this, data);
				lv.setAdapter(adapter);
			}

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
	 * array so both shapes go through the same loop.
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
		
		// An empty array clears loading, so scrolling stops requesting pages even though paging
		// stays true.
		if(data1.length()==0){
			   loading=false;
		 }
		
		for (int i = 0; i < data1.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
 
			JSONObject jobj = data1.getJSONObject(i);
			Iterator<?> keys = jobj.keys();
			
			// Every field is stored as a string through getString, for example {"id":5} stores
			// "5". Maps are appended, so new rows follow those of earlier pages.
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = jobj.getString(key);
				map.put(key, value);
			}
			data.add(map);

		}
 

	}

	CharSequence seq; 
	private AutoTextTask mAsync;
}
