/*
 * Renders a list of lecture attachments as rows added straight into a LinearLayout. The
 * caller-supplied objects list holds the data: notifyDataSetChanged rebuilds every row from it,
 * notifyItemInserted appends a row for the last item only, and add changes the list without
 * touching any view. Each row is either a YouTube link, with a thumbnail that launches the player,
 * or a file with a thumbnail or mime icon, a size, and open or preview actions. A popup menu on
 * each row offers delete, which records uploaded attachments in deletedAttachments and rebuilds
 * the rows, and download. addViewForData calls the update listener without a null check, so it
 * must be set before any row is added.
 */
package com.renrira.ssms.onlinelecture.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.UploadHomeworkDetailActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.onlinelecture.AddOrEditOnlineLectureActivity;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLectureAttachmentListView {
    /**
     * The constructor stores the caller's list as given, so setData, add and delete change the
     * caller's list as well.
     */
    private final List<AttachmentData> objects;

    private Activity activity;
    /**
     * Each entry is a map with the single key "pk" holding a removed attachment's key; attachments
     * with pk <= 0 are never added.
     */
    private List<Map<String, Long>> deletedAttachments;
    private LinearLayout parent;
    private UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted;
    /**
     * When true, the delete item is offered for uploaded attachments too; otherwise it is offered
     * only for local ones (pk <= 0).
     */
    private boolean deleteHomework;
    private boolean editable;
    private OnLectureObjectsUpdateListener objectsUpdateListener;

    public OnLectureObjectsUpdateListener getObjectsUpdateListener() {
        return objectsUpdateListener;
    }

    public void setObjectsUpdateListener(OnLectureObjectsUpdateListener objectsUpdateListener) {
        this.objectsUpdateListener = objectsUpdateListener;
    }

    public UploadLectureAttachmentListView(Activity context, List<AttachmentData> objects, UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted, LinearLayout parent) {
        this.activity = context;
        this.attachmentDeleted = attachmentDeleted;
        this.parent = parent;
        deletedAttachments = new ArrayList<>();
        this.objects = objects;
    }

    public List<Map<String, Long>> getDeletedAttachments() {
        return deletedAttachments;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<AttachmentData> getObjects() {
        return objects;
    }

    /**
     * Every row is re-added, so the listener is told onLectureAdded again for each position.
     */
    public void notifyDataSetChanged() {
        parent.removeAllViews();
        for (AttachmentData data : objects) {
            addViewForData(data);
        }
    }

    private void addViewForData(AttachmentData data) {
        parent.addView(getView(data));
        // indexOf returns the first element equal to data, so with duplicate entries the reported
        // index is that of the earlier one.
        objectsUpdateListener.onLectureAdded(objects.indexOf(data));
    }


    /**
     * Assumes the new item was appended at the end of objects; an empty list adds nothing.
     */
    public void notifyItemInserted() {
        if (!CollectionsUtil.isEmpty(objects)) {
            addViewForData(objects.get(objects.size() - 1));
        }
    }

    public View getView(AttachmentData data) {
        // A null item still gets an empty view, so the child count matches the list size.
        if (data == null) {
            return new View(activity);
        }
        View convertView;
        convertView = LayoutInflater.from(activity).inflate(R.layout.homework_detail_attachment_list_item, parent, false);
        ImageView image_thumb = convertView.findViewById(R.id.image_thumb);
        TextView title = convertView.findViewById(R.id.title);
        TextView size = convertView.findViewById(R.id.size);
        ImageButton more_button = convertView.findViewById(R.id.more_button);
        SSMSIconsTextView mime_type_icon = convertView.findViewById(R.id.mime_type_icon);
        ImageView play_icon = convertView.findViewById(R.id.play_icon);
        View imageview_layout = convertView.findViewById(R.id.imageview_layout);


        FileResource file = data.getFile();

        // The source is compared ignoring case; a null or any other source is drawn as a file row.
        if (data.getSource() != null && data.getSource().equalsIgnoreCase("youtube")) {
            handleYoutubeVideo(convertView, data, image_thumb, play_icon, mime_type_icon, title, size);
        } else {
            mime_type_icon.setVisibility(View.VISIBLE);
            size.setVisibility(View.VISIBLE);
            play_icon.setVisibility(View.GONE);

            // Already uploaded attachments are shown in black, new local ones in blue
            if (data.getPk() > 0) {
                title.setTextColor(Util.getColor(activity, R.color.black));
            } else {
                title.setTextColor(Util.getColor(activity, R.color.blue));
            }

            image_thumb.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.placeholder_image));
            imageview_layout.setOnClickListener(null);

            convertView.setOnClickListener(v -> {
                if (data.getImageUri() != null) {
                    FileUtility.open(activity, data.getImageUri(), data.getMimeType(), data.getTitle());
                }
            });


            if (file != null) {

                // For uploaded files the server content type overwrites the item's mime type,
                // which the image check and the open action read later.
                data.setMimeType(file.getCtype());

                // The server's size text is shown unchanged and hidden when it is absent.
                if (file.getSize() == null) {
                    size.setVisibility(View.GONE);
                } else {
                    size.setVisibility(View.VISIBLE);
                    size.setText(file.getSize());
                }

                loadImage(file.getUrl(), file.getCtype(), image_thumb);
            } else {
                loadImage(data.getImageUri(), data.getMimeType(), image_thumb);
                // Items without a file use their local URI, and their byte count is formatted for
                // display.
                size.setText(Util.getFormattedSize(parent.getContext(), data.getSize()));
            }


            // Substring match, so a type such as "image/png" gets the preview tile that opens
            // ProfilePictureActivity.
            if (data.getMimeType().contains("image")) {
                imageview_layout.setVisibility(View.VISIBLE);
                mime_type_icon.setVisibility(View.GONE);
                imageview_layout.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, ProfilePictureActivity.class);
                    // Prefers the remote URL, and falls back to the local URI when there is no
                    // file or its URL is empty.
                    if (file == null || file.getUrl().isEmpty()) {
                        intent.putExtra("image_uri", data.getImageUri());
                    } else {
                        intent.putExtra("image", file.getUrl());
                    }
                    intent.putExtra("imageInfo", data.getTitle());
                    activity.startActivity(intent);
                });
            } else {
                imageview_layout.setVisibility(View.GONE);
                mime_type_icon.setVisibility(View.VISIBLE);
                Util.setIconByMimeType(activity, mime_type_icon, data.getMimeType());
            }
            // A null or empty title hides the title view.
            if (TextUtils.isEmpty(data.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(data.getTitle());
            }
        }

        // Captured for the download action; for items with no file all three are null and pk is 0.
        final String original_file_name = file == null ? null : file.getOriginal_file_name();
        final String content_type = file == null ? null : file.getCtype();
        final String url = file == null ? null : file.getUrl();
        // A file whose boxed pk is null is treated as 0.
        final long pk = file == null ? 0 : (file.getPk() == null ? 0 : file.getPk());

        handleMoreButtonClick(parent, data, more_button, url, original_file_name, content_type, pk);


        return convertView;
    }

    private void handleMoreButtonClick(ViewGroup parent, AttachmentData data
            , ImageButton more_button, String url, String original_file_name, String content_type, long pk) {
        more_button.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(parent.getContext(), more_button, Gravity.TOP);
            popupMenu.inflate(R.menu.menu_homework_attachment);
            // Delete is shown for local items (pk <= 0), or for any item when deleteHomework is
            // set.
            popupMenu.getMenu().findItem(R.id.menu_delete).setVisible(data.getPk() <= 0 || deleteHomework);
            // Download is shown only when the item's attachment value is non-empty.
            popupMenu.getMenu().findItem(R.id.menu_download).setVisible(!TextUtils.isEmpty(data.getAttachment()));

            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        // Remove on the main thread, then rebuild the views on the main looper
                        activity.runOnUiThread(() -> {
                            // Only items with a positive pk are recorded, for the caller to read
                            // through getDeletedAttachments.
                            if (data.getPk() > 0) {
                                Map<String, Long> map = new HashMap<>();
                                map.put("pk",  data.getPk());
                                deletedAttachments.add(map);
                            }
                            // Keeps the lecture editor's running size total in step when that
                            // activity is the host.
                            if (activity instanceof AddOrEditOnlineLectureActivity) {
                                ((AddOrEditOnlineLectureActivity) activity).subtractSizeFromTotalSize(data.getSize());
                            }

                            // Removes the first element equal to data from the shared list before
                            // the rows are rebuilt.
                            objects.remove(data);

                            new Handler(activity.getMainLooper()).post(() -> {
                                notifyDataSetChanged();
                                if (attachmentDeleted != null) {
                                    attachmentDeleted.onAttachmentDeleted(data);
                                }
                            });
                        });
                        break;
                    case R.id.menu_download:
                        // Uses the file values captured when this row was built and starts the
                        // task with the file URL.
                        new DownloadFileAsync(parent.getContext(), original_file_name, content_type, original_file_name.hashCode(), pk, "Attachments", original_file_name).execute(url);
                        break;
                }
                // Every menu click is reported as handled.
                return true;
            });
            // The menu is shown through MenuPopupHelper rather than popupMenu.show() so that item
            // icons are forced visible and the END gravity applies; the PopupMenu's menu and click
            // listener are reused.
            MenuPopupHelper menuPopupHelper = new MenuPopupHelper(activity, (MenuBuilder) popupMenu.getMenu(), more_button);
            menuPopupHelper.setForceShowIcon(true);
            menuPopupHelper.setGravity(Gravity.END);
            menuPopupHelper.show();
        });
    }

    /**
     * YouTube rows take their thumbnail from the link, show the play icon, put the source text in
     * the size field, and open the standalone player when tapped.
     */
    private void handleYoutubeVideo(View convertView, AttachmentData data, ImageView image_thumb, ImageView play_icon, SSMSIconsTextView mime_type_icon, TextView title, TextView size) {
        Glide.with(activity).load(YoutubeHelper.getYoutubeVideoThumbnailUrl(data.getLink())).placeholder(R.drawable.placeholder_image).into(image_thumb);
        play_icon.setVisibility(View.VISIBLE);
        mime_type_icon.setVisibility(View.GONE);
        title.setText(data.getTitle());
        size.setText(data.getSource());
        convertView.setOnClickListener(v -> {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, data.getLink());
            activity.startActivity(intent);
        });
    }

    /**
     * Only content types containing "image" load a thumbnail; others keep the placeholder set in
     * getView. content_type must not be null.
     */
    private void loadImage(String url, String content_type, ImageView image_thumb) {
        if (content_type.contains("image")) {
            Glide.with(activity)
                    .load(url)
                    .placeholder(R.drawable.placeholder_image)
                    .into(image_thumb);
        }
    }

    /**
     * Same as the String overload, but takes the local URI of an attachment that has no file.
     */
    private void loadImage(Uri uri, String content_type, ImageView image_thumb) {
        if (content_type.contains("image")) {
            Glide.with(activity)
                    .load(uri)
                    .placeholder(R.drawable.placeholder_image)
                    .into(image_thumb);
        }
    }

    public boolean isDeleteHomework() {
        return deleteHomework;
    }

    public void setDeleteHomework(boolean deleteHomework) {
        this.deleteHomework = deleteHomework;
    }

    /**
     * Replaces the shared list's contents in place, then rebuilds all rows.
     */
    public void setData(AttachmentData[] attachmentData) {
        objects.clear();
        objects.addAll(Arrays.asList(attachmentData));
        notifyDataSetChanged();
    }

    /**
     * No view is added here; notifyItemInserted draws the new last item.
     */
    public void add(AttachmentData attachmentData) {
        objects.add(attachmentData);
    }

    /**
     * Called with the list position of each row as it is added.
     */
    public interface OnLectureObjectsUpdateListener {
        void onLectureAdded(int index);
    }

}
