package com.renrira.ssms;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.LetterDispatchListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Letter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The dispatch register: the letters the school sent, in pages of ten, searchable from the
 * toolbar. A letter opens LetterDispatchDiaryDetailActivity.
 */
public class LetterDispatchDiaryActivity extends BaseActivity {

    private User user;
    private Call<ZResponse> listCall;
    private boolean hasMoreData = true;
    private int page = 0, limit = 10;
    private LetterDispatchListAdapter mAdapter;
    private String searchQuery;
    private TextView noResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_diary);
        setupGenericToolbar(getString(R.string.DISPATCH_REGISTER_MENU));
        user = Util.getUser(this);
        noResult = findViewById(R.id.no_result);

        RecyclerView recyclerView = findViewById(R.id.letter_diary_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        mAdapter = new LetterDispatchListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                page += 1;
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.m_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        return true;
    }

    private void search(String query) {
        if (query.equals(searchQuery == null ? "" : searchQuery)) {
            return;
        }
        searchQuery = query;
        mAdapter.resetItems(new ArrayList<>());
        page = 0;
        hasMoreData = true;
        fetchData(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        if (listCall != null && listCall.isExecuted()) {
            listCall.cancel();
        }
        String query = searchQuery;
        listCall = ServiceLoader.createService(AppService.class).LetterDispatchRegister("mobile", user.getToken(), page * limit, limit, query);
        Call<ZResponse> call = listCall;
        if (showProgress) {
            showProgress(true);
        }

        listCall.enqueue(new CallbackHandlerImpl<Letter[]>(this, false, true, Letter[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                } else if (!call.isCanceled()) {
                    mAdapter.removeItem(null);
                    page -= 1;
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                } else if (!call.isCanceled()) {
                    mAdapter.removeItem(null);
                    page -= 1;
                }
            }

            @Override
            protected void success(Letter[] letters) {
                if (showProgress) {
                    showProgress(false);
                }
                if (letters.length > 0 || query == null || query.isEmpty()) {
                    noResult.setVisibility(View.GONE);
                } else {
                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText("No Results Found For '" + query + "'");
                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(letters)));
                hasMoreData = limit == letters.length;
            }
        });
    }
}
