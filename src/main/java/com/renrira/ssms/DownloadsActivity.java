/*
 * Lists downloads in pages of limit items, asking for the next page when the adapter's load-more
 * callback fires. The page counter advances when a request is issued, so the offset of the next
 * request is already set before the response arrives. Each successful page is appended, and the
 * whole list is cached in preferences under "download_data". If a request fails, the cached list
 * replaces the adapter contents and page is recomputed from its length. onRestart clears the list
 * and starts again from page 0, and hasMoreData stops further requests once a short or empty page
 * comes back.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.DownloadAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Download;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadsActivity extends BaseActivity {

    private DownloadAdapter mAdapter;
    private Toast mToast;
    /**
     * Paging state: each request asks for offset page*limit and count limit.
     */
    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        setupGenericToolbar("Downloads");
        RecyclerView list = findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);

        findViewById(R.id.add_fab).setVisibility(View.GONE);

        limit = 10;
        page = 0;
        hasMoreData = true;
        // Load-more callback: when no more data is expected, removeItem(null) is posted to a
        // Handler so it runs after the current callback returns, not inside it.
        mAdapter = new DownloadAdapter(
                this, list, new ArrayList<>(), ()->{
            if(hasMoreData) fetchData(false);
            else new Handler().postDelayed(()-> mAdapter.removeItem(null), 1);
        });
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen drops the loaded items and paging state and reloads the first
        // page.
        mAdapter.resetItems(new ArrayList<>());
        page = 0;
        limit = 10;
        hasMoreData = true;
        fetchData(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first load runs here, once onCreate has set up the adapter.
        fetchData(true);
    }

    @Override
    protected void onPause() {
        // Cancels any toast still on screen so it does not stay after the screen is left.
        if(mToast != null){
            mToast.cancel();
        }
        super.onPause();
    }

    private void fetchData(boolean showProgress){
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        String platform = "mobile";
        // Offset is page*limit; with page 2 and limit 10 the request asks for 10 items from offset
        // 20.
        Call<ZResponse> call = service.downloadsByCategory(platform, user.getToken(), page*limit, limit, null);
        // Advanced before the response, so success sees page 1 after the first request.
        page++;
        if(showProgress) showProgress(true);
        call.enqueue(
                new CallbackHandlerImpl<Download[]>(this, true, true, Download[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        if(showProgress) showProgress(false);
                        Download[] downloads_data = PreferencesUtil.readObject(
                                Download[].class, DownloadsActivity.this, "download_data", null);
                        if(downloads_data != null && downloads_data.length > 0) {
                            mAdapter.resetItems(new ArrayList<>(Arrays.asList(downloads_data)));
                            // Rounds the cached count up to whole pages; 20 cached items with
                            // limit 10 give (20+9)/10 = 2, so the next request starts at offset
                            // 20.
                            page = (downloads_data.length + limit - 1) / limit;
                        }
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        if(showProgress) showProgress(false);
                        Download[] downloads_data = PreferencesUtil.readObject(
                                Download[].class, DownloadsActivity.this, "download_data", null);
                        if(downloads_data != null && downloads_data.length > 0) {
                            mAdapter.resetItems(new ArrayList<>(Arrays.asList(downloads_data)));
                            page = (downloads_data.length + limit - 1) / limit;
                        }
                    }
                    @Override
                    protected void success(Download[] downloads) {
                        if(showProgress) showProgress(false);
                        // removeItem(null) runs before the new items are appended.
                        mAdapter.removeItem(null);
                        if(downloads != null && downloads.length > 0) {
                            user.updateNotificationStatus(getBaseContext(), "Downloads");
                            mAdapter.addItems(new ArrayList<>(Arrays.asList(downloads)));
                            // The whole adapter dataset is cached, not just this page, so the
                            // failure path can restore every page loaded so far.
                            PreferencesUtil.writeObject(
                                    DownloadsActivity.this, "download_data", mAdapter.getDataSet().toArray(new Download[0]));
                            // A full page means more may exist: 10 items with limit 10 keeps
                            // loading, and 7 stops it.
                            hasMoreData = limit == downloads.length;
                        }else {
                            hasMoreData = false;
                            // page is 1 only when the first request returned nothing, so the
                            // empty-list toast is shown once and not at the end of a longer list.
                            if (page == 1) {
                                mToast = Toast.makeText(getApplicationContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                                mToast.show();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Home first runs the back handling, then also calls finish.
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
