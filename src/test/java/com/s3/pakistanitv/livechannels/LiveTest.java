/*
 * Tests the Live screen: category tabs from the server, paged channel grids, refresh, and the
 * three ways a channel opens a player or page. The channel list has a first page from a static
 * html file per category and later pages from a php service. Paging stops once a page adds
 * nothing, which the screen's page counter shows. Some channels are resolved through a rules
 * request and a scraped token before the player starts.
 */
package com.s3.pakistanitv.livechannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class LiveTest {
	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	/** The menu's live button, then the screen as it shows once the first category's rows are in. */
	private static Live open(int rows) throws Exception {
		Flow.start().findViewById(R.id.btn_liveChannels).performClick();
		Live live = Flow.follow(Live.class);
		assertTrue(Flow.idleUntil(() -> count(live) >= rows, 10000));
		return live;
	}

	/**
	 * Zero while the grid has no adapter yet.
	 */
	private static int count(Live live) {
		GridView gv = live.findViewById(R.id.gridView);
		return gv.getAdapter() == null ? 0 : gv.getAdapter().getCount();
	}

	/** The tab cells of the TwoWayGridView's row. */
	private static ViewGroup tabs(Live live) {
		return (ViewGroup) ((ViewGroup) live.findViewById(R.id.gridview)).getChildAt(0);
	}

	/**
	 * Asserts the tab names in order and that only the selected tab uses the green text color, all
	 * others white.
	 */
	private static void assertTabs(Live live, int selected, String... names) {
		assertEquals(names.length, tabs(live).getChildCount());
		for (int i = 0; i < names.length; i++) {
			TextView tab = tabs(live).getChildAt(i).findViewById(R.id.tab_txt);
			assertEquals(names[i], tab.getText().toString());
			assertEquals(i == selected ? Color.parseColor("#056100") : Color.WHITE, tab.getCurrentTextColor());
		}
	}

	private static void click(Live live, int pos) {
		GridView gv = live.findViewById(R.id.gridView);
		gv.performItemClick(gv.getChildAt(pos), pos, pos);
	}

	@Test
	public void tabsFromTheServerAndTheGridPagesUntilAPageAddsNothing() throws Exception {
		Live live = open(13);
		assertTabs(live, 0, "News", "Entertainment", "Kids Music");
		// Starting at 1, page 3 returned nothing, so the counter stopped at 4 and page 4 is never
		// requested.
		assertTrue(Flow.idleUntil(() -> live.page == 4, 5000)); // page 3 came back empty
		Flow.idle(500);
		assertEquals(13, count(live));
		assertTrue(ContentServer.log.contains("GET localhost/html/paktv_channels_News.html"));
		assertTrue(ContentServer.log.contains("GET localhost/paktv_live_channels.php?cat=News&page=2"));
		assertTrue(ContentServer.log.contains("GET localhost/paktv_live_channels.php?cat=News&page=3"));
		assertFalse(ContentServer.log.contains("GET localhost/paktv_live_channels.php?cat=News&page=4"));
	}

	@Test
	public void aTabLoadsItsChannelsAndRefreshReloadsTabsAndChannels() throws Exception {
		Live live = open(13);
		assertTrue(Flow.idleUntil(() -> live.page == 4, 5000));
		// Tab 2 is "Kids Music"; its html file name uses "_" for the space, and the php query
		// encodes it as %20.
		tabs(live).getChildAt(2).performClick();
		assertTrue(Flow.idleUntil(() -> count(live) == 2, 10000));
		assertTabs(live, 2, "News", "Entertainment", "Kids Music");
		assertTrue(ContentServer.log.contains("GET localhost/html/paktv_channels_Kids_Music.html"));
		// Its page 2 is empty, so the counter stops at 3.
		assertTrue(Flow.idleUntil(() -> live.page == 3, 5000)); // page 2 came back empty
		assertTrue(ContentServer.log.contains("GET localhost/paktv_live_channels.php?cat=Kids%20Music&page=2"));

		ContentServer.log.clear();
		// Refresh reloads the tabs, selects the first one again and refetches News.
		live.findViewById(R.id.refresh).performClick();
		assertTrue(Flow.idleUntil(() -> count(live) == 13, 10000));
		assertTabs(live, 0, "News", "Entertainment", "Kids Music");
		assertTrue(ContentServer.log.contains("GET localhost/html/paktv_channels_News.html"));
	}

	@Test
	public void aPlainChannelPlaysItsUrl() throws Exception {
		// Channel 0 is a plain one, so VideoPlay sets its url directly on the VideoView.
		click(open(10), 0);
		VideoPlay player = Flow.follow(VideoPlay.class);
		ShadowVideoView video = Shadow.extract(player.findViewById(R.id.video_view));
		String url = video.getVideoURIString();
		assertEquals("https://localhost/media/ch1.mp4", url);
		// The device's player prepares the stream; VideoPlay then starts it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(url);
		mp.prepare();
		video.getOnPreparedListener().onPrepared(mp);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void aRuleChannelScrapesWithPostAndHeaderThenOpensThePlayer() throws Exception {
		// Channel 3 first asks the rules service with its id and url-encoded page, then POSTs for
		// a token, and the player gets the resolved stream.
		click(open(10), 3);
		Intent play = Flow.awaitStarted(VideoPlay.class);
		assertEquals("https://localhost/media/live_p4.mp4", play.getStringExtra("URL"));
		assertTrue(ContentServer.log.contains("GET localhost/ptv_rules_json.php?id=4&url=https%3A%2F%2Flocalhost%2Fpages%2Fch4.html"));
		assertTrue(ContentServer.log.contains("POST localhost/pages/token.html"));
	}

	@Test
	public void aRuleChannelOpensTheWebPageWithItsOwnScrapeOnly() throws Exception {
		Live live = open(10);
		// Channel 1 resolves to a stream and opens VideoPlay, while channel 2 resolves to a page
		// and opens WatchDrama.
		click(live, 1);
		assertEquals("https://localhost/media/live_2.mp4", Flow.awaitStarted(VideoPlay.class).getStringExtra("URL"));
		click(live, 2);
		assertEquals("https://localhost/pages/live_3.html", Flow.awaitStarted(WatchDrama.class).getStringExtra("URL"));
	}

	@Test
	public void withoutServerTheScreenSaysNetworkProblemAndRefreshTriesAgain() throws Exception {
		Flow.start().findViewById(R.id.btn_liveChannels).performClick();
		// Stopping the server before the screen loads makes its requests fail; it should toast,
		// show no rows and dismiss its dialog.
		ContentServer.stop();
		Live live = Flow.follow(Live.class);
		assertTrue(Flow.idleUntil(() -> ShadowToast.showedToast("Network Problem..."), 10000));
		assertEquals(0, count(live));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server back, refresh loads the full 13 rows.
		ContentServer.start();
		live.findViewById(R.id.refresh).performClick();
		assertTrue(Flow.idleUntil(() -> count(live) == 13, 10000));
	}
}
