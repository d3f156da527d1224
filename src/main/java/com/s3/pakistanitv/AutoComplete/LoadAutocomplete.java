package com.s3.pakistanitv.AutoComplete;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.s3.pakistanitv.helper.AutoTextTask;

public class LoadAutocomplete {
	Activity activity;
	AutoCompleteTextView field;

	public LoadAutocomplete(Activity activity, AutoCompleteTextView field) {
		this.activity = activity;
		this.field = field;
	}

	/**
	 * url already holds the typed text (q=...); text is what the field must still hold.
	 */
	public void loadSuggestions(String url, String text) {
		new AutoTextTask(activity, field, text).execute(url);
	}
}
