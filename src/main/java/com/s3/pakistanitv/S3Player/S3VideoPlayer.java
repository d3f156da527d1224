/*
 * Plays one video in a full-screen activity, taking the URL, source type and title from the
 * launching intent. setDataSource resolves playable streams by source. YouTube links go through
 * the extractor, listed hosts go through server-supplied rules (an AsyncTask on API 23+, otherwise
 * a cached fetch), local paths are played directly, and anything else is handed to WatchDrama.
 * Resolved streams are stored in the static list and url fields, and then initView binds the views
 * and listeners and gives the VideoView its source. onPrepared starts playback, seeks to the saved
 * current_duration and hides the controls on a timer. current_duration, lastPosition, canSeek and
 * isPrepared carry state across pauses, lifecycle changes and quality switches. Empty link lists
 * and playback errors fall back to WatchDrama with the original URL.
 */
package com.s3.pakistanitv.S3Player;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.ayz4sci.androidfactory.DownloadProgressView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.renrolix.tv.entertainment.live.Helping2;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;
import com.s3.pakistanitv.Volley.CacheHandeler;
import com.s3.pakistanitv.Volley.DataHolder;
import com.s3.pakistanitv.Volley.cacheResponse;
import com.s3.pakistanitv.Youtubeparsing.FmtStreamMap;
import com.s3.pakistanitv.helper.AdmobAds;
import com.s3.pakistanitv.helper.JsonClass;
import com.s3.pakistanitv.helper.ServiceData;
import com.s3.pakistanitv.latestprograms.WatchDrama;
import com.s3.pakistanitv.livechannels.Live;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Besides being the activity, it receives ServiceData's OnComplete callback. It also serves as the
 * buffering and info listener, but only once videoViewPreparingListners attaches it.
 */
