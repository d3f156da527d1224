/*
 * Shows the episode list for one program and opens the tapped episode in a player. onCreate reads
 * "id", "name" and "program_name" from the launch intent and sets the headers. When all three are
 * present, it appends the id to the request URL and asks CacheHandeler for the data, passing this
 * activity as the callback. getData flattens the JSON into the shared data list of string maps and
 * passes each url and part_img through Helping2.convert. It then binds a DramaEpisodesAdapter, and
 * the click handler picks a target screen from the tapped row's map.
 */
package com.s3.pakistanitv.programs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ProgramEpisodes extends Activity implements ServiceData, cacheResponse {
	
	private String title;
	ListView lv;
	DramaEpisodesAdapter adapter;
	/**
	 * Filled by jsontoMap and rewritten in place by getData and OnComplete; the click handler
	 * indexes it by list position, so rows and list entries must stay aligned.
	 */
	ArrayList<HashMap<String, String>> data =new ArrayList<>();
	Context context;
	AdmobAds ad;
	TextView pr_episode_name,program_episodes;
	RelativeLayout Banner_Adview;
	
	/**
	 * The program id is appended once in onCreate to complete the request.
	 */
	String url = Splash.Domain_Url + "ptv_programs_parts_json.php?v=and&id=";
	private ProgressDialog pd;
	private DataHolder data_h;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episodes);
		
		WebView webview = (WebView) findViewById(R.id.webView);
		
		// An empty Splash.banner_url or Splash.appodeal skips that banner source.
		if (!Splash.banner_url.equalsIgnoreCase("")){
			webview.loadUrl(Splash.banner_url);
		}
		
		if (!Splash.appodeal.equalsIgnoreCase("")){
			Appodeal.show(ProgramEpisodes.this, Appodeal.BANNER);
		}
		
		context=this;
		Banner_Adview	=	(RelativeLayout)findViewById(R.id.Banner_Ad);
		Banner_Adview.removeAllViews();
		// A failure creating the AdMob banner is swallowed so the screen still loads.
		try {
			ad = new AdmobAds(ProgramEpisodes.this, Banner_Adview, 0);
			
		} catch (Exception e) {
		}
	
		
		lv	=	(ListView) findViewById(R.id.episode_list);
		pr_episode_name=(TextView)findViewById(R.id.tv_episode_name);
		program_episodes=(TextView)findViewById(R.id.tv_topText);
		
		final Intent intent=getIntent();

		// If any of the three extras is missing, no request is made and the list stays empty.
		if(intent.getStringExtra("id")!=null && intent.getStringExtra("name")!=null && 
				intent.getStringExtra("program_name")!=null){
			id  = intent.getStringExtra("id");
			url =url+id;	
			program_episodes.setText(intent.getStringExtra("program_name"));
			title=intent.getStringExtra("name");
			pr_episode_name.setText(intent.getStringExtra("name"));
			
			pd = new ProgressDialog(this,R.style.MyProgressDialog);
			pd.setMessage("Loading Please Wait");
			pd.show();
			data_h = new DataHolder(this);
			data_h.setUrl(url);
			data_h.setIsAds(false);
			data_h.setTime(15);		
			// Results come back through this activity's getData or OnComplete callbacks.
			new CacheHandeler(data_h,this).getData();
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> item =	data.get(position);
				// If is_rule is "1", the player source is "youtube" when the url contains
				// "youtube" and "dailymotion" otherwise. Otherwise a url with ".mp4" or "youtube"
				// goes to the player as "youtube", e.g. ".../ep1.mp4", and anything else opens
				// WatchDrama.
				if (item.get("is_rule").equals("1")){
					String videoSource = "dailymotion";
					if (item.get("url").contains("youtube")){
						videoSource = "youtube";
					}
					Intent intent = new Intent(ProgramEpisodes.this,S3VideoPlayer.class);
					intent.putExtra("URL", item.get("url"));
					intent.putExtra("VideoTitle",title);
					intent.putExtra("VideoSource", videoSource);
					startActivity(intent);
				}else if(item.get("url").contains(".mp4") || item.get("url").contains("youtube")){
					Intent intent = new Intent(ProgramEpisodes.this,S3VideoPlayer.class);
					intent.putExtra("URL", item.get("url"));
					intent.putExtra("VideoTitle",title);
					intent.putExtra("VideoSource", "youtube");
					startActivity(intent);
				}
				else{
					Intent intent = new Intent(context,WatchDrama.class);
					intent.putExtra("URL", item.get("url"));
	        		startActivity(intent);
				}		
			}
		});
	}
	
	@Override
	protected void onResume() {
		if (!Splash.appodeal.equalsIgnoreCase("")){
			Appodeal.onResume(ProgramEpisodes.this, Appodeal.BANNER);
		}
		super.onResume();
	}
	
	@Override
	public void OnComplete(boolean is_next) {
		
		if(is_next){
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> item =	data.get(i);
				item.put("url", Helping2.convert(item.get("url")));
				item.put("part_img", Helping2.convert(item.get("part_img")));
			
				data.set(i, item);
			}
			
			adapter = new DramaEpisodesAdapter(this, data);
			lv.setAdapter(adapter);
		}else {
			Toast.makeText(ProgramEpisodes.this, "Network Problem...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getData(JSONObject obj) {
		if (obj != null) 
		{
			try {
				// Appends to data without clearing it, so a second response would add its rows
				// after the existing ones.
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> item =	data.get(i);
				item.put("url", Helping2.convert(item.get("url")));
				item.put("part_img", Helping2.convert(item.get("part_img")));
				data.set(i, item);
			}
			adapter = new DramaEpisodesAdapter(this, data);
			lv.setAdapter(adapter);
		} else 
		{
			Toast.makeText(ProgramEpisodes.this, "Network Problem...", Toast.LENGTH_SHORT).show();
		}
		// Dismissal errors are ignored so a dialog that is no longer attached cannot crash the
		// callback.
		try {
			if (pd!=null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}
		
	}

	/**
	 * Turns result.data into one map per object; {"result":{"data":{"url":"a","is_rule":"1"}}}
	 * becomes one map with keys url and is_rule.
	 */
	private void jsontoMap(JSONObject jObject) throws JSONException {

		String result = "result";
		JSONArray data1 = null;
		// "data" may come as a single object or as an array of objects
		if (jObject.getJSONObject(result).get("data") instanceof JSONArray) {
			data1 = jObject.getJSONObject(result).getJSONArray("data");
		} else 
		{
			data1 = new JSONArray();
			data1.put(jObject.getJSONObject(result).getJSONObject("data"));
		}

		for (int i = 0; i < data1.length(); i++) 
		{
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jobj = data1.getJSONObject(i);

			Iterator<?> keys = jobj.keys();
			while (keys.hasNext()) 
			{
				String key = (String) keys.next();
				// getString coerces non-string values, so a number 5 is stored as "5" and every
				// map value is a string.
				String value = jobj.getString(key);
				map.put(key, value);
			}
			data.add(map);
		}
	}
}
