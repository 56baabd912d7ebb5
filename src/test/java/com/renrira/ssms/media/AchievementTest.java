/*
 * Drives the achievement screens under Robolectric against the WireMock stub server, using the
 * helpers inherited from MediaTest. One test walks from the menu's list to the detail screen and
 * then to the swipeable photo album. The other fills the add form and checks what was posted. Each
 * screen after the first is built from the intent its predecessor started, so every step depends
 * on the click just before it.
 */
package com.renrira.ssms.media;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.renrira.ssms.AchievementActivity;
import com.renrira.ssms.AchievementDetailActivity;
import com.renrira.ssms.AddAchievementActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableAchievementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AchievementTest extends MediaTest {

    @Test
    public void listOpensTheAchievementAndItsPhotos() {
        loginAs("account/login_staff.json");
        AchievementActivity activity = start(AchievementActivity.class, menu(AchievementActivity.class, "Achievements").getIntent());
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // The list fills from the server response, so rows are read only once the adapter holds
        // both stubbed entries. row() then lays the list out so the row views exist.
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Inter-School Football Cup", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());

        // Clicking the first row starts the detail screen, and next() builds it from that recorded
        // intent.
        row(list, 0).performClick();
        AchievementDetailActivity detail = next(activity, AchievementDetailActivity.class);
        assertEquals("12 Mar 2026", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        ViewGroup images = detail.findViewById(R.id.images_container);
        // Photo views are added to the container after they load, so their count is awaited before
        // one is clicked.
        awaitUntil(() -> images.getChildCount() == 2);

        images.getChildAt(1).performClick();
        ScrollableAchievementActivity album = next(detail, ScrollableAchievementActivity.class);
        // The album pager gets a page for every photo of the achievement, not only the clicked
        // one: two pages for the two thumbnails.
        assertEquals(2, ((ViewPager) album.findViewById(R.id.gallery_pager)).getAdapter().getCount());
    }

    @Test
    public void addSendsTheAchievementWithItsPhotos() throws Exception {
        loginAs("account/login_staff.json");
        AddAchievementActivity activity = start(AddAchievementActivity.class, new Intent());
        // Saving with an empty title must stop at validation and set an error on the title field.
        activity.findViewById(R.id.ok_action).performClick();
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.title_input_layout)).getError());

        ((TextInputLayout) activity.findViewById(R.id.title_input_layout)).getEditText().setText("Chess Champions");
        // This click starts the image picker. Its result is fed back by hand: one empty temporary
        // file under the extra key the screen reads.
        activity.findViewById(R.id.add_images).performClick();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(File.createTempFile("chess", ".jpg").getPath()));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        activity.findViewById(R.id.ok_action).performClick();

        // Saving finishes the screen on success, so the toast and the logged request are checked
        // only after it is finishing.
        awaitUntil(activity::isFinishing);
        assertEquals("Achievement saved successfully", ShadowToast.getTextOfLatestToast());
        String body = server.findAll(postRequestedFor(urlPathEqualTo("/rest/comm/save_achievement"))).get(0).getBodyAsString();
        // The body doubles as the assertion message, so a failure shows what was actually posted.
        // The image count of 1 matches the single picked file.
        assertTrue(body, body.contains("\"title\":\"Chess Champions\"") && body.contains("\"image_count\":1"));
    }
}
