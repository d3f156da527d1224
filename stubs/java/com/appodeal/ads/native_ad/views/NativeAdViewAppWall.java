// Stand-in for the Appodeal ads SDK (not served here): an empty native ad view.
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

public class NativeAdViewAppWall extends FrameLayout {

	public NativeAdViewAppWall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
	}
}
