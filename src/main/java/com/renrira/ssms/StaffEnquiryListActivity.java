/*
 * Lists admission enquiries from the server page by page, with the toolbar search narrowing the
 * list. onCreate reads the "editable" flag from the JSON options extra and builds the adapter,
 * whose load-more callback asks fetchData for the next page, and onPostCreate loads the first
 * page. Both a changed search and a successful return from the add screen go through reload, which
 * resets the paging state and empties the adapter before fetching again. The page, hasMoreData and
 * listCall fields are shared by these paths, and fetchData cancels the previous list call before
 * it starts a new one.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.StudentAdmissionEnquiryListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AdmissionEnquiry;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The admission enquiries in pages of ten, searchable from the toolbar. An enquiry opens its
 * detail; with the menu option "editable" enquiries can be added and edited.
 */
public class StaffEnquiryListActivity extends BaseActivity {

    /**
     * Request code for the add screen; a RESULT_OK coming back under this code reloads the list
     * from the first page.
     */
    private static final int ENQUIRY_REQUEST = 354;

    private StudentAdmissionEnquiryListAdapter mAdapter;
    private Call<ZResponse> listCall;
    private String searchQuery;
    /**
     * page counts the pages already requested, and the offset sent is page * limit. With limit 10,
     * the third request (page 2) asks for rows 20 to 29.
     */
    private int page = 0, limit = 10;
    /**
     * Becomes false when a page returns fewer than limit items; the load-more callback then only
     * removes the footer instead of fetching.
     */
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupGenericToolbar(getString(R.string.ADMISSION_ENQUIRIES));

        // With no options object, or no "editable" key in it, the screen stays read-only and the
        // add button is hidden.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        JsonElement editableElement = options != null ? options.get("editable") : null;
        boolean editable = editableElement != null && editableElement.getAsBoolean();

        FloatingActionButton addFab = findViewById(R.id.add_fab);
        addFab.setVisibility(editable ? View.VISIBLE : View.GONE);
        addFab.setOnClickListener(v -> startActivityForResult(new Intent(this, AddOrEditAdmissionEnquiryActivity.class), ENQUIRY_REQUEST));

        RecyclerView listView = findViewById(R.id.list_rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
        // When more data is expected, the next page is fetched without the full-screen progress.
        // Otherwise removeItem(null) drops the null footer entry, which the success path also
        // removes before it adds a page.
        mAdapter = new StudentAdmissionEnquiryListAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }, editable);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page is fetched here with the progress shown, after onCreate has built the
        // adapter that fetchData fills.
        fetchData(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.m_search).getActionView();
        // Every keystroke as well as a submit goes through search, which ignores text equal to the
        // current query.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENQUIRY_REQUEST && resultCode == RESULT_OK) {
            reload();
        }
    }

    private void search(String query) {
        // A null query counts as empty, so an empty first change does not reload. Any other new
        // text resets paging and fetches again from offset 0.
        if (!query.equals(searchQuery == null ? "" : searchQuery)) {
            searchQuery = query;
            reload();
        }
    }

    /**
     * Empties the list and restarts at page 0 with hasMoreData set again, so the next fetch fills
     * the list instead of appending to old results.
     */
    private void reload() {
        page = 0;
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        // Cancelling the earlier request keeps its late result from adding a stale page. The local
        // call below keeps this request's own reference for the callbacks, because listCall may
        // already point to a newer one.
        if (listCall != null && listCall.isExecuted()) {
            listCall.cancel();
        }
        User user = Util.getUser(this);
        listCall = ServiceLoader.createService(AppService.class).studentAdmissionEnquiryList("mobile", user.getToken(), page * limit, limit, searchQuery);
        Call<ZResponse> call = listCall;
        // page moves on as soon as the request is made; a failed load-more steps it back so the
        // same offset is asked for again.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        listCall.enqueue(new CallbackHandlerImpl<AdmissionEnquiry[]>(this, false, true, AdmissionEnquiry[].class) {
            @Override
            protected void failure(Throwable t) {
                // A first load only hides the progress. A load-more that failed on its own removes
                // the footer and undoes the page step; a cancelled one changes nothing, since
                // whatever cancelled it has already set the state.
                if (showProgress) {
                    showProgress(false);
                } else if (!call.isCanceled()) {
                    mAdapter.removeItem(null);
                    page -= 1;
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                } else if (!call.isCanceled()) {
                    mAdapter.removeItem(null);
                    page -= 1;
                }
            }

            @Override
            protected void success(AdmissionEnquiry[] enquiries) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(enquiries)));
                // For example, 10 results with limit 10 keep hasMoreData true, while 7 results
                // make it false and end the paging.
                hasMoreData = limit == enquiries.length;
                // page is already 1 after the first request, so the toast shows only when the
                // first page of a load or a search comes back empty.
                if (enquiries.length == 0 && page == 1) {
                    Toast.makeText(getApplicationContext(), "No enquiries found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
