/*
 * Binds albums to gallery cards in a RecyclerView whose base adapter also takes a load-more
 * listener. Each card shows the album's cover image, title, image count, date and optional
 * description. Tapping a card opens ScrollableGalleryViewActivity for that album with request code
 * 301, passing along the editable flag this adapter was built with. The click path casts the
 * adapter's context to GalleryActivity, so the adapter must be created with that activity as its
 * context.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.GalleryActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableGalleryViewActivity;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class GalleryAdapter extends AbstractRecyclerViewFooterAdapter<Album> {
    /**
     * Passed unchanged to the album viewer on every click.
     */
    private final boolean editable;

    public GalleryAdapter(Context context, RecyclerView recyclerView, List<Album> itemCollection, OnLoadMoreListener onLoadMoreListener, boolean editable) {
        super(context, recyclerView, itemCollection, onLoadMoreListener);
        this.editable = editable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        Album obj = getItem(position);

        // A null, empty or whitespace-only description hides the view and clears its text, so a
        // recycled card does not keep an earlier album's description.
        if (obj.getDescription() == null || obj.getDescription().trim().length() <= 0) {
            viewHolder.descriptionView.setText("");
            viewHolder.descriptionView.setVisibility(View.GONE);
        } else {
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(obj.getDescription());
        }

        // Formatted with the app's default locale; for example, a count of 12 gives "12 images".
        viewHolder.imageCountView.setText(String.format(Util.getDefaultLocale(), "%d images", obj.getCount()));
        viewHolder.titleView.setText(obj.getTitle());
        viewHolder.dateView.setText(String.valueOf(obj.getDate()));

        // thumbnail(0.8f) first loads a copy at 80% of the target size and shows it until the full
        // image arrives. The no-thumbnail drawable shows before either one.
        Glide.with(context).load(obj.getImage())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewHolder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView imageCountView;
        private final TextView descriptionView;
        private final TextView dateView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder itself is the click listener. It is set once when the view is created and
            // kept when the view is rebound to another album.
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            imageCountView = itemView.findViewById(R.id.image_count);
            descriptionView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.date);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, since the card may have moved since it was
            // bound. NO_POSITION means the holder is no longer tied to an item, so the click is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Album album = getItem(position);
            Intent intent = new Intent(context, ScrollableGalleryViewActivity.class);
            // Album travels as an intent extra, so it must be Serializable or Parcelable.
            intent.putExtra("album", album);
            intent.putExtra("editable", editable);
            ((GalleryActivity) context).startActivityForResult(intent, 301);
        }
    }

}
