package com.s3.pakistanitv.latestprograms;

import android.content.Context;

import com.s3.pakistanitv.latestdramas.LatestDramasAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * LatestDramasAdapter's rows for programmes: the favourite is stored with flag "0".
 */
public class LatestProgramsAdapter extends LatestDramasAdapter {
	public LatestProgramsAdapter(Context c, ArrayList<HashMap<String, String>> aList) {
		super(c, aList);
		flag = "0";
	}
}
