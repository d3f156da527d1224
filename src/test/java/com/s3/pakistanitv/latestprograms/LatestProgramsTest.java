/*
 * Tests the Latest Programs screen: paging by fling, marking a favourite, refresh, opening parts,
 * and stopping after a failed page. Requests are checked by the endings of lines in
 * ContentServer.log. The menu activity is kept from open so a test can go on to the Favourities
 * screen afterwards.
 */
package com.s3.pakistanitv.latestprograms;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.MainActivity;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.favourities.Favourities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class LatestProgramsTest {
	/**
	 * Set by open and used later to reach the favourites button on the menu.
	 */
	MainActivity menu;

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	private ListView open() throws Exception {
		menu = Flow.start();
		menu.findViewById(R.id.btn_latest_programs).performClick();
		ListView lv = Flow.follow(LatestPrograms.class).findViewById(R.id.list);
		waitRows(lv, 10);
		return lv;
	}

	private static void waitRows(ListView lv, int n) {
		assertTrue("rows " + n, Flow.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n, 10000));
	}

	/**
	 * A short idle lets the list lay out after a scroll or click, then the adapter position is
	 * shifted to a child index.
	 */
	private static View row(ListView lv, int pos) {
		Flow.idle(100);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/**
	 * Matches request lines by their ending, so "page=2" is true for any logged request ending
	 * with it.
	 */
	private static boolean asked(String request) {
		return ContentServer.log.stream().anyMatch(l -> l.endsWith(request));
	}

	@Test
	public void pagesRefreshesAndTheFavouriteShowsUnderProgramsInFavourites() throws Exception {
		ListView lv = open();
		assertEquals("Morning Show 2024-06-14", ((TextView) row(lv, 0).findViewById(R.id.tv_name)).getText().toString());
		// Brings the list to its end, then a fling pulls page 2, which adds 3 rows for 13.
		lv.setSelection(12);
		Flow.idleUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1, 5000);
		lv.fling(3000);
		waitRows(lv, 13);
		assertTrue(asked("/ptv_latest_programs_json.php?page=2"));

		lv.setSelection(0);
		View fav = row(lv, 0).findViewById(R.id.btn_favrt);
		fav.performClick();
		assertTrue(ShadowToast.showedToast("Add to favorites..."));
		// A row that is a favourite has its button disabled.
		assertFalse(row(lv, 0).findViewById(R.id.btn_favrt).isClickable());

		// the refreshed list asks page 1 again and still knows the favourite from the database
		ContentServer.log.clear();
		lv.getRootView().findViewById(R.id.refresh).performClick();
		waitRows(lv, 10);
		assertTrue(asked("/ptv_latest_programs_json.php?page=1"));
		// Row 0 is still marked after refresh because the state comes from the database, and row 1
		// isn't marked.
		assertFalse(row(lv, 0).findViewById(R.id.btn_favrt).isClickable());
		assertTrue(row(lv, 1).findViewById(R.id.btn_favrt).isClickable());

		menu.findViewById(R.id.btn_favourities).performClick();
		Favourities favs = Flow.follow(Favourities.class);
		ListView list = favs.findViewById(R.id.favourities_list);
		// Favourites opens on the drama tab, which is empty; the program favourite appears under
		// the programs tab.
		assertEquals(0, list.getAdapter().getCount());
		favs.findViewById(R.id.prog_tab).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Morning Show 2024-06-14", ((TextView) row(list, 0).findViewById(R.id.fav_txt_name)).getText().toString());
		list.performItemClick(row(list, 0), 0, 0);
		Intent parts = Flow.awaitStarted(LatestProgramsParts.class);
		// 301 is the id of Morning Show, the favourite row.
		assertEquals("301", parts.getStringExtra("id"));
	}

	@Test
	public void rowOpensItsPartsUnderItsName() throws Exception {
		ListView lv = open();
		// Row 1 is Cricket Today, whose parts are requested with id 302.
		lv.performItemClick(row(lv, 1), 1, 1);
		LatestProgramsParts parts = Flow.follow(LatestProgramsParts.class);
		assertEquals("Cricket Today 2024-06-13", ((TextView) parts.findViewById(R.id.tv_topText)).getText().toString());
		ListView partList = parts.findViewById(R.id.episode_list);
		waitRows(partList, 4);
		assertTrue(asked("/ptv_programs_parts_json.php?v=and&id=302"));
	}

	@Test
	public void aFailedPageToastsAndEndsPaging() throws Exception {
		ListView lv = open();
		// The next page gets "{", an unfinished JSON object, so loading page 2 fails.
		ContentServer.override.put("latest_programs.json", "{");
		lv.setSelection(9);
		Flow.idleUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1, 5000);
		lv.fling(3000);
		assertTrue(Flow.idleUntil(() -> ShadowToast.showedToast("No Data Found..."), 10000));
		ContentServer.override.clear();
		ContentServer.log.clear();
		// After the failure and a cleared log, another fling must not ask for page 2 again, and
		// the list keeps its 10 rows.
		lv.fling(3000);
		Flow.idle(500);
		assertFalse(asked("page=2"));
		assertEquals(10, lv.getCount());
	}
}
