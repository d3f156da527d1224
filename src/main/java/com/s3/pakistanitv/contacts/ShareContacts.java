/*
 * Reads the device address book into one delimited string, splits it back into name and phone
 * maps, and shows them in a list through ContactsAdapter. readContacts builds the string from one
 * query over all contacts plus a phone query and an email query per contact. onCreate parses that
 * string into the shared data list. Tapping a row then reads the same list to open an SMS compose
 * screen. The message carries a share text plus a URL kept in shared preferences.
 */
package com.s3.pakistanitv.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.helper.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareContacts extends Activity {
	Context mcontext;
	ListView mContactList;
	String contactString;
	/**
	 * Each map holds the keys "name" and "phone", and its index matches the row position the click
	 * handler receives.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	ContactsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contacts);
		mcontext = this;
		mContactList = (ListView) findViewById(R.id.contact_list);

		// Any exception from readContacts is swallowed, which leaves contactString null so the
		// else branch shows the toast.
		try {
			contactString = readContacts();
		} catch (Exception e) {
		}
		if (contactString != null && contactString.length() > 0) {
			String result[] = contactString.split("\\|");
			for (int x = 0; x < result.length; x++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String result2[] = result[x].split(":");
				map.put("name", result2[0]);
				// Several numbers stay comma-joined in one value, and that whole value later
				// becomes the SMS address.
				map.put("phone", result2[1]);
				data.add(map);
			}
			// The adapter is attached only when at least one record was parsed.
			if (data.size() > 0) {
				adapter = new ContactsAdapter(mcontext, data);
				mContactList.setAdapter(adapter);
			}
		} else {
			Toast.makeText(this, "No Contacts Recieve...", Toast.LENGTH_SHORT)
					.show();
		}

		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes data directly, relying on the adapter showing the rows in list
				// order.
				HashMap<String, String> map = data.get(position);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.putExtra("address", map.get("phone"));
				// The URL is read from the "Admob_ids" preferences; if the key is absent,
				// getString returns null and the concatenation appends the text "null".
				sendIntent
						.putExtra(
								"sms_body",
								"Hey Friends Check this out. I am using this awesome App name Pakistani TV... "+ getSharedPreferences("Admob_ids",PopUpTask.PRIVATE_MODE).getString(PopUpTask.Share_url, null));
				sendIntent.setData(Uri.parse("smsto:" + map.get("phone")));
				startActivity(sendIntent);
			}
		});
	}

	/**
	 * Strips the three separator characters from a value so it cannot split a record wrongly, e.g.
	 * "Doe, Jo" becomes "Doe Jo".
	 */
	public String replacer(String string) {
		string = string.replaceAll(",", "");
		string = string.replaceAll(":", "");
		return string.replaceAll("\\|", "");
	}

	/**
	 * Returns the empty string when there are no contacts or none has a phone number; contacts
	 * without a phone are skipped entirely.
	 */
	public String readContacts() {
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		String contacts = "";
		boolean is_first = true;
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// HAS_PHONE_NUMBER is read as a string and parsed, and only a value above zero
				// includes the contact.
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					String cont = "";
					cont += replacer(name) + ":";
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					int p = 0;
					while (pCur.moveToNext()) {
						String phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// p counts values written so far, so only the first value lacks a leading
						// comma.
						if (p == 0) {
							cont += replacer(phone);
						} else {
							cont += "," + replacer(phone);
						}
						p++;
					}
					pCur.close();
					// The email field separator is always appended, so a contact with no email
					// ends as "name:phones:".
					cont += ":";
					Cursor emailCur;
					p = 0;
					emailCur = cr.query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = ?", new String[] { id }, null);
					while (emailCur.moveToNext()) {
						// This would allow you get several email addresses
						String emailContact = emailCur
								.getString(emailCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						if (p == 0) {
							cont += replacer(emailContact);
						} else {
							cont += "," + replacer(emailContact);
						}

						p++;
					}
					emailCur.close();
					// is_first keeps "|" between records only, never before the first.
					if (is_first == true) {
						contacts = cont;
						is_first = false;
					} else {
						contacts += "|" + cont;
					}

				}
			}
		}
		cur.close();
		return contacts;
	}
}
