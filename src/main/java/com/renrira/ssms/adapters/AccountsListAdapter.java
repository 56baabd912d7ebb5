/*
 * Shows the accounts saved on the device in a sticky-header list, with one header per school that
 * shows the school's name and logo. Each row shows a user's name, a subtitle and a photo. The row
 * whose user_pk equals currentUserId gets the accessory marker. Every other row gets a logout
 * control: it asks for confirmation, calls Util.logout with a callback, and on success removes
 * that user from the adapter. Changing currentUserId through the setter only affects rows as they
 * are bound again.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.Interfaces.OnUserLogoutListner;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AccountsListAdapter extends ArrayAdapter<User> implements StickyListHeadersAdapter {
    /**
     * user_pk of the account in use; getView compares each row's user against it to choose between
     * the accessory marker and the logout control.
     */
    private long currentUserId;

    public long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public AccountsListAdapter(Context context, List<User> users, long currentId) {
        // The layout given to super is not what rows use, because getView inflates
        // accounts_tab_list_item itself.
        super(context, R.layout.accounts_list_image_header, users);
        this.currentUserId = currentId;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        // A new header view is inflated and its child views cached in the tag; a recycled header
        // reads them back from the tag instead of searching again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.accounts_list_image_header, parent, false);
            holder = new HeaderViewHolder();
            holder.mHeaderTitle = (TextView) convertView.findViewById(R.id.headerTitle);
            holder.mHeaderImageView = (ImageView) convertView.findViewById(R.id.headerImage);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        User user = getItem(position);
        holder.mHeaderTitle.setText(user.getSchool().getName());
        // With no logo, clearing Glide first cancels any load still pending on a recycled view, so
        // an earlier school's logo cannot arrive later and replace the default icon.
        if (!TextUtils.isEmpty(user.getSchool().getLogo())) {
            Glide.with(parent.getContext())
                    .load(user.getSchool().getLogo())
                    .into(holder.mHeaderImageView);
        } else {
            Glide.with(parent.getContext()).clear(holder.mHeaderImageView);
            holder.mHeaderImageView.setImageResource(R.drawable.user_circle);
        }

        return convertView;
    }

    /**
     * Rows whose school names hash equal share one header, and the list only merges adjacent rows,
     * so users must be ordered by school for each school to appear once.
     */
    @Override
    public long getHeaderId(int position) {
        // headers are grouped by school name
        return getItem(position).getSchool().getName().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.accounts_tab_list_item, parent, false);
            holder = new ViewHolder();
            holder.mView = convertView;
            holder.mTitle = (TextView) convertView.findViewById(R.id.textLabel);
            holder.mSubtitle = (TextView) convertView.findViewById(R.id.detailTextLabel);
            holder.mImageView = (CircularImageView) convertView.findViewById(R.id.imageView);
            holder.mAccessory = (TextView) convertView.findViewById(R.id.accessory);
            holder.mLogout = (TextView) convertView.findViewById(R.id.logout);
            holder.mProgressBar = convertView.findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still show the spinner from another row's logout, so it is hidden on
        // every bind.
        holder.mProgressBar.setVisibility(View.GONE);
        User user = getItem(position);
        holder.mTitle.setText(user.getName());

        // Any user that is not a Student is cast to Staff. For example, class "5", section "A" and
        // registration "1021" give the subtitle "5-A (1021)".
        if (user instanceof Student) {
            Student student = (Student) user;
            String standard = student.getClass_name() + "-" + student.getSection_name();
            holder.mSubtitle.setText(String.format("%s (%s)", standard, student.getRegisteration_no()));
        } else {
            Staff staff = (Staff) user;
            holder.mSubtitle.setText(String.format("%s (%s)", staff.getDesignation(), staff.getCode()));
        }

        Glide.with(parent.getContext())
                .load(user.getImage())
                .placeholder(R.drawable.user_circle)
                .into(holder.mImageView);

        // The logout listener is cleared on the current account's row so that a recycled view
        // cannot still log out the user it showed before.
        if (this.currentUserId == user.getUser_pk()) {
            holder.mAccessory.setVisibility(View.VISIBLE);
            holder.mLogout.setVisibility(View.GONE);
            holder.mLogout.setOnClickListener(null);
        } else {
            holder.mAccessory.setVisibility(View.GONE);
            holder.mLogout.setVisibility(View.VISIBLE);

            // The lambda captures this row's user and holder, so a confirmed logout acts on the
            // user shown when the row was bound.
            holder.mLogout.setOnClickListener(v -> {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
                builder.setTitle("Are you sure you want to logout?");
                builder.setMessage("this will also logout '" + user.getName() + "' from your device");
                builder.setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.setPositiveButton("Ok", (dialog, which) -> {
                    // The spinner stays visible until Util.logout reports back through onLogout.
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    Util.logout(parent.getContext(), user.getUser_pk(), new OnUserLogoutListner() {
                        @Override
                        public void onLogout(boolean status) {
                            holder.mProgressBar.setVisibility(View.GONE);
                            // On success the user is removed from the backing list by equality and
                            // the list is redrawn without that row; on failure the row stays as it
                            // was.
                            if (status) {
                                remove(user);
                                AccountsListAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }, true);
                });

                builder.show();
                return;
            });
        }

        return convertView;
    }

    /**
     * Caches the views of one row so that rebinding a recycled row does not call findViewById
     * again.
     */
    static class ViewHolder {
        ProgressBar mProgressBar;
        private View mView;
        private TextView mAccessory;
        private CircularImageView mImageView;
        private TextView mSubtitle;
        private TextView mTitle;
        private TextView mLogout;

        private ViewHolder() {}
    }

    private static class HeaderViewHolder {
        ImageView mHeaderImageView;
        TextView mHeaderTitle;
    }
}
