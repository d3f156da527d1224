package com.s3.pakistanitv.contacts;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.renrolix.tv.entertainment.live.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each contact map to a contacts_item row: name and phone.
 */
public class ContactsAdapter extends SimpleAdapter {

	public ContactsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data, R.layout.contacts_item, new String[] { "name", "phone" },
				new int[] { R.id.name, R.id.phone });
	}
}
