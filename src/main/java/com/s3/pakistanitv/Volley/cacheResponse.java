package com.s3.pakistanitv.Volley;

import org.json.JSONObject;

/**
 * Receives a response on the main thread, or null when none could be had.
 */
public interface cacheResponse {
	public void getData(JSONObject obj);
}
