/*
 * Exercises the video gallery. It covers the gallery list and the videos inside one gallery, the
 * staff form that builds a new gallery from videos picked in a separate selector, the server's
 * refusal of a delete, the selector's parsing of a link into an id, and the standalone player
 * screen. The form gets the selector's result back in its own onActivityResult path, so a video
 * must be received before saving succeeds. The new gallery travels as a JSON string in the data
 * query parameter, not in the body.
 */
package com.renrira.ssms.media;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renrira.ssms.AddNewVideoGalleryActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.GalleryVideoListActivity;
import com.renrira.ssms.common.VideoGalleryActivity;
import com.renrira.ssms.common.VideoIdSelectorActivity;
import com.renrira.ssms.common.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.common.Vimeo.VimeoStandalonePlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends MediaTest {

    @Test
    public void galleriesListOpensTheGallerysVideos() {
        loginAs("account/login_student.json");
        VideoGalleryActivity activity = start(VideoGalleryActivity.class, menu(VideoGalleryActivity.class, "Video Gallery").getIntent());
        RecyclerView list = activity.findViewById(R.id.list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The count label is built from each gallery's number of videos.
        assertEquals("2 Videos", ((TextView) row(list, 0).findViewById(R.id.video_count)).getText().toString());

        row(list, 0).performClick();
        GalleryVideoListActivity videos = next(activity, GalleryVideoListActivity.class);
        RecyclerView videoList = videos.findViewById(R.id.video_list);
        // The video list's adapter is null until its videos load, hence the null check.
        awaitUntil(() -> videoList.getAdapter() != null && videoList.getAdapter().getItemCount() == 2);
        assertEquals("Group song", ((TextView) row(videoList, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void newVideoGallerySendsTheChosenVideo() {
        loginAs("account/login_staff.json");
        VideoGalleryActivity galleries = start(VideoGalleryActivity.class, menu(VideoGalleryActivity.class, "Video Gallery").getIntent());
        // For this staff login the add button opens the form as the next started activity.
        galleries.findViewById(R.id.add_fab).performClick();
        AddNewVideoGalleryActivity activity = next(galleries, AddNewVideoGalleryActivity.class);
        TextInputLayout date = activity.findViewById(R.id.date_selection);
        // The form fills its date field itself, and waiting for that keeps the test from typing
        // before the form is ready.
        awaitUntil(() -> date.getEditText().length() > 0);
        ((TextInputLayout) activity.findViewById(R.id.title_input_layout)).getEditText().setText("Sports Day Races");
        ((RadioGroup) activity.findViewById(R.id.alert_radio)).check(R.id.notification);
        activity.findViewById(R.id.ok_action).performClick();
        // A gallery with a title and alert type but no video is refused with this toast.
        assertEquals("At least one video is required.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.add_video_button).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        // The add-video button opens the id selector, whose result carries the id and title under
        // fixed extra keys.
        assertEquals(VideoIdSelectorActivity.class.getName(), selector.getComponent().getClassName());
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("video_id", "M7lc1UVf-VE").putExtra("video_title", "100 m final"));
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        // The JSON is read from the data query parameter. Its alert field holds the text of the
        // checked radio option.
        String data = server.findAll(postRequestedFor(urlPathEqualTo("/rest/comm/save_video_gallery"))).get(0).queryParameter("data").firstValue();
        assertTrue(data, data.contains("\"title\":\"Sports Day Races\"") && data.contains("\"id\":\"M7lc1UVf-VE\"") && data.contains("\"alert\":\"Notification\""));
    }

    @Test
    public void galleryDeleteShowsTheServersRefusal() {
        loginAs("account/login_student.json");
        VideoGalleryActivity activity = start(VideoGalleryActivity.class, menu(VideoGalleryActivity.class, "Video Gallery").getIntent());
        // The callback result is kept in a one-element array so the lambda can write to it. It
        // starts as a marker string so that a null answer can be told apart from no answer yet.
        Object[] answer = {"none"};
        activity.deleteVideoGallery(51, response -> answer[0] = response);
        // A refused delete passes null to the callback and shows the server's message as a toast.
        awaitUntil(() -> answer[0] == null);
        assertEquals("You are not allowed to delete this gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoIdSelectorGivesTheLinksVideoId() {
        VideoIdSelectorActivity activity = start(VideoIdSelectorActivity.class, new Intent());
        TextInputLayout link = activity.findViewById(R.id.link_input_layout);
        // A link that is not a video address must set an error on the link field and keep the
        // screen open.
        link.getEditText().setText("https://www.example.org/not-a-video");
        ((TextInputLayout) activity.findViewById(R.id.title_input_layout)).getEditText().setText("Science fair");
        activity.findViewById(R.id.ok_action).performClick();
        assertNotNull(link.getError());
        assertFalse(activity.isFinishing());

        // A short link with a time parameter still yields the bare id, with the query dropped,
        // along with the typed title.
        link.getEditText().setText("https://youtu.be/dQw4w9WgXcQ?t=12");
        activity.findViewById(R.id.ok_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("dQw4w9WgXcQ", shadowOf(activity).getResultIntent().getStringExtra("video_id"));
        assertEquals("Science fair", shadowOf(activity).getResultIntent().getStringExtra("video_title"));
    }

    @Test
    public void vimeoPlayerOpensTheVideo() {
        // The intent comes from the player's factory method. The screen must build its player view
        // and not finish at once.
        Intent intent = VimeoStandalonePlayer.createVideoIntent(context(), "76979871");
        VimeoStandalonePlayerActivity activity = start(VimeoStandalonePlayerActivity.class, intent);
        assertNotNull(activity.findViewById(R.id.vimeo_player_view));
        assertTrue(!activity.isFinishing());
    }
}
