/*
 * Shows the student's leave requests as a paged list and lets the student cancel one. fetchData
 * asks for pages of limit items, advancing page before the call and stepping it back on failure.
 * The adapter's load-more callback fetches the next page while hasMoreData is true. resetLeaves
 * clears the list and the paging state and starts again; it runs after a cancel and when the apply
 * tab reports a new application.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentLeaveRequestAdapter;
import com.renrira.ssms.student.iface.LeaveCanceller;
import com.renrira.ssms.student.model.LeaveRequest;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class StudentLeaveRequestsTabFragment extends BaseFragment implements LeaveCanceller {

    private StudentLeaveRequestAdapter mAdapter;
    /**
     * Page size and zero-based page index; the server offset sent is limit * page.
     */
    int limit = 20;
    int page = 0;
    /**
     * Set false once a page comes back shorter than limit.
     */
    boolean hasMoreData = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate (R.layout.leave_requests_fragment, container, false);
        init(root);
        RecyclerView request_list_rv = root.findViewById(R.id.request_list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        request_list_rv.setLayoutManager(llm);
        request_list_rv.setHasFixedSize(true);

        // Reset on each view creation because these fields belong to the fragment object, which
        // can outlive its view.
        limit = 20;
        page = 0;
        hasMoreData = true;

        // Load-more callback: while more data is expected it fetches the next page without the
        // full progress; otherwise it calls removeItem(null), as the fetch callbacks do when a
        // page settles.
        mAdapter = new StudentLeaveRequestAdapter(getContext(), request_list_rv, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                mAdapter.removeItem(null);
        }, this);
        request_list_rv.setAdapter(mAdapter);

        fetchData(true);

        return root;
    }

    public void resetLeaves() {
        limit = 20;
        page = 0;
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        Student student = Util.getStudent(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // With limit 20, the third fetch (page 2) asks for offset 40 and count 20.
        Call<ZResponse> call = appService.studentLeaveRequests("mobile", student.getToken(), limit * page, limit);
        // Advanced at once; both failure handlers step it back so the next attempt asks for the
        // same offset.
        page++;
        if (showProgress)
            showProgress(true);
        call.enqueue(new CallbackHandlerImpl<LeaveRequest[]>(getActivity(), true, true, LeaveRequest[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    StudentLeaveRequestsTabFragment.this.showProgress(false);
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    StudentLeaveRequestsTabFragment.this.showProgress(false);
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(LeaveRequest[] result) {
                if (showProgress)
                    StudentLeaveRequestsTabFragment.this.showProgress(false);

                // Each successful page also updates the student's "LeaveRequest" notification
                // status.
                student.updateNotificationStatus(StudentLeaveRequestsTabFragment.this.getValidContext(),"LeaveRequest");
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(result)));
                // A full page means more may follow. For example, 20 results keep paging on and 7
                // stop it; a total that is an exact multiple of 20 costs one extra empty fetch.
                hasMoreData = limit==result.length;
            }
        });
    }

    @Override
    public void cancelLeave(LeaveRequest request) {
        Student student = Util.getStudent(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.cancelLeave("mobile", student.getToken(),request.getPk());
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(getContext(), true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                StudentLeaveRequestsTabFragment.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                StudentLeaveRequestsTabFragment.this.showProgress(false);
            }

            @Override
            protected void success(JsonObject result) {
                StudentLeaveRequestsTabFragment.this.showProgress(false);
                StudentLeaveRequestsTabFragment.this.resetLeaves();
            }
        });
    }
}
