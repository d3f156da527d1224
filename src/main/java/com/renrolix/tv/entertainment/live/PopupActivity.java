/*
 * Shows a server-driven popup described by the JSON string in the "Json" intent extra, whose
 * "result" object supplies every text, URL and switch. onCreate parses all nine fields before
 * touching any view, and finishes the activity if the extra is absent or parsing fails, so the
 * setup below can rely on them. The "is_web" value picks one of two layouts: a WebView loading
 * web_url, or a headline, body, image and button that hands target_url to an outside app.
 * popupFlag is 1 while the popup is open and is set back to 0 on close, back or parse failure.
 */
package com.renrolix.tv.entertainment.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.s3.pakistanitv.helper.Data;

import org.json.JSONObject;

public class PopupActivity extends Activity {

	TextView Detail_txt, Headlines_txt;
	Button close_btn,browse_btn;
	SmartImageView image;
	String status_end;
	int popupFlag = 0;
	String close_button,is_web,web_url ,header,body_text,target_url,btn_text,image_url;
	WebView popup_web;
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_popup);

		// The flag is raised before parsing, so the catch below has to lower it again when the
		// popup closes early.
		popupFlag = 1;
		// Registers this activity with the shared Data.act object only when that object exists.
		if(Data.act != null)
			Data.act.popActivity = this;

		// getString gives null when the extras lack a "Json" key, which takes the else branch and
		// closes the popup.
		String data = getIntent().getExtras().getString("Json");
		if(data != null){
			// A missing key or malformed text closes the popup, as a missing extra does.
			try{
			JSONObject jsonObject = new JSONObject(data);
			 status_end=jsonObject.getJSONObject("result").getString("status_end");
			 close_button=jsonObject.getJSONObject("result").getString("close_btn");
			 is_web=jsonObject.getJSONObject("result").getString("is_web");
			 web_url=jsonObject.getJSONObject("result").getString("web_url");
			 header=jsonObject.getJSONObject("result").getString("header");
			 body_text=jsonObject.getJSONObject("result").getString("body");
			 target_url=jsonObject.getJSONObject("result").getString("btn_url");
			 btn_text=jsonObject.getJSONObject("result").getString("btn_text");
			 image_url=jsonObject.getJSONObject("result").getString("img_url");
			
			}
			catch(Exception e){
				popupFlag = 0;
				finish();
				return;
			}
		}
		else{
			finish();
			return;
		}
		Headlines_txt = (TextView) findViewById(R.id.headlines_popup);
		Detail_txt = (TextView) findViewById(R.id.details_popup);
		close_btn = (Button) findViewById(R.id.close_popup);
		browse_btn = (Button) findViewById(R.id.browse_btn);
		browse_btn.setText(btn_text);
		image = (SmartImageView) findViewById(R.id.image);
		popup_web=(WebView)findViewById(R.id.popup_web);
		
		
		
			
		// Both switches are compared with the exact strings "true" and "false", so a value such as
		// "1" takes the native layout and keeps the close button visible.
		if (is_web.equals("true")) {
		
			if (close_button.equals("false")) {
				close_btn.setVisibility(View.GONE);
			}
			Headlines_txt.setVisibility(View.GONE);
			Detail_txt.setVisibility(View.GONE);
			browse_btn.setVisibility(View.GONE);
			popup_web.setVisibility(View.VISIBLE);
			
			// The remote page gets JavaScript, the app cache, plugins and saved form data.
			popup_web.getSettings().setJavaScriptEnabled(true);
		    popup_web.getSettings().setAppCacheEnabled(true);
			popup_web.getSettings().setPluginState(WebSettings.PluginState.ON);
			popup_web.getSettings().setSaveFormData(true);
			popup_web.setWebViewClient(new WebViewClient());
			popup_web.setWebChromeClient(new WebChromeClient());
			popup_web.loadUrl(web_url);
			
			
			// This client replaces the plain one set above. Only a load of exactly web_url stays
			// inside the WebView; any other URL, such as a link from that page, goes to an
			// ACTION_VIEW intent. Returning true stops the WebView from loading it itself.
			popup_web.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					 if (url!=null && url.equals(web_url)) {
							view.loadUrl(url);
						} else {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
							// Clearing component and selector leaves the intent to be resolved
							// only by its action, category and URI.
							viewIntent.setComponent(null);
							viewIntent.setSelector(null);
							try {
								view.getContext().startActivity(viewIntent);
							} catch (Exception e) {
								Toast.makeText(PopupActivity.this,
										"No application can handle this request. Please install a webbrowser",
										Toast.LENGTH_SHORT).show();
							}
						}
					return true;
				}
				
			});
		}
		else{
		if (close_button.equals("false")) {
			close_btn.setVisibility(View.GONE);
		}
		Headlines_txt.setVisibility(View.VISIBLE);
		Detail_txt.setVisibility(View.VISIBLE);
	

        browse_btn.setVisibility(View.VISIBLE);
		popup_web.setVisibility(View.GONE);
			
		   browse_btn.setText(btn_text);
		   // The image stays visible in both cases, but a picture is fetched only for a non-empty
		   // URL, with ic_launcher as the fallback resource.
		   if(image_url.equals("")){
			   image.setVisibility(View.VISIBLE);
		   } else{
			   image.setVisibility(View.VISIBLE);
			   image.setImageUrl(image_url, R.drawable.ic_launcher);   
		   }
			
			// Uses the same intent setup as the WebView client, but with target_url, the server's
			// "btn_url".
			browse_btn.setOnClickListener(new View.OnClickListener() {//browse button opens url into webbrowser
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(target_url));
						browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						browserIntent.setComponent(null);
						browserIntent.setSelector(null);
						startActivity(browserIntent);
					} catch (Exception e) {
						Toast.makeText(PopupActivity.this,
								"No application can handle this request. Please install a webbrowser",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		
			Headlines_txt.setText(header);
		Detail_txt.setText(body_text);
		}
		

		// The close listener is attached in both layouts, even when the button was hidden above.
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupFlag = 0;
				finish();
			}
		});
	}
	
	/**
	 * Back lowers popupFlag just as the close button does.
	 */
	@Override
	public void onBackPressed() {
		
		popupFlag = 0;

		finish();
		super.onBackPressed();
	}
	
	

}
