// Stand-in for the YouTube extractor library (not served here; it needs YouTube's servers):
// extract() finds no files and reports null on the main thread.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {

	public YouTubeExtractor(Context context) {
	}

	protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

	public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onExtractionComplete(null, null);
			}
		});
	}
}
