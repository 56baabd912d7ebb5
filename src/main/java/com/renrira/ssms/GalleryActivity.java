/*
 * Lists photo albums ten at a time, optionally filtered by a category pk from the menu options,
 * and lets editors create albums. The adapter's load-more callback calls fetchData while
 * hasMoreData is true. fetchData requests offset page × limit, moves page forward, and moves it
 * back if the call fails. Creating an album opens the album screen with an empty album; when that
 * screen returns RESULT_OK, the paging state and list are reset and the first page is fetched
 * again.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.GalleryAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The photo albums, in pages of ten: all of them, or those of the menu's "gallery_category_pk".
 * With the option "edit_gallery" an album's photos can be added and deleted, and a new album
 * can be made; a saved album reloads the list.
 */
public class GalleryActivity extends BaseActivity {

    private static final int ALBUM_REQUEST_CODE = 301;

    private GalleryAdapter mAdapter;
    /**
     * Null means no filter, and it is passed to the request as it is.
     */
    private Long galleryCategoryPk;
    private boolean editable;
    /**
     * page counts the pages already requested; for example, after two pages the next request
     * starts at offset 20.
     */
    int limit = 10, page = 0;
    /**
     * Becomes false when a page returns fewer than limit albums.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(TextUtils.isEmpty(title) ? getString(R.string.GALLERY_MENU) : title, true);

        String options = getIntent().getStringExtra("options");
        JsonObject jsonObject = options == null ? null : Util.convert(options, JsonObject.class);
        if (jsonObject != null) {
            JsonElement categoryElement = jsonObject.get("gallery_category_pk");
            // A JSON null category is skipped, because getAsLong would fail on it.
            if (categoryElement != null && !categoryElement.isJsonNull()) {
                galleryCategoryPk = categoryElement.getAsLong();
            }
            JsonElement editElement = jsonObject.get("edit_gallery");
            if (editElement != null) {
                editable = editElement.getAsBoolean();
            }
        }

        FloatingActionButton addFab = findViewById(R.id.add_fab);
        addFab.setVisibility(editable ? View.VISIBLE : View.GONE);
        addFab.setOnClickListener(v -> newAlbum());

        RecyclerView listView = findViewById(R.id.list_rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
        // When no more data is expected, the callback only removes the adapter's null entry.
        // Posting the removal runs it on a later turn of the main thread's loop rather than inside
        // the adapter's callback.
        mAdapter = new GalleryAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        }, editable);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page loads with the progress indicator; later pages load without it.
        fetchData(true);
    }

    /**
     * Asks the new album's title; its photos are added and uploaded in the album's own screen.
     */
    private void newAlbum() {
        EditText titleView = new EditText(this);
        titleView.setHint("Title");
        new MaterialAlertDialogBuilder(this)
                .setTitle("New Album")
                .setView(titleView)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (dialog, which) -> {
                    // An empty title shows a toast, but the dialog still closes, so the user has
                    // to start again.
                    String title = titleView.getText().toString().trim();
                    if (title.isEmpty()) {
                        Util.showToast(this, "Enter the album's title");
                        return;
                    }
                    // Nothing is sent to the server here. The album carries today's date and no
                    // images and is opened as editable.
                    Album album = new Album();
                    album.setTitle(title);
                    album.setDate(Util.formatDate(new Date(), "yyyy-MM-dd"));
                    album.setImages(new ArrayList<>());
                    Intent intent = new Intent(this, ScrollableGalleryViewActivity.class);
                    intent.putExtra("album", album);
                    intent.putExtra("editable", true);
                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_REQUEST_CODE && resultCode == RESULT_OK) {
            // Paging restarts at zero and the list is emptied before reloading, so pages already
            // shown are not appended twice.
            page = 0;
            hasMoreData = true;
            mAdapter.resetItems(new ArrayList<>());
            fetchData(true);
        }
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).album("mobile", user.getToken(), galleryCategoryPk, page * limit, limit);
        // Moved forward before the response arrives so the next scroll asks for the next offset;
        // both failure paths move it back so the same page is tried again.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<Album[]>(this, false, true, Album[].class) {
            @Override
            protected void failure(Throwable t) {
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
            protected void success(Album[] albums) {
                showProgress(false);
                user.updateNotificationStatus(GalleryActivity.this, "NewGallery");
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(albums)));
                // A full page of 10 means more may follow, while 7 albums ends paging. An exact
                // multiple of 10 costs one extra, empty request.
                hasMoreData = limit == albums.length;
            }
        });
    }
}
