/*
 * Renders a chat thread in a RecyclerView whose backing list mixes ChatMessage objects with Long
 * timestamps that act as day separators. Each row is sorted by its runtime type and sender into
 * one of three holders: incoming messages (left), the user's own messages (right) and date
 * headers. Attachments are routed by MIME type to image, audio or generic file views, and all of
 * these views share state held by the adapter. That state is a gallery album built up as images
 * are bound, a map of running audio downloads keyed by file key, and the button of the track now
 * playing. Playback, stopping and message resending are delegated to the host activity when it is
 * a CommunicationDetailActivity.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.CommunicationDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableGalleryViewActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.ChatMessage;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.MimeTypeHelper;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommunicationDetailMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity context;
    /**
     * These three codes are the only values getItemViewType returns, and onCreateViewHolder and
     * onBindViewHolder both branch on them.
     */
    private final int VIEW_TYPE_MESSAGE_LEFT = 4;
    private final int VIEW_TYPE_MESSAGE_RIGHT = 5;
    private final int VIEW_TYPE_DATE = 6;
    private int iconColorNormal;
    private int iconColorRed;
    /**
     * Entries are either ChatMessage objects or Long timestamps. The constructor keeps the
     * caller's list itself, so an item's position here is its position on screen.
     */
    private ArrayList<Object> messages;
    /**
     * Tracks audio downloads started from attachment buttons, keyed by the attachment's file key.
     * Lookups and removals pass a long, which is boxed to Long, so keys match the boxed Long used
     * by put.
     */
    private HashMap<Number, DownloadFileAsync> taskHashMap = new HashMap<>();
    /**
     * A single album that every image click hands to the gallery, so the gallery can page through
     * all images bound so far, not only the one tapped.
     */
    private Album album = new Album();
    /**
     * Grows in bind order and is never cleared here. An image's position in this list is the index
     * passed to the gallery.
     */
    private final List<AlbumImage> albumImages = new ArrayList<>();
    /**
     * Maps an attachment location string to its slot in albumImages, so rebinding a recycled row
     * reuses the slot instead of adding a duplicate. For example, the first image bound gets 0 and
     * the second gets 1, and rebinding the first one finds 0 again.
     */
    private final HashMap<String, Integer> albumImageIndexes = new HashMap<>();
    /**
     * The play button of the track started last. stopLastPlayedTrack resets its icon to play and
     * then clears this field.
     */
    ImageButton lastPlayedImageButton;

    // Gives classes outside the adapter access to the private startPlaying overload
    static void playAudio(CommunicationDetailMessagesAdapter adapter, FileDescriptor descriptor,
            MediaPlayer.OnCompletionListener listener) {
        adapter.startPlaying(descriptor, listener);
    }

    public CommunicationDetailMessagesAdapter(Activity context, ArrayList<Object> messages) {
        this.context = context;
        this.messages = messages;
        // Both tint colours are resolved once here and reused for every status icon the right-hand
        // holders draw.
        iconColorNormal = Util.getColor(context, R.color.material_grey_500);
        iconColorRed = Util.getAttributeColor(context, R.attr.appColorError);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Width fills the list, and gravity is set per type below so left, right and date rows
        // line up differently within their parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (viewType == VIEW_TYPE_MESSAGE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_left_chat_layout, parent, false);
            params.gravity = Gravity.START;
            view.setLayoutParams(params);
            return new CommunicationMessageLeftVH(view, context);
        } else if (viewType == VIEW_TYPE_MESSAGE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_right_chat_layout, parent, false);
            params.gravity = Gravity.END;
            view.setLayoutParams(params);
            return new CommunicationMessageRightVH(view, context);
        } else if (viewType == VIEW_TYPE_DATE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_chat_date_layout, parent, false);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            return new CommunicationMessageDateVH(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item rather than taken from the holder, so the cast
        // below always matches the object stored at this position.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_MESSAGE_LEFT) {
            ChatMessage message = (ChatMessage) this.messages.get(position);
            ((CommunicationMessageLeftVH) holder).bindData(message);
        } else if (type == VIEW_TYPE_MESSAGE_RIGHT) {
            ChatMessage message = (ChatMessage) this.messages.get(position);
            ((CommunicationMessageRightVH) holder).bindData(message);
        } else if (type == VIEW_TYPE_DATE) {
            // Date rows hold a boxed Long, which is unboxed here. getItemViewType only reports a
            // date for a Long inside the list's bounds.
            long timeStamp = (long) this.messages.get(position);
            ((CommunicationMessageDateVH) holder).bindData(timeStamp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list, or an object that is neither ChatMessage nor Long, falls
        // through to the date type.
        if (position >= 0 && position < messages.size()) {
            Object object = messages.get(position);
            if (object instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) object;
                // isSelf decides the side: the user's own messages go right and all others go
                // left.
                return message.isSelf() ? VIEW_TYPE_MESSAGE_RIGHT : VIEW_TYPE_MESSAGE_LEFT;
            } else if (object instanceof Long) {
                return VIEW_TYPE_DATE;
            }

        }
        return VIEW_TYPE_DATE;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class CommunicationMessageLeftVH extends RecyclerView.ViewHolder {

        private LinearLayout messageContainer;
        private TextView messageView;
        private TextView timeView;
        private LinearLayout outerMessageContainer;
        private TextView senderNameView;
        private CircularImageView senderImageView;
        private View centerView;

        /**
         * The activity passed in is used only to register the message text for its context menu.
         * Images and other attachments use the adapter's own context.
         */
        public CommunicationMessageLeftVH(@NonNull View itemView, Activity activity) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.message_container);
            outerMessageContainer = itemView.findViewById(R.id.outer_message_container);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);
            senderNameView = itemView.findViewById(R.id.sender_name);
            senderImageView = itemView.findViewById(R.id.sender_image);
            centerView = itemView.findViewById(R.id.center_layout);
            // LinkMovementMethod makes links in the message text respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            activity.registerForContextMenu(messageView);
        }

        private void bindData(ChatMessage message) {
            // A sender whose role equals "Student", ignoring case, gets the amber bubble and
            // attachment backgrounds. A null role or any other role gets white.
            boolean isAmber = false;
            if (message.getRole() != null) {
                if ((message.getRole().equalsIgnoreCase("Student"))) {
                    isAmber = true;
                }
            }

            centerView.setBackgroundResource(isAmber ? R.drawable.incoming_speech_bubble_amber : R.drawable.incoming_speech_bubble_white);

            // Formats the message time on a 12-hour clock with an AM/PM marker.
            String timeText = Util.formatDate(new Date(message.getTimeStamp()), "hh:mm a");
            timeView.setText(timeText);
            String text = message.getMessage();
            if (text != null) {
                text = text.trim();
            }
            boolean showMessage;
            // Text is hidden only when it is empty after trimming and the message has attachments.
            // A message with neither still shows its (empty) text view, so the bubble keeps its
            // shape.
            if (!TextUtils.isEmpty(text)) {
                showMessage = true;
                messageView.setVisibility(View.VISIBLE);
            } else {
                if (message.getAttachments().length > 0) {
                    showMessage = false;
                    messageView.setVisibility(View.GONE);
                } else {
                    showMessage = true;
                    messageView.setVisibility(View.VISIBLE);
                }
            }
            messageView.setText(text);

            senderNameView.setText(message.getSenderName());
            // The sender photo loads asynchronously, and the default staff image shows until it
            // arrives or if it fails.
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(message.getSenderPhoto()).placeholder(R.drawable.default_staff);
            drawableRequestBuilder.into(senderImageView);

            // Recycled holders still contain the attachment views from their previous message, so
            // both containers are emptied before this message's attachments are added.
            messageContainer.removeAllViews();
            outerMessageContainer.removeAllViews();

            int attachmentBackground = isAmber ? R.drawable.round_with_shadow_amber : R.drawable.round_with_shadow_white;
            int messageContainerBackground = isAmber ? R.drawable.rounded_corner_amber : R.drawable.rounded_corner_white;

            // With text present, every attachment goes below the bubble with a shadowed
            // background. Without text, the first attachment fills the bubble with the
            // rounded-corner background and the rest go below. For example, a message with no text
            // and three files puts one inside the bubble and two below it.
            if (showMessage) {
                ChatMessage.Attachment[] attachments = message.getAttachments();
                for (ChatMessage.Attachment attachment : attachments) {
                    // true selects the amber or white bordered image layout inside
                    // prepareImageAttachment.
                    View attachmentView = prepareMessageAttachment(attachment, message.getMessageStatus(), outerMessageContainer, true, attachmentBackground, isAmber);
                    outerMessageContainer.addView(attachmentView);
                }
            } else {
                if (message.getAttachments() != null && message.getAttachments().length > 0) {
                    List<ChatMessage.Attachment> attachmentList = new ArrayList<>(Arrays.asList(message.getAttachments()));
                    ChatMessage.Attachment attachment = attachmentList.remove(0);
                    View attachmentView = prepareMessageAttachment(attachment, message.getMessageStatus(), messageContainer, true, messageContainerBackground, isAmber);
                    messageContainer.addView(attachmentView);

                    for (ChatMessage.Attachment chatMessageAttachment : attachmentList) {
                        View attView = prepareMessageAttachment(chatMessageAttachment, message.getMessageStatus(), outerMessageContainer, true, attachmentBackground, isAmber);
                        outerMessageContainer.addView(attView);
                    }
                }
            }

        }

    }

    public class CommunicationMessageRightVH extends RecyclerView.ViewHolder {
        final CommunicationDetailMessagesAdapter adapter = CommunicationDetailMessagesAdapter.this;
        private LinearLayout messageContainer;
        private TextView messageView;
        private TextView timeView;
        private LinearLayout outerMessageContainer;
        private ImageView statusImageView;
        private MaterialButton tryAgainButton;

        /**
         * Holds the user's own messages, which add a delivery-status icon and a retry button for
         * failed sends.
         */
        public CommunicationMessageRightVH(@NonNull View itemView, Activity context) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.message_container);
            outerMessageContainer = itemView.findViewById(R.id.outer_message_container);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);
            statusImageView = itemView.findViewById(R.id.status_image_view);
            tryAgainButton = itemView.findViewById(R.id.tryAgainButton);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            context.registerForContextMenu(messageView);
        }

        private void bindData(ChatMessage message) {
            String timeText = Util.formatDate(new Date(message.getTimeStamp()), "hh:mm a");
            timeView.setText(timeText);

            String text = message.getMessage();
            if (text != null) {
                text = text.trim();
            }

            boolean showMessage;
            // The same visibility rule as the incoming holder: text is hidden only when it is
            // empty and attachments exist.
            if (!TextUtils.isEmpty(text)) {
                showMessage = true;
                messageView.setVisibility(View.VISIBLE);
            } else {
                if (message.getAttachments().length > 0) {
                    showMessage = false;
                    messageView.setVisibility(View.GONE);
                } else {
                    showMessage = true;
                    messageView.setVisibility(View.VISIBLE);
                }
            }
            // status 12: sending failed
            if (message.getMessageStatus() == 12) {
                // The listener is set on every bind, so it captures this binding's message object.
                tryAgainButton.setVisibility(View.VISIBLE);
                tryAgainButton.setOnClickListener(v -> {
                    // The adapter position is read at click time. If the row has been removed or
                    // is mid-layout, it is NO_POSITION and the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The UI switches to the sending state before the activity is asked to send,
                    // so the row shows a clock straight away. MessageUploadListener gets this
                    // holder, the message and the position so it can report the result back.
                    tryAgainButton.setVisibility(View.GONE);
                    // status 10: sending
                    message.setMessageStatus(10);
                    statusImageView.setImageResource(R.drawable.ic_clock);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorNormal, PorterDuff.Mode.MULTIPLY));
                    if (context instanceof CommunicationDetailActivity) {
                        ((CommunicationDetailActivity) context).sendMessage(message,
                                new MessageUploadListener(this, message, position));
                    }
                });
            } else {
                // Clearing the listener keeps a recycled holder from resending a message it no
                // longer shows.
                tryAgainButton.setOnClickListener(null);
                tryAgainButton.setVisibility(View.GONE);
            }
            // Each of the three known statuses sets its icon. The red error tint applies only to
            // failed messages.
            switch (message.getMessageStatus()) {
                case 10: // sending
                    statusImageView.setImageResource(R.drawable.ic_clock);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorNormal, PorterDuff.Mode.MULTIPLY));
                    break;
                case 11: // sent
                    statusImageView.setImageResource(R.drawable.ic_check);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorNormal, PorterDuff.Mode.MULTIPLY));
                    break;
                case 12: // failed
                    statusImageView.setImageResource(R.drawable.ic_error_outline);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorRed, PorterDuff.Mode.MULTIPLY));
                    break;
            }
            messageView.setText(text);

            messageContainer.removeAllViews();
            outerMessageContainer.removeAllViews();

            // Right-hand attachments always use the light-green backgrounds, and false selects the
            // light-green image border layout.
            if (showMessage) {
                ChatMessage.Attachment[] attachments = message.getAttachments();
                for (ChatMessage.Attachment attachment : attachments) {
                    View attachmentView = prepareMessageAttachment(attachment, message.getMessageStatus(), messageContainer, false, R.drawable.round_with_shadow_lightgreen, false);
                    outerMessageContainer.addView(attachmentView);
                }
            } else {
                if (message.getAttachments() != null && message.getAttachments().length > 0) {
                    List<ChatMessage.Attachment> attachmentList = new ArrayList<>(Arrays.asList(message.getAttachments()));
                    ChatMessage.Attachment attachment = attachmentList.remove(0);
                    // The first attachment fills the bubble when there is no text, the same split
                    // the incoming holder uses.
                    View attachmentView = prepareMessageAttachment(attachment, message.getMessageStatus(), messageContainer, false, R.drawable.rounded_corner_lightgreen, false);
                    messageContainer.addView(attachmentView);
                    for (ChatMessage.Attachment chatMessageAttachment : attachmentList) {
                        View attView = prepareMessageAttachment(chatMessageAttachment, message.getMessageStatus(), outerMessageContainer, false, R.drawable.round_with_shadow_lightgreen, false);
                        outerMessageContainer.addView(attView);
                    }
                }
            }
        }

    }

    public class CommunicationMessageDateVH extends RecyclerView.ViewHolder {
        private TextView date;

        public CommunicationMessageDateVH(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
        }

        private void bindData(long timeStamp) {
            // Date headers show day, short month name and four-digit year.
            String dateText = Util.formatDate(new Date(timeStamp), "dd MMM yyyy");
            date.setText(dateText);
        }
    }

    private boolean isTypeImage(String mimeType) {
        // This is a substring test, so a type such as "image/png" matches, and a null type counts
        // as not an image.
        return mimeType != null && mimeType.contains("image");
    }

    private boolean isTypeAudio(String mimeType) {
        return mimeType != null && mimeType.contains("audio");
    }

    /**
     * Images come first, then audio, and anything else, including a null MIME type, gets the
     * generic file view. messageStatus matters only to audio, and showFileSizeInfo only to images.
     */
    private View prepareMessageAttachment(ChatMessage.Attachment attachment, int messageStatus, ViewGroup parent, boolean showFileSizeInfo, int background, boolean isAmber) {
        if (isTypeImage(attachment.getMimeType())) {
            return prepareImageAttachment(attachment, parent, showFileSizeInfo, isAmber);
        } else if (isTypeAudio(attachment.getMimeType())) {
            return prepareAudioAttachment(attachment, messageStatus, parent, background);
        }
        return prepareGenericAttachment(attachment, parent, background);
    }

    private View prepareImageAttachment(ChatMessage.Attachment attachment, ViewGroup parent, boolean showFileSizeInfo, boolean isAmber) {

        Integer knownIndex = albumImageIndexes.get(attachment.getAttachment());
        // A location already in the album keeps its slot. A new one takes the next slot, the
        // current size, and is added below under that same index.
        final int index = knownIndex != null ? knownIndex : albumImages.size();
        if (knownIndex == null) {
            AlbumImage albumImage = new AlbumImage();
            albumImage.setImage(attachment.getAttachment());
            albumImage.setImage_type(attachment.getMimeType());
            albumImage.setTitle(attachment.getFileName());
            albumImage.setIndex(index);
            albumImages.add(albumImage);
            albumImageIndexes.put(attachment.getAttachment(), index);
        }
        int layoutRes;
        if (showFileSizeInfo) {
            layoutRes = isAmber ?
                    R.layout.layout_image_communication_attachment_amber_border : R.layout.layout_image_communication_attachment_white_border;
        } else {
            layoutRes = R.layout.layout_image_communication_attachment_lightgreen_border;
        }

        // Inflating with the parent but without attaching gives the layout correct parameters
        // while leaving the caller to add the view.
        View rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        RoundedImageView imageView = rootView.findViewById(R.id.image);
        Glide.with(context).load(attachment.getAttachment()).into(imageView);
        imageView.setOnClickListener(v -> {
            // The shared image list is set on the album at click time, so images bound after this
            // one are included too.
            album.setImages(albumImages);
            Intent intent = new Intent(context, ScrollableGalleryViewActivity.class);
            intent.putExtra("album", album);
            intent.putExtra("editable", false);
            intent.putExtra("index", index);
            context.startActivity(intent);
        });
        return rootView;
    }

    private View prepareGenericAttachment(ChatMessage.Attachment attachment, ViewGroup parent, int background) {
        //inflate attachment view
        LinearLayout attachmentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_file_view, parent, false);
        TextView title = attachmentLayout.findViewById(R.id.title);
        TextView icon = attachmentLayout.findViewById(R.id.icon);
        View container = attachmentLayout.findViewById(R.id.container);
        String fileName = attachment.getFileName();
        String mimeType = attachment.getMimeType();
        long filePk = attachment.getFilePk();
        // A zero file key is replaced with -4 before it reaches the download task. Other keys pass
        // through unchanged.
        if (filePk == 0) {
            filePk = -4;
        }
        container.setBackgroundResource(background);
        title.setText(fileName);
        title.setTextColor(Util.getColor(context, R.color.material_blue_900));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        icon.setText(MimeTypeHelper.getMimeTypeIcon(mimeType));
        icon.setTextColor(MimeTypeHelper.getMimeTypeColor(context, mimeType));
        long finalFilePk = filePk;
        // A network URL is downloaded through DownloadFileAsync, with the file name's hash code
        // passed alongside it. Any other value is treated as a local path and opened through a
        // content Uri.
        if (URLUtil.isNetworkUrl(attachment.getAttachment())) {
            container.setOnClickListener(v -> new DownloadFileAsync(context, fileName, mimeType, fileName.hashCode(), finalFilePk, "Communication", fileName).execute(attachment.getAttachment()));
        } else {
            container.setOnClickListener(v -> {
                File file = new File(attachment.getAttachment());
                Uri contentUri = Util.generateUriFromFile(context, file);
                FileUtility.open(context, contentUri, mimeType, fileName);
            });
        }
        return attachmentLayout;
    }

    private View prepareAudioAttachment(ChatMessage.Attachment attachment, int messageStatus, ViewGroup parent, int background) {
        //inflate attachment view
        View audioLayout = LayoutInflater.from(context).inflate(R.layout.layout_chat_audio, parent, false);
        ProgressBar progressBar = audioLayout.findViewById(R.id.download_progress_bar_determinate);
        ViewFlipper viewFlipper = audioLayout.findViewById(R.id.view_flipper);
        // The progress flipper stays hidden unless a send or download is in progress.
        viewFlipper.setVisibility(View.GONE);
        ImageButton imageButton = audioLayout.findViewById(R.id.start_stop_button);
        TextView fileName = audioLayout.findViewById(R.id.file_name);
        fileName.setText(attachment.getFileName());
        audioLayout.findViewById(R.id.container).setBackgroundResource(background);

        if (URLUtil.isNetworkUrl(attachment.getAttachment())) {
            // For remote audio, a copy already found on the device shows a play icon, and
            // otherwise a download icon.
            if (!FileFinder.findFile(context, attachment.getFileName(), attachment.getMimeType(), attachment.getFilePk(), "Audio")) {
                imageButton.setImageResource(R.drawable.ic_file_download);
            } else {
                imageButton.setImageResource(R.drawable.ic_play);
            }
            imageButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
        } else {
            // 10: sending, 12: failed
            if (messageStatus == 10) {
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(0);
                imageButton.setImageDrawable(null);
                imageButton.setBackgroundColor(0x00FFFFFF);
            } else if (messageStatus == 12) {
                viewFlipper.setVisibility(View.GONE);
                imageButton.setImageResource(R.drawable.ic_error_outline);
                imageButton.setBackgroundColor(0x00FFFFFF);
            }
        }

        // messageStatus is captured at bind time, so a status change appears here only after the
        // row is bound again.
        imageButton.setOnClickListener(v -> {
            // only sent messages (status 11) can be downloaded or played
            if (messageStatus != 11) {
                return;
            }
            // The device lookup and the running-task lookup are both repeated on each click,
            // because a download may have finished or started since binding.
            boolean found = FileFinder.findFile(context, attachment.getFileName(), attachment.getMimeType(), attachment.getFilePk(), "Audio");
            FileDescriptor fileDescriptor = FileFinder.getFileDescriptor(context, attachment.getFileName(), attachment.getMimeType(), attachment.getFilePk(), "Audio");
            DownloadFileAsync downloadFileAsync = getRunningTask(attachment.getFilePk());
            if (!found) {
                // A click while this file's download is running cancels it, restores the download
                // button and drops the task from the map. The same happens in the found branch
                // below.
                if (downloadFileAsync != null && downloadFileAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadFileAsync.cancelDownload(true);
                    viewFlipper.setVisibility(View.GONE);
                    imageButton.setImageResource(R.drawable.ic_file_download);
                    imageButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
                    removeTask(attachment.getFilePk());
                } else {
                    // Starts a download: shows progress, turns the button into a close icon so a
                    // second click cancels, and registers the task under the file key so later
                    // clicks can find it.
                    viewFlipper.setVisibility(View.VISIBLE);
                    viewFlipper.setDisplayedChild(0);
                    imageButton.setImageResource(R.drawable.ic_close_24dp);
                    imageButton.setBackgroundColor(0x00FFFFFF);
                    downloadFileAsync = new DownloadFileAsync(context, attachment.getFileName(), attachment.getMimeType(), attachment.getFilePk(), "Audio", attachment.getFileName());
                    // AudioDownloadListener gets the flipper, progress bar, task and button so it
                    // can update this row as the download proceeds.
                    downloadFileAsync.setDownloadUpdateListener(new AudioDownloadListener(this, viewFlipper, progressBar, downloadFileAsync, attachment, imageButton));
                    downloadFileAsync.execute(attachment.getAttachment());
                    taskHashMap.put(attachment.getFilePk(), downloadFileAsync);
                }
            } else {
                if (downloadFileAsync != null && downloadFileAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadFileAsync.cancelDownload(true);
                    viewFlipper.setVisibility(View.GONE);
                    imageButton.setImageResource(R.drawable.ic_file_download);
                    imageButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
                    removeTask(attachment.getFilePk());
                } else {
                    // When playback ends on its own, the completion listener resets the button
                    // through stopLastPlayedTrack.
                    MediaPlayer.OnCompletionListener onCompletionListener = mp -> stopLastPlayedTrack();
                    // The button toggles. If anything is playing, the click only stops it, even
                    // when the playing track belongs to another row, and a second click is needed
                    // to start this one.
                    if (isPlayerPlayingMedia()) {
                        stopLastPlayedTrack();
                    } else {
                        imageButton.setImageResource(R.drawable.ic_stop);
                        // The button is recorded before playback starts so that
                        // stopLastPlayedTrack, whether from a click or from completion, can reset
                        // it.
                        lastPlayedImageButton = imageButton;
                        startPlaying(fileDescriptor, onCompletionListener);
                    }
                }
            }
        });
        return audioLayout;
    }

    /**
     * The icon is reset and the activity asked to stop only when a button is recorded. The field
     * is cleared in every case, so a second call does nothing.
     */
    final void stopLastPlayedTrack() {
        if (lastPlayedImageButton != null) {
            lastPlayedImageButton.setImageResource(R.drawable.ic_play);
            if (context instanceof CommunicationDetailActivity) {
                ((CommunicationDetailActivity) context).stopPlaying();
            }
        }
        lastPlayedImageButton = null;
    }

    /**
     * Both overloads forward to the activity and do nothing if the host is some other Activity.
     */
    private void startPlaying(File file, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (context instanceof CommunicationDetailActivity) {
            ((CommunicationDetailActivity) context).startPlaying(file, onCompletionListener);
        }
    }

    private void startPlaying(FileDescriptor fileDescriptor, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (context instanceof CommunicationDetailActivity) {
            ((CommunicationDetailActivity) context).startPlaying(fileDescriptor, onCompletionListener);
        }
    }

    /**
     * Reports false when the host is not a CommunicationDetailActivity, in which case audio clicks
     * always try to start playback.
     */
    final boolean isPlayerPlayingMedia() {
        if (context instanceof CommunicationDetailActivity) {
            return ((CommunicationDetailActivity) context).isPlayingMedia();
        }
        return false;
    }

    /**
     * Returns the task registered for this key whatever its state, so callers check for RUNNING
     * themselves.
     */
    private DownloadFileAsync getRunningTask(long filePk) {
        return taskHashMap.get(filePk);
    }

    /**
     * Removing an absent key has no effect, so this can be called after a task has already been
     * dropped.
     */
    final void removeTask(long filePk) {
        taskHashMap.remove(filePk);
    }
}
