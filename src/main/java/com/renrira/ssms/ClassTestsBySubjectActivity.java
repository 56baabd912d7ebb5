/*
 * Lists class tests page by page in a sticky-header list, either for one subject or for all
 * subjects when no positive subjectPk is passed. onCreate reads the title and subject key, sends
 * item taps to the detail screen, attaches an infinite-scroll listener, and loads the first page
 * with a progress indicator. Each fetchData call requests the slice starting at page*pageSize and
 * advances page as soon as the request is sent. It appends any results to the adapter and sets
 * hasMoreData from whether a full page came back.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.student.adapter.StudentClassTestAdapter;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ClassTestsBySubjectActivity extends BaseActivity {

    private StudentClassTestAdapter studentClassTestAdapter;
    private int pageSize = 8;
    private int page = 0;
    private boolean hasMoreData = true;
    /**
     * Null means no subject filter; it is a Long so it can be passed to the request as null.
     */
    private Long subjectPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_class_tests_by_subject);

        String title = getIntent().getStringExtra("title");
        this.setupGenericToolbar(title == null ? "" : title);

        // A missing extra reads as 0 and, like any value of zero or less, becomes null.
        this.subjectPk = getIntent().getLongExtra("subjectPk", 0);
        if(this.subjectPk <= 0) {
            this.subjectPk = null;
        }
        // Subject names are shown on rows only in the all-subjects list, since every row in a
        // single-subject list shares the same subject.
        boolean showSubjectName = this.subjectPk == null;


        StickyListHeadersListView testList = findViewById(R.id.weekly_test_list);
        testList.setFitsSystemWindows(true);
        // The adapter's row id for the tapped item is passed on as testPk.
        testList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ClassTestsBySubjectActivity.this, WeeklyTestDetailActivity.class);
            intent.putExtra("testPk", id);
            startActivity(intent);
        });

        this.studentClassTestAdapter = new StudentClassTestAdapter(this, new ArrayList<>(), showSubjectName);
        testList.setAdapter(this.studentClassTestAdapter);

        // Later pages load without a progress indicator; once hasMoreData is false, scrolling
        // sends no further requests.
        testList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if(hasMoreData) {
                    fetchData(false);
                }
            }
        });

        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        final User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page*pageSize, so the first call asks for items 0–7 and the second for
        // 8–15.
        Call<ZResponse> call = service.studentClassTests("mobile", user.getToken(), subjectPk, page * pageSize, pageSize);
        // Incremented when the request is sent, so inside the callback page==1 means the first
        // request.
        page++;
        if(showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<ClassTest[]>(this, true, true, ClassTest[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) {
                    ClassTestsBySubjectActivity.this.showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    ClassTestsBySubjectActivity.this.showProgress(false);
                }
            }

            @Override
            protected void success(ClassTest[] classTests) {
                if(showProgress) {
                    ClassTestsBySubjectActivity.this.showProgress(false);
                }

                if(classTests != null && classTests.length > 0) {
                    studentClassTestAdapter.addAll(Arrays.asList(classTests));
                    studentClassTestAdapter.notifyDataSetChanged();
                    // A full page of 8 keeps paging on, and any shorter page stops it.
                    hasMoreData = (pageSize == classTests.length);
                } else if(page == 1) {
                    Util.showToast(ClassTestsBySubjectActivity.this, "No weekly test scheduled.",0);
                }
            }
        });
    }
}
