/*
 * Lists notifications in a paging footer list, tinting unread rows and giving each row an icon and
 * colour looked up from the notification's type and JSON payload. A tap marks the row read,
 * rebinds it, and asks NotificationHandler what to do: start the returned Intent, stop on a
 * Boolean, or otherwise show the full notification in a dialog. The optional user is then told
 * about the handled type. A MenuNotFoundException from the handler shows an "Access Denied."
 * dialog instead.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.exceptions.MenuNotFoundException;
import com.renrira.ssms.model.NotificationMetaData;
import com.renrira.ssms.model.ZNotification;
import com.renrira.ssms.pushnotificatons.NotificationHandler;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.Util;
import com.renrira.ssms.views.NotificationInfoDialog;

import java.util.List;
import java.util.Map;

public class NotificationListAdapter extends AbstractRecyclerViewFooterAdapter<ZNotification> {
    /**
     * May be null; when it is, taps skip the notification status update.
     */
    private User user;

    public NotificationListAdapter(Context context, RecyclerView recyclerView, List<ZNotification> dataSet, OnLoadMoreListener onLoadMoreListener, User user) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder) holder;
        final ZNotification model = getItem(position);
        String data_payload = model.getData_payload();
        // Hidden on every bind so a recycled row does not keep the button from an earlier, longer
        // notification.
        vh.moreButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getImage())) {
            vh.mAttachment.setVisibility(View.VISIBLE);
            Glide.with(context).load(model.getImage()).into(vh.mAttachment);
        } else {
            vh.mAttachment.setVisibility(View.GONE);
        }
        // Read rows are white and unread ones light blue; the click handler also paints the tapped
        // row white at once.
        vh.mView.setBackgroundColor(model.isRead() ? Color.WHITE : ContextCompat.getColor(this.context, R.color.material_blue_50));
        vh.mTitle.setText(model.getTitle());
        vh.mDescription.setText(model.getBody());
        vh.moreButton.setOnClickListener(v -> new NotificationInfoDialog(this.context).show(model));
        // Whether the description is ellipsized is only known after layout, so the check is posted
        // to run once the text view has been laid out, and only then is the "more" button shown.
        vh.mDescription.post(() -> {
            if (Util.isTextViewEllipsized(vh.mDescription)) {
                vh.moreButton.setVisibility(View.VISIBLE);
            }
        });
        // The relative time is computed against the clock at bind time, so it changes only when
        // the row is rebound.
        vh.mTimestamp.setText(Util.getTimeSpanString(model.getTimestamp(), System.currentTimeMillis()));
        NotificationMetaData meta = null;
        try {
            // A MenuNotFoundException leaves meta null, which falls through to the blank icon on a
            // white background below.
            meta = ContentProvider.getNotificationMetaData(context, model.getType(), Util.toMap(this.context, data_payload));
        } catch (MenuNotFoundException e) {
        }
        if (meta != null) {
            vh.mNotificationIcon.setText(meta.getIcon());
            // MULTIPLY tints the icon's background drawable with the type's colour; the icon text
            // is set to white after either branch.
            vh.mNotificationIcon.getBackground().setColorFilter(ContextCompat.getColor(this.context, meta.getColor()), PorterDuff.Mode.MULTIPLY);
        } else {
            vh.mNotificationIcon.setText("");
            vh.mNotificationIcon.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        vh.mNotificationIcon.setTextColor(Color.WHITE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView;
        private TextView mNotificationIcon;
        private TextView mTitle;
        private TextView mDescription;
        private TextView mTimestamp;
        private ImageView mAttachment;
        private MaterialButton moreButton;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.mView = view;
            mNotificationIcon = view.findViewById(R.id.notification_icon);
            mTitle = view.findViewById(R.id.notification_title);
            mDescription = view.findViewById(R.id.notification_description);
            mTimestamp = view.findViewById(R.id.timestamp);
            mAttachment = view.findViewById(R.id.notification_attachment);
            moreButton = view.findViewById(R.id.more_button);
        }

        @Override
        public void onClick(final View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final ZNotification model = getItem(position);
            // The read flag is written back into the data set and the row is rebound, which
            // switches its background to white through onBindBasicItemView.
            model.setRead(true);
            getDataSet().set(position, model);
            notifyItemChanged(position);
            String data_payload = model.getData_payload();
            // A null payload stays null here rather than going through Util.toMap, and the map is
            // handed to NotificationHandler with the type.
            Map data_payload_map = data_payload == null ? null : Util.toMap(NotificationListAdapter.this.context, data_payload);
            view.setBackgroundColor(Color.WHITE);

            Object result = null;
            try {
                // Result dispatch: an Intent is started, a Boolean ends handling with no further
                // UI, and anything else, including null, falls back to the info dialog.
                result = NotificationHandler.getNewIntent(context, model.getType(), data_payload_map);
                if (result instanceof Intent) {
                    context.startActivity((Intent) result);
                } else {
                    if (!(result instanceof Boolean)) {
                        new NotificationInfoDialog(NotificationListAdapter.this.context).show(model);
                    }
                }
                // Reached only when the handler did not throw, after the intent or dialog, and
                // only if a user was supplied.
                if (user != null) {
                    user.updateNotificationStatus(context, model.getType());
                }
            } catch (MenuNotFoundException e) {
                // Shown when the handler throws MenuNotFoundException; the row stays marked read
                // because that was done before the call.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle("Access Denied.");
                builder.setIcon(R.drawable.alert);
                builder.setPositiveButton("Ok", (dialog, which) -> {
                });
                builder.show();
            }


        }
    }

}
