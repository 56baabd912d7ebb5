/*
 * Shows one staff member's leave approval history as pages of 20 in a RecyclerView. onCreateView
 * resets the paging state and wires the adapter's load-more callback, which calls fetchData again
 * while hasMoreData is true. It then starts the first load with a progress indicator. fetchData
 * asks for offset page * limit and advances page right away, before the asynchronous reply. Its
 * success handler appends the page and uses the page size to decide whether another page exists.
 * refresh and resetLeaves clear the adapter and start again from the first page.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.StaffLeaveHistoryAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.base.RefreshFragment;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.StaffLeaveRequest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffLeaveHistoryFragment extends BaseFragment implements RefreshFragment {
    /**
     * Paging state shared by onCreateView, the load-more callback, fetchData and its callbacks.
     */
    int limit = 20;
    int page = 0;
    boolean hasMoreData = true;
    private StaffLeaveHistoryAdapter mAdapter;
    private Staff user;
    private TextView noData;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_history_tab_fragment, container, false);
        init(rootView);
        // getArguments() must be non-null here. The staff value may be null, and fetchData then
        // queries by the logged-in user's pk.
        user = this.getArguments().getParcelable("staff");
        RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
        noData = rootView.findViewById(R.id.no_data);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The fields are reset here because a fragment instance can outlive its view, and a
        // recreated view would otherwise resume from stale paging state.
        limit = 20;
        page = 0;
        hasMoreData = true;
        // When no pages remain, the load-more callback calls removeItem(null) instead of sending
        // another request.
        mAdapter = new StaffLeaveHistoryAdapter(getContext(), mRecyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }, user);
        mRecyclerView.setAdapter(mAdapter);
        fetchData(true);
        return rootView;
    }

    private void fetchData(final boolean progress) {
        User user = Util.getUser(getContext());
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page * limit, so the third request (page 2) asks for 20 rows starting at
        // 40. The pk belongs to the argument staff when present, otherwise to the logged-in user.
        Call<ResponseBody> call = service.staffLeaveApproveHistory("mobile", user.getToken(),
                (this.user == null) ? user.getPk() : this.user.getPk(), page * limit, limit);
        // page advances when the request is sent, not when it succeeds, so a failed request still
        // moves the next offset forward.
        page = page + 1;
        if (progress) {
            showProgress(true);
        }
        // The handler parses the body into StaffLeaveRequest[]. Each branch hides the progress
        // indicator only when this call showed it.
        call.enqueue(new CallbackHandler<StaffLeaveRequest[]>(getContext(), true, StaffLeaveRequest[].class) {
            @Override
            protected void failure(Throwable t) {
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> resp) {
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(StaffLeaveRequest[] leaveList) {
                if (progress) {
                    showProgress(false);
                }
                if ((leaveList != null) && (leaveList.length > 0)) {
                    noData.setVisibility(View.GONE);
                    mAdapter.removeItem(null);
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(leaveList)));
                    // A full page means more may exist: 20 rows keeps paging on and 13 rows stops
                    // it. A last page of exactly 20 leads to one more request that comes back
                    // empty.
                    hasMoreData = (limit == leaveList.length);
                } else {
                    mAdapter.removeItem(null);
                    hasMoreData = false;
                    // The empty-state view is only shown for progress loads, meaning the first
                    // load or a reset. An empty later page only stops paging.
                    if (progress) {
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Restores the first-page paging state, empties the adapter and reloads with the progress
     * indicator shown.
     */
    public void resetLeaves() {
        limit = 20;
        page = 0;
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    @Override
    public void refresh() {
        resetLeaves();
    }
}
