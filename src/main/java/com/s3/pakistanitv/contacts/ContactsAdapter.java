package com.s3.pakistanitv.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each contact map to a contacts_item row: name and phone.
 */
public class ContactsAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;

	public ContactsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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
		View rowView = convertView;
		HashMap<String, String> map = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.contacts_item, parent, false);
			holder.name = (TextView) rowView.findViewById(R.id.name);
			holder.phone = (TextView) rowView.findViewById(R.id.phone);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.name.setText(map.get("name"));
		holder.phone.setText(map.get("phone"));
		return rowView;
	}

	private class ViewHolder {
		TextView name, phone;
	}
}
