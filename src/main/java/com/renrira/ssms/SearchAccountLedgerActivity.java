/*
 * Lists the accounts of the account group chosen in a spinner, in pages that load as the user
 * scrolls, and opens an account's ledger detail on tap. onCreate wires up the list, the spinner
 * and a link to the text search, then calls loadAccountGroups, whose reply fills the spinner. Each
 * selection resets paging and calls fetchData for that group's first page. fetchData reads the
 * group id from the spinner's selected item id, and its callbacks compare that id with the current
 * selection to ignore replies for an older group and to roll back the page counter after a failed
 * request.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.AccountLedgerListAdapter;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Account;
import com.renrira.ssms.model.AccountGroup;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchAccountLedgerActivity extends BaseActivity {
    private Spinner spinner;

    private AccountLedgerListAdapter accountListAdapter;

    /**
     * Eight accounts per request at first; onRestart raises it to 10, which also changes the
     * full-page test that sets hasMoreData.
     */
    int pageSize = 8;
    /**
     * Count of pages already requested for the selected group; fetchData builds the offset from it
     * and increments it when the request is sent.
     */
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ledger);
        setupGenericToolbar("Select Account");
        setupDrawer();

        final StickyListHeadersListView accountListView = findViewById(R.id.account_list);
        accountListView.setFitsSystemWindows(true);

        spinner = findViewById(R.id.account_group_spinner);

        // The tapped row's account pk and name go to the detail screen under request code 203.
        accountListView.setOnItemClickListener((adapterView, view, position, id) -> {
            Account account = accountListAdapter.getItem(position);

            Intent intent = new Intent(this, AccountLedgerDetailActivity.class);
            intent.putExtra("account_pk", account.getPk());
            intent.putExtra("account_name", account.getName());
            startActivityForResult(intent, 203);
        });

        accountListAdapter = new AccountLedgerListAdapter(this, new ArrayList<>());
        accountListView.setAdapter(accountListAdapter);
        // The page argument of loadMore is unused; hasMoreData gates further requests, and
        // fetchData advances this activity's page field.
        accountListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if(hasMoreData) {
                    fetchData(false);
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching group discards the previous group's rows and paging state, then
                // fetches the new group's first page with the progress indicator shown.
                accountListAdapter.clear();
                accountListAdapter.notifyDataSetChanged();
                page = 0;
                hasMoreData = true;
                fetchData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                
            }
        });

        TextView searchTextView = findViewById(R.id.search_view);
        // Text search runs in SearchAccountActivity; this view only opens it.
        searchTextView.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), SearchAccountActivity.class);
            startActivity(intent);
        });

        loadAccountGroups();
    }

    private void loadAccountGroups() {
        // The progress indicator stays up until one of the three callbacks below hides it.
        this.showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> groupListCall = service.AccountGroupList("mobile", user.getToken());
        groupListCall.enqueue(new CallbackHandlerImpl<AccountGroup[]>(this, true, true, AccountGroup[].class) {
            @Override
            protected void failure(Throwable t) {
                SearchAccountLedgerActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                SearchAccountLedgerActivity.this.showProgress(false);
            }

            @Override
            protected void success(AccountGroup[] accountGroups) {
                SearchAccountLedgerActivity.this.showProgress(false);
                // Setting this adapter on the spinner gives it a selected first item, which fires
                // onItemSelected and so loads that group's accounts.
                ArrayAdapter<AccountGroup> adapter = new ArrayAdapter<AccountGroup>(SearchAccountLedgerActivity.this, android.R.layout.simple_spinner_item, accountGroups) {
                    // the group pk is used as item id to filter the account list
                    @Override
                    public long getItemId(int position) {
                        return accountGroups[position].getPk();
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to this screen after it was stopped throws away the loaded rows and
        // refetches the current group from offset 0, with a page size of 10 from now on.
        accountListAdapter.clear();
        accountListAdapter.notifyDataSetChanged();
        page = 0;
        pageSize = 10;
        hasMoreData = true;

        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {

        User user = Util.getUser(SearchAccountLedgerActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The selected item id is the group pk returned by the spinner adapter's getItemId, so the
        // account list is filtered by that group.
        final long groupId = spinner.getSelectedItemId();
        // Kept so the failure callbacks can put page back to the value this request used.
        final int requestPage = page;
        // The offset is pageSize * page; with 10 per page, the third request (page 2) asks for
        // items 20 to 29. Passing null leaves out any text filter.
        Call<ZResponse> listCall = service.AccountList("mobile", user.getToken(), groupId, pageSize * page, pageSize, null);
        page++;
        if(showProgress) {
            showProgress(true);
        }
        listCall.enqueue(new CallbackHandlerImpl<Account[]>(this, true, true, Account[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) {
                    SearchAccountLedgerActivity.this.showProgress(false);
                }
                // Rolls back only if the group is unchanged and no later request has moved page
                // on. For example, with requestPage 2 and page still 3, page goes back to 2, so
                // the next scroll retries the same offset.
                if (groupId == spinner.getSelectedItemId() && page == requestPage + 1) {
                    page = requestPage;
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    SearchAccountLedgerActivity.this.showProgress(false);
                }
                // Same rollback as above, applied when the server answers with an error response
                // instead of a transport failure.
                if (groupId == spinner.getSelectedItemId() && page == requestPage + 1) {
                    page = requestPage;
                }
            }

            @Override
            protected void success(Account[] accounts) {

                // The progress view is hidden before the group check, so a reply for a group that
                // is no longer selected still clears the indicator.
                if(showProgress) {
                    SearchAccountLedgerActivity.this.showProgress(false);
                }

                // Rows for a group that is no longer selected are dropped so they do not mix into
                // the new group's list.
                if (groupId != spinner.getSelectedItemId()) {
                    return;
                }

                if (accounts != null && accounts.length > 0) {
                    accountListAdapter.addAll(Arrays.asList(accounts));
                    accountListAdapter.notifyDataSetChanged();
                    // A full page of pageSize items keeps loading on scroll; a shorter page, such
                    // as 6 of 10, stops it.
                    hasMoreData = pageSize == accounts.length;
                } else {
                    // page was incremented when the request was sent, so 1 marks an empty first
                    // page for this group.
                    if(page == 1) {
                        Toast.makeText(SearchAccountLedgerActivity.this, "No accounts found.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the detail screen only reach the base class; the list reload after
        // returning comes from onRestart.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
