/*
 * Loads the user's pay slips into a RecyclerView through PaySlipListAdapter, in pages of 15. The
 * first page is fetched in onCreate. Later pages are fetched when the adapter calls its load-more
 * callback, until a short or empty page clears hasMoreData. fetchData builds the offset from page
 * before incrementing it. Every response first removes the adapter's null entry, and failures step
 * page back so the same offset is requested again.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.PaySlipListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.PaySlip;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/*
 * The logged-in staff member's pay slips, month by month, page by page; each can be downloaded
 * as a PDF from its row.
 */
public class MyPaySlipActivity extends BaseActivity {

    /**
     * The offset is page * pageSize, so page 2 requests slips 30 onwards.
     */
    private final int pageSize = 15;
    private int page = 0;
    /**
     * Becomes false after a page shorter than pageSize; the load-more callback then stops
     * fetching.
     */
    private boolean hasMoreData = true;
    private PaySlipListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_slip);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(title != null ? title : "My Payslip");

        RecyclerView listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // When nothing is left, the callback only removes the null entry instead of starting a
        // request.
        mAdapter = new PaySlipListAdapter(this, listView, new ArrayList<>(), Util.getUser(this), () -> {
            if (hasMoreData) {
                fetchData();
            } else {
                mAdapter.removeItem(null);
            }
        });
        listView.setAdapter(mAdapter);
        showProgress(true);
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        // page is read here before the increment at the end of fetchData, so the first call asks
        // for offset 0.
        ServiceLoader.createService(AppService.class).getPaySlipList("mobile", user.getToken(), user.getPk(), page * pageSize, pageSize)
                .enqueue(new CallbackHandlerImpl<PaySlip[]>(this, false, true, PaySlip[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                        mAdapter.removeItem(null);
                        // Undoes the increment made when the request was sent, so the next
                        // load-more asks for the same offset.
                        page--;
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                        mAdapter.removeItem(null);
                        page--;
                    }

                    @Override
                    protected void success(PaySlip[] paySlips) {
                        showProgress(false);
                        mAdapter.removeItem(null);
                        if (paySlips != null && paySlips.length > 0) {
                            mAdapter.addItems(new ArrayList<>(Arrays.asList(paySlips)));
                            // A full page means more may follow: 15 slips keep hasMoreData true, 9
                            // slips set it false.
                            hasMoreData = paySlips.length == pageSize;
                        } else {
                            hasMoreData = false;
                            // page was already incremented when the request was sent, so page 1
                            // here means the very first request came back empty. Later empty pages
                            // show no toast.
                            if (page == 1) {
                                Toast.makeText(MyPaySlipActivity.this, "No pay slip found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        // Runs right after enqueue, before any callback can fire.
        page++;
    }
}
