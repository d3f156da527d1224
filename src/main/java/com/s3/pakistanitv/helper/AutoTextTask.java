/*
 * Runs as an AsyncTask: doInBackground fetches and parses off the main thread, then onPostExecute
 * fills the drop-down on the main thread.
 */
package com.s3.pakistanitv.helper;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fetches the suggestions at the given url (result.data[].name) and shows them in the field's
 * drop-down while the field still holds text.
 */
public class AutoTextTask extends AsyncTask<String, Void, ArrayList<String>> {
	Activity activity;
	AutoCompleteTextView field;
	String text;

	public AutoTextTask(Activity activity, AutoCompleteTextView field, String text) {
		this.activity = activity;
		this.field = field;
		this.text = text;
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		try {
			// A null response or a missing key throws, and the catch turns that into null, so
			// nothing is shown.
			JSONArray array = new JsonClass().Getresponse(params[0]).getJSONObject("result")
					.getJSONArray("data");
			ArrayList<String> names = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getJSONObject(i).getString("name"));
			}
			return names;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<String> names) {
		// Answers for older text are dropped: after typing "ab" then "abc", the "ab" answer
		// arrives while the field holds "abc", so it is skipped.
		if (names != null && field.getText().toString().equals(text)) {
			field.setAdapter(new ArrayAdapter<String>(activity,
					android.R.layout.simple_dropdown_item_1line, names));
			field.showDropDown();
		}
	}
}
