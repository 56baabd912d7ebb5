/*
 * Shows fee structures as an expandable list. Each group is a fee structure with a one-letter
 * badge, a title and an amount. Its children are that structure's line items, each with a title,
 * due date and amount. A group's badge and its child rows share a color chosen by group position
 * from a fixed six-color palette. Heads are hidden, leaving groups with no children, when the
 * caller asks for it or the app setting hides due heads. That choice is fixed in the constructor
 * for the adapter's lifetime.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.FeeStructure;
import com.renrira.ssms.model.FeeStructureLineItem;
import com.renrira.ssms.util.Util;

public class FeeStructureExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Activity activity;

    private FeeStructure[] parentItems;
    private int[] backgrounds = new int[]{R.color.material_green_500,
            R.color.material_red_500,
            R.color.material_indigo_500,
            R.color.material_deep_purple_500,
            R.color.material_brown_500,
            R.color.material_cyan_500};

    private boolean hideHeads;

    public FeeStructureExpandableListAdapter(Activity activity, LayoutInflater inflater, FeeStructure[] parentItems, boolean hideHeads) {
        this.activity = activity;
        this.inflater = inflater;
        this.parentItems = parentItems;
        AppSetting appSetting = Util.getAppSetting(activity);
        // Either flag hides heads. The app setting is read only here, so a later change to it does
        // not affect an adapter that already exists.
        this.hideHeads = hideHeads || appSetting.isHide_due_heads();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come straight from the structure's items array, indexed by childPosition.
        return parentItems[groupPosition].getItems()[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child and group rows each use a single layout, so recycled convertViews are reused and
        // all of their fields are rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fee_structure_list_item, null);
        }
        FeeStructure parentItem = parentItems[groupPosition];
        FeeStructureLineItem lineItem = parentItem.getItems()[childPosition];

        TextView feeTitle = (TextView) convertView.findViewById(R.id.fee_list_item_title);
        TextView feeDate = (TextView) convertView.findViewById(R.id.fee_list_item_due_date);
        TextView feeAmount = (TextView) convertView.findViewById(R.id.fee_list_item_amount);
        View feeContainer = convertView.findViewById(R.id.fee_structure_container);
        // The child uses the same palette index as its group. For example, group 8 gives 8 % 6 =
        // 2, the indigo entry, so a structure's items match its badge color.
        feeContainer.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);

        feeTitle.setText(lineItem.getTitle());
        feeDate.setText(String.format("Due: %s", lineItem.getDue_date()));
        feeAmount.setText(lineItem.getAmount());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returning 0 when heads are hidden means expanding a group shows nothing under it.
        return hideHeads ? 0 : parentItems[i].getItems().length;
    }

    @Override
    public Object getGroup(int i) {
        return parentItems[i];
    }

    @Override
    public int getGroupCount() {
        return parentItems.length;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fee_structure_list_group, null);
        }
        FeeStructure group = parentItems[groupPosition];

        TextView feeTitleCaption = (TextView) convertView.findViewById(R.id.fee_title_caption);
        LinearLayout feeTitleBackground = (LinearLayout) convertView.findViewById(R.id.fee_title_caption_background);

        feeTitleBackground.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);

        TextView feeTitle = (TextView) convertView.findViewById(R.id.fee_title);
        TextView feeAmount = (TextView) convertView.findViewById(R.id.fee_amount);
        TextView dropDownIcon = (TextView) convertView.findViewById(R.id.drop_down_icon);

        String title = group.getTitle();
        // The badge is the title's first character in upper case; for example, "tuition" gives
        // "T". This needs a title at least one character long.
        feeTitleCaption.setText(title.substring(0,1).toUpperCase());
        feeTitle.setText(title);
        String amount = group.getAmount();
        feeAmount.setText(amount);
        // The background is set here and again below, with the same colors, when heads are shown.
        // Setting it here means the hidden-heads case still reflects expansion.
        if (isExpanded) {
            convertView.setBackgroundResource(R.color.material_grey_200);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }

        // With heads hidden, the title text and arrow are removed, leaving the badge and the
        // amount. Otherwise the arrow is shown, pointing up when the group is expanded and down
        // when it is collapsed.
        if (hideHeads) {
            feeTitle.setVisibility(View.GONE);
            dropDownIcon.setVisibility(View.GONE);
        } else {
            dropDownIcon.setVisibility(View.VISIBLE);
            if (isExpanded) {
                dropDownIcon.setText(R.string.ssms_icon_up_open_big);
                dropDownIcon.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
                convertView.setBackgroundResource(R.color.material_grey_200);
            } else {
                dropDownIcon.setText(R.string.ssms_icon_down_open_big);
                dropDownIcon.setTextColor(Util.getColor(activity, R.color.material_grey_700));
                convertView.setBackgroundResource(R.color.white);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
