/*
 * Exercises DBHelper's drama table against Robolectric's SQLite: insert, search by a fragment of
 * the name, and delete everything. The rows helper flattens any cursor into a comparable string
 * and closes it.
 */
package com.s3.pakistanitv.database;

import static org.junit.Assert.assertEquals;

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
	public void dramaSearchMatchesPartOfANameAndDeleteClears() {
		DBHelper db = new DBHelper(app).open();
		db.insertGeoDramaData("7", "Sunset Lane", "", "");
		db.insertGeoDramaData("8", "Blue Hills", "", "");
		// "SET" matches "Sunset Lane" though the case differs, so the search is expected to be
		// case-insensitive and match in the middle of the name.
		assertEquals("[Sunset Lane]", rows(db.searchGeoDramaData("SET"), "name"));
		assertEquals("[]", rows(db.searchGeoDramaData("xyz"), "name"));
		db.deleteGeoDramaData();
		assertEquals("[]", rows(db.getGeoDramaData(), "name"));
		db.close();
	}

	/**
	 * Each row becomes its column values joined with "|", and the list prints like "[a|b, c|d]";
	 * for example, one column over two rows gives "[Sunset Lane, Blue Hills]".
	 */
	static String rows(Cursor c, String... cols) {
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (String col : cols)
				b.append(b.length() > 0 ? "|" : "").append(c.getString(c.getColumnIndexOrThrow(col)));
			out.add(b.toString());
		}
		// The cursor is closed here, so callers pass a fresh cursor and must not use it
		// afterwards.
		c.close();
		return out.toString();
	}
}
