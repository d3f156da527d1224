// Stand-in for the GCM client library (not served here): register() makes a random id; the id and
// the registered-on-server flag are kept in the app's private preferences file "gcm".
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString("regId", UUID.randomUUID().toString()).apply();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).apply();
	}

	public static void onDestroy(Context context) {
	}
}
