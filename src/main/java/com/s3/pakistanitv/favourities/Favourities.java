/*
 * Lists saved favourites from the local database, split into a dramas tab and a programs tab.
 * onCreate reads every favourite row once, sorts each row into Dramas_data or Programs_data by its
 * flag and shows the dramas list first. The tab handlers point data at one of the two lists and
 * rebuild the adapter. The database handle opened here is shared with the adapter for deletions
 * and is closed in onDestroy.
 */
package com.s3.pakistanitv.favourities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.database.DBHandler;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.latestdramas.LatestDramasParts;
import com.s3.pakistanitv.latestprograms.LatestProgramsParts;

import java.util.ArrayList;
import java.util.HashMap;

public class Favourities extends Activity {

    Button Dramas_tab, Programs_tab;
    ListView lv;
    ArrayList<HashMap<String, String>> Dramas_data = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> Programs_data = new ArrayList<HashMap<String, String>>();
    /**
     * Points at whichever tab list is showing. It is reassigned, not copied, so removals made
     * through the adapter change that tab's list and clicks read the current rows.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    FavouritiesAdapter adapter;

    DBHandler db;

    AdmobAds ad;
    Context context;
    RelativeLayout Banner_Adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourities);

        context = this;

        Dramas_tab = (Button) findViewById(R.id.dram_tab);
        Programs_tab = (Button) findViewById(R.id.prog_tab);

        lv = (ListView) findViewById(R.id.favourities_list);
        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        db = new DBHandler(this);
        db.open();

        Dramas_data.clear();
        Programs_data.clear();
        data.clear();
        Cursor c = db.getFavourites();

        // With no rows, neither the adapter nor the click listener is set up; the tab handlers
        // then build adapters over empty lists.
        if (c.getCount() > 0) {

            c.moveToFirst();
            while (!c.isAfterLast()) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Columns are read by index in the order id, image, drama_id, name, drama_flag.
                map.put("id", c.getString(0));
                map.put("image", c.getString(1));
                map.put("drama_id", c.getString(2));
                map.put("name", c.getString(3));
                map.put("drama_flag", c.getString(4));

                // Flag "0" marks a program, anything else a drama
                if (map.get("drama_flag").equals("0")) {
                    Programs_data.add(map);
                } else {
                    Dramas_data.add(map);
                }
                c.moveToNext();
            }
            data = Dramas_data;
            adapter = new FavouritiesAdapter(this, data, db);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    HashMap<String, String> map = data.get(position);

                    // Flag "0" opens the program parts screen and "1" the drama parts screen, both
                    // receiving the stored drama_id as "id". Other flag values are listed in the
                    // dramas tab, but tapping them does nothing.
                    if (map.get("drama_flag").equals("0")) {
                        Intent intent = new Intent(Favourities.this,
                                LatestProgramsParts.class);
                        intent.putExtra("id", map.get("drama_id"));
                        intent.putExtra("name", map.get("name"));
                        startActivity(intent);
                    } else if (map.get("drama_flag").equals("1")) {
                        Intent intent = new Intent(Favourities.this,
                                LatestDramasParts.class);
                        intent.putExtra("id", map.get("drama_id"));
                        intent.putExtra("name", map.get("name"));
                        startActivity(intent);
                    }

                }
            });

        }
        c.close();

    }

    public void DramasTab(View v) {
        // Highlights the dramas button and builds a fresh adapter over Dramas_data, so rows
        // removed earlier stay gone.
        data = Dramas_data;
        Dramas_tab.setBackgroundResource(R.drawable.dtab_select);
        Programs_tab.setBackgroundResource(R.drawable.ptab_unselect);
        adapter = new FavouritiesAdapter(this, data, db);
        lv.setAdapter(adapter);
    }

    public void ProgramsTab(View v) {
        // Mirrors DramasTab for the programs list and button images.
        data = Programs_data;
        Dramas_tab.setBackgroundResource(R.drawable.dtab_unselect);
        Programs_tab.setBackgroundResource(R.drawable.ptab_select);
        adapter = new FavouritiesAdapter(this, data, db);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The banner container is cleared first, so each resume holds a single new AdMob banner;
        // errors while creating it are ignored.
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(this, Banner_Adview, 0);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter uses this same handle for deletions, so it is closed only when the screen is
        // destroyed.
        db.close();
    }

}
