/*
 * Binds drama maps to list rows. Each row shows the drama_img picture through the shared Volley
 * ImageLoader, drama_name rendered as HTML, date_added after "Last Updated: ", and the channel
 * text.
 */
package com.s3.pakistanitv.dramas;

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

/**
 * Holds the caller's list by reference, so rows the activity appends appear after
 * notifyDataSetChanged without a new adapter.
 */
public class GeoDramasAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;
	
	/**
	 * Taken from VolleySingleton when the adapter is built; getView fetches it again if it is
	 * null.
	 */
	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
	
	public GeoDramasAdapter(Context context,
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		 holder = new ViewHolder();
		 HashMap<String, String> map = data.get(position);
		 // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only for
		 // newly inflated rows.
		 if (convertView == null) {
		  rowView = inflater.inflate(R.layout.geo_dramas_items, parent, false);
		  if(imageLoader == null) 
		  imageLoader = VolleySingleton.getInstance().getImageLoader(); 
		  
		  holder.drama_image = (NetworkImageView) rowView.findViewById(R.id.drama_image);
		  holder.tv_drama_name=(TextView) rowView.findViewById(R.id.tv_drama_name);
		  holder.tv_drama_date=(TextView) rowView.findViewById(R.id.tv_drama_date);
		  holder.tv_channel_name=(TextView) rowView.findViewById(R.id.tv_channel_name);
		  rowView.setTag(holder);
		 }else{
		  holder = (ViewHolder) rowView.getTag();
		 }
		 
		// Every field is set on each call, because a recycled row still shows the previous item's
		// values.
		holder.drama_image.setImageUrl(map.get("drama_img"), imageLoader); 
		holder.tv_drama_name.setText(Html.fromHtml(map.get("drama_name")));
		// A missing date_added prints as "Last Updated: null" through string concatenation.
		holder.tv_drama_date.setText("Last Updated: "+map.get("date_added"));
		holder.tv_channel_name.setText(map.get("channel"));
		  
  	   return rowView;
	}
	
	/**
	 * Caches the four child views of one row layout.
	 */
	private class ViewHolder{
		NetworkImageView drama_image;
	    TextView tv_drama_name,tv_drama_date,tv_channel_name;
	}

}
