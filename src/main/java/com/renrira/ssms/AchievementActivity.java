/*
 * Lists achievements in pages of ten, and keeps a cached copy of everything loaded so the list can
 * still be shown when a request fails. The first page loads in onPostCreate with a progress
 * overlay. More pages load through the adapter's load-more callback while hasMoreData is true. An
 * "options" JSON extra can turn on a button that opens AddAchievementActivity; a RESULT_OK from
 * that screen clears the list and reloads it from the first page.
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
import com.renrira.ssms.adapters.AchievementAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Achievement;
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

public class AchievementActivity extends BaseActivity {

    /**
     * Stays false unless the options JSON has an "add_achievement" entry that reads as true.
     */
    private boolean enableAddAchievement;
    private AchievementAdapter mAdapter;

    private final int ADD_ACHIEVEMENT_REQUEST_CODE = 75;

    /**
     * page counts the requests already sent, and each request's offset is page * limit.
     */
    int limit = 10, page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupGenericToolbar("Achievements", true);
        setupDrawer();

        RecyclerView listView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setHasFixedSize(true);


        String options = getIntent().getStringExtra("options");
        // Without the extra there are no options, so the add button stays hidden.
        JsonObject jsonObject = options == null ? null : Util.convert(options, JsonObject.class);

        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get("add_achievement");
            if (jsonElement != null) {
                enableAddAchievement = jsonElement.getAsBoolean();
            }
        }

        FloatingActionButton adFab = findViewById(R.id.add_fab);
        if (enableAddAchievement) {
            adFab.setVisibility(View.VISIBLE);
            adFab.setOnClickListener(clickedView -> {
                startActivityForResult(new Intent(this, AddAchievementActivity.class), ADD_ACHIEVEMENT_REQUEST_CODE);
            });
        } else {
            adFab.setVisibility(View.GONE);
        }

        limit = 10;
        page = 0;
        hasMoreData = true;
        // When no more data is expected, the removeItem(null) call is posted through a Handler, so
        // it runs on a later pass of the main loop instead of inside the adapter's callback.
        this.mAdapter = new AchievementAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        });
        listView.setAdapter(mAdapter);
    }

    /**
     * Resets paging and empties the adapter before fetching, because fetchData itself never clears
     * the list.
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
        // The first fetch runs here, after onCreate has created the adapter that the callbacks
        // use.
        fetchData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ACHIEVEMENT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    refreshList();
                }
                break;
        }
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService cService = ServiceLoader.createService(AppService.class);
        // page is incremented right after the call is built, so any later call asks for the next
        // offset even before this response arrives.
        Call<ResponseBody> request = cService.achievementList("mobile", user.getToken(), page * limit, limit);

        page++;

        if (showProgress) {
            showProgress(true);
        }

        request.enqueue(new CallbackHandler<Achievement[]>(this, true, Achievement[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    AchievementActivity.this.showProgress(false);
                }
                // On failure, the cached array stored under "achievement_data" replaces the list.
                // page is then set to the number of pages cached, counting a partial last page.
                // Example: 30 cached items give page 3, so the next load-more asks for offset 30.
                Achievement[] achievements = PreferencesUtil.readObject(Achievement[].class, AchievementActivity.this, "achievement_data", null);
                if (achievements != null && achievements.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(achievements)));
                    page = (achievements.length + limit - 1) / limit;
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    AchievementActivity.this.showProgress(false);
                }
                // The same cache fallback for an error response from the server.
                Achievement[] achievements = PreferencesUtil.readObject(Achievement[].class, AchievementActivity.this, "achievement_data", null);
                if (achievements != null && achievements.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(achievements)));
                    page = (achievements.length + limit - 1) / limit;
                }
            }

            @Override
            protected void success(Achievement[] achievements) {
                if (showProgress) {
                    AchievementActivity.this.showProgress(false);
                }

                // Any successful fetch marks this user's "Achievements" notifications as seen.
                user.updateNotificationStatus(AchievementActivity.this, "Achievements");
                mAdapter.removeItem(null);

                mAdapter.addItems(new ArrayList<>(Arrays.asList(achievements)));
                // Caches the adapter's whole data set, not only this page, so the failure fallback
                // brings back everything loaded so far.
                PreferencesUtil.writeObject(AchievementActivity.this, "achievement_data", mAdapter.getDataSet().toArray(new Achievement[mAdapter.getDataSet().size()]));
                // Exactly limit items means another page may exist. For example, 10 items keep
                // paging on and 4 items stop it.
                hasMoreData = limit == achievements.length;
            }
        });
    }
}
