package com.s3.pakistanitv.livechannels;

import android.content.Context;

import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.dramas.DramaEpisodesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each channel map to a live_item cell: image and name.
 */
public class LiveAdapter extends DramaEpisodesAdapter {
	public LiveAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data);
		layout = R.layout.live_item;
		imageKey = "image";
	}
}
