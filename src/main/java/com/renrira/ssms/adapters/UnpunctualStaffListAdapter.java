/*
 * Displays late staff members, one row each, with name, designation and department, time
 * difference, actual and expected times, a photo, and a call button when calling is available.
 * Each bind stores the row position as the call button's tag. The click handler reads that tag
 * back and builds the row's numbers through getContactNos. With one number it opens the dialer,
 * first passing through the host's CALL_PHONE permission check when the context is a BaseActivity.
 * With more than one number it shows a selector dialog from a helper that is created lazily and
 * then reused.
 */
package com.renrira.ssms.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.UnpunctualStaff;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

public class UnpunctualStaffListAdapter extends RecyclerView.Adapter<UnpunctualStaffListAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference as given; getItemCount treats null as zero rows, so binding and clicks
     * only run when the array is set.
     */
    private UnpunctualStaff[] staffList;
    /**
     * Created on the first click that finds two numbers and reused afterwards, so every row shares
     * one selector helper.
     */
    private DialogContactSelectorUtils selectorUtils;

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, designationView, diffView,actualTimeView,expectedTimeView;
        CircularImageView imageView;
        View callButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            designationView = itemView.findViewById(R.id.designation);
            diffView = itemView.findViewById(R.id.diff);
            actualTimeView = itemView.findViewById(R.id.actual_time);
            expectedTimeView = itemView.findViewById(R.id.expected_time);

            imageView = itemView.findViewById(R.id.image);

            callButton = itemView.findViewById(R.id.mobile);

        }
    }

    /**
     * The context serves Glide loads, the selector dialog, permission checks when it is a
     * BaseActivity, and starting the dial intent.
     */
    public UnpunctualStaffListAdapter(Context context, UnpunctualStaff[] staffList) {
        this.context = context;
        this.staffList = staffList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.unpunctual_staff_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        UnpunctualStaff staff = staffList[position];

        holder.nameView.setText(staff.getName());
        // For example, designation "Teacher" and department "Science" render as "Teacher
        // (Science)".
        holder.designationView.setText(String.format("%s (%s)", staff.getDesignation(), staff.getDepartment()));
        holder.diffView.setText(staff.getDiff());
        holder.actualTimeView.setText(staff.getActual());
        holder.expectedTimeView.setText(staff.getExpected());

        if (staff.isCallingAvailable()) {
            holder.callButton.setVisibility(View.VISIBLE);

            // The listener and tag are reset on every bind because a recycled holder still carries
            // the previous row's tag and click handler.
            holder.callButton.setOnClickListener(null);
            holder.callButton.setTag(position);
            holder.callButton.setOnClickListener(v ->{

                // The position is read from the tag at click time rather than captured from the
                // bind.
                if (v.getTag() != null && v.getTag() instanceof Integer){
                    int index = (int) v.getTag();

                    UnpunctualStaff staff1 = staffList[index];
                    List<JsonObject> contacts = null;
                    if (staff1 != null) {
                        contacts = getContactNos(staff1);
                    }

                    // getContactNos never returns null, so contacts is null only when the array
                    // slot is null. An empty list matches neither size branch, so the click does
                    // nothing.
                    if (contacts != null){
                        if (contacts.size() == 1){

                            // Copied into a local the anonymous listener can capture, since
                            // contacts is reassigned above and is not effectively final.
                            List<JsonObject> finalContacts = contacts;
                            if (context instanceof BaseActivity){
                                ((BaseActivity)context).checkPermission(Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        String url = "tel:" + finalContacts.get(0).getAsJsonObject().get("mobile").getAsString();
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // rather than placing the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                        context.startActivity(intent);
                                    }
                                });
                            }
                            else {
                                // Contexts that are not a BaseActivity dial straight away, with no
                                // permission request.
                                String url = "tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                context.startActivity(intent);
                            }

                        }else if (contacts.size() > 1){
                            if (selectorUtils == null){
                                selectorUtils = new DialogContactSelectorUtils(context);
                            }
                            // The dialog receives the full list of typed entries so the user can
                            // pick Primary or Secondary.
                            selectorUtils.showDialog(contacts);
                        }
                    }
                }

            });

        }
        else {
            // Hidden explicitly so a recycled row does not keep a button made visible for an
            // earlier staff member.
            holder.callButton.setVisibility(View.GONE);
        }



        // Clear the recycled image before loading the new one
        Glide.with(context).load("").dontAnimate().into(holder.imageView);
        // default_staff is shown while the staff photo loads.
        Glide.with(context).load(staff.getImage()).placeholder(R.drawable.default_staff).dontAnimate().into(holder.imageView);
    }

    /**
     * Returns zero to two entries: mobile first as "Primary", then phone as "Secondary", each
     * holding the number under the "mobile" key. Numbers that are null or empty are skipped. For
     * example, a mobile set with an empty phone yields one Primary entry, so the click dials
     * directly.
     */
    private List<JsonObject> getContactNos(UnpunctualStaff staff) {

        List<JsonObject> contactsList = new ArrayList<>();

        String contactNo = staff.getMobile();
        String contactNo2 = staff.getPhone();

        if (!TextUtils.isEmpty(contactNo)) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", contactNo);
            contact.addProperty("type", "Primary");
            contactsList.add(contact);
        }
        if (!TextUtils.isEmpty(contactNo2)) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", contactNo2);
            contact.addProperty("type", "Secondary");
            contactsList.add(contact);
        }

        return contactsList;
    }

    @Override
    public int getItemCount() {
        return staffList == null ? 0 : staffList.length;
    }

}
