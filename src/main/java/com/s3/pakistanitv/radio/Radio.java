/*
 * Shows a paged list of radio stations fetched as JSON and opens Audio_Player when a row is
 * tapped. onCreate requests the first page from url2 through CacheHandeler, which answers through
 * getData. getData parses result.data into station maps appended to data, passes each entry's
 * "url" and "image" through Helping2.convert, creates the adapter on page 1 or refreshes it
 * afterwards, and increments page. When the last row is visible and paging is true, a scroll-state
 * change requests url plus "page=" and the page number; paging stays false until a non-null
 * response arrives, so only one page request is out at a time.
 */
package com.s3.pakistanitv.radio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.renrolix.tv.entertainment.live.Helping2;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Radio extends Activity implements ServiceData,cacheResponse {

	RadioListApapter adapter;
	AdmobAds ad;
	RelativeLayout Banner_Adview;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	ListView lv;
	/**
	 * lastItem and totalItems are written in onScroll and compared in onScrollStateChanged.
	 */
	int total_size,lastItem,totalItems;
	Context context;
	/**
	 * url takes a page query string; url2 is the page used for the first request.
	 */
	String url = Splash.Domain_Url +"paktv_live_radios.php?";
	String url2 = Splash.Domain_Url +"html/paktv_live_radios.html";
	String url1="";
	/**
	 * Number of the next page to request; starts at 1 and grows by one after each handled
	 * response.
	 */
	int page=1;
	/**
	 * True while another page may be requested; cleared while a request is out and when a response
	 * is null or empty.
	 */
	boolean paging=true;
	private ProgressDialog pd;
	DataHolder data_h;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio);
		WebView webview=(WebView) findViewById(R.id.webView);
		if(!Splash.banner_url.equalsIgnoreCase(""))
			webview.loadUrl(Splash.banner_url);
		if(!Splash.appodeal.equalsIgnoreCase(""))
			Appodeal.show(Radio.this, Appodeal.BANNER);
		context=this;
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		 lv = (ListView) findViewById(R.id.radio_list);
		 // page is still 1 here, so the first request always goes to url2.
		 if(page==1)
				url1=url2;
			else
				url1=url+"page="+page;
		
			total_size=0;	
		pd = new ProgressDialog(Radio.this,R.style.MyProgressDialog);
		pd.setMessage("Loading Please Wait");
		pd.show();
		data_h=new DataHolder(Radio.this);
		data_h.setUrl(url1);
		data_h.setIsAds(false);
		data_h.setTime(15);
		new CacheHandeler(data_h, this).getData();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent i = new Intent(Radio.this,
						Audio_Player.class);
				// Passes the whole list; Audio_Player reads it under "radioList" and starts at the
				// tapped "index".
				i.putExtra("radioList", Radio.this.data);
				i.putExtra("index", position);
				startActivity(i);

			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True when the last row is visible: rows 10 to 19 of 20 give 10 + 10 = 20; an
				// empty list also matches, with 0 == 0.
				if (lastItem == totalItems) {
					if (paging) {
						// No further request until this page has come (getData).
						paging = false;
						// page already counts the pages received, so after the first page this
						// asks for page=2.
						url1 = url + "page=" + page;
						pd = new ProgressDialog(Radio.this,R.style.MyProgressDialog);
						pd.setMessage("Loading Please Wait");
						pd.show();
						data_h=new DataHolder(Radio.this);
						data_h.setUrl(url1);
						data_h.setIsAds(false);
						data_h.setTime(15);
						new CacheHandeler(data_h, Radio.this).getData();
						}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;

			}
		});

	}

	@Override
	protected void onResume() {
		if(!Splash.appodeal.equalsIgnoreCase(""))
			Appodeal.onResume(Radio.this, Appodeal.BANNER);
		// Clears the previous banner before a new one is added, so banners do not pile up on each
		// resume.
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(Radio.this, Banner_Adview, 0);
		} catch (Exception e)
		{
		
		}
		super.onResume();
	}

	@Override
	public void OnComplete(boolean is_next) {
		// true converts the entries and refreshes the list; false shows a toast and stops paging.
		if(is_next){
			
			for(int j=total_size;j<data.size();j++){
				HashMap<String, String> dataItem = data.get(j);
				String streamUrl=Helping2.convert(dataItem.get("url"));
				dataItem.put("url", streamUrl);
				String image=Helping2.convert(dataItem.get("image"));
				dataItem.put("image", image);
				data.set(j , dataItem);
				}
			
			
			if (page==1) {
				adapter = new RadioListApapter(Radio.this, data);
				 lv.setAdapter(adapter); 
			
			}
			else{
			adapter.notifyDataSetChanged();
			}
			page=page+1;
		}else{
			Toast.makeText(Radio.this, "No channels found...", Toast.LENGTH_SHORT).show();
        	paging=false;
		}
		
	}

	@Override
	public void getData(JSONObject obj) {
		// A null response stops paging and shows a toast; the progress dialog is dismissed in both
		// cases.
		if(obj!=null)
		{
			paging=true;
			try {
				// A parse error is only logged; entries added before it still reach the list.
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for(int j=total_size;j<data.size();j++){
				HashMap<String, String> dataItem = data.get(j);
				String streamUrl=Helping2.convert(dataItem.get("url"));
				dataItem.put("url", streamUrl);
				String image=Helping2.convert(dataItem.get("image"));
				dataItem.put("image", image);
				data.set(j , dataItem);
				}
			// The adapter keeps a reference to data, so later pages only need
			// notifyDataSetChanged.
			if (page==1) {
				adapter = new RadioListApapter(Radio.this, data);
				 lv.setAdapter(adapter); 
			
			}
			else{
			adapter.notifyDataSetChanged();
			}
			
			page=page+1;
		}else{
			Toast.makeText(Radio.this, "No channels found...", Toast.LENGTH_SHORT).show();
        	paging=false;
		}	try{
		// Errors while dismissing the dialog, for example after the window is gone, are swallowed.
		if(pd!=null){
		if(pd.isShowing())
		pd.dismiss();
		}
		}catch(IllegalArgumentException e){
			
			}catch(Exception e){
				
			}
		
	}
	private void jsontoMap(JSONObject jObject) throws JSONException {
		String mNode1 = "result";
		String mNode2 = "data";
		JSONArray data1;
		// "data" may be an array or a single object; a single object is wrapped in a one-element
		// array. A missing "result" throws JSONException.
		if (jObject.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
			data1 = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		} else {
			
			data1 = new JSONArray();
			data1.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		}

		// getData sets paging to true before calling this, so an empty page clears it again and
		// ends paging.
		if (data1.length() == 0)
			paging = false;

		for (int i = 0; i < data1.length(); i++) {

			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jobj = data1.getJSONObject(i);
			Iterator<?> keys = jobj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Every value is stored as a string under its JSON key, giving maps with keys such
				// as "name", "url" and "image".
				String value = jobj.getString(key);
				map.put(key, value);
			}
			data.add(map);
		}
	}




}
