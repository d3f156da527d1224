/*
 * Shows a grid of video channels loaded as JSON through CacheHandeler, with a Dailymotion tab and
 * a YouTube tab. getData flattens each entry of "result.data" into a string map in mix_data and
 * passes its url and icon through Helping2.convert. It then splits the entries by category into
 * daily and youtube and shows daily first. The field data always points at the list the grid
 * shows: the two buttons repoint it and rebuild the adapter, and a tapped cell opens that entry's
 * url in whatever app handles it.
 */
package com.s3.pakistanitv.youtube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class YouTube extends Activity implements View.OnClickListener, ServiceData, cacheResponse {
	Context context;
	DataHolder data_h;
	GridView gv;
	AdmobAds ad;
	RelativeLayout Banner_Adview;
	private ProgressDialog pd;
	Button Dailymotion_btn,Youtube_btn;


	YouTubeAdapter adapter;
	/**
	 * Built once when the activity object is created, from Splash.Domain_Url plus a fixed path.
	 */
	String url = Splash.Domain_Url + "html/ptv_social_channel_json.html";

	/**
	 * Split lists filled from mix_data: entries whose category contains "Dailymotion" go to daily,
	 * all others go to youtube.
	 */
	ArrayList<HashMap<String, String>> daily = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> youtube = new ArrayList<HashMap<String, String>>();

	/**
	 * Holds a reference to daily or youtube, not a copy, and is the same list handed to the
	 * adapter, so a grid position indexes it directly.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Raw entries from jsontoMap, one string map per JSON object.
	 */
	ArrayList<HashMap<String, String>> mix_data = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube);
		context = this;
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
	gv=(GridView)findViewById(R.id.gridView);
	  Dailymotion_btn=(Button)findViewById(R.id.dailymotion_btn);
	 Youtube_btn=(Button)findViewById(R.id.youtube_btn);
	 Dailymotion_btn.setOnClickListener(this);
	 Youtube_btn.setOnClickListener(this);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> p,
									View v, int postion, long id) {
				// The position is valid because data is the list the current adapter was built
				// from.
				HashMap<String, String> map = data.get(postion);
				try{
					Toast.makeText(context,"Buffering...",Toast.LENGTH_SHORT).show();
					// Each tap loads a fresh ad into the banner; any failure is ignored so the
					// video still opens.
					ad = new AdmobAds(YouTube.this, Banner_Adview, 0);
				}catch(Exception e){
				}
				// Open the stream in an external viewer, with or without the ad
				try {

					// Any exception here, such as no app able to handle the url, is reported with
					// the same toast.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(map.get("url"))));

				} catch (Exception e1) {
					Toast.makeText(context, "No Internet Connection...",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The lists start empty before the request, so each loaded entry is appended only once.
		daily.clear();
		youtube.clear();
		data.clear();
		mix_data.clear();
		// The dialog stays up until getData dismisses it.
		pd = new ProgressDialog(this,R.style.MyProgressDialog);
		pd.setMessage("Loading Please Wait");
		pd.show();
		data_h = new DataHolder(this);
		data_h.setUrl(url);
		data_h.setIsAds(false);
		data_h.setTime(15);
		// Started last because the callbacks use gv and the lists set up above.
		new CacheHandeler(data_h, this).getData();
	}
	@Override
	protected void onResume() {
		// Old ad views are removed first so banners do not stack on each resume.
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(this, Banner_Adview, 0);
		} catch (Exception e) {

		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.dailymotion_btn:


				// Both tabs follow the same steps: repoint data, swap the two button backgrounds
				// and give the grid a new adapter.
				data=daily;
				Dailymotion_btn.setBackgroundResource(R.drawable.dailymotion_dark);
				Youtube_btn.setBackgroundResource(R.drawable.youtube_light);
				 adapter = new YouTubeAdapter(context, data);
				gv.setAdapter(adapter);
				break;
			case R.id.youtube_btn:

				data=youtube;

				Dailymotion_btn.setBackgroundResource(R.drawable.dailymotion_light);
				Youtube_btn.setBackgroundResource(R.drawable.youtube_dark);
				adapter = new YouTubeAdapter(context, data);
				gv.setAdapter(adapter);
				break;

		}
	}
	@Override
	public void OnComplete(boolean is_next) {
		if (is_next) {
			// Works only on entries already in mix_data; unlike getData it neither parses JSON nor
			// dismisses the dialog.
			for (int j = 0; j < mix_data.size(); j++) {

				HashMap<String, String> map = mix_data.get(j);
				String converted = Helping2.convert(mix_data.get(j).get("url"));
				map.put("url", converted);
				converted = Helping2.convert(mix_data.get(j).get("icon"));
				map.put("icon", converted);
				mix_data.set(j, map);
			}
			for (int i = 0; i < mix_data.size(); i++) {
				HashMap<String, String> map   = new HashMap<String,String>();
				HashMap<String, String>  map2 = new HashMap<String,String>();
			// Every entry needs a "category" key, since a missing one makes get return null and
			// contains throw. "Dailymotion HD" goes to daily and "YouTube" goes to youtube.
			if(mix_data.get(i).get("category").contains("Dailymotion")){

				// Only these five keys are copied; other keys from the JSON are dropped.
				map.put("id", mix_data.get(i).get("id"));
				map.put("channel", mix_data.get(i).get("channel"));
				map.put("url", mix_data.get(i).get("url"));
				map.put("category", mix_data.get(i).get("category"));
				map.put("icon", mix_data.get(i).get("icon"));
				daily.add(map);

			}else {


				map2.put("id", mix_data.get(i).get("id"));
				map2.put("channel", mix_data.get(i).get("channel"));
				map2.put("url", mix_data.get(i).get("url"));
				map2.put("category", mix_data.get(i).get("category"));
				map2.put("icon", mix_data.get(i).get("icon"));
				youtube.add(map2);
			}


			}

			// The Dailymotion list is shown by default, without changing the button backgrounds.
			data = daily;
			 adapter = new YouTubeAdapter(context, data);

			gv.setAdapter(adapter);
		} else {

			Toast.makeText(context, "No Data found...", Toast.LENGTH_SHORT).show();
		}




	}



	@Override
	public void getData(JSONObject obj) {

		// With a null object only the toast is shown, but the dialog below is still dismissed.
		if (obj != null) {
			try {
				// A parse error is only logged, and the steps below go on with any rows already
				// added.
				jsontoMap(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int j = 0; j < mix_data.size(); j++) {

				HashMap<String, String> map = mix_data.get(j);
				String converted = Helping2.convert(mix_data.get(j).get("url"));
				map.put("url", converted);
				converted = Helping2.convert(mix_data.get(j).get("icon"));
				map.put("icon", converted);
				mix_data.set(j, map);
			}
			for (int i = 0; i < mix_data.size(); i++) {
				HashMap<String, String> map   = new HashMap<String,String>();
				HashMap<String, String>  map2 = new HashMap<String,String>();
				if(mix_data.get(i).get("category").contains("Dailymotion")){

					map.put("id", mix_data.get(i).get("id"));
					map.put("channel", mix_data.get(i).get("channel"));
					map.put("url", mix_data.get(i).get("url"));
					map.put("category", mix_data.get(i).get("category"));
					map.put("icon", mix_data.get(i).get("icon"));
					daily.add(map);

				}else {


					map2.put("id", mix_data.get(i).get("id"));
					map2.put("channel", mix_data.get(i).get("channel"));
					map2.put("url", mix_data.get(i).get("url"));
					map2.put("category", mix_data.get(i).get("category"));
					map2.put("icon", mix_data.get(i).get("icon"));
					youtube.add(map2);
				}

			}

			data = daily;
			 adapter = new YouTubeAdapter(context, data);

			gv.setAdapter(adapter);
		} else {

			Toast.makeText(context, "No Data found...", Toast.LENGTH_SHORT).show();
		}
		try {
			// Exceptions from dismiss are swallowed, so a closed window cannot crash the callback.
			if (pd != null && pd.isShowing())
				pd.dismiss();
		} catch (IllegalArgumentException e) {
			// Do nothing.
		} catch (Exception e) {

		}


	}

	// "result.data" may be a single object or an array of objects
	private void jsontoMap(JSONObject jObject) throws JSONException {

		String mNode1 = "result";
		String mNode2 = "data";

		JSONArray data;
		// {"result":{"data":{...}}} becomes a one-element array, while an array under "data" is
		// used as it is.
		if (jObject.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
			data = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
		} else {
			data = new JSONArray();
			data.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
		}
		for (int i = 0; i < data.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jobj = data.getJSONObject(i);
			Iterator<?> keys = jobj.keys();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				// getString turns numbers and booleans into text, so every value is stored as a
				// string.
				String value = jobj.getString(key);

				map.put(key, value);

			}
			// Rows are appended, so a second call adds to mix_data rather than replacing it.
			mix_data.add(map);

		}

	}
}
