/*
 * Exercises the main menu from launcher to button clicks. Each test starts ContentServer, uses
 * Flow.start to reach MainActivity, then clicks menu or drawer views and reads the intents
 * Robolectric records as started. The helper click empties the application's queue of started
 * intents before clicking, so the intent it returns comes from that click. button finds drawer
 * views by their visible text, and assertExits turns a System.exit call into a caught exception so
 * the test JVM keeps running. The file ContentServer.config names decides whether a popup shows
 * and what back does.
 */
package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.s3.pakistanitv.latestprograms.WatchDrama;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class MenuTest {
	/**
	 * Set by each test from Flow.start; button searches this activity's drawer, so it must be set
	 * before button is called.
	 */
	MainActivity menu;

	@Before
	public void setUp() throws Exception {
		// ContentServer's package is left out of Robolectric's instrumentation by AppTestRunner,
		// so its static state outlives a sandbox; resetting before start keeps one test's config
		// from leaking into the next.
		ContentServer.reset();
		ContentServer.start();
	}

	@Test
	public void everyButtonOpensItsScreenAndFeedbackDraftsAMail() throws Exception {
		menu = Flow.start();
		// ids and screens are paired by index: the button at ids[i] must start the class named by
		// the package prefix plus screens[i], so both arrays must keep the same length and order.
		int[] ids = { R.id.btn_latest_dramas, R.id.btn_latest_programs, R.id.btn_liveChannels, R.id.btn_dramas,
				R.id.btn_programs, R.id.btn_news, R.id.btn_youTube, R.id.btn_share, R.id.btn_favourities };
		String[] screens = { "latestdramas.LatestDramas", "latestprograms.LatestPrograms", "livechannels.Live",
				"dramas.GeoDramas", "programs.Programs", "news.News", "youtube.YouTube", "radio.Radio", "favourities.Favourities" };
		for (int i = 0; i < ids.length; i++) {
			Intent started = click(menu.findViewById(ids[i]));
			assertEquals("com.s3.pakistanitv." + screens[i], started.getComponent().getClassName());
			// A non-null resolveActivity shows the target activity is declared in the manifest,
			// not only named in the intent.
			assertNotNull(menu.getPackageManager().resolveActivity(started, 0));
		}
		Intent mail = click(menu.findViewById(R.id.btn_feedback));
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
	}

	@Test
	public void drawerButtonsWorkThroughTheirOnClickHandlers() throws Exception {
		menu = Flow.start();
		// Each pair is a drawer label and the page name the WatchDrama web view must load; the
		// label has to match exactly one view for button to accept it.
		for (String[] p : new String[][] { { "Like us on Facebook", "facebook" }, { "Follow us on Twitter", "twitter" },
				{ "Other Apps", "products" } }) {
			button(p[0]).performClick();
			WebView page = Flow.follow(WatchDrama.class).findViewById(R.id.watch_web);
			assertEquals("https://localhost/pages/" + p[1] + ".html", shadowOf(page).getLastLoadedUrl());
		}
		assertEquals("https://localhost/pages/rate.html", click(button("Rate Us")).getDataString());
		// Share starts a chooser, so the ACTION_SEND being checked is the EXTRA_INTENT wrapped
		// inside the started intent.
		Intent share = click(button("Share")).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Entertainment...https://localhost/pages/share.html"));
		assertExits(button("Exit"));
	}

	@Test
	public void backClosesThePanelThenReshowsThePopupWhileStatusEndThenAsksToExit() throws Exception {
		ContentServer.config = "config_popup.json";
		menu = Flow.start();
		// Closing the first popup lets the back presses below act on the menu.
		Flow.follow(PopupActivity.class).findViewById(R.id.close_popup).performClick();
		menu.findViewById(R.id.notification_control).performClick();
		// With the notification panel open, this back only hides switch_layout and starts nothing.
		menu.onBackPressed();
		assertEquals(View.GONE, menu.findViewById(R.id.switch_layout).getVisibility());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// With no panel open, back reopens PopupActivity instead of asking to exit.
		menu.onBackPressed();
		PopupActivity again = Flow.follow(PopupActivity.class);
		again.onBackPressed();
		// After the reopened popup is closed by its own back, the menu's next back shows the exit
		// dialog.
		menu.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// No dismisses the dialog without leaving; the next back shows a fresh one, taken again
		// from getLatestDialog.
		exit.findViewById(R.id.No).performClick();
		assertFalse(exit.isShowing());
		menu.onBackPressed();
		exit = ShadowDialog.getLatestDialog();
		assertEquals("https://localhost/pages/rate.html", click(exit.findViewById(R.id.Rate)).getDataString());
		assertExits(exit.findViewById(R.id.Yes));
	}

	@Test
	public void backWithoutPopupFollowsTheConfig() throws Exception {
		// The stop must come before Flow.start, because Splash requests the config during launch.
		ContentServer.stop(); // no config: back ends the menu
		menu = Flow.start();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		ContentServer.start();
		ContentServer.config = "config_end.json"; // status_end "true", no popup at start
		// Each Flow.start builds a new Splash and MainActivity, so the config changed just above
		// applies to this launch.
		Flow.start().onBackPressed();
		Flow.follow(PopupActivity.class);
		ContentServer.reset(); // status_end "false"
		Flow.start().onBackPressed();
		// With no popup configured and status_end false, back shows the exit dialog instead of
		// finishing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks and returns the activity the click started. */
	private Intent click(View v) {
		// Draining the queue first means the returned intent was started by this click and not
		// left from launch or an earlier click; null comes back if the click starts nothing.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null) {
		}
		v.performClick();
		return app.getNextStartedActivity();
	}

	private View button(String text) {
		ArrayList<View> found = new ArrayList<View>();
		View drawer = menu.findViewById(R.id.main_slider_content);
		drawer.setVisibility(View.VISIBLE); // the closed drawer hides its buttons from the search
		drawer.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Requiring exactly one match makes a missing or repeated label fail here, with the text
		// as the message, instead of clicking the wrong view.
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	/** Clicks v and checks that it calls System.exit(0); the exit is stopped. */
	private static void assertExits(View v) {
		// This manager lets every permission check pass but turns checkExit into a
		// SecurityException whose message carries the status, so System.exit(0) becomes the
		// message exit 0.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			v.performClick();
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause())
				if ("exit 0".equals(t.getMessage()))
					return;
		} finally {
			// Clearing the manager in finally happens whether the click returns or throws, so
			// later code runs without it.
			System.setSecurityManager(null);
		}
		fail("no exit");
	}
}
