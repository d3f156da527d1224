/*
 * Fills the category tab strip with one tab_item view per category map. The tab at
 * Live.selected_index is drawn in the selected colour and background, and the others are white on
 * the unselected background.
 */
package com.s3.pakistanitv.livechannels;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TabAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;

	public class ViewHolder {

		TextView Tab_name;
	}

	public TabAdapter(Context _context,
			ArrayList<HashMap<String, String>> _data) {

		context = _context;
		data = _data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView brings its own holder from its tag, which replaces the one just
	 * created; a new view is inflated and tagged instead.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		holder = new ViewHolder();

		HashMap<String, String> map = data.get(position);

		if (v == null) {
			v = inflater.inflate(R.layout.tab_item, parent, false);

			holder.Tab_name = (TextView) v.findViewById(R.id.tab_txt);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

		}

		// The selection is read from the static Live.selected_index, so a tab change only shows
		// after Live calls notifyDataSetChanged. A value of -1 highlights no tab.
		if (Live.selected_index != -1 && position == Live.selected_index) {

			holder.Tab_name.setText(map.get("category"));
			holder.Tab_name.setTextColor(Color.parseColor("#056100"));
			holder.Tab_name.setBackgroundResource(R.drawable.tab_selected);

		} else {

			holder.Tab_name.setText(map.get("category"));
			holder.Tab_name.setTextColor(Color.WHITE);
			holder.Tab_name.setBackgroundResource(R.drawable.tab_unselected);

		}

		return v;
	}
}
