package com.s3.pakistanitv.favourities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.database.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds favourite rows to list items that show an image and a name, plus a button that deletes the
 * favourite from the database by drama_id and removes it from the backing list. The list is the
 * caller's own list, not a copy, so a removal also changes it for the owning activity.
 */
public class FavouritiesAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> list;
    LayoutInflater inflate;
    Context context;
    DBHandler db;

    public FavouritiesAdapter(Context context,
                              ArrayList<HashMap<String, String>> list, DBHandler db) {
        this.context = context;
        this.db = db;
        this.list = list;
        inflate = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new holder is made on each call but is replaced by the tagged one when a view is
        // recycled.
        ViewHolder holder = new ViewHolder();

        final HashMap<String, String> map = list.get(position);

        if (vi == null) {
            vi = inflate.inflate(R.layout.favourities_list_item, parent, false);

            holder.txt_name = (TextView) vi.findViewById(R.id.fav_txt_name);
            holder.img = (SmartImageView) vi.findViewById(R.id.fav_image);
            holder.remove_fav = (Button) vi.findViewById(R.id.btn_remove_favourities);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Loads the stored image URL, using the icon drawable as the fallback image.
        holder.img.setImageUrl(map.get("image"),
                com.jess.ui.R.drawable.icon);
        holder.txt_name.setText(map.get("name"));
        // The listener is set again on every bind because a recycled view would otherwise keep the
        // position and row of an earlier item.
        holder.remove_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes by drama_id, then removes the row at its bound position and redraws the
                // list.
                db.deleteFavourites(map.get("drama_id"));
                list.remove(position);
                notifyDataSetChanged();
                Toast.makeText(context, "Favorites removed...",
                        Toast.LENGTH_SHORT).show();
            }
        });

        return vi;
    }

    private class ViewHolder {

        TextView txt_name;
        SmartImageView img;
        Button remove_fav;
    }

}
