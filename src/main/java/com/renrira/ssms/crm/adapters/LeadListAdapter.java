/*
 * Binds Lead items into rows of a paged list whose footer and load-more handling come from
 * AbstractRecyclerViewFooterAdapter. Selection is kept in a SparseBooleanArray keyed by adapter
 * position. toggleSelection, clearSelections and the selection getters change or read it, and
 * binding reads it to set each row's activated state and checkbox. Checkbox changes, row taps,
 * long presses and the activities link are forwarded to LeadAdapterListener, so the caller decides
 * what each gesture does to the selection.
 */
package com.renrira.ssms.crm.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.crm.model.Lead;
import com.renrira.ssms.extended.CircleCheckBox;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LeadListAdapter extends AbstractRecyclerViewFooterAdapter<Lead> {

    private LeadAdapterListener listener;
    /**
     * Only selected positions are stored, and deselecting deletes the key rather than storing
     * false, so size() equals the number selected. Keys are positions, not lead identities, so
     * they refer to whichever item sits at that position.
     */
    private SparseBooleanArray selectedItems;
    /**
     * False by default, so checkboxes stay hidden until setShowSelectionCheckbox(true). The flag
     * only affects rows bound after it changes.
     */
    private boolean showSelectionCheckbox;

    public LeadListAdapter(Context context,
                           RecyclerView recyclerView, List<Lead> items,
                           LeadAdapterListener listener,
                           OnLoadMoreListener onLoadMoreListener) {

        super(context, recyclerView, items, onLoadMoreListener);

        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lead_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        Lead lead = getItem(position);

        // The activated state and the checkbox read the same map, so a recycled holder always
        // matches the current selection.
        myViewHolder.itemView.setActivated(selectedItems.get(position, false));

        myViewHolder.leadName.setText(lead.getName());

        myViewHolder.leadEmail.setText(lead.getEmail());

        // Location is the station alone, the city alone, or "Station(City)". For example,
        // "Andheri" and "Mumbai" give "Andheri(Mumbai)". With both null, the text is null and
        // shows empty.
        String location = null;

        if (lead.getStation() != null){
            location = lead.getStation();
        }
        if (lead.getCity() != null) {
            if (location == null){
                location = lead.getCity();
            }
            else {
                location = location + "(" + lead.getCity() + ")";
            }
        }

        myViewHolder.leadLocation.setText(location);

        myViewHolder.checkbox.setChecked(selectedItems.get(position, false));
        myViewHolder.checkbox.setVisibility(showSelectionCheckbox ? View.VISIBLE : View.GONE);

        // Listeners are reattached on every bind, so a recycled holder reports the position it is
        // currently showing.
        applyClickEvents(myViewHolder, position);
    }

    public void setShowSelectionCheckbox(boolean flag){
        showSelectionCheckbox = flag;
    }

    private void applyClickEvents(MyViewHolder holder, int position) {

        // The listener is called on every checkbox change, and the checked value is ignored.
        holder.checkbox.setListener(checked -> listener.onIconClicked(position));

        holder.itemLayoutView.setOnClickListener(v -> listener.onRowClicked(position));

        holder.itemLayoutView.setOnLongClickListener(v -> {
            listener.onRowLongClicked(position);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });

        holder.leadActivities.setOnClickListener(v -> {
            listener.showLeadActivities(getItem(position));
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View itemLayoutView;
        private CircleCheckBox checkbox;
        private TextView leadName;
        private TextView leadEmail;
        private TextView leadLocation;
        private View leadActivities;
        private View makeCallToLead;

        MyViewHolder(View itemView) {
            super(itemView);

            itemLayoutView = itemView.findViewById(R.id.lead_layout);
            checkbox = itemView.findViewById(R.id.circle_check_box);
            leadName = itemView.findViewById(R.id.lead_name);
            leadEmail = itemView.findViewById(R.id.lead_email);
            leadLocation = itemView.findViewById(R.id.lead_location);
            leadActivities = itemView.findViewById(R.id.lead_activities);
            makeCallToLead = itemView.findViewById(R.id.make_call_to_lead);
        }
    }

    public interface LeadAdapterListener {

        void showLeadActivities(Lead lead);

        void onIconClicked(int position);

        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Flips one position in or out of the map and rebinds only that row.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }
        else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Redraws every row, since any of them may have been selected.
        notifyDataSetChanged();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i< selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public List<Lead> getSelectedLeads() {
        List<Lead> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i< selectedItems.size(); i++) {
            // Maps each selected position to whatever item currently sits there, in ascending
            // position order.
            items.add(getItem(selectedItems.keyAt(i)));
        }
        return items;
    }
}
