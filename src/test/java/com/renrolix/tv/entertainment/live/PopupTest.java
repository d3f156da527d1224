/*
 * Checks PopupActivity as MainActivity opens it from a config. The helper start sets
 * ContentServer.config, launches the app and follows the PopupActivity the menu starts, keeping it
 * in popup for the text and visibility checks. A text config shows headline, body, image and a
 * Visit button, a web config shows only a WebView, and a Json extra without the popup fields
 * finishes the activity during setup.
 */
package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class PopupTest {
	PopupActivity popup;

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	@Test
	public void textPopupShowsHeadlineBodyImageAndBrowseButton() throws Exception {
		MainActivity menu = start("config_popup.json");
		assertEquals("Popup headline", text(R.id.headlines_popup));
		assertEquals("Popup body text", text(R.id.details_popup));
		// The text layout shows the image and hides popup_web; the web test checks the reverse.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.popup_web).getVisibility());
		assertEquals("Visit", text(R.id.browse_btn));
		popup.findViewById(R.id.browse_btn).performClick();
		Intent browse = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://localhost/pages/promo.html", browse.getDataString());
		menu.onBackPressed(); // while it shows, back on the menu closes it
		assertTrue(popup.isFinishing());
	}

	@Test
	public void webPopupLoadsItsPageAndSendsOtherLinksOut() throws Exception {
		start("config_web.json");
		WebView web = popup.findViewById(R.id.popup_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		for (int id : new int[] { R.id.headlines_popup, R.id.details_popup, R.id.browse_btn })
			assertEquals(View.GONE, popup.findViewById(id).getVisibility());
		assertEquals("https://localhost/pages/popup.html", shadowOf(web).getLastLoadedUrl());
		// True means the WebView does not navigate; the link is started as a view intent instead,
		// so the last loaded URL stays the popup page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost/pages/x.html"));
		assertEquals("https://localhost/pages/x.html", shadowOf(popup).getNextStartedActivity().getDataString());
		assertEquals("https://localhost/pages/popup.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the link
		// When nothing can handle the link, the client still returns true and shows a toast rather
		// than letting the start throw.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
		assertEquals("No application can handle this request. Please install a webbrowser", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupWithAKeyMissingCloses() {
		// The result carries only status_end, so setup must finish the activity instead of
		// throwing on the missing keys.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class).putExtra("Json", "{\"result\":{\"status_end\":\"false\"}}");
		assertTrue(Robolectric.buildActivity(PopupActivity.class, i).setup().get().isFinishing());
	}

	@Test
	public void closeButtonHiddenWhenConfigSaysFalse() throws Exception {
		MainActivity menu = start("config_noclose.json");
		assertEquals(View.GONE, popup.findViewById(R.id.close_popup).getVisibility());
		menu.onBackPressed(); // nor can back on the menu close it
		assertFalse(popup.isFinishing());
		// The toast points the user to Visit as the way out of a popup without a close button.
		assertEquals("Please click on \"Visit\" Button", ShadowToast.getTextOfLatestToast());
	}

	private MainActivity start(String config) throws Exception {
		// The config must be set before Flow.start, because Splash fetches it during launch; popup
		// is set here for the text helper and the tests.
		ContentServer.config = config;
		MainActivity menu = Flow.start();
		popup = Flow.follow(PopupActivity.class);
		return menu;
	}

	private String text(int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}
}
