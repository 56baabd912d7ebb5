/*
 * Lists a student's leave requests (flag 0) or leave history (flag 1) in a sticky-header list and
 * loads further pages of 20 as the user scrolls. getLeaves requests the offset page * limit,
 * advances page at once and rolls it back on failure if no later request has moved it. Success
 * appends to the adapter and sets hasMoreData, which the scroll listener checks before asking for
 * more. resetParameters and clearAdapter return the fragment so callers can chain them to restart
 * from the first page.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.LeaveRequestAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LeaveRequestFragment extends BaseFragment {

    private int flag;
    private LeaveRequestAdapter mAdapter;
    private StickyListHeadersListView stickyListHeadersListView;

    private int page = 0;
    private int limit = 20;
    private boolean hasMoreData = true;

    public LeaveRequestFragment() {
    }

    public static LeaveRequestFragment newInstance(int flag) {
        LeaveRequestFragment leaveRequestFragment = new LeaveRequestFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        leaveRequestFragment.setArguments(args);
        return leaveRequestFragment;
    }

    /**
     * Restores first-page paging state and returns this for chaining; it leaves the list contents
     * alone, which clearAdapter empties.
     */
    public LeaveRequestFragment resetParameters() {
        page = 0;
        limit = 20;
        hasMoreData = true;
        return this;
    }

    public LeaveRequestFragment clearAdapter() {
        mAdapter.clear();
        resetScrollListner();
        return this;
    }

    /**
     * Installs a new listener instance with the same load-more behaviour as the one set in
     * onCreateView, replacing the previous one.
     */
    private void resetScrollListner() {
        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {

            @Override
            public void loadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored; the fragment's page field decides
                // what getLeaves requests next.
                if (hasMoreData) {
                    getLeaves(false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment shows pending requests (flag 0).
        flag = getArguments() != null ? getArguments().getInt("flag") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickeylistheaders_fragment, container, false);
        init(view);
        stickyListHeadersListView = view.findViewById(R.id.leave_sticky_list);
        stickyListHeadersListView.setFitsSystemWindows(true);

        mAdapter = new LeaveRequestAdapter(getActivity(), new ArrayList<>(), flag);
        stickyListHeadersListView.setAdapter(mAdapter);

        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    getLeaves(false);
                }
            }
        });
        // The first page is loaded with the progress indicator; later pages come from the scroll
        // listener without it.
        getLeaves(true);
        return view;
    }

    /**
     * Loads the next page of leave requests, or of leave history when flag is 1.
     */
    public void getLeaves(boolean showProgress) {
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // Only flags 0 and 1 pick an endpoint, so getLeaves requires one of those values before
        // enqueue is reached.
        Call<ResponseBody> call = null;
        if (flag == 0) {
            call = appService.leaveRequests("mobile", user.getToken(), page * limit, limit);
        } else if (flag == 1) {
            call = appService.leaveRequestsHistory("mobile", user.getToken(), page * limit, limit);
        }
        // Captured so a failure can roll page back only when no later request has advanced it.
        final int requestedPage = page;
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<LeaveRequest[]>(getActivity(), true, LeaveRequest[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress) showProgress(false);
                // Example: the request for page 2 moved page to 3; if it fails while page is still
                // 3, page goes back to 2 and the next scroll retries it, but if another call
                // already moved page to 4 it is left alone.
                if (page == requestedPage + 1) page = requestedPage;
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) showProgress(false);
                if (page == requestedPage + 1) page = requestedPage;
            }

            @Override
            protected void success(LeaveRequest[] leaveRequests) {
                if (showProgress) showProgress(false);

                if (leaveRequests != null && leaveRequests.length > 0) {
                    // Updates the user's notification status for the "StudentLeaveRequest" key
                    // only when at least one entry arrived.
                    user.updateNotificationStatus(getValidContext(), "StudentLeaveRequest");
                    mAdapter.addAll(Arrays.asList(leaveRequests));
                    mAdapter.notifyDataSetChanged();
                    // A full page of 20 keeps loading on; fewer ends it.
                    hasMoreData = limit == leaveRequests.length;
                } else if (page == 1) {
                    if (flag == 0) {
                        Toast.makeText(getContext(), "No Leaves Requests Found", Toast.LENGTH_SHORT).show();
                    }
                    if (flag == 1) {
                        Toast.makeText(getContext(), "No Leaves History Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
