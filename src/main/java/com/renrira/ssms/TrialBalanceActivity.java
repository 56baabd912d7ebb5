/*
 * Shows a trial balance for a date range in one of three modes chosen from the launching intent.
 * Without a pk extra, the whole trial balance is fetched and listed by group. With a pk and a type
 * that is missing or "Account Group", that group's detail is fetched in pages of page_size through
 * a load-more callback on mAdapter; with any other type, the account's month-wise detail is
 * fetched. Each successful response replaces fromDate and toDate with the range it reports, and
 * the labels, both date pickers and the debit and credit totals follow from it. Picking either
 * date resets paging and fetches the current mode again.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.TrialBalanceAdapter;
import com.renrira.ssms.adapters.TrialBalanceGroupDetailAdapter;
import com.renrira.ssms.adapters.TrialBalanceMonthWiseAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AccountGroupInfo;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class TrialBalanceActivity extends BaseActivity {
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private View fromDateContainer;
    private View toDateContainer;
    private TextView fromDateText;
    private TextView toDateText;
    private RecyclerView recyclerView;
    /**
     * Set only in group-detail mode. Its non-null value is what tells the date listeners to
     * rebuild the paged list.
     */
    private TrialBalanceGroupDetailAdapter mAdapter;
    private View appForm;
    private ProgressBar progressBar;
    private TextView totalDebit;
    private TextView totalCredit;
    /**
     * -1 means no pk extra was given, which selects the all-groups mode in fetchData.
     */
    private long pk = -1;

    /**
     * Zero-based page index. The detail request asks from offset page * page_size, so page 2
     * starts at row 20.
     */
    int page = 0;
    int page_size = 10;
    /**
     * Cleared when a detail page returns fewer than page_size groups. The load-more callback then
     * stops fetching and only removes the null item.
     */
    boolean hasMoreData = true;
    private String type;
    /**
     * Range strings that the pickers write as yyyy-MM-dd and each successful response overwrites.
     * They stay null until the intent, a picker or a response sets them, and a null is passed as
     * is to the request.
     */
    private String fromDate;
    private String toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_balance);
        // An optional title extra overrides the default toolbar title.
        if (getIntent().hasExtra("title")) {
            setupGenericToolbar(getIntent().getStringExtra("title"));
        } else {
            setupGenericToolbar("Trial Balance");
        }

        setupDrawer();

        appForm = findViewById(R.id.app_form);
        progressBar = findViewById(R.id.progress_indicator);
        totalCredit = findViewById(R.id.total_credit);
        recyclerView = findViewById(R.id.trail_bal_list_rv);
        totalDebit = findViewById(R.id.total_debit);
        progressBar = findViewById(R.id.progress_indicator);
        fromDateContainer = findViewById(R.id.from_date_container);
        toDateContainer = findViewById(R.id.to_date_container);
        fromDateText = findViewById(R.id.from_date);
        toDateText = findViewById(R.id.to_date);
        View reportCalender = findViewById(R.id.calendar_container);
        final Calendar c = Calendar.getInstance();

        // Both pickers start on today; once a response arrives they are moved to the range it
        // reports.
        fromDatePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            fromDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

            fromDateText.setText(Util.formatDate(calendar.getTime(), "dd/MM/yyyy"));

            // mAdapter is non-null only in group-detail mode, so only there is the paged list
            // swapped for an empty adapter built with the new range. The other modes get a new
            // adapter from their success handler.
            if (mAdapter != null) {
                mAdapter = new TrialBalanceGroupDetailAdapter(this, recyclerView, new ArrayList<>(),
                        () -> {
                            if (hasMoreData) {
                                page++;
                                fetchData(false, pk);
                            } else {
                                mAdapter.removeItem(null);
                            }
                        }, fromDate, toDate);
                mAdapter.resetItems(new ArrayList<>());
                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);
            }

            // Paging restarts from the first page with the full progress view, since the range
            // changed and earlier pages no longer apply.
            page = 0;
            fetchData(true, pk);

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


        // Mirrors the from-date listener for the end of the range, including the adapter rebuild
        // and the paging reset.
        toDatePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            toDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

            toDateText.setText(Util.formatDate(calendar.getTime(), "dd/MM/yyyy"));

            if (mAdapter != null) {
                mAdapter = new TrialBalanceGroupDetailAdapter(this, recyclerView, new ArrayList<>(),
                        () -> {
                            if (hasMoreData) {
                                page++;
                                fetchData(false, pk);
                            } else {
                                mAdapter.removeItem(null);
                            }
                        }, fromDate, toDate);
                mAdapter.resetItems(new ArrayList<>());
                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);
            }

            page = 0;
            fetchData(true, pk);

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        fromDateContainer.setOnClickListener(view -> fromDatePicker.show());

        toDateContainer.setOnClickListener(view -> toDatePicker.show());

        // The themed getColor overload exists from API 23, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryFast, getTheme()), PorterDuff.Mode.MULTIPLY);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryFast), PorterDuff.Mode.MULTIPLY);
        }

        if (getIntent().hasExtra("pk")) {
            pk = getIntent().getLongExtra("pk", -1);
        }

        // The range from the intent is taken only when both ends are present; otherwise both stay
        // unset for the first request.
        if (getIntent().hasExtra("from_date") && getIntent().hasExtra("to_date")) {
            fromDate = getIntent().getStringExtra("from_date");
            toDate = getIntent().getStringExtra("to_date");
        }

        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        // The paged adapter is built only for group detail. Its load-more callback advances page
        // and fetches without the full progress view, or removes the null item once hasMoreData is
        // false.
        if (pk != -1) {
            if (type == null || type.equals("Account Group")) {
                mAdapter = new TrialBalanceGroupDetailAdapter(this, recyclerView, new ArrayList<>(),
                        () -> {
                            if (hasMoreData) {
                                page++;
                                fetchData(false, pk);
                            } else {
                                mAdapter.removeItem(null);
                            }
                        }, fromDate, toDate);
                recyclerView.setAdapter(mAdapter);
            }
        }

        // First load with the full progress view, in whichever mode the extras chose.
        fetchData(true, pk);
    }

    /**
     * isLoading decides whether the progress bar replaces the form; load-more pages pass false so
     * the list stays visible. The pk and type checks here match those in onCreate, and the
     * group-detail handler depends on mAdapter having been built there.
     */
    private void fetchData(final boolean isLoading, long pk) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        if (isLoading) {
            showProgressView(true);
        }

        if (pk != -1) {
            // Drill Down
            if (type == null || type.equals("Account Group")) {
                // Only this request is paged, with offset page * page_size and limit page_size.
                // For example, page 1 asks for rows 10 to 19.
                Call<ZResponse> call = appService.TrailBalanceDetail("mobile", user.getToken(), page * page_size, page_size, fromDate, toDate, pk);
                call.enqueue(new GroupDetailCallbackHandler(this));
            } else {
                // Account Detail
                Call<ZResponse> call = appService.AccountDetailMonthWise("mobile", user.getToken(), fromDate, toDate, pk);
                call.enqueue(new AccountDetailMonthWiseCallbackHandler(this));
            }
        } else {
            Call<ZResponse> call = appService.TrailBalance("mobile", user.getToken(), fromDate, toDate);
            call.enqueue(new AllGroupsCallbackHandler(this));
        }
    }


    /**
     * Handles the unpaged whole trial balance: it syncs the range and totals, then sets a new
     * group list adapter built with that range.
     */
    private class AllGroupsCallbackHandler extends CallbackHandlerImpl<AccountGroupInfo> {
        public AllGroupsCallbackHandler(Context context) {
            super(context, true, true, AccountGroupInfo.class);
        }


        @Override
        protected void failure(Throwable e) {
            showProgressView(false);
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            showProgressView(false);
        }

        @Override
        protected void success(AccountGroupInfo accountGroupInfo) {
            showProgressView(false);
            Log.e("Service: ", "All Groups Callback");

            // The reported range replaces the request range. The local Date variables below shadow
            // these fields, so the string fields are reached through TrialBalanceActivity.this.
            fromDate = accountGroupInfo.getFrom_date();
            toDate = accountGroupInfo.getTo_date();

            Date fromDate = Util.convertToDate(TrialBalanceActivity.this.fromDate);
            Date toDate = Util.convertToDate(TrialBalanceActivity.this.toDate);

            Calendar fromDateCalendar = Calendar.getInstance();
            Calendar toDateCalendar = Calendar.getInstance();

            fromDateCalendar.setTimeInMillis(fromDate.getTime());
            toDateCalendar.setTimeInMillis(toDate.getTime());


            fromDateText.setText(Util.formatDate(fromDate, "dd/MM/yyyy"));
            toDateText.setText(Util.formatDate(toDate, "dd/MM/yyyy"));

            // Moving the pickers to the reported range means a reopened dialog starts on the dates
            // now shown.
            fromDatePicker.updateDate(fromDateCalendar.get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH), fromDateCalendar.get(Calendar.DAY_OF_MONTH));
            toDatePicker.updateDate(toDateCalendar.get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));

            totalDebit.setText(Util.formatRupee(TrialBalanceActivity.this, accountGroupInfo.getDebit()));
            totalCredit.setText(Util.formatRupee(TrialBalanceActivity.this, accountGroupInfo.getCredit()));
            recyclerView.setAdapter(new TrialBalanceAdapter(TrialBalanceActivity.this, accountGroupInfo.getGroups(), TrialBalanceActivity.this.fromDate, TrialBalanceActivity.this.toDate));
        }
    }

    private class GroupDetailCallbackHandler extends CallbackHandlerImpl<AccountGroupInfo> {
        public GroupDetailCallbackHandler(Context context) {
            super(context, true, true, AccountGroupInfo.class);
        }

        /**
         * A failed page drops the null item and undoes its page increment, so the next load-more
         * asks for the same offset again. The check keeps page from going below zero.
         */
        @Override
        protected void failure(Throwable e) {
            showProgressView(false);
            mAdapter.removeItem(null);
            if (page > 0) {
                page--;
            }
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            showProgressView(false);
            mAdapter.removeItem(null);
            if (page > 0) {
                page--;
            }
        }

        @Override
        protected void success(AccountGroupInfo accountGroupInfo) {
            showProgressView(false);
            Log.e("Service: ", "Groups Detail Callback");

            mAdapter.removeItem(null);
            // A full page, for example 10 of 10, means more may follow; 7 of 10 ends paging.
            hasMoreData = accountGroupInfo.getGroups().length == page_size;

            fromDate = accountGroupInfo.getFrom_date();
            toDate = accountGroupInfo.getTo_date();

            Date fromDate = Util.convertToDate(TrialBalanceActivity.this.fromDate);
            Date toDate = Util.convertToDate(TrialBalanceActivity.this.toDate);

            Calendar fromDateCalendar = Calendar.getInstance();
            Calendar toDateCalendar = Calendar.getInstance();

            fromDateCalendar.setTime(fromDate);
            toDateCalendar.setTime(toDate);

            fromDateText.setText(Util.formatDate(fromDate, "dd/MM/yyyy"));
            toDateText.setText(Util.formatDate(toDate, "dd/MM/yyyy"));

            fromDatePicker.updateDate(fromDateCalendar.get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH), fromDateCalendar.get(Calendar.DAY_OF_MONTH));
            toDatePicker.updateDate(toDateCalendar.get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));

            // Pages are appended, not replaced, while the totals are overwritten by each page's
            // response.
            mAdapter.addItems(new ArrayList<>(Arrays.asList(accountGroupInfo.getGroups())));
            totalCredit.setText(Util.formatRupee(TrialBalanceActivity.this, accountGroupInfo.getCredit()));
            totalDebit.setText(Util.formatRupee(TrialBalanceActivity.this, accountGroupInfo.getDebit()));

        }
    }

    /**
     * Handles the month-wise detail for one account. It is not paged, so page and hasMoreData are
     * left alone and a new adapter replaces the list.
     */
    private class AccountDetailMonthWiseCallbackHandler extends CallbackHandlerImpl<AccountGroupInfo> {
        public AccountDetailMonthWiseCallbackHandler(Context context) {
            super(context, true, true, AccountGroupInfo.class);
        }

        @Override
        protected void failure(Throwable e) {
            showProgressView(false);
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            showProgressView(false);
        }

        @Override
        protected void success(AccountGroupInfo accountGroupInfo) {
            showProgressView(false);

            fromDate = accountGroupInfo.getFrom_date();
            toDate = accountGroupInfo.getTo_date();

            Date fromDate = Util.convertToDate(TrialBalanceActivity.this.fromDate);
            Date toDate = Util.convertToDate(TrialBalanceActivity.this.toDate);

            Calendar fromDateCalendar = Calendar.getInstance();
            Calendar toDateCalendar = Calendar.getInstance();

            fromDateCalendar.setTime(fromDate);
            toDateCalendar.setTime(toDate);

            fromDateText.setText(Util.formatDate(fromDate, "dd/MM/yyyy"));
            toDateText.setText(Util.formatDate(toDate, "dd/MM/yyyy"));

            fromDatePicker.updateDate(fromDateCalendar.get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH), fromDateCalendar.get(Calendar.DAY_OF_MONTH));
            toDatePicker.updateDate(toDateCalendar.get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));
            totalCredit.setText(Util.formatRupee(TrialBalanceActivity.this, accountGroupInfo.getCredit()));
            totalDebit.setText(Util.formatRupee(TrialBalanceActivity.this, accountGroupInfo.getDebit()));
            recyclerView.setAdapter(new TrialBalanceMonthWiseAdapter(TrialBalanceActivity.this,
                    accountGroupInfo.getAccount_detail(), TrialBalanceActivity.this.fromDate, TrialBalanceActivity.this.toDate));
        }
    }

    /**
     * Swaps the form and the progress bar. The visibility checks make a second show or a second
     * hide in a row change nothing.
     */
    private void showProgressView(final boolean show) {
        if (show) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                appForm.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                appForm.setVisibility(View.VISIBLE);
            }
        }
    }

}
