/*
 * Renders fee receipts for a sticky-header list. getView fills each row through a view holder kept
 * in the row's tag, and getHeaderView and getHeaderId put rows under their date. Receipts with the
 * same date string get the same header id, so they form one section only when they sit next to
 * each other in the list.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.SchoolFeeReceipt;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The fee receipts of a date range under a header for each day.
 */
public class SchoolFeeReceiptAdapter extends ArrayAdapter<SchoolFeeReceipt> implements StickyListHeadersAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public SchoolFeeReceiptAdapter(Context context, List<SchoolFeeReceipt> receipts) {
        super(context, R.layout.school_fee_receipt_item, receipts);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolFeeReceipt receipt = getItem(position);
        ViewHolder holder;
        // The holder is made once for each inflated row and stored in its tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.school_fee_receipt_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            holder.classNameView = convertView.findViewById(R.id.class_name);
            holder.receiptNoView = convertView.findViewById(R.id.receipt_no);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.discountView = convertView.findViewById(R.id.discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(receipt.getName());
        holder.classNameView.setText(receipt.getClass_name());
        holder.receiptNoView.setText(String.format("Receipt No: %s", receipt.getReceipt_no()));
        // Both amounts are formatted by Util.formatRupee; the discount is also given a label.
        holder.amountView.setText(Util.formatRupee(mContext, receipt.getPaid_amount()));
        holder.discountView.setText(String.format("Discount: %s", Util.formatRupee(mContext, receipt.getDiscount())));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.school_fee_receipt_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.date)).setText(getItem(position).getDate());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String date = getItem(position).getDate();
        // Rows with a null date share header id 0. Other dates use the string's hashCode, so equal
        // date strings always get equal ids.
        return date == null ? 0 : date.hashCode();
    }

    private static class ViewHolder {
        TextView nameView, classNameView, receiptNoView, amountView, discountView;
    }
}
