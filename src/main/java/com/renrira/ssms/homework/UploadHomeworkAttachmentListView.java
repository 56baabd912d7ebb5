/*
 * Builds the rows of a homework attachment list by hand inside a LinearLayout, rebuilding them all
 * from the shared objects list whenever notifyDataSetChanged runs. A row is either a YouTube link,
 * showing a thumbnail and opening the player, or a file, showing an image preview or a MIME-type
 * icon and opening through FileUtility. Each row's overflow menu offers delete and download.
 * Deleting removes the item, records saved items in deletedAttachments, subtracts its size from
 * the host activity's total, redraws and notifies the listener.
 */
package com.renrira.ssms.homework;

import android.app.Activity;
import android.content.Context;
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
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class UploadHomeworkAttachmentListView {
    /**
     * Only stored and returned here; getView does not read it.
     */
    private boolean editable;
    @Getter
    private final List<AttachmentData> objects;
    private Activity activity;
    private Context context;

    @Getter
    private List<Map<String, Long>> deletedAttachments;
    private UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted;
    private LinearLayout parent;
    /**
     * When true, the delete option is offered for saved attachments as well.
     */
    @Setter
    @Getter
    private boolean deleteHomework;

    public UploadHomeworkAttachmentListView(final Context context, List<AttachmentData> objects, UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted, LinearLayout parent) {
        // The cast throws ClassCastException unless the context is an
        // UploadHomeworkDetailActivity.
        activity = (UploadHomeworkDetailActivity) context;
        this.context = context;
        this.attachmentDeleted = attachmentDeleted;
        this.parent = parent;
        deletedAttachments = new ArrayList<>();
        this.objects = objects;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Removes every child and inflates a new row per attachment, so rows always match objects in
     * order.
     */
    public void notifyDataSetChanged() {
        parent.removeAllViews();
        for (AttachmentData attachmentData : objects) {
            parent.addView(getView(attachmentData));
        }
    }

    public View getView(final AttachmentData attachment) {
        // A null attachment yields an empty View, so rows still line up one to one with objects.
        if (attachment == null) return new View(context);

        View userView = LayoutInflater.from(context).inflate(R.layout.homework_detail_attachment_list_item, parent, false);
        ImageView imageView = userView.findViewById(R.id.image_thumb);
        TextView textViewTitle = userView.findViewById(R.id.title);
        TextView textViewSize = userView.findViewById(R.id.size);
        ImageButton moreButton = userView.findViewById(R.id.more_button);
        SSMSIconsTextView mimeTypeIcon = userView.findViewById(R.id.mime_type_icon);
        ImageView imageViewLogo = userView.findViewById(R.id.play_icon);
        View imageViewLayout = userView.findViewById(R.id.imageview_layout);
        FileResource file = attachment.getFile();

        if (attachment.getSource() != null && attachment.getSource().equalsIgnoreCase("youtube")) {
            handleYoutubeVideo(userView, attachment, imageView, imageViewLogo, mimeTypeIcon, textViewTitle, textViewSize);
        } else {
            mimeTypeIcon.setVisibility(View.VISIBLE);
            textViewSize.setVisibility(View.VISIBLE);
            imageViewLogo.setVisibility(View.GONE);
            // A pk above 0 marks an attachment already saved (black title); a new local one gets a
            // blue title.
            if (attachment.getPk() > 0) textViewTitle.setTextColor(Util.getColor(activity, R.color.black));
            else textViewTitle.setTextColor(Util.getColor(activity, R.color.blue));


            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_image));

            // Clears any listener first; only image rows set one again below.
            imageViewLayout.setOnClickListener(null);
            userView.setOnClickListener(v -> {
                if (attachment.getImageUri() != null) {
                    FileUtility.open(activity, attachment.getImageUri(), attachment.getMimeType(), attachment.getTitle());
                }
            });


            // For a server file the ctype becomes the attachment's MIME type, which the image
            // check and the open action below then use; a local attachment has its byte count
            // formatted instead.
            if (file != null) {
                attachment.setMimeType(file.getCtype());
                if (file.getSize() == null) {
                    textViewSize.setVisibility(View.GONE);
                } else {
                    textViewSize.setVisibility(View.VISIBLE);
                    textViewSize.setText(file.getSize());
                }
                loadImage(file.getUrl(), file.getCtype(), imageView);
            } else {
                loadImage(attachment.getImageUri(), attachment.getMimeType(), imageView);
                textViewSize.setText(Util.getFormattedSize(parent.getContext(), attachment.getSize()));
            }

            // The MIME type must be non-null here; "image/jpeg" contains "image" and gets a
            // tappable preview, while "application/pdf" gets an icon.
            if (attachment.getMimeType().contains("image")) {
                imageViewLayout.setVisibility(View.VISIBLE);
                mimeTypeIcon.setVisibility(View.GONE);
                imageViewLayout.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ProfilePictureActivity.class);
                    // Prefers the remote URL and falls back to the local URI when that URL is
                    // empty or there is no file.
                    if (file != null && !file.getUrl().isEmpty())
                        intent.putExtra("image", file.getUrl());
                    else
                        intent.putExtra("image_uri", attachment.getImageUri());

                    intent.putExtra("imageInfo", attachment.getTitle());
                    context.startActivity(intent);
                });
            } else {
                imageViewLayout.setVisibility(View.GONE);
                mimeTypeIcon.setVisibility(View.VISIBLE);
                Util.setIconByMimeType(context, mimeTypeIcon, attachment.getMimeType());
            }

            if (TextUtils.isEmpty(attachment.getTitle())) {
                textViewTitle.setVisibility(View.GONE);
            } else {
                textViewTitle.setText(attachment.getTitle());
            }
        }

        String originalFileName = (file == null) ? null : file.getOriginal_file_name();
        String ext = (file == null) ? null : file.getCtype();
        String url = (file == null) ? null : file.getUrl();
        // With no file, or a file whose pk is null, the id passed to the download is 0.
        long questionId = (file == null) ? 0 : file.getPk() == null ? 0 : file.getPk();

        handleMoreButtonClick(parent, attachment, moreButton, url, originalFileName, ext, questionId);

        return userView;
    }


    private void handleMoreButtonClick(ViewGroup parent, AttachmentData attachment, ImageButton moreButton, String url, String originalFileName, String ext, long questionId) {
        moreButton.setOnClickListener(view -> {

            PopupMenu popupMenu = new PopupMenu(parent.getContext(), moreButton, Gravity.TOP);
            popupMenu.inflate(R.menu.menu_homework_attachment);
            // Delete shows for unsaved attachments or when deleteHomework is set; download shows
            // only when the attachment string is non-empty.
            popupMenu.getMenu().findItem(R.id.menu_delete).setVisible(attachment.getPk() <= 0 || deleteHomework);
            popupMenu.getMenu().findItem(R.id.menu_download).setVisible(!TextUtils.isEmpty(attachment.getAttachment()));

            popupMenu.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (id == R.id.menu_delete) {
                    activity.runOnUiThread(() -> {
                        if (attachment.getPk() > 0) {
                            Map<String, Long> obj = new HashMap<>();
                            obj.put("pk", attachment.getPk());
                            deletedAttachments.add(obj);
                        }

                        // Only an UploadHomeworkDetailActivity keeps a running total of attachment
                        // sizes to lower.
                        if (context instanceof UploadHomeworkDetailActivity) {
                            ((UploadHomeworkDetailActivity) context).subtractSizeFromTotalSize(attachment.getSize());
                        }

                        // delete from the list
                        objects.remove(attachment);

                        // Posting puts the redraw and the listener call in a later main-thread
                        // message, after the menu click has finished and the list has been
                        // updated.
                        new Handler(context.getMainLooper()).post(() -> {
                            notifyDataSetChanged();
                            if (attachmentDeleted != null)
                                attachmentDeleted.onAttachmentDeleted(attachment);
                        });
                    });
                } else if (id == R.id.menu_download) {
                    // The original file name serves as both name and title, and its hashCode is
                    // the int id argument, so the same name always gives the same id.
                    DownloadFileAsync downloadFileAsync = new DownloadFileAsync(parent.getContext(), originalFileName, ext, originalFileName.hashCode(), questionId, "Attachments", originalFileName);
                    downloadFileAsync.execute(url);
                }
                return true;
            });

            // The helper, not popupMenu.show, displays the menu so that item icons are forced
            // visible and aligned to the end.
            MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popupMenu.getMenu(), moreButton);
            menuHelper.setForceShowIcon(true);
            menuHelper.setGravity(Gravity.END);
            menuHelper.show();
        });
    }

    private void handleYoutubeVideo(View userView, AttachmentData attachment, ImageView imageView, ImageView imageViewLogo, SSMSIconsTextView mimeTypeIcon, TextView textViewTitle, TextView textViewSize) {
        // The thumbnail URL comes from the attachment's link; the size field shows the source text
        // instead.
        Glide.with(context)
                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink()))
                .placeholder(R.drawable.placeholder_image)
                .into(imageView);
        imageViewLogo.setVisibility(View.VISIBLE);
        mimeTypeIcon.setVisibility(View.GONE);
        textViewTitle.setText(attachment.getTitle());
        textViewSize.setText(attachment.getSource());

        userView.setOnClickListener(v -> {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, attachment.getLink());
            activity.startActivity(intent);
        });
    }

    /**
     * Loads only when the MIME type contains "image"; otherwise the placeholder set earlier stays,
     * and a null MIME type throws.
     */
    private void loadImage(String imageUri, String mimetype, ImageView imageView) {
        if (mimetype.contains("image")) {
            Glide.with(context)
                    .load(imageUri)
                    .placeholder(R.drawable.placeholder_image)
                    .into(imageView);
        }
    }

    private void loadImage(Uri imageUri, String mimetype, ImageView imageView) {
        if (mimetype.contains("image")) {
            Glide.with(context)
                    .load(imageUri)
                    .placeholder(R.drawable.placeholder_image)
                    .into(imageView);
        }
    }

    /**
     * Replaces contents in place, keeping the same list instance the caller holds, then redraws.
     */
    public void setData(AttachmentData[] data) {
        objects.clear();
        objects.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }

    /**
     * Appends without redrawing; call notifyDataSetChanged afterwards to show the new row.
     */
    public void add(AttachmentData attachment) {
        objects.add(attachment);
    }

}
