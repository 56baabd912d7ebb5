/*
 * Shows the media gallery as an endlessly scrolling list fetched from the server ten items at a
 * time. When the adapter needs more, fetchData requests offset limit*page and advances page, and
 * the size of each reply decides whether more remains. Each successful page updates a preference
 * cache of the whole list, which is shown instead when a request fails. An upload button, shown
 * only when the options extra enables it, opens the add screen, and a successful return restarts
 * paging.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.MediaAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Media;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MediaActivity extends BaseActivity {

    /**
     * Request code that ties the add-media screen's result to onActivityResult.
     */
    private final int ADD_MEDIA_REQUEST_CODE = 65;
    private MediaAdapter mAdapter;
    private boolean enableUploadMedia;
    /**
     * Paging state: page counts the requests sent, so the next offset is limit*page; page 2 asks
     * for 10 items from offset 20.
     */
    int limit = 10, page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list_view);
        setupGenericToolbar("Media Gallery", true);
        RecyclerView listView = findViewById(R.id.list_rv);

        String optionsStr = getIntent().getStringExtra("options");
        JsonObject options = optionsStr == null ? null : Util.convert(optionsStr, JsonObject.class);
        if (options != null) {
            // upload_media stays false when the options extra or the key is missing.
            JsonElement enableUploadMediaElement = options.get("upload_media");
            if (enableUploadMediaElement != null) {
                enableUploadMedia = enableUploadMediaElement.getAsBoolean();
            }
        }
        FloatingActionButton addFab = findViewById(R.id.add_fab);
        if (enableUploadMedia) {
            addFab.setVisibility(View.VISIBLE);
            addFab.setOnClickListener(v -> startActivityForResult(new Intent(this, AddMediaActivity.class), ADD_MEDIA_REQUEST_CODE));
        } else {
            addFab.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        listView.setHasFixedSize(true);
        limit = 10;
        page = 0;
        hasMoreData = true;
        // Load-more callback: while more data is expected it fetches the next page; otherwise it
        // posts removal of the adapter's null item.
        listView.setAdapter(mAdapter = new MediaAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                new Handler().postDelayed(() -> {
                    mAdapter.removeItem(null);
                }, 1);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_MEDIA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                refreshList();
            }
        }
    }

    /**
     * Resets paging and empties the list, then refetches from offset zero so the gallery is
     * rebuilt from the first page.
     */
    private void refreshList() {
        limit = 10;
        page = 0;
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        final User user = Util.getUser(this);
        Call<ResponseBody> call = ((AppService) ServiceLoader.createService(AppService.class)).mediaGallery("mobile", user.getToken(), (limit * page), limit);
        // page advances when the request is sent, not when it succeeds.
        page++;

        if (showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandler<Media[]>(this, true, Media[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    MediaActivity.this.showProgress(false);
                }
                // On failure the cached list replaces the adapter contents and page is recomputed
                // by rounding up. For example, 25 cached items give (25+9)/10 = 3, so the next
                // fetch starts at offset 30.
                Media[] mediaArray = PreferencesUtil.readObject(Media[].class, MediaActivity.this, "media_data", null);
                if (mediaArray != null && mediaArray.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(mediaArray)));
                    page = (mediaArray.length + limit - 1) / limit;
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    MediaActivity.this.showProgress(false);
                }
                Media[] mediaArray = PreferencesUtil.readObject(Media[].class, MediaActivity.this, "media_data", null);
                if (mediaArray != null && mediaArray.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(mediaArray)));
                    page = (mediaArray.length + limit - 1) / limit;
                }
            }

            @Override
            protected void success(Media[] response) {
                if (showProgress) {
                    MediaActivity.this.showProgress(false);
                }
                user.updateNotificationStatus(getBaseContext(), "NewMediaGallery");

                // Removes the null item, appends the new page and rewrites the cache with the
                // whole accumulated list.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                PreferencesUtil.writeObject(MediaActivity.this, "media_data", mAdapter.getDataSet().toArray(new Media[0]));
                // A full page of ten means more may exist; a shorter reply, such as 7 items, stops
                // further fetches.
                hasMoreData = limit == response.length;
            }
        });
    }
}
