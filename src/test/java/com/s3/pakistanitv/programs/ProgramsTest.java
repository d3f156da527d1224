/*
 * Tests the programs screen. Its list loads pages from ptv_programs_search_json.php, and scrolling
 * to the end asks for the next page; paging stops at an empty or failed page until refresh. Search
 * runs with an autocomplete and keeps its keyword while paging. A programme opens ProgramsParts,
 * then ProgramEpisodes, whose parts start the player or a web page. Helpers open the screen from
 * the menu, wait for exact row counts, scroll to the end, and check the content server's request
 * log.
 */
package com.s3.pakistanitv.programs;

import static com.s3.pakistanitv.dramas.DramasTest.searchAndDrag;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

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
public class ProgramsTest {
	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	private static Programs open() throws Exception {
		Flow.start().findViewById(R.id.btn_programs).performClick();
		return Flow.follow(Programs.class);
	}

	/**
	 * Waits for exactly n rows, so it also waits for a list that is shrinking, for example down to
	 * 0 after a search.
	 */
	private static void waitRows(ListView lv, int n) {
		assertTrue("rows " + n, Flow.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n, 10000));
	}

	/**
	 * Selects the last row and waits until it is visible, then flings, which adds a real scroll
	 * past the end.
	 */
	private static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		Flow.idleUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1, 5000);
		lv.fling(3000);
	}

	/**
	 * Builds a fresh row view from the adapter, so any position can be read whether or not it is
	 * laid out.
	 */
	private static String text(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt counts only laid-out rows, so the index is the position minus the first visible
	 * position: position 3 with first visible 1 gives child 2.
	 */
	private static void click(ListView lv, int pos) {
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
	}

	/**
	 * Uses endsWith, so "page=4" matches any logged request whose query ends that way.
	 */
	private static boolean asked(String request) {
		return ContentServer.log.stream().anyMatch(l -> l.endsWith(request));
	}

	@Test
	public void listPagesOnScrollUntilAnEmptyPageAndRefreshAsksTheServerAgain() throws Exception {
		Programs p = open();
		ListView lv = p.findViewById(R.id.pro_list);
		waitRows(lv, 10);
		assertEquals("Morning Show", text(lv, 0, R.id.tv_name));
		assertEquals("13 Episodes", text(lv, 0, R.id.tv_episodes));
		scrollToEnd(lv);
		// Page 2 adds 3 rows to the first page's 10, giving 13.
		waitRows(lv, 13);
		assertTrue(asked("/ptv_programs_search_json.php?page=2"));
		// page 3 comes back empty: no further page is asked
		scrollToEnd(lv);
		assertTrue(Flow.idleUntil(() -> asked("/ptv_programs_search_json.php?page=3"), 10000));
		// Idles after page 3's empty answer before scrolling again, so that a request for page 4
		// would have time to appear.
		Flow.idle(300);
		scrollToEnd(lv);
		Flow.idle(500);
		assertFalse(asked("page=4"));

		// Clears the log so the next assertion proves the refresh made a new request.
		ContentServer.log.clear();
		p.findViewById(R.id.refresh).performClick();
		waitRows(lv, 10);
		assertTrue(asked("/ptv_programs_search_json.php?"));
	}

	@Test
	public void searchAlertsWhenEmptySuggestsFiltersAndPagesWithinTheSearch() throws Exception {
		Programs p = open();
		ListView lv = p.findViewById(R.id.pro_list);
		AutoCompleteTextView field = p.findViewById(R.id.auto_textview);
		waitRows(lv, 10);
		p.findViewById(R.id.search_txt).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Enter text to search...", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

		field.setText("morning sh");
		assertTrue(Flow.idleUntil(() -> field.getAdapter() != null && field.isPopupShowing(), 10000));
		assertEquals(1, field.getAdapter().getCount());
		assertEquals("Morning Show", field.getAdapter().getItem(0));
		// The autocomplete encodes the space as %20, while the search request on the next page
		// uses +.
		assertTrue(asked("/programs_auto_complete.php?q=morning%20sh"));

		// The IME search action starts the same search as the search button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(lv, 1);
		assertTrue(asked("/ptv_programs_search_json.php?page=1&keyword=morning+sh"));
		assertEquals("Morning Show", text(lv, 0, R.id.tv_name));

		field.setText("zzz");
		p.findViewById(R.id.search_txt).performClick();
		// the list empties at once; its (empty) answer must be in before the next search
		assertTrue(Flow.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		waitRows(lv, 0);

		// "e" is in 10 names: the next page keeps the keyword and so comes back empty
		field.setText("e");
		p.findViewById(R.id.search_txt).performClick();
		waitRows(lv, 10);
		scrollToEnd(lv);
		assertTrue(Flow.idleUntil(() -> asked("/ptv_programs_search_json.php?page=2&keyword=e"), 10000));
		Flow.idle(300);
		// Still 10 rows: the empty second page of the search added nothing.
		assertEquals(10, lv.getCount());
	}

	@Test
	public void programmeOpensItsEpisodesWhoseEpisodeOpensPartsThatPlayByRule() throws Exception {
		ListView lv = open().findViewById(R.id.pro_list);
		waitRows(lv, 10);
		click(lv, 0);
		ProgramsParts parts = Flow.follow(ProgramsParts.class);
		assertEquals("Morning Show", ((TextView) parts.findViewById(R.id.tv_partText)).getText().toString());
		ListView episodes = parts.findViewById(R.id.parts_list);
		waitRows(episodes, 10);
		scrollToEnd(episodes);
		waitRows(episodes, 13);
		// Episode pages carry the programme name as well as the page number.
		assertTrue(asked("/ptv_programs_episodes_json.php?program=Morning%20Show&page=2"));

		click(episodes, 0);
		// Checks the extras of the started intent first, then launches the screen with that same
		// intent.
		Intent open = Flow.awaitStarted(ProgramEpisodes.class);
		assertEquals("p1e13", open.getStringExtra("id"));
		assertEquals("Morning Show Episode 13", open.getStringExtra("name"));
		ProgramEpisodes ep = Flow.launch(open);
		assertEquals("Morning Show", ((TextView) ep.findViewById(R.id.tv_topText)).getText().toString());
		ListView partList = ep.findViewById(R.id.episode_list);
		waitRows(partList, 4);
		assertEquals("Part 1", text(partList, 0, R.id.name));

		// is_rule "1": dailymotion unless the url is youtube; else .mp4 and youtube urls play, the rest is a web page
		String[][] expect = { { "dailymotion/video/p1e13p1", "dailymotion" }, { "media/p1e13p2.mp4", "youtube" },
				{ "youtube/watch?v=p1e13p3", "youtube" } };
		for (int i = 0; i < 3; i++) {
			click(partList, i);
			Intent play = Flow.awaitStarted(S3VideoPlayer.class);
			assertEquals("https://localhost/" + expect[i][0], play.getStringExtra("URL"));
			assertEquals(expect[i][1], play.getStringExtra("VideoSource"));
			assertEquals("Morning Show Episode 13", play.getStringExtra("VideoTitle"));
		}
		// The fourth part is neither .mp4 nor YouTube, so it opens WatchDrama with its page URL.
		click(partList, 3);
		assertEquals("https://localhost/pages/p1e13p4.html", Flow.awaitStarted(WatchDrama.class).getStringExtra("URL"));
	}

	@Test
	public void aFailedPageToastsAndEndsPagingTillRefreshAndAFailedSearchEmptiesTheList() throws Exception {
		Programs p = open();
		ListView lv = p.findViewById(R.id.pro_list);
		waitRows(lv, 10);
		// "{" is malformed JSON, so the next programs page fails to parse.
		ContentServer.override.put("programs.json", "{");
		scrollToEnd(lv);
		assertTrue(Flow.idleUntil(() -> ShadowToast.showedToast("No Data Found..."), 10000));
		assertEquals(10, lv.getCount());
		ContentServer.override.clear();
		ContentServer.log.clear();
		scrollToEnd(lv);
		Flow.idle(500);
		// With the override cleared, scrolling still asks nothing: a failed page stops paging
		// until refresh.
		assertFalse(asked("page=2"));
		p.findViewById(R.id.refresh).performClick();
		waitRows(lv, 10);
		scrollToEnd(lv);
		waitRows(lv, 13);

		ContentServer.override.put("programs.json", "{");
		((TextView) p.findViewById(R.id.auto_textview)).setText("cricket");
		p.findViewById(R.id.search_txt).performClick();
		waitRows(lv, 0);
	}

	@Test
	public void aSearchEmptiesTheListAtOnceAndAsksOnce() throws Exception {
		Programs p = open();
		ListView lv = p.findViewById(R.id.pro_list);
		waitRows(lv, 10);
		searchAndDrag(p.findViewById(R.id.auto_textview), p.findViewById(R.id.search_txt), lv, "morning");
		assertEquals(0, lv.getCount());
		waitRows(lv, 1);
		// Idling further still leaves one row, so only one search answer filled the list.
		Flow.idle(300);
		assertEquals(1, lv.getCount());
	}
}
