/*
 * Checks how CacheHandeler decides between a stored copy and a request to the local ContentServer,
 * and that DBCache keeps a bounded number of rows. Each test first seeds the DBCache table
 * directly with storeAged, then calls ask, which builds a DataHolder the way a screen would and
 * blocks until its cacheResponse callback fires. The server's request log then shows whether the
 * network was used, so the server must be reset and started before each test.
 */
package com.s3.pakistanitv.Volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.StrictMode;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.s3.pakistanitv.database.DBCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Vector;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class CacheHandelerTest {
	/**
	 * Page served by the test server; the first three tests use it or a sibling url as the cache
	 * key.
	 */
	static final String URL = ContentServer.BASE + "html/ptv_social_channel_json.html";
	/**
	 * Stored body whose "cached" field tells a stored copy apart from a server answer, which
	 * carries "result".
	 */
	static final String COPY = "{\"cached\":\"1\"}";
	Context app;

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Asks CacheHandeler as the screens do and waits for the delivery. */
	private JSONObject ask(String url, int time) {
		// One-element arrays let the anonymous callback write results that this method reads after
		// waiting.
		final JSONObject[] got = new JSONObject[1];
		final boolean[] done = { false };
		DataHolder data = new DataHolder(new cacheResponse() {
			@Override
			public void getData(JSONObject obj) {
				got[0] = obj;
				done[0] = true;
			}
		});
		data.setUrl(url);
		data.setIsAds(false);
		data.setTime(time);
		new CacheHandeler(data, app).getData();
		// Flow.idleUntil runs the main looper until done is set or 15 s pass; without it the
		// method would return before the callback fires.
		assertTrue("nothing delivered", Flow.idleUntil(() -> done[0], 15000));
		return got[0];
	}

	/** Stores a copy of url made minutesAgo minutes ago. */
	private void storeAged(String url, int minutesAgo) {
		// Clears any earlier row for url first, so the lookup later finds only this one timestamp.
		DBCache db = new DBCache(app).open();
		db.deleteRecordsByUrl(url);
		// The timestamp is in whole minutes since the epoch, so 5 minutes ago is now's minute
		// count minus 5.
		db.insertRecords(url, COPY, (int) (System.currentTimeMillis() / 60000) - minutesAgo);
		db.close();
	}

	@Test
	public void aCopyYoungerThanItsTimeIsServedWithoutTheServer() {
		// A 5-minute-old copy with a 15-minute time is still young, so it should be served and the
		// server log should stay empty.
		storeAged(URL, 5);
		assertEquals("1", ask(URL, 15).optString("cached"));
		assertTrue(ContentServer.log.toString(), ContentServer.log.isEmpty());
	}

	@Test
	public void timeZeroOrAnOldCopyAsksTheServerAndStoresItsAnswer() {
		// A copy stored just now is still refused when time is 0, so the server is asked once.
		storeAged(URL, 0);
		assertTrue(ask(URL, 0).has("result"));
		assertEquals(1, ContentServer.log.size());
		// The server's answer replaces the stored copy, which CacheHandeler.read now returns with
		// a 15-minute time.
		assertTrue(CacheHandeler.read(app, URL, 15).contains("\"result\""));

		// A 20-minute-old copy is past a 15-minute time, so a second request is logged.
		storeAged(URL, 20);
		assertTrue(ask(URL, 15).has("result"));
		assertEquals(2, ContentServer.log.size());
	}

	@Test
	public void aFailedRequestFallsBackToTheStoredCopyElseNull() {
		// A url the test server doesn't serve, with a 60-minute-old copy that is already past its
		// time.
		String missing = ContentServer.BASE + "no_such_service.php";
		storeAged(missing, 60);
		// The request is made and logged once, but the stored copy is what gets delivered.
		assertEquals("1", ask(missing, 15).optString("cached"));
		assertEquals(1, ContentServer.log.size());
		// A different url with no stored row, so the failure has nothing to fall back on and the
		// callback receives null.
		assertNull(ask(ContentServer.BASE + "no_such_service.php?page=2", 0));
	}

	@Test
	public void dbCacheKeepsAtMost200RowsDroppingTheOldest() {
		// The device's leak check: a cursor dropped unclosed is reported when collected.
		List<String> leaks = new Vector<String>();
		// Runnable::run calls the listener on the reporting thread, and only violations whose
		// message contains "from Services" are recorded.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, v -> {
			if (String.valueOf(v.getMessage()).contains("from Services")) leaks.add(v.getMessage());
		}).build());
		DBCache db = new DBCache(app).open();
		// 205 inserts are 5 over the limit, so the five earliest urls, u0 to u4, should be gone.
		for (int i = 0; i < 205; i++)
			db.insertRecords("u" + i, COPY, 0);
		// Repeated collection and finalization give any cursor left unclosed by insertRecords the
		// chance to be reported before the policy is relaxed.
		for (int i = 0; i < 3; i++) { System.gc(); System.runFinalization(); }
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		assertEquals(leaks.toString(), 0, leaks.size());
		// The cursors are opened after the leak check and closed at the end, so they can't count
		// as leaks.
		Cursor all = db.getRecords(), oldest = db.getRecordsByUrl("u4"), kept = db.getRecordsByUrl("u5");
		assertEquals(DBCache.Max, all.getCount());
		// u4 was the fifth insert and the last one dropped, while u5 is the oldest one kept.
		assertEquals(0, oldest.getCount());
		assertEquals(1, kept.getCount());
		all.close();
		oldest.close();
		kept.close();
		db.close();
	}
}
