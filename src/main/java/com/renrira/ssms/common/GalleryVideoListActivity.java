/*
 * Plays a gallery's videos in an embedded YouTube player above a vertical list of those videos.
 * The gallery pk from the intent drives a request for the video list, and the result fills an
 * adapter that is given this activity, whose VideoPlayer methods loadVideo, cueVideo and scrollTo
 * choose what plays. A video id that arrives before the player is ready is kept in currentVideoId
 * and cued in onReady, and any cued video starts playing at once. Full-screen and
 * picture-in-picture changes hide the list and system bars, and fullScreenModelEnabled lets a
 * configuration change restore the matching layout.
 */
package com.renrira.ssms.common;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.adaptors.GalleryVideoListAdapter;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.model.Video;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GalleryVideoListActivity extends BaseActivity implements VideoPlayer {

    private RecyclerView recyclerView;
    /**
     * Seconds jumped by the rewind and fast-forward buttons, clamped to the start and end of the
     * video in addFastForwardActions.
     */
    private float seekSecond = 10;

    /**
     * True between the player's full-screen enter and exit callbacks; onConfigurationChanged reads
     * it to reapply the matching layout.
     */
    private boolean fullScreenModelEnabled;
    private YouTubePlayerView youTubePlayerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Null until the player's onReady; while it is null, loadVideo and cueVideo only record the
     * id.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Last id passed to loadVideo or cueVideo, cued in onReady if it arrived before the player was
     * ready.
     */
    private String currentVideoId;
    /**
     * Pk of the video to open first, matched against the fetched list; an empty or unparsable
     * value falls back to the first video.
     */
    private String videoPkString;
    private PlayerUiController playerUiController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_video_list);
        // Locked to portrait until the player goes full screen, which lifts the lock so the sensor
        // can rotate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        this.recyclerView = findViewById(R.id.video_list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void scrollTo(int position) {
        // Lets callers pass an unset adapter position without scrolling anywhere.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        linearLayoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View decorView = getWindow().getDecorView();
        // Reapplies the layout on each configuration change from the saved full-screen flag, not
        // from the new orientation.
        if (fullScreenModelEnabled) {
            hideToolbarAndStatusBar();
            hideSystemUi(decorView);
        } else {
            showStatusAndToolbar();
            showSystemUi(decorView);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                // Cueing only loads a video, so playback starts here whenever a video reaches the
                // cued state; cueVideo therefore ends in playback too.
                if (state == PlayerConstants.PlayerState.VIDEO_CUED) {
                    youTubePlayer.play();
                }
            }

            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Stored first because getPlayerUiController builds its controller from this
                // field, and the seek and PiP buttons need that controller.
                GalleryVideoListActivity.this.youTubePlayer = youTubePlayer;
                addFastForwardActions(GalleryVideoListActivity.this.youTubePlayer);
                initPictureInPicture();
                // Plays a video chosen before the player was ready, for example when the list
                // request finished first.
                if (currentVideoId != null) {
                    GalleryVideoListActivity.this.youTubePlayer.cueVideo(currentVideoId, 0F);
                }
            }
        });

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                fullScreenModelEnabled = true;
                View decorView = getWindow().getDecorView();
                hideToolbarAndStatusBar();
                hideSystemUi(decorView);
                // Unlocking orientation in full screen lets the device turn to landscape; leaving
                // full screen locks it back to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                fullScreenModelEnabled = false;
                View decorView = getWindow().getDecorView();
                showStatusAndToolbar();
                showSystemUi(decorView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        });

        // Both extras hold numbers as strings; the gallery pk is parsed now and the video pk only
        // after the list has loaded.
        String eventVideoPkString = getIntent().getStringExtra("gallery_pk");
        videoPkString = getIntent().getStringExtra("video_pk");
        openVideoAlbum(Long.parseLong(eventVideoPkString));


    }

    /**
     * Adds rewind and fast-forward buttons to the player's controls. A YouTubePlayerTracker
     * listener keeps the current second and the duration, and each button seeks seekSecond from
     * there, clamped so the target stays between zero and the duration.
     */
    private void addFastForwardActions(YouTubePlayer youTubePlayer) {
        final PlayerUiController playerUiController = getPlayerUiController();

        Drawable fastForwardDrawable = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_forward);
        Drawable fastRewindDrawable = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_rewind);

        AbstractYouTubePlayerListener youTubePlayerListener = new YouTubePlayerTracker();
        youTubePlayer.addListener(youTubePlayerListener);

        playerUiController.setCustomAction1(fastRewindDrawable, view -> {
            float currentSeconds = ((YouTubePlayerTracker)youTubePlayerListener).getCurrentSecond();
                // Clamps at zero: at 4 s with a 10 s step, seekSeconds becomes 4 and the seek goes
                // to 0; at 30 s it goes to 20.
                float seekSeconds = seekSecond > currentSeconds ? currentSeconds : seekSecond;
                youTubePlayer.seekTo(currentSeconds - seekSeconds);
        });

        playerUiController.setCustomAction2(fastForwardDrawable, view -> {
            float currentSeconds = ((YouTubePlayerTracker)youTubePlayerListener).getCurrentSecond();
            // Clamps at the end: with a 100 s video at 95 s only 5 s remain, so the seek goes to
            // 100; at 30 s it goes to 40.
            float seekSeconds = seekSecond > ((YouTubePlayerTracker) youTubePlayerListener).getVideoDuration() - currentSeconds ? ((YouTubePlayerTracker) youTubePlayerListener).getVideoDuration() - currentSeconds : seekSecond;
            youTubePlayer.seekTo(currentSeconds + seekSeconds);
        });

        playerUiController.showCustomAction1(true);
        playerUiController.showCustomAction2(true);
        playerUiController.showYouTubeButton(false);
    }

    // the player's own controls: since version 11 of the player library the screen makes them
    private PlayerUiController getPlayerUiController() {
        // Needs youTubePlayer to be set, so the first call must come after onReady; later calls
        // return the same controller.
        if (playerUiController == null) {
            DefaultPlayerUiController controller = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
            // Replaces the view's own UI with the controller's root view, so the seek actions and
            // the PiP button all live in this one controller.
            youTubePlayerView.setCustomPlayerUi(controller.getRootView());
            playerUiController = controller;
        }
        return playerUiController;
    }

    /**
     * Leaves the player's full screen and shows the list again; the system bars are restored
     * separately by showSystemUi.
     */
    private void showStatusAndToolbar() {
        youTubePlayerView.exitFullScreen();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list so the player can fill the screen.
     */
    private void hideToolbarAndStatusBar() {
        recyclerView.setVisibility(View.GONE);
        youTubePlayerView.enterFullScreen();
    }

    /**
     * Fetches the gallery's videos with the logged-in user's token, fills the list, then picks a
     * first video to play. Both failure paths only hide the progress indicator and leave the list
     * without an adapter.
     */
    private void openVideoAlbum(long pk) {

        final User user = Util.getUser(this);
        final Call<ResponseBody> videos = ServiceLoader.createService(AppService.class).videos("mobile", user.getToken(), pk);

        showProgress("");

        videos.enqueue(new CallbackHandler<Video[]>(this, true, Video[].class) {
            @Override
            protected void failure(Throwable t) {
                GalleryVideoListActivity.this.hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                GalleryVideoListActivity.this.hideProgress();
            }

            @Override
            protected void success(Video[] videos) {
                GalleryVideoListActivity.this.hideProgress();
                final GalleryVideoListAdapter videoListAdapter = new GalleryVideoListAdapter(GalleryVideoListActivity.this, Arrays.asList(videos), GalleryVideoListActivity.this);
                recyclerView.setAdapter(videoListAdapter);
                if (videos.length > 0) {
                    // An empty or unparsable video pk ends in the catch, which cues the first
                    // video directly instead of going through the adapter.
                    try {
                        if(TextUtils.isEmpty(videoPkString)) {
                            throw new NullPointerException("");
                        }
                        final long pk = Long.parseLong(videoPkString);
                        // A pk with no match still plays the first video, through orElse.
                        videoListAdapter.playVideoMatches(Arrays.stream(videos).filter(video -> video.getPk() == pk).findFirst().orElse(videos[0]), true);
                    } catch (Exception ignore) {
                        // The video's id goes into the sourceUrl slot, so it becomes
                        // currentVideoId and is what the player cues.
                        cueVideo(videos[0].getSource(), videos[0].getId(), videos[0].getTitle());
                    }

                }
            }
        });
    }

    private void hideSystemUi(View decorView) {
        decorView.setSystemUiVisibility(
                // Hide the nav bar and status bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Keep the bars hidden even if user swipes them up
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    private void showSystemUi(View decorView) {
        // Leaving only the layout-stable flag clears the hide, full-screen and immersive flags
        // that hideSystemUi set.
        decorView.setSystemUiVisibility(
                // Show both status bar and navigation bar
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    @Override
    public void loadVideo(String contentType, String sourceUrl, String videoTitle) {
        // Recorded before the null check so that onReady can load it if the player is not ready
        // yet.
        currentVideoId = sourceUrl;
        if (youTubePlayer == null) {
            return;
        }
        youTubePlayer.loadVideo(sourceUrl, 0F);
    }

    @Override
    public void cueVideo(String contentType, String sourceUrl, String videoTitle) {
        // Unlike loadVideo this only cues, but the VIDEO_CUED listener then starts playback.
        currentVideoId = sourceUrl;
        if (youTubePlayer == null) {
            return;
        }
        youTubePlayer.cueVideo(sourceUrl, 0F);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the screen to portrait and only closes it on a later
        // press.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    private void initPictureInPicture() {

        // Picture-in-picture needs API 24 or later and a device that supports it; otherwise no PiP
        // button is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return;
        }

        // Create and add the image view.
        ImageView pipImage = new ImageView(this);
        pipImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_picture_in_picture_24dp));
        pipImage.setOnClickListener(view -> enterPictureInPictureMode());

        // Goes into the same controller as the seek actions, so the PiP button appears only once
        // the player is ready.
        getPlayerUiController().addView(pipImage);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPictureInPictureMode, newConfig);

        // The PiP window shows only the video, with the list and player controls hidden; both come
        // back when PiP ends.
        if (inPictureInPictureMode) {
            hideToolbarAndStatusBar();
            getPlayerUiController().showUi(false);
        } else {
            showStatusAndToolbar();
            getPlayerUiController().showUi(true);
        }
    }
}
