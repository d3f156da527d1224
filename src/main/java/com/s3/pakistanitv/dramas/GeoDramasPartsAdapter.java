package com.s3.pakistanitv.dramas;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each episode map to an episodes_item row: img, name and date_added. Serves
 * GeoDramasParts and ProgramsParts.
 */
public class GeoDramasPartsAdapter extends DramaEpisodesAdapter {
	// The key shown as date; NewsAdapter sets its own, and its own name key.
	protected String dateKey = "date_added";

	public GeoDramasPartsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data);
		layout = R.layout.episodes_item;
		imageKey = "img";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = super.getView(position, convertView, parent);
		((TextView) rowView.findViewById(R.id.date_added)).setText(data.get(position).get(dateKey));
		return rowView;
	}
}
