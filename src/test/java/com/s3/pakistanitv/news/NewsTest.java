/*
 * Robolectric tests of the news screen against the local content server. Each test resets and
 * starts the server first. One test reaches News through the menu's news button and checks the
 * first row's headline, date and image URL. The other launches News with the server stopped and
 * expects a "Network Problem..." toast and a list with no adapter.
 */
package com.s3.pakistanitv.news;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.MainActivity;
import com.renrolix.tv.entertainment.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class NewsTest {
	/**
	 * Runs before each test, so every test starts with the server reset and running; the failure
	 * test stops it itself.
	 */
	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	@Test
	public void menuOpensNewsWithHeadingDateAndImage() throws Exception {
		MainActivity menu = Flow.start();
		menu.findViewById(R.id.btn_news).performClick();
		ListView list = (ListView) Flow.follow(News.class).findViewById(R.id.news_list);
		// The feed loads asynchronously, so this waits up to 15 s until the list has laid out at
		// least one row.
		assertTrue(Flow.idleUntil(() -> list.getChildCount() > 0, 15000));
		// The adapter count covers the whole feed of 5 items, while the child count only counts
		// rows laid out on screen.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Headline 105", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("2024-06-14", ((TextView) row.findViewById(R.id.date_added)).getText().toString());
		NetworkImageView img = (NetworkImageView) row.findViewById(R.id.image);
		// Only the URL handed to the image view is checked, not a loaded bitmap.
		assertEquals("https://localhost/img/news105.png", img.getImageURL());
	}

	@Test
	public void withoutServerNewsToastsNetworkProblem() throws Exception {
		// Stopping the server before News starts makes its feed request fail.
		ContentServer.stop();
		News news = Flow.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), News.class));
		assertTrue(Flow.idleUntil(() -> ShadowToast.showedToast("Network Problem..."), 15000));
		// A null adapter shows that the failed response put nothing into the list.
		assertNull(((ListView) news.findViewById(R.id.news_list)).getAdapter());
	}
}
