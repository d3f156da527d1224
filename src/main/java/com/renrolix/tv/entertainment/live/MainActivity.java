/*
 * Home screen of the app: when Splash supplies an Appodeal key it sets up native and banner ads,
 * registers for GCM push messages, restores the notification and sound toggles from default shared
 * preferences, and sends each menu button to its own activity. The launching intent must carry
 * extras, because onCreate reads Result and Flag from them. Result is kept in a static field and
 * passed as the JSON for PopupActivity, both at start when Flag is true and later from
 * onBackPressed. Back presses are handled in a fixed order: the switch panel first, then the popup
 * state, then an exit dialog. Every preference write goes through savePreferences, and turning
 * notifications on calls Set_Notification_Active to notify the notification receiver.
 */
package com.renrolix.tv.entertainment.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall;
import com.google.android.gcm.GCMRegistrar;
import com.s3.pakistanitv.dramas.GeoDramas;
import com.s3.pakistanitv.favourities.Favourities;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.Data;
import com.s3.pakistanitv.latestdramas.LatestDramas;
import com.s3.pakistanitv.latestprograms.LatestPrograms;
import com.s3.pakistanitv.latestprograms.WatchDrama;
import com.s3.pakistanitv.livechannels.Live;
import com.s3.pakistanitv.news.News;
import com.s3.pakistanitv.news.NotificationBroadCastReciever;
import com.s3.pakistanitv.programs.Programs;
import com.s3.pakistanitv.radio.Radio;
import com.s3.pakistanitv.youtube.YouTube;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity implements
		OnClickListener {
	public static String imei_no = "";
	public static String email;
	public static String name;
	RelativeLayout Banner_Adview;
	public static String Package_Name;
	public static String Result;
	public PopupActivity popActivity = null;

	Button btn_latestPrograms;
	Button btn_latestDramas;
	Button btn_news;
	Button btn_programs;
	Button btn_liveChannels;
	Button btn_dramas;
	Button btn_favourities;
	Button btn_share;
	Button btn_settings;
	Button btn_feedback;
	Button btn_youtube;

	ToggleButton notification_btn;
	ToggleButton notificaton_sound;
	Button slide_btn;
	RelativeLayout switch_layout;
	ImageView notification_control;
	SlidingDrawer slidingDrawer;
	boolean panelShown = false;
	/**
	 * Holds the last version code read by getVersionCode, and stays 0 if no lookup has ever
	 * succeeded.
	 */
	public static int v = 0;
	/**
	 * Set to true once onBackPressed has reopened the popup. The menu and link handlers set it
	 * back to false, which lets a later back press reopen the popup again.
	 */
	private Boolean status = false;

	private Animation blink;
	/**
	 * Background task that registers with the server. onPostExecute sets it to null, so onDestroy
	 * only cancels a task that is still running.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Static, and assigned this activity in onCreate before any intent, toast or preference call
	 * uses it.
	 */
	static Context mcontext;
	// Admob Ads
	AdmobAds ad;

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	
	public static final String TAG = "DeviceTypeRuntimeCheck";
	public static int androidOS;
	private boolean Native_ad = false;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Ad setup runs only when the key from Splash is non-empty. onResume checks the same
		// condition before it resumes the banner.
		if (! Splash.appodeal.equalsIgnoreCase("")){
			Appodeal.disableNetwork(this, "cheetah");
			Appodeal.confirm(2);

			String appKey = Splash.appodeal;
			Boolean autoCache = true;

			Appodeal.setAutoCacheNativeIcons(autoCache);
			Appodeal.setAutoCacheNativeMedia(false);
			Appodeal.initialize(this, appKey, 647);
			Appodeal.disableLocationPermissionCheck();
			Appodeal.setNativeAdType(Native.NativeAdType.Auto);
			Appodeal.setNativeCallbacks(new NativeCallbacks() {
				@Override
				public void onNativeLoaded(List<NativeAd> list) {
					// Only the first ad in the delivered list is bound to the app-wall view, so
					// get(0) needs a non-empty list.
					NativeAdViewAppWall nav_aw = (NativeAdViewAppWall) findViewById(R.id.native_ad_view_app_wall);
					nav_aw.setNativeAd(list.get(0));
				}
				
				@Override
				public void onNativeShown(NativeAd ad) {
					// Once a native ad is shown, onResume stops calling Appodeal.onResume for the
					// banner.
					Native_ad = true;
				}
				
				@Override
				public void onNativeClicked(NativeAd ad) {
				}
				
				@Override
				public void onNativeFailedToLoad() {
					// On native failure the code falls back to showing the banner. The flag is
					// cleared so onResume keeps resuming that type.
					Appodeal.show(MainActivity.this, Appodeal.BANNER);
					Native_ad = false;
				}
			});
		}
		// Must be set before the preference lookup and the listeners below, because all of them
		// use mcontext.
		mcontext = this;
		try {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		
		// getExtras returns null when the launching intent has no extras, so this activity must be
		// started with a bundle containing Result and Flag.
		Result = getIntent().getExtras().getString("Result");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// Paired with unregisterReceiver in onDestroy, which sits in a try because unregistering a
		// receiver twice throws.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("pakistani.tv.live.channels.ptv.video.DISPLAY_MESSAGE"));
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty registration id means GCM has not registered this device yet, so registration
		// is started. Otherwise the known id is sent to the server on a background thread, but
		// only if the server has not recorded it already.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.register(context,regId);
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
		notification_control = (ImageView) findViewById(R.id.notification_control);
		switch_layout = (RelativeLayout) findViewById(R.id.switch_layout);
		notification_btn = (ToggleButton) findViewById(R.id.notification_btn);
		notificaton_sound = (ToggleButton) findViewById(R.id.notisound_btn);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);
		btn_latestPrograms = (Button) findViewById(R.id.btn_latest_programs);
		btn_latestPrograms.setOnClickListener(this);
		btn_latestDramas = (Button) findViewById(R.id.btn_latest_dramas);
		btn_latestDramas.setOnClickListener(this);
		btn_news = (Button) findViewById(R.id.btn_news);
		btn_news.setOnClickListener(this);
		btn_programs = (Button) findViewById(R.id.btn_programs);
		btn_programs.setOnClickListener(this);
		btn_liveChannels = (Button) findViewById(R.id.btn_liveChannels);
		btn_liveChannels.setOnClickListener(this);
		btn_dramas = (Button) findViewById(R.id.btn_dramas);
		btn_dramas.setOnClickListener(this);
		btn_favourities = (Button) findViewById(R.id.btn_favourities);
		btn_favourities.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		btn_youtube = (Button) findViewById(R.id.btn_youTube);
		btn_youtube.setOnClickListener(this);
		
		blink = AnimationUtils.loadAnimation(mcontext, R.anim.blink);
		notification_control.startAnimation(blink);
		switch_layout.bringToFront();
		// Runs before the toggle listeners are attached below, so restoring the saved checked
		// states does not trigger the toasts or save the values again.
		try{loadSavedPreferences();}catch (Exception e){}
		notification_control.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// panelShown records whether the switch panel is visible. onBackPressed reads it to
				// close the panel before anything else.
				if (panelShown == false) {
					switch_layout.setVisibility(View.VISIBLE);
					notification_control.setImageResource(R.drawable.notification_icon_selected);
					panelShown = true;
				} else {
					switch_layout.setVisibility(View.GONE);
					notification_control.setImageResource(R.drawable.notification_icon_unselected);
					panelShown = false;
				}
			}
		});
		// Each change is saved under Notification_flag. Only the on path also calls
		// Set_Notification_Active, and turning it off only saves false.
		notification_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				try{
				if (isChecked) {
					Toast.makeText(mcontext, "Notification ON", Toast.LENGTH_SHORT).show();
					notification_btn.setText("ON");
					savePreferences("Notification_flag", isChecked);
					Set_Notification_Active();
				} else {
					Toast.makeText(mcontext, "Notification OFF",Toast.LENGTH_SHORT).show();
					savePreferences("Notification_flag", isChecked);
					notification_btn.setText("OFF");
				}
			} catch (Exception e) {
			}

			}
		});

		notificaton_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			if (isChecked) {
				Toast.makeText(mcontext, "Sound ON", Toast.LENGTH_SHORT).show();
				notificaton_sound.setText("ON");
				savePreferences("Sound", isChecked);
			} else {
				Toast.makeText(mcontext, "Sound OFF", Toast.LENGTH_SHORT).show();
				savePreferences("Sound", isChecked);
				notificaton_sound.setText("OFF");
			}
			}catch (Exception e){}

			}
		});
		slidingDrawer = (SlidingDrawer) findViewById(R.id.main_slider);
		slidingDrawer.bringToFront();
		slide_btn = (Button) findViewById(R.id.handle);
		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				slide_btn.setBackgroundResource(R.drawable.dropdown_close);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				slide_btn.setBackgroundResource(R.drawable.dropdown_open);
			}
		});
		// Opens the news list when launched from a notification
		if (sharedPreferences.getBoolean("notify", false)) {
			Intent j = new Intent(mcontext, News.class);
			startActivity(j);
		}

		// Opens the popup at start when Flag is true. Data.act is given this activity before the
		// start, the same steps onBackPressed uses.
		if (getIntent().getExtras().getBoolean("Flag") == true) {
			Intent j = new Intent(mcontext, PopupActivity.class);
			j.putExtra("Json", Result);
			Data.act = this;
			startActivity(j);
		}
		// Empties the banner container before AdmobAds is handed it, so views from an earlier
		// setup are removed.
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(MainActivity.this, Banner_Adview, 0);
		} catch (Exception e) {
		}

	}

	protected void onDestroy() {
		// Cancels only a registration that is still running, because onPostExecute sets the field
		// to null when it finishes.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * On each DISPLAY_MESSAGE broadcast it acquires the WakeLocker lock and then releases it right
	 * away.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Throws if the broadcast has no extras, since getExtras would return null.
			intent.getExtras().getString("message");
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};

	public void onClick(View v) {
		// Dispatches on the view id. Every navigation case sets status to false before starting
		// its activity, so coming back here allows the popup to be reopened once more on back.
		int id = v.getId();

		switch (id) {
			case R.id.btn_feedback:
				try {
					// Opens a mailto link with a subject and body. If no app can handle the
					// intent, startActivity throws and a long toast is shown.
					Intent intent_ = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@mail.example"));
					intent_.putExtra(Intent.EXTRA_SUBJECT,"Feed Back for Pakistani TV");
					intent_.putExtra(Intent.EXTRA_TEXT, "Suggestions/Feed Back");
					startActivity(intent_);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "No Gmail app found",Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_latest_programs:
				status = false;
				Intent intent = new Intent(mcontext, LatestPrograms.class);
				startActivity(intent);
				break;
			case R.id.btn_latest_dramas:
				status = false;
				Intent intent1 = new Intent(mcontext, LatestDramas.class);
				startActivity(intent1);
				break;
			case R.id.btn_news:
				status = false;
				Intent intent2 = new Intent(mcontext, News.class);
				startActivity(intent2);
				break;
			case R.id.btn_programs:
				status = false;
				Intent intent3 = new Intent(mcontext, Programs.class);
				startActivity(intent3);
				break;
			case R.id.btn_liveChannels:
				status = false;
				Intent intent4 = new Intent(mcontext, Live.class);
				startActivity(intent4);
				break;
			case R.id.btn_dramas:
				status = false;
				Intent intent5 = new Intent(mcontext, GeoDramas.class);
				startActivity(intent5);
				break;
			case R.id.btn_favourities:
				status = false;
				Intent intent6 = new Intent(mcontext, Favourities.class);
				startActivity(intent6);
				break;
			case R.id.btn_share:
				status = false;
				Intent intent7 = new Intent(mcontext, Radio.class);
				startActivity(intent7);
				break;
			case R.id.btn_youTube:
				status = false;
				Intent intent8 = new Intent(mcontext, YouTube.class);
				startActivity(intent8);
				break;
		}

	}

	/**
	 * Reads the version code from the package manager into the static v. If the lookup fails, the
	 * previous value of v is returned, which is 0 when it has never succeeded.
	 */
	public int getVersionCode() {
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}catch ( Exception e){}

		return v;
	}

	@Override
	protected void onResume() {
		// The banner is resumed only while no native ad has been shown, because onNativeShown sets
		// Native_ad and onNativeFailedToLoad clears it.
		if(! Splash.appodeal.equalsIgnoreCase("")){
			if (!Native_ad) {
				Appodeal.onResume(this, Appodeal.BANNER);
			}
		}
		super.onResume();
	}

	public void onBackPressed() {
		if (panelShown == true) {
			switch_layout.setVisibility(View.GONE);
			notification_control.setImageResource(R.drawable.notification_icon_unselected);
			panelShown = false;
		} else if (popActivity != null) {
			// A popupFlag of 1 means the popup is showing. If its close_button is "false", back
			// only shows a toast naming Splash.btn_text. Otherwise back resets the flag and closes
			// the popup.
			if (popActivity.popupFlag == 1) {
				if (popActivity.close_button.equals("false")) {
					Toast.makeText(MainActivity.this, "Please click on \""+ Splash.btn_text + "\" Button",Toast.LENGTH_LONG).show();
				} else {
					if (popActivity != null) {
						popActivity.popupFlag = 0;
						popActivity.finish();
					}
				}
			} else {
				try {
					// Example: status_end is "true" and status is false, so the popup opens again
					// and status becomes true. The next back press finds status true, closes the
					// popup and shows the exit dialog. Any exception in this branch finishes the
					// activity.
					if (popActivity.status_end.equals("true") && status == false) {
						Intent j = new Intent(mcontext,PopupActivity.class);
						j.putExtra("Json", Result);
						Data.act = this;
						startActivity(j);
						status = true;
					} else {
						try {
							popActivity.popupFlag = 0;
							popActivity.finish();
						} catch (Exception e) {
						}
						showExitDialog();
					}
				} catch (Exception e) {
					finish();
				}
			}
		} else {
			try {
				// No popup reference exists here, so status_end is read from the "result" object
				// inside the stored Result JSON. This branch does not check status, so back
				// reopens the popup each time status_end is "true". A null Result, bad JSON or a
				// missing key finishes the activity.
				JSONObject result = new JSONObject(Result).getJSONObject("result");
				if (result.getString("status_end").equals("true")) {
					Intent j = new Intent(mcontext, PopupActivity.class);
					j.putExtra("Json", Result);
					Data.act = this;
					startActivity(j);
					status = true;
				} else {
					showExitDialog();
				}

			} catch (Exception e) {
				finish();
			}
		}
	}

	/**
	 * Builds a dialog without a title bar from custom_dialoug. Yes ends the process, No dismisses
	 * the dialog, and Rate opens Splash.Rate_url, showing a toast if no activity can open it.
	 */
	private void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialoug);
		Button Exityes = (Button) dialog.findViewById(R.id.Yes);
		Button Exitno = (Button) dialog.findViewById(R.id.No);
		Button Rate = (Button) dialog.findViewById(R.id.Rate);
		Exityes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v1) {
				System.exit(0);
				finish();
			}
		});
		Exitno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(Splash.Rate_url));
					startActivity(rate);
				} catch (Exception e) {
					Toast.makeText(mcontext, "No Internet Connection",Toast.LENGTH_SHORT).show();
				}

			}
		});
		dialog.show();
	}

	/**
	 * Takes a View so it can be used as a click handler. It opens Splash.fb_url inside WatchDrama
	 * through the URL extra and sets status to false like the menu buttons.
	 */
	public void Facebooklike(View v) {
		status = false;
		Intent intent9 = new Intent(mcontext, WatchDrama.class).putExtra("URL", Splash.fb_url);
		startActivity(intent9);
	}

	/**
	 * Same steps as Facebooklike, but with Splash.tweet_url.
	 */
	public void Twitterfollow(View v) {
		status = false;
		Intent intent9 = new Intent(mcontext, WatchDrama.class).putExtra("URL", Splash.tweet_url);
		startActivity(intent9);
	}

	/**
	 * If startActivity throws because nothing can open Splash.Rate_url, a toast is shown instead.
	 */
	public void Rateus(View v) {
		try {
			Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(Splash.Rate_url));
			startActivity(j);
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection",Toast.LENGTH_SHORT).show();
		}
	}

	public void Share(View v) {
		// Sends a plain-text share intent whose message ends with Splash.Share_url. If the chooser
		// cannot be started, a toast is shown.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");

		i.putExtra(
				android.content.Intent.EXTRA_TEXT,
				"Hey Friends Check this out. I am using this awesome App name PAK Entertainment..."
						+ Splash.Share_url);

		try {
			startActivity(Intent.createChooser(i,
					"Share PAK Entertainment App with your friends"));
		} catch (Exception ex) {
			Toast.makeText(this, "There are no clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same steps as Facebooklike, but with Splash.otherapps_url.
	 */
	public void OtherApps(View v) {
		status = false;
		Intent intent9 = new Intent(mcontext, WatchDrama.class).putExtra("URL", Splash.otherapps_url);
		startActivity(intent9);
	}

	public void Exit(View v) {
		System.exit(0);
		finish();
	}

	public void Set_Notification_Active() {
		// Sends an explicit broadcast to NotificationBroadCastReciever with the
		// SetNotificationActive action. It is called both when the toggle is switched on and when
		// a saved on state is restored.
		Intent noIntent = new Intent(this, NotificationBroadCastReciever.class);
		noIntent.setAction("SetNotificationActive");
		sendBroadcast(noIntent);

	}

	private void loadSavedPreferences() throws Exception {
		try {

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mcontext);

			// A missing Notification_flag key marks a first run, so both flags are written as true
			// before they are read. After that the saved values decide the toggles.
			if (!sharedPreferences.contains("Notification_flag")) {
				savePreferences("Notification_flag", true);
				savePreferences("Sound", true);
			}
			boolean Notification_flag_checkBoxValue = sharedPreferences
					.getBoolean("Notification_flag", true);

			boolean Notification_sound_flag = sharedPreferences.getBoolean(
					"Sound", true);
			// Sets the checked state and the ON/OFF label together. A saved on state also calls
			// Set_Notification_Active again at every start.
			if (Notification_flag_checkBoxValue) {
				notification_btn.setChecked(true);

				notification_btn.setText("ON");
				Set_Notification_Active();

			} else {
				notification_btn.setChecked(false);

				notification_btn.setText("OFF");
			}

			if (Notification_sound_flag) {
				notificaton_sound.setChecked(true);

				notificaton_sound.setText("ON");

			} else {
				notificaton_sound.setChecked(false);

				notificaton_sound.setText("OFF");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes one boolean to the default shared preferences. commit runs synchronously, so the
	 * value is on disk before the call returns.
	 */
	public void savePreferences(String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * String version of the boolean overload above, using the same synchronous commit.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
