/*
 * Binds Achievement items into card rows of a paged RecyclerView whose footer and load-more
 * behaviour come from AbstractRecyclerViewFooterAdapter. Each card shows a title, the description
 * rendered from HTML, a date reformatted as "dd MMM yyyy", and an image loaded with Glide. Tapping
 * a card opens AchievementDetailActivity with the achievement attached.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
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
import com.renrira.ssms.AchievementDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Achievement;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class AchievementAdapter extends AbstractRecyclerViewFooterAdapter<Achievement> {
    public AchievementAdapter(Context context, RecyclerView recyclerView, List<Achievement> achievements, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, achievements, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        Achievement achievement = getItem(position);
        viewHolder.titleView.setText(achievement.getTitle());
        // A null description or date becomes empty text instead of being passed to Html.fromHtml
        // or to the date conversion.
        viewHolder.descriptionView.setText(achievement.getDescription() != null ? Html.fromHtml(achievement.getDescription()) : "");
        viewHolder.dateView.setText(achievement.getDate() != null ? Util.formatDate(Util.convertToDate(achievement.getDate()), "dd MMM yyyy") : "");

        // thumbnail(0.8f) loads a copy at 80% size alongside the full image and shows whichever
        // arrives first. The placeholder is shown until one of them arrives.
        Glide.with(context)
                .load(achievement.getImage()).thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView, descriptionView, dateView;

        MyViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
            dateView = (TextView) view.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition(); // gets item position

            // getAdapterPosition returns NO_POSITION while the holder is detached or its position
            // is pending after a data change; the tap is ignored then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Achievement achievement = AchievementAdapter.this.getItem(position);
            Intent intent = new Intent(AchievementAdapter.this.context, AchievementDetailActivity.class);
            // putExtra accepts the object only if Achievement is Parcelable or Serializable, and
            // the receiver must read it back under the key "album".
            intent.putExtra("album", achievement);

            // The activity is started only from an Activity context, because starting one from any
            // other context needs FLAG_ACTIVITY_NEW_TASK. Otherwise the tap does nothing.
            if (AchievementAdapter.this.context instanceof Activity) {
                AchievementAdapter.this.context.startActivity(intent);
            }
        }
    }
}
