package com.s3.pakistanitv.Volley;

/**
 * What CacheHandeler asks for: the url, the receiver and how many minutes a cached copy stays
 * good (0: always ask the network).
 */
public class DataHolder {
	cacheResponse response;
	String url;
	boolean isAds;
	int time;

	public DataHolder(cacheResponse response) {
		this.response = response;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsAds(boolean isAds) {
		this.isAds = isAds;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
