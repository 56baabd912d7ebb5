/*
 * Shows fee receipts as an expandable list. Each group is a receipt header with its date, amount
 * and receipt number. Its children are the receipt's fee heads, followed by one footer row when a
 * footer applies; the footer holds the payer, the payment mode and an optional PDF download
 * button. getChildrenCount and getChildView both use isFooterAvailable, so the extra row counted
 * by one is the row drawn as a footer by the other. A group and its children share a sidebar color
 * picked by group position from a fixed palette.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.FeeReceipt;
import com.renrira.ssms.model.FeeReceiptLineItem;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class FeeReceiptExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Activity activity;

    private FeeReceipt[] parentItems;

    /**
     * The palette is cycled by group position. For example, group 7 uses index 7 % 6 = 1, the red
     * entry, for its header and for every child row.
     */
    private int[] backgrounds = new int[]{R.color.material_green_500,
            R.color.material_red_500,
            R.color.material_indigo_500,
            R.color.material_deep_purple_500,
            R.color.material_brown_500,
            R.color.material_cyan_500};

    /**
     * When hideHeads is set, every group reports zero children. isDownloadReceipt both forces a
     * footer row and shows the download button inside it.
     */
    private boolean hideHeads;
    private final boolean isDownloadReceipt;

    public FeeReceiptExpandableListAdapter(Activity activity, LayoutInflater inflater,
                                           FeeReceipt[] parentItems, boolean hideHeads,
                                           boolean isDownloadReceipt) {
        this.activity = activity;
        this.inflater = inflater;
        this.parentItems = parentItems;
        this.hideHeads = hideHeads;
        this.isDownloadReceipt = isDownloadReceipt;
    }

    /**
     * A footer row is added when downloads are on or the receipt has footer data of its own. A
     * receipt with downloads off and empty footer data ends with its last fee head instead.
     */
    private boolean isFooterAvailable(FeeReceipt receipt) {
        return isDownloadReceipt || !receipt.isFooterDataEmpty();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parentItems[groupPosition].getHeads().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FeeReceipt parentItem = parentItems[groupPosition];
        // The footer is the extra last child. With 3 heads and a footer, the group has 4 children
        // and child 3 takes this branch. Without a footer, the last child is head 2 and goes to
        // the else branch.
        if (isLastChild && isFooterAvailable(parentItem)) {
            // A fresh view is inflated for every child instead of reusing convertView, because a
            // recycled view may hold the other of the two child layouts.
            convertView = inflater.inflate(R.layout.fee_receipt_footer, null);
            View sideBar = convertView.findViewById(R.id.sidebar);
            View paymentModeView = convertView.findViewById(R.id.payment_mode_view);
            View downloadView = convertView.findViewById(R.id.receipt_download);
            TextView receivedBy = (TextView) convertView.findViewById(R.id.received_by);
            TextView paymentMode = (TextView) convertView.findViewById(R.id.payment_mode);

            sideBar.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);

            if (isDownloadReceipt) {
                downloadView.setVisibility(View.VISIBLE);
                String url = Util.getBaseUrl();
                // The slash check joins the base URL and the rest path with a slash whether or not
                // the configured base already ends in one.
                if (!url.endsWith("/")) {
                    url += "/";
                }
                // The logged-in user's token and the receipt pk are passed as query parameters.
                // The file name is stamped with the time this row was bound, in the
                // yyyyMMdd_HHmmss pattern.
                url += "rest/finance/download_fee_receipt?__platform__=mobile&__token__=" + Util.getUser(activity).getToken();
                url += "&receipt_id=" + parentItem.getPk();
                String filename = "RECEIPT_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
                downloadView.setOnClickListener(new DownloadClickListener(activity, filename, "application/pdf", parentItem.getPk(), "Fee Receipt", url, true));
            } else {
                downloadView.setOnClickListener(null);
                downloadView.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats null and an empty string alike, so the received-by line and
            // the payment mode row are hidden in either case.
            if (!TextUtils.isEmpty(parentItem.getReceipt_by())){
                receivedBy.setVisibility(View.VISIBLE);
                receivedBy.setText(String.format("By: %s", parentItem.getReceipt_by()));
            } else {
                receivedBy.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parentItem.getMode())){
                paymentModeView.setVisibility(View.VISIBLE);
                paymentMode.setText(parentItem.getMode());
            } else {
                paymentModeView.setVisibility(View.GONE);
            }

        } else {
            convertView = inflater.inflate(R.layout.fee_receipt_list_item, null);
            View sideBar = convertView.findViewById(R.id.sidebar);
            sideBar.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);
            TextView feeHeadAmount = (TextView) convertView.findViewById(R.id.fee_head_amount);
            TextView feeHead = (TextView) convertView.findViewById(R.id.fee_head);
            TextView feeHeadPeriod = (TextView) convertView.findViewById(R.id.fee_head_period);
            // Only non-footer children reach this line, so childPosition is a valid index into the
            // heads list here.
            FeeReceiptLineItem lineItem = parentItem.getHeads().get(childPosition);
            feeHead.setText(lineItem.getHead());
            // Extra items have no due period, so their period line is blank. Other items show
            // their period after "Due: ".
            if(lineItem.isExtra()){
                feeHeadPeriod.setText("");
            } else {
                feeHeadPeriod.setText(String.format("Due: %s", lineItem.getPeriod()));
            }
            feeHeadAmount.setText(lineItem.getAmount());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display data. The download button in the footer handles its own clicks.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FeeReceipt feeReceipt = parentItems[groupPosition];
        if (hideHeads) return 0;
        return feeReceipt.getHeads().size() + (isFooterAvailable(feeReceipt) ? 1 : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return parentItems.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use a single layout, so a recycled convertView is reused and only its texts,
        // colors and arrow are rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fee_receipt_list_group, null);
        }
        FeeReceipt group = parentItems[groupPosition];

        TextView feeReceiptDay = (TextView) convertView.findViewById(R.id.fee_receipt_day);
        TextView feeReceiptMonth = (TextView) convertView.findViewById(R.id.fee_receipt_month);
        TextView feeReceiptYear = (TextView) convertView.findViewById(R.id.fee_receipt_year);
        TextView dropDownIcon = (TextView) convertView.findViewById(R.id.drop_down_icon);

        TextView feeAmount = (TextView) convertView.findViewById(R.id.fee_amount);
        TextView feeTitle = (TextView) convertView.findViewById(R.id.fee_title);

        View sideBar = convertView.findViewById(R.id.sidebar);
        sideBar.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);

        String day = group.getDay();
        String month = group.getMonth();
        String year = group.getYear();

        feeReceiptDay.setText(day);
        feeReceiptMonth.setText(month);
        feeReceiptYear.setText(year);

        String amount = group.getAmount();
        String receiptNo = group.getReceipt_no();

        feeAmount.setText(amount);
        feeTitle.setText(receiptNo);

        // Expanded groups get the up arrow in the dark primary color on a grey background.
        // Collapsed groups get the down arrow in grey on white.
        if (isExpanded) {
            dropDownIcon.setText(R.string.ssms_icon_up_open_big);
            dropDownIcon.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
            convertView.setBackgroundResource(R.color.material_grey_200);
        } else {
            dropDownIcon.setText(R.string.ssms_icon_down_open_big);
            dropDownIcon.setTextColor(Util.getColor(activity, R.color.material_grey_700));
            convertView.setBackgroundResource(R.color.white);
        }

        // With hideHeads set there are no children to expand, so the arrow is hidden.
        if(hideHeads){
            dropDownIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
