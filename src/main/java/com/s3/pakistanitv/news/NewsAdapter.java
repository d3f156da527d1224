package com.s3.pakistanitv.news;

import android.content.Context;

import com.s3.pakistanitv.dramas.GeoDramasPartsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each news map to an episodes_item row: img, heading and date.
 */
public class NewsAdapter extends GeoDramasPartsAdapter {
	public NewsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data);
		nameKey = "heading";
		dateKey = "date";
	}
}
