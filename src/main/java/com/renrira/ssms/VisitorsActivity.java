/*
 * Shows the visitor list in pages of pageSize, fetching the next page when a fling nears the end.
 * page counts requested pages; fetchData advances it before the request and winds it back on
 * failure, while isLoading and hasMoreData gate the scroll-triggered loads. Fetched visitors are
 * appended to visitorList, which backs the adapter, and a swipe handler is attached over the same
 * adapter. The floating action button opens the visitor creation screen.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.VisitorsListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.RecyclerViewAnimationItemDecor;
import com.renrira.ssms.extended.SwipeToDeleteCallback;
import com.renrira.ssms.model.Visitor;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VisitorsActivity extends BaseActivity {
    private RecyclerView.LayoutManager layoutManager;
    private VisitorsListAdapter mAdapter;
    private List<Visitor> visitorList;
    private User user;
    /**
     * Number of pages requested so far; fetchData multiplies it by pageSize to get the offset.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * False until the first page arrives, so no scroll load can start before then.
     */
    private boolean hasMoreData;
    /**
     * Set before a scroll load starts and cleared by every callback, so a fling cannot start a
     * second request while one is pending.
     */
    private boolean isLoading = false;
    /**
     * How many rows before the end a fling may reach before the next page is requested.
     */
    private int VISIBLE_THRESHOLD = 8;

    private RecyclerView recyclerView;

    public VisitorsActivity() {
        visitorList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors);
        setupGenericToolbar(getString(R.string.VISITOR_MENU));
        recyclerView = findViewById(R.id.app_form);

        setUpRecyclerView();
        // The user must be read before fetchData, which needs its token for the request.
        user = Util.getUser(this);
        fetchData(true);
    }

    private void setUpRecyclerView(){
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked only while a fling is settling; dragging alone never triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // For example, with 20 rows loaded and row 12 the last visible, 20 <= 12 + 8
                    // holds and the next page is requested.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {

                        // End has been reached
                        // Start Fetching Dynamic Results below
                        isLoading = true;
                        loadMoreData();
                    }
                }

            }
        });
        recyclerView.addItemDecoration(new RecyclerViewAnimationItemDecor(Color.RED));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new VisitorsListAdapter(this, visitorList);

        //here is for swiping
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(mAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(mAdapter);
    }



    public void onClickFabAction(View v){
        Intent intent = new Intent(this, CreateVisitorActivity.class);
        startActivity(intent);
    }
    private void loadMoreData(){
        if(hasMoreData){ // if there is more data on server then only fetch data other wise no need
            fetchData(false);
        }
    }

    private void fetchData(boolean showProgress){
        AppService apiservice = ServiceLoader.createService(AppService.class);
        // Offset is page * pageSize, e.g. 0 for the first call and 20 for the second.
        Call<ZResponse> visitors = apiservice.getVisitorList("mobile", user.getToken(), (page* pageSize), pageSize);

        // Advanced before the response arrives so the next call asks for the following page; both
        // failure paths step it back so the same page is retried.
        page++;
        if(showProgress){
            showProgress("Loading");
        }
        visitors.enqueue(new CallbackHandlerImpl<Visitor[]>(/* context= */this, true,true,Visitor[].class) {
            @Override
            protected void failure(Throwable t) {
                page--;
                isLoading = false;
                if(showProgress){
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                page--;
                isLoading = false;
                if(showProgress){
                    showProgress(false);
                }
            }

            @Override
            protected void success(Visitor[] visitors) {
                if (showProgress){
                    showProgress(false);
                }
                isLoading = false;
                visitorList.addAll(Arrays.asList(visitors));
                mAdapter.notifyDataSetChanged();
                // A full page means more may follow; e.g. 20 rows keep loading on, 13 rows stop
                // it. When the total is an exact multiple of 20, one extra request returns an
                // empty page and ends paging.
                hasMoreData  = (visitors.length == pageSize);
            }
        });
    }



}
