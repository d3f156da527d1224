package com.s3.pakistanitv.helper;

import android.app.Activity;
import android.widget.RelativeLayout;

// Stand-in for the ad network's banner and interstitial: there is no ad network here, so the
// banner constructor throws (every caller catches it) and the interstitial shows nothing.
public class AdmobAds {

	public AdmobAds(Activity activity, RelativeLayout layout, int type) {
		throw new IllegalStateException("no ad network");
	}

	public AdmobAds(Activity activity) {
	}

	public void Show() {
	}
}
