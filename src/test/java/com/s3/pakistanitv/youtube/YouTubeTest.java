/*
 * Tests the YouTube screen's two tabs. Channels from social.json whose category mentions
 * Dailymotion go to the Dailymotion tab, which is shown first; all other channels go to the
 * YouTube tab. Tapping a cell starts an ACTION_VIEW intent for the channel's URL and shows
 * "Buffering...". Each tab button swaps the dark and light backgrounds of both buttons.
 */
package com.s3.pakistanitv.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class YouTubeTest {
	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	private static YouTube open() throws Exception {
		Flow.start().findViewById(R.id.btn_youTube).performClick();
		YouTube yt = Flow.follow(YouTube.class);
		GridView gv = yt.findViewById(R.id.gridView);
		// Waits until the grid has an adapter and has laid out at least one cell.
		assertTrue(Flow.idleUntil(() -> gv.getAdapter() != null && gv.getChildCount() > 0, 15000));
		return yt;
	}

	/** The channel names the grid shows. */
	private static String names(GridView gv) {
		// The short idle lets the grid lay itself out again after a tab switch; only laid-out
		// cells are read.
		Flow.idle(100);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < gv.getChildCount(); i++)
			s.append(i == 0 ? "" : ",").append(((TextView) gv.getChildAt(i).findViewById(R.id.name)).getText());
		return s.toString();
	}

	/** Taps grid cell i and returns the page it opens. */
	private static String tap(GridView gv, int i) {
		gv.performItemClick(gv.getChildAt(i), i, i);
		// Reads the next activity the application started, which the tap is expected to produce.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private static int background(YouTube yt, int id) {
		// Returns the resource id the button's background drawable was created from, so the tab's
		// dark or light state can be checked.
		return shadowOf(yt.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void channelsSplitIntoDailymotionAndYouTubeTabs() throws Exception {
		// Four channels: A and C have categories without Dailymotion; B and D have categories that
		// mention it.
		ContentServer.override.put("social.json", "{\"data\": ["
				+ "{\"id\": \"1\", \"channel\": \"A\", \"url\": \"https://localhost/pages/a.html\", \"category\": \"YouTube Music\", \"icon\": \"\"},"
				+ "{\"id\": \"2\", \"channel\": \"B\", \"url\": \"https://localhost/pages/b.html\", \"category\": \"Dailymotion News\", \"icon\": \"\"},"
				+ "{\"id\": \"3\", \"channel\": \"C\", \"url\": \"https://localhost/pages/c.html\", \"category\": \"Sports\", \"icon\": \"\"},"
				+ "{\"id\": \"4\", \"channel\": \"D\", \"url\": \"https://localhost/pages/d.html\", \"category\": \"Best of Dailymotion\", \"icon\": \"\"}]}");
		YouTube yt = open();
		GridView gv = yt.findViewById(R.id.gridView);
		assertEquals("B,D", names(gv));
		// Cell 1 on the Dailymotion tab is D.
		assertEquals("https://localhost/pages/d.html", tap(gv, 1));
		assertTrue(ShadowToast.showedToast("Buffering..."));
		yt.findViewById(R.id.youtube_btn).performClick();
		assertEquals("A,C", names(gv));
		assertEquals(R.drawable.youtube_dark, background(yt, R.id.youtube_btn));
		assertEquals(R.drawable.dailymotion_light, background(yt, R.id.dailymotion_btn));
		// Cell 1 on the YouTube tab is C, whose Sports category does not mention either service.
		assertEquals("https://localhost/pages/c.html", tap(gv, 1));
		yt.findViewById(R.id.dailymotion_btn).performClick();
		assertEquals("B,D", names(gv));
		assertEquals(R.drawable.youtube_light, background(yt, R.id.youtube_btn));
		assertEquals(R.drawable.dailymotion_dark, background(yt, R.id.dailymotion_btn));
	}
}
