/*
 * Configures each row of the list of past tests. Take-test is always hidden. A submitted test
 * shows its submission date, and also its marks, percentage and rank icon once the result is
 * published. Any other status shows the not-taken view instead.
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

public class PastOnlineTestListAdapter extends OnlineTestListAdapter {

    public PastOnlineTestListAdapter(Context context, RecyclerView recyclerView, IProgressIndicator progressIndicator, OnlineTestDashboardActivity activity, List<OnlineTest> itemList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, progressIndicator, activity, itemList, onLoadMoreListener);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        // The parent binding runs first and hides both status views and resume; this method then
        // turns on the one that fits the status.
        super.onBindBasicItemView(rawHolder, position);
        MyViewHolder holder = (MyViewHolder) rawHolder;
        OnlineTest item = getItem(position);

        holder.takeTestView.setVisibility(View.GONE);

        // Null or any status other than "Submitted" falls to the not-taken branch, because the
        // comparison is made on the literal.
        if("Submitted".equalsIgnoreCase(item.getTest_status())) {
            holder.testResultInfoView.setVisibility(View.VISIBLE);
            holder.testNotTakenView.setVisibility(View.GONE);

            holder.submitDateView.setText(item.getTest_submitted_date());
            if("Published".equalsIgnoreCase(item.getResult_status())) {
                // With marks 42, maximum 50 and per "84%" this shows "42/50" and "(84%)". The
                // percentage is printed as given, without formatting.
                holder.marksView.setText(String.format("%s/%s", item.getMarks(), item.getMax_marks()));
                holder.perView.setText(String.format("(%s)", item.getPer()));
                holder.rankIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rankIcon.setVisibility(View.GONE);
            }

        } else {
            holder.testResultInfoView.setVisibility(View.GONE);
            holder.testNotTakenView.setVisibility(View.VISIBLE);
        }
    }

}
