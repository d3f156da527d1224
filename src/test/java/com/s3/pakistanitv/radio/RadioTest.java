/*
 * Tests the radio screen and Audio_Player against the content server and ShadowMediaPlayer. It
 * covers station list paging by touch scrolling, playing a tapped station, play/pause,
 * next/previous with wrap-around, the playlist drawer, skipping failing streams, and the volume
 * bar. Tests move the main looper's clock with advance and read the static Audio_Player.mp
 * directly. Station n streams MEDIA + n + ".mp3", and list row i holds station i + 1.
 */
package com.s3.pakistanitv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class RadioTest {
	private static final String MEDIA = "https://localhost/media/radio";
	/**
	 * Static because the media-info provider lambda reads them; setUp resets both before each
	 * test.
	 */
	private static final Set<DataSource> failing = new HashSet<DataSource>();
	private static int prepareDelay;

	@Before
	public void setUp() throws Exception {
		failing.clear();
		prepareDelay = 50;
		ContentServer.reset();
		ContentServer.start();
		// The device's part: every station is a playable stream; a failing one reports an error.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// Every data source becomes a one-hour (3,600,000 ms) stream that finishes preparing
			// after prepareDelay ms.
			MediaInfo info = new MediaInfo(3600000, prepareDelay);
			if (failing.contains(ds))
				info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return info;
		});
	}

	private static Radio radio() throws Exception {
		// The button with id btn_share is the one that opens Radio.
		Flow.start().findViewById(R.id.btn_share).performClick();
		Radio radio = Flow.follow(Radio.class);
		ListView lv = radio.findViewById(R.id.radio_list);
		assertTrue(Flow.idleUntil(() -> lv.getAdapter() != null, 15000));
		return radio;
	}

	/** Taps station row i, opens the player it starts and lets it play. */
	private static Audio_Player play(int i) throws Exception {
		ListView lv = radio().findViewById(R.id.radio_list);
		// Selecting the row first brings it into layout, so the child lookup below finds it.
		lv.setSelection(i);
		Flow.idle(100);
		lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
		Audio_Player player = Flow.follow(Audio_Player.class);
		// 500 ms is enough for the default 50 ms preparation to finish and playback to begin.
		advance(500);
		return player;
	}

	private static void advance(long ms) {
		// Moves the paused main looper's clock forward, running every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The player is playing station n (its stream, and its name shown). */
	private static void assertPlays(Audio_Player player, int n, String name) {
		assertTrue(Audio_Player.mp.isPlaying());
		assertEquals(DataSource.toDataSource(MEDIA + n + ".mp3"), shadowOf(Audio_Player.mp).getDataSource());
		assertEquals(name, ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
	}

	private static void click(Audio_Player player, int id) {
		player.findViewById(id).performClick();
		advance(500);
	}

	/** A finger drags the list up by a screen, as a user scrolls. */
	private static void drag(ListView lv) {
		touch(lv);
		// Until the page asked for, if any, has come.
		assertTrue(Flow.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	private static void touch(ListView lv) {
		// The finger goes down at y 400, makes ten moves 60 px higher every 100 ms to y -200, and
		// lifts at 1200 ms: an upward drag of 600 px.
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, 400 - i * 60, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, -200, 0));
	}

	private static long pageRequests() {
		// Counts only the radio list's page requests, not the first load.
		return ContentServer.log.stream().filter(r -> r.contains("paktv_live_radios.php?page=")).count();
	}

	@Test
	public void stationsShowAndPageOnScrollingToTheEnd() throws Exception {
		ListView lv = radio().findViewById(R.id.radio_list);
		assertEquals(10, lv.getCount());
		View row = lv.getChildAt(1);
		assertEquals("Sky Radio", ((TextView) row.findViewById(R.id.audioName)).getText().toString());
		touch(lv); // touched again before page 2 has come: asked once
		drag(lv);
		assertEquals(13, lv.getCount());
		assertTrue(ContentServer.log.contains("GET localhost/paktv_live_radios.php?page=2"));
		// Page 3 is empty: it ends the paging, so a further scroll asks nothing.
		drag(lv);
		drag(lv);
		assertEquals(13, lv.getCount());
		// Pages 2 and 3 were requested, and nothing after the empty page 3.
		assertEquals(2, pageRequests());
	}

	@Test
	public void aTappedStationPlaysAndBackStopsIt() throws Exception {
		Audio_Player player = play(1);
		// Row 1 is station 2.
		assertPlays(player, 2, "Sky Radio");
		assertEquals(View.GONE, player.findViewById(R.id.load_txt).getVisibility());
		player.onBackPressed();
		assertFalse(Audio_Player.mp.isPlaying());
		// Going back stops the player and resets it to IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Audio_Player.mp).getState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void playWhileLoadingWaitsAndReopeningReleasesTheOldPlayer() throws Exception {
		ListView lv = radio().findViewById(R.id.radio_list);
		// A slow stream: the clock also moves while the screens open, so a short delay may pass.
		prepareDelay = 1000;
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Audio_Player player = Flow.follow(Audio_Player.class);
		// As a device does: start() before prepared is a player error.
		shadowOf(Audio_Player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		advance(210);
		// After 210 ms of a 1000 ms preparation, the player is still PREPARING.
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(Audio_Player.mp).getState());
		click(player, R.id.btnPlay);
		advance(1000);
		// Play was pressed while preparing, yet the stream plays once ready, so the press waited
		// for preparation.
		assertPlays(player, 2, "Sky Radio");
		MediaPlayer old = Audio_Player.mp;
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Flow.follow(Audio_Player.class);
		// Opening a station again releases the previous player, which the shadow reports as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
	}

	@Test
	public void nextAndPreviousWrapAroundAndThePlaylistSetsTheStation() throws Exception {
		// Row 9 is station 10, the last one, so Next wraps to station 1 and Previous wraps back to
		// 10.
		Audio_Player player = play(9);
		assertPlays(player, 10, "Valley Radio");
		click(player, R.id.btnNext);
		assertPlays(player, 1, "City FM");
		click(player, R.id.btnPrevious);
		assertPlays(player, 10, "Valley Radio");
		click(player, R.id.btnPlaylist);
		SlidingDrawer drawer = player.findViewById(R.id.drawerLayer);
		assertTrue(drawer.isOpened());
		ListView list = player.findViewById(R.id.PlaylistItems);
		// Playlist row 4 is station 5; choosing it closes the drawer.
		list.performItemClick(list.getChildAt(4), 4, 4);
		advance(1000);
		assertFalse(drawer.isOpened());
		assertPlays(player, 5, "Sun FM");
		click(player, R.id.btnNext);
		assertPlays(player, 6, "River Radio");
	}

	@Test
	public void aFailingStationSkipsToTheNextWrappingAfterTheLast() throws Exception {
		failing.add(DataSource.toDataSource(MEDIA + "3.mp3"));
		failing.add(DataSource.toDataSource(MEDIA + "10.mp3"));
		// Row 9 picks station 10, which fails and wraps to 1; Next goes to 2, then to 3, which
		// fails, so playback lands on 4.
		Audio_Player player = play(9);
		assertPlays(player, 1, "City FM");
		click(player, R.id.btnNext);
		click(player, R.id.btnNext);
		assertPlays(player, 4, "Hill Radio");
	}

	@Test
	public void playPauseAndTheVolumeBar() throws Exception {
		Audio_Player player = play(0);
		// The first press pauses the running stream, and the second resumes it.
		click(player, R.id.btnPlay);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(Audio_Player.mp).getState());
		click(player, R.id.btnPlay);
		assertPlays(player, 1, "City FM");
		SeekBar volume = player.findViewById(R.id.vol_seekbar);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// The bar's range is the music stream's maximum, and its progress is applied directly as
		// the stream volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(7);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
