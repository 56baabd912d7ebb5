/*
 * Shows video galleries in a paging list built on AbstractRecyclerViewFooterAdapter, with a title,
 * video count, date and thumbnail per row. Tapping a row opens GalleryVideoListActivity with the
 * gallery's pk and title as string extras. A more button is shown only when editing or deleting is
 * enabled through the setters. It opens a popup whose edit item asks VideoGalleryActivity to open
 * its edit screen. Its delete item asks for confirmation, has that activity delete the gallery,
 * and removes the row on success. Both flags are read at bind time and when the popup opens, so
 * they should be set before rows bind.
 */
package com.renrira.ssms.common.adaptors;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.common.GalleryVideoListActivity;
import com.renrira.ssms.common.VideoGalleryActivity;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.model.VideoGallery;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class VideoGalleryAdapter extends AbstractRecyclerViewFooterAdapter<VideoGallery> {

    /**
     * Used for Glide, popups, dialogs and starting activities. Edit and delete take effect only
     * when this context is a VideoGalleryActivity.
     */
    private Context context;
    private boolean isVideoGalleryEditable;
    private boolean isVideoGalleryDeletable;

    public VideoGalleryAdapter(Context context, RecyclerView recyclerView, List<VideoGallery> videos, OnLoadMoreListener mOnLoadMoreListener) {
        super(context, recyclerView, videos, mOnLoadMoreListener);
        this.context = context;
    }

    public void setVideoGalleryEditable(boolean videoGalleryEditable) {
        this.isVideoGalleryEditable = videoGalleryEditable;
    }

    public void setVideoGalleryDeletable(boolean videoGalleryDeletable) {
        this.isVideoGalleryDeletable = videoGalleryDeletable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_gallery_item, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder h = (MyViewHolder) holder;

        VideoGallery videoGallery = getItem(position);
        // Chooses the wording from the count. For example, 1 gives "1 Video", 0 gives "No Video"
        // and 5 gives "5 Videos". Any other value, negative ones included, uses the plural form.
        if (videoGallery.getCount() == 1)
            h.videoCountView.setText("1 Video");
        else if (videoGallery.getCount() == 0) {
            h.videoCountView.setText("No Video");
        } else {
            h.videoCountView.setText(String.format("%s Videos", String.valueOf(videoGallery.getCount())));
        }


        // The button is shown if at least one action is allowed. With neither allowed it is GONE,
        // so the popup can never be empty.
        if (isVideoGalleryDeletable || isVideoGalleryEditable) {
            h.moreButton.setVisibility(View.VISIBLE);
        } else {
            h.moreButton.setVisibility(View.GONE);
        }

        // A new listener is set on every bind. It captures this position's gallery, so a recycled
        // holder never acts on its previous item.
        h.moreButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, h.moreButton);
            popup.inflate(R.menu.menu_edit_delete);

            popup.setOnMenuItemClickListener(menuItem -> {

                if (menuItem.getItemId() == R.id.menu_edit) {
                    // Other host contexts ignore the edit action.
                    if (context instanceof VideoGalleryActivity) {
                        ((VideoGalleryActivity) context).startAddNewVideoGalleryActivity(videoGallery.getPk());
                    }
                } else if (menuItem.getItemId() == R.id.menu_delete) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                    builder.setTitle("Delete Gallery!");
                    builder.setMessage("Are you sure you want to delete this gallery?");
                    // A null listener means Cancel simply closes the dialog.
                    builder.setNegativeButton("Cancel", null);
                    builder.setPositiveButton("Delete", (dialog, which) -> {
                        if (context instanceof VideoGalleryActivity) {
                            ((VideoGalleryActivity) context).deleteVideoGallery(videoGallery.getPk(), response -> {
                                // A null or failed response leaves the row in place and shows a
                                // toast.
                                if (response == null || !response.isSuccess()) {
                                    Util.showToast(context, "Fail to delete gallery");
                                    return;
                                }

                                // Removes the row only after the server has confirmed the
                                // deletion.
                                removeItem(videoGallery);
                            });
                        }
                    });
                    builder.show();
                }
                // Returns true to mark every menu click as handled.
                return true;
            });

            // Hides the menu entries the caller has not enabled.
            popup.getMenu().findItem(R.id.menu_edit).setVisible(isVideoGalleryEditable);
            popup.getMenu().findItem(R.id.menu_delete).setVisible(isVideoGalleryDeletable);
            popup.show();
        });


        h.titleView.setText(videoGallery.getTitle());

        // The thumbnail is derived from the gallery's id, while the edit, delete and open actions
        // use its pk.
        String url = YoutubeHelper.getYoutubeVideoThumbnailUrl(videoGallery.getId());
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(h.thumbnailView);

        // Formats the date as a two-digit day, abbreviated month name and four-digit year.
        h.dateView.setText(Util.formatDate(videoGallery.getDate(), "dd MMM yyyy"));

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbnailView;
        private final TextView titleView;
        private final TextView videoCountView;
        private final TextView dateView;
        private View moreButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole row opens the gallery. The more button has its own listener, which is set
            // at bind time.
            itemView.setOnClickListener(this);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.title);
            videoCountView = (TextView) itemView.findViewById(R.id.video_count);
            dateView = (TextView) itemView.findViewById(R.id.date);
            moreButton = itemView.findViewById(R.id.more_button);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores taps while the row has no adapter position.
            if (position == -1) return;
            VideoGallery videoGallery = getItem(position);

            Intent intent = new Intent(context, GalleryVideoListActivity.class);
            // The pk is sent as a string, so the receiving screen has to read it with
            // getStringExtra.
            intent.putExtra("gallery_pk", String.valueOf(videoGallery.getPk()));
            intent.putExtra("title", String.valueOf(videoGallery.getTitle()));
            context.startActivity(intent);
        }
    }
}
