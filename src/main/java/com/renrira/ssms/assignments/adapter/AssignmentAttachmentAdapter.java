/*
 * Builds one list row per attachment in this ListView adapter, and picks the controls from the
 * attachment's source string: a YouTube thumbnail, an open-link view, or a download/open-file
 * button. The attachment list given to the constructor is kept and changed in place by
 * addAttachment, deleteAttachment and setData. Saved attachments (pk > 0) that get deleted have
 * their pks collected for getDeletedAttachments, and getNewAttachments returns the entries with pk
 * <= 0. When image checking is enabled, image files can be opened in DrawingActivity through
 * ZContext using the request id from setImageCheckingRequestId. The folder, background, checking
 * flag and request id are all read when a row is bound, so they must be set before the list draws.
 */
package com.renrira.ssms.assignments.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.helper.DrawingActivity;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AssignmentAttachmentAdapter extends BaseAdapter {
    private ZContext zContext;
    private Context context;

    /**
     * -1 means no custom background; getView applies the resource only when the value differs from
     * -1.
     */
    private int attachment_background_resource = -1;
    private List<AttachmentData> attachments;
    private boolean deleteAllowed;
    /**
     * Holds pks of removed attachments that were already saved (pk > 0); removed unsaved ones
     * leave no record. The list grows with each delete and is not cleared anywhere in this
     * adapter.
     */
    private List<Long> deletedAttachments;
    private boolean enableImageChecking;
    private int imageCheckingRequestId;
    /**
     * Subfolder used to find downloaded files and to save them; FileFinder, FileUtility and
     * DownloadFileAsync all receive it, so a file saved under one name is only found again under
     * the same name.
     */
    private String folderName = "Assignments";


    /**
     * The list is stored as given and later changed with add, remove and clear, so the caller must
     * pass a mutable list; an unmodifiable one would throw UnsupportedOperationException on the
     * first change.
     */
    public AssignmentAttachmentAdapter(ZContext zContext, Context context, List<AttachmentData> attachments, boolean deleteAllowed) {
        this.zContext=zContext;
        this.context = context;
        this.attachments = attachments;
        this.deleteAllowed = deleteAllowed;
        this.deletedAttachments = new ArrayList<>();
    }

    public void setAttachment_background_resource(int attachment_background_resource) {
        this.attachment_background_resource = attachment_background_resource;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public AttachmentData getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id shifts when an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttachmentData attachment = attachments.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored and every call inflates a fresh row, so all visibilities and
        // listeners below start from the layout's defaults.
        View itemView = inflater.inflate(R.layout.assignment_resource_layout, parent, false);

        TextView downloadFile = itemView.findViewById(R.id.download_file);
        TextView checkFile = itemView.findViewById(R.id.check_file);
        TextView tvTitle = itemView.findViewById(R.id.title);
        ImageView youtubeThumbnail = itemView.findViewById(R.id.youtube_thumbnail);
        View deleteAction = itemView.findViewById(R.id.delete_action);
        if (deleteAllowed) {
            deleteAction.setOnClickListener(v -> deleteAttachment(attachment));
        } else {
            deleteAction.setVisibility(View.GONE);
        }

        tvTitle.setText(attachment.getTitle());

        if(attachment_background_resource != -1) {
            RelativeLayout attachmentRoot= itemView.findViewById(R.id.attachment_root);
            attachmentRoot.setBackgroundResource(attachment_background_resource);
        }

        View openLink = itemView.findViewById(R.id.open_link_view);


        // All three listeners are attached whatever the source; the visibility switch below
        // decides which view the user can reach. This call must stay before
        // updateDownloadOptionView, because that method replaces the download listener for unsaved
        // (pk <= 0) attachments.
        addDownloadClickListener(context, position, attachment, downloadFile);
        addYoutubeIconClickListener(context, attachment, youtubeThumbnail);
        addOpenLinkViewListener(context,attachment,openLink);

        String source = attachment.getSource();
        if (source != null) {
            // Matching is case-insensitive, so "YouTube" and "youtube" both take the first case;
            // any other non-null value matches no case and leaves the views as inflated.
            switch (source.toLowerCase()) {
                case "youtube":
                    youtubeThumbnail.setVisibility(View.VISIBLE);
                    downloadFile.setVisibility(View.GONE);
                    openLink.setVisibility(View.GONE);
                    // The thumbnail URL is derived from the video link; no_thumbnail shows until
                    // the image loads or if it fails.
                    Glide.with(context)
                            .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink()))
                            .placeholder(R.drawable.no_thumbnail)
                            .dontAnimate().into(youtubeThumbnail);
                    break;
                case "link":
                    youtubeThumbnail.setVisibility(View.GONE);
                    downloadFile.setVisibility(View.GONE);
                    openLink.setVisibility(View.VISIBLE);

                    break;
                case "attachment":
                    // A source of "attachment" and a null source both take this file path.
                    updateDownloadOptionView(context, attachment, checkFile, downloadFile, youtubeThumbnail, openLink);
            }

        } else {
            updateDownloadOptionView(context, attachment, checkFile, downloadFile, youtubeThumbnail, openLink);
        }
        return itemView;
    }

    /**
     * List.remove drops the first element equal to the argument. The pk is recorded before
     * notifyDataSetChanged so the deleted list is already complete when the list redraws and when
     * onAttachmentDelete runs.
     */
    public void deleteAttachment(AttachmentData attachment) {
        attachments.remove(attachment);
        if(attachment.getPk() > 0) {
            deletedAttachments.add(attachment.getPk());
        }

        notifyDataSetChanged();

        onAttachmentDelete(attachment);
    }

    /**
     * Empty hook; subclasses can override it to react after a row has been removed and the list
     * refreshed.
     */
    public void onAttachmentDelete(AttachmentData attachment) {
    }

    /**
     * For saved attachments, checks disk and shows the folder-open icon if the file exists or the
     * download icon if it does not, keeping the download listener set earlier. Unsaved attachments
     * are local, so the row shows folder-open and a listener that opens their image uri. The
     * resulting availability enables or disables the image-check button.
     */
    private void updateDownloadOptionView(Context context, AttachmentData attachment, TextView checkFile, final TextView downloadFile, ImageView youtubeThumbnail, View openLink) {
        boolean available = true;
        String mimeType;
        // The attachment payload is converted to a FileResource whose pk, original name and
        // content type identify the downloaded file on disk.
        final FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);

        youtubeThumbnail.setVisibility(View.GONE);
        downloadFile.setVisibility(View.VISIBLE);
        openLink.setVisibility(View.GONE);

        if (attachment.getPk() > 0) {
            mimeType = fileResource.getCtype();
            // Prefers the file resource's own pk and falls back to the attachment pk when it is
            // null; for example, a null file pk with attachment pk 42 gives 42. The check and
            // download listeners use the same rule, so all three build the same file name.
            long assignmentAttachmentPk = fileResource.getPk() == null ? attachment.getPk() : fileResource.getPk();
            if (FileFinder.findFile(context, fileResource.getOriginal_file_name(), fileResource.getCtype(), assignmentAttachmentPk, folderName)) {
                downloadFile.setText(R.string.ssms_icon_folder_open);
            } else {
                downloadFile.setText(R.string.ssms_icon_download);
                available = false;
            }
        } else {
            mimeType = attachment.getMimeType();
            downloadFile.setText(R.string.ssms_icon_folder_open);
            downloadFile.setOnClickListener(v -> FileUtility.open(context, attachment.getImageUri(), attachment.getMimeType(), attachment.getTitle()));
            available = true;
        }

        // Requires the feature flag and a mime type containing "image", such as "image/png"; a
        // null type hides the button.
        if (enableImageChecking && mimeType != null && mimeType.contains("image")) {
            checkFile.setVisibility(View.VISIBLE);
            // Copies into effectively final locals because the click lambda below captures them.
            boolean finalAvailable = available;
            String finalMimeType = mimeType;
            checkFile.setOnClickListener(v -> {
                if (finalAvailable) {
                    Intent i = new Intent(context, DrawingActivity.class);
                    Uri imageUri;
                    if (attachment.getPk() > 0) {
                        long assignmentAttachmentPk = fileResource.getPk() == null ? attachment.getPk() : fileResource.getPk();
                        String fileName = FileUtility.generateFileName(fileResource.getOriginal_file_name(), assignmentAttachmentPk, finalMimeType);
                        // On Android Q and later the file is looked up as a content Uri by its
                        // generated name; earlier versions resolve a File under folderName and
                        // convert it to a Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            imageUri = FileFinder.getFileContentUri(context, fileName);
                        else {
                            java.io.File filePath = FileUtility.getFileUrlFor(context, fileName, folderName);
                            imageUri = Util.generateUriFromFile(context, filePath);
                        }
                        // Only saved attachments pass their pk, title and source; local ones send
                        // only the uri.
                        i.putExtra("original_attachment_pk", attachment.getPk());
                        i.putExtra("title", attachment.getTitle());
                        i.putExtra("source", attachment.getSource());
                    } else {
                        imageUri = attachment.getImageUri();
                    }
                    i.putExtra("uri", imageUri);
                    // The result goes to zContext under imageCheckingRequestId, which is 0 if the
                    // setter was never called.
                    zContext.startActivityForResult(i, imageCheckingRequestId);
                }

            });
            // A saved image that is not yet downloaded gets a disabled button, and the listener
            // also checks finalAvailable.
            checkFile.setEnabled(available);
        } else {
            checkFile.setVisibility(View.GONE);
        }
    }

    /**
     * A null link makes the click log an error and do nothing else.
     */
    private void addOpenLinkViewListener(Context context, AttachmentData attachment, View openLink) {
        openLink.setOnClickListener(v -> {
            if (attachment.getLink() != null) {
                Util.openLink(context, attachment.getLink());
            } else {
                Log.e("Download Link", "Link not found to open");
            }
        });
    }

    private void addYoutubeIconClickListener(Context context, AttachmentData attachment, ImageView youtubeThumbnail) {
        youtubeThumbnail.setOnClickListener(v -> {
            if (attachment.getLink() != null) {
                context.startActivity(YouTubeStandalonePlayer.createVideoIntent(context, attachment.getLink()));
            } else {
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    /**
     * The payload is converted again at click time, and the pk uses the same fallback as
     * updateDownloadOptionView so the saved file name matches the later FileFinder lookup. The
     * download is started from the file resource's URL, with the row position passed along.
     */
    private void addDownloadClickListener(Context context, int position, AttachmentData attachment, final TextView downloadFile) {
        downloadFile.setOnClickListener(v -> {
            FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);
            long assignmentAttachmentPk = fileResource.getPk() == null ? attachment.getPk() : fileResource.getPk();
            new DownloadFileAsync(context,
                    fileResource.getOriginal_file_name(),
                    fileResource.getCtype(), position,
                    assignmentAttachmentPk,
                    folderName, attachment.getTitle()
            ).execute(fileResource.getUrl());
        });
    }

    public void addAttachment(AttachmentData attachmentData) {
        attachments.add(attachmentData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the kept list in place instead of swapping the reference, so anyone
     * holding the constructor's list sees the same data.
     */
    public void setData(List<? extends AttachmentData> data) {
        attachments.clear();
        attachments.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so later deletes still show up in a list the caller
     * already holds.
     */
    public List<Long> getDeletedAttachments() {
        return deletedAttachments;
    }

    /**
     * pk <= 0 marks an attachment as not yet saved, the same test deleteAttachment uses to decide
     * whether to record a pk.
     */
    public List<AttachmentData> getNewAttachments() {
        List<AttachmentData> newAttachments=new ArrayList<>();
        for(AttachmentData a:attachments){
            if(a.getPk()<=0)
                newAttachments.add(a);
        }
        return newAttachments;
    }

    public void setEnableImageChecking(boolean enableImageChecking) {
        this.enableImageChecking = enableImageChecking;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCheckingRequestId(int imageCheckingRequestId) {
        this.imageCheckingRequestId = imageCheckingRequestId;
    }
}
