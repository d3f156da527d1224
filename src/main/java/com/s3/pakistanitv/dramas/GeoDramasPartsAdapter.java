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
 * Binds each episode map to an episodes_item row: img, name and date_added. Serves
 * GeoDramasParts and ProgramsParts.
 */
public class GeoDramasPartsAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;
	// The keys shown as name and date; NewsAdapter sets its own.
	protected String nameKey = "name", dateKey = "date_added";

	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	public GeoDramasPartsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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
			rowView = inflater.inflate(R.layout.episodes_item, parent, false);
			if (imageLoader == null)
				imageLoader = VolleySingleton.getInstance().getImageLoader();
			holder.img = (NetworkImageView) rowView.findViewById(R.id.img);
			holder.name = (TextView) rowView.findViewById(R.id.name);
			holder.date_added = (TextView) rowView.findViewById(R.id.date_added);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.img.setImageUrl(map.get("img"), imageLoader);
		holder.name.setText(map.get(nameKey));
		holder.date_added.setText(map.get(dateKey));
		return rowView;
	}

	private class ViewHolder {
		NetworkImageView img;
		TextView name, date_added;
	}
}
