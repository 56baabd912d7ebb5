/*
 * Browses a tree of download categories one level at a time, fetching each level's children from
 * the server. pk holds the category being shown and name holds its title. Opening a category with
 * children pushes both onto parallel stacks and refetches, and back pops them. A category without
 * children opens ShowDownloadsActivity instead. The first fetch runs in onPostCreate, and later
 * reloads clear the adapter first.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.AllDownloadsAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AllDownloadsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AllDownloadsAdapter mAdapter;
    /**
     * pkList and nameList are parallel stacks of the levels above the current one; their sizes
     * always match because each push and each pop touches both.
     */
    private List<Long> pkList;
    private List<String> nameList;
    /**
     * Starts at -1 and is sent as the category argument of the first request.
     */
    private long pk = -1;
    private Toast mToast;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_downloads);

        // The toolbar title comes from the "menu_name" extra when present, else from the activity
        // title; setupDrawer applies it.
        if (getIntent().hasExtra("menu_name")) {
            name = getIntent().getStringExtra("menu_name");
        } else {
            name = getTitle().toString();
        }

        setupGenericToolbar("");

        recyclerView = findViewById(R.id.recycle_view_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setHasFixedSize(true);
        // The adapter's callback calls removeItem(null), the same call success makes before adding
        // new results.
        mAdapter = new AllDownloadsAdapter(this, recyclerView, new ArrayList<>(), () -> mAdapter.removeItem(null));
        recyclerView.setAdapter(mAdapter);
        pkList = new ArrayList<>();
        nameList = new ArrayList<>();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after onCreate has created the adapter and the stacks that
        // success and navigation use.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.allDownloads("mobile", user.getToken(), pk);

        if (showProgress)
            showProgress(true);

        call.enqueue(new CallbackHandlerImpl<Category[]>(this, true, true, Category[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void success(Category[] body) {
                if (showProgress)
                    showProgress(false);
                // removeItem(null) runs on every success, before the empty check.
                mAdapter.removeItem(null);
                if (body != null && body.length > 0) {
                    // The notification status is updated only when at least one category came
                    // back.
                    user.updateNotificationStatus(getBaseContext(), "All Downloads");
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(body)));
                } else {
                    mToast = Toast.makeText(getApplicationContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                    mToast.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (pkList.size() == 0)
            super.onBackPressed();
        else {
            // Pops the parent level. Example: root -1, then A (5), then B (9) leaves pkList [-1,
            // 5]. Back sets pk to 5 with pkList [-1], and a second back returns to -1 with an
            // empty stack, after which back leaves the activity.
            pk = pkList.get(pkList.size() - 1);
            pkList.remove(pkList.size() - 1);
            name = nameList.get(nameList.size() - 1);
            nameList.remove(nameList.size() - 1);
            toolbar.setTitle(name);
            mAdapter.resetItems(new ArrayList<>());
            fetchData(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current level whenever the activity restarts, such as on returning from
        // ShowDownloadsActivity.
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    @Override
    protected void setupDrawer() {
        super.setupDrawer();
        toolbar.setTitle(name);
    }

    public void openCategory(Category selectedCategory) {
        // Only categories with children are pushed as a new level; others open their downloads
        // list with the category's pk and name.
        if (selectedCategory.isHas_child()) {
            pkList.add(pk);
            nameList.add(name);
            pk = selectedCategory.getPk();
            name = selectedCategory.getName();
            toolbar.setTitle(name);
            mAdapter.resetItems(new ArrayList<>());
            fetchData(true);
        } else {
            Intent intent = new Intent(this, ShowDownloadsActivity.class);
            intent.putExtra("pk", selectedCategory.getPk());
            intent.putExtra("category_name", selectedCategory.getName());
            startActivity(intent);
        }
    }
}
