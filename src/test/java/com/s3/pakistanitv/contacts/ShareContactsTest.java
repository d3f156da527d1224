/*
 * Opens the ShareContacts screen from the running app over a fake contacts provider and checks its
 * list and the SMS it drafts. Device answers queries from the static contacts and phones tables,
 * which setUp refills before each test and a test may replace before calling open. open starts
 * MainActivity, sends an explicit intent and follows it to the new screen, so the provider has to
 * be registered before that.
 */
package com.s3.pakistanitv.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.renrolix.tv.entertainment.live.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class ShareContactsTest {
	/** The device's contacts (id, name, has a number) and phones (contact id, number). */
	static String[][] contacts, phones;

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
		// Contact 2 has has_phone_number 0, and the list test expects it to be left out, giving
		// two rows.
		contacts = new String[][] { { "1", "Dr: Ali", "1" }, { "2", "No Number", "0" }, { "3", "Bina", "1" } };
		// Contact 3 has two numbers containing separators, which the drafted SMS is expected to
		// strip.
		phones = new String[][] { { "1", "0300 1234567" }, { "3", "0301,111" }, { "3", "0302|222" } };
		// Registers Device under the contacts authority so the screen's ContactsContract queries
		// reach these tables.
		Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void listsContactsWithNumbersAndATapDraftsTheShareSms() throws Exception {
		ShareContacts share = open();
		ListView list = share.findViewById(R.id.contact_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The colon in "Dr: Ali" is expected to be dropped from the shown name.
		assertEquals("Dr Ali", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("0300 1234567", ((TextView) row.findViewById(R.id.phone)).getText().toString());
		// Row 1 is Bina; her numbers lose "," and "|" and are then joined with a comma into one
		// address.
		shadowOf(list).performItemClick(1);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0301111,0302222", sms.getDataString());
		assertEquals("0301111,0302222", sms.getStringExtra("address"));
		// Only the end of the body is checked, which ends with the share page on the test server.
		assertTrue(sms.getStringExtra("sms_body").endsWith("Pakistani TV... https://localhost/pages/share.html"));
	}

	@Test
	public void withoutContactsItSaysSo() throws Exception {
		// With no contacts, the screen is expected to leave the list without an adapter and to
		// show a toast.
		contacts = new String[0][];
		assertNull(((ListView) open().findViewById(R.id.contact_list)).getAdapter());
		assertEquals("No Contacts Recieve...", ShadowToast.getTextOfLatestToast());
	}

	/** Starts the app, then ShareContacts by explicit intent (nothing in the app starts it). */
	private static ShareContacts open() throws Exception {
		MainActivity menu = Flow.start();
		Intent intent = new Intent(menu, ShareContacts.class);
		// Fails early if the manifest doesn't declare ShareContacts, since the intent wouldn't
		// resolve.
		assertNotNull(menu.getPackageManager().resolveActivity(intent, 0));
		menu.startActivity(intent);
		return Flow.follow(ShareContacts.class);
	}

	/** The contacts provider's part: contacts, and the phones of one contact id (no emails). */
	public static class Device extends ContentProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A path of "/contacts" returns every contact, and any other path uses the phone
			// columns.
			boolean all = uri.getPath().equals("/contacts");
			MatrixCursor c = new MatrixCursor(all ? new String[] { "_id", "display_name", "has_phone_number" }
					: new String[] { "contact_id", "data1" });
			// Because && binds tighter than ||, phone rows are added only for the "/data/phones"
			// path and only when their contact id equals args[0]; any other path gets an empty
			// cursor.
			for (String[] row : all ? contacts : phones)
				if (all || uri.getPath().equals("/data/phones") && row[0].equals(args[0]))
					c.addRow(row);
			return c;
		}

		/**
		 * The write and type methods are never called by the screen in these tests and just return
		 * empty values.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
