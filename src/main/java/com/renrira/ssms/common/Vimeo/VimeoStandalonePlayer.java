/*
 * Builds the Intent that opens VimeoStandalonePlayerActivity, with the video id in the "video_id"
 * extra that the activity reads.
 */
package com.renrira.ssms.common.Vimeo;

import android.content.Context;
import android.content.Intent;

public class VimeoStandalonePlayer {

    public static Intent createVideoIntent(Context context, String videoId) {
        Intent intent = new Intent(context, VimeoStandalonePlayerActivity.class);
        intent.putExtra("video_id", videoId);
        return intent;
    }
}
