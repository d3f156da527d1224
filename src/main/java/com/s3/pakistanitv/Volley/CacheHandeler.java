package com.s3.pakistanitv.Volley;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.s3.pakistanitv.database.DBCache;
import com.s3.pakistanitv.helper.VolleySingleton;

import org.json.JSONObject;

/**
 * Serves a DBCache copy younger than the holder's time in minutes, else asks the network and
 * stores the answer; on failure the newest stored copy, else null. Delivers on the main thread.
 */
public class CacheHandeler {
	DataHolder data;
	Context context;

	public CacheHandeler(DataHolder data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void getData() {
		String cached = data.time > 0 ? read(context, data.url, data.time) : null;
		if (cached != null) {
			deliver(cached);
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, data.url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						store(context, data.url, response.toString());
						data.response.getData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String old = read(context, data.url, -1);
						data.response.getData(old == null ? null : parse(old));
					}
				});
		request.setShouldCache(false);
		VolleySingleton.getInstance().getRequestQueue().add(request);
	}

	private void deliver(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				data.response.getData(parse(text));
			}
		});
	}

	private static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 60000);
	}

	/**
	 * The stored copy of url younger than minutes, or the newest one when minutes is negative;
	 * null when there is none.
	 */
	public static String read(Context context, String url, int minutes) {
		DBCache db = new DBCache(context).open();
		try {
			Cursor c = minutes < 0 ? db.getRecordsByUrl(url) : db.getRecordsByTime(url, now() - minutes);
			try {
				return c.moveToFirst() ? c.getString(c.getColumnIndex(DBCache.KEY_RESULT)) : null;
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}

	public static void store(Context context, String url, String result) {
		DBCache db = new DBCache(context).open();
		try {
			db.deleteRecordsByUrl(url);
			db.insertRecords(url, result, now());
		} finally {
			db.close();
		}
	}
}