public class S3VideoPlayer extends Activity implements ServiceData, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    protected VideoView s3PlayerVideoView;
    protected AVLoadingIndicatorView s3PlayerLoadingView;
    protected ImageView s3PlayerReplayVideo;
    protected ImageView s3PlayerLogo;
    protected RelativeLayout s3PlayerVideoLayout;
    protected ImageView s3PlayerPlayPause;
    protected DiscreteSeekBar s3PlayerSeekbar;
    protected TextView s3PlayerCurrentTime;
    protected TextView s3PlayerTotalTime;
    protected Spinner s3PlayerQualities;
    protected RelativeLayout s3PlayerOptionsContainer;
    protected ImageView s3PlayerShareVideo;
    protected LinearLayout s3PlayerControllers;
    protected TextView s3PlayerVideoTitle;
    protected RelativeLayout s3PlayerVideoTitleLayout;
    protected RelativeLayout s3PlayerBannerAd;
    public ArrayAdapter<String> spinnerAdapter;
    protected ImageView s3PlayerDownloader;
    protected ImageView s3PlayerFavorite;
    protected DownloadProgressView s3PlayerDownloadProgressView;
    protected RelativeLayout s3PlayerDownloadingDialog;
    protected DonutProgress s3PlayerProgressView;
    /**
     * Playback position in milliseconds, recorded by pause() and onPause. onPrepared seeks to it,
     * so reloading a source (a quality switch or a re-prepare) resumes at this point; it is 0 on
     * the first load.
     */
    private int current_duration;
    /**
     * True while the controller overlay is shown. It starts true so the first onPrepared hides the
     * overlay and starts the hide timer, and the touch listener reads it to choose between showing
     * the controls and toggling play/pause.
     */
    private boolean visible = true;
    String video_url;
    String video_id;
    String video_source = "youtube";
    /**
     * Both flags are set in onPrepared and cleared in onPause. canSeek gates seek-bar seeking, and
     * isPrepared lets onResume restart playback.
     */
    private boolean canSeek, isPrepared;
    /**
     * The MediaPlayer handed to onPrepared; it stays null until the first preparation, which is
     * why the seek handler checks it.
     */
    private MediaPlayer s3MediaPlayer;
    private Animation viewSlideUp, viewSlideDown;
    private int position;
    private AdmobAds ad;
    private AdmobAds intad;
    /**
     * Last position sampled by onEverySecond, once a second while playing.
     */
    private int lastPosition;
    /**
     * Set at the start of downloadVideo and cleared only on failure or cancel. After a successful
     * download it stays true, so later taps on the download button reopen the progress dialog
     * instead of enqueueing again.
     */
    boolean downloading = false;
    private boolean ad_visible = true;
    /**
     * OnComplete plays the "url" value of the first entry here as a YouTube link.
     */
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();
    /**
     * Static title from the "VideoTitle" extra; it is used for the on-screen title, the share
     * subject, the download title and the downloaded file name.
     */
    private static String video_title;
    private String total_duration;
    private String all_links;
    public String id;
    public String title;

    String init_url = Splash.Domain_Url + "videos.php?";
    private String tag;
    private Cursor cursor;
    private static int appIcon;
    private boolean added = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which Android enforces, so the
        // window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s3video_player);

        // Interstitial ad created up front so onBackPressed can show it.
        intad = new AdmobAds(this);
        s3PlayerDownloader = (ImageView) findViewById(R.id.s3Player_downloader);
        s3PlayerFavorite = (ImageView) findViewById(R.id.s3Player_favorite);
        // The download button is hidden only when is_download is exactly "0"; any other value
        // leaves it visible.
        if (Splash.is_download.equals("0")) {
            s3PlayerDownloader.setVisibility(View.GONE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The intent must carry extras, because getExtras() is dereferenced directly. Missing keys
        // fall back to a single space, or to "youtube" for the source.
        video_url = getIntent().getExtras().getString("URL", " ");
        video_id = getIntent().getExtras().getString("id", " ");
        video_source = getIntent().getExtras().getString("VideoSource", "youtube");
        video_title = getIntent().getExtras().getString("VideoTitle", " ");
        s3PlayerVideoTitle = (TextView) findViewById(R.id.s3Player_videoTitle);
        // Html.fromHtml renders any markup or entities in the title instead of showing them raw.
        s3PlayerVideoTitle.setText(Html.fromHtml(video_title));

        // hasInterstitialRatio becomes true if any interstitial ratio is not "0". Appodeal is set
        // up only when a key exists and every ratio is "0".
        for (int i = 0; i < Splash.Interestitial_Ratio.length; i++) {
            if (!Splash.Interestitial_Ratio[i].equals("0")) {
                hasInterstitialRatio = true;
            }
        }
        if (!Splash.appodeal.equalsIgnoreCase("") && !hasInterstitialRatio) {
            // interstitial (1) and rewarded video (128)
            Appodeal.initialize(this, Splash.appodeal, 129);


            // A rewarded video is shown as soon as it loads, it pauses playback while shown, and
            // it resumes playback when closed.
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded() {
                    Appodeal.show(S3VideoPlayer.this, Appodeal.REWARDED_VIDEO);
                }

                @Override
                public void onRewardedVideoFailedToLoad() {
                    // fall back to an interstitial
                    Appodeal.show(S3VideoPlayer.this, 1);
                }

                @Override
                public void onRewardedVideoShown() {
                    // pause() is called only when playing, so an already-paused position is not
                    // overwritten.
                    if (s3PlayerVideoView.isPlaying()) {
                        pause();
                    }
                }

                @Override
                public void onRewardedVideoFinished(int amount, String name) {
                }

                @Override
                public void onRewardedVideoClosed(boolean finished) {
                    if (!s3PlayerVideoView.isPlaying()) {
                        play();
                    }
                }
            });


        }


        // Exceptions from resolving the source are printed and the activity stays open. In that
        // case initView may never run and the player views stay unbound.
        try {
            setDataSource(video_url, video_source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Creates the app folder on external storage after the source has been started.
        createDirectory();
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The player views are assigned only in initView. If the activity pauses before links
            // finish resolving, the resulting exception is caught here.
            current_duration = s3PlayerVideoView.getCurrentPosition();
            if (s3PlayerVideoView.isPlaying()) {
                pause();
            }
            // With isPrepared cleared, onResume does not start playback by itself; playback
            // resumes when onPrepared runs again and seeks back to current_duration.
            canSeek = false;
            isPrepared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity finishes first, and then the interstitial is shown.
        intad.Show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPrepared) {
            play();
            canSeek = true;
        }
    }

    /**
     * Called once a playable URL is known: from setDataSource for local files, from
     * playYouTubeVideo, or from the rule tasks' onPostExecute. It must run before anything that
     * touches the player views.
     */
    private void initView(String myURL) {
        s3PlayerVideoView = (VideoView) findViewById(R.id.s3Player_videoView);
        s3PlayerLoadingView = (AVLoadingIndicatorView) findViewById(R.id.s3Player_loadingView);
        s3PlayerReplayVideo = (ImageView) findViewById(R.id.s3Player_replayVideo);
        s3PlayerLogo = (ImageView) findViewById(R.id.s3Player_logo);
        s3PlayerVideoLayout = (RelativeLayout) findViewById(R.id.s3Player_videoLayout);
        s3PlayerPlayPause = (ImageView) findViewById(R.id.s3Player_PlayPause);
        s3PlayerSeekbar = (DiscreteSeekBar) findViewById(R.id.s3Player_seekbar);
        s3PlayerCurrentTime = (TextView) findViewById(R.id.s3Player_currentTime);
        s3PlayerTotalTime = (TextView) findViewById(R.id.s3Player_totalTime);
        s3PlayerQualities = (Spinner) findViewById(R.id.s3Player_qualities);
        s3PlayerOptionsContainer = (RelativeLayout) findViewById(R.id.s3Player_optionsContainer);
        s3PlayerShareVideo = (ImageView) findViewById(R.id.s3Player_shareVideo);
        s3PlayerControllers = (LinearLayout) findViewById(R.id.s3Player_controllers);
        s3PlayerVideoTitleLayout = (RelativeLayout) findViewById(R.id.s3Player_videoTitleLayout);
        s3PlayerBannerAd = (RelativeLayout) findViewById(R.id.s3Player_bannerAd);
        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);
        initListeners(myURL);
    }

    /**
     * Order matters here. The loader is shown and the slide animations are loaded before any
     * listener can use them. The spinner is built from the static list, and the video source is
     * set last, which starts asynchronous preparation.
     */
    private void initListeners(final String myURL) {
        videoTitleSetting();
        visibleLoadingView();
        initAnimation();
        // Local playback has no quality list, and populateSpinner reads the static list, so it is
        // skipped here.
        if (!video_source.equals("local")) {
            populateSpinner();
        }
        // At the end of playback, suspend() releases the VideoView's player resources.
        s3PlayerVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                s3PlayerVideoView.suspend();
            }
        });
        s3PlayerSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Seeking waits until prepare has set canSeek and stored the MediaPlayer. The
                // loading view stays up until onSeekComplete hides it.
                if (canSeek)
                    if (s3MediaPlayer != null) {
                        s3PlayerLoadingView.setVisibility(View.VISIBLE);
                        int progress = seekBar.getProgress();
                        // Seek-bar progress is in milliseconds (its max is set from the duration),
                        // so it goes straight to seekTo. The seek-complete listener then calls
                        // play() and hides the loader.
                        s3MediaPlayer.seekTo(progress);
                        s3PlayerSeekbar.setProgress(progress);
                    }
            }
        });
        // A touch while the controls are hidden shows them, hides the banner and restarts the
        // ten-second hide timer. A touch while they are visible toggles play/pause.
        s3PlayerVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!visible) {

                    if (!Splash.appodeal.equalsIgnoreCase("")) {
                        Appodeal.hide(S3VideoPlayer.this, Appodeal.BANNER);
                    } else {
                        s3PlayerBannerAd.setVisibility(View.INVISIBLE);
                    }
                    s3PlayerControllers.setVisibility(View.VISIBLE);
                    s3PlayerVideoTitleLayout.setVisibility(View.VISIBLE);
                    s3PlayerControllers.startAnimation(viewSlideUp);
                    visible = true;
                    startThread();
                } else {
                    if (s3PlayerVideoView.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                }
                System.out.println("x" + event.getX() + "  Y" + event.getY());
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        s3PlayerShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_source.equals("local")) {
                    Uri videofileuri;
                    // From API 23 on, a content URI is built through FileProvider, whose authority
                    // must match a provider declared in the manifest; older versions share a raw
                    // file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        videofileuri = FileProvider.getUriForFile(S3VideoPlayer.this, "com.renrolix.tv.entertainment.live.provider", new File(myURL));
                    } else {
                        videofileuri = Uri.parse("file://" + myURL);
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, videofileuri);
                    intent.setType("video/*");
                    startActivity(Intent.createChooser(intent, "Share with"));
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    share.putExtra(Intent.EXTRA_SUBJECT, video_title);
                    // Remote videos share the original intent URL as text, not the resolved stream
                    // URL.
                    share.putExtra(Intent.EXTRA_TEXT, video_url);
                    startActivity(Intent.createChooser(share, "Share link!"));
                }
            }
        });
        s3PlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s3PlayerVideoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }

            }
        });
        s3PlayerReplayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                s3PlayerReplayVideo.setVisibility(View.GONE);
            }
        });


        s3PlayerDownloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap goes through the permission check and then the download; taps
                // during a download only reopen the progress dialog.
                if (!downloading) {
                    permissionsFunction();
                } else {
                    s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);
                }
            }
        });
        s3PlayerSeekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // These static handlers are replaced every time initListeners runs, so they always refer
        // to the most recent activity's views.
        PlayerConstants.DOWNLOAD_COMPLETE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        PlayerConstants.DOWNLOAD_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj must be a String holding an integer percentage; a non-numeric string
                // makes parseInt throw NumberFormatException.
                String val = (String) msg.obj;
                int progress = Integer.parseInt(val);
                s3PlayerProgressView.setProgress(progress);
                return false;
            }
        });

        // Local files are set as a path and remote streams as a parsed URI. Either way, the
        // preparation listeners are registered right after, before the asynchronous prepare
        // completes.
        if (video_source.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            s3PlayerVideoView.setVideoPath(myURL);
            videoViewPreparingListners();
        } else {
            s3PlayerVideoView.setVideoURI(Uri.parse(myURL));
            videoViewPreparingListners();
        }
    }

    private void videoTitleSetting() {
    }

    private void visibleLoadingView() {
        s3PlayerLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Both animations must be loaded before the first onPrepared or touch, because both start
     * them.
     */
    private void initAnimation() {
        viewSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        viewSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }

    /**
     * The spinner shows one label per stream, and the default choice mirrors playYouTubeVideo.
     * With four links, index 2 is selected; with two links, index 1.
     */
    private void populateSpinner() {
        videosQualities(list.size());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        s3PlayerQualities.setAdapter(spinnerAdapter);

        s3PlayerQualities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (current_duration == 0) {
                    current_duration = lastPosition;
                }
                // pause() records the current position into current_duration. The new URI then
                // re-prepares, and onPrepared seeks back to that position, so a quality switch
                // keeps the viewer's place.
                pause();
                s3PlayerLoadingView.setVisibility(View.VISIBLE);
                // Updating the static url makes a later download fetch the quality that was just
                // chosen.
                url = list.get(position);
                s3PlayerVideoView.setVideoURI(Uri.parse(list.get(position)));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (list.size() > 2) {
            s3PlayerQualities.setSelection(list.size() - 2);
        } else {
            s3PlayerQualities.setSelection(list.size() - 1);
        }

    }

    /**
     * The position is saved before pausing so the next prepare or seek can resume at it.
     */
    private void pause() {
        current_duration = s3PlayerVideoView.getCurrentPosition();
        s3PlayerVideoView.pause();
        s3PlayerPlayPause.setImageResource(R.drawable.ic_play);
    }

    /**
     * Each call posts a new tick of onEverySecond, which keeps rescheduling itself while the video
     * plays. canSeek is re-enabled for the seek bar.
     */
    private void play() {
        s3PlayerReplayVideo.setVisibility(View.INVISIBLE);
        s3PlayerSeekbar.setEnabled(true);
        s3PlayerVideoView.start();
        s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
        s3PlayerPlayPause.setImageResource(R.drawable.ic_pause);
        canSeek = true;
    }

    /**
     * url is the stream currently loaded, and it is also what gets downloaded. list holds all
     * candidate streams. Both are static so the nested rule tasks can set them.
     */
    private static String url;
    static List<String> list;

    /**
     * For YouTube, the labels are the extractor's stream heights in stream order. For other
     * sources, the labels are fixed by position and not read from the streams: three links get
     * 240, 360 and 480, while seven or more links, or zero, fall to the default with all seven
     * labels.
     */
    private void videosQualities(int i) {

        if (video_source.equals("youtube")) {
            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, quality_list);
        } else {

            String[] item_1 = {"240"};
            String[] item_2 = {"240", "360"};
            String[] item_3 = {"240", "360", "480"};
            String[] item_4 = {"240", "360", "480", "720"};
            String[] item_5 = {"240", "360", "480", "720", "1080"};
            String[] item_6 = {"240", "360", "480", "720", "1080", "1280"};
            String[] item_7 = {"240", "360", "480", "720", "1080", "1280", "1440"};

            switch (i) {
                case 1:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_1);
                    break;
                case 2:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_2);
                    break;
                case 3:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_3);
                    break;
                case 4:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_4);
                    break;
                case 5:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_5);
                    break;
                case 6:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_6);
                    break;
                default:
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, item_7);
                    break;

            }

        }
    }

    /**
     * Only the most recent hide timer is kept, so startThread can interrupt it.
     */
    private Thread hideTimer;

    // Hides the controllers and shows the banner after ten seconds
    private void startThread() {
        if (hideTimer != null) {
            hideTimer.interrupt();
        }
        // wait(10000) is on this thread's own monitor, which nothing notifies, so it acts as a
        // ten-second delay; a newer timer interrupts the older one. The view changes are posted
        // with runOnUiThread because views may only be touched on the UI thread.
        Thread t = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        wait(10000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                s3PlayerControllers.startAnimation(viewSlideDown);
                                if (!Splash.appodeal.equalsIgnoreCase("")) {
                                    Appodeal.show(S3VideoPlayer.this, Appodeal.BANNER);
                                } else {
                                    s3PlayerBannerAd.setVisibility(View.VISIBLE);
                                }

                                // Hides the controls, title and download dialog, and marks them
                                // hidden so the next touch shows them again.
                                s3PlayerControllers.setVisibility(View.GONE);
                                s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                                s3PlayerDownloadingDialog.setVisibility(View.GONE);
                                visible = false;
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
        hideTimer = t;
    }

    /**
     * "youtube" is matched ignoring case, while the other source names must match exactly. Hosts
     * in the list use the AsyncTask rule fetch on API 23+ and the cached rule fetch below that.
     * Unknown sources open WatchDrama without finishing this activity.
     */
    protected void setDataSource(String videoURL, String videoSourceName) {

        if (videoSourceName.equalsIgnoreCase("youtube")) {


            String id = getVideoId(videoURL);
            getYoutubeLink(id);

        } else if (videoSourceName.equals("dailymotion") || videoSourceName.equals("vimeo") || videoSourceName.equals("tune.pk") || videoSourceName.equals("facebook")) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                playOtherVideos(videoURL);
            } else {
                Rule_Task rule = new Rule_Task();
                rule.get_data(videoURL);
            }

        } else if (videoSourceName.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            s3PlayerFavorite.setVisibility(View.GONE);
            initView(videoURL);
        } else {


            Intent in = new Intent(this, WatchDrama.class);
            in.putExtra("URL", videoURL);
            startActivity(in);
        }

    }


    public static String getYoutubeVideoId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {

            String expression = "^.*((youtu.be" + "\\/)"
                    + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            } else {
                video_id = "";
            }
        }
        return video_id;
    }

    public static String getVideoId(String watchLink) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(watchLink);

        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }

    /**
     * Picks the second-to-last link when there are more than two, otherwise the last. For [a, b,
     * c] it plays b; for [a, b] it plays b. An empty list hands the original URL to WatchDrama and
     * finishes this activity.
     */
    public void playYouTubeVideo(List<String> links) {

        if (links.size() > 0) {

            list = links;
            if (list.size() > 2) {
                url = list.get(list.size() - 2);
            } else {
                url = list.get(list.size() - 1);
            }

            initView(url);
        } else {


            Intent in = new Intent(S3VideoPlayer.this, WatchDrama.class);
            in.putExtra("URL", video_url);
            finish();
            startActivity(in);
        }
    }

    /**
     * Rules are fetched off the UI thread, and the chosen list is played from onPostExecute on the
     * UI thread.
     */
    public void playOtherVideos(final String videourl) {
        class RulesTask extends AsyncTask<String, Void, List<String>> {
            public String title;
            String start, end, header, url2, load, post;
            public String id;
            Context mcontext = S3VideoPlayer.this;

            public RulesTask() {

            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected List<String> doInBackground(String... params) {
                // The video URL is encoded by Helping2 and appended to the rules endpoint; the
                // response must be JSON with a "rule" array.
                String rules_url = Splash.Domain_Url + "ptv_video_rules.php?url=";
                JsonClass res = new JsonClass();

                List<String> links = null;
                Helping2 helping = new Helping2(S3VideoPlayer.this);
                String rep = res.Getresponse(rules_url + helping.encodeUrl(params[0]), true);
                JSONArray data1;
                if (rep != null) {
                    try {
                        JSONObject result = new JSONObject(rep);
                        data1 = result.getJSONArray("rule");

                        // Rules run in array order. Rules with load "player", "web" and "links"
                        // replace "{k}" placeholders with entry k of Helping2.result, so those
                        // rules depend on what earlier rules with an empty load left there. A
                        // missing key or other exception stops the remaining rules.
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject value = data1.getJSONObject(i);
                            header = value.getString("header");
                            post = value.getString("post");
                            start = value.getString("start");
                            end = value.getString("end");
                            url2 = value.getString("url");
                            load = value.getString("load");
                            if (load.equals("")) {
                                helping.getCurl2(url2, start, end, post, header);
                            } else if (load.equals("player")) {
                                for (int k = 0; k < Helping2.result.size(); k++) {
                                    url2 = url2.replace("{" + k + "}", Helping2.result.get(k));
                                }
                                url2 = url2.replaceAll("\\\\/", "/");
                                list = Arrays.asList(url2.split("\\s*,\\s*"));
                                url = list.get(0);
                                links = list;

                            } else if (load.equals("web")) {
                                for (int k = 0; k < Helping2.result.size(); k++) {
                                    url2 = url2.replace("{" + k + "}", Helping2.result.get(k));
                                }

                                // A "web" rule opens WatchDrama with the substituted URL and does
                                // not change the returned links.
                                Intent in = new Intent(mcontext, WatchDrama.class);
                                in.putExtra("URL", url2);
                                mcontext.startActivity(in);
                            } else if (load.equals("links")) {
                                for (int k = 0; k < Helping2.result.size(); k++) {
                                    url2 = url2.replace("{" + k + "}", Helping2.result.get(k));
                                }
                                // A "links" rule replaces the list with the URLs extracted from
                                // the substituted text; if none are found, get(0) throws and ends
                                // rule processing.
                                links = helping.extractUrls(url2);
                                url2 = links.get(0);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT).show();
                }
                // Stays null unless a rule with load "links" or "player" ran; when several did, the
                // last one wins.
                return links;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    String str_links = "";
                    // The links are joined with a trailing comma and then split again; split drops
                    // the trailing empty piece, so [a, b] becomes "a,b," and then [a, b]. A null
                    // result throws inside the try, is printed, and no view is initialised.
                    for (int i = 0; i < result.size(); i++) {
                        str_links = str_links.concat(result.get(i) + ",");

                    }
                    str_links = str_links.replaceAll("\\/", "/");
                    // Only an empty list leaves the string empty; otherwise the first link is
                    // played.
                    if (str_links.length() > 0) {
                        list = Arrays.asList(str_links.split("\\s*,\\s*"));
                        url = list.get(0);

                        initView(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        RulesTask checktask = new RulesTask();
        checktask.execute(videourl);


    }

    public ProgressDialog progressDialog;

    /**
     * Indeterminate dialog; onPostExecute and resultAction dismiss it if it is showing.
     */
    public void initProgressDialog() {
        try {
            progressDialog = ProgressDialog.show(this, "", "Loading, Please wait...", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the current time and the seek bar every second while playing
     */
    private Runnable onEverySecond = new Runnable() {

        // Reschedules itself only while the video plays; play() starts it again. lastPosition keeps
        // the last sampled position for quality switches.
        public void run() {

            if (s3PlayerSeekbar != null) {
                lastPosition = s3PlayerVideoView.getCurrentPosition();
                // Example: a position of 75000 ms shows "01:15 / ".
                s3PlayerCurrentTime.setText(Utilities.getDuration(s3PlayerVideoView.getCurrentPosition()) + " / ");
                s3PlayerSeekbar.setProgress(s3PlayerVideoView.getCurrentPosition());
            }

            if (s3PlayerVideoView.isPlaying()) {
                s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
            }

        }
    };

    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    /**
     * Entries are walked from last to first, and only those with a resolution are kept, so
     * streamUrls is in reverse input order before playYouTubeVideo picks from it. A null input
     * falls back to WatchDrama and finishes this activity.
     */
    private Action1<List<FmtStreamMap>> resultAction = new Action1<List<FmtStreamMap>>() {
        @Override
        public void call(List<FmtStreamMap> fmtStreamMaps) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
            }
            String links = "";
            if (fmtStreamMaps != null) {
                List<String> streamUrls = new ArrayList<>(fmtStreamMaps.size());
                for (int i = fmtStreamMaps.size() - 1; i >= 0; i--) {
                    if (fmtStreamMaps.get(i).resolution != null) {
                        String streamUrl = String.valueOf(fmtStreamMaps.get(i).url);
                        links = links + streamUrl + "#";
                        streamUrls.add(streamUrl);
                    }
                }
                playYouTubeVideo(streamUrls);
            } else {
                Intent in = new Intent(S3VideoPlayer.this, WatchDrama.class);
                in.putExtra("URL", video_url);
                finish();
                startActivity(in);
            }
        }
    };

    /**
     * Runs once per initView; the prepared listener fires on each (re)preparation of the
     * VideoView, including after quality switches.
     */
    public void videoViewPreparingListners() {
        s3PlayerVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                canSeek = true;

                s3PlayerLoadingView.setVisibility(View.GONE);
                // Keeping the player here enables seeking from the seek bar.
                s3MediaPlayer = mp;
                total_duration = Utilities.getDuration(mp.getDuration());
                s3PlayerTotalTime.setText(total_duration);
                s3PlayerVideoView.requestFocus();
                // Playback starts before seeking, and the seek-complete listener calls play()
                // again and hides the loader once the seek lands.
                play();

                // On the first load current_duration is 0, so playback starts from the beginning;
                // after a pause or quality switch it resumes at the saved position.
                mp.seekTo(current_duration);
                // Hides the overlay when it is visible, and restarts the hide timer.
                if (visible) {
                    s3PlayerControllers.startAnimation(viewSlideDown);
                    if (!Splash.appodeal.equalsIgnoreCase("")) {
                        Appodeal.show(S3VideoPlayer.this, Appodeal.BANNER);
                    } else {
                        s3PlayerBannerAd.setVisibility(View.VISIBLE);
                    }
                    s3PlayerControllers.setVisibility(View.GONE);
                    s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    visible = false;
                    startThread();
                }

                // Max is the duration in milliseconds, the same unit as the progress set by
                // onEverySecond, so seek-bar values map directly to seekTo.
                s3PlayerSeekbar.setMax(s3PlayerVideoView.getDuration());
                s3PlayerSeekbar.postDelayed(onEverySecond, 1000);

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        play();
                        s3PlayerLoadingView.setVisibility(View.GONE);
                    }
                });

                // At the end, the seek bar is disabled and replay is offered; play() re-enables
                // the seek bar.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        s3PlayerSeekbar.setEnabled(false);
                        s3PlayerReplayVideo.setVisibility(View.VISIBLE);
                    }
                });

                // With an ad key set, the banner is shown through that SDK. Otherwise the
                // container is cleared before a new AdMob banner is added, so repeated
                // preparations do not stack banners. Ad exceptions are swallowed.
                try {
                    if (!Splash.appodeal.equalsIgnoreCase("")) {
                        Appodeal.show(S3VideoPlayer.this, Appodeal.BANNER);
                    } else {
                        s3PlayerBannerAd.removeAllViews();
                        ad = new AdmobAds(S3VideoPlayer.this, s3PlayerBannerAd, 0);
                    }
                } catch (Exception c) {
                }
            }
        });

        // Any playback error hides the loader, hands the original URL to WatchDrama and finishes
        // this activity.
        s3PlayerVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                s3PlayerLoadingView.setVisibility(View.GONE);
                Intent in = new Intent(S3VideoPlayer.this, WatchDrama.class);
                in.putExtra("URL", video_url);
                finish();
                startActivity(in);
                return false;
            }
        });

        // On the first pass isPrepared is still false, so these listeners attach only if this
        // method runs while a player is already prepared.
        if (isPrepared) {
            s3MediaPlayer.setOnBufferingUpdateListener(this);
            s3MediaPlayer.setOnInfoListener(this);
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * When buffering starts, playback is paused and the loader shown, but only if the video was
     * playing. When buffering ends or rendering starts, playback resumes and the loader is hidden.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                s3PlayerVideoView.start();
                s3PlayerLoadingView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (s3PlayerVideoView.isPlaying()) {
                    s3PlayerVideoView.pause();
                    s3PlayerLoadingView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                s3PlayerVideoView.start();
                s3PlayerLoadingView.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Called through ServiceData. On success, the first entry's "url" is played as YouTube; an
     * empty mData throws inside the try, which is printed and ignored.
     */
    @Override
    public void OnComplete(boolean result) {
        if (result) {

            try {
                setDataSource(mData.get(0).get("url"), "youtube");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "No Data Found...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cached counterpart of RulesTask, used below API 23. get_data requests the rules through
     * CacheHandeler, which returns the JSON to getData; the rules are then applied in mapdata.
     */
    private class Rule_Task implements cacheResponse {
        private ProgressDialog pd;
        String rules_url = "https://www.video-rules.example/services/ptv/ptv_video_rules.php?url=";
        Helping2 helping = new Helping2(S3VideoPlayer.this);
        String post, start, end, url2, load, header;
        private List<String> link, links = new ArrayList<>(), _links;
        private DataHolder data_h;
        Thread t;

        private boolean isrunning = true;

        public void get_data(String url) {

            Live.isrule = 1;


            // The request carries the encoded video URL, ads off and a time of 0 before
            // CacheHandeler fetches it.
            data_h = new DataHolder(this);
            data_h.setUrl(rules_url + helping.encodeUrl(url));
            data_h.setIsAds(false);
            data_h.setTime(0);
            new CacheHandeler(data_h, S3VideoPlayer.this).getData();
        }


        /**
         * mapdata runs in doInBackground, off the UI thread. onPostExecute joins and re-splits the
         * links, plays the first one and calls initView on the UI thread.
         */
        @Override
        public void getData(final JSONObject obj) {
            class TestAsync extends AsyncTask<Void, Integer, List<String>> {
                String TAG = getClass().getSimpleName();

                protected void onPreExecute() {
                    super.onPreExecute();

                }

                protected List<String> doInBackground(Void... params) {

                    link = mapdata(obj);


                    return link;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);

                }

                protected void onPostExecute(List<String> result) {
                    super.onPostExecute(result);

                    String str_links = "";
                    for (int i = 0; i < result.size(); i++) {
                        str_links = str_links.concat(result.get(i) + ",");

                    }
                    str_links = str_links.replaceAll("\\/", "/");
                    // mapdata starts from an empty list, so when no "player" or "links" rule ran,
                    // nothing is played.
                    if (str_links.length() > 0) {
                        list = Arrays.asList(str_links.split("\\s*,\\s*"));
                        url = list.get(0);

                        isrunning = false;
                        initView(url);
                    }
                }
            }
            TestAsync test = new TestAsync();
            test.execute();


        }

        /**
         * Same rule handling as RulesTask.doInBackground. "links" and "player" rules set the
         * returned list, and the last one wins; without them it stays empty.
         */
        private List<String> mapdata(JSONObject obj) {

            JSONArray data1;
            if (obj != null) {
                try {
                    data1 = obj.getJSONArray("rule");

                    for (int i = 0; i < data1.length(); i++) {
                        JSONObject value = data1.getJSONObject(i);
                        header = value.getString("header");
                        post = value.getString("post");
                        start = value.getString("start");
                        end = value.getString("end");
                        url2 = value.getString("url");
                        load = value.getString("load");
                        if (load.equals("")) {
                            helping.getCurl2(url2, start, end, post, header);
                        } else if (load.equals("player")) {
                            for (int k = 0; k < Helping2.result.size(); k++) {
                                url2 = url2.replace("{" + k + "}", Helping2.result.get(k));
                            }
                            url2 = url2.replaceAll("\\\\/", "/");
                            list = Arrays.asList(url2.split("\\s*,\\s*"));
                            url = list.get(0);
                            links = list;

                        } else if (load.equals("web")) {
                            for (int k = 0; k < Helping2.result.size(); k++) {
                                url2 = url2.replace("{" + k + "}", Helping2.result.get(k));
                            }

                            Intent in = new Intent(S3VideoPlayer.this, WatchDrama.class);
                            in.putExtra("URL", url2);
                            startActivity(in);
                        } else if (load.equals("links")) {
                            for (int k = 0; k < Helping2.result.size(); k++) {
                                url2 = url2.replace("{" + k + "}", Helping2.result.get(k));
                            }
                            links = helping.extractUrls(url2);
                            url2 = links.get(0);


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // mapdata runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(S3VideoPlayer.this, "Network Problem...", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return links;

        }
    }

    /**
     * mkdir creates only the last path segment, and its result is ignored.
     */
    public void createDirectory() {
        File direct = new File(Environment.getExternalStorageDirectory()
                + "/Video Naats");

        if (!direct.exists()) {
            if (direct.mkdir()) {
            }
        }
    }

    void permissionsFunction() {
        // Runtime permissions apply from API 23 (above LOLLIPOP_MR1); older versions get storage
        // permission at install time and download directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {

                downloadVideo();
            }
        } else {

            downloadVideo();
        }
    }

    private void requestForSpecificPermission() {
        // Request code 101 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:

                try {
                    // grantResults can be empty when the request is interrupted; the resulting
                    // exception is caught and shows the same "not granted" toast.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo();
                    } else {

                        Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }

    public void downloadVideo() {
        downloading = true;

        // Example: the title "Ep 1/2" gives "Ep 1_2.mp4". The existence check uses the same "/Pak
        // Entertainment" folder that the request saves into.
        String fileName = videoFileName(video_title) + ".mp4";
        String Fpath = Environment.getExternalStorageDirectory() + "/Pak Entertainment/" + fileName;
        File file = new File(Fpath);
        if (file.exists()) {
            Toast.makeText(this, "Video already exist", Toast.LENGTH_LONG).show();
        } else {
            s3PlayerDownloader.setImageResource(R.drawable.download_animation);
            // The cast requires download_animation to be an animation-list drawable.
            AnimationDrawable frameAnimation = (AnimationDrawable) s3PlayerDownloader.getDrawable();

            frameAnimation.setCallback(s3PlayerDownloader);
            frameAnimation.setVisible(true, true);
            frameAnimation.start();


            s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Downloads the static url, which is the stream currently selected in the quality
            // spinner.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(video_title);
            request.setDescription(video_title);

            request.setDestinationInExternalPublicDir("/Pak Entertainment", fileName);
            request.allowScanningByMediaScanner();

            // The progress view tracks this enqueue ID. Failure and cancel restore the icon and
            // clear downloading, while success only swaps the icon.
            final long downloadID = downloadManager.enqueue(request);
            s3PlayerDownloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadFailed(int reason) {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }

                @Override
                public void downloadSuccessful() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_done);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                }

                @Override
                public void downloadCancelled() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }
            });

        }
    }

    /**
     * Replaces both slash kinds so the title cannot add path segments; for example, "a/b\c" gives
     * "a_b_c".
     */
    private static String videoFileName(String title) {
        return title.replace('/', '_').replace('\\', '_');
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Parallel lists filled by getYoutubeLink: quality_list[i] is the height label for
     * urls_list_link[i], and the spinner shows quality_list for YouTube sources.
     */
    List<String> urls_list_link = new ArrayList<>();
    List<String> quality_list = new ArrayList<>();

    void getYoutubeLink(final String id) {
        String youtubeLink = "http://youtube.com/watch?v=" + id;

        YouTubeExtractor mExtractor = new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                if (ytFiles != null) {
                    // Only the first ten extracted entries are examined; with twelve entries,
                    // indices 10 and 11 are never checked. Of those, only mp4 or 3gp formats that
                    // report an audio bitrate above 1 are kept.
                    for (int i = 0, itag = 0; i < ytFiles.size() && i != 10; i++) {
                        itag = ytFiles.keyAt(i);
                        // ytFile represents one file with its url and meta data
                        YtFile ytFile = ytFiles.get(itag);
                        if ((ytFile.getFormat().getExt().equals("mp4") || ytFile.getFormat().getExt().equals("3gp")) && ytFile.getFormat().getAudioBitrate() > 1) {
                            urls_list_link.add(ytFile.getUrl());
                            quality_list.add(String.valueOf(ytFile.getFormat().getHeight()));
                        }
                    }
                    // A non-null result always goes to playYouTubeVideo, which falls back to
                    // WatchDrama when no entry matched.
                    playYouTubeVideo(urls_list_link);
                } else {
                    Intent in = new Intent(S3VideoPlayer.this, WatchDrama.class);
                    in.putExtra("URL", video_url);
                    finish();
                    startActivity(in);
                }
            }
        };

        mExtractor.extract(youtubeLink, true, true);
    }

    /**
     * Set in onCreate if any interstitial ratio is not "0".
     */
    private boolean hasInterstitialRatio = false;

    public static class PlayerConstants {
        public static Handler DOWNLOAD_COMPLETE_HANDLER;
        public static Handler DOWNLOAD_HANDLER;
    }

    public static class Utilities {
        Context context;
        Calendar now;

        /**
         * Example: 3725000 ms gives hour 1, minute 2 and second 5, so "1:02:05"; 75000 ms gives
         * "01:15". Hours are neither padded nor wrapped.
         */
        public static String getDuration(long currentDuration) {

            long second = (currentDuration / 1000) % 60;
            long minute = (currentDuration / (1000 * 60)) % 60;
            long hour = (currentDuration / (1000 * 60 * 60));

            String secondString = "";
            String minuteString = "";
            String hourString = "";

            secondString = second < 10 ? "0" + second : "" + second;
            minuteString = minute < 10 ? "0" + minute : "" + minute;
            hourString = "" + hour;
            String time = hour > 0 ? hourString + ":" + minuteString + ":" + secondString : minuteString + ":" + secondString;
            // return timer string
            return time;
        }

        /**
         * Returns minutes on the 12-hour clock; at 3:20 PM, HOUR is 3, giving 3 * 60 + 20 = 200.
         */
        public int getCurrentMinutes() {

            now = Calendar.getInstance();
            int hours = now.get(Calendar.HOUR);
            int minutes = now.get(Calendar.MINUTE);

            if (hours >= 12)
                hours -= 12;

            return (hours * 60 + minutes);
        }
    }
}
