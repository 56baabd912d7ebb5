/*
 * Shows one SMS record's header from intent extras and pages its detail entries from the server
 * into a list. onCreate fills the text views and wires up the adapter, whose load-more callback
 * calls fetchData. onPostCreate requests the first page with the progress indicator shown. The
 * fields page, limit and hasMoreData are shared by that callback and fetchData, and together they
 * set each request's offset and decide whether another request is made.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.SmsDetailListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.SmsDetailList;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SmsDetailActivity extends BaseActivity {

    /**
     * Page size sent as the request limit, and compared with the returned count to decide whether
     * more pages exist.
     */
    private int limit = 15;
    /**
     * Zero-based index of the next page to request; fetchData advances it before the call
     * completes and steps it back on failure.
     */
    private int page = 0;
    /**
     * Cleared once a response brings fewer than limit items; the load-more callback then stops
     * fetching.
     */
    private boolean hasMoreData = true;

    private SmsDetailListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_detail);

        setupGenericToolbar("", true);

        TextView subject = findViewById(R.id.sms_title);
        subject.setText(getIntent().getStringExtra("subject"));

        TextView description = findViewById(R.id.sms_description);
        description.setText(getIntent().getStringExtra("description"));

        TextView time = findViewById(R.id.pretty_time);
        time.setText(getIntent().getStringExtra("prettyTime"));

        TextView date = findViewById(R.id.sms_date);
        date.setText(getIntent().getStringExtra("day"));

        TextView month = findViewById(R.id.sms_month);
        month.setText(getIntent().getStringExtra("month"));

        RecyclerView rv = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);

        rv.setHasFixedSize(true);

        // Reset so a fresh activity starts from offset 0 and allows the first load-more.
        page = 0;
        hasMoreData = true;

        // Loads the next page while more data is expected, otherwise drops the loading row
        mAdapter = new SmsDetailListAdapter(
                getBaseContext(),
                rv,
                new ArrayList<>(),
                () -> {
                    if (hasMoreData) {
                        fetchData(false);
                    } else {
                        mAdapter.removeItem(null);
                    }
                });
        rv.setAdapter(mAdapter);

    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page is loaded here rather than through the adapter callback, and only this
        // call shows the progress indicator.
        fetchData(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void fetchData(final boolean showProgress) {
        // The record key comes from the launching intent; a missing extra falls back to 0.
        long smsPk = getIntent().getLongExtra("smsPk", 0);

        User user = Util.getUser(this);

        AppService service = ServiceLoader.createService(AppService.class);
        String token = user != null ? user.getToken() : null;
        // The offset is page * limit: with limit 15, page 0 asks for items from 0 and page 2 for
        // items from 30.
        Call<ResponseBody> query = service.fetchSmsDetail("mobile", token, smsPk, page * limit, limit);

        if (showProgress) {
            showProgress(true);
        }

        // Incremented before the response arrives so the next load-more targets the following
        // offset; both failure paths decrement it so the same page is asked for again.
        page++;

        query.enqueue(new CallbackHandler<SmsDetailList[]>(SmsDetailActivity.this, true, SmsDetailList[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(SmsDetailList[] data) {
                if (showProgress) {
                    showProgress(false);
                }
                // The null entry is removed before the new items are appended. With limit 15, a
                // reply of 15 items keeps paging on, while a reply of 9 ends it.
                mAdapter.removeItem(null);
                mAdapter.addItems(Arrays.asList(data));
                // A full page means more items may follow
                hasMoreData = (limit == data.length);
            }
        });
    }
}
