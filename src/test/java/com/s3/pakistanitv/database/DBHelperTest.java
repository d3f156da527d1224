package com.s3.pakistanitv.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.renrolix.tv.entertainment.live.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DBHelperTest {
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void tablesStoreAndReturnRows() {
		DBHelper db = new DBHelper(app).open();
		db.insertGeoDramaData("7", "Kabir Singh", "https://localhost/img/k.png", "2024-06-01");
		db.insertGeoDramaData("8", "Dil Se", "https://localhost/img/d.png", "2024-06-02");
		assertEquals("[7|Kabir Singh|https://localhost/img/k.png|2024-06-01, 8|Dil Se|https://localhost/img/d.png|2024-06-02]",
				rows(db.getGeoDramaData(), "cat_id", "name", "img", "date_added"));
		assertTrue(db.insertGeoNewsData("105", "Headline 105", "https://localhost/img/n.png") > 0);
		db.insertScheduleData("2024-06-14", "20:00", "Khabarnama", "live", "PTV");
		assertEquals("[2024-06-14|20:00|Khabarnama|live|PTV]",
				rows(db.getScheduleData(), "date", "time", "program_name", "status", "channel_name"));
		db.close();
		Cursor news = app.openOrCreateDatabase("geotv", 0, null).rawQuery("select * from geonews", null);
		assertEquals("[105|Headline 105|https://localhost/img/n.png]", rows(news, "newsid", "hlines", "img"));
	}

	@Test
	public void dramaSearchMatchesPartOfANameAndDeleteClears() {
		DBHelper db = new DBHelper(app).open();
		db.insertGeoDramaData("7", "Kabir Singh", "", "");
		db.insertGeoDramaData("8", "Dil Se", "", "");
		assertEquals("[Kabir Singh]", rows(db.searchGeoDramaData("AB"), "name"));
		assertEquals("[]", rows(db.searchGeoDramaData("xyz"), "name"));
		db.deleteGeoDramaData();
		assertEquals("[]", rows(db.getGeoDramaData(), "name"));
		db.close();
	}

	static String rows(Cursor c, String... cols) {
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (String col : cols)
				b.append(b.length() > 0 ? "|" : "").append(c.getString(c.getColumnIndexOrThrow(col)));
			out.add(b.toString());
		}
		c.close();
		return out.toString();
	}
}
