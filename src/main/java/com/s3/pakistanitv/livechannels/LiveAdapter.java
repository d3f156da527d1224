package com.s3.pakistanitv.livechannels;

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
 * Binds each channel map to a live_item cell: image and name.
 */
public class LiveAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;

	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	public LiveAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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
			rowView = inflater.inflate(R.layout.live_item, parent, false);
			if (imageLoader == null)
				imageLoader = VolleySingleton.getInstance().getImageLoader();
			holder.image = (NetworkImageView) rowView.findViewById(R.id.image);
			holder.name = (TextView) rowView.findViewById(R.id.name);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.image.setImageUrl(map.get("image"), imageLoader);
		holder.name.setText(map.get("name"));
		return rowView;
	}

	private class ViewHolder {
		NetworkImageView image;
		TextView name;
	}
}
