// Stand-in for the Appodeal ads SDK (not served here): shows nothing, calls no callback.
package com.appodeal.ads;

import android.app.Activity;

public final class Appodeal {

	public static final int BANNER = 4;
	public static final int REWARDED_VIDEO = 128;
	public static final int NATIVE = 512;

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	public static void disableNetwork(Activity activity, String network) {
	}

	public static void confirm(int adTypes) {
	}

	public static void disableLocationPermissionCheck() {
	}

	public static void setAutoCacheNativeIcons(boolean autoCache) {
	}

	public static void setAutoCacheNativeMedia(boolean autoCache) {
	}

	public static void setNativeAdType(Native.NativeAdType type) {
	}

	public static void setNativeCallbacks(NativeCallbacks callbacks) {
	}

	public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
	}

	public static void show(Activity activity, int adTypes) {
	}

	public static void hide(Activity activity, int adTypes) {
	}

	public static void onResume(Activity activity, int adTypes) {
	}

	/**
	 * Always false here; the Appodeal SDK reports whether an ad of these types is loaded and ready
	 * to show.
	 */
	public static boolean isLoaded(int adTypes) {
		return false;
	}
}
