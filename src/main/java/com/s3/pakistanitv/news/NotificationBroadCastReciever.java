/*
 * Runs a self-rescheduling news check and posts a notification for each newer headline. A
 * "SetNotificationActive" broadcast arms the first one-shot alarm, and each alarm sends
 * "OpenNotification" back to this receiver. While the default preference "Notification_flag" is
 * true, each alarm starts News_Check_Update in the background and schedules the next alarm. When
 * the feed's first item has a higher id than the stored "latest_id", sendNotification downloads
 * its image, posts the custom notification and then stores that id. Both tasks read state that
 * onReceive and the fetch leave in the fields: mcontext, date and sharedPreferences.
 */
package com.s3.pakistanitv.news;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jess.ui.R;
import com.renrolix.tv.entertainment.live.AdMob;
import com.renrolix.tv.entertainment.live.Helping2;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.helper.JsonClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationBroadCastReciever extends BroadcastReceiver {
	/**
	 * Set on every onReceive; the helper methods and both inner tasks resolve preferences and
	 * system services through it.
	 */
	Context mcontext;
	AdMob ad;
	/**
	 * date is written by News_Check_Update before Notify runs and read later by sendNotification
	 * to fill the expanded layout.
	 */
	String latest_id, date;
	/**
	 * Default preferences, assigned only on the "OpenNotification" path; sendNotification reads
	 * the "Sound" flag from it.
	 */
	SharedPreferences sharedPreferences;
	SharedPreferences pref;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext = context;
		
		// Actions are matched case-insensitively; this branch arms the loop without checking
		// "Notification_flag".
		if (intent.getAction().equalsIgnoreCase("SetNotificationActive")) {
			pref = mcontext.getSharedPreferences("Admob_ids", Splash.PRIVATE_MODE);
			Toast.makeText(context, "Notification is active now", Toast.LENGTH_SHORT).show();
		    // The delay is 0 hours plus the "News_alarm" minutes, read as a string with default
		    // "30"; a non-numeric value makes parseInt throw.
		    Schedule_Alarm(0, Integer.parseInt(pref.getString("News_alarm", "30")));
		}
		
		if (intent.getAction().equalsIgnoreCase("OpenNotification")) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			pref = mcontext.getSharedPreferences("Admob_ids", Splash.PRIVATE_MODE);
			boolean notificationsEnabled = sharedPreferences.getBoolean("Notification_flag", false);
			// When the flag is false, no further alarm is set, so the chain of checks stops here.
			if (notificationsEnabled) {
				// execute returns at once, so the next alarm is scheduled before the fetch
				// finishes.
				new News_Check_Update().execute();
				Schedule_Alarm(0, Integer.parseInt(pref.getString("News_alarm", "30")));
			}
		}
	}
	
	

	/**
	 * The PendingIntent has a fixed request code 1 and the same action each time, so am.set
	 * replaces any pending alarm rather than adding a second one.
	 */
	private void Schedule_Alarm(int hrs, int mint) {
		GregorianCalendar gc = new GregorianCalendar();
		// With hrs 0 and mint 30: (0 + 1800) * 1000 = 1,800,000 ms added to the current wall-clock
		// time.
		Long time = gc.getTimeInMillis() + (3600*hrs + mint * 60) * 1000;
		
		Intent noIntent = new Intent(mcontext, NotificationBroadCastReciever.class);
		noIntent.setAction("OpenNotification");
		AlarmManager am = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pnIntent = PendingIntent.getBroadcast(mcontext, 1, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC_WAKEUP fires at that wall-clock time even if the device is asleep.
		am.set(AlarmManager.RTC_WAKEUP, time, pnIntent);
	}

	public void Notify(String id, String news, String image) {
		System.out.println("News updates available");
		new sendNotification(mcontext).execute(id, news, image);
	}

	/**
	 * Returns "0" when nothing has been saved yet, so on a fresh install any positive feed id
	 * counts as new.
	 */
	public String Check_Id(){
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
	    return sharedPreferences.getString("latest_id", "0");
	}
	
	public void savePreferences(String id, String data) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(id, data);

		// commit writes synchronously, so the id is persisted before the next alarm reads it.
		editor.commit();
	}
	
	public class News_Check_Update extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		

		@Override
		protected JSONObject doInBackground(String... params) {
			String url = "https://www.media-feed.example/services/ptv/html/ptv_latest_news_json.html";
			ad = new AdMob();
			
			JsonClass j = new JsonClass();
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Expects {"result":{"data":[...]}} and treats element 0 as the newest item.
					JSONArray array = result.getJSONObject("result").getJSONArray("data");
                    
					if (array.length() > 0) {
						// Ids are compared as integers: stored "41" against feed "42" notifies,
						// while equal ids skip; a non-numeric id throws and is caught below.
						String id = array.getJSONObject(0).getString("id");
						date = array.getJSONObject(0).getString("date");
						
						// Only notify when the newest item is newer than the last one shown
						if (Integer.parseInt(Check_Id()) < Integer.parseInt(id)) {
							Notify(id, array.getJSONObject(0).getString("heading"), Helping2.convert(array.getJSONObject(0).getString("img")));
						}
						
					} else {
						System.out.println("No News Available");
					}
				} catch (Exception e) {
					// Any JSON or parse error ends the check with no notification and no change to
					// the stored id.
					e.printStackTrace();
				}
			} else {
				System.out.println("Couldn't connect to server...");
			}
		}
	}
	
	

	/**
	 * Downloads the headline image in doInBackground, then builds and posts the notification on
	 * the main thread in onPostExecute.
	 */
	private class sendNotification extends AsyncTask<String, Void, Bitmap> {
		Context ctx;
		String headlines, id;

		public sendNotification(Context context) {
			super();
			this.ctx = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Bitmap doInBackground(String... params) {
			
			// id and headlines are kept in fields because onPostExecute receives only the bitmap.
			id = params[0];
			headlines = params[1];
			
			try {
				URL url = new URL(params[2]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream in = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(in);
				in.close();
				connection.disconnect();
				return myBitmap;

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On a URL or I/O failure the result is null, and onPostExecute still posts the
			// notification with a null bitmap.
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			    
			    // The builder sets only icon, auto-cancel and priority; the content views and tap
			    // intent are then assigned directly on the built Notification.
			    Notification notification  = new NotificationCompat.Builder(ctx)
			    .setSmallIcon(R.drawable.icon)
			    .setAutoCancel(true)
			    .setPriority(Notification.PRIORITY_MAX)
			    .build();
			    
			    RemoteViews notificationView = new RemoteViews(ctx.getPackageName(), com.renrolix.tv.entertainment.live.R.layout.mynotification);
			    notificationView.setTextViewText(com.renrolix.tv.entertainment.live.R.id.appName, headlines);
			    notificationView.setTextViewText(com.renrolix.tv.entertainment.live.R.id.not_date, date);
			    notificationView.setImageViewBitmap(com.renrolix.tv.entertainment.live.R.id.notifiation_image, result);
			    
			    // The collapsed layout has no date field; only the expanded layout shows the date.
			    RemoteViews notificationView_S = new RemoteViews(ctx.getPackageName(), com.renrolix.tv.entertainment.live.R.layout.smallnotification);
			    notificationView_S.setTextViewText(com.renrolix.tv.entertainment.live.R.id.appName, headlines);
			    notificationView_S.setImageViewBitmap(com.renrolix.tv.entertainment.live.R.id.notifiation_image, result);
			    
			    // bigContentView exists only from API 16 and shows only when expanded. Every
			    // device gets the small layout as contentView.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
			    	notification.bigContentView = notificationView;
			    }
			    notification.contentView = notificationView_S;
			    
			    Intent notificationIntent = new Intent(ctx, Splash.class);
			    notificationIntent.putExtra("notify", true);
			    // With CLEAR_TOP | SINGLE_TOP, a Splash already at the top of the task is reused
			    // and receives the intent instead of a new instance being created.
			    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    PendingIntent pendingNotificationIntent = PendingIntent.getActivity(ctx, 0,
			            notificationIntent, 0);
			    notification.contentIntent = pendingNotificationIntent;
			    
			    // Set the notification to auto-cancel so it disappears after the user taps it.
			    notification.flags |= Notification.FLAG_AUTO_CANCEL;
			    
			    // Sound is added only when the "Sound" preference is true; vibration is always
			    // added.
			    boolean soundEnabled = sharedPreferences.getBoolean("Sound", false);
			    if (soundEnabled){
			    	notification.defaults |= Notification.DEFAULT_SOUND;
			    }
			    
			    notification.defaults |= Notification.DEFAULT_VIBRATE;
			    // The fixed notification id 1 makes each new headline replace the previous
			    // notification.
			    notificationManager.notify(1, notification);
			    
			    // The id is saved only after notify succeeds; if anything above throws, the same
			    // item is retried at the next alarm.
			    savePreferences("latest_id",id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

}
