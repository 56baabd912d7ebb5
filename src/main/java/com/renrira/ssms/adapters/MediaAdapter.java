/*
 * Shows media records as cards in a RecyclerView that pages through the footer-capable base
 * adapter. Each card gets a subject, a description rendered from HTML, date, source, and an
 * attachment image loaded by Glide. A tap on the card or on its image opens MediaDetailActivity
 * and passes the whole Media object.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.MediaDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Media;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class MediaAdapter extends AbstractRecyclerViewFooterAdapter<Media> {

    public MediaAdapter(Context context, RecyclerView mRecyclerView, List<Media> objects, OnLoadMoreListener mOnLoadMoreListener) {
        super(context, mRecyclerView, objects, mOnLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_list_item_card, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        // Binds the text fields, then has Glide load the attachment into the image view. Glide
        // first requests a version at 0.8 of full size, shows no_thumbnail until an image arrives,
        // and lets Glide's AUTOMATIC strategy choose disk caching.
        MyViewHolder mHolder = (MyViewHolder) holder;
        Media Media = getItem(position);

        // Setting the subject, description, date & source
        mHolder.subjectView.setText(Media.getSubject());
        // The description is parsed as HTML so its markup shows as styled text. A null
        // description, date or source becomes an empty string.
        mHolder.descriptionView.setText(Media.getDescription() == null ? "" : Html.fromHtml(Media.getDescription()));
        mHolder.dateView.setText(Media.getDate() != null ? Media.getDate() : "");
        mHolder.sourceView.setText((Media.getSource() != null ? Media.getSource() : ""));

        // Loading the attachment thumbnail
        Glide.with(context).load(Media.getAttachment())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(mHolder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        private final TextView subjectView;
        private final TextView descriptionView;
        private final TextView dateView;
        private final TextView sourceView;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            imageView = (ImageView) view.findViewById(R.id.image);
            subjectView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
            dateView = (TextView) view.findViewById(R.id.date);
            sourceView = (TextView) view.findViewById(R.id.source);

            // The image gets its own listener so a tap on it also opens the detail screen.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer bound; the tap
            // is ignored.
            if (position == -1) {
                return;
            }

            final Media Media = MediaAdapter.this.getItem(position);

            Intent intent = new Intent(context, MediaDetailActivity.class);
            // The whole Media object is passed as the extra, so Media must be Serializable or
            // Parcelable for this putExtra overload.
            intent.putExtra("media", Media);
            context.startActivity(intent);
        }
    }
}
