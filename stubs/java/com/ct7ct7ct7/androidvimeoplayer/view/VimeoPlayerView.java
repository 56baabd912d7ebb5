// Stand-in for the Vimeo player view (the Vimeo player library is not served): a plain View that plays nothing
// and holds the video, position, state and fullscreen settings it is given.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState;

public class VimeoPlayerView extends View implements LifecycleObserver {

    int videoId;
    private boolean flag;
    private float currentSecond;
    private PlayerState state;
    private boolean fullscreenVisible;
    private OnClickListener fullscreenClickListener;

    public VimeoPlayerView(Context context) {
        super(context);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(boolean flag, int videoId) {
        this.flag = flag;
        this.videoId = videoId;
    }

    public void seekTo(float second) {
        currentSecond = second;
    }

    public void play() {
        state = PlayerState.PLAYING;
    }

    public void pause() {
        state = PlayerState.PAUSED;
    }

    public void setFullscreenVisibility(boolean visible) {
        fullscreenVisible = visible;
    }

    public void setFullscreenClickListener(OnClickListener listener) {
        fullscreenClickListener = listener;
    }
}
