/*
 * Configures each row of the list of tests that can still be taken. It keeps the shared row
 * binding from the parent, always hides the analysis button, and shows either the resume or the
 * take-test button depending on the test status.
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

public class ActiveOnlineTestListAdapter extends OnlineTestListAdapter {

    public ActiveOnlineTestListAdapter(Context context, RecyclerView recyclerView, IProgressIndicator progressIndicator, OnlineTestDashboardActivity activity, List<OnlineTest> itemList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, progressIndicator, activity, itemList, onLoadMoreListener);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        // The parent fills the common texts and hides resume first, so this override only has to
        // turn on the action this list needs.
        super.onBindBasicItemView(rawHolder, position);
        MyViewHolder holder = (MyViewHolder) rawHolder;
        OnlineTest item = getItem(position);

        holder.analysisView.setVisibility(View.GONE);

        // Calling equalsIgnoreCase on the literal means a null status does not throw. Null, like
        // any status other than "Attempted" in any letter case, falls to take-test.
        if("Attempted".equalsIgnoreCase(item.getTest_status())) {
            holder.resumeTestView.setVisibility(View.VISIBLE);
            holder.takeTestView.setVisibility(View.GONE);
        } else {
            holder.takeTestView.setVisibility(View.VISIBLE);
            holder.resumeTestView.setVisibility(View.GONE);
        }
    }
}
