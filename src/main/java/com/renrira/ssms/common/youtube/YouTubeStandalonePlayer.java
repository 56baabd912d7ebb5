package com.renrira.ssms.common.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plays a YouTube video full screen outside the app: in the YouTube app, or the browser where
 * it is not installed.
 */
public class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Context context, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(YoutubeHelper.getVideoUrl(videoId)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
