/*
 * Shows the parts of one drama episode and opens the chosen part in a player. onCreate reads the
 * id, name and drama_name extras, shows a progress dialog and asks CacheHandeler for the episode
 * JSON. The reply comes back through getData or OnComplete. getData parses it with jsontoMap into
 * the shared data list, passes each url and part_img through Helping2.convert and binds a
 * DramaEpisodesAdapter. OnComplete converts and binds whatever data already holds. The click
 * listener picks the target screen from each row's is_rule and url values.
 */
package com.s3.pakistanitv.dramas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.ServiceData;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DramaEpisodes extends Activity implements ServiceData,cacheResponse{
	Context context;
	ListView lv;
	AdmobAds ad;
	TextView tv_episode_name,tv_episodes;
	DataHolder data_h;
	RelativeLayout Banner_Adview;
	String id;
	private String title;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * The drama id from the intent is appended once in onCreate; with id "42" the request ends in
	 * "...parts_new_json.php?v=and&id=42".
	 */
	String url = Splash.Domain_Url + "ptv_drama_episode_parts_new_json.php?v=and&id=";
	private ProgressDialog pd;
	DramaEpisodesAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.episodes);
		
		WebView webview = (WebView) findViewById(R.id.webView);
 	    // An empty banner_url skips the web banner, and an empty appodeal key below skips the
 	    // Appodeal banner.
 	    if(!Splash.banner_url.equalsIgnoreCase("")){
 	    webview.loadUrl(Splash.banner_url);
 	    }
		
		if(!Splash.appodeal.equalsIgnoreCase("")){
	        Appodeal.show(DramaEpisodes.this, Appodeal.BANNER);
		   }
		
		context=this;
		Banner_Adview=(RelativeLayout) findViewById(R.id.Banner_Ad);	
		lv=(ListView) findViewById(R.id.episode_list);
		tv_episode_name=(TextView) findViewById(R.id.tv_episode_name);
		tv_episodes=(TextView) findViewById(R.id.tv_topText);		
		
		Intent intent = getIntent();
		 // All three extras must be present; if any is missing no request is made and the list
		 // stays empty.
		 if(intent.getStringExtra("id") != null && intent.getStringExtra("name") != null && intent.getStringExtra("drama_name") != null ){
			 id = intent.getStringExtra("id");
			 url = url + id;
			 tv_episodes.setText(Html.fromHtml(intent.getStringExtra("drama_name")));
			 title = intent.getStringExtra("name");
			 tv_episode_name.setText(intent.getStringExtra("name"));
			 pd = new ProgressDialog(this, R.style.MyProgressDialog);
	         pd.setMessage("Loading Please Wait");
		     pd.show();
		     data_h = new DataHolder(this);
		     data_h.setUrl(url);
		     data_h.setIsAds(false);
		     data_h.setTime(15);
		     new CacheHandeler(data_h, this).getData();
		 }
		 
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					HashMap<String, String> map = data.get(position);
					// Rows with is_rule "1" go to S3VideoPlayer with source "youtube" when the url
					// mentions youtube, and with "dailymotion" for any other url.
					if(map.get("is_rule").equals("1")){
					Intent intent;
					String videosource;
					if (map.get("url").contains("youtube")){
		        		videosource = "youtube";}
		        	else {videosource = "dailymotion";}
					 intent = new Intent(DramaEpisodes.this, S3VideoPlayer.class);
					 intent.putExtra("URL", map.get("url"));
		        	 intent.putExtra("VideoTitle", title);
		        	 intent.putExtra("VideoSource", videosource);
		   		     startActivity(intent);
					}else if(map.get("url").contains(".mp4") || map.get("url").contains("youtube")){
						 Intent intent;
						//played mp4 //  play youtube videos
						 intent = new Intent(DramaEpisodes.this, S3VideoPlayer.class);
						 intent.putExtra("URL", map.get("url"));
			        	 intent.putExtra("VideoTitle", title);
			        	 intent.putExtra("VideoSource", "youtube");
			   		     startActivity(intent);
					} else{
					 Intent intent=new Intent(DramaEpisodes.this, WatchDrama.class);
					 intent.putExtra("URL", map.get("url"));
				     startActivity(intent);
				       }
					}
		 });   
		
	}

	@Override
	protected void onResume() {
		if(!Splash.appodeal.equalsIgnoreCase("")){
            Appodeal.onResume(DramaEpisodes.this, Appodeal.BANNER);
           }
		// The banner container is emptied on each resume before a new AdmobAds is built into it;
		// any exception from that constructor is ignored, so the screen still resumes.
		Banner_Adview.removeAllViews();
		try {
			ad=new AdmobAds(this,Banner_Adview,0);
		} catch (Exception e) {}
		super.onResume();
	}

	@Override
	public void OnComplete(boolean is_next) {
		if (pd != null && pd.isShowing())
			pd.dismiss();
		// With is_next true, the entries already in data are converted and a fresh adapter
		// replaces the old one; with false, only a toast is shown.
		if(is_next){
			 for(int i = 0; i < data.size(); i++){
				   HashMap<String, String> map = data.get(i);
				   map.put("url", Helping2.convert(map.get("url")));
				   map.put("part_img", Helping2.convert(map.get("part_img")));
				   data.set(i, map);
				   
			   }
				
			adapter = new DramaEpisodesAdapter(DramaEpisodes.this, data);
			lv.setAdapter(adapter);
		}else{
			Toast.makeText(this, "No data found..", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@Override
	public void getData(JSONObject obj) {
		if(obj != null){
			 try {
			  // A JSONException is only logged; entries added before the failure stay in data and
			  // are still shown.
			  jsontoMap(obj);
			 } catch (JSONException e) {
			  e.printStackTrace();
			 }
			 for(int i = 0; i < data.size(); i++){
			   HashMap<String, String> map = data.get(i);
			   map.put("url", Helping2.convert(map.get("url")));
			   map.put("part_img", Helping2.convert(map.get("part_img")));
			   data.set(i, map);
			   
			  }
			 adapter = new DramaEpisodesAdapter(DramaEpisodes.this, data);
			 lv.setAdapter(adapter);
 			} else{
 				Toast.makeText(this, "No data found..", Toast.LENGTH_SHORT).show();
 		       }
 		
 		// Dismissal runs after binding, and any exception thrown while dismissing is swallowed.
 		try {
 			   if (pd != null && pd.isShowing())
 			   pd.dismiss();
 		    }catch (final IllegalArgumentException e) { 
 		    	} catch (final Exception e) {
 		      }
 		
		
	}
	
	// "result.data" may hold a single object or an array of objects
	private void jsontoMap(JSONObject jObject) throws JSONException { 
		  // A missing result object or data key throws JSONException back to getData.
		  final String mNode1 = "result"; 
		  final String mNode2 = "data"; 
		  JSONArray data1; 
		  if (jObject.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
		   data1 = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		  }else{
		   // A lone object is wrapped in a one-element array so the loop below handles both
		   // shapes.
		   data1 = new JSONArray();
		   data1.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		  }
		  for (int i = 0; i < data1.length(); i++) {
		   HashMap<String, String> map = new HashMap<String, String>();
		   JSONObject jobj = data1.getJSONObject(i);
		   Iterator<?> keys = jobj.keys();
		   while (keys.hasNext()) {
		    String key = (String) keys.next();
		    // getString turns every value into text, so a number 5 is stored as "5".
		    String value = jobj.getString(key);
		    map.put(key, value);
		   }
		   // Rows are appended and data is never cleared here, so a second response adds to the
		   // earlier rows.
		   data.add(map);	 
		  }	 
		 }

	

}
