/*
 * Streams a list of radio stations through one shared MediaPlayer. onCreate reads the station list
 * and start index from the launching Intent, wires the play/pause, next, previous and playlist
 * controls, and 200 ms later calls playSong for the start index. playSong resets the player,
 * points it at the station's "url" and prepares it asynchronously; onPrepared hides the loading
 * text and starts playback, and onError moves on to the next station. mp, songsList and
 * currentSongIndex are static, so they outlive the activity and are shared by every instance.
 * UpdateTitle must follow each index change so the name and loading text match the station.
 */
package com.s3.pakistanitv.radio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.tv.entertainment.live.R;
import com.s3.pakistanitv.helper.AdmobAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Audio_Player extends Activity {

    /**
     * Static, so a later instance can find the player left by an earlier one and release it before
     * creating its own.
     */
    public static MediaPlayer mp;
    private ImageButton btnPlay;
    private ImageButton btnPrevious;
    private ImageButton btnNext;
    private TextView songTitle;
    private TextView loadTxt;
    private ImageButton btnPlaylist;
    SlidingDrawer DrawerLayer;
    Animation blink_anim;
    RelativeLayout Banner_Adview;
    public static ListView PlaylistItems;
    AdmobAds ad;
    public static String Song_Selected = "";
    /**
     * Index into songsList of the station playing or loading; callers set it right after calling
     * playSong, so it is already updated when onError fires later.
     */
    public static int currentSongIndex = 0;
    @SuppressWarnings("rawtypes")
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hardware volume keys then adjust the music stream, the same stream the player and the
        // seek bar use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_player);
        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

        // A failure to build the banner is swallowed, so playback works without it.
        try {
            ad = new AdmobAds(Audio_Player.this, Banner_Adview, 0);

        } catch (Exception e) {

        }

        // The launching Intent must carry the station list under "radioList"; Radio passes its own
        // data list there.
        songsList = (ArrayList<HashMap<String, String>>) getIntent().getExtras().get("radioList");

        // Defaults to 0 when the extra is absent; an index outside the list would make UpdateTitle
        // throw.
        currentSongIndex = getIntent().getIntExtra("index", 0);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
        DrawerLayer = (SlidingDrawer) findViewById(R.id.drawerLayer);
        PlaylistItems = (ListView) findViewById(R.id.PlaylistItems);
        songTitle = (TextView) findViewById(R.id.songTitle);
        loadTxt = (TextView) findViewById(R.id.load_txt);

        // Shows the start station's name and the loading text before any stream is prepared.
        UpdateTitle();

        // Keeps the sliding playlist drawer drawn above the player controls.
        DrawerLayer.bringToFront();

        RadioListApapter adapter = new RadioListApapter(Audio_Player.this, songsList);

        PlaylistItems.setAdapter(adapter);

        PlaylistItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                playSong(position);
                currentSongIndex = position;

                // Closing the drawer brings the player controls back into view.
                DrawerLayer.animateClose();
                UpdateTitle();
            }
        });

        // Set up the volume seekbar
        initControls();

        // A player left by an earlier visit is released before it is replaced.
        if (mp != null) mp.release();
        mp = new MediaPlayer();

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        // Changing button image to play button
                        btnPlay.setBackgroundResource(R.drawable.player_play);
                    }
                } else {
                    // Resume song; not while the station still loads, as start() before
                    // onPrepared is a player error.
                    if (mp != null && loadTxt.getVisibility() == View.GONE) {
                        mp.start();
                        // Changing button image to pause button
                        btnPlay.setBackgroundResource(R.drawable.player_pause);
                    }
                }

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if next song is there or not
                if (currentSongIndex < (songsList.size() - 1)) {
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;
                    UpdateTitle();
                } else {
                    // play first song
                    playSong(0);
                    currentSongIndex = 0;
                    UpdateTitle();
                }

            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // Wraps the other way: at index 0 with 5 stations, this plays index 4.
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1;
                    UpdateTitle();
                } else {
                    // play last song
                    playSong(songsList.size() - 1);
                    currentSongIndex = songsList.size() - 1;
                    UpdateTitle();
                }

            }
        });


        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawerLayer.isOpened())
                    DrawerLayer.animateClose();
                else
                    DrawerLayer.animateOpen();
            }
        });

        // Only a warning; the first station is still requested below.
        if (!isInternetAvailable()) {
            Toast.makeText(Audio_Player.this, "Connect Wiffi", Toast.LENGTH_SHORT)
                    .show();
        }

        // Starts the first station 200 ms later from the main thread's message queue, after
        // onCreate has returned.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                playSong(currentSongIndex);
            }
        }, 200);


    }

    /**
     * Stops and resets the shared player so the stream ends when leaving; mp stays non-null and
     * the next onCreate releases it.
     */
    public void onBackPressed() {
        super.onBackPressed();
        mp.stop();
        mp.reset();
        btnPlay.setBackgroundResource(R.drawable.player_play);
        finish();

    }

    @SuppressWarnings("rawtypes")
    public void playSong(int songIndex) {
        // Play song
        try {
            // stop() only while playing; reset() then returns the player to its idle state from
            // any state, which setDataSource requires.
            if (mp.isPlaying()) mp.stop();
            btnPlay.setBackgroundResource(R.drawable.player_play);
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Spaces in the station URL become %20; every other character passes through
            // unchanged.
            mp.setDataSource(songsList.get(songIndex).get("url").replace(" ", "%20"));
            // prepareAsync returns at once; onPrepared and onError arrive later through the main
            // thread's looper, so listeners set after this call still receive them.
            mp.prepareAsync();

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Hiding loadTxt is the signal the play button checks before it allows
                    // start().
                    loadTxt.setVisibility(View.GONE);
                    btnPlay.setBackgroundResource(R.drawable.player_pause);
                    mp.start();

                }
            });

            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Same wrap rule as the next button; if every station fails, this keeps
                    // cycling through the list.
                    if (currentSongIndex < (songsList.size() - 1)) {
                        playSong(currentSongIndex + 1);
                        currentSongIndex = currentSongIndex + 1;
                        UpdateTitle();
                    } else {
                        // play first song
                        playSong(0);
                        currentSongIndex = 0;
                        UpdateTitle();
                    }

                    // Returning false means the error is not treated as handled, so the player may
                    // also report completion; no completion listener is set here.
                    return false;
                }
            });


        } catch (IllegalArgumentException e) {
            // Setup failures are only logged; the loading text stays visible and the button stays
            // on the play icon.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    private void UpdateTitle() {
        // Throws if currentSongIndex is outside songsList.
        songTitle.setText(songsList.get(currentSongIndex).get("name"));
        loadTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE reports connected; the
     * active-network check inside the loop does not change the result.
     */
    public boolean isInternetAvailable() {
        boolean isWifi = false;
        boolean retwifi = false;
        boolean isMoblie = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        NetworkInfo informationabtnet = cm.getActiveNetworkInfo();
        // An exception for one network entry is logged and the loop goes on with the next entry.
        for (NetworkInfo ni : netInfo) {
            try {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        isWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        isMoblie = true;
                if (informationabtnet.isAvailable() == true) {
                    informationabtnet.isConnected();

                }

            } catch (Exception e) {
                System.out.println("Inside utils catch clause , exception is" + e.toString());
                e.printStackTrace();
            }
        }
        if (isWifi || isMoblie)
            retwifi = true;

        return retwifi;
    }


    /* Handle Volume control using Volume seekBar */
    private AudioManager audioManager = null; // Audio manager to provide access to the volume
    private SeekBar volumeSeekbar = null;

    private void initControls() {
        try {
            // Any error here, such as a missing seek bar, is logged and leaves volume control
            // unset.
            volumeSeekbar = (SeekBar) findViewById(R.id.vol_seekbar);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar's range equals the stream's volume steps, so progress maps one to one: with
            // max 15, progress 7 sets volume 7.
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean arg2) {

                            // Flags 0 changes the volume without showing the system volume panel.
                            audioManager
                                    .setStreamVolume(AudioManager.STREAM_MUSIC,
                                            progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
