/*
 * Plays a single Vimeo video. The id comes from the "video_id" intent extra, is parsed as an
 * integer and passed to the player view, which is registered as a lifecycle observer. Tapping the
 * fullscreen control starts the library's fullscreen activity for a result. When that activity
 * returns OK, its play position and player state are applied back to the inline view. The view
 * field is assigned only in onPostCreate, so onActivityResult depends on that having already run.
 */
package com.renrira.ssms.common.Vimeo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.image.ImageUtils;

public class VimeoStandalonePlayerActivity extends BaseActivity {

    /**
     * Largest jump, in seconds, made by the rewind and fast-forward actions. Each jump is clamped
     * so it stops at the start or end of the video.
     */
    private float seekSecond = 10f;
    private VimeoPlayerView vimeoPlayerView;

    /**
     * Tags the fullscreen request so that onActivityResult can recognise its result.
     */
    private int REQUEST_CODE = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimeo_standalone_player);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Looked up here, after onCreate has set the layout that contains this view.
        vimeoPlayerView = findViewById(R.id.vimeo_player_view);
        String videoId = getIntent().getStringExtra("video_id");

        // Lets the player view follow this activity's lifecycle events.
        getLifecycle().addObserver(vimeoPlayerView);


        // Hands the current view to the library's fullscreen activity with automatic orientation.
        // Its result arrives in onActivityResult under REQUEST_CODE.
        vimeoPlayerView.setFullscreenClickListener(v ->
                startActivityForResult(
                        VimeoPlayerActivity.createIntent(
                                this,
                                "REQUEST_ORIENTATION_AUTO",
                                vimeoPlayerView
                        ),
                        REQUEST_CODE
                )

        );
        // Integer.valueOf throws NumberFormatException when the extra is missing or is not a
        // decimal integer.
        vimeoPlayerView.initialize(true, Integer.valueOf(videoId));
        // Hides the status and navigation bars once the player is set up.
        hideSystemUi(getWindow().getDecorView());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is used. A cancelled fullscreen session leaves the inline player as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Resumes from the second reached in fullscreen. If the extra is absent, the
                // default is 0, which restarts the video.
                float currentSec = data.getFloatExtra("RESULT_STATE_VIDEO_PLAY_AT", 0f);
                vimeoPlayerView.seekTo(currentSec);
                String currentPlayerState = data.getStringExtra("RESULT_STATE_PLAYER_STATE");
                // valueOf throws if the state string is null or is not the name of a PlayerState
                // constant.
                PlayerState playerState = PlayerState.valueOf(currentPlayerState);
                // Any state other than PLAYING or PAUSED only gets the seek above.
                switch (playerState) {
                    case PLAYING:
                        vimeoPlayerView.play();
                        break;
                    case PAUSED:
                        vimeoPlayerView.pause();
                        break;
                }
            }
        }
    }

    /**
     * Adds rewind and fast-forward buttons to a YouTube player's default controls, using its two
     * custom action slots. A tracker registered as a listener supplies the current second and the
     * duration that each tap reads.
     */
    private void addFastForwardActions(YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView) {
        PlayerUiController playerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
        Drawable forward = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_forward);
        Drawable rewind = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_rewind);

        YouTubePlayerTracker tracker = new YouTubePlayerTracker();
        youTubePlayer.addListener(tracker);
        playerUiController.setCustomAction1(rewind, v -> {
            float currentSecond = tracker.getCurrentSecond();
            // Clamps the jump to the elapsed time. For example, at 4 s with a 10 s step the skip
            // is 4, so the seek goes to 0 rather than -6.
            float skipSecond = seekSecond > currentSecond ? currentSecond : seekSecond;
            youTubePlayer.seekTo(currentSecond - skipSecond);
        });

        playerUiController.setCustomAction2(forward, v -> {
            float currentSecond = tracker.getCurrentSecond();
            float remainingSecond = tracker.getVideoDuration() - currentSecond;

            // Clamps the jump to the time remaining. For example, at 95 s of a 100 s video the
            // remaining time is 5, so the seek goes to 100 rather than 105.
            float skipSecond = seekSecond > remainingSecond ? remainingSecond : seekSecond;
            youTubePlayer.seekTo(currentSecond + skipSecond);
        });
        playerUiController.showCustomAction1(true);
        playerUiController.showCustomAction2(true);
        playerUiController.showYouTubeButton(false);

    }

    private void hideSystemUi(View view) {
        // Sticky immersive mode keeps the bars hidden and lets them reappear only briefly after a
        // swipe. The layout flags let content draw where the bars would be, so the layout does not
        // jump.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        view.setSystemUiVisibility(uiOptions);
    }

    private void showSystemUi(View view) {
        // Keeps only LAYOUT_STABLE, which clears the hide flags so the bars return.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        view.setSystemUiVisibility(uiOptions);

    }

}
