/*
 * Lists pay slips with their earnings, deductions and payable totals, a stacked month and year
 * label, and a download button per row. The date label is hidden when the row above falls in the
 * same month, so each month's label appears once at the top of its run. The adapter itself is the
 * download button's click listener: it reads the row index stored in the button's tag and starts a
 * PDF download for that slip's month using the user's token and staff key.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.PaySlip;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.List;

public class PaySlipListAdapter extends AbstractRecyclerViewFooterAdapter<PaySlip> implements View.OnClickListener {

    private User user;
    private String month;

    public PaySlipListAdapter(Context context, RecyclerView recyclerView, List<PaySlip> dataSet, User user, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_slip_list_item, parent, false);
        return new PaySlipVH(v);
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, int position) {
        PaySlip model = getItem(position);
        PaySlipVH vh = (PaySlipVH) holder;
        vh.totalEarning.setText(Util.formatCurrency(model.getTotalEarning()));
        vh.totalDeduction.setText(Util.formatCurrency(model.getTotalDeduction()));
        vh.totalPayable.setText(Util.formatCurrency(model.getTotalPayable()));

        // The tag carries the row index into onClick; the listener is cleared while binding and
        // reattached at the end.
        vh.download.setTag(position);
        vh.download.setOnClickListener(null);

        String date = Util.formatDate(model.getDate(), "MMM");
        // month holds the previous row's short month name, or null for the first row. Example:
        // rows for Mar, Mar, Feb show the label on rows 0 and 2 and hide it on row 1; INVISIBLE
        // keeps the label's space so rows stay aligned.
        month = position > 0 ? Util.formatDate(getItem(position - 1).getDate(), "MMM") : null;
        if (date.equals(month)) {
            vh.dateView.setVisibility(View.INVISIBLE);
        } else {
            month = date;
            vh.dateView.setVisibility(View.VISIBLE);
        }

        String dateText = Util.formatDate(model.getDate(), "MMM\nyyyy");
        SpannableString spannableString = new SpannableString(dateText);
        // The first three characters are taken as the month abbreviation; everything from index 3,
        // the newline and the year, is drawn at 12dp. For "Mar" the text is "Mar\n" plus four year
        // digits, length 8, so the span covers 3 to 8.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 3, dateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        vh.date.setText(spannableString);

        vh.download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only views tagged during binding carry a row index; any other view is ignored.
        if (v.getTag() != null) {
            PaySlip model = getItem((Integer) v.getTag());
            String date = Util.formatDate(model.getDate(), "yyyy-MM-dd");
            // The name is stamped with the current time rather than the slip's month, so repeated
            // downloads get distinct names.
            final String fileName = "PAYSLIP_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
            String basePath = Util.getBaseUrl();
            // Adds a trailing slash when missing so the REST path joins onto the base URL.
            if (!basePath.endsWith("/")) {
                basePath += "/";
            }

            String url = basePath + "rest/payroll/download_payslip?__platform__=mobile&__token__=" + user.getToken() + "&staff_pk=" + user.getPk() + "&month=" + date;
            DownloadFileAsync downloadFileAsync = new DownloadFileAsync(context, fileName, "application/pdf", fileName.hashCode(), -4L, "Pay Slip", fileName);
            downloadFileAsync.execute(url);

        }
    }

    class PaySlipVH extends RecyclerView.ViewHolder {

        TextView totalEarning;
        TextView totalDeduction;
        TextView totalPayable;
        TextView date;
        ImageButton download;
        View dateView;

        public PaySlipVH(View v) {
            super(v);
            totalEarning = v.findViewById(R.id.total_earning);
            totalDeduction = v.findViewById(R.id.total_deduction);
            totalPayable = v.findViewById(R.id.total_payable);
            date = v.findViewById(R.id.date);
            download = v.findViewById(R.id.download);
            dateView = v.findViewById(R.id.date_view);
        }
    }
}
