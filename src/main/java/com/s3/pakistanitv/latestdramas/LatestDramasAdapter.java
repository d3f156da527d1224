/*
 * Binds each map in the shared list to a row showing image, name, date and detail, plus a button
 * that writes the drama to the local favourites table. A boolean array parallel to the list
 * records which rows are already favourites. It is filled from DBHandler when built and rebuilt
 * whenever notifyDataSetChanged finds the list size changed, so getView can index it by position.
 */
package com.s3.pakistanitv.latestdramas;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.database.DBHandler;
import com.s3.pakistanitv.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestDramasAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;
	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	DBHandler db;
	/**
	 * Has the same length as data when built, so getView's position stays in range.
	 */
	boolean[] programsChecks;
	// The favourites flag stored by the button: "1" for dramas.
	protected String flag = "1";
 

	public LatestDramasAdapter(Context c, ArrayList<HashMap<String, String>> aList) {
		this.context = c;
		this.data = aList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
		db = new DBHandler(context);
		initChecks();
	}

	public void notifyDataSetChanged() {
		// Only a size change triggers the database scan; a refresh at the same size keeps the
		// existing flags, including those set by the button.
		if (programsChecks.length != data.size()) {
			initChecks();
			System.out.println("newDramaChecks Size = "
					+ programsChecks.length + "  and List Size = "
					+ data.size());
		}
		super.notifyDataSetChanged();
	}

	private void initChecks() {
		programsChecks = new boolean[data.size()];
 
		for (int i = 0; i < programsChecks.length; i++) {
			programsChecks[i] = false;
		}

		// The database is opened once for the whole scan and closed after it.
		db.open();
		for (int i = 0; i < data.size(); i++) {
			String id = data.get(i).get("id");
			if (db.isFavourites(id)) {
				programsChecks[i]=true;
			} else {
				programsChecks[i]=false;
			}
		}
		db.close();
 
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Returns the position itself as the id.
	 */
	public long getItemId(int id) {
		return id;
	}


	private class ViewHolder {
		TextView name, date, detail;
		NetworkImageView image;
		Button fav;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// A new holder is made on each call but replaced by the tagged one when a row view is
		// recycled.
		holder = new ViewHolder();
		final HashMap<String, String> map = data.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.latest_dramas_items, parent,
					false);
			if (imageLoader == null)
				imageLoader = VolleySingleton.getInstance().getImageLoader();

			holder.image = (NetworkImageView) view.findViewById(R.id.image);
		 	
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.detail = (TextView) view.findViewById(R.id.tv_detail);
			holder.fav = (Button) view.findViewById(R.id.btn_favrt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.image.setImageUrl(map.get("img"), imageLoader);
		holder.name.setText(Html.fromHtml(map.get("name")));
		holder.date.setText("Update on " + map.get("date"));
		holder.detail.setText(map.get("detail"));
		// A new listener is set on every bind, so a recycled button acts on this row's map and
		// position.
		holder.fav.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				db.open();
				db.insertFavouritiesRecord(map.get("img"), map.get("id"),
						map.get("name"),
						flag);
				db.close();
				// Marks the row locally so the button shows as selected without scanning the
				// database again.
				programsChecks[position] = true;
				Toast.makeText(context, "Add to favorites...",
						Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		});

		// Favourite rows get an unclickable button, so the same row cannot be added again from its
		// button.
		if (programsChecks[position]) {
			holder.fav.setBackgroundResource(R.drawable.favourite_select);
			holder.fav.setClickable(false);
		} else {
			holder.fav.setBackgroundResource(R.drawable.favourite_unselect);
			holder.fav.setClickable(true);
		}
		return view;
	}
}
