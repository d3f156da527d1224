/*
 * Shows live channels as a category tab strip over a channel grid. GetCat loads the categories at
 * start and on refresh, fills the tabs, then requests the first category's channels, which arrive
 * in this activity's getData and are appended to data. Tapping a tab reloads the grid for that
 * category, and scrolling near the end requests the next page. Tapping a channel opens VideoPlay
 * with its URL, or, for rows with is_rule "1", fetches a rule list whose steps end by opening
 * VideoPlay or WatchDrama. The paging fields, the dialog pd and the request holder data_h are
 * shared by all these paths.
 */
package com.s3.pakistanitv.livechannels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.renrolix.tv.entertainment.live.Helping2;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.JsonClass;
import com.s3.pakistanitv.helper.ServiceData;
import com.s3.pakistanitv.latestprograms.WatchDrama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Activity implements ServiceData, cacheResponse {

    Context context;
    Button refresh;
    LiveAdapter adapter;
    GridView gv;
    TwoWayGridView tab_scroll;
    private ProgressDialog pd;
    RelativeLayout Banner_Adview;
    AdmobAds ad;
    /**
     * How many items may remain past the visible ones before the next page is requested.
     */
    private int visibleThreshold = 6;
    /**
     * Item count recorded once the last requested page showed up; reset to 0 whenever the grid is
     * cleared, so a new list re-arms paging.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is pending. Set by the scroll listener when it sends one, and
     * cleared once the grid's item count grows past previousTotal.
     */
    private boolean loading = true;
    /**
     * Category rows, each a map with the single key "category"; TabAdapter is given this same
     * list, and selected_index indexes into it.
     */
    ArrayList<HashMap<String, String>> Cat_data = new ArrayList<HashMap<String, String>>();
    /**
     * Channel rows, one map per JSON object with every key copied as a string. The list grows page
     * by page and is cleared on a tab change or refresh.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Static so TabAdapter can read the selected tab when it draws.
     */
    public static int selected_index = 0, isrule = 0;

    String cat_url = Splash.Domain_Url + "html/paktv_category.html";
    String url = "";
    /**
     * Paged endpoint; the scroll listener appends the category with spaces as %20, then "&page="
     * and the page number.
     */
    String initial_url = Splash.Domain_Url + "paktv_live_channels.php?cat=";
    /**
     * {cat} is replaced by the category name with spaces turned into underscores.
     */
    String html_url = Splash.Domain_Url + "html/paktv_channels_{cat}.html";
    String rules_url = Splash.Domain_Url + "ptv_rules_json.php?id=";

    TabAdapter tab_adapter;
    /**
     * Next page to request. getData advances it after each non-null reply, so the first scroll
     * request asks initial_url for page 2 after page 1 came from html_url.
     */
    int page = 1;
    boolean paging = true;
    /**
     * Number of rows in data already passed through Helping2.convert.
     */
    int total_size = 0;
    String header, url2, post, start, end, load;
    /**
     * Set by the refresh button so GetCat requests the first channel page with time 0 instead of
     * 15.
     */
    private boolean _refresh = false;
    int lastItem, totalItems;
    DataHolder data_h;

    /**
     * Shows the banner page and the Appodeal banner only when their Splash values are non-empty,
     * then wires the views and listeners and starts the category load with time 15.
     * selected_index, page and total_size are reset first, so a recreated activity starts on the
     * first tab with an empty grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live);

        WebView webview = (WebView) findViewById(R.id.webView);
        if (!Splash.banner_url.equalsIgnoreCase("")) {
            webview.loadUrl(Splash.banner_url);
        }

        if (!Splash.appodeal.equalsIgnoreCase("")) {
            Appodeal.show(this, Appodeal.BANNER);
        }

        context = this;

        selected_index = 0;

        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

        gv = (GridView) findViewById(R.id.gridView);
        tab_scroll = (TwoWayGridView) findViewById(com.jess.ui.R.id.gridview);

        tab_scroll.setScrollDirectionPortrait(1);
        refresh = (Button) findViewById(R.id.refresh);

        page = 1;
        total_size = 0;
        new GetCat().get_data(15);

        refresh.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Every paging field is reset and both lists are emptied before the reload.
                // Without this the new categories would be appended to the old ones, and the next
                // reply would not be treated as page 1.
                _refresh = true;


                selected_index = 0;
                page = 1;
                total_size = 0;
                previousTotal = 0;
                loading = true;
                paging = true;
                Cat_data.clear();
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                new GetCat().get_data(10);
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // pos indexes data directly, so data must match what the grid's adapter shows.
                HashMap<String, String> map = data.get(pos);


                // With is_rule "1" the playable address is built by the rule list fetched for the
                // row's id and url, not taken from url itself.
                if (map.get("is_rule").equals("1")) {

                    // On API 23 and newer the rules run in RulesTask. Older versions use
                    // Rule_Task, which fetches through CacheHandeler and runs the steps on its own
                    // thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        new RulesTask().execute(map.get("id"), map.get("url"));
                    } else {
                        new Rule_Task().get_data(map.get("id"), map.get("url"));
                    }
                } else {
                    Intent inte = new Intent(Live.this, VideoPlay.class);
                    inte.putExtra("URL", map.get("url"));
                    startActivity(inte);
                }

            }
        });

        tab_scroll.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                // Paging is reset as on refresh, but the categories are kept. Redrawing the tabs
                // moves the highlight to the new selected_index.
                selected_index = position;

                page = 1;
                total_size = 0;
                previousTotal = 0;
                loading = true;
                paging = true;
                tab_adapter.notifyDataSetChanged();
                data.clear();
                // Example: "News / Urdu" becomes "News_/_Urdu" and then "News__Urdu" once slashes
                // are removed, giving html/paktv_channels_News__Urdu.html. This request passes
                // time 0.
                url = html_url.replaceAll(Pattern.quote("{cat}"), Cat_data.get(position).get("category").replaceAll(" ", "_").replaceAll("/",""));

                pd = new ProgressDialog(Live.this, R.style.MyProgressDialog);
                pd.setMessage("Loading Please Wait");
                pd.show();
                data_h = new DataHolder(Live.this);
                data_h.setUrl(url);
                data_h.setIsAds(false);
                data_h.setTime(0);
                new CacheHandeler(data_h, Live.this).getData();
            }
        });

        gv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // While a request is pending, wait until the grid holds more items than
                // previousTotal, then record that count and allow the next request. A reply that
                // adds no rows leaves loading true, so scrolling requests no more pages.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // load the next page when the end of the list comes near
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                    // Example: 40 items with 12 visible and the first visible at 22 gives 40 - 12
                    // = 28 <= 22 + 6 = 28, so the next page is requested.
                    url = initial_url + Cat_data.get(selected_index).get("category").replaceAll(" ", "%20") + "&page=" + page;
                    pd = new ProgressDialog(Live.this, R.style.MyProgressDialog);
                    pd.setMessage("Loading Please Wait");
                    pd.show();
                    data_h = new DataHolder(Live.this);
                    data_h.setUrl(url);
                    data_h.setIsAds(false);
                    data_h.setTime(10);
                    new CacheHandeler(data_h, Live.this).getData();
                    // Set straight after sending, so further scroll events don't repeat the
                    // request before the page arrives.
                    loading = true;

                }

            }
        });


    }


    /**
     * Banner_Adview is emptied before a new AdmobAds is built for it. Any exception from building
     * it is ignored, so the screen still resumes.
     */
    protected void onResume() {

        if (!Splash.appodeal.equalsIgnoreCase("")) {
            Appodeal.onResume(this, Appodeal.BANNER);
        }

        Banner_Adview.removeAllViews();

        try {
            ad = new AdmobAds(this, Banner_Adview, 0);
        } catch (Exception e) {

        }

        super.onResume();
    }


    /**
     * Receives a channel page. If it is non-null, the rows are appended and converted, the grid
     * gets a new adapter on page 1 or is refreshed on later pages, and page advances. A null reply
     * shows a toast and sets paging false. Either way the shared pd is dismissed, which closes the
     * dialog opened by GetCat, a tab tap or a scroll request.
     */
    @Override
    public void getData(JSONObject obj) {

        if (obj != null) {
            try {
                jsontoMap(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only rows added by this reply are converted. Example: after a 20-row page total_size
            // is 20; a 15-row next page makes data 35 long, so rows 20 to 34 are converted and
            // total_size ends at 35.
            for (int i = total_size; i < data.size(); i++) {

                HashMap<String, String> map = data.get(i);
                map.put("url", Helping2.convert(map.get("url")));
                map.put("image", Helping2.convert(map.get("image")));
                data.set(i, map);

                total_size = total_size + 1;
            }

            if (page == 1) {
                adapter = new LiveAdapter(Live.this, data);
                gv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            page = page + 1;

        } else {
            Toast.makeText(context, "No more channels found...", Toast.LENGTH_SHORT).show();
            paging = false;
        }

        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }

    }

    /**
     * Appends one map per object under result.data to data. Throws JSONException if result or data
     * is missing; rows added before the exception stay in the list.
     */
    private void jsontoMap(JSONObject jObject) throws JSONException {

        String NODE1 = "result";
        String NODE2 = "data";

        JSONArray data1;

        // "data" may hold a single object instead of an array
        Object json = jObject.getJSONObject(NODE1).get(NODE2);
        if (json instanceof JSONArray) {
            data1 = jObject.getJSONObject(NODE1).getJSONArray(NODE2);
        } else {
            data1 = new JSONArray();
            data1.put(jObject.getJSONObject(NODE1).getJSONObject(NODE2));
        }

        HashMap<String, String> hash = null;

        for (int i = 0; i < data1.length(); i++) {

            hash = new HashMap<String, String>();
            JSONObject jobj = data1.getJSONObject(i);

            Iterator<?> keys = jobj.keys();

            while (keys.hasNext()) {

                String key = (String) keys.next();

                String value = jobj.getString(key);

                hash.put(key, value);
            }
            data.add(hash);
        }

        hash = null;
    }


    /**
     * AsyncTask form of the category load. It fetches cat_url with JsonClass.Getresponse2 in the
     * background and also starts a CacheHandeler request for the current url there. Then
     * onPostExecute fills the tabs and requests the first category with time 15.
     */
    private class CatTask extends AsyncTask<String, Void, JSONObject> {

        /**
         * Shadows the activity's pd; every pd inside this class means this field.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(context, "Loading...", "Please wait");
        }


        @Override
        protected JSONObject doInBackground(String... params) {

            JsonClass j = new JsonClass();

            JSONObject rep = j.Getresponse2(cat_url, context, 0);

            data_h = new DataHolder(Live.this);
            data_h.setUrl(url);
            data_h.setIsAds(false);
            data_h.setTime(0);
            new CacheHandeler(data_h, Live.this).getData();

            return rep;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }

            if (result != null) {

                try {

                    JSONArray data1 = result.getJSONObject("result").getJSONArray("data");

                    if (data1.length() > 0) {

                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject obj = data1.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("category", obj.getString("category"));

                            Cat_data.add(map);
                        }

                        tab_adapter = new TabAdapter(Live.this, Cat_data);
                        tab_scroll.setAdapter(tab_adapter);

                        // Only spaces are replaced here; slashes stay in the category part of the
                        // file name.
                        url = html_url.replaceAll(Pattern.quote("{cat}"), Cat_data.get(0).get("category").replaceAll(" ", "_"));

                        pd = ProgressDialog.show(Live.this, "Loading...", "Please wait");


                        data_h = new DataHolder(Live.this);
                        data_h.setUrl(url);
                        data_h.setIsAds(false);
                        data_h.setTime(15);
                        new CacheHandeler(data_h, Live.this).getData();

                    } else {
                        Toast.makeText(context, "No data found...", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {
                Toast.makeText(context, "Network Problem...", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Loads the category list through CacheHandeler. Its getData fills the tab strip and requests
     * the first category's channels with a holder built on Live.this.
     */
    public class GetCat implements cacheResponse {

        /**
         * The dialog opened here stays up through the following channel request. Live.getData
         * closes it, or this class does if the category reply fails.
         */
        public void get_data(int time) {
            pd = new ProgressDialog(Live.this, R.style.MyProgressDialog);
            pd.setMessage("Loading Please Wait");
            pd.show();
            data_h = new DataHolder(GetCat.this);
            data_h.setUrl(cat_url);
            data_h.setIsAds(false);
            data_h.setTime(time);
            new CacheHandeler(data_h, Live.this).getData();
        }

        @Override
        public void getData(JSONObject data) {
            if (data != null) {

                try {

                    // Expects result.data to be an array of objects, each with a "category"; a
                    // missing key lands in the catch, which dismisses the dialog.
                    JSONArray data1 = data.getJSONObject("result").getJSONArray("data");

                    if (data1.length() > 0) {

                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject obj = data1.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("category", obj.getString("category"));

                            Cat_data.add(map);


                        }

                        tab_adapter = new TabAdapter(Live.this, Cat_data);
                        tab_scroll.setAdapter(tab_adapter);

                        url = html_url.replaceAll(Pattern.quote("{cat}"), Cat_data.get(0).get("category").replaceAll(" ", "_").replaceAll("/",""));
                        data_h = new DataHolder(Live.this);
                        data_h.setUrl(url);
                        data_h.setIsAds(false);
                        // After a refresh the first page uses time 0, and _refresh is cleared so
                        // later GetCat loads use 15 again.
                        if (!_refresh) {
                            data_h.setTime(15);
                        } else {
                            data_h.setTime(0);
                            _refresh = false;
                        }

                        new CacheHandeler(data_h, Live.this).getData();


                    } else {
                        Toast.makeText(context, "No data found...", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    pd.dismiss();
                }

            } else {
                Toast.makeText(context, "Network Problem...", Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        }

    }

    /**
     * Rule runner used below API 23. It fetches the rule list through CacheHandeler and runs the
     * steps on a new thread.
     */
    private class Rule_Task implements cacheResponse {

        public void get_data(String id, String url) {

            isrule = 1;

            pd = new ProgressDialog(Live.this, R.style.MyProgressDialog);
            pd.setMessage("Loading Please Wait");
            pd.show();
            data_h = new DataHolder(Rule_Task.this);
            // Example: id 7 and channel url u give rules_url + "7&url=" + encodeUrl(u), requested
            // with time 0.
            data_h.setUrl(rules_url + id + "&url=" + new Helping2(context).encodeUrl(url));
            data_h.setIsAds(false);
            data_h.setTime(0);
            new CacheHandeler(data_h, Live.this).getData();

        }


        @Override
        public void getData(final JSONObject obj) {
            // The rule steps run on a new thread, so any work in Helping2.getCurl2 stays off the
            // calling thread.
            Thread th = new Thread() {
                @Override
                public void run() {
                    mapdata(obj);
                }

            };

            th.start();
        }

        /**
         * Runs the rule objects in array order. A step with load "" calls Helping2.getCurl2 with
         * that step's url, start, end, post and header. "player" and "web" fill the placeholders
         * {0}, {1}, ... in url from the static Helping2.result list, then open VideoPlay or
         * WatchDrama. Example: "a/{0}/b" with result ["tok"] becomes "a/tok/b". Other load values
         * are skipped. A missing field throws, is swallowed, and ends the loop.
         */
        private void mapdata(JSONObject data) {
            Helping2 h = new Helping2(context);
            if (data != null) {

                try {
                    JSONArray array = data.getJSONArray("rule");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        header = obj.getString("header");
                        post = obj.getString("post");
                        start = obj.getString("start");
                        end = obj.getString("end");
                        url2 = obj.getString("url");
                        load = obj.getString("load");

                        if (load.equals("")) {
                            h.getCurl2(url2, start, end, post, header);
                        } else if (load.equals("player")) {
                            for (int m = 0; m < Helping2.result.size(); m++) {
                                url2 = url2.replace("{" + m + "}", Helping2.result.get(m));
                            }
                            Intent inte = new Intent(Live.this, VideoPlay.class);
                            inte.putExtra("URL", url2);
                            startActivity(inte);
                        } else if (load.equals("web")) {
                            for (int m = 0; m < Helping2.result.size(); m++) {
                                url2 = url2.replace("{" + m + "}", Helping2.result.get(m));
                            }
                            Intent inte = new Intent(Live.this, WatchDrama.class);
                            inte.putExtra("URL", url2);
                            startActivity(inte);
                        }
                    }

                } catch (Exception e) {
                }
            } else {
                // This runs on the worker thread, and the toast has to be shown from the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Network Problem...", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rule runner used on API 23 and newer. It fetches the rule list synchronously in
     * doInBackground and runs the same steps as Rule_Task.mapdata there, under its own Buffering
     * dialog.
     */
    private class RulesTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Live.this, "Buffering...", "Please wait");
        }

        @Override
        protected Void doInBackground(String... params) {

            JsonClass res = new JsonClass();
            Helping2 h = new Helping2(context);
            String rep = res.Getresponse(rules_url + params[0] + "&url=" + h.encodeUrl(params[1]), true).toString();
            if (rep != null) {
                try {
                    // Steps run in array order, so an earlier getCurl2 step finishes before a
                    // later player or web step reads Helping2.result.
                    JSONArray array = new JSONObject(rep).getJSONArray("rule");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        header = obj.getString("header");
                        post = obj.getString("post");
                        start = obj.getString("start");
                        end = obj.getString("end");
                        url2 = obj.getString("url");
                        load = obj.getString("load");

                        if (load.equals("")) {
                            h.getCurl2(url2, start, end, post, header);
                        } else if (load.equals("player")) {
                            for (int m = 0; m < Helping2.result.size(); m++) {
                                url2 = url2.replace("{" + m + "}", Helping2.result.get(m));
                            }
                            Intent inte = new Intent(Live.this, VideoPlay.class);
                            inte.putExtra("URL", url2);
                            startActivity(inte);
                        } else if (load.equals("web")) {
                            for (int m = 0; m < Helping2.result.size(); m++) {
                                url2 = url2.replace("{" + m + "}", Helping2.result.get(m));
                            }
                            Intent inte = new Intent(Live.this, WatchDrama.class);
                            inte.putExtra("URL", url2);
                            startActivity(inte);
                        }
                    }

                } catch (Exception e) {
                }
            } else {
                Toast.makeText(context, "Network Problem...", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        /**
         * Closes only this task's dialog; the activity's pd is left alone.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }
        }
    }
}
