package com.renrira.ssms.media;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.common.GalleryVideoListActivity;
import com.renrira.ssms.common.VideoIdSelectorActivity;
import com.renrira.ssms.common.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.common.Vimeo.VimeoStandalonePlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends MediaTest {

    @Test
    public void galleryVideosListShowsTheVideos() {
        loginAs("account/login_student.json");
        GalleryVideoListActivity videos = start(GalleryVideoListActivity.class, new Intent().putExtra("gallery_pk", "51"));
        RecyclerView videoList = videos.findViewById(R.id.video_list);
        awaitUntil(() -> videoList.getAdapter() != null && videoList.getAdapter().getItemCount() == 2);
        assertEquals("Group song", ((TextView) row(videoList, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void videoIdSelectorGivesTheLinksVideoId() {
        VideoIdSelectorActivity activity = start(VideoIdSelectorActivity.class, new Intent());
        TextInputLayout link = activity.findViewById(R.id.link_input_layout);
        link.getEditText().setText("https://www.example.org/not-a-video");
        ((TextInputLayout) activity.findViewById(R.id.title_input_layout)).getEditText().setText("Science fair");
        activity.findViewById(R.id.ok_action).performClick();
        assertNotNull(link.getError());
        assertFalse(activity.isFinishing());

        link.getEditText().setText("https://youtu.be/dQw4w9WgXcQ?t=12");
        activity.findViewById(R.id.ok_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("dQw4w9WgXcQ", shadowOf(activity).getResultIntent().getStringExtra("video_id"));
        assertEquals("Science fair", shadowOf(activity).getResultIntent().getStringExtra("video_title"));
    }

    @Test
    public void vimeoPlayerOpensTheVideo() {
        Intent intent = VimeoStandalonePlayer.createVideoIntent(context(), "76979871");
        VimeoStandalonePlayerActivity activity = start(VimeoStandalonePlayerActivity.class, intent);
        assertNotNull(activity.findViewById(R.id.vimeo_player_view));
        assertTrue(!activity.isFinishing());
    }
}
