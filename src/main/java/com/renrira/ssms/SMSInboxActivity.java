/*
 * Lists the user's SMS inbox page by page, with the adapter asking for more rows through its
 * load-more callback. onCreate sets up the list and that callback, and onPostCreate starts the
 * first fetch once the activity is built. Each fetch reserves the next page by incrementing page.
 * A failed fetch gives the page back so the same offset is requested again. A full page keeps
 * hasMoreData true.
 */
package com.renrira.ssms;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.SmsInboxListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class SMSInboxActivity extends BaseActivity {

    private SmsInboxListAdapter mAdapter;
    private RecyclerView recyclerView;
    int limit = 15;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsinbox);
        setupGenericToolbar("SMS Inbox");
        recyclerView = findViewById(R.id.sms_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Overrides the field initializers, so pages are 20 rows, not 15.
        limit = 20;
        page = 0;
        hasMoreData = true;
        // When no more data exists, the callback only removes the adapter's null entry and sends
        // no request.
        mAdapter = new SmsInboxListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // Post-increment: the offset uses the old page, so page 0 asks for rows 0-19 and leaves
        // page at 1, and the next call asks for rows 20-39.
        Call<ZResponse> call = appService.smsInbox("mobile", user.getToken(), limit * page++, limit);
        if(showProgress) showProgress(true);

        call.enqueue(new CallbackHandlerImpl<SmsInbox[]>(this, true, true, SmsInbox[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) showProgress(false);
                // Undoes the reservation made when the request was built, so a retry repeats this
                // offset instead of skipping a page.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) showProgress(false);
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(SmsInbox[] inboxs) {
                if (showProgress) showProgress(false);
                mAdapter.removeItem(null);
                // Called on every successful page, including empty ones, with the "SMSInbox" key.
                user.updateNotificationStatus(SMSInboxActivity.this, "SMSInbox");
                mAdapter.addItems(new ArrayList<>(Arrays.asList(inboxs)));
                // Twenty rows mean another page may follow; any shorter reply, including zero
                // rows, stops paging.
                hasMoreData = limit == inboxs.length;
            }
        });
    }
}
