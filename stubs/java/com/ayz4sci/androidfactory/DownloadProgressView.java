// Stand-in for the DownloadProgressView library (not served here): a horizontal ProgressBar that
// polls DownloadManager for one download every 500 ms and reports success, failure or cancel.
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgressView extends ProgressBar {

	public interface DownloadStatusListener {
		void downloadFailed(int reason);

		void downloadSuccessful();

		void downloadCancelled();
	}

	public DownloadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void show(final long downloadId, final DownloadStatusListener listener) {
		final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		final Handler handler = new Handler(Looper.getMainLooper());
		setMax(100);
		setProgress(0);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
				try {
					if (!c.moveToFirst()) {
						listener.downloadCancelled();
						return;
					}
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (status == DownloadManager.STATUS_SUCCESSFUL) {
						setProgress(100);
						listener.downloadSuccessful();
						return;
					}
					if (status == DownloadManager.STATUS_FAILED) {
						listener.downloadFailed(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
						return;
					}
					long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					if (total > 0) {
						setProgress((int) (done * 100 / total));
					}
				} finally {
					c.close();
				}
				handler.postDelayed(this, 500);
			}
		});
	}
}
