/*
 * Fetches the popup and ad configuration through CacheHandeler, which calls back
 * getData(JSONObject) with the parsed response or null. The callback copies the "result" fields
 * into public static fields read elsewhere, and may request the configuration again with the names
 * of listed packages that are not installed. It then saves the alarm and share values in the
 * "Admob_ids" preferences and starts MainActivity with the raw response and a popup flag. onCreate
 * must set Package_Name, v and the country code first, because getData() reads url.
 */
package com.renrolix.tv.entertainment.live;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.helper.GetCountryCode;
import com.s3.pakistanitv.helper.PopUpTask;

import java.util.Locale;

import org.json.JSONObject;

public class Splash extends Activity implements cacheResponse {
	public static final String PREF_NAME = "Admob_ids";
	public static final String KEY_ALARM = "Alarm";
	public static final String KEY_NEWS_ALARM = "News_alarm";
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	AdMob ad;

	/**
	 * App version code; stays 0 until getVersionCode succeeds.
	 */
	public static int v = 0;

	public static String status_start;// service status

	public static String status_end;
	public static String is_download;
	public static String banner_url = "";
	public static String appodeal = "";
	public static String imei_no = "";

	public static String Package_Name;
	public static int PRIVATE_MODE = 0;
	public static String Dev_id;
	public static String App_id;
	public static String Admob_banner, Admob_interstitial;
	public static String Adcolony_Appid, Adcolony_Zoneid;
	public static String Facebook_intesterial, Facebook_banner;
	public static String[] Interestitial_Ratio;
	public static String[] Banner_Ratio;
	public static String Alarm;
	public static String News_Alarm;
	public static String Contacts_Alarm;
	private String CountryCode;
	public static String Agent = "";
	public static String fb_url;
	public static String Email_id;
	public static String tweet_url;
	public static String btn_text;
	public static String Domain_Url;
	public static String otherapps_url;
	public static String Share_url;
	public static String Rate_url;
	/**
	 * Built at class load, when Package_Name is still null and v is 0, so the query reads
	 * "p=null&v=0" until onCreate rebuilds it.
	 */
	public static String url = "https://www.popup-service.example/services/ptv/ptv_popup_v3.php"
	 		+ "?id=" + imei_no 
	 		+ "&c=" + GetCountryCode.CountryCode 
	 		+ "&p=" + Package_Name
			+ "&v=" + v;
	String not_installed_packs;
	/**
	 * Passed to MainActivity as the "Flag" extra; set only when the first response has an empty
	 * package list and status_start "true".
	 */
	boolean showPopup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// The file named "Admob_ids" receives the alarm and share values once the response
		// arrives.
		pref = this.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		
		// A launch with "notify" true is recorded in the default shared preferences, not in pref.
		boolean notification=getIntent().getBooleanExtra("notify", false);
		if(notification){
			savePreferences("notify", true);
		}
		
		ad = new AdMob();
		Package_Name = getApplicationContext().getPackageName();
		getVersionCode();
		
		// Taken from the device locale; for example, en_US gives c=US in the query.
		CountryCode = Locale.getDefault().getCountry();

		url = "https://www.popup-service.example/services/ptv/ptv_popup_v3.php?id="
				+ imei_no + "&c=" + CountryCode + "&p=" + Package_Name
				+ "&v=" + v;

