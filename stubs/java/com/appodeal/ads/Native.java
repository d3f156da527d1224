// Stand-in for the Appodeal ads SDK (not served here): the native ad type setting.
package com.appodeal.ads;

public class Native {

	public enum NativeAdType {
		Auto
	}
}
