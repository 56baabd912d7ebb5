/*
 * Provides the shared base for the three online-test tabs. newInstance picks a subclass by tab
 * index, and onCreateView inflates the list, wires a vertical RecyclerView to the adapter a
 * subclass supplies, and starts the first load. refreshData asks the subclass for a Retrofit call
 * and enqueues it; on success it hands the decoded OnlineTest array to addItems, which by default
 * replaces the whole list. Subclasses choose the endpoint and adapter, and may override addItems
 * and onLoadMore to load results page by page, while the base onLoadMore does nothing.
 */
package com.renrira.ssms.onlinetest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.OnlineTestDashboardActivity;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public abstract class OnlineTestListFragment extends BaseFragment implements OnLoadMoreListener {

    protected RecyclerView recyclerView;
    protected OnlineTestListAdapter mAdapter;

    protected OnlineTestDashboardActivity activity;

    /**
     * Index 0 gives the active list, 1 the upcoming list, and any other value, negative ones
     * included, the past list.
     */
    public static OnlineTestListFragment newInstance(int i) {
        if(i == 0) {
            return new ActiveOnlineTestListFragment();
        } else if(i == 1) {
            return new UpcomingOnlineTestListFragment();
        } else {
            return new PastOnlineTestListFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_test_list_fragment, container, false);
        init(view);
        // recyclerView is assigned before getAdapter runs because every subclass passes it into
        // its adapter constructor. The activity field is passed too, so setActivity must be called
        // before the view is created, or the adapter receives null.
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setFitsSystemWindows(true);

        mAdapter = getAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getValidContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // Runs last because the response callbacks write into mAdapter, which must already be set.
        refreshData(true);

        return view;
    }

    protected abstract OnlineTestListAdapter getAdapter();

    protected abstract Call<ZResponse> getServiceCall();

    public void refreshData(final boolean refreshData) {
        Util.getUser(getContext());
        Call<ZResponse> call = getServiceCall();
        // true marks a visible refresh with a progress dialog, and false a background page load.
        // For that reason both failure paths hide progress only when it was shown.
        if(refreshData) {
            showProgress("Loading...");
        }
        call.enqueue(new CallbackHandlerImpl<OnlineTest[]>(getActivity(), true, true, OnlineTest[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if(refreshData)
                    hideProgress();
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(refreshData)
                    hideProgress();
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(OnlineTest[] data) {
                addItems(data);
                hideProgress();

            }
        });
    }

    protected void addItems(OnlineTest[] data) {
        // Replaces the adapter's contents with this response. PastOnlineTestListFragment overrides
        // this to append instead.
        mAdapter.resetItems(Arrays.asList(data));
    }

    @Override
    public void onLoadMore() {

    }

    public void setActivity(OnlineTestDashboardActivity activity) {
        this.activity = activity;
    }
}
