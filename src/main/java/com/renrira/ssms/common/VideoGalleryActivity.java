/*
 * Lists video galleries page by page in a RecyclerView, asking for ten more whenever the adapter's
 * load-more callback fires and the previous page was full. The menu's options JSON picks the
 * category, whether the add button shows, and whether the adapter lets rows be edited or deleted.
 * The add button opens the editor through startAddNewVideoGalleryActivity, and a RESULT_OK coming
 * back clears the list and reloads it from the start. page, limit and hasMoreData are paging state
 * shared by fetchData, the load-more callback and onActivityResult, and they must stay in step.
 */
package com.renrira.ssms.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.AddNewVideoGalleryActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.adaptors.VideoGalleryAdapter;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.VideoGallery;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The video galleries, in pages of ten: all of them, or those of the menu's
 * "gallery_category_pk". The options "add_video_gallery", "edit_video_gallery" and
 * "delete_video_gallery" allow making, editing and deleting galleries.
 */
public class VideoGalleryActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to know a result came from the gallery editor.
     */
    private static final int VIDEO_GALLERY_REQUEST_CODE = 411;

    private VideoGalleryAdapter mAdapter;
    /**
     * Stays null when the options carry no category; null is then sent to the server and left out
     * of the editor's extras.
     */
    private Long galleryCategoryPk;
    /**
     * page counts the pages requested so far and the offset sent is page * limit, so the third
     * request (page 2) asks for items 20 to 29.
     */
    int limit = 10, page = 0;
    /**
     * Turned false once a page comes back shorter than limit, which makes the load-more callback
     * stop fetching.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(TextUtils.isEmpty(title) ? getString(R.string.VIDEO_GALLERY_MENU) : title, true);

        String options = getIntent().getStringExtra("options");
        // Options are optional: with no extra or no JSON, every option below reads as off and no
        // category is set.
        JsonObject jsonObject = options == null ? null : Util.convert(options, JsonObject.class);
        JsonElement categoryElement = jsonObject == null ? null : jsonObject.get("gallery_category_pk");
        // A JSON null for the category is treated the same as a missing key.
        if (categoryElement != null && !categoryElement.isJsonNull()) {
            galleryCategoryPk = categoryElement.getAsLong();
        }

        FloatingActionButton addFab = findViewById(R.id.add_fab);
        addFab.setVisibility(isEnabled(jsonObject, "add_video_gallery") ? View.VISIBLE : View.GONE);
        // The add button passes 0 as the gallery key.
        addFab.setOnClickListener(v -> startAddNewVideoGalleryActivity(0));

        RecyclerView listView = findViewById(R.id.list_rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
        // Runs when the adapter asks for more rows: it fetches the next page, or calls
        // removeItem(null) when nothing is left.
        mAdapter = new VideoGalleryAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                // Posted rather than called directly, so the adapter is changed only after the
                // current callback has returned.
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        });
        mAdapter.setVideoGalleryEditable(isEnabled(jsonObject, "edit_video_gallery"));
        mAdapter.setVideoGalleryDeletable(isEnabled(jsonObject, "delete_video_gallery"));
        listView.setAdapter(mAdapter);
    }

    /**
     * A missing options object or a missing key counts as off.
     */
    private static boolean isEnabled(JsonObject options, String name) {
        JsonElement element = options == null ? null : options.get(name);
        return element != null && element.getAsBoolean();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page is loaded here, after onCreate has built the adapter, and only this first
        // load shows the screen-wide progress.
        fetchData(true);
    }

    public void startAddNewVideoGalleryActivity(long galleryPk) {
        Intent intent = new Intent(this, AddNewVideoGalleryActivity.class);
        intent.putExtra(AddNewVideoGalleryActivity.KEY_GALLERY_PK, galleryPk);
        if (galleryCategoryPk != null) {
            intent.putExtra(AddNewVideoGalleryActivity.KEY_GALLERY_CATEGORY, galleryCategoryPk.longValue());
        }
        // Started for a result so that onActivityResult can reload the list after a save.
        startActivityForResult(intent, VIDEO_GALLERY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            // Paging state is reset before the reload, so the request again uses offset 0 and the
            // load-more callback is allowed to fetch.
            page = 0;
            hasMoreData = true;
            mAdapter.resetItems(new ArrayList<>());
            fetchData(true);
        }
    }

    /**
     * The listener gets the server's answer, or null when the gallery could not be deleted.
     */
    public void deleteVideoGallery(long galleryPk, OnSuccessListener<CallResponse> listener) {
        // Only reports the outcome to the listener; the list itself is not changed here.
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).deleteVideoGallery("mobile", user.getToken(), galleryPk);
        call.enqueue(new CallbackHandlerImpl<CallResponse>(this, true, true, CallResponse.class) {
            @Override
            protected void failure(Throwable t) {
                listener.onSuccess(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                listener.onSuccess(null);
            }

            @Override
            protected void success(CallResponse response) {
                listener.onSuccess(response);
            }
        });
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        // The request uses the current page before page is raised, so a later load-more call asks
        // for the following page even before this answer arrives.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).videoAlbum("mobile", user.getToken(), galleryCategoryPk, page * limit, limit);
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<VideoGallery[]>(this, false, true, VideoGallery[].class) {
            @Override
            protected void failure(Throwable t) {
                // On failure the page is taken back, so the next load-more asks for the same
                // offset again.
                page--;
                showProgress(false);
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                page--;
                showProgress(false);
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(VideoGallery[] galleries) {
                showProgress(false);
                // A successful load marks the new-video-gallery notification as seen for this
                // user.
                user.updateNotificationStatus(VideoGalleryActivity.this, "NewVideoGallery");
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(galleries)));
                // A full page (10 of 10) keeps paging on, while 7 of 10 ends it; when the last
                // page holds exactly ten items, one more request returns none and ends it then.
                hasMoreData = limit == galleries.length;
            }
        });
    }
}