		getData();
	}

	private void getData() {
		DataHolder data = new DataHolder(Splash.this);
		data.setUrl(url);

		data.setIsAds(false);

		data.setTime(0);

		new CacheHandeler(data, this).getData();
	}

	/**
	 * A failed lookup leaves v at its earlier value, 0 on a first launch, and that value goes into
	 * url.
	 */
	public int getVersionCode() {
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception nne) {
		}
		return v;
	}

	
	private void savePreferences(String key, boolean value) {
		 SharedPreferences sharedPreferences = PreferenceManager
		 .getDefaultSharedPreferences(this);
		 SharedPreferences.Editor editor = sharedPreferences.edit();
		 editor.putBoolean(key, value);
		 // commit writes synchronously before returning.
		 editor.commit();
		 }
	
	
	@Override
	public void getData(JSONObject obj) {
		if (obj != null) {
			try {

				new Helping2(this);
				
				JSONObject jsonObject = obj.getJSONObject("result");
				is_download = jsonObject.getString("is_download");
				banner_url = jsonObject.getString("banner_url");
				appodeal = jsonObject.getString("appodeal");

				status_start = jsonObject.getString("status_start");
				status_end = jsonObject.getString("status_end");

				Admob_banner = jsonObject.getString("admob_banner");
				Admob_interstitial = jsonObject.getString("admob_intesterial");
				Adcolony_Appid = jsonObject.getString("adcolony_appid");
				Adcolony_Zoneid = jsonObject.getString("adcolony_zoneid");
				Facebook_banner = jsonObject.getString("facebook_banner");
				Facebook_intesterial = jsonObject
						.getString("facebook_intesterial");
				Dev_id = jsonObject.getString("startapp_developer");
				App_id = jsonObject.getString("startapp_appid");
				// Each ratio string is split on commas; "1,3" becomes {"1","3"}, and an empty
				// string becomes one empty element.
				Banner_Ratio = jsonObject.getString("banner_ratio").split(",");
				Interestitial_Ratio = jsonObject
						.getString("intesterial_ratio").split(",");
				fb_url = jsonObject.getString("facbook");
				tweet_url = jsonObject.getString("twitter");
				// Helping2 is constructed above before these two convert calls.
				Domain_Url = Helping2.convert(jsonObject.getString("domain"));
				Agent = Helping2.convert(jsonObject.getString("agent"));
				otherapps_url = jsonObject.getString("products");
				Alarm = jsonObject.getString("alarm");
				News_Alarm = jsonObject.getString("news_alarm_time");
				Rate_url = jsonObject.getString("rate_url");
				Share_url = jsonObject.getString("share_url");
				Email_id = jsonObject.getString("email");			
				btn_text= jsonObject.getString("btn_text");
				
				String packages = jsonObject.getString("packages");//check is packages installed or not if not send its name in server request parameter
				// With either status "true" and a non-empty package list, the not-installed names
				// become the n parameter and the config is asked again with it. The method then
				// returns; the answer to that request saves the alarms and starts MainActivity.
				if( status_start.equals("true") || status_end.equals("true")){
					if (!packages.equals("")) {
					not_installed_packs = "";
					// For example, packages "a,b,c" with only b installed gives
					// not_installed_packs "a,c".
					String[] mypacks = packages.split(",");
					for (int i = 0; i < mypacks.length; i++) {
						if (!appInstalledOrNot(mypacks[i])) {
							if (not_installed_packs.equals("")) {
								not_installed_packs = mypacks[i];
							} else {
								not_installed_packs = not_installed_packs
										+ "," + mypacks[i];
							}
						}
					}
					url = "https://www.popup-service.example/services/ptv/ptv_popup_v3.php?id="
							+ imei_no + "&c=" + CountryCode + "&p=" + Package_Name
							+ "&v=" + v + "&n=" + not_installed_packs;
					getData();
					return;
				} else{
					if(status_start.equals("true")){
					showPopup = true;
					}
				}
				}
					
							
			} catch (Exception ex) {
				
			}
		} else {
			Toast.makeText(Splash.this, "Couldn't connect to server...",
					Toast.LENGTH_SHORT).show();
		}

		// Runs after a null response too, as well as after a parse error, which stops reading at
		// the first missing key and leaves later fields unchanged. A null value passed to
		// putString removes that key.
		editor = pref.edit();
		editor.putString(KEY_ALARM, Alarm);
		editor.putString(KEY_NEWS_ALARM, News_Alarm);
		// The preference key is the string held in PopUpTask.Share_url.
		editor.putString(PopUpTask.Share_url, Share_url);
		editor.commit();

		Intent i = new Intent(Splash.this, MainActivity.class);
		if (obj != null) {
			// MainActivity gets the full response text, or an empty string when none arrived.
			i.putExtra("Result", obj.toString());
		} else {
			i.putExtra("Result", "");
		}
		i.putExtra("Flag", showPopup);
		startActivity(i);
		// Finishing removes the splash from the back stack, so back from MainActivity does not
		// return here.
		finish();
	
	}
	
	/**
	 * Returns true when the package manager knows the package name; NameNotFoundException means it
	 * is not installed.
	 */
	public boolean appInstalledOrNot(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}

}
