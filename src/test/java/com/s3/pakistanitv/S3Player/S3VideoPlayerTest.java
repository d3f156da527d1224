/*
 * Drives S3VideoPlayer from the drama lists and by direct intents. part walks from the menu to an
 * episode and taps a part row; tap waits for a list's adapter to fill before clicking and then
 * follows the next activity. The player asks ContentServer for video rules, and tests replace
 * rules.json through ContentServer.override to choose player, web or links handling. Robolectric's
 * VideoView does not prepare itself, so prepare opens the stream in a MediaPlayer, whose duration
 * comes from the provider set in setUp, and hands it to the view's listener. Downloads are read
 * back from DownloadManager by request id.
 */
package com.s3.pakistanitv.S3Player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.dramas.DramaEpisodes;
import com.s3.pakistanitv.dramas.GeoDramas;
import com.s3.pakistanitv.dramas.GeoDramasParts;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
@Config(shadows = S3VideoPlayerTest.LegacyStorageRequest.class)
public class S3VideoPlayerTest {
	/**
	 * The device's part for this app (target SDK 25, legacy storage): DownloadManager makes any
	 * public folder, where Robolectric's shadow allows only the standard ones.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * Robolectric fills this with the Request being shadowed; the method returns it so the
		 * app's chained builder calls keep working.
		 */
		@RealObject
		DownloadManager.Request real;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// mkdirs creates the folder whatever its name, then the parent shadow's
			// setDestinationFromBase records the file inside it.
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return real;
		}
	}

	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
		// the device's part: every stream lasts ten minutes
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * Waits up to 15 s for more than row items, since adapters fill after network loads;
	 * performItemClick passes row as both position and id, with no view.
	 */
	static <T extends Activity> T tap(Activity a, int list, int row, Class<T> next) throws Exception {
		ListView lv = a.findViewById(list);
		assertTrue(Flow.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row, 15000));
		lv.performItemClick(null, row, row);
		return Flow.follow(next);
	}

	/** Menu, Dramas, the first drama, its first episode, then part row (0 dailymotion, 2 youtube). */
	static Activity part(int row, Class<? extends Activity> opens) throws Exception {
		// Three taps follow: row 0 of the dramas list, row 0 of its parts list, then the given row
		// of the episode list, which must start opens.
		Flow.start().findViewById(R.id.btn_dramas).performClick();
		GeoDramasParts eps = tap(Flow.follow(GeoDramas.class), R.id.geo_dramas_list, 0, GeoDramasParts.class);
		return tap(tap(eps, R.id.geo_dramas_parts_list, 0, DramaEpisodes.class), R.id.episode_list, row, opens);
	}

	static ShadowVideoView video(Activity p) {
		return shadowOf((VideoView) p.findViewById(R.id.s3Player_videoView));
	}

	static void awaitStream(Activity p, String end) {
		// String.valueOf turns a still-null URI into the text null, so the check keeps polling
		// instead of throwing.
		assertTrue(end, Flow.idleUntil(() -> String.valueOf(video(p).getVideoURIString()).endsWith(end), 15000));
	}

	/** What the VideoView's own MediaPlayer does on a device: opens its stream and reports it prepared. */
	static MediaPlayer prepare(Activity p) throws Exception {
		MediaPlayer mp = new MediaPlayer();
		// Reads the view's URI, so awaitStream must have passed first; getDuration returns 600000
		// from the provider, copied to the view before onPrepared runs.
		mp.setDataSource(video(p).getVideoURIString());
		mp.prepare();
		video(p).setDuration(mp.getDuration());
		video(p).getOnPreparedListener().onPrepared(mp);
		return mp;
	}

	static String text(Activity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	static int shown(Activity p, int id) {
		return p.findViewById(id).getVisibility();
	}

	static int icon(Activity p, int id) {
		// Compares the resource id the drawable was created from, so checks match R.drawable
		// constants.
		return shadowOf(((ImageView) p.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void later(int ms) {
		// idleFor moves the main looper's clock forward, running delayed posts such as progress
		// updates due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void dailymotionPartPlaysItsRuleStreamAndSwitchesQualityAtTheSamePosition() throws Exception {
		S3VideoPlayer p = (S3VideoPlayer) part(0, S3VideoPlayer.class);
		String page = p.getIntent().getStringExtra("URL");
		// The rules request carries the part's page URL, UTF-8 URL-encoded, as the url parameter.
		assertTrue(ContentServer.log.contains("GET localhost/ptv_video_rules.php?url=" + java.net.URLEncoder.encode(page, "UTF-8")));
		awaitStream(p, "_360.mp4");
		Spinner q = p.findViewById(R.id.s3Player_qualities);
		// Three links give three labels, and the second to last, 360, is chosen first.
		assertEquals(3, q.getCount());
		assertEquals("360", q.getSelectedItem());
		prepare(p);
		VideoView v = p.findViewById(R.id.s3Player_videoView);
		assertTrue(v.isPlaying());
		// 600000 ms from the provider shows as 10:00.
		assertEquals("10:00", text(p, R.id.s3Player_totalTime));
		v.seekTo(125000); // played to 2:05
		// Index 2 (480) restarts the stream; once the new player is prepared and the looper has
		// run, it must be at 125000 ms, where the old stream had reached.
		q.setSelection(2);
		awaitStream(p, "_480.mp4");
		MediaPlayer mp = prepare(p);
		later(10);
		assertEquals(125000, mp.getCurrentPosition());
	}

	@Test
	public void controlsPlayPauseSeekShowOnTouchReplayAndShare() throws Exception {
		S3VideoPlayer p = (S3VideoPlayer) part(0, S3VideoPlayer.class);
		awaitStream(p, "_360.mp4");
		MediaPlayer mp = prepare(p);
		VideoView v = p.findViewById(R.id.s3Player_videoView);
		assertEquals(View.GONE, shown(p, R.id.s3Player_controllers));
		// The first touch shows the controls and the title; after later runs the layout pass the
		// title has a width.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, shown(p, R.id.s3Player_controllers));
		assertEquals(View.VISIBLE, shown(p, R.id.s3Player_videoTitleLayout));
		later(10);
		TextView title = p.findViewById(R.id.s3Player_videoTitle);
		assertTrue("title laid out " + title.getWidth() + " wide", title.getWidth() > 0);
		assertEquals(p.getIntent().getStringExtra("VideoTitle"), title.getText().toString());
		// A second touch leaves the video paused, which the PlayPause clicks then toggle.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(v.isPlaying());
		p.findViewById(R.id.s3Player_PlayPause).performClick();
		assertTrue(v.isPlaying());
		// Playing shows the pause icon and pausing shows the play icon.
		assertEquals(R.drawable.ic_pause, icon(p, R.id.s3Player_PlayPause));
		p.findViewById(R.id.s3Player_PlayPause).performClick();
		assertFalse(v.isPlaying());
		assertEquals(R.drawable.ic_play, icon(p, R.id.s3Player_PlayPause));

		SeekBar bar = p.findViewById(R.id.s3Player_seekbar);
		// Progress is in milliseconds, so 300000 is 5:00 of the 10:00 stream; the seek happens
		// only in onStopTrackingTouch, called here through the shadow's listener.
		bar.setProgress(300000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		later(10);
		assertEquals(300000, mp.getCurrentPosition());
		v.seekTo(300000);
		later(1000);
		// After a second of looper time the current-time label reads 05:00 followed by the
		// separator before the total.
		assertEquals("05:00 / ", text(p, R.id.s3Player_currentTime));

		// Completion shows replay and disables the seek bar; replay hides itself, resumes playing
		// and enables the bar again.
		shadowOf(mp).invokeCompletionListener();
		assertEquals(View.VISIBLE, shown(p, R.id.s3Player_replayVideo));
		assertFalse(bar.isEnabled());
		p.findViewById(R.id.s3Player_replayVideo).performClick();
		assertEquals(View.GONE, shown(p, R.id.s3Player_replayVideo));
		assertTrue(v.isPlaying() && bar.isEnabled());

		while (shadowOf(app).getNextStartedActivity() != null);
		// The queue was emptied just above, so the next started intent is this share's chooser,
		// and its inner intent carries the part URL as text.
		p.findViewById(R.id.s3Player_shareVideo).performClick();
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(p.getIntent().getStringExtra("URL"), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadWithPermissionQueuesTheStreamAndReportsItDone() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		S3VideoPlayer p = (S3VideoPlayer) part(0, S3VideoPlayer.class);
		awaitStream(p, "_360.mp4");
		prepare(p);
		// With the permission already granted, one tap queues request 0 at once and shows the
		// downloading dialog.
		DownloadManager.Request r = download(p, 0);
		assertEquals(View.VISIBLE, shown(p, R.id.s3Player_downloadingDialog));
		shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The 500 ms of looper time lets the player's status check see the success, set the done
		// icon and hide the dialog.
		later(500);
		assertEquals(R.drawable.ic_done, icon(p, R.id.s3Player_downloader));
		assertEquals(View.GONE, shown(p, R.id.s3Player_downloadingDialog));
	}

	DownloadManager dm() {
		return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** Taps download: the request queued (ids count from 0) for the chosen stream. */
	DownloadManager.Request download(Activity p, long id) {
		p.findViewById(R.id.s3Player_downloader).performClick();
		// Request ids start at 0 and rise by one per enqueue in a test, even after a remove, as
		// the later taps in the permission test show.
		DownloadManager.Request r = shadowOf(dm()).getRequest(id);
		assertTrue(shadowOf(r).getUri().toString().endsWith("_360.mp4"));
		return r;
	}

	@Test
	public void downloadRefusedFailedOrCancelledLetsTheUserTryAgain() throws Exception {
		shadowOf(app).denyPermissions(STORAGE);
		// Built from an intent directly, skipping the lists.
		S3VideoPlayer p = player("https://localhost/dailymotion/video/x1", "dailymotion");
		awaitStream(p, "_360.mp4");
		p.findViewById(R.id.s3Player_downloader).performClick();
		// Without the permission the player requests it with code 101 and queues nothing; a denied
		// result only shows a toast.
		assertEquals(101, shadowOf(p).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { STORAGE }, shadowOf(p).getLastRequestedPermission().requestedPermissions);
		p.onRequestPermissionsResult(101, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(ShadowToast.showedToast("Permission are not granted"));
		assertEquals(0, shadowOf(dm()).getRequestCount());

		shadowOf(app).grantPermissions(STORAGE);
		// A failed download restores the download icon and hides the dialog, so the next tap
		// queues request 1.
		shadowOf(download(p, 0)).setStatus(DownloadManager.STATUS_FAILED);
		later(500);
		assertEquals(R.drawable.ic_downloadsong, icon(p, R.id.s3Player_downloader));
		assertEquals(View.GONE, shown(p, R.id.s3Player_downloadingDialog));
		download(p, 1);
		// Removing request 1 is handled like a cancel: the dialog hides and a third tap queues
		// request 2.
		dm().remove(1);
		later(500);
		assertEquals(View.GONE, shown(p, R.id.s3Player_downloadingDialog));
		download(p, 2);
	}

	@Test
	public void youtubePartWithNoStreamsOpensItsPageInWatchDrama() throws Exception {
		// Row 2 is a part with no streams: the player starts WatchDrama with the same URL and
		// finishes itself.
		Activity p = part(2, S3VideoPlayer.class);
		WatchDrama page = Flow.follow(WatchDrama.class);
		assertTrue(p.getIntent().getStringExtra("URL").contains("youtube/watch?v="));
		assertEquals(p.getIntent().getStringExtra("URL"), page.getIntent().getStringExtra("URL"));
		assertTrue(p.isFinishing());
	}

	@Test
	public void webRuleOpensThePageInWatchDrama() throws Exception {
		// With load web the page built from the url template goes to WatchDrama, with {v} replaced
		// by the last path segment of the part URL.
		ContentServer.override.put("rules.json", "{\"video\":[{\"header\":\"\",\"post\":\"\",\"start\":\"\",\"end\":\"\","
				+ "\"url\":\"https://localhost/pages/{v}.html\",\"load\":\"web\"}]}");
		S3VideoPlayer p = (S3VideoPlayer) part(0, S3VideoPlayer.class);
		WatchDrama page = Flow.follow(WatchDrama.class);
		String v = p.getIntent().getStringExtra("URL");
		assertEquals("https://localhost/pages/" + v.substring(v.lastIndexOf('/') + 1) + ".html",
				page.getIntent().getStringExtra("URL"));
	}

	/** The player as a parts screen starts it. */
	static S3VideoPlayer player(String url, String source) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), S3VideoPlayer.class);
		i.putExtra("URL", url).putExtra("VideoTitle", "Part 1").putExtra("VideoSource", source);
		return Robolectric.buildActivity(S3VideoPlayer.class, i).setup().get();
	}

	@Test
	public void playerRulePlaysItsStreamAndALocalFilePlaysByPath() throws Exception {
		Flow.start(); // the config the player reads
		ContentServer.override.put("rules.json", "{\"video\":[{\"header\":\"\",\"post\":\"\",\"start\":\"\",\"end\":\"\","
				+ "\"url\":\"https://localhost/media/p1.mp4\",\"load\":\"player\"}]}");
		// With load player the rule's url is played as the stream itself.
		awaitStream(player("https://localhost/vimeo/1", "vimeo"), "/p1.mp4");
		// A local source is played by file path rather than URI, and the download button is
		// hidden.
		S3VideoPlayer p = player("/sdcard/Pak Entertainment/Part 1.mp4", "local");
		assertEquals("/sdcard/Pak Entertainment/Part 1.mp4", video(p).getVideoPath());
		assertEquals(View.GONE, shown(p, R.id.s3Player_downloader));
	}

	@Test
	public void qualityLabelsAndFirstChoiceFollowTheLinkCount() throws Exception {
		String[] ladder = { "240", "360", "480", "720", "1080", "1280", "1440" };
		for (int n : new int[] { 2, 3, 8 }) { // last link first; second to last; more links than labels
			String links = "";
			for (int k = 1; k <= n; k++)
				links += " https://localhost/media/q" + k + ".mp4";
			ContentServer.override.put("rules.json", "{\"video\":[{\"header\":\"\",\"post\":\"\",\"start\":\"\",\"end\":\"\","
					+ "\"url\":\"" + links.trim() + "\",\"load\":\"links\"}]}");
			S3VideoPlayer p = player("https://localhost/vimeo/" + n, "vimeo");
			// Worked: 2 links start on index 1, the last; 3 start on index 1, the second to last;
			// 8 start on index 6. Labels come from ladder in order and stop at its seven entries,
			// so 8 links get 7 labels.
			int first = n > 2 ? n - 2 : n - 1;
			awaitStream(p, "/q" + (first + 1) + ".mp4");
			Spinner q = p.findViewById(R.id.s3Player_qualities);
			String[] labels = new String[q.getCount()];
			for (int k = 0; k < labels.length; k++)
				labels[k] = (String) q.getItemAtPosition(k);
			assertArrayEquals("links " + n, Arrays.copyOf(ladder, Math.min(n, 7)), labels);
			assertEquals(first, q.getSelectedItemPosition());
		}
	}

	@Test
	public void videoIdAndDuration() {
		// The id is the v query value up to the next ampersand, or an empty string when the URL
		// has none.
		assertEquals("abc123", S3VideoPlayer.getVideoId("https://www.youtube.com/watch?v=abc123&list=x"));
		assertEquals("", S3VideoPlayer.getVideoId("https://localhost/media/a.mp4"));
		// Under an hour the format is mm:ss (65000 ms is 01:05); from an hour up it is h:mm:ss
		// with unpadded hours (3725000 ms is 1:02:05).
		assertEquals("01:05", S3VideoPlayer.Utilities.getDuration(65000));
		assertEquals("1:02:05", S3VideoPlayer.Utilities.getDuration(3725000));
	}
}
