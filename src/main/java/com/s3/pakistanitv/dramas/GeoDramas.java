/*
 * Lists dramas page by page, with keyword search, autocomplete suggestions and an ad slot. Every
 * load fills the shared data list through CacheHandeler, whose reply arrives in getData or
 * OnComplete. Both callbacks build a new GeoDramasAdapter when page is 1, otherwise notify the
 * existing one, then advance page. The fields page, loading, paging, keyword and searchFlag hold
 * the paging state: the scroll listener requests the next page only when paging and loading are
 * both true, getData sets loading back to true, and PerformSearch or the refresh button resets
 * everything to page 1. Tapping a row opens GeoDramasParts for its cat_id.
 */
package com.s3.pakistanitv.dramas;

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
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoDramas extends Activity implements View.OnClickListener, ServiceData, cacheResponse {
	AutoCompleteTextView Auto_textview;
	Context context;
	GeoDramasAdapter adapter;
	ListView lv;
	Button Search_btn,btn_refresh;
	InputMethodManager imm;
	RelativeLayout Banner_Adview;
	/**
	 * True only after a reply has arrived with rows; the scroll listener clears it before each
	 * request, so repeated scroll events cannot start a second load while one is pending.
	 */
	private boolean loading;
	AdmobAds ad;
	DataHolder data_h;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	String url = Splash.Domain_Url+"ptv_dramas_search_json.php?";
	/**
	 * Static first page, used for the initial load and for refresh; later pages and searches go to
	 * url with page and keyword parameters.
	 */
	String url2 = Splash.Domain_Url+"html/ptv_dramas_search_json.html";
	String Autotext_url = Splash.Domain_Url + "drama_auto_complete.php?q=";
	String url1 = "";
	String keyword="";
	int page=1;
	int lastItem,totalItems;
	/**
	 * 1 while a keyword search is active, 0 otherwise; it decides whether an empty first page
	 * clears the list.
	 */
	int searchFlag = 0;
	/**
	 * Turned off when a reply is missing or reported empty, which stops page requests until a
	 * search or refresh turns it back on.
	 */
	boolean paging = true;
	private ProgressDialog pd;
	private AutoTextTask mAsync;
	CharSequence seq;
	/**
	 * Set true once a native ad has been shown; onResume then skips resuming the native ad.
	 */
	private boolean Native_ad = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geo_dramas);
		
		WebView webview = (WebView) findViewById(R.id.webView);
 	    if(!Splash.banner_url.equalsIgnoreCase("")){
 	    webview.loadUrl(Splash.banner_url);
 	    }
		
		context=this;
		if(!Splash.appodeal.equalsIgnoreCase("")){
			Appodeal.setAutoCacheNativeIcons(true);
	        Appodeal.setAutoCacheNativeMedia(false);
	        Appodeal.initialize(this, Splash.appodeal, Appodeal.NATIVE);
		    Appodeal.setNativeCallbacks(new NativeCallbacks() {
			@Override
			public void onNativeLoaded(List<NativeAd> nativeAds) {
				// Only the first ad of the loaded list is placed in the news-feed view.
				NativeAdViewNewsFeed nav_nf = (NativeAdViewNewsFeed) findViewById(R.id.native_ad_view_news_feed);
				nav_nf.setNativeAd(nativeAds.get(0));
			}
			@Override
			public void onNativeFailedToLoad() {
				// When no native ad loads, a banner is shown instead and the shown flag is reset.
				Appodeal.show(GeoDramas.this, Appodeal.BANNER);
				Native_ad = false;
			}
			@Override
			public void onNativeShown(NativeAd nativeAd) {
				Native_ad = true;
			}
			@Override
			public void onNativeClicked(NativeAd nativeAd) {}
		   });
			
		}
		
		Banner_Adview=(RelativeLayout) findViewById(R.id.Banner_Ad);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lv=(ListView) findViewById(R.id.geo_dramas_list);
		btn_refresh=(Button) findViewById(R.id.refresh);
		Search_btn=(Button) findViewById(R.id.search_txt);
		Auto_textview=(AutoCompleteTextView)findViewById(R.id.auto_textview);
		Search_btn.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);	  
		
		// page starts at 1, so the first load here always requests the static page url2.
		if(page==1){
		url1=url2;
		}else{
		url1 = url + "page="+page;
		}
		
		pd = new ProgressDialog(this, R.style.MyProgressDialog);
	    pd.setMessage("Loading Please Wait");
	    pd.show();
	    data_h = new DataHolder(this);
	    data_h.setUrl(url1);
	    data_h.setIsAds(false);
	    data_h.setTime(15);
	    new CacheHandeler(data_h, this).getData();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Auto_textview.setText("");	
			HashMap<String, String> map = data.get(position);
			Intent intent=new Intent(GeoDramas.this, GeoDramasParts.class);
			intent.putExtra("cat_id", map.get("cat_id"));
			intent.putExtra("drama_name", map.get("drama_name"));
			startActivity(intent);	
			}
	     }); 
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the end of the list is reached
				if(lastItem == totalItems  && paging && loading) {
					// Cleared first so later state changes wait until getData reports the reply.
					loading = false;
					url1 = url + "page="+page;
					 // The keyword is added only after a search; the initial load and refresh
					 // leave it empty. With page 3 and keyword "dil+ki" the request is url +
					 // "page=3&keyword=dil+ki".
					 if(keyword != ""){
				        	url1 = url1 + "&keyword="+keyword;
				        }
					 pd = new ProgressDialog(GeoDramas.this, R.style.MyProgressDialog);
			         pd.setMessage("Loading Please Wait");
				     pd.show();
				     data_h = new DataHolder(GeoDramas.this);
				     data_h.setUrl(url1);
				     data_h.setIsAds(false);
				     data_h.setTime(15);
				     new CacheHandeler(data_h, GeoDramas.this).getData();
    			}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
				
			}
		});
		 Auto_textview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            boolean handled = false;
		            // Only the keyboard's search action is consumed; other actions return false
		            // and keep their default handling.
		            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		                PerformSearch();
		                handled = true;
		            }
		            return handled;
		        }
		 });
		 Auto_textview.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					  // Keeps the latest text for afterTextChanged, which reads it once the edit
					  // is applied.
					  seq=s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					if (mAsync != null) {
				        mAsync.cancel(true);
				    }
					// seq is the text from the last onTextChanged. Empty text skips suggestions,
					// and the text is URL-encoded in the request (a space as %20).
					if(!seq.toString().equals("")){
			        // Each non-empty edit starts a new suggestion load, given both the encoded URL
			        // and the plain typed text.
			        LoadAutocomplete loadAutocomplete = new LoadAutocomplete(GeoDramas.this, Auto_textview);
					loadAutocomplete.loadSuggestions(Autotext_url + Uri.encode(seq.toString()),seq.toString());
			        }			
				}
			});
		 
		
		
	}

    @Override
	protected void onResume() {
    	// The native ad is resumed only while none has been shown.
    	if(!Splash.appodeal.equalsIgnoreCase("") && !Native_ad){
            Appodeal.onResume(this, Appodeal.NATIVE);
           }
		// Emptied before AdmobAds is built again on every resume; an exception from the
		// constructor is ignored.
		Banner_Adview.removeAllViews();
		try {
			ad=new AdmobAds(this,Banner_Adview,0);
		} catch (Exception e) {}
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_txt:
			PerformSearch();
			break;
		case R.id.refresh:
			// Refresh drops any search and restarts from the static first page.
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
			data.clear();
			// data is replaced after clearing, so the current adapter keeps the old, now empty
			// list and the notify shows it empty; page reset to 1 makes the reply build a new
			// adapter over the new list.
			data = new ArrayList<HashMap<String, String>>();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			Auto_textview.setText("");
			searchFlag=0;
			keyword="";
			paging=true;
			loading=false;
			page=1;
			pd = new ProgressDialog(this, R.style.MyProgressDialog);
		    pd.setMessage("Loading Please Wait");
		    pd.show();
		    data_h = new DataHolder(this);
		    data_h.setUrl(url2);
		    data_h.setIsAds(false);
		    // Refresh passes 0 here, where every other load in this class passes 15.
		    data_h.setTime(0);
		    new CacheHandeler(data_h, this).getData();
		
		break;
		
		}
		
	}
	
	private void PerformSearch() {
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		// Blank or whitespace-only input shows an alert and sends no request.
		if (Auto_textview.getText().toString().trim().length() > 0) {
		    keyword = Auto_textview.getText().toString().trim();
		    // URL-encoded, with spaces as "+", the query-string form of a space.
		    keyword = Uri.encode(keyword).replace("%20", "+");
		    // Example: "dil ki baat" becomes "dil+ki+baat" and the request is url +
		    // "page=1&keyword=dil+ki+baat". page goes back to 1 so the reply builds a new adapter,
		    // and searchFlag 1 lets an empty first page clear the list.
		    page=1;
		    paging=true;
		    loading=false;
		    searchFlag=1;
		    url1 = url + "page="+page + "&keyword="+keyword;
		    // Old rows are cleared before the request so results are not appended to the previous
		    // listing.
		    data.clear();
		    if (adapter != null)
		    	adapter.notifyDataSetChanged();
		    pd = new ProgressDialog(this, R.style.MyProgressDialog);
		    pd.setMessage("Loading Please Wait");
		    pd.show();
		    data_h = new DataHolder(this);
		    data_h.setUrl(url1);
		    data_h.setIsAds(false);
		    data_h.setTime(15);
		    new CacheHandeler(data_h, this).getData();
		}else {
		    AlertDialogManager alert = new AlertDialogManager();
		    alert.showAlertDialog(GeoDramas.this,"Alert","Enter some text to search...",false);
		   }
		
	}
  
	@Override
	public void OnComplete(boolean is_next) {
		if (pd != null && pd.isShowing())
			pd.dismiss();
		// The first page creates the adapter; later pages only notify it, since their rows were
		// appended to the same list. page then advances.
		if(is_next){
			if(page==1){
				adapter = new GeoDramasAdapter(GeoDramas.this, data);
				lv.setAdapter(adapter);   
			}else{
				adapter.notifyDataSetChanged(); 
			}
			page=page+1;
		}else{
		   // A false result turns paging off; on the first page of a search the list is emptied,
		   // so old rows do not stay under a search that found nothing.
		   Toast.makeText(this, "No Dramas Found", Toast.LENGTH_SHORT).show();
		   paging = false;
		   if(searchFlag==1 && page==1){
			    data.clear();
 				adapter = new GeoDramasAdapter(GeoDramas.this, data);
				lv.setAdapter(adapter);
			   }
		}
	}

	@Override
	public void getData(JSONObject obj) {
		if(obj != null){
		 // Set before parsing so jsontoMap can turn it back off when the array is empty, which
		 // blocks the next scroll load.
		 loading = true;
		 try {
		  jsontoMap(obj);
		 } catch (JSONException e) {
		  e.printStackTrace();
		 }
		 if(page==1){
				adapter = new GeoDramasAdapter(GeoDramas.this, data);
				lv.setAdapter(adapter);   
			}else{
				adapter.notifyDataSetChanged(); 
			}
			page=page+1;
		}else{
		   // A null reply is handled like a false OnComplete result.
		   Toast.makeText(this, "No Dramas Found", Toast.LENGTH_SHORT).show();
		   paging = false;
		   if(searchFlag==1 && page==1){
			    data.clear();
				adapter = new GeoDramasAdapter(GeoDramas.this, data);
				lv.setAdapter(adapter);
			   }
		}

		// Dialog dismissal comes last, and any exception from it is swallowed.
		try {
			   if (pd != null && pd.isShowing())
			   pd.dismiss();
		    }catch (final IllegalArgumentException e) { 
		    	} catch (final Exception e) {
		      }
	}
	// "result.data" may hold a single object or an array of objects
	private void jsontoMap(JSONObject jObject) throws JSONException { 
		  final String mNode1 = "result"; 
		  final String mNode2 = "data"; 
		  JSONArray data1; 
		  // A lone data object is wrapped in a one-element array so the loop handles both shapes.
		  if (jObject.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
		   data1 = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		  }else{
		   data1 = new JSONArray();
		   data1.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		  }
		  // An empty page clears loading, so scrolling to the end requests nothing more; paging
		  // itself stays on.
		  if (data1.length()==0){
		  loading=false;
		  }
		  for (int i = 0; i < data1.length(); i++) {
		   HashMap<String, String> map = new HashMap<String, String>();
		   JSONObject jobj = data1.getJSONObject(i);
		   Iterator<?> keys = jobj.keys();
		   while (keys.hasNext()) {
		    String key = (String) keys.next();
		    // Every value is stored as text via getString, so 5 becomes "5"; rows are appended to
		    // data and never replace earlier pages.
		    String value = jobj.getString(key);
		    map.put(key, value);
		   }
		   data.add(map);	 
		  }	 
		 }

	

}
