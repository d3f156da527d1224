// Stand-in for the Appodeal ads SDK (not served here): a native ad (none is ever made).
package com.appodeal.ads;

public interface NativeAd {
}
