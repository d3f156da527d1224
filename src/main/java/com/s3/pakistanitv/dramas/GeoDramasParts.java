/*
 * Shows the episode parts of one drama as a paged list and opens a DramaEpisodes screen for a
 * tapped part. onCreate reads the category id and title from the launching intent, appends the id
 * to the endpoint URL and asks CacheHandeler for the first page. Later pages are requested by the
 * scroll listener with an added page parameter. Responses come back through getData, which
 * flattens the JSON into the shared data list and then creates or refreshes the adapter. The page,
 * paging and loading fields keep a second request from starting while one is pending, and stop
 * fetching once a response is empty.
 */
package com.s3.pakistanitv.dramas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoDramasParts extends Activity implements ServiceData, cacheResponse {

    TextView tv_dramas_parts;
    ListView lv;

    String cat_id;

    /**
     * Rows parsed from every fetched page, appended in order; the adapter wraps this same list, so
     * later pages appear after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    GeoDramasPartsAdapter adapter;

    /**
     * Base endpoint; onCreate appends the category id once, so later page requests only add the
     * page parameter.
     */
    String url = Splash.Domain_Url + "ptv_darama_episodes_json.php?cid=";
    private ProgressDialog pd;
    /**
     * Starts at 1 and is incremented after each non-null response, so the first scroll fetch asks
     * for page 2; it also decides whether a response builds the adapter or only refreshes it.
     */
    int page = 1;
    /**
     * Cleared when a response is null, which stops the scroll listener from requesting more.
     */
    boolean paging = true;

    AdmobAds ad;
    Context context;
    RelativeLayout Banner_Adview;

    /**
     * Set by onScroll: lastItem is one past the last visible row and totalItems the row count, so
     * equal values mean the bottom of the list is on screen.
     */
    int lastItem, totalItems;
    /**
     * False while a request is pending, so repeated scroll state changes at the bottom do not
     * start a second fetch; a non-null response sets it true again.
     */
    private boolean loading = true;
    DataHolder data_h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo_dramas_parts);
        // The banner web view is loaded only when Splash holds a banner URL.
        if (!Splash.banner_url.equalsIgnoreCase("")) {
            WebView webview = (WebView) findViewById(R.id.webView);
            webview.loadUrl(Splash.banner_url);
        }

        // Native ads are set up only when an Appodeal key is present; if the native ad fails to
        // load, the SDK banner is shown instead.
        if (!Splash.appodeal.equalsIgnoreCase("")) {
            Appodeal.setAutoCacheNativeIcons(true);
            Appodeal.setAutoCacheNativeMedia(false);
            Appodeal.initialize(this, Splash.appodeal, Appodeal.NATIVE);
            Appodeal.setNativeCallbacks(new NativeCallbacks() {
                @Override
                public void onNativeLoaded(List<NativeAd> nativeAds) {
                    NativeAdViewAppWall nav_aw = (NativeAdViewAppWall) findViewById(R.id.native_ad_view_app_wall);
                    // Only the first delivered native ad is used.
                    nav_aw.setNativeAd(nativeAds.get(0));
                }

                @Override
                public void onNativeFailedToLoad() {
                    Appodeal.show(GeoDramasParts.this, Appodeal.BANNER);
                }

                @Override
                public void onNativeShown(NativeAd nativeAd) {

                }

                @Override
                public void onNativeClicked(NativeAd nativeAd) {

                }
            });
        }

        context = this;
        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        Banner_Adview.removeAllViews();
        // Errors while creating the AdMob banner are swallowed, so the screen still opens without
        // an ad.
        try {
            ad = new AdmobAds(this, Banner_Adview, 0);
        } catch (Exception e) {
        }

        lv = (ListView) findViewById(R.id.geo_dramas_parts_list);
        tv_dramas_parts = (TextView) findViewById(R.id.tv_dramas_parts);

        Intent intent = getIntent();
        // Without both extras no request is made and the list stays empty.
        if (intent.getStringExtra("cat_id") != null
                && intent.getStringExtra("drama_name") != null) {
            cat_id = intent.getStringExtra("cat_id");
            tv_dramas_parts.setText(Html.fromHtml(intent.getStringExtra("drama_name")));

            // Example: cat_id "42" gives a first request ending in "?cid=42", with no page
            // parameter.
            url = url + cat_id;

            pd = new ProgressDialog(this, R.style.MyProgressDialog);
            pd.setMessage("Loading Please Wait");
            pd.show();

            data_h = new DataHolder(this);
            data_h.setUrl(url);
            data_h.setIsAds(false);
            data_h.setTime(15);
            new CacheHandeler(data_h, this).getData();
        }

        lv.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes directly into data, which matches the list rows because the
                // adapter is built over this list.
                HashMap<String, String> map = data.get(position);

                Intent intent = new Intent(GeoDramasParts.this,
                        DramaEpisodes.class);
                intent.putExtra("name", map.get("name"));
                // The title passed on is the rendered header text, not the raw HTML extra.
                intent.putExtra("drama_name", tv_dramas_parts.getText().toString());
                intent.putExtra("id", map.get("id"));
                startActivity(intent);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the end of the list is reached
                if (lastItem == totalItems && paging) {
                    if (loading) {
                        loading = false;
                        pd = new ProgressDialog(GeoDramasParts.this,
                                R.style.MyProgressDialog);
                        pd.setMessage("Loading Please Wait");
                        pd.show();

                        data_h = new DataHolder(GeoDramasParts.this);
                        // Example: after the first page arrives, page is 2, so this request ends
                        // in "?cid=42&page=2".
                        data_h.setUrl(url + "&page=" + page);
                        data_h.setIsAds(false);
                        data_h.setTime(15);
                        new CacheHandeler(data_h, GeoDramasParts.this).getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: first visible row 12 with 8 rows visible gives lastItem 20; with 20
                // rows in total, the next scroll state change starts a fetch.
                lastItem = firstVisibleItem + visibleItemCount;
                totalItems = totalItemCount;
            }
        });
    }

    @Override
    protected void onResume() {
        if (!Splash.appodeal.equalsIgnoreCase("")) {
            if (!Appodeal.isLoaded(Appodeal.NATIVE)) {
                Appodeal.show(this, Appodeal.BANNER);
            }
        }
        super.onResume();
    }

    @Override
    public void OnComplete(boolean is_next) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (is_next) {
            if (page == 1) {
                adapter = new GeoDramasPartsAdapter(this, data);
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            page++;
        } else {
            Toast.makeText(GeoDramasParts.this, "No Parts Found",
                    Toast.LENGTH_SHORT).show();
            paging = false;
        }
    }

    @Override
    public void getData(JSONObject obj) {

        if (obj != null) {
            loading = true;

            try {
                // A parse error is only logged, and the adapter step below still runs with
                // whatever rows were added before it.
                jsontoMap(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The first page creates and attaches the adapter, and later pages only notify it
            // because it already wraps data.
            if (page == 1) {
                adapter = new GeoDramasPartsAdapter(this, data);
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            page++;
        } else {
            Toast.makeText(GeoDramasParts.this, "No Parts Found",
                    Toast.LENGTH_SHORT).show();
            paging = false;
        }
        // Any exception while dismissing the progress dialog is ignored.
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Expects {"result":{"data":...}} and appends one map per data entry, storing every field as
     * its string form. An empty array sets loading false, which keeps the scroll listener from
     * requesting further pages.
     */
    private void jsontoMap(JSONObject jObject) throws JSONException {
        JSONArray data1;

        String mNode1 = "result";
        String mNode2 = "data";

        // "data" may hold either an array or a single object
        Object checkDataType = jObject.getJSONObject(mNode1).get(mNode2);
        if (checkDataType instanceof JSONArray) {
            data1 = jObject.getJSONObject(mNode1).getJSONArray(mNode2);
        } else {
            data1 = new JSONArray();
            data1.put(jObject.getJSONObject(mNode1).getJSONObject(mNode2));
        }

        if (data1.length() == 0) {
            loading = false;
        }

        // Rows carry whatever keys the server sent, and the click handler reads "name" and "id"
        // from them.
        for (int i = 0; i < data1.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject jobj = data1.getJSONObject(i);
            Iterator<?> keys = jobj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jobj.getString(key);
                map.put(key, value);
            }
            data.add(map);
        }
    }

}
