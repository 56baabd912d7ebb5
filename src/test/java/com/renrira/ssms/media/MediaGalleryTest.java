/*
 * Covers the press-clipping screens. A student opens an item from the list, then its single photo
 * in the swipeable viewer. Staff add an item once the form accepts its headline. The source
 * chooser fills from the server before the form is sent, and the posted body is checked for the
 * typed headline and the chosen source's key.
 */
package com.renrira.ssms.media;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.AddMediaActivity;
import com.renrira.ssms.MediaActivity;
import com.renrira.ssms.MediaDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableMediaGalleryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MediaGalleryTest extends MediaTest {

    @Test
    public void listOpensTheClippingAndItsPhotos() {
        loginAs("account/login_student.json");
        MediaActivity activity = start(MediaActivity.class, menu(MediaActivity.class, "Media Gallery").getIntent());
        RecyclerView list = activity.findViewById(R.id.list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The list fills from the server, and each row carries its publication in the source text.
        assertEquals("Daily Herald", ((TextView) row(list, 1).findViewById(R.id.source)).getText().toString());

        row(list, 0).performClick();
        MediaDetailActivity detail = next(activity, MediaDetailActivity.class);
        assertEquals("School tops district in board results", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        ((android.view.ViewGroup) detail.findViewById(R.id.images_container)).getChildAt(0).performClick();
        ScrollableMediaGalleryActivity album = next(detail, ScrollableMediaGalleryActivity.class);
        assertEquals(1, ((ViewPager) album.findViewById(R.id.gallery_pager)).getAdapter().getCount());
    }

    @Test
    public void addSendsTheHeadlineAndChosenSource() {
        loginAs("account/login_staff.json");
        AddMediaActivity activity = start(AddMediaActivity.class, new Intent());
        TextView source = activity.findViewById(R.id.source);
        // The sources load asynchronously. Waiting for the first source's name to show makes sure
        // a source is chosen before saving.
        awaitUntil(() -> "City Times".contentEquals(source.getText()));
        EditText headline = activity.findViewById(R.id.media_headline);
        activity.findViewById(R.id.ok_action).performClick();
        // An empty headline must block the save and set an error on the field itself.
        assertNotNull(headline.getError());

        headline.setText("Students visit ISRO centre");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        assertEquals("Media saved successfully", ShadowToast.getTextOfLatestToast());
        String body = server.findAll(postRequestedFor(urlPathEqualTo("/rest/comm/save_media_gallery"))).get(0).getBodyAsString();
        // The source key in the body belongs to the source shown by default, since the test never
        // changes it.
        assertTrue(body, body.contains("\"subject\":\"Students visit ISRO centre\"") && body.contains("\"source_pk\":1"));
    }
}
