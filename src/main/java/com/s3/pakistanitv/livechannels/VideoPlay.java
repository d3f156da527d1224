/*
 * Sets up a borderless full-screen window, attaches a MediaController to the VideoView, and starts
 * playback as soon as the player reports that the stream is prepared.
 */
package com.s3.pakistanitv.livechannels;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renrolix.tv.entertainment.live.R;

/**
 * Plays the stream in the "URL" extra full screen, with the standard media controls.
 */
public class VideoPlay extends Activity {
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_play);
		videoView = (VideoView) findViewById(R.id.video_view);
		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView);
		videoView.setMediaController(mc);
		// Registered before setVideoURI so the prepared callback cannot be missed; playback starts
		// there, not on load.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
	}
}
