/*
 * Checks what Splash does with the config answer from ContentServer: which config URLs it
 * requests, what it caches, what it keeps in its static fields and SharedPreferences, and what it
 * passes MainActivity as the Result and Flag extras. configRequests filters ContentServer.log down
 * to the config GETs, so tests can count them and read their query strings in the order the server
 * received them.
 */
package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.helper.PopUpTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class SplashConfigTest {
	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
		// Splash's statics outlive a test in the sandbox: clear the ones checked here.
		Splash.Domain_Url = Splash.Share_url = Splash.Agent = Splash.Rate_url = Splash.btn_text = null;
	}

	private static List<String> configRequests() {
		List<String> out = new ArrayList<String>();
		for (String r : ContentServer.log)
			if (r.startsWith("GET www.popup-service.example/services/ptv/ptv_popup_v3.php?")) out.add(r);
		return out;
	}

	@Test
	public void startFetchesTheConfigKeepsItAndOpensTheMenu() throws Exception {
		MainActivity menu = Flow.start();
		List<String> asked = configRequests();
		// The default config leads to a single config request, carrying the package and version
		// but no n parameter.
		assertEquals(1, asked.size());
		assertTrue(asked.get(0), asked.get(0).contains("&p=" + menu.getPackageName() + "&v="));
		assertFalse(asked.get(0).contains("&n="));
		// Through CacheHandeler: the answer is stored in DBCache under the URL asked.
		assertNotNull(CacheHandeler.read(menu, Splash.url, -1));

		assertEquals(ContentServer.BASE, Splash.Domain_Url);
		assertEquals("StubAgent/1.0", Splash.Agent);
		assertEquals("https://localhost/pages/share.html", Splash.Share_url);
		assertEquals("https://localhost/pages/rate.html", Splash.Rate_url);
		assertEquals("Visit", Splash.btn_text);

		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences(Splash.PREF_NAME, Context.MODE_PRIVATE);
		// Both alarm intervals are stored as strings.
		assertEquals("60", pref.getString(Splash.KEY_ALARM, null));
		assertEquals("30", pref.getString(Splash.KEY_NEWS_ALARM, null));
		assertEquals("https://localhost/pages/share.html", pref.getString(PopUpTask.Share_url, null));

		JSONObject result = new JSONObject(menu.getIntent().getStringExtra("Result")).getJSONObject("result");
		assertEquals(ContentServer.BASE, result.getString("domain"));
		// Flag is put even when false, so its presence and its value are checked separately.
		assertTrue(menu.getIntent().hasExtra("Flag"));
		assertFalse(menu.getIntent().getBooleanExtra("Flag", true));
	}

	@Test
	public void packagesAreCheckedAndTheNotInstalledOnesSentAsN() throws Exception {
		// The first listed package is the app itself (installed), the other two are not.
		ContentServer.config = "config_packages.json";
		MainActivity menu = Flow.start();
		List<String> asked = configRequests();
		// Two requests: the first answer lists packages, so Splash checks them and asks again with
		// the ones not installed in n, comma-separated in list order; the app's own package is
		// installed and left out.
		assertEquals(asked.toString(), 2, asked.size());
		assertFalse(asked.get(0).contains("&n="));
		assertTrue(asked.get(1), asked.get(1).endsWith("&n=com.example.missing.one,com.example.missing.two"));
		// The second answer (packages "") goes on to the menu; status_start "true" sets Flag.
		JSONObject result = new JSONObject(menu.getIntent().getStringExtra("Result")).getJSONObject("result");
		assertEquals("", result.getString("packages"));
		assertTrue(menu.getIntent().getBooleanExtra("Flag", false));
		assertEquals(ContentServer.BASE, Splash.Domain_Url);
	}
}
