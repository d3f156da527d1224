// Stand-in for the AndroidVideoCache library (not served here): only the Builder the app calls; caches nothing.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder maxCacheSize(long maxSize) {
			return this;
		}

		public Builder maxCacheFilesCount(int count) {
			return this;
		}

		public HttpProxyCacheServer build() {
			return new HttpProxyCacheServer();
		}
	}
}
