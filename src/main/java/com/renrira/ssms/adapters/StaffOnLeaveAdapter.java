/*
 * Binds staff attendance records into a list grouped under sticky department headers, showing
 * name, designation, a colour-coded status and a photo. getView reuses row views through a
 * ViewHolder tag and wires two optional actions. The call button builds a contact list from the
 * record's mobile and phone numbers, then either dials the single number or opens a selector
 * dialog. Tapping the photo opens an enlarged image dialog, which leads on to a full profile
 * picture screen. getHeaderView and getHeaderId both key on the item's department text. The last
 * image dialog and a lazily created contact selector are kept in fields shared by all rows.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffOnLeaveAdapter extends ArrayAdapter<AllStaffAttendance> implements StickyListHeadersAdapter {

    Context mContext;
    private LayoutInflater mInflater;
    private List<AllStaffAttendance> allStaffAttendances;

    public StaffOnLeaveAdapter(Context context, List<AllStaffAttendance> allStaffAttendances) {
        super(context, R.layout.staff_daily_attendance_item, allStaffAttendances);
        mContext = context;
        this.allStaffAttendances = allStaffAttendances;
        // The inflater is fetched once from the context's system service and reused for every row
        // this adapter creates.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter's default uses the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag; a recycled row reads the holder back, so these lookups run once per row
        // view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.staff_daily_attendance_item, parent, false);
            holder = new ViewHolder();
            holder.designationName = (TextView) convertView.findViewById(R.id.staff_designation);
            holder.staffName = (TextView) convertView.findViewById(R.id.staff_name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.inTime = (TextView) convertView.findViewById(R.id.in_time);
            holder.outTime = (TextView) convertView.findViewById(R.id.out_time);
            holder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            holder.call = convertView.findViewById(R.id.mobile);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This layout is looked up and hidden on every bind, so in/out times stay hidden in this
        // list even though they are still filled in below.
        View timeLayout = convertView.findViewById(R.id.time_layout);
        timeLayout.setVisibility(View.GONE);

        final AllStaffAttendance item = getItem(position);

        // Rows are recycled, so the photo listener is cleared first; otherwise a row reused for a
        // staff member without a photo would still open the previous member's dialog.
        holder.imageView.setOnClickListener(null);

        if (item != null && item.isCallingAvailable()) {
            holder.call.setVisibility(View.VISIBLE);
            holder.call.setOnClickListener(null);
            // The position is stored on the button and read back on click, so the listener fetches
            // the item through getItem at click time instead of capturing it.
            holder.call.setTag(position);
            holder.call.setOnClickListener(v -> {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    AllStaffAttendance staff = getItem((Integer) v.getTag());
                    List<JsonObject> contacts = null;
                    if (staff != null) {
                        contacts = getContactNos(staff);
                    }

                    if (contacts != null) {
                        // With exactly one number the dialer opens straight away with "tel:" plus
                        // that number; ACTION_DIAL only pre-fills the dialer. Inside a
                        // BaseActivity the intent is started from the CALL_PHONE permission
                        // callback.
                        if (contacts.size() == 1) {

                            // This copy exists because contacts is reassigned above, so it is not
                            // effectively final and the anonymous listener cannot capture it
                            // directly.
                            List<JsonObject> finalContacts = contacts;
                            if (mContext instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) mContext;
                                baseActivity.checkPermission(android.Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        Intent dialerIntent = new Intent(Intent.ACTION_DIAL,
                                                Uri.parse("tel:" + finalContacts.get(0).getAsJsonObject().get("mobile").getAsString()));
                                        mContext.startActivity(dialerIntent);
                                    }
                                });
                            } else {
                                Intent dialerIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString()));
                                mContext.startActivity(dialerIntent);
                            }


                        } else if (contacts.size() > 1) {
                            // With two numbers a selector dialog lists them. It is created on the
                            // first such click and reused by later clicks on any row. An empty
                            // contact list does nothing.
                            if(selectorUtils==null) {
                                selectorUtils = new DialogContactSelectorUtils(mContext);
                            }

                            selectorUtils.showDialog(contacts);
                        }
                    }
                }
            });
        } else {
            holder.call.setVisibility(View.GONE);
        }

        // loading staff image using Glide library
        Glide.with(getContext()).load(item.getImage()).placeholder(R.drawable.default_staff).into(holder.imageView);
        // The photo is only tappable when its URL is non-blank after trimming; Glide above still
        // runs for every item and shows default_staff as the placeholder.
        if (item.getImage() != null && item.getImage().trim().length() > 0) {
            holder.imageView.setOnClickListener(v -> {
                // The dialog shows the same image fitted within 500 by 700 pixels, inside a
                // wrap-content ImageView.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),
                        android.R.style.Theme_Material_Light_Dialog_NoActionBar);

                ImageView imageView = new ImageView(getContext());
                imageView.setOnClickListener(v1 -> {

                    Intent profileIntent = new Intent(getContext(), ProfilePictureActivity.class);
                    profileIntent.putExtra("image", item.getImage());
                    profileIntent.putExtra("imageInfo", item.getName());
                    getContext().startActivity(profileIntent);
                    // dialog is the shared field, assigned at the end of the outer click before
                    // this inner tap can happen, so it dismisses the dialog that holds this image
                    // after the profile screen is launched.
                    dialog.dismiss();
                });
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                Glide.with(getContext()).load(item.getImage())
                        .placeholder(R.drawable.default_staff).fitCenter().override(500, 700).into(imageView);
                builder.setView(imageView);

                dialog = builder.create();
                dialog.show();
            });
        }


        // String.valueOf turns a null name or designation into the text "null" rather than
        // failing.
        holder.staffName.setText(String.valueOf(item.getName()));
        holder.designationName.setText(String.valueOf(item.getDesignation()));

        // A null or empty time falls back to "--:--"; the same rule applies to the out time below.
        if (item.getIn_time() != null && !item.getIn_time().isEmpty()) {

            holder.inTime.setText(item.getIn_time());
        } else {
            holder.inTime.setText("--:--");
        }

        if (item.getOut_time() != null && !item.getOut_time().isEmpty()) {

            holder.outTime.setText(item.getOut_time());
        } else {
            holder.outTime.setText("--:--");
        }

        // The status must be non-null. It is trimmed, then matched exactly and case-sensitively
        // against seven labels, so " Leave " is shown in yellow. Anything else, for example
        // "Holiday" or "present", is shown in light blue.
        String status = item.getStatus().trim();

        if (status.equals("Present")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_green_600));
        } else if (status.equals("Leave")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_yellow_600));
        } else if (status.equals("Absent")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_600));
        } else if (status.equals("First Half Absent")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_pink_600));
        } else if (status.equals("Second Half Absent")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.red_texture));
        } else if (status.equals("First Half Leave")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_orange_600));
        } else if (status.equals("Second Half Leave")) {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_texture));
        } else {
            holder.status.setText(status);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_light_blue_600));
        }

        return convertView;
    }

    /**
     * Builds entries with "mobile" and "type" keys: the mobile number first as Primary, then the
     * phone number as Secondary, each skipped when null or empty. For example, mobile set and
     * phone empty gives one Primary entry, so the click dials it directly. The result may be
     * empty.
     */
    private List<JsonObject> getContactNos(AllStaffAttendance staff) {
        List<JsonObject> contacts = new ArrayList<>();

        String number1 = staff.getMobile();
        String number2 = staff.getPhone();

        if (!TextUtils.isEmpty(number1)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile", number1);
            jsonObject.addProperty("type", "Primary");
            contacts.add(jsonObject);
        }

        if (!TextUtils.isEmpty(number2)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile", number2);
            jsonObject.addProperty("type", "Secondary");
            contacts.add(jsonObject);
        }

        return contacts;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header rows reuse the same tag-held holder pattern as item rows.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_staff_attendance_list_header, parent, false);
            holder.DepartmentName = (TextView) convertView.findViewById(R.id.department_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // set header text as the department name
        AllStaffAttendance e = getItem(position);
        holder.DepartmentName.setText(String.valueOf(e.getDepartment()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hash of the department text, so items with equal department strings
        // share an id. The sticky header library groups adjacent items by this id, and
        // getDepartment must be non-null here.
        return getItem(position).getDepartment().hashCode();
    }

    private static class HeaderViewHolder {
        public TextView DepartmentName;
    }

    private static class ViewHolder {
        public TextView designationName;
        public TextView staffName;
        public TextView status;
        public TextView inTime;
        public TextView outTime;
        public CircularImageView imageView;
        View call;
    }

    /**
     * Holds the most recently created image dialog; each photo tap overwrites it.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Created on the first multi-number call click and then reused.
     */
    private DialogContactSelectorUtils selectorUtils;

}
