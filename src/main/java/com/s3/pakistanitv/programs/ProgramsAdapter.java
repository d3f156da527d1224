/*
 * Binds each program map from the activity's list to a programs_items row, showing its image,
 * HTML-decoded name, episode count, channel and update date. The list is held by reference, so
 * rows the activity adds show after notifyDataSetChanged. Recycled rows reuse their views through
 * a ViewHolder stored in the row's tag.
 */
package com.s3.pakistanitv.programs;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramsAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	ViewHolder holder;

	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	public ProgramsAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A new holder is made on every call but replaced by the tagged one when a row is
		// recycled.
		holder = new ViewHolder();
		HashMap<String, String> map = data.get(position);
		if (convertView == null) {

			vi = inflater.inflate(R.layout.programs_items, parent, false);
			// Fetched again here if the field was null when the adapter was created.
			if (imageLoader == null) {
				imageLoader = VolleySingleton.getInstance().getImageLoader();
			}
			holder.iv = (NetworkImageView) vi.findViewById(R.id.part_image);
			holder.name = (TextView) vi.findViewById(R.id.tv_name);
			holder.date = (TextView) vi.findViewById(R.id.tv_date);
			holder.detail = (TextView) vi.findViewById(R.id.tv_detail);
			holder.episodes = (TextView) vi.findViewById(R.id.tv_episodes);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
	
		holder.iv.setImageUrl(map.get("image"), imageLoader);
		holder.name.setText(Html.fromHtml(map.get("program_name")));
		// A map without "episodes" shows "null Episodes".
		holder.episodes.setText(map.get("episodes") + " Episodes");
		holder.detail.setText(map.get("channel"));
		holder.date.setText("Update on " + map.get("last_updated"));

		return vi;
	}

	private class ViewHolder {
		NetworkImageView iv;
		TextView name;
		TextView date;
		TextView detail;
		TextView episodes;
	}

}
