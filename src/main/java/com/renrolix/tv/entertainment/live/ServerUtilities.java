package com.renrolix.tv.entertainment.live;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the push registration id to the content server.
 */
public final class ServerUtilities {

	/**
	 * Blocking: call it off the main thread. On HTTP 200 the id is marked registered and
	 * DISPLAY_MESSAGE is broadcast.
	 */
	public static void register(Context context, String regId) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(Splash.Domain_Url + "register.php").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = con.getOutputStream();
			os.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
			os.close();
			int status = con.getResponseCode();
			con.disconnect();
			if (status == HttpURLConnection.HTTP_OK) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				Intent intent = new Intent("pakistani.tv.live.channels.ptv.video.DISPLAY_MESSAGE");
				intent.putExtra("message", "Registered");
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
