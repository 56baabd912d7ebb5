/*
 * Lists videos with their title, added-on date and thumbnail, and drives a shared VideoPlayer. A
 * row tap, playVideoAt or playVideoMatches records the selected index and rebinds every row, so
 * only that row gets the grey background. It then optionally asks the player to scroll to that
 * index and loads the video into the player. selectedIndex starts at -1, so no row is highlighted
 * until a video is chosen.
 */
package com.renrira.ssms.common.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.common.VideoPlayer;
import com.renrira.ssms.model.Video;
import com.renrira.ssms.util.Util;

import java.util.List;

public class GalleryVideoListAdapter extends RecyclerView.Adapter<GalleryVideoListAdapter.MyViewHolder> {

    private int selectedIndex = -1;
    private Context context;
    private List<Video> videos;
    private VideoPlayer player;

    public GalleryVideoListAdapter(Context context, List<Video> videos, VideoPlayer player) {
        this.context = context;
        this.videos = videos;
        this.player = player;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The background is set in both branches because recycled holders may still carry the
        // highlight from another row.
        if (position == selectedIndex) {
            holder.videoItemLayout.setBackgroundColor(Util.getColor(context, R.color.material_grey_200));
        } else {
            holder.videoItemLayout.setBackgroundColor(Util.getColor(context, R.color.colorTransparent));
        }

        Video video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.addedOnView.setText(video.getCreated_on());

        // Builds the thumbnail URL by putting the video id into the YouTube image path.
        String url = String.format("https://img.youtube.com/vi/%s/0.jpg", video.getId());

        // Shows no_thumbnail until the image arrives. dontAnimate skips the fade-in, so rebinding
        // after a selection change does not flicker.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(holder.thumbnail);    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return videos == null ? 0 : videos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private ImageView thumbnail;
        private TextView addedOnView;
        private View videoItemLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            videoItemLayout = itemView.findViewById(R.id.video_item_layout);
            addedOnView = (TextView) itemView.findViewById(R.id.added_on);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the row is detached or its layout is pending.
            // playVideoAt ignores that value.
            int position = getAdapterPosition();
            playVideoAt(position);
        }
    }

    public void playVideoMatches(Video video, boolean scroll) {
        // indexOf matches with Video.equals. When nothing matches, the result is -1 and nothing is
        // played.
        int index = videos.indexOf(video);
        playVideoAt(index, scroll);
    }

    private void updateSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds the whole list so that the row that was highlighted before also loses its
        // background.
        notifyDataSetChanged();
    }

    public void playVideoAt(int index) {
        playVideoAt(index, false);
    }

    public void playVideoAt(int index, boolean scroll) {
        // Rejects -1, which comes from a failed lookup or an unbound row. Other out-of-range
        // indexes would throw in videos.get.
        if (index == -1) {
            return;
        }
        updateSelectedIndex(index);
        if (scroll) {
            // Scrolls using the index that has just been stored.
            player.scrollTo(selectedIndex);
        }
        playVideo(videos.get(index));
    }

    private void playVideo(Video video) {
        // Passes the source, id and title so the player can load the video.
        player.loadVideo(video.getSource(), video.getId(), video.getTitle());
    }
}
