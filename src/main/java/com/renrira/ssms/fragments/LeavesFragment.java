/*
 * Shows a paged list of staff leave records in a sticky-header list, fetching pending requests
 * when flag is 0 and past history when flag is 1. newInstance stores the flag in the arguments
 * bundle, and onCreate reads it before onCreateView builds the adapter with it. getLeaves asks for
 * limit rows starting at offset page*limit. It advances page before the response arrives and rolls
 * page back on failure, while success appends rows and keeps paging on only after a full page. The
 * scroll listener calls getLeaves again while hasMoreData is true, and resetParameters with
 * clearAdapter let a caller start over from the first page.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.LeavesAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LeavesFragment extends BaseFragment {
    private LeavesAdapter mAdapter;
    private int flag;
    private StickyListHeadersListView stickyListHeadersListView;
    private int limit = 20;
    private int page = 0;
    private boolean hasMoreData = true;


    /**
     * Text for the empty-result toast; an empty string means no toast, and every non-empty page
     * clears it back to empty.
     */
    private String messsage = "";


    public static LeavesFragment newInstance(int flag) {
        LeavesFragment fragment = new LeavesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("flag", flag);
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getMesssage() {
        return messsage;
    }

    /**
     * Restores first-page paging (page 0, 20 rows) and re-enables loading but leaves existing rows
     * in the adapter, so pair it with clearAdapter and then call getLeaves to reload; returns this
     * for chaining.
     */
    public LeavesFragment resetParameters() {
        page = 0;
        limit = 20;
        hasMoreData = true;
        return this;
    }

    /**
     * Only valid after onCreateView, which creates both mAdapter and the list view; it also
     * installs a new InfiniteScrollListener in place of the previous one.
     */
    public LeavesFragment clearAdapter() {
        mAdapter.clear();
        resetScrollListner();
        return this;
    }

    private void resetScrollListner() {
        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                // The page argument supplied by the listener is ignored; the offset comes from
                // this fragment's own page field.
                if (hasMoreData) {
                    getLeaves(false);
                }
            }
        });
    }

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Without arguments the fragment falls back to 0, the pending-requests list.
        flag = getArguments() != null ? getArguments().getInt("flag") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stickeylistheaders_fragment, container, false);
        init(view);

        stickyListHeadersListView = view.findViewById(R.id.leave_sticky_list);
        stickyListHeadersListView.setFitsSystemWindows(true);

        mAdapter = new LeavesAdapter(getActivity(), new ArrayList<Leaves>(), flag);
        stickyListHeadersListView.setAdapter(mAdapter);
        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                if (hasMoreData) {
                    getLeaves(false);
                }
            }
        });
        // Only this first load shows the progress indicator; loads triggered by scrolling pass
        // false.
        getLeaves(true);
        return view;
    }

    public void getLeaves(final boolean showProgress) {
        final User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> req = null;
        if (flag == 0) {
            // Offset is page*limit, so with page 2 and limit 20 the request covers rows 40 to 59.
            req = appService.allStaffLeaveRequests("mobile", user.getToken(), page * limit, limit);
        } else if (flag == 1) {
            req = appService.allStaffLeaveRequestsHistory("mobile", user.getToken(), page * limit, limit);
        }
        // Incremented before the call completes so the next scroll asks for the next offset; both
        // failure callbacks decrement it so the same page is requested again.
        page++;
        if (showProgress)
            showProgress(true);
        req.enqueue(new CallbackHandlerImpl<Leaves[]>(getActivity(), true, true, Leaves[].class) {
            @Override
            protected void failure(Throwable e) {
                page--;
                if (showProgress)
                    showProgress(false);

            }

            @Override
            protected void failure(Response<ZResponse> r) {
                page--;
                if (showProgress)
                    showProgress(false);

            }

            @Override
            protected void success(Leaves[] response) {
                if (showProgress)
                    showProgress(false);

                if (response != null && response.length > 0) {

                    // After any non-empty page, these two notification types are marked in the
                    // user's notification status.
                    final String[] status = {"StaffLeaveRequest", "StaffLeaveRequestCancelled"};
                    user.updateNotificationStatus(getContext(), status);

                    mAdapter.addAll(Arrays.asList(response));
                    mAdapter.notifyDataSetChanged();
                    // A short page ends paging: 20 rows keep it on, 7 rows switch it off. An empty
                    // response leaves hasMoreData unchanged.
                    hasMoreData = limit == response.length ? true : false;
                    messsage = "";
                } else {
                    // page is already 1 after the first request, so only an empty first page sets
                    // a message; an empty later page keeps the existing text, normally empty.
                    if (page == 1) {
                        if (flag == 0)
                            messsage = "No Leaves Requests Found";
                        else if (flag == 1)
                            messsage = "No Leaves History Found";
                    }
                }

                if (!TextUtils.isEmpty(messsage))
                    runOnParentContext((context -> Toast.makeText(context, messsage, Toast.LENGTH_SHORT).show()));
            }
        });

    }
}
