/*
 * Binds Download items into rows of a recycler list whose footer and load-more paging come from
 * AbstractRecyclerViewFooterAdapter and the OnLoadMoreListener passed to it. onBindBasicItemView
 * reads the item's source and shows exactly one of three widgets, a video thumbnail, a file icon
 * or an open-link view, then fills the title and date. MyViewHolder wires the clicks: the info
 * area opens DownloadDetailActivity, the thumbnail starts a video player intent, the link view
 * opens the link, and the icon starts an async file download. Each handler looks the item up again
 * from getAdapterPosition at click time rather than keeping a reference from bind time.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.DownloadDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.model.Download;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class DownloadAdapter extends AbstractRecyclerViewFooterAdapter<Download> {

    /**
     * Kept as an Activity, not just the inherited context, because the detail screen and the video
     * player intents are built from it and the detail screen is started through it.
     */
    private final Activity activity;

    public DownloadAdapter(Activity activity, RecyclerView recyclerView, List<Download> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(activity, recyclerView, dataSet, onLoadMoreListener);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_download, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvh, int position) {
        MyViewHolder holder = (MyViewHolder) rvh;
        Download download = getItem(position);

        String source = download.getSource();

        // A null source is treated as an attachment (the else branch). Other values are compared
        // in lower case, so "YouTube" and "youtube" both select the thumbnail layout.
        if (source != null) {

            switch (source.toLowerCase()) {
                case "youtube":
                    updateYoutubeVideoView(holder, download);
                    break;

                case "vimeo":
                    updateVimeoVideoView(holder, download);
                    break;

                case "attachment":
                    updateDownloadFileView(holder, download);
                    break;

                case "link":
                    updateLinkView(holder);
                    break;

                // Unrecognised sources share the vimeo layout, which hides all three widgets and
                // leaves only the title and date.
                default:
                    updateVimeoVideoView(holder, download);
                    break;
            }
        } else {
            updateDownloadFileView(holder, download);
        }

        holder.titleView.setText(download.getTitle());
        // created_on is read as epoch milliseconds. Zero or a negative value counts as "no date",
        // and the "hh:mm a" pattern gives a 12-hour time with an AM/PM marker.
        if (download.getCreated_on() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(download.getCreated_on());
            holder.dateView.setText(Util.formatDate(cal.getTime(), "dd MMM yyyy hh:mm a"));
        } else {
            // This must be cleared explicitly because holders are recycled and would otherwise
            // keep the previous row's date.
            holder.dateView.setText("");
        }
    }

    /**
     * Each update method sets the visibility of all three widgets, so a recycled holder never
     * keeps a widget shown for a different source type.
     */
    private void updateLinkView(MyViewHolder holder) {
        holder.youTubeThumbnailView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.openLinkView.setVisibility(View.VISIBLE);
    }

    private void updateYoutubeVideoView(MyViewHolder holder, Download download) {
        holder.youTubeThumbnailView.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.GONE);
        holder.openLinkView.setVisibility(View.GONE);

        // The placeholder shows until the thumbnail derived from the item's link has loaded.
        // dontAnimate makes a recycled view switch images directly, with no transition.
        Glide.with(context)
                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(download.getLink()))
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(holder.youTubeThumbnailView);
    }

    private void updateVimeoVideoView(MyViewHolder holder, Download download) {
        holder.youTubeThumbnailView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.openLinkView.setVisibility(View.GONE);
    }

    private void updateDownloadFileView(MyViewHolder holder, Download download) {
        holder.youTubeThumbnailView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.openLinkView.setVisibility(View.GONE);

        // The file id is file_pk parsed as a long when present, otherwise the download's own pk.
        // onClick computes it the same way.
        long fileId;
        if (download.getFile_pk() == null) {
            fileId = download.getPk();
        } else {
            fileId = Long.parseLong(download.getFile_pk());
        }

        // The attachment must contain original_file_name. ctype is optional, and both a missing
        // key and a JSON null become a Java null content type.
        JsonObject attachment = Util.convert(download.getAttachment(), JsonObject.class);

        String fileName = attachment.get("original_file_name").getAsString();
        JsonElement contentTypeJ = attachment.get("ctype");
        String contentType = (contentTypeJ != null && !contentTypeJ.isJsonNull()) ? contentTypeJ.getAsString() : null;

        // The lookup uses the same name, content type, id and "Downloads" values that onClick
        // hands to DownloadFileAsync. The icon therefore shows folder-open only when that same
        // file is found.
        if (FileFinder.findFile(context, fileName, contentType, fileId, "Downloads")) {
            holder.iconView.setText(R.string.ssms_icon_folder_open);
        } else {
            holder.iconView.setText(R.string.ssms_icon_download);
        }
    }

    /**
     * This is a non-static inner class so the click handlers can reach the adapter's getItem,
     * activity and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView iconView;
        private final TextView titleView;
        private final TextView dateView;
        private final ImageView youTubeThumbnailView;
        private final View openLinkView;
        private final View infoView;

        MyViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.download_file);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            youTubeThumbnailView = itemView.findViewById(R.id.youtube_thumbnail);
            openLinkView = itemView.findViewById(R.id.open_link_view);
            infoView = itemView.findViewById(R.id.info_content);

            // Only the icon uses the holder's own onClick. The other clickable views get lambdas
            // below.
            iconView.setOnClickListener(this);

            infoView.setOnClickListener(v -> {
                int position = getAdapterPosition();

                // NO_POSITION means the row is no longer bound to an item, for example while it is
                // being removed, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                Download download = getItem(position);

                Intent intent = new Intent(activity, DownloadDetailActivity.class);
                // The whole Download goes in as an extra, so the model must be Parcelable or
                // Serializable for this putExtra overload to apply.
                intent.putExtra("download", download);

                activity.startActivity(intent);
            });

            youTubeThumbnailView.setOnClickListener(v -> {

                int position = getAdapterPosition();

                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                Download download = getItem(position);
                // A null link only logs an error, and no player is started.
                if (download.getLink() != null) {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, download.getLink());
                    context.startActivity(intent);
                } else {
                    Log.e("Youtube Video", "Video Id not found to play");
                }
            });

            openLinkView.setOnClickListener(v -> {
                int position = getAdapterPosition();

                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                Download download = getItem(position);
                // A null link is logged and nothing is opened.
                if (download.getLink() != null) {
                    Util.openLink(context, download.getLink());
                } else {
                    Log.e("Download Link", "Link not found to open");
                }
            });
        }

        @Override
        public void onClick(View v) {
            // This is the same position guard as the lambdas, so a click on a row that has just
            // been recycled starts no download.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Download download = getItem(position);

            long fileId;
            if (download.getFile_pk() == null) {
                fileId = download.getPk();
            } else {
                fileId = Long.parseLong(download.getFile_pk());
            }

            JsonObject attachment = Util.convert(download.getAttachment(), JsonObject.class);
            JsonElement contentTypeJ = attachment.get("ctype");
            String contentType = (contentTypeJ != null && !contentTypeJ.isJsonNull()) ? contentTypeJ.getAsString() : null;

            String fileName = attachment.get("original_file_name").getAsString();

            // The adapter position and the item title go to the task with the file details, and
            // the attachment's "url" value is the execute argument. The attachment must therefore
            // carry a url key.
            new DownloadFileAsync(context, fileName, contentType, position, fileId, "Downloads", download.getTitle()).execute(attachment.get("url").getAsString());
        }
    }
}
