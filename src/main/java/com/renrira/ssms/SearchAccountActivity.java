/*
 * Lets the user search accounts by typed text and shows the matches in a paged list whose rows
 * open the account's ledger detail. Each text change runs performSearch(true), which empties the
 * list, resets paging and raises searchGeneration before fetchData asks for the first page.
 * Scrolling near the end runs performSearch(false) to append the next page. fetchData captures the
 * generation when it sends a request, so a reply to an older query is dropped, and the shared
 * page, hasMoreData and searchGeneration fields tie these steps together.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.adapters.AccountLedgerListAdapter;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Account;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchAccountActivity extends BaseActivity {
    private EditText searchTextView;
    private View appForm;

    private AccountLedgerListAdapter accountListAdapter;
    private ProgressBar mProgressView;
    /**
     * Turned false once a page comes back shorter than pageSize; the scroll listener checks it
     * before asking for more, and a new search sets it back to true.
     */
    private boolean hasMoreData = true;
    /**
     * Count of pages already requested for the current query; fetchData turns it into the offset
     * pageSize * page and increments it when the request is sent, not when the reply arrives.
     */
    private int page = 0;
    private int pageSize = 8;
    /**
     * Raised for each new query; a success reply is only applied when the generation captured at
     * request time still equals this value.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_account);
        setupGenericToolbar("");

        appForm = findViewById(R.id.app_form);

        searchTextView = findViewById(R.id.search_field);

        searchTextView.setHint("Search account");
        // Done, Search or unspecified IME actions only hide the keyboard and are consumed, since
        // the text watcher has already run the search on each edit.
        searchTextView.setOnEditorActionListener((view, id, event) -> {
            if (id == EditorInfo.IME_ACTION_UNSPECIFIED || id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new search, so typing three characters can send three
                // requests; the generation check in fetchData keeps only the latest query's rows.
                performSearch(true);
            }
        });

        StickyListHeadersListView accountListView = findViewById(R.id.account_list);

        accountListView.setFitsSystemWindows(true);

        accountListView.setOnItemClickListener((adapterView, view, position, id) -> {
            // The position indexes the adapter's current items, which hold every page appended so
            // far for this query.
            Account account = accountListAdapter.getItem(position);

            Intent intent = new Intent(this, AccountLedgerDetailActivity.class);
            intent.putExtra("account_pk", account.getPk());
            intent.putExtra("account_name", account.getName());
            startActivityForResult(intent, 203);
        });

        mProgressView = findViewById(R.id.progress_indicator);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);
        } else {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        }

        accountListAdapter = new AccountLedgerListAdapter(this, new ArrayList<>());
        accountListView.setAdapter(accountListAdapter);
        // The page argument of loadMore is ignored; paging follows this activity's own page field
        // so it stays in step with fetchData's offsets.
        accountListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if(hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    protected void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    /**
     * The progress bar and the form are shown alternately, so while a first page loads the whole
     * form is hidden.
     */
    protected void showProgressView(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void performSearch(boolean loadNewData) {
        String query = searchTextView.getText().toString().trim();

        // A new query must start from an empty list at offset 0; raising searchGeneration here
        // makes replies still in flight for the previous text stale.
        if(loadNewData) {
            accountListAdapter.clear();
            accountListAdapter.notifyDataSetChanged();
            searchGeneration++;
            page = 0;
            hasMoreData = true;
        }
        // A blank or whitespace-only query sends no request and only hides the progress bar,
        // leaving the list empty after the reset above.
        if(query.trim().length() > 0) {
            fetchData(query, loadNewData);
        }else {
            showProgressView(false);
        }
    }

    private void fetchData(final String query, final boolean showProgress) {

        User user = Util.getUser(SearchAccountActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is pageSize * page, so with pageSize 8 the first call asks for items 0 to 7
        // and the next for 8 to 15; the trimmed query is the text filter.
        Call<ZResponse> listCall = service.AccountList("mobile", user.getToken(), -1L, pageSize * page, pageSize, query);
        final int generation = searchGeneration;
        // Incremented before the reply, so a scroll event that arrives meanwhile asks for the
        // following page instead of repeating this one.
        page++;
        // showProgress equals loadNewData, so only a new search swaps the form for the progress
        // bar; appending pages leaves the list visible.
        if(showProgress) {
            showProgressView(true);
        }
        listCall.enqueue(new CallbackHandlerImpl<Account[]>(this, true, true, Account[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) {
                    SearchAccountActivity.this.showProgressView(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    SearchAccountActivity.this.showProgressView(false);
                }
            }

            @Override
            protected void success(Account[] accounts) {

                // a newer query has replaced this one; drop the stale result
                if(generation != searchGeneration) {
                    return;
                }
                // A stale reply has already returned above without touching the progress view.
                if(showProgress) {
                    SearchAccountActivity.this.showProgressView(false);
                }

                if (accounts != null && accounts.length > 0) {
                    accountListAdapter.addAll(Arrays.asList(accounts));
                    accountListAdapter.notifyDataSetChanged();
                    // A full page means more may follow: 8 of 8 keeps hasMoreData true, while 5 of
                    // 8 turns it false and stops further scroll loads.
                    hasMoreData = pageSize == accounts.length;
                } else {
                    // page was already incremented, so 1 means the first page of this query came
                    // back empty; an empty later page adds nothing and leaves hasMoreData as it
                    // was.
                    if(page == 1) {
                        Toast.makeText(getApplicationContext(), "No students found.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
}
