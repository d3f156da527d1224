/*
 * Checks the Favourities screen against rows stored from the Latest Dramas screen and one program
 * row written straight into DBHandler. Its two tabs list drama and program favourites, a tap opens
 * the matching parts screen, and a remove button deletes the row from the database. The test needs
 * both the latest dramas list and the database in place before it follows the favourites button.
 */
package com.s3.pakistanitv.favourities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.MainActivity;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.database.DBHandler;
import com.s3.pakistanitv.latestdramas.LatestDramas;
import com.s3.pakistanitv.latestdramas.LatestDramasParts;
import com.s3.pakistanitv.latestprograms.LatestProgramsParts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class FavouritesTest {
	@Before
	public void server() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	/**
	 * Builds a string of every adapter item's "name" followed by ";", for example "Talk Time
	 * Episode 5;".
	 */
	private static String names(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s += ((java.util.Map<?, ?>) lv.getAdapter().getItem(i)).get("name") + ";";
		return s;
	}

	@Test
	public void tabsListStoredRowsRemoveDeletesAndARowOpensItsParts() throws Exception {
		MainActivity menu = Flow.start();
		menu.findViewById(R.id.btn_latest_dramas).performClick();
		LatestDramas latest = Flow.follow(LatestDramas.class);
		ListView list = latest.findViewById(R.id.list);
		// Rows 0 and 2 need views before their favourite buttons can be clicked.
		Flow.idleUntil(() -> list.getChildCount() > 2, 10000);
		// Rows 0 and 2 are Sunset Lane Episode 13 (id 201) and Blue Hills Episode 11 (id 203).
		list.getChildAt(0).findViewById(R.id.btn_favrt).performClick();
		list.getChildAt(2).findViewById(R.id.btn_favrt).performClick();
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication()).open();
		// A row with flag "0" is expected under the programs tab, unlike the drama rows, which
		// LatestDramasTest shows are stored with flag 1.
		db.insertFavouritiesRecord("https://localhost/img/lp.png", "301", "Talk Time Episode 5", "0");
		menu.findViewById(R.id.btn_favourities).performClick();
		Favourities fav = Flow.follow(Favourities.class);
		// The drama tab is shown first and lists the two rows in the order they were added.
		assertEquals("Sunset Lane Episode 13;Blue Hills Episode 11;", names(fav.lv));
		fav.findViewById(R.id.prog_tab).performClick();
		assertEquals("Talk Time Episode 5;", names(fav.lv));
		fav.lv.performItemClick(null, 0, 0);
		// The program row opens LatestProgramsParts with the stored id and name.
		Intent parts = Flow.awaitStarted(LatestProgramsParts.class);
		assertEquals("301|Talk Time Episode 5", parts.getStringExtra("id") + "|" + parts.getStringExtra("name"));
		fav.findViewById(R.id.dram_tab).performClick();
		// Back on the drama tab, row 1 is Blue Hills, so LatestDramasParts gets id 203.
		fav.lv.performItemClick(null, 1, 1);
		parts = Flow.awaitStarted(LatestDramasParts.class);
		assertEquals("203|Blue Hills Episode 11", parts.getStringExtra("id") + "|" + parts.getStringExtra("name"));
		Flow.idleUntil(() -> fav.lv.getChildCount() > 0, 5000);
		// Removing row 0 (id 201) updates both the list and the table, while 203 is kept.
		fav.lv.getChildAt(0).findViewById(R.id.btn_remove_favourities).performClick();
		assertEquals("Blue Hills Episode 11;", names(fav.lv));
		assertFalse(db.isFavourites("201"));
		assertTrue(db.isFavourites("203"));
	}
}
