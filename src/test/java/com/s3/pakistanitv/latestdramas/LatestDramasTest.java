/*
 * Tests the Latest Dramas screen: marking a favourite, opening parts, search suggestions, and
 * paging and search against the test server. It reuses DramasTest's static helpers, which rely on
 * the loading dialog and ContentServer.log. The favourite state is read both from the row button's
 * background and clickability and from DBHandler's favourites table. Each test starts with the
 * first page of 10 rows already loaded.
 */
package com.s3.pakistanitv.latestdramas;

import static com.s3.pakistanitv.dramas.DramasTest.asked;
import static com.s3.pakistanitv.dramas.DramasTest.rows;
import static com.s3.pakistanitv.dramas.DramasTest.scrollAsksNothing;
import static com.s3.pakistanitv.dramas.DramasTest.scrollToEnd;
import static com.s3.pakistanitv.dramas.DramasTest.searchAndDrag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.S3Player.S3VideoPlayer;
import com.s3.pakistanitv.database.DBHandler;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class LatestDramasTest {
	@Before
	public void server() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	private static LatestDramas open() throws Exception {
		Flow.start().findViewById(R.id.btn_latest_dramas).performClick();
		LatestDramas s = Flow.follow(LatestDramas.class);
		rows(s.lv, 10);
		return s;
	}

	/**
	 * Children exist only for laid-out rows, so the adapter position is shifted by the first
	 * visible position to reach the row's view.
	 */
	private static View fav(LatestDramas s, int row) {
		Flow.idleUntil(() -> s.lv.getChildCount() > row, 5000);
		return s.lv.getChildAt(row - s.lv.getFirstVisiblePosition()).findViewById(R.id.btn_favrt);
	}

	/**
	 * A favourite row's button is disabled and drawn with favourite_select; both must hold.
	 */
	private static boolean shownAsFavourite(View button) {
		return !button.isClickable()
				&& shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.favourite_select;
	}

	@Test
	public void favouriteStoresTheRowWithFlag1AndKeepsItAfterRefresh() throws Exception {
		LatestDramas s = open();
		// Row 1 is River Song Episode 12, id 202.
		fav(s, 1).performClick();
		assertTrue(shownAsFavourite(fav(s, 1)));
		assertTrue(ShadowToast.showedToast("Add to favorites..."));
		Cursor c = new DBHandler(RuntimeEnvironment.getApplication()).open().getFavourites();
		assertTrue(c.moveToFirst());
		// Columns 1 to 4 are image url, id, name and flag, so this row is stored with flag 1.
		assertEquals("https://localhost/img/latest202.png|202|River Song Episode 12|1",
				c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
		assertEquals(1, c.getCount());
		// After refresh the mark comes from the database, so row 1 is still a favourite and row 0
		// still isn't.
		s.btn_refresh.performClick();
		rows(s.lv, 10);
		assertTrue(shownAsFavourite(fav(s, 1)));
		assertFalse(shownAsFavourite(fav(s, 0)));
	}

	@Test
	public void rowOpensItsPartsWhichPlayOrOpenThePage() throws Exception {
		LatestDramas s = open();
		// Row 2 is Blue Hills Episode 11, whose parts are requested by the next screen.
		s.lv.performItemClick(null, 2, 2);
		LatestDramasParts parts = Flow.follow(LatestDramasParts.class);
		assertEquals("Blue Hills Episode 11", parts.tv_dramas_parts.getText().toString());
		rows(parts.lv, 4);
		String[] sources = { "dailymotion", "youtube", "youtube" };
		for (int i = 0; i < 3; i++) {
			parts.lv.performItemClick(null, i, i);
			Intent play = Flow.awaitStarted(S3VideoPlayer.class);
			assertEquals(parts.data.get(i).get("url"), play.getStringExtra("URL"));
			assertEquals(sources[i], play.getStringExtra("VideoSource"));
			assertEquals("Blue Hills Episode 11", play.getStringExtra("VideoTitle"));
		}
		parts.lv.performItemClick(null, 3, 3);
		// Part 4 is a page rather than a video, so WatchDrama gets its url.
		assertEquals("https://localhost/pages/203p4.html", Flow.awaitStarted(WatchDrama.class).getStringExtra("URL"));
	}

	@Test
	public void searchSuggestionsAndRefresh() throws Exception {
		LatestDramas s = open();
		AutoCompleteTextView field = s.Auto_textview;
		// This screen's empty-search alert wording differs from GeoDramas'.
		s.Search_btn.performClick();
		assertEquals("Enter text to search...",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		field.setText("gold");
		assertTrue(Flow.idleUntil(() -> field.getAdapter() != null && field.isPopupShowing(), 10000));
		assertEquals("Golden Gate", field.getAdapter().getItem(0));
		field.setText("golden gate");
		s.Search_btn.performClick();
		rows(s.lv, 1);
		assertEquals("Golden Gate Episode 9", s.data.get(0).get("name"));
		field.setText("nothing like it");
		s.Search_btn.performClick();
		rows(s.lv, 0);
		s.btn_refresh.performClick();
		rows(s.lv, 10);
		assertEquals("", field.getText().toString());
	}

	@Test
	public void pagingStopsOnAMissingOrEmptyPageAndSearchStartsAtPage1() throws Exception {
		LatestDramas s = open();
		scrollToEnd(s.lv);
		rows(s.lv, 13);
		// The next page, page 3, gets "broken" instead of JSON; the toast follows and paging
		// stops.
		ContentServer.override.put("latest_dramas.json", "broken");
		scrollToEnd(s.lv);
		assertTrue(ShadowToast.showedToast("No Data Found..."));
		ContentServer.override.clear();
		// With the override cleared, scrolling still asks nothing, page 3 was asked only once, and
		// the 13 rows stay.
		scrollAsksNothing(s.lv);
		assertEquals(1, asked("ptv_latest_drama_episodes_json.php?page=3"));
		assertEquals(13, s.lv.getCount());
		// A search restarts at page 1 with the keyword; its page 2 is empty, so the list stops at
		// 2 rows.
		s.Auto_textview.setText("moon");
		s.Search_btn.performClick();
		rows(s.lv, 2);
		assertEquals(1, asked("php?page=1&keyword=moon"));
		scrollToEnd(s.lv);
		assertEquals(1, asked("php?page=2&keyword=moon"));
		scrollAsksNothing(s.lv);
		assertEquals(2, s.lv.getCount());
	}

	@Test
	public void aSearchEmptiesTheListAtOnceAndAsksOnce() throws Exception {
		LatestDramas s = open();
		// The list empties at once, fills with 2 results, and still has 2 after 300 ms, so the
		// drag made no extra request.
		searchAndDrag(s.Auto_textview, s.Search_btn, s.lv, "moon");
		assertEquals(0, s.lv.getCount());
		rows(s.lv, 2);
		Flow.idle(300);
		assertEquals(2, s.lv.getCount());
	}
}
