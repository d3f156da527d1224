package com.s3.pakistanitv.latestprograms;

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

/**
 * LatestDramasAdapter's rows (latest_dramas_items) for programmes: the favourite is stored with
 * flag "0". A copy, because LatestDramasAdapter keeps its flag and state private to its package.
 */
public class LatestProgramsAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ViewHolder holder;
	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	DBHandler db;
	boolean[] programsChecks;

	public LatestProgramsAdapter(Context c, ArrayList<HashMap<String, String>> aList) {
		this.context = c;
		this.data = aList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = new DBHandler(context);
		db.open();
		initChecks();
	}

	public void notifyDataSetChanged() {
		// Rebuilt only when the size changes, so programsChecks[position] stays in range.
		if (programsChecks.length != data.size()) {
			initChecks();
		}
		super.notifyDataSetChanged();
	}

	private void initChecks() {
		programsChecks = new boolean[data.size()];
		for (int i = 0; i < data.size(); i++) {
			programsChecks[i] = db.isFavourites(data.get(i).get("id"));
		}
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int id) {
		return id;
	}

	private class ViewHolder {
		TextView name, date, detail;
		NetworkImageView image;
		Button fav;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		holder = new ViewHolder();
		final HashMap<String, String> map = data.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.latest_dramas_items, parent, false);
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
		holder.fav.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				db.insertFavouritiesRecord(map.get("img"), map.get("id"),
						map.get("name"), "0");
				programsChecks[position] = true;
				Toast.makeText(context, "Add to favorites...",
						Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		});

		// Applied after setOnClickListener, which makes the button clickable again.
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
