/*
 * Shows a paged list of sent messages in a RecyclerView whose footer and load-more handling live
 * in the shared footer adapter base class. The base class calls onCreateBasicItemViewHolder to
 * inflate a row and onBindBasicItemView to fill it from the SmsList item at that position. Tapping
 * a row rebuilds the same display values and passes them, with the item's pk, to SmsDetailActivity
 * as intent extras.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.SmsDetailActivity;
import com.renrira.ssms.model.SmsList;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class SmsListAdapter extends AbstractRecyclerViewFooterAdapter<SmsList> {

    public SmsListAdapter(Context context, RecyclerView rv, List<SmsList> itemArrayList,
                          OnLoadMoreListener endlessListener) {
        super(context, rv, itemArrayList, endlessListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the layout's own layout params apply.
        View itemView = layoutInflater.inflate(R.layout.sms_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewholder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewholder;

        SmsList sms = getItem(position);

        Calendar cal = Calendar.getInstance();
        // created_on holds epoch milliseconds as text; a non-numeric value makes Long.parseLong
        // throw NumberFormatException and the bind fails.
        cal.setTimeInMillis(Long.parseLong(sms.getCreated_on()));
        // The same instant is formatted twice: pattern dd gives the two-digit day and MMM the
        // short month name, which go into separate views.
        String day = Util.formatDate(cal.getTime(), "dd");
        String month = Util.formatDate(cal.getTime(), "MMM");

        myViewHolder.smdDateView.setText(day);
        myViewHolder.smsMonthView.setText(month);
        myViewHolder.smsTitleView.setText(sms.getSubject());

        myViewHolder.prettyTimeView.setText(sms.getPrettyTime());
        // Null recipients become an empty string, so the row and the detail extra carry the same
        // value.
        String recepient = sms.getRecipients() == null ? "" : sms.getRecipients();
        myViewHolder.smsDescriptionView.setText(recepient);

        // Visibility is set in both branches because holders are recycled; without the else, an
        // attachment marker from an earlier row would remain. GONE also frees the marker's space.
        if (sms.isAttachment()) {
            myViewHolder.smsAttachmentView.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.smsAttachmentView.setVisibility(View.GONE);
        }
    }

    /**
     * Inner rather than static, so the click handler can reach the adapter's getItem and inherited
     * context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView smdDateView;
        private final TextView smsMonthView;
        private final TextView smsTitleView;
        private final TextView smsDescriptionView;
        private final TextView smsAttachmentView;
        private final TextView prettyTimeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            smdDateView = itemView.findViewById(R.id.sms_date);
            smsMonthView = itemView.findViewById(R.id.sms_month);
            smsTitleView = itemView.findViewById(R.id.sms_title);
            smsDescriptionView = itemView.findViewById(R.id.sms_description);
            smsAttachmentView = itemView.findViewById(R.id.sms_attachment);
            prettyTimeView = itemView.findViewById(R.id.pretty_time);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it follows inserts and removals. NO_POSITION
            // means the row has no current item to open.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SmsList sms = getItem(position);

            Intent intent = new Intent(context, SmsDetailActivity.class);
            intent.putExtra("smsPk", sms.getPk());
            intent.putExtra("subject", sms.getSubject());
            intent.putExtra("prettyTime", sms.getPrettyTime());
            // Day and month are derived exactly as in onBindBasicItemView, so the detail screen
            // shows the same values as the row.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(sms.getCreated_on()));
            String day = Util.formatDate(cal.getTime(), "dd");
            String month = Util.formatDate(cal.getTime(), "MMM");
            intent.putExtra("day", day);
            intent.putExtra("month", month);
            String recepient = sms.getRecipients() == null ? "" : sms.getRecipients();
            intent.putExtra("description", recepient);

            context.startActivity(intent);
        }
    }
}
