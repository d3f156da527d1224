/*
 * Application subclass that keeps static references to itself and its context, and lazily builds
 * one shared HTTP proxy cache server for video. The constructor and onCreate both store the
 * context, so the static getters work once the application object exists. getProxy builds the
 * proxy on its first call and returns the same one afterwards.
 */
package com.renrolix.tv.entertainment.live;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;

public class MyApplication extends Application {

	private static Context mAppContext;
	private HttpProxyCacheServer proxy;
	private static MyApplication mInstance;

	@Override
	public void onCreate() {

		super.onCreate();
		mInstance =this;
		setAppContext(getApplicationContext());
	}

	public MyApplication() {
		mAppContext=this;
	}
	public static MyApplication getInstance() {
		return mInstance;
	}

	public static Context getAppContext(){
		return mAppContext;
	}
	public void setAppContext(Context mAppContext) {
		MyApplication.mAppContext = mAppContext;
	}

	public static HttpProxyCacheServer getProxy() {
		// Reaches the application through the stored context, so the proxy lives in the
		// application object and is shared across all callers.
		MyApplication app =(MyApplication) mAppContext.getApplicationContext();
		if (app.proxy == null){
			app.proxy=app.newProxy();
		}
		return app.proxy;
	}


	private HttpProxyCacheServer newProxy() {
		return new HttpProxyCacheServer.Builder(this)
				.maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
				.maxCacheFilesCount(200)
				.build();
	}

	public static Context getContext() {
		return mAppContext.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so the extra dex files are loaded before any other
		// application code runs.
		MultiDex.install(this);
	}
}
