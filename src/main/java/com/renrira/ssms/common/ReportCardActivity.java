/*
 * Lists the student's report cards in pages that load as the list scrolls, and downloads a chosen
 * card as a PDF. fetchData requests items from page*limit onward, appends them to the adapter and
 * counts the page. hasMoreData stays true only while full pages come back. The adapter's load-more
 * callback either fetches the next page or removes the loading row.
 */
package com.renrira.ssms.common;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.adaptors.ReportCardAdapter;
import com.renrira.ssms.common.model.ReportCard;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ReportCardActivity extends BaseActivity {

    private ReportCardAdapter mAdapter;

    /**
     * Reset to 20 in onCreate, so 20 is the page size actually used.
     */
    int limit = 15;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_card);
        final RecyclerView mRecyclerView = findViewById(R.id.report_card_lv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        limit = 20;
        page = 0;
        hasMoreData = true;
        // Runs when the adapter asks for more items; once the data has run out it only drops the
        // loading row.
        mAdapter = new ReportCardAdapter(this, mRecyclerView, new ArrayList<ReportCard>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page shows the screen-wide progress indicator; later pages show only the
        // list's loading row.
        fetchData(true);
    }

    /**
     * The card URL must already carry a query string, because platform and token are appended with
     * an ampersand.
     */
    public void getReportCardBy(ReportCard reportCard) {
        new DownloadFileAsync(this, reportCard.getName(), "application/pdf", reportCard.getName().hashCode(), reportCard.getPk(), "Report Card", reportCard.getName(), true, true)
                .execute(reportCard.getUrl()+"&__platform__=" + "mobile" + "&__token__=" + Util.getStudent(this).getToken());
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);

        // The offset is page*limit: after two pages with a limit of 20, the request starts at 40.
        final Call<ZResponse> schedules = ServiceLoader.createService(AppService.class).studentReportCards("mobile", student.getToken(), (page*limit), limit);
        if(showProgress) {
            showProgress(true);
        }
        schedules.enqueue(new CallbackHandlerImpl<ReportCard[]>(this, true, true, ReportCard[].class) {

            @Override
            protected void failure(Throwable t) {
                if(showProgress) {
                    ReportCardActivity.this.showProgress(false);
                }
                // page and hasMoreData are unchanged on failure, so a later load-more asks for the
                // same page again.
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    ReportCardActivity.this.showProgress(false);
                }
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(ReportCard[] reportCards) {
                if(showProgress) {
                    ReportCardActivity.this.showProgress(false);
                }
                // Remove loader from list
                mAdapter.removeItem(null);
                // page is counted only after a success, so offsets stay in step with the items
                // received.
                page++;
                mAdapter.addItems(new ArrayList<>(Arrays.asList(reportCards)));
                // A short page ends paging: 20 items out of 20 keeps loading, 7 stops it. When the
                // total is an exact multiple, one extra request returns no items and then stops
                // paging.
                hasMoreData = (limit == reportCards.length);
            }
        });
    }
}
