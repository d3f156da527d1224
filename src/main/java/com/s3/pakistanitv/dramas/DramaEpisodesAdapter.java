package com.s3.pakistanitv.dramas;

import android.content.Context;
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

/**
 * Binds each part map to an episode_parts_item row: part_img and name. Serves DramaEpisodes,
 * LatestDramasParts and ProgramEpisodes; LiveAdapter, YouTubeAdapter and GeoDramasPartsAdapter set
 * their own cell and keys.
 */
public class DramaEpisodesAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;
	// The row layout (with an image and a name view) and the keys shown in them.
	protected int layout = R.layout.episode_parts_item;
	protected String imageKey = "part_img", nameKey = "name";

	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	public DramaEpisodesAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		// The caller's list itself, so appended rows show after notifyDataSetChanged.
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
		View rowView = convertView;
		HashMap<String, String> map = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(layout, parent, false);
			if (imageLoader == null)
				imageLoader = VolleySingleton.getInstance().getImageLoader();
			holder.image = (NetworkImageView) rowView.findViewById(R.id.image);
			holder.name = (TextView) rowView.findViewById(R.id.name);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.image.setImageUrl(map.get(imageKey), imageLoader);
		holder.name.setText(map.get(nameKey));
		return rowView;
	}

	private class ViewHolder {
		NetworkImageView image;
		TextView name;
	}
}
