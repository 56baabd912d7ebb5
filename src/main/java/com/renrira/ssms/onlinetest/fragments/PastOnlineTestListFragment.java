/*
 * Pages through past online tests ten at a time and appends each page to the adapter instead of
 * replacing it. page and limit become the request offset. addItems advances page and uses the page
 * size to decide whether more exists, and onLoadMore fetches the next page only while hasMoreData
 * holds. A full refresh resets all three fields and empties the list before requesting the first
 * page.
 */
package com.renrira.ssms.onlinetest.fragments;

import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.adapter.PastOnlineTestListAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;

public class PastOnlineTestListFragment extends OnlineTestListFragment {

    private int limit = 10;
    private int page = 0;
    private boolean hasMoreData;

    public PastOnlineTestListFragment() {
        hasMoreData = true;
    }

    @Override
    protected OnlineTestListAdapter getAdapter() {
        return new PastOnlineTestListAdapter(getValidContext(), recyclerView, this, activity, new ArrayList<>(), this);
    }

    @Override
    protected Call<ZResponse> getServiceCall() {
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is page*limit, so the third page (page 2) with limit 10 asks for items from
        // 20 onward.
        Call<ZResponse> call = appService.pastOnlineTest("mobile", user.getToken(), page*limit, limit);
        return call;
    }

    @Override
    public void refreshData(final boolean refreshData) {
        if(refreshData) {
            limit = 10;
            page = 0;
            hasMoreData = true;
            // Cleared here because addItems appends, so old rows would otherwise stay above the
            // reloaded first page.
            mAdapter.resetItems(new ArrayList<>());
        }
        super.refreshData(refreshData);
    }

    @Override
    protected void addItems(OnlineTest[] data) {
        // A short page ends paging: 7 rows sets false. Exactly 10 keeps it true, which costs one
        // more request that may return nothing.
        hasMoreData = data.length == limit;
        page++;
        mAdapter.addItems(Arrays.asList(data));
    }

    @Override
    public void onLoadMore() {
        if(hasMoreData) {
            refreshData(false);
        }
    }
}
