/*
 * Shows one account's ledger transactions page by page, with a header for totals and the date
 * range. onCreate reads the account key, holder name and optional range from the Intent and loads
 * the first page. After that, the adapter's load-more callback asks for more pages while
 * hasMoreData is true. The first page's response fills the header and replaces fromDate/toDate
 * with the range the server reports. The filter menu opens AccountLedgerFilterActivity; its result
 * resets paging, reloads the list and tints the filter icon to show whether a range is active.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.AccountLedgerDetailListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.TransactionDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class AccountLedgerDetailActivity extends BaseActivity {

    /**
     * Dates are kept as the strings exchanged with the server and the filter screen. Null means no
     * range is sent.
     */
    private String fromDate, toDate;
    /**
     * -1 when the Intent has no "account_pk".
     */
    private long accountPk;

    /**
     * page counts the requests already sent, and each request's offset is page * pageSize.
     * Example: the third request has page 2, so its offset is 30 and it covers rows 30-44.
     */
    private int pageSize = 15;
    private int page = 0;
    /**
     * Set to false when a page comes back shorter than pageSize; the load-more callback then stops
     * fetching.
     */
    private boolean hasMoreData = true;

    private AccountLedgerDetailListAdapter mAdapter;
    private TextView dateRange, openingBalance, debitAmount, creditAmount, closingBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ledger_detail);
        setupGenericToolbar("Account Detail");

        accountPk = getIntent().getLongExtra("account_pk", -1);

        debitAmount = findViewById(R.id.debit_amount);
        creditAmount = findViewById(R.id.credit_amount);
        TextView accountHolderName = findViewById(R.id.account_holder_name);
        dateRange = findViewById(R.id.date_range);
        openingBalance = findViewById(R.id.opening_balance);
        closingBalance = findViewById(R.id.closing_balance_amount);

        RecyclerView listView = findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setHasFixedSize(true);

        accountHolderName.setText(getIntent().getStringExtra("account_name"));

        if (getIntent().hasExtra("from_date") && getIntent().hasExtra("to_date")) {
            fromDate = getIntent().getStringExtra("from_date");
            toDate = getIntent().getStringExtra("to_date");
        }

        // When nothing is left to load, the callback calls removeItem(null), the same call each
        // fetch callback makes when a request without the progress overlay ends.
        mAdapter = new AccountLedgerDetailListAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(fromDate, toDate, accountPk, false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        listView.setAdapter(mAdapter);

        // The first load runs without the progress overlay.
        fetchData(fromDate, toDate, accountPk, false);
    }

    /**
     * Sends a request for the next page and increments page before the response arrives, so the
     * callback sees page == 1 for the first page of a listing. When page is 0 it first empties the
     * adapter, so a reload after filtering starts from an empty list.
     */
    private void fetchData(String fromDate, String toDate, long accountPk, boolean showProgress) {
        User user = Util.getUser(getBaseContext());
        AppService accountService = ServiceLoader.createService(AppService.class);
        if (page == 0) {
            mAdapter.resetItems(new ArrayList<>());
            mAdapter.notifyDataSetChanged();
        }
        Call<ZResponse> request = accountService.AccountLedgerTransactions(
                "mobile",
                user.getToken(),
                fromDate,
                toDate,
                accountPk,
                page * pageSize,
                pageSize);
        // Incremented at once, before the response arrives. The page == 1 checks in the callback
        // depend on this order.
        page++;

        if (showProgress) {
            showProgress(true);
        }
        // Every outcome ends the loading state the same way: it hides the overlay if one was
        // shown, otherwise it calls removeItem(null).
        request.enqueue(new CallbackHandlerImpl<TransactionDetail>(this, true, true, TransactionDetail.class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    AccountLedgerDetailActivity.this.hideProgress();
                } else {
                    mAdapter.removeItem(null);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    AccountLedgerDetailActivity.this.hideProgress();
                } else {
                    mAdapter.removeItem(null);
                }
            }

            @Override
            protected void success(TransactionDetail transactions) {
                if (showProgress) {
                    AccountLedgerDetailActivity.this.hideProgress();
                } else {
                    mAdapter.removeItem(null);
                }
                // Only the first page of a listing updates the header.
                if (page == 1) {
                    AccountLedgerDetailActivity.this.updateView(transactions);
                }

                if (transactions.getTransactions().length > 0) {
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(transactions.getTransactions())));
                    mAdapter.notifyDataSetChanged();
                    // A full page means more rows may follow. For example, 15 rows lead to another
                    // request and 9 rows stop paging. An empty page leaves hasMoreData as it was.
                    hasMoreData = pageSize == transactions.getTransactions().length;
                } else if (page == 1) {
                    Toast.makeText(AccountLedgerDetailActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes the totals only when the closing balance is not blank; otherwise the amount views
     * keep their earlier text. The range always comes from the response, so the filter screen
     * later opens with the server's range even if no range was sent.
     */
    private void updateView(TransactionDetail transactionDetail) {
        if (transactionDetail.getClosing_balance() != null && transactionDetail.getClosing_balance().trim().length() > 0) {
            debitAmount.setText(Util.formatRupee(this, transactionDetail.getDebit_total()));
            creditAmount.setText(Util.formatRupee(this, transactionDetail.getCredit_total()));
            closingBalance.setText(Util.formatRupee(this, transactionDetail.getClosing_balance()));
            openingBalance.setText(String.format("Opening Bal %s", Util.formatRupee(this, transactionDetail.getOpening_balance())));
        }
        fromDate = transactionDetail.getFrom_date();
        toDate = transactionDetail.getTo_date();
        dateRange.setText(String.format("%s - %s", Util.formatDate(Util.convertToDate(transactionDetail.getFrom_date()), "dd MMM yyyy"), Util.formatDate(Util.convertToDate(transactionDetail.getTo_date()), "dd MMM yyyy")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_account_ledger_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.menu_filter) {
            Intent intent = new Intent(this, AccountLedgerFilterActivity.class);
            if (fromDate != null) {
                intent.putExtra("from_date", fromDate);
                intent.putExtra("to_date", toDate);
            }
            startActivityForResult(intent, 219);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            // A result with no date extras leaves fromDate/toDate as they were, and the branch
            // below then decides on whether fromDate is null.
            if (data.hasExtra("from_date")) {
                fromDate = data.getStringExtra("from_date");
                toDate = data.getStringExtra("to_date");
                dateRange.setText(String.format("%s - %s", Util.formatDate(Util.convertToDate(fromDate), "dd MMM yyyy"), Util.formatDate(Util.convertToDate(toDate), "dd MMM yyyy")));
            }
            // Resetting paging makes fetchData clear the list and start again at offset 0.
            pageSize = 15;
            page = 0;
            hasMoreData = true;
            // The icon uses the theme's toolbar tint when no range is set, and the accent color
            // when a range is active.
            if (fromDate == null) {
                fetchData(null, null, accountPk, true);
                toolbar.getMenu().findItem(R.id.menu_filter).getIcon().setColorFilter(Util.getAttributeColor(this, R.attr.toolbarIconTint), PorterDuff.Mode.MULTIPLY);
            } else {
                fetchData(fromDate, toDate, accountPk, true);
                toolbar.getMenu().findItem(R.id.menu_filter).getIcon().setColorFilter(Util.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            }
        }
    }


}
