/*
 * Covers the photo gallery: the album list opened from two different menus, the swipeable album
 * view, and the staff paths that upload new photos and delete an uploaded one. Each of these is
 * checked against the requests logged by the WireMock server. The album view is started from a
 * list row, from an Album object passed in the intent, or from an album key alone, and the
 * editable flag is set where the add, save and delete controls are used.
 */
package com.renrira.ssms.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.GalleryActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableGalleryViewActivity;
import com.renrira.ssms.model.Album;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends MediaTest {

    @Test
    public void albumsListOpensTheAlbumsScrollableView() {
        loginAs("account/login_staff.json");
        GalleryActivity activity = start(GalleryActivity.class, menu(GalleryActivity.class, "Gallery").getIntent());
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // Each row shows its album's title and a count text built from the number of images.
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Annual Day 2026", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("3 images", ((TextView) row(list, 0).findViewById(R.id.image_count)).getText().toString());

        row(list, 0).performClick();
        ScrollableGalleryViewActivity album = next(activity, ScrollableGalleryViewActivity.class);
        ViewPager pager = album.findViewById(R.id.gallery_pager);
        // The pager adapter is null until the album's images arrive, so null is checked before the
        // count. The thumbnail strip must then hold one view per page.
        awaitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, ((android.view.ViewGroup) album.findViewById(R.id.thumbnail_container)).getChildCount());
    }

    @Test
    public void categoryMenuListsOnlyItsAlbums() {
        loginAs("account/login_student.json");
        // Opened from the category menu of a student login, the same list screen shows only that
        // category's single album.
        GalleryActivity activity = start(GalleryActivity.class, menu(GalleryActivity.class, "Gallery Category").getIntent());
        RecyclerView list = activity.findViewById(R.id.list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Science Exhibition", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        // The first logged albums request is the one inspected, so the category key must be on the
        // initial load.
        assertEquals("4", server.findAll(getRequestedFor(urlPathEqualTo("/rest/comm/albums"))).get(0).queryParameter("gallery_category_pk").firstValue());
    }

    @Test
    public void newAlbumUploadsThePickedPhotos() throws Exception {
        loginAs("account/login_staff.json");
        // The album is handed over as an intent extra with an empty image list, so the screen
        // starts with no pages.
        Album album = new Album();
        album.setTitle("Sports Day");
        album.setDate("2026-04-10");
        album.setImages(new ArrayList<>());
        ScrollableGalleryViewActivity activity = start(ScrollableGalleryViewActivity.class,
                new Intent().putExtra("album", album).putExtra("editable", true));

        activity.findViewById(R.id.add_images).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File photo = File.createTempFile("race", ".jpg");
        // The temporary file gets three bytes so the upload has content. The picked photo shows up
        // straight away as the only pager page.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.gallery_pager)).getAdapter().getCount());

        activity.findViewById(R.id.save_album).performClick();
        // Saving asks for confirmation, and the yes button of that dialog is what sends the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_action).performClick();
        awaitUntil(activity::isFinishing);
        // The screen reports RESULT_OK to its caller as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String body = server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/save_album"))).get(0).getBodyAsString();
        assertTrue(body, body.contains("\"title\":\"Sports Day\"") && body.contains("\"image_count\":1"));
    }

    @Test
    public void deletingAnUploadedPhotoRemovesItFromTheAlbum() {
        loginAs("account/login_staff.json");
        ScrollableGalleryViewActivity activity = start(ScrollableGalleryViewActivity.class,
                new Intent().putExtra("gallery_pk", "21").putExtra("editable", true));
        ViewPager pager = activity.findViewById(R.id.gallery_pager);
        // Started with only an album key, the screen loads that album itself; the stub gives it
        // three images.
        awaitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        // The delete button is looked up within the pager's created pages, and its removal is
        // confirmed through the dialog's yes button.
        pager.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_action).performClick();
        // The deletion shows as the adapter shrinking by one. The delete request names the image
        // by its own key in a query parameter.
        awaitUntil(() -> pager.getAdapter().getCount() == 2);
        assertEquals("211", server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/delete_album_image"))).get(0).queryParameter("album_image_pk").firstValue());
    }
}
