/*
 * Shows news items as cards in a paging list whose footer and load-more behaviour come from the
 * shared footer adapter base class. Binding fills each card with the item's subject, HTML-rendered
 * description, formatted date and an image loaded through Glide. A tap on the card or on its image
 * sends the tapped item to the news detail screen.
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
import com.renrira.ssms.NewsDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.News;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class NewsAdapter extends AbstractRecyclerViewFooterAdapter<News> {

    public NewsAdapter(Context context, RecyclerView recyclerView, List<News> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder vh = (MyViewHolder) holder;

        final News model = getItem(position);
        vh.subjectView.setText(model.getSubject());
        // A null description becomes empty text instead of being passed to Html.fromHtml, and both
        // branches set the text, so a recycled card never keeps the previous item's description.
        vh.descriptionView.setText(model.getDescription() == null ? "" : Html.fromHtml(model.getDescription()));
        // The stored date is converted and reformatted as day, short month and four-digit year; a
        // null date shows nothing.
        vh.dateView.setText(model.getDate() != null ? Util.formatDate(Util.convertToDate(model.getDate()), "dd MMM yyyy") : "");

        // Glide shows the placeholder drawable until the attachment arrives, and asks for a
        // thumbnail at 0.8 of full size first.
        Glide.with(context)
                .load(model.getAttachment())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(vh.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView subjectView;
        private final TextView descriptionView;
        private final TextView dateView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
            subjectView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.date);
            // The card and the image share one handler, so tapping the picture also opens the
            // detail screen.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder no longer maps to an item in the adapter, for example
            // after removal, so there is nothing to open.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            News model = getItem(position);
            Intent detailIntent = new Intent(NewsAdapter.this.context, NewsDetailActivity.class);
            // The whole News object travels as an intent extra under the key "news", so News has
            // to be Parcelable or Serializable for putExtra to accept it.
            detailIntent.putExtra("news", model);
            context.startActivity(detailIntent);

        }
    }


}
