// Stand-in for the Appodeal ads SDK (not served here): rewarded video callbacks (never called).
package com.appodeal.ads;

public interface RewardedVideoCallbacks {

	void onRewardedVideoLoaded();

	void onRewardedVideoFailedToLoad();

	void onRewardedVideoShown();

	void onRewardedVideoFinished(int amount, String name);

	void onRewardedVideoClosed(boolean finished);
}
