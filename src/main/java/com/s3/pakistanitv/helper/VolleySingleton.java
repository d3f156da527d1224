/*
 * Built lazily on the first getInstance call, which is synchronized so concurrent first callers
 * still share one instance; the queue uses the application context, so it outlives any activity.
 */
package com.s3.pakistanitv.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.renrolix.tv.entertainment.live.MyApplication;

/**
 * One request queue and one image loader (with a small in-memory bitmap cache) for the app.
 */
public class VolleySingleton {
	private static VolleySingleton mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleySingleton() {
		mRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// LruCache's default sizeOf counts entries, so at most 20 bitmaps stay in memory and
			// the least recently used one is evicted first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleySingleton getInstance() {
		if (mInstance == null) {
			mInstance = new VolleySingleton();
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
