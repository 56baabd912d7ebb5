/*
 * Shows a list of visitors with their details and photo, and lets a visitor be removed with a
 * one-step undo. deleteItem takes the row out, remembers the visitor and its index, and shows a
 * snackbar. The snackbar's Undo action puts the visitor back at that index through undoDelete. The
 * list passed to the constructor is the one changed, so the caller's list loses and regains the
 * same items.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Visitor;

import java.util.List;

public class VisitorsListAdapter extends RecyclerView.Adapter<VisitorsListAdapter.ViewHolder> {

    private List<Visitor> visitorList;
    /**
     * Only the last deleted visitor and its index are kept; a second delete overwrites them, so an
     * older snackbar's Undo restores the newer item.
     */
    private Visitor mRecentlyDeletedItem;
    private int mRecentlyDeletedItemPosition;

    private Activity mActivity;


    public VisitorsListAdapter(Activity context, List<Visitor> visitors) {
        this.mActivity = context;
        this.visitorList = visitors;
    }

    public Activity getContext() {
        return mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visitor_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Visitor visitor = visitorList.get(position);

        holder.visitorName.setText(visitor.getName());
        holder.visitorsAddress.setText(visitor.getAddress());
        holder.visitorContact.setText(visitor.getPhone());
        holder.visitorPurpose.setText(visitor.getPurpose());
        // String.valueOf would turn a null email into the text "null", so null is mapped to an
        // empty string first.
        holder.visitorEmail.setText(visitor.getEmail() == null ? "" : String.valueOf(visitor.getEmail()));

        Glide.with(mActivity)
                .load(visitor.getImage())
                .into(holder.visitorImage);

    }

    /**
     * Takes an index into the list; it removes the row, notifies RecyclerView of the removal, then
     * offers undo using the visitor's name.
     */
    public void deleteItem(int position) {
        mRecentlyDeletedItem = visitorList.get(position);
        mRecentlyDeletedItemPosition = position;
        visitorList.remove(position);
        notifyItemRemoved(position);
        showUndoSnackbar(mRecentlyDeletedItem.getName());
    }

    private void showUndoSnackbar(String visitorName) {

        // Needs the activity to contain a view with id coordinator_layout; the message reads
        // "<name> is checked in".
        Snackbar snackbar = Snackbar.make(
                mActivity.findViewById(R.id.coordinator_layout),
                String.format("%s is checked in", visitorName),
                BaseTransientBottomBar.LENGTH_LONG);
        snackbar.setAction("Undo", view -> undoDelete());
        // The callback only calls the base implementation, so dismissing the snackbar without Undo
        // leaves the visitor removed.
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
            }
        });
        snackbar.show();
    }

    private void undoDelete() {
        // Puts the saved visitor back at its remembered index and notifies RecyclerView of an
        // insert there.
        visitorList.add(mRecentlyDeletedItemPosition, mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    @Override
    public int getItemCount() {
        return visitorList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView visitorImage;
        private TextView visitorName;
        private TextView visitorsAddress;
        private TextView visitorPurpose;
        private TextView visitorContact;
        private TextView visitorEmail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            visitorImage = itemView.findViewById(R.id.visitor_img);
            visitorName = itemView.findViewById(R.id.visitor_name);
            visitorsAddress = itemView.findViewById(R.id.visitor_address);
            visitorPurpose = itemView.findViewById(R.id.visitor_purpose);
            visitorContact = itemView.findViewById(R.id.visitor_contact);
            visitorEmail = itemView.findViewById(R.id.visitor_email);

        }
    }
}
