package com.renrolix.tv.entertainment.live;

// Stand-in for the ad network's holder: there is no ad network here, so it holds nothing.
public class AdMob {
}
