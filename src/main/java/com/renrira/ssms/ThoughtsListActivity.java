/*
 * Lists thoughts in a vertical RecyclerView, loaded in pages of pageSize through the adapter's
 * load-more callback, and lets the user add, edit and delete them. page counts the pages already
 * requested and hasMoreData records whether the last page came back full; both are reset before
 * every full reload. Adding and editing both open AddNewThoughtActivity with request code 205, and
 * the result code that comes back decides between reloading the list from the start and patching
 * one item in place. The first load runs from onPostCreate, after onCreate has set up the adapter.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.ThoughtsAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.Thoughts;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ThoughtsListActivity extends BaseActivity {

    private FloatingActionButton FAB;
    private ThoughtsAdapter thoughtsAdapter;

    int pageSize = 10;
    /**
     * Next page to request; the offset sent is page times pageSize.
     */
    int page = 0;
    /**
     * Becomes false once a page returns fewer than pageSize items, which stops further load-more
     * requests.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thoughts_list);
        setupGenericToolbar("Thoughts");
        setupDrawer();

        FAB = findViewById(R.id.fab);
        FAB.setOnClickListener(v -> {
            Intent intent = new Intent(ThoughtsListActivity.this, AddNewThoughtActivity.class);
            intent.putExtra("actionEdit", false);
            startActivityForResult(intent, 205);
        });

        RecyclerView recyclerView = findViewById(R.id.thoughts_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        page = 0;
        hasMoreData = true;

        // Called by the adapter when more rows are wanted; it loads without the blocking progress
        // while hasMoreData holds, and otherwise only calls removeItem(null), so no further
        // request goes out.
        recyclerView.setAdapter(thoughtsAdapter = new ThoughtsAdapter (ThoughtsListActivity.this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                UpdateView(false);
            } else {
                thoughtsAdapter.removeItem(null);
            }
        }));
    }


    /**
     * Opens the editor with the thought's current text, author and pk, using the same request code
     * 205 as adding; the reply is handled by result code in onActivityResult.
     */
    public void editThought (String thought, String thoughtBy, long pk) {
        Intent intent = new Intent(ThoughtsListActivity.this, AddNewThoughtActivity.class);
        intent.putExtra("actionEdit", true);
        intent.putExtra("pk", pk);
        intent.putExtra("thought", thought);
        intent.putExtra("thoughtBy", thoughtBy);
        startActivityForResult(intent, 205);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked below; the request code is not compared.
        super.onActivityResult(requestCode, resultCode, data);
        // 205: a thought was added, reload the whole list
        if (resultCode == 205) {
            thoughtsAdapter.resetItems(new ArrayList<>());
            thoughtsAdapter.notifyDataSetChanged();

            page = 0;
            hasMoreData = true;
            UpdateView(true);
        }

        // 206: a thought was edited, update it in place
        if (resultCode == 206) {
            // If the extra is missing, -1 is used and no item matches, so only the refresh runs.
            long pk = data.getLongExtra("thought_pk", -1);
            String thought = data.getStringExtra("thought");
            String thoughtBy = data.getStringExtra("thoughtBy");

            for (Thoughts thoughts : thoughtsAdapter.getDataSet()) {
                if (thoughts.getPk() == pk) {
                    thoughts.setThought(thought);
                    thoughts.setThought_by(thoughtBy);
                    break;
                }
            }
            thoughtsAdapter.notifyDataSetChanged();
        }
    }

    public void deleteThought (long thoughtPk) {
        User user = Util.getUser(getBaseContext());
        Call<JsonObject> call = ServiceLoader.createService(AppService.class).
                thoughtDeletion("mobile", user != null ? user.getToken() : null, thoughtPk);
        showProgress(true);
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);
                // After a delete the list is rebuilt from page 0 with the blocking progress shown,
                // the same as after an add.
                thoughtsAdapter.resetItems(new ArrayList<>());
                thoughtsAdapter.notifyDataSetChanged();
                page = 0;
                hasMoreData = true;
                UpdateView(true);
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        UpdateView(true);
    }

    /**
     * showProgress is true for full reloads and false for load-more calls from the adapter.
     */
    public void UpdateView (final boolean showProgress) {
        User user = Util.getUser(getBaseContext());
        // The offset uses page before the increment below: page 0 asks for offset 0 with 10 items,
        // then page becomes 1.
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).fetchThoughts("mobile", user.getToken(), page * pageSize, pageSize);

        if (showProgress) showProgress(true);

        // Incremented before the reply arrives; each failure path undoes it, so a failed page is
        // requested again next time.
        page++;
        call.enqueue(new CallbackHandler<Thoughts[]>(ThoughtsListActivity.this, true, Thoughts[].class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) showProgress(false);
                page--;
                thoughtsAdapter.removeItem(null);
            }

            @Override
            protected void failure(Throwable t) {
                if (showProgress) showProgress(false);
                page--;
                thoughtsAdapter.removeItem(null);
            }

            @Override
            protected void success(Thoughts[] thoughtsList) {
                if (showProgress) showProgress(false);

                // A full page means more may follow: 10 items keep hasMoreData true, 7 items set
                // it false.
                hasMoreData = pageSize == thoughtsList.length;
                thoughtsAdapter.removeItem(null);

                if (thoughtsList.length > 0) {
                    thoughtsAdapter.addItems(new ArrayList<>(Arrays.asList(thoughtsList)));
                } else {
                    // page is 1 here only when the very first page came back empty.
                    if (page == 1)
                        Toast.makeText(getApplicationContext(), "No thoughts found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
