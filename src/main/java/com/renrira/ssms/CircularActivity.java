/*
 * Shows circulars in pages of limit, which is ten, and loads the next page when the footer adapter
 * reports the end of the list. fetchData asks for offset page * limit, raises page at once and
 * lowers it again on failure. hasMoreData decides whether the next end-of-list call loads another
 * page or only removes the footer entry. The add button and each tapped row start an activity for
 * result. onActivityResult updates the matching row in place, or reloads from page 0 when no row
 * has the returned pk.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Circular;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The school's circulars in pages of ten. A circular opens CircularDetailActivity; with the menu
 * option "editable" circulars can be added (AddNewCircularActivity) and edited from the detail,
 * which answers 213 with the saved circular.
 */
public class CircularActivity extends BaseActivity {

    /**
     * Serves as the request code for both screens and as the result code checked in
     * onActivityResult, the 213 that AddNewCircularActivity returns.
     */
    private static final int CIRCULAR_REQUEST = 213;

    private CircularAdapter mAdapter;
    /**
     * Taken from "editable" in the options JSON and false when the options or the key are missing;
     * it shows the add button and is passed on to the detail screen.
     */
    private boolean editable;

    /**
     * page counts the pages requested so far, so the third page asks from offset 2 * 10 = 20.
     */
    int limit = 10, page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupGenericToolbar(getIntent().getStringExtra("menu_name") != null ? getIntent().getStringExtra("menu_name") : "Circulars", true);

        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        if (options != null) {
            JsonElement editableElement = options.get("editable");
            editable = editableElement != null && editableElement.getAsBoolean();
        }

        FloatingActionButton addFab = findViewById(R.id.add_fab);
        addFab.setVisibility(editable ? View.VISIBLE : View.GONE);
        addFab.setOnClickListener(v -> startActivityForResult(new Intent(this, AddNewCircularActivity.class), CIRCULAR_REQUEST));

        RecyclerView listView = findViewById(R.id.list_rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
        // When no more data is expected, the end-of-list call only removes the null footer entry
        // instead of loading.
        mAdapter = new CircularAdapter(listView, () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs after onCreate has built the adapter, with the progress indicator
        // shown.
        fetchData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 213 with data changes the list; a cancelled screen leaves it as it is.
        if (resultCode != CIRCULAR_REQUEST || data == null) {
            return;
        }
        // The default of -1 matches no row, so a missing pk takes the reload path below.
        long circularPk = data.getLongExtra("circular_pk", -1);
        for (Circular circular : mAdapter.getDataSet()) {
            // The data set can hold a null entry beside the circulars, hence the null check.
            if (circular != null && circular.getPk() == circularPk) {
                circular.setTitle(data.getStringExtra("title"));
                circular.setPublish_date(data.getStringExtra("publish_date"));
                circular.setPublic_show(data.getBooleanExtra("public", false));
                circular.setDate(data.getStringExtra("date"));
                circular.setMonth(data.getStringExtra("month"));
                circular.setDescription(data.getStringExtra("description"));
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // a new circular: load the list again
        page = 0;
        // A reload resets paging so that the first request starts again at offset 0.
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        // The offset is computed before page++, so page 0 asks for items 0 to 9.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).circulars("mobile", user.getToken(), page * limit, limit);
        // page is raised before the response arrives, so inside success page == 1 means the first
        // page was loaded.
        page++;

        if (showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandlerImpl<Circular[]>(this, false, true, Circular[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                // Rolling page back makes the next load ask for the same offset again.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(Circular[] circulars) {
                if (showProgress) {
                    showProgress(false);
                }
                user.updateNotificationStatus(CircularActivity.this, "Circular");
                // The null footer entry is removed before the page is appended, so it never sits
                // among the circulars.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(circulars)));
                // A full page means more may follow. If the total is an exact multiple of ten, one
                // extra request returns zero items and only then sets this to false.
                hasMoreData = limit == circulars.length;

                // Because page is already 1 after the first request, the toast shows only when the
                // very first page is empty.
                if (circulars.length == 0 && page == 1) {
                    Toast.makeText(getApplicationContext(), "No circulars found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class CircularAdapter extends AbstractRecyclerViewFooterAdapter<Circular> {

        CircularAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
            super(CircularActivity.this, recyclerView, new ArrayList<>(), onLoadMoreListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            return new CircularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_list_item, parent, false));
        }

        @Override
        public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            CircularViewHolder vh = (CircularViewHolder) holder;
            Circular circular = getItem(position);
            vh.dayView.setText(circular.getDate());
            vh.monthView.setText(circular.getMonth());
            vh.titleView.setText(circular.getTitle());
            vh.publishDateView.setText(circular.getPublish_date());
            vh.attachmentView.setVisibility(circular.isAttachment() ? View.VISIBLE : View.GONE);
        }

        private class CircularViewHolder extends RecyclerView.ViewHolder {
            private final TextView dayView, monthView, titleView, publishDateView, attachmentView;

            CircularViewHolder(View itemView) {
                super(itemView);
                dayView = itemView.findViewById(R.id.day);
                monthView = itemView.findViewById(R.id.month);
                titleView = itemView.findViewById(R.id.circular_title);
                publishDateView = itemView.findViewById(R.id.circular_date);
                attachmentView = itemView.findViewById(R.id.attachment_icon);
                itemView.setOnClickListener(v -> {
                    // A click that lands while the row has no adapter position is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(CircularActivity.this, CircularDetailActivity.class);
                    // The circular and the editable flag travel together, so the detail screen can
                    // offer editing only when this list allows it.
                    intent.putExtra("circular", getItem(position));
                    intent.putExtra("editable", editable);
                    startActivityForResult(intent, CIRCULAR_REQUEST);
                });
            }
        }
    }
}
