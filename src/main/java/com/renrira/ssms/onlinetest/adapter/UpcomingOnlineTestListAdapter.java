/*
 * Shows upcoming tests by reusing OnlineTestListAdapter's row binding and then hiding each row's
 * analysis and take-test views.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.onlinetest.OnlineTestDashboardActivity;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class UpcomingOnlineTestListAdapter extends OnlineTestListAdapter {
    public UpcomingOnlineTestListAdapter(Context context, RecyclerView recyclerView, IProgressIndicator progressIndicator, OnlineTestDashboardActivity activity, List<OnlineTest> list, OnLoadMoreListener loadMoreListener) {
        super(context, recyclerView, progressIndicator, activity, list, loadMoreListener);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        // The base binding runs first so the hiding below overrides any visibility it set. Hiding
        // again on every bind keeps recycled rows hidden.
        super.onBindBasicItemView(rawHolder, position);

        MyViewHolder holder = (MyViewHolder) rawHolder;
        holder.analysisView.setVisibility(View.GONE);
        holder.takeTestView.setVisibility(View.GONE);
    }

}
