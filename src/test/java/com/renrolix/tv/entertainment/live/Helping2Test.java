package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class Helping2Test {
	Helping2 h;

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
		Helping2.result.add("left over");
		h = new Helping2(RuntimeEnvironment.getApplication());
	}

	@Test
	public void getCurl2KeepsTheTextBetweenTheFirstStartAndTheNextEnd() {
		String page = "https://localhost/pages/token.html?id=5";
		h.getCurl2(page, "<title>", "</title>", "", "");
		h.getCurl2(page, "token=", ";", "", "");
		h.getCurl2(page, "absent", ";", "", "");
		h.getCurl2(page, "token=", "absent", "", "");
		h.getCurl2("https://localhost/nothing/here.html", "<", ">", "", "");
		assertEquals(Arrays.asList("token", "5"), Helping2.result);
	}

	@Test
	public void getCurl2PostsTheBodyWithTheHeaders() {
		String headers = "X-Requested-With: app\nReferer: https://localhost/pages/ch4.html";
		h.getCurl2("https://localhost/pages/token.html", "token=", ";", "id=9", headers);
		h.getCurl2("https://localhost/pages/token.html", "from ", "<", "id=9", headers);
		assertEquals(Arrays.asList("p9", "https://localhost/pages/ch4.html"), Helping2.result);
		assertTrue(ContentServer.log.contains("POST localhost/pages/token.html"));
	}

	@Test
	public void extractUrlsListsTheLinksInOrder() {
		assertEquals(Arrays.asList("https://v.example/a_720.mp4", "http://v.example/a_480.mp4?t=1", "https://b.example/z"),
				h.extractUrls("https://v.example/a_720.mp4 http://v.example/a_480.mp4?t=1\n<a href=\"https://b.example/z\">z</a>, ftp://c.example/"));
	}

	@Test
	public void encodeUrlEncodesAQueryValue() {
		assertEquals("https%3A%2F%2Fv.example%2Fa+b%3Fx%3D1%26y%3D%C3%A9", h.encodeUrl("https://v.example/a b?x=1&y=\u00e9"));
	}
}
