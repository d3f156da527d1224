/*
 * Checks that with ContentServer stopped, Splash shows a connection-failure toast and still opens
 * a menu in which every listed button exists and is visible.
 */
package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class StartTest {
	@Test
	public void withoutServerSplashToastsAndOpensTheMenu() throws Exception {
		// Stopping before Flow.start makes Splash's config request during launch fail.
		ContentServer.stop();
		MainActivity menu = Flow.start();
		assertTrue(ShadowToast.showedToast("Couldn't connect to server..."));
		int[] buttons = {R.id.btn_latest_dramas, R.id.btn_latest_programs, R.id.btn_liveChannels,
				R.id.btn_dramas, R.id.btn_programs, R.id.btn_news, R.id.btn_youTube, R.id.btn_share,
				R.id.btn_favourities, R.id.btn_feedback};
		for (int id : buttons) {
			View button = menu.findViewById(id);
			assertNotNull(button);
			assertEquals(View.VISIBLE, button.getVisibility());
		}
	}
}
