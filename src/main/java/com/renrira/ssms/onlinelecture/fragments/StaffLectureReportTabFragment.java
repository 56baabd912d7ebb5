/*
 * Shows a paged report for one lecture. The lecture key comes from the fragment arguments, and
 * report pages are requested from the service at offset page * pageSize. Every response goes
 * through onReceivedLectureReport, which fills the totals, sets the action bar subtitle to the
 * lecture date, appends rows to the adapter and decides from the page's row count whether
 * scrolling should fetch again. Pull-to-refresh resets the page counter and the adapter, then
 * fetches from offset zero. The counters page and hasMoreData are shared by the first load, the
 * scroll listener and refresh.
 */
package com.renrira.ssms.onlinelecture.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.adapters.StaffLectureReportListAdapter;
import com.renrira.ssms.onlinelecture.model.StudentLectureReport;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffLectureReportTabFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes the lecture key under and onCreate reads it back from.
     */
    private static final String LECTURE_PK = "lecture_pk";
    private long lecturePk;
    private StaffLectureReportListAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private User user;

    /**
     * Zero-based index of the next page to request, e.g. with pageSize 20 page 2 asks for offset
     * 40.
     */
    private int page = 0;
    private int pageSize = 20;

    /**
     * Starts false, so scrolling fetches nothing until a response comes back full or refreshData
     * sets it true.
     */
    private boolean hasMoreData;

    public static StaffLectureReportTabFragment newInstance(long lecturePk) {
        StaffLectureReportTabFragment fragment = new StaffLectureReportTabFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(LECTURE_PK, lecturePk);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 0 when the key is absent.
            lecturePk = getArguments().getLong(LECTURE_PK, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_lecture_report_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        StickyListHeadersListView listView = view.findViewById(R.id.sticky_list);
        View rootView = view.findViewById(R.id.root);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        setHideableView(rootView);
        listView.setFitsSystemWindows(true);

        // mAdapter is first assigned here, so refreshData and onReceivedLectureReport need
        // onViewCreated to have run.
        listView.setAdapter(mAdapter = new StaffLectureReportListAdapter(requireContext(), new ArrayList<>()));

        // The listener's own page argument is ignored; the fragment's page counter decides the
        // offset, and a fetch only happens while the last page was full.
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                if (hasMoreData) {
                    getLectureReportDetail(false, StaffLectureReportTabFragment.this::onReceivedLectureReport);
                }
            }
        });

        // Only this first load shows the top progress indicator; refresh relies on the swipe
        // spinner, and scroll loads show none.
        getLectureReportDetail(true, this::onReceivedLectureReport);
    }

    /**
     * Clears rows and rewinds to page 0, and sets hasMoreData true so scrolling can fetch again
     * straight away.
     */
    public void refreshData() {
        page = 0;
        hasMoreData = true;
        mAdapter.clear();
        getLectureReportDetail(false, this::onReceivedLectureReport);
    }


    /**
     * A null report, passed on any failure, only stops the refresh spinner; nothing is drawn when
     * the view is already gone.
     */
    private void onReceivedLectureReport(StudentLectureReport report) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        View view = getView();
        if (report != null && view != null) {
            TextView totalStudents = view.findViewById(R.id.total_students);
            TextView lectureViews = view.findViewById(R.id.lecture_views);
            TextView lectureJoin = view.findViewById(R.id.lecture_join);

            totalStudents.setText(String.valueOf(report.getTotalStudents()));
            lectureViews.setText(String.valueOf(report.getTotalViewed()));
            lectureJoin.setText(String.valueOf(report.getTotalJoined()));

            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setSubtitle(report.getLecture_date());
                }
            }

            view.findViewById(R.id.joined_count_view).setVisibility(report.isLive() ? View.VISIBLE : View.GONE);
            mAdapter.setLiveLecture(report.isLive());
            // Rows are appended, so earlier pages stay in the list.
            mAdapter.addAll(report.getLectureReport());
            mAdapter.notifyDataSetChanged();
            // A full page suggests more results may follow
            hasMoreData = pageSize == report.getLectureReport().size();
        }
    }

    private void getLectureReportDetail(boolean showProgressOnTop, OnSuccessListener<StudentLectureReport> onSuccessListener) {
        // The user is looked up once and cached for later pages.
        if (user == null) {
            user = Util.getUser(requireContext());
        }
        AppService service = ServiceLoader.createService(AppService.class);
        // Offset is page * pageSize, so page 0 requests rows from 0 and page 1 from 20.
        final Call<ZResponse> res = service.onlineLectureReports("mobile", user.getToken(), lecturePk, page * pageSize, pageSize);
        // Advanced when the call is built rather than when it succeeds, so the next request asks
        // for the following offset whatever this one returns.
        page++;

        if (showProgressOnTop) {
            showProgress(true);
        }
        // Success and both failure paths hide the top progress only if it was shown, and all
        // report to the same listener, with null on failure.
        res.enqueue(new CallbackHandlerImpl<StudentLectureReport>(requireContext(), true, true, StudentLectureReport.class) {
            @Override
            protected void failure(Throwable e) {
                if (showProgressOnTop) {
                    StaffLectureReportTabFragment.this.showProgress(false);
                }
                onSuccessListener.onSuccess(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgressOnTop) {
                    StaffLectureReportTabFragment.this.showProgress(false);
                }
                onSuccessListener.onSuccess(null);
            }

            @Override
            protected void success(StudentLectureReport info) {
                if (showProgressOnTop) {
                    StaffLectureReportTabFragment.this.showProgress(false);
                }
                onSuccessListener.onSuccess(info);
            }
        });
    }
}
