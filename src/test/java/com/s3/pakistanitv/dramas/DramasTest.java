/*
 * Drives the GeoDramas screens from the main menu against the test server: drama list, episodes,
 * parts, paging and search. The static helpers rows, scrollToEnd, drag, searchAndDrag,
 * scrollAsksNothing and asked are reused by other screen tests. They rely on the loading dialog
 * that a page request shows and on ContentServer.log to tell whether a page was asked for. Each
 * test follows the pages the server hands out: 10 rows first, 3 more on page 2, then an empty
 * page.
 */
package com.s3.pakistanitv.dramas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.S3Player.S3VideoPlayer;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class DramasTest {
	@Before
	public void server() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	/**
	 * Waits for the first page of 10 dramas before handing back the screen.
	 */
	private static GeoDramas open() throws Exception {
		Flow.start().findViewById(R.id.btn_dramas).performClick();
		GeoDramas s = Flow.follow(GeoDramas.class);
		rows(s.lv, 10);
		return s;
	}

	/**
	 * Waits up to 10 s for exactly n rows, then asserts; a missing adapter reports as -1 so a
	 * failure shows it.
	 */
	public static void rows(ListView lv, int n) {
		Flow.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n, 10000);
		assertEquals(n, lv.getAdapter() == null ? -1 : lv.getAdapter().getCount());
	}

	/** Scrolls to the last row and drags the list, as a finger would; waits for a page it asks. */
	public static void scrollToEnd(ListView lv) {
		// The last row has to be laid out as visible before the drag, or the list won't see itself
		// at its end.
		lv.setSelection(lv.getCount() - 1);
		Flow.idleUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1, 5000);
		drag(lv);
		// A page request shows a loading dialog, so waiting for it to close waits for the page to
		// arrive.
		Flow.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
	}

	public static void drag(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// The drag goes from the middle of the list 100 px upward over 100 ms, which the list
		// takes as a scroll.
		float x = lv.getWidth() / 2f, y = lv.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
	}

	/** Searches for text, backs out of the loading dialog and drags the list before the answer is in. */
	public static void searchAndDrag(AutoCompleteTextView field, View search, ListView lv, String text) {
		field.setText(text);
		search.performClick();
		// Cancelling the loading dialog mimics the back key while the search answer is still on
		// its way.
		ShadowDialog.getLatestDialog().cancel();
		drag(lv);
	}

	/** Scrolls to the end and checks that no page was asked for (no loading dialog shown). */
	public static void scrollAsksNothing(ListView lv) {
		// The same dialog object before and after means scrollToEnd showed no new loading dialog,
		// so no page was requested.
		Dialog shown = ShadowDialog.getLatestDialog();
		scrollToEnd(lv);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	/**
	 * Counts logged requests containing part, so an assertion of 1 catches both a missing request
	 * and a repeated one.
	 */
	public static long asked(String part) {
		return ContentServer.log.stream().filter(l -> l.contains(part)).count();
	}

	@Test
	public void dramaOpensEpisodesThenPartsWhichPlayOrOpenThePage() throws Exception {
		GeoDramas list = open();
		// Row 1 is River Song, whose episode pages are requested with cid=12.
		list.lv.performItemClick(null, 1, 1);
		GeoDramasParts parts = Flow.follow(GeoDramasParts.class);
		assertEquals("River Song", parts.tv_dramas_parts.getText().toString());
		rows(parts.lv, 10);
		// The second scroll reaches page 3, which is empty, so paging stops; the next assertion
		// checks it was asked only once.
		scrollToEnd(parts.lv);
		rows(parts.lv, 13);
		scrollToEnd(parts.lv);
		assertEquals(1, asked("cid=12&page=3"));
		parts.lv.performItemClick(null, 0, 0);
		DramaEpisodes episode = Flow.follow(DramaEpisodes.class);
		assertEquals("River Song Episode 13", episode.tv_episode_name.getText().toString());
		rows(episode.lv, 4);
		// Sources the first three parts are expected to carry; part 4 is a web page and opens
		// WatchDrama instead.
		String[] sources = { "dailymotion", "youtube", "youtube" };
		for (int i = 0; i < 3; i++) {
			episode.lv.performItemClick(null, i, i);
			Intent play = Flow.awaitStarted(S3VideoPlayer.class);
			assertEquals(episode.data.get(i).get("url"), play.getStringExtra("URL"));
			assertEquals(sources[i], play.getStringExtra("VideoSource"));
			assertEquals("River Song Episode 13", play.getStringExtra("VideoTitle"));
		}
		episode.lv.performItemClick(null, 3, 3);
		assertEquals("https://localhost/pages/d2e13p4.html", Flow.awaitStarted(WatchDrama.class).getStringExtra("URL"));
	}

	@Test
	public void pagingStopsOnAnEmptyPageAndSearchStartsAgainAtPage1() throws Exception {
		GeoDramas s = open();
		// Page 2 adds 3 rows, making 13, and the empty page 3 that follows ends paging.
		scrollToEnd(s.lv);
		rows(s.lv, 13);
		assertEquals(1, asked("ptv_dramas_search_json.php?page=2"));
		scrollToEnd(s.lv);
		scrollAsksNothing(s.lv);
		// Still one request for page 3 after scrollAsksNothing, so paging stayed off.
		assertEquals(1, asked("php?page=3"));
		// A search starts over at page=1 with the keyword, and its page 2 is empty, so paging ends
		// again.
		s.Auto_textview.setText("song");
		s.Search_btn.performClick();
		rows(s.lv, 2);
		assertEquals(1, asked("php?page=1&keyword=song"));
		scrollToEnd(s.lv);
		assertEquals(1, asked("php?page=2&keyword=song"));
		scrollAsksNothing(s.lv);
	}

	@Test
	public void searchSuggestionsAndRefresh() throws Exception {
		GeoDramas s = open();
		AutoCompleteTextView field = s.Auto_textview;
		// An empty search field shows an alert instead of sending a request.
		s.Search_btn.performClick();
		assertEquals("Enter some text to search...",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		field.setText("river");
		// Typing fills the field's suggestion adapter from the server and opens its popup.
		assertTrue(Flow.idleUntil(() -> field.getAdapter() != null && field.isPopupShowing(), 10000));
		assertEquals("River Song", field.getAdapter().getItem(0));
		field.setText("river song");
		s.Search_btn.performClick();
		rows(s.lv, 1);
		assertEquals("River Song", s.data.get(0).get("drama_name"));
		field.setText("nothing like it");
		s.Search_btn.performClick();
		rows(s.lv, 0);
		// Refresh clears the field and brings back the unfiltered first page of 10.
		s.btn_refresh.performClick();
		rows(s.lv, 10);
		assertEquals("", field.getText().toString());
	}

	@Test
	public void refreshAfterAFailedLoadThenASearchEmptiesTheListAtOnceAndAsksOnce() throws Exception {
		// The server sends "broken" in place of the drama list, so the first load fails with a
		// toast until the override is cleared.
		ContentServer.override.put("dramas.json", "broken");
		Flow.start().findViewById(R.id.btn_dramas).performClick();
		GeoDramas s = Flow.follow(GeoDramas.class);
		assertTrue(Flow.idleUntil(() -> ShadowToast.showedToast("No Dramas Found"), 10000));
		ContentServer.override.clear();
		s.btn_refresh.performClick();
		rows(s.lv, 10);
		// The list must empty as soon as the search starts, then fill with the 2 results.
		searchAndDrag(s.Auto_textview, s.Search_btn, s.lv, "song");
		assertEquals(0, s.lv.getCount());
		rows(s.lv, 2);
		// Still 2 rows after a further 300 ms, so the drag didn't pull in a second page or repeat
		// the answer.
		Flow.idle(300);
		assertEquals(2, s.lv.getCount());
	}
}
