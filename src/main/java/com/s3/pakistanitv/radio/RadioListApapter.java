/*
 * Binds each station map to a radio_list_item row, loading its "image" with radio_icon as the
 * fallback and showing its "name" as the title. The adapter holds the caller's list by reference,
 * so entries the caller appends appear after notifyDataSetChanged.
 */
package com.s3.pakistanitv.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.renrolix.tv.entertainment.live.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioListApapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;

	public RadioListApapter(Context ctx, ArrayList<HashMap<String, String>> data) {
		this.context = ctx;
		this.data = data;
		layoutInflater = (LayoutInflater) context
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
		// The position is used as the ID, so IDs shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			HashMap<String, String> items = data.get(position);
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that tag instead of looking the views up again.
			if (v == null) {
				holder = new ViewHolder();
				v = layoutInflater
						.inflate(R.layout.radio_list_item, parent, false);
				holder.image = (SmartImageView)v.findViewById(R.id.radiolist_image);
				holder.title = (TextView) v.findViewById(R.id.audioName);
				v.setTag(holder);
			}

			else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.image.setImageUrl(items.get("image"),R.drawable.radio_icon);
			holder.title.setText(items.get("name"));
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		SmartImageView image;
		TextView title;
	}

}
