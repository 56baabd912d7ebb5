/*
 * Shows the downloads of one category as a scrolling list that is fetched ten items at a time.
 * fetchData requests the page at offset page*limit and advances page before the reply arrives. The
 * adapter's load-more callback calls fetchData again while hasMoreData holds. The first request
 * runs in onPostCreate with a progress indicator, and onRestart clears the list and counters and
 * starts over from the first page.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.DownloadAdapter;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Download;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ShowDownloadsActivity extends AbstractActivity {
    /**
     * Kept so that the empty-result toast can be cancelled when the screen pauses.
     */
    private Toast mToast;
    private long pk;
    private String categoryName;

    /**
     * Paging state shared by fetchData, the load-more callback and onRestart. page counts the
     * requests already issued.
     */
    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;
    private DownloadAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_downloads);

        RecyclerView rv = findViewById(R.id.list_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setHasFixedSize(true);

        // The category key defaults to -1 when the extra is missing, and it is sent with every
        // request.
        pk = getIntent().getLongExtra("pk", -1);
        categoryName = getIntent().getStringExtra("category_name");

        limit = 10;
        page = 0;
        hasMoreData = true;

        // When no more data is expected, the adapter's loading row is removed instead of fetching.
        // The removal is posted to the current thread's queue, so it runs after this callback has
        // returned.
        rv.setAdapter(mAdapter = new DownloadAdapter(this, rv, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        }));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final User user = Util.getUser(this);
        // The offset is page*limit, so the third request, with page 2 and limit 10, asks for items
        // 20 onward. page is advanced at once, so it is already 1 when the first reply arrives.
        Call<ZResponse> listCall = ServiceLoader.createService(AppService.class).downloadsByCategory("mobile", user.getToken(), page * limit, limit, pk);
        page++;

        if (showProgress) {
            showProgress(true);
        }

        listCall.enqueue(new CallbackHandlerImpl<Download[]>(this, true, true, Download[].class) {

            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(Download[] downloads) {
                //Stopping Fancy Progressbar
                if (showProgress) {
                    showProgress(false);
                }

                //Removing loading from Recyclerview (It was added in Adapter)
                mAdapter.removeItem(null);

                if (downloads != null && downloads.length > 0) {
                    user.updateNotificationStatus(getBaseContext(), "Downloads");

                    mAdapter.addItems(new ArrayList<>(Arrays.asList(downloads)));
                    // A full page means more may follow: 10 results keep hasMoreData true, while 7
                    // end paging.
                    hasMoreData = limit == downloads.length;
                } else {
                    hasMoreData = false;

                    // page is 1 only for the first request, so the toast shows only when the
                    // category has no downloads at all.
                    if (page == 1) {
                        mToast = Toast.makeText(getApplicationContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                        mToast.show();

                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        if (mToast != null) {
            mToast.cancel();
        }

        super.onPause();
    }

    @Override
    protected void setupDrawer() {
        super.setupDrawer();
        // The toolbar title is the category name from the intent extra.
        toolbar.setTitle(categoryName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to the screen reloads it from scratch: the list is emptied, the counters are
        // reset and the first page is fetched with progress.
        mAdapter.resetItems(new ArrayList<>());
        page = 0;
        limit = 10;
        hasMoreData = true;

        fetchData(true);
    }
}
