// Stand-in for the Appodeal ads SDK (not served here): native ad callbacks (never called).
package com.appodeal.ads;

import java.util.List;

public interface NativeCallbacks {

	void onNativeLoaded(List<NativeAd> nativeAds);

	void onNativeFailedToLoad();

	void onNativeShown(NativeAd nativeAd);

	void onNativeClicked(NativeAd nativeAd);
}
