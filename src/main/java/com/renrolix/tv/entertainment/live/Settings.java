/*
 * Shows a settings screen with toggles for dramas, news and talk shows and two text fields, then
 * starts SettingsTask to post to url. The task runs the request on a background thread behind a
 * progress dialog, prints the response body and passes "success" or "fail" to onPostExecute.
 * Nothing from the response is written into the views.
 */
package com.renrolix.tv.entertainment.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Settings extends Activity {

	ToggleButton toggleButtonDramas, toggleButtonNews, toggleButtonTalkhows;
	EditText etDramas, etTalkshows;
	Button buttonSave;
	String url = "";
	Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Kept so the inner task can build its dialog and toast from this activity.
		context = this;
		etDramas = (EditText) findViewById(R.id.et_dramas);
		etTalkshows = (EditText) findViewById(R.id.et_talkshows);
		buttonSave = (Button) findViewById(R.id.save_settings);
		toggleButtonDramas = (ToggleButton) findViewById(R.id.toggleButtonDramas);
		toggleButtonNews = (ToggleButton) findViewById(R.id.toggleButtonNews);
		toggleButtonTalkhows = (ToggleButton) findViewById(R.id.toggleButtonTalkShows);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// Started only after every view is bound, so the dialog has a window to attach to.
		new SettingsTask().execute();
	}

	private class SettingsTask extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, and the same dialog is
			// dismissed in onPostExecute.
			pd = new ProgressDialog(context);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as "fail". Any exception from building or running the request, such as an
			// unreachable host, leaves it "fail".
			String status = "fail";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);

				// A new DefaultHttpClient is created for each run, and the POST carries no body.
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				// Reads the whole response entity into one string on the background thread.
				String responseServer = EntityUtils.toString(resEntity);
				System.out.println("Settings Response = " + responseServer);

				if (!responseServer.equals(null)) {
					status = "success";
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Cause of Exception = " + e.getCause());
				status = "fail";
			}

			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result == null) {
				Toast.makeText(context, "", Toast.LENGTH_LONG).show();
			}
		}

	}
}
