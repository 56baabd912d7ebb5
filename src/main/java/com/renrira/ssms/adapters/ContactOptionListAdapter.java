/*
 * Shows a dialog's list of contact numbers, each a JSON object read for its "mobile" and "type"
 * fields, and opens the phone dialer for the tapped one. onBindViewHolder fills each MyViewHolder
 * row, and each row's click passes its adapter position to onOptionSelect. That method dials
 * through the hosting BaseActivity's CALL_PHONE check when the context is one, or directly
 * otherwise, and then closes the dialog given to the constructor.
 */
package com.renrira.ssms.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

import java.util.List;

public class ContactOptionListAdapter extends RecyclerView.Adapter<ContactOptionListAdapter.MyViewHolder> {

    /**
     * Read for the icon strings and used to start the dialer; when it is a BaseActivity, dialing
     * goes through its permission check.
     */
    private Context context;
    private List<JsonObject> contacts;
    private Dialog mDialog;

    public ContactOptionListAdapter(Context context, List<JsonObject> contacts, Dialog mDialog) {
        this.context = context;
        this.contacts = contacts;
        this.mDialog = mDialog;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        @SuppressLint("InflateParams")
        View itemView = layoutInflater.inflate(R.layout.contact_option_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JsonObject contact = contacts.get(position);
        // The +91 prefix is for display only: a "mobile" of 12345 shows as "+91 12345", but
        // onOptionSelect dials "tel:12345".
        holder.contactNoView.setText(String.format("+91 %s", contact.get("mobile").getAsString()));

        String type = contact.get("type").getAsString();
        holder.typeView.setText(type);
        // Matching ignores case, so "father" or "FATHER" gets the father icon, and any other type,
        // such as "Guardian", falls back to the phone icon.
        if (type.equalsIgnoreCase("Father"))
            holder.iconView.setText(context.getString(R.string.ssms_icon_father));
        else if (type.equalsIgnoreCase("Mother"))
            holder.iconView.setText(context.getString(R.string.ssms_icon_mother));
        else
            holder.iconView.setText(context.getString(R.string.ssms_icon_phone));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    private void onOptionSelect(int position) {
        final JsonObject option = contacts.get(position);

        // Only this branch waits for the permission listener before dialing; the else branch
        // starts the dialer straight away.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).checkPermission(Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + option.get("mobile").getAsString()));
                    context.startActivity(callIntent);
                }
            });
        } else {
            final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + option.get("mobile").getAsString()));
            context.startActivity(callIntent);
        }

        // Runs as soon as the permission request is made, without waiting for its listener, so the
        // dialog closes whether or not the dialer opens.
        mDialog.dismiss();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView iconView, contactNoView, typeView;


        public MyViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.image);
            contactNoView = view.findViewById(R.id.contact_no);
            typeView = view.findViewById(R.id.type);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while a row is being removed or before a data change is laid
            // out, and contacts.get(-1) would throw.
            if (position == RecyclerView.NO_POSITION)
                return;
            onOptionSelect(position);
        }
    }
}
