/*
 * Pages through the news list ten items at a time into a RecyclerView through NewsAdapter.
 * onPostCreate loads the first page with the progress indicator. Later pages come from the
 * adapter's load-more callback without it, until a page shorter than limit clears hasMoreData.
 * fetchData builds the request from the current page and increments page before enqueueing; each
 * failure decrements it so the same offset is retried.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.NewsAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.News;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The school's news in pages of ten; a news item opens NewsDetailActivity.
 */
public class NewsActivity extends BaseActivity {

    private NewsAdapter mAdapter;

    /**
     * limit is the page size and page counts the requests sent. The offset is page * limit, so the
     * third request starts at 20.
     */
    int limit = 10, page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupGenericToolbar(getIntent().getStringExtra("menu_name") != null ? getIntent().getStringExtra("menu_name") : "News", true);

        RecyclerView listView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        // Declares that the list's own size does not change with its content.
        listView.setHasFixedSize(true);

        mAdapter = new NewsAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only this first load passes true, so only it shows and hides the progress indicator.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        // The offset is taken before the increment below, so the first request asks for offset 0.
        Call<ResponseBody> request = ServiceLoader.createService(AppService.class).newsList("mobile", user.getToken(), page * limit, limit);
        page++;

        if (showProgress) {
            showProgress(true);
        }

        request.enqueue(new CallbackHandler<News[]>(this, true, News[].class) {

            @Override
            protected void failure(Throwable t) {
                // showProgress is the captured parameter, so load-more requests never touch the
                // indicator.
                if (showProgress) {
                    showProgress(false);
                }
                // Steps back the increment made when sending, so the next load-more repeats this
                // offset.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(News[] news) {
                if (showProgress) {
                    showProgress(false);
                }
                // Only a successful load calls updateNotificationStatus, passing "News".
                user.updateNotificationStatus(NewsActivity.this, "News");
                // Removes the adapter's null entry before appending, so it does not stay between
                // old and new items.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(news)));
                // Ten items keep paging on; seven items set hasMoreData false, and the next
                // load-more only removes the null entry.
                hasMoreData = limit == news.length;

                // page is already 1 after the first request, so the toast appears only when the
                // very first page is empty.
                if (news.length == 0 && page == 1) {
                    Toast.makeText(getApplicationContext(), "No news found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
