/*
 * Builds and controls one YouTube player page for a notification. getView inflates the layout,
 * ties the player view to the given lifecycle and registers listeners. The player object only
 * arrives later in onReady, so until then play and pause do nothing, and setCurrentPage only
 * records the flag that onReady reads. The adapter drives the page through setCurrentPage while it
 * is live and calls destroy when it is removed. Entering full screen starts a separate activity
 * instead of enlarging this view.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.renrira.ssms.R;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.model.Notification;

public class YoutubeViewPage
{
    private YouTubePlayerView youTubePlayerView;
    private Context mContext;
    private Notification notification;
    /**
     * Null until onReady runs; it guards every play and pause call.
     */
    private YouTubePlayer initializedYouTubePlayer;
    /**
     * Step for the rewind and fast-forward buttons, in seconds.
     */
    private float seekSecond = 10;
    /**
     * Whether this is the selected pager page; it decides load versus cue in onReady and play
     * versus pause in setCurrentPage.
     */
    private boolean currentPage;
    private Dialog mDialog;
    private Lifecycle mLifecycle;

    YoutubeViewPage(final Context pContext, final Notification pNotification, final Dialog pDialog)
    {
        mContext = pContext;
        notification = pNotification;
        mDialog = pDialog;
    }

    /**
     * Must be called before destroy, which uses the view and lifecycle stored here. The view stays
     * a lifecycle observer until destroy removes it.
     */
    public View getView(final ViewGroup pParent, final Lifecycle pLifeCycle)
    {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final ViewGroup previewItemView = (ViewGroup) inflater.inflate(R.layout.notification_youtube_item, pParent, false);


        youTubePlayerView = previewItemView.findViewById(R.id.youtube_player_view);


        mLifecycle = pLifeCycle;
        pLifeCycle.addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener()
        {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer)
            {

                // Nothing is loaded when the dialog is not showing. Otherwise the selected page
                // loads the video from second 0, which starts playback, and the others only cue it
                // so it waits for a play call.
                if (mDialog.isShowing())
                {
                    if (currentPage)
                    {
                        youTubePlayer.loadVideo(notification.getUrl(), 0);
                    }
                    else
                    {
                        youTubePlayer.cueVideo(notification.getUrl(), 0);
                    }
                }
                // Stored regardless of the dialog state so the guarded play and pause methods can
                // reach the player, and then the custom controls are attached.
                initializedYouTubePlayer = youTubePlayer;

                addFastForwardActions(youTubePlayer, youTubePlayerView);
            }
        });

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener()
        {
            @Override
            public void onYouTubePlayerEnterFullScreen()
            {
                // Pauses the inline player first, then starts the intent built by
                // YouTubeStandalonePlayer for the same URL.
                pauseVideo();
                final Intent androidIntent = YouTubeStandalonePlayer.createVideoIntent(mContext, notification.getUrl());
                mContext.startActivity(androidIntent);

            }

            @Override
            public void onYouTubePlayerExitFullScreen()
            {

            }
        });
        return previewItemView;
    }


    /**
     * Replaces the built-in UI with a DefaultPlayerUiController that shows rewind and forward
     * buttons and hides the YouTube button. A YouTubePlayerTracker listener supplies the position
     * and duration the buttons use.
     */
    private void addFastForwardActions(final YouTubePlayer youTubePlayer, final YouTubePlayerView pYouTubePlayerView)
    {
        PlayerUiController playerUIController = new DefaultPlayerUiController(pYouTubePlayerView, youTubePlayer);
        pYouTubePlayerView.setCustomPlayerUi(((DefaultPlayerUiController) playerUIController).getRootView());

        var fastForward = ImageUtils.getVectorDrawable(mContext, R.drawable.ic_fast_forward);
        var fastRewind = ImageUtils.getVectorDrawable(mContext, R.drawable.ic_fast_rewind);

        YouTubePlayerTracker tracker = new YouTubePlayerTracker();
        youTubePlayer.addListener(tracker);

        playerUIController.setCustomAction1(fastRewind, view ->
        {
            var currentPos = tracker.getCurrentSecond();
            // Clamps at the start: at 4 s the step shrinks to 4 and it seeks to 0, while at 30 s
            // it seeks to 20.
            var seek = this.seekSecond > currentPos ? currentPos : this.seekSecond;
            youTubePlayer.seekTo(currentPos - seek);
        });

        playerUIController.setCustomAction2(fastForward, view ->
        {
            var currentPos = tracker.getCurrentSecond();
            // Clamps at the end: in a 100 s video at 95 s the step is 5 and it seeks to 100, while
            // at 50 s it seeks to 60.
            var seek = this.seekSecond > tracker.getVideoDuration() - currentPos ? tracker.getVideoDuration() - currentPos : this.seekSecond;
            youTubePlayer.seekTo(currentPos + seek);
        });


        playerUIController.showCustomAction1(true);
        playerUIController.showCustomAction2(true);
        playerUIController.showYouTubeButton(false);


    }

    void pauseVideo()
    {
        if (initializedYouTubePlayer != null)
        {
            initializedYouTubePlayer.pause();
        }
    }

    /**
     * Pauses, detaches the lifecycle observer and releases the view. Any Throwable, such as the
     * view being null when getView was never called, is printed and swallowed.
     */
    void destroy()
    {
        try
        {
            if (initializedYouTubePlayer != null)
            {
                initializedYouTubePlayer.pause();
            }
            if (mLifecycle != null)
            {
                mLifecycle.removeObserver(youTubePlayerView);
            }
            youTubePlayerView.release();
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    void playVideo()
    {
        if (initializedYouTubePlayer != null)
        {
            initializedYouTubePlayer.play();
        }
    }

    public boolean isCurrentPage()
    {
        return currentPage;
    }

    /**
     * Records the flag first so that a player not yet ready picks it up in onReady, then plays or
     * pauses if the player is ready.
     */
    public void setCurrentPage(final boolean pCurrentPage)
    {
        this.currentPage = pCurrentPage;
        if (pCurrentPage)
        {
            this.playVideo();
        }
        else
        {
            this.pauseVideo();
        }
    }
}
