// Stand-in for the Vimeo player's fullscreen screen (the Vimeo player library is not served): an empty screen
// that plays nothing; leaving it gives no result.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class VimeoPlayerActivity extends Activity {

    public static Intent createIntent(Context context, String orientation, VimeoPlayerView vimeoPlayerView) {
        Intent intent = new Intent(context, VimeoPlayerActivity.class);
        intent.putExtra("orientation", orientation);
        intent.putExtra("video_id", vimeoPlayerView.videoId);
        return intent;
    }
}
