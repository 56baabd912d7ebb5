/*
 * Shows a paged list of weekly tests for one subject, section and status in a sticky-header list,
 * loading pages from AppService as the user scrolls. changeParameters sets the filter and resets
 * the paging fields, onCreateView builds the adapter and starts the first load, and the scroll
 * listener asks for later pages while hasMoreData is true. fetchData turns the page counter into
 * an offset, moves the counter on before the request returns, and moves it back if the request
 * fails.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.ClassTestAdapter;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.WeeklyTest;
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

public class SubjectFragment extends BaseFragment {

    private int pageSize = 8;
    private int page = 0;
    private boolean hasMoreData = true;
    private long subjectPk;
    private long sectionPk;
    private String status;

    private ClassTestAdapter classTestAdapter;

    /**
     * Only resets fields: the adapter is not cleared and nothing is fetched here, so the next
     * fetchData(true) is what reloads from offset 0 with the new filter.
     */
    public void changeParameters(long subjectPk, long sectionPk, String status) {
        this.subjectPk = subjectPk;
        this.sectionPk = sectionPk;
        this.status = status;
        this.pageSize = 8;
        this.page = 0;
        this.hasMoreData = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_subject_fragment, container, false);

        init(view);

        //Implements the logic for list
        StickyListHeadersListView stickyListView = (StickyListHeadersListView) view.findViewById(R.id.class_test_list);
        stickyListView.setFitsSystemWindows(true);

        // getArguments() must not be null here; both flags are passed unchanged to the adapter.
        boolean sendSms = getArguments().getBoolean("send_sms", false);
        boolean sendNotification = getArguments().getBoolean("send_notification", false);

        classTestAdapter = new ClassTestAdapter(getContext(), new ArrayList<>(), sendSms, sendNotification);
        stickyListView.setAdapter(classTestAdapter);

        // The page argument of loadMore is not used; paging is driven by this fragment's own page
        // field.
        stickyListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                //Fetch data
                if (hasMoreData)
                    fetchData(false);
            }
        });

        // The first load clears the adapter and shows the progress indicator.
        fetchData(true);
        return view;
    }

    public void fetchData(boolean showProgress) {

        // Only a full reload clears the list; scroll loads append to it.
        if (showProgress)
            classTestAdapter.clear();

        User user = Util.getUser(getContext());

        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is page * pageSize, so page 2 with pageSize 8 asks for 8 items starting at
        // 16.
        Call<ResponseBody> call = appService.weeklyTest("mobile", user.getToken(), subjectPk, sectionPk, status, this.page * this.pageSize, this.pageSize);

        // Page requested by this call, before the counter moves on
        int requestedPage = this.page;
        // The counter moves on at once, so another scroll event while this call is pending asks
        // for the next page, not this one again.
        ++this.page;

        if (showProgress)
            showProgress(true);

        call.enqueue(new CallbackHandler<WeeklyTest[]>(getActivity(), true, WeeklyTest[].class) {
            @Override
            protected void failure(Throwable t) {
                // Rolls back only if no later call has moved the counter further; with
                // requestedPage 2, a page of 3 goes back to 2, but a page of 4 is left alone.
                if (page == requestedPage + 1)
                    page = requestedPage;
                if (showProgress)
                    SubjectFragment.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (page == requestedPage + 1)
                    page = requestedPage;
                if (showProgress)
                    SubjectFragment.this.showProgress(false);
            }

            @Override
            protected void success(WeeklyTest[] weeklyTests) {

                if (showProgress)
                    SubjectFragment.this.showProgress(false);

                // An empty result shows the message only for the first page; for later pages it
                // simply adds nothing.
                if (weeklyTests == null || weeklyTests.length <= 0) {
                    if (requestedPage == 0) {
                        Toast.makeText(SubjectFragment.this.getContext(), "No weekly test scheduled.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    classTestAdapter.addAll(Arrays.asList(weeklyTests));
                    classTestAdapter.notifyDataSetChanged();
                    // A full page means more may follow: 8 items with pageSize 8 keeps loading on,
                    // 5 items stops it.
                    hasMoreData = pageSize == weeklyTests.length;
                }
            }
        });
    }
}
