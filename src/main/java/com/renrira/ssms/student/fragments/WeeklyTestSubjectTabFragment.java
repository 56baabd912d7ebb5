/*
 * Lists a subject's weekly tests in a sticky-header list, loading them page by page from
 * AppService.weeklyTest. onCreateView sets up the adapter and an infinite-scroll listener, then
 * requests the first page with a progress indicator. Later pages come from the scroll listener
 * while hasMoreData holds. The page field is advanced before each request and rolled back on
 * failure. Tapping a row opens WeeklyTestDetailActivity with that test and the subject name, and
 * the fragment expects arguments carrying subject_pk and subject_name.
 */
package com.renrira.ssms.student.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.WeeklyTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.student.adapter.WeeklyTestAdapter;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WeeklyTestSubjectTabFragment extends BaseFragment {

    private WeeklyTestAdapter weeklyTestAdapter;
    /**
     * Number of tests per request; a reply shorter than this marks the last page.
     */
    private int pageSize = 8;
    /**
     * Count of pages already requested, which also sets the next offset as page * pageSize.
     */
    private int page = 0;
    private boolean hasMoreData = true;

    public WeeklyTestSubjectTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weekly_test_subject_fragment, container, false);

        init(view);
        StickyListHeadersListView listView = view.findViewById(R.id.weekly_test_list);
        listView.setFitsSystemWindows(true);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = new Intent(getContext(), WeeklyTestDetailActivity.class);
            intent.putExtra("data", (WeeklyTest) weeklyTestAdapter.getItem(position));
            intent.putExtra("subject", getArguments().getString("subject_name"));
            getContext().startActivity(intent);
        });
        weeklyTestAdapter = new WeeklyTestAdapter(getContext(), new ArrayList<>());
        listView.setAdapter(weeklyTestAdapter);

        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
               if(hasMoreData) {
                   fetchData(false);
               }
            }
        });

        fetchData(true);


        return view;
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(getContext());
        int subjectPk = getArguments().getInt("subject_pk");
        AppService appService = ServiceLoader.createService(AppService.class);
        // Offset and limit example: on the second call page is 1, so the request asks for 8 tests
        // starting at offset 8.
        Call<ZResponse> call = appService.weeklyTest("mobile", user.getToken(), subjectPk, (page * pageSize), pageSize);
        // Advanced before the reply arrives and decremented in both failure paths, so a later
        // attempt asks for the same offset again.
        this.page += 1;

        if(showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandlerImpl<WeeklyTest[]>(getActivity(), true, true, WeeklyTest[].class) {
            @Override
            protected void failure(Throwable t) {
                page -= 1;
                if(showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> res) {
                page -= 1;
                if(showProgress) {
                    showProgress(false);
                }
            }


            @Override
            protected void success(WeeklyTest[] weeklyTests) {
                if(showProgress) {
                    showProgress(false);
                }

                // Runs on every successful reply, including an empty one, and passes the
                // weekly-test notification keys for this user.
                runOnParentContext(context -> user.updateNotificationStatus(context, "WeeklyTests", "WeeklyUpcomingTest", "WeeklyTestResult"));

                if(weeklyTests != null && weeklyTests.length > 0) {
                    weeklyTestAdapter.addAll(Arrays.asList(weeklyTests));
                    weeklyTestAdapter.notifyDataSetChanged();

                    // A full page of 8 keeps scrolling loads enabled; a reply of 5 tests, for
                    // example, stops further loads.
                    hasMoreData = (pageSize == weeklyTests.length);
                }
                else if(page == 1) {
                    runOnParentContext(context -> Util.showToast(context, "No weekly test scheduled.", Toast.LENGTH_SHORT));
                }
            }
        });
    }
}
