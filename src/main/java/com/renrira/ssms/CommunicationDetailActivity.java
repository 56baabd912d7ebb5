/*
 * Shows one conversation thread, loads its messages from the server, and lets the user write a
 * reply with text, recorded audio and picked files. onPostCreate fetches the thread through
 * AppService and feeds ChatMessage objects into a shared list, where insertMessage puts Long
 * timestamps between them as day headers before the RecyclerView adapter renders them. Pending
 * attachments live in two parallel structures, the attachments list and the child views of the
 * attachment container, and every add and delete method changes both at the same index. Audio is
 * recorded while the mic button is long-pressed and played back through one MediaPlayer field,
 * whose row is tracked by lastPlayedIndex. Sending first shows a local message with status 10,
 * then uploads it as multipart and sets status 11 or 12 from the result.
 */
package com.renrira.ssms;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.Interfaces.OnUploadListener;
import com.renrira.ssms.adapters.CommunicationDetailMessagesAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.FileAttachment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.ChatMessage;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements IFileChooser so that the attach popup can call takePicture, pickFromGallery and
 * selectDocument on this activity.
 */
public class CommunicationDetailActivity extends BaseActivity implements IFileChooser {

    private static final String LOG_TAG = "CommunicationDetailActi";
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Path of the recording in progress, set by prepareTempFilePath and read when the recording
     * ends. It is static, so every instance of this activity shares it. It is set to null when the
     * recorder fails to prepare, so that no attachment is added.
     */
    private static String fileName = null;
    private long communicationPk;
    private User user;
    private boolean editable;
    private RecyclerView messagesRecyclerView;
    private CommunicationDetailMessagesAdapter messagesAdapter;
    private LinearLayout composeMessageAttachmentContainer;
    private HorizontalScrollView composeMessageAttachmentScrollView;
    private View attachFileActionView, micButtonView;
    private Chronometer chronometer;
    private EditText messageEditText;
    /**
     * Reused for each gallery launch: albumImages is cleared and refilled each time an image
     * thumbnail is tapped, and cleared again after each upload finishes.
     */
    private Album album = new Album();
    final List<AlbumImage> albumImages = new ArrayList<>();
    /**
     * Non-null only between startRecording and stopRecording or onStop.
     */
    private MediaRecorder recorder = null;
    /**
     * The one player shared by all startPlaying variants; isPlayingMedia, stopPlaying and onStop
     * act on it.
     */
    private MediaPlayer player = null;
    /**
     * 1000 * 60 = 60000 ms, so the recorder cuts a recording off after one minute, which fires the
     * info listener set in startRecording.
     */
    private final int MAX_RECORD_DURATION = 1000 * 60;
    /**
     * Refreshed in onResume and onRequestPermissionsResult; the long-press handler starts
     * recording only while this is true.
     */
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
    /**
     * Index in the attachment container of the audio row whose button shows the stop icon, or -1
     * when no row is playing; stopTrack resets it.
     */
    private int lastPlayedIndex = -1;
    /**
     * Pending attachments for the next message. Entry i always describes child view i of
     * composeMessageAttachmentContainer, which deleteAudioAttachmentAt and playTrackAt depend on.
     * Every add path caps the list at 10.
     */
    private List<FileAttachment> attachments = new ArrayList<>();
    /**
     * True from the long press that starts a recording until the finger lifts or the recorder's
     * info listener stops it. Whichever comes first clears it, so each recording is attached only
     * once.
     */
    boolean isInLongGesture = false;
    /**
     * Shared with the adapter. It holds ChatMessage items and Long timestamps, where each Long is
     * a header for the start of a new day.
     */
    private ArrayList<Object> messages = new ArrayList<>();
    private boolean isCommunication;
    /**
     * Read from AppSetting; when true, the send button asks for confirmation in a dialog before
     * sending.
     */
    private boolean replyConfirmationRequired;
    /**
     * Set by takePicture before the camera is launched, and read in onActivityResult for request
     * code 2.
     */
    private Uri newImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_detail);
        setupGenericToolbar("", true, true);
        // The extra is a string that holds a number. Long.parseLong throws NumberFormatException
        // if it is missing or not numeric, so the activity cannot start without a valid
        // communication_pk.
        communicationPk = Long.parseLong(getIntent().getStringExtra("communication_pk"));
        user = Util.getUser(getBaseContext());
        editable = getIntent().getBooleanExtra("editable", true);
        isCommunication = getIntent().getBooleanExtra("isCommunication", true);
        AppSetting appSetting = Util.getAppSetting(CommunicationDetailActivity.this);
        // This one setting decides both whether the mic and attach buttons are visible and whether
        // their listeners are installed at all.
        boolean showAttachment = appSetting.isSend_comm_attachment();
        replyConfirmationRequired = appSetting.isCommunication_reply_confirmation();

        messagesRecyclerView = findViewById(R.id.messages_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messagesRecyclerView.setLayoutManager(linearLayoutManager);
        messagesRecyclerView.setHasFixedSize(true);
        // The adapter reads the same messages list that insertMessage fills, so every change to
        // that list must be followed by a notify call.
        messagesAdapter = new CommunicationDetailMessagesAdapter(this, messages);
        messagesRecyclerView.setAdapter(messagesAdapter);

        composeMessageAttachmentContainer = findViewById(R.id.compose_attach_container);
        composeMessageAttachmentScrollView = findViewById(R.id.compose_attach_scroll_view);
        attachFileActionView = findViewById(R.id.attachment_btn);
        micButtonView = findViewById(R.id.record_btn);
        chronometer = findViewById(R.id.chronometer);
        chronometer.setVisibility(View.GONE);
        if (showAttachment) {
            micButtonView.setVisibility(View.VISIBLE);
            attachFileActionView.setVisibility(View.VISIBLE);
        } else {
            micButtonView.setVisibility(View.GONE);
            attachFileActionView.setVisibility(View.GONE);
        }

        if (showAttachment) {
            // This popup belongs to the short tap on the mic button, not to recording.
            final View popupView = getLayoutInflater().inflate(R.layout.content_record_message, null, false);

            // create the popup window
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 2);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 2);
            ObjectAnimator.ofPropertyValuesHolder(micButtonView, scaleX, scaleY).setRepeatMode(ObjectAnimator.REVERSE);

            if (Build.VERSION.SDK_INT >= 21) {
                popupWindow.setElevation(4.0f);
            }

            // Kept as one Runnable, so each tap schedules a dismiss of the same single popup
            // window.
            final Runnable dismissRunnable = () -> popupWindow.dismiss();

            // A short tap does not record. It only shows the content_record_message popup above
            // the button for one second, and recording needs a long press. The tap still enforces
            // the 10-attachment limit.
            micButtonView.setOnClickListener(v -> {
                if (attachments.size() >= 10) {
                    Util.showToast(this, "Max 10 files can be attached.");
                    return;
                }

                int[] location = new int[2];

                // Screen coordinates are used because showAtLocation positions against the window;
                // the popup is then raised by the button's height.
                micButtonView.getLocationOnScreen(location);

                // show the popup window just above the mic button
                popupWindow.showAtLocation(micButtonView, Gravity.TOP | Gravity.START, 0, (int) ((float) location[1] - micButtonView.getHeight()));

                // Hide popup after 1 second
                new Handler(Looper.getMainLooper()).postDelayed(dismissRunnable, 1000);
            });

            // Handles the finger lift that ends a long-press recording. ACTION_UP is acted on only
            // while isInLongGesture is set, so a lift after a plain tap, or after the recorder
            // already stopped itself at 60 s, does nothing here.
            micButtonView.setOnTouchListener((view, motionEvent) -> {
                int action = motionEvent.getActionMasked();
                if (action == MotionEvent.ACTION_UP && isInLongGesture) {
                    isInLongGesture = false;
                    // The stop and attach steps end up on the UI thread through runOnUiThread. The
                    // scroll is posted so it runs after the new attachment view is laid out,
                    // letting fullScroll reach the right end.
                    AsyncTask.execute(() -> {
                                runOnUiThread(() -> {
                                    stopRecodingWithChronometer();
                                    addAudioAttachment(fileName, true);
                                    composeMessageAttachmentScrollView.post(() -> composeMessageAttachmentScrollView.fullScroll(View.FOCUS_RIGHT));
                                });
                            }
                    );
                }
                // Returns the activity's own onTouchEvent result (normally false) instead of
                // consuming the event, so the button's click and long-click detection still
                // receive the touch stream.
                return super.onTouchEvent(motionEvent);
            });

            micButtonView.setOnLongClickListener(v -> {
                // Starts recording only when permission is known to be granted and no recording is
                // running; otherwise it asks for RECORD_AUDIO. The answer arrives in
                // onRequestPermissionsResult, so after granting, the user must long-press again.
                if (permissionToRecordAccepted && !isInLongGesture) {
                    isInLongGesture = true;
                    startRecordingWithChronometer();
                } else {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                }
                // Returning true consumes the long press, so the click listener and its popup do
                // not also fire when the finger lifts.
                return true;
            });

            // attach file
            attachFileActionView.setOnClickListener(v -> {
                // The same 10-attachment limit is checked before the chooser is even shown.
                if (attachments.size() >= 10) {
                    Util.showToast(this, "Max 10 files can be attached.");
                    return;
                }
                // A focused view may mean the soft keyboard is open. The keyboard is hidden first
                // and the chooser is shown 200 ms later, after the window resizes; with no focused
                // view it opens at once.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    new Handler().postDelayed(this::showPopupWindow, 200);
                } else {
                    showPopupWindow();
                }
            });
        }

        // The compose area starts hidden for school communications and read-only threads. The load
        // in onPostCreate may later show or hide it based on the first message.
        if (isSchoolCommunicationActivity() || !editable) {
            findViewById(R.id.type_message_area).setVisibility(View.GONE);
        }

    }

    /**
     * Opens the camera, gallery and file chooser as a focusable full-width popup placed 90 dp
     * above the attach button. Each choice calls the matching IFileChooser method and closes the
     * popup. The transparent background together with outside touch lets a tap elsewhere dismiss
     * it.
     */
    public void showPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_file_chooser, (ViewGroup) attachFileActionView.getParent(), false);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.pick_from_camera).setOnClickListener(v -> {
            takePicture();
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.pick_from_gallery).setOnClickListener(v -> {
            pickFromGallery();
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.pick_file).setOnClickListener(v -> {
            selectDocument();
            popupWindow.dismiss();
        });

        int[] location = new int[2];
        attachFileActionView.getLocationOnScreen(location);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Only the Y coordinate comes from the button; X is 0 because the popup spans the full
        // width.
        popupWindow.showAtLocation(attachFileActionView, Gravity.TOP | Gravity.START, 0, location[1] - Util.dpToPx(this, 90));
    }

    /**
     * The recorder is stopped before the timer is hidden, so the file is finalized by the time
     * callers attach it.
     */
    private void stopRecodingWithChronometer() {
        stopRecording();
        chronometer.stop();
        chronometer.setVisibility(View.GONE);
    }

    /**
     * The chronometer base is reset to the current time on each start, so the visible count begins
     * at zero for every recording.
     */
    private void startRecordingWithChronometer() {
        startRecording();
        chronometer.setVisibility(View.VISIBLE);
        //initialize Chronometer's base to elapsedRealtime and start the Chronometer
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Wraps Util.getRealFileFromUri and turns an IOException into null; every caller checks for
     * null and drops the attachment.
     */
    private File realFileOf(Uri uri, String mimeType) {
        try {
            return Util.getRealFileFromUri(this, uri, mimeType);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when the isCommunication extra was false. Such threads are fetched through
     * schoolCommunicationDetail, and the reply area stays hidden for them.
     */
    public boolean isSchoolCommunicationActivity() {
        return !isCommunication;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume because the permission can be granted or revoked in system
        // settings while the activity is in the background.
        permissionToRecordAccepted = PermissionChecker.checkSelfPermission(this, permissions[0]) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // Only the first result is read, which matches the single permission in the
            // permissions field. An empty array, as from a cancelled request, counts as denied.
            permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * Streaming variant. prepareAsync returns at once and playback starts in the prepared
     * listener, so the calling thread is not blocked while the source loads.
     */
    private void startPlaying(String url, final MediaPlayer.OnCompletionListener onCompletionListener) {

        player = new MediaPlayer();
        try {
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> mp.start());
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    /**
     * Synchronous variant for a file descriptor. Both a player error and an IOException are
     * reported to the completion listener, so callers reset their play state the same way on
     * success or failure. Returning true from the error listener marks the error as handled, so
     * the player does not also call onCompletion.
     */
    public void startPlaying(FileDescriptor url, final MediaPlayer.OnCompletionListener onCompletionListener) {
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnCompletionListener(onCompletionListener);

            player.setOnErrorListener((mediaPlayer, i, i1) -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                    return true;
                }
                return false;
            });

            player.prepare();
            player.start();
        } catch (IOException e) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    /**
     * Used by playTrackAt for local previews. On IOException the player is released and the field
     * cleared, so isPlayingMedia then reports false; the completion listener is not called in that
     * case.
     */
    public void startPlaying(File url, final MediaPlayer.OnCompletionListener onCompletionListener) {

        player = new MediaPlayer();
        try {
            player.setDataSource(url.getAbsolutePath());
            player.setOnCompletionListener(onCompletionListener);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            player.release();
            player = null;
        }
    }

    public boolean isPlayingMedia() {
        return player != null && player.isPlaying();
    }

    public void stopPlaying() {
        // Releasing frees the native player, and nulling the field lets isPlayingMedia and the
        // other checks see that nothing is loaded.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Builds the output path in the app's external cache directory from
     * Util.appendTimestamp("AUDIO") plus ".mp3", which gives each recording its own file name.
     */
    private void prepareTempFilePath() {
        fileName = getExternalCacheDir().getAbsolutePath();
        String audioType = "AUDIO";
        String appendTimestamp = Util.appendTimestamp(audioType);
        fileName += "/" + appendTimestamp + ".mp3";
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, output format, encoder
     * and output file, then prepare, then start.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        prepareTempFilePath();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setMaxDuration(MAX_RECORD_DURATION);
        recorder.setOutputFile(fileName);

        // Any info event, including reaching the 60 s limit, ends the recording and attaches it.
        // Clearing isInLongGesture first stops the later finger lift from stopping and attaching a
        // second time.
        recorder.setOnInfoListener((mediaRecorder, i, i1) -> {
            isInLongGesture = false;
            stopRecodingWithChronometer();
            addAudioAttachment(fileName, true);
        });
        try {
            recorder.prepare();
        } catch (IOException e) {
            // On failure the recorder is released and nulled, so stopRecording does nothing.
            // fileName is also nulled, so addAudioAttachment(String) adds nothing when the finger
            // lifts.
            Log.e(LOG_TAG, "prepare() failed");
            recorder.release();
            recorder = null;
            fileName = null;
            return;
        }

        recorder.start();
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example after a very short press. The exception is logged, and the recorder
                // is still released.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen releases the recorder and the player and resets the play icon through
        // stopTrack, so neither keeps running while the activity is not visible.
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        chronometer.stop();
        stopTrack();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the compose views already exist. It wires the send button and
        // then starts loading the thread.
        final AppService appService = ServiceLoader.createService(AppService.class);
        View sendMessageButton = findViewById(R.id.send_btn);
        messageEditText = findViewById(R.id.message_edit_view);
        sendMessageButton.setOnClickListener(view -> {
            Editable messageAreaEditable = messageEditText.getText();
            final String newMessageText;
            if (messageAreaEditable != null) {
                // The text is trimmed, so a message of only spaces counts as empty.
                newMessageText = messageAreaEditable.toString().trim();
            } else {
                newMessageText = "";
            }

            // A message is sent if it has text, attachments or both; with neither, the tap does
            // nothing.
            if (!TextUtils.isEmpty(newMessageText) || !attachments.isEmpty()) {
                if (replyConfirmationRequired) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    builder.setTitle("Are you sure you want to send this message?");
                    builder.setNegativeButton("Cancel", (dialog, i) -> dialog.dismiss());
                    // The dialog's Send button calls the same sendMessage, using the text captured
                    // when the send button was tapped.
                    builder.setPositiveButton("Send", (dialog, i) -> sendMessage(newMessageText));
                    builder.show();
                } else {
                    sendMessage(newMessageText);
                }
            }
        });

        // The progress indicator is hidden in each of the three callbacks below.
        showProgress("");

        Call<ZResponse> messages;

        if (isSchoolCommunicationActivity()) {
            messages = appService.schoolCommunicationDetail("mobile",
                    user.getToken(), communicationPk);
        } else {
            messages = appService.communicationDetail("mobile",
                    user.getToken(), communicationPk);
        }

        messages.enqueue(new CallbackHandlerImpl<ChatMessage[]>(this, true, true, ChatMessage[].class) {

            @Override
            protected void success(final ChatMessage[] chatMessages) {
                hideProgress();
                for (ChatMessage chatMessage : chatMessages) {
                    // Loaded messages get status 11, the same value sendMessage sets after a
                    // successful upload.
                    chatMessage.setMessageStatus(11);
                }
                if (chatMessages.length == 0) {
                    Util.showToast(CommunicationDetailActivity.this, "Messages Not Found...");
                } else {
                    setToolbarTitle(chatMessages[0].getSubject());
                    // The reply area is shown only when the thread is not a school communication,
                    // the activity was opened as editable, and the first message allows replies.
                    if (!isSchoolCommunicationActivity() && editable && chatMessages[0].isCan_reply()) {
                        findViewById(R.id.type_message_area).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.type_message_area).setVisibility(View.GONE);
                    }

                    // insertMessages does not notify for each item, so one notifyDataSetChanged
                    // covers the whole batch; the list then jumps to its last item.
                    insertMessages(Arrays.asList(chatMessages));
                    messagesAdapter.notifyDataSetChanged();
                    scrollToMessage(messagesAdapter.getItemCount() - 1, false);
                }
            }

            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }
        });
    }

    /**
     * Local echo: builds a ChatMessage with status 10 from the pending attachments, clears the
     * compose area and the attachments list, shows the message at the bottom and uploads it. The
     * list is cleared without deleting temp files because the upload still reads them through the
     * paths copied into the message.
     */
    private void sendMessage(String newMessageText) {
        List<ChatMessage.Attachment> chatMessageAttachments = new ArrayList<>();
        for (FileAttachment attachment : attachments) {
            chatMessageAttachments.add(new ChatMessage.Attachment(attachment.getMimeType(), attachment.getFilePath(), -4L, attachment.getFileName()));
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(newMessageText);
        chatMessage.setAttachments(chatMessageAttachments.toArray(new ChatMessage.Attachment[0]));
        chatMessage.setTimeStamp(new Date().getTime());
        chatMessage.setSelf(true);
        chatMessage.setMessageStatus(10);
        emptyMessageArea();
        attachments.clear();
        insertMessage(chatMessage, true);
        scrollToMessage(messagesAdapter.getItemCount() - 1, false);
        sendMessage(chatMessage, new OnUploadListener<ChatMessage>() {
            @Override
            public void onUploadFinished(boolean success, ChatMessage uploadedObject) {
                albumImages.clear();
                if (success) {
                    // On success the server's attachments replace the local ones. On failure the
                    // status becomes 12 and the local attachments stay.
                    chatMessage.setMessageStatus(11);
                    chatMessage.setAttachments(uploadedObject.getAttachments());
                } else {
                    chatMessage.setMessageStatus(12);
                }
                // The message's position is looked up again, because items may have been added
                // since it was inserted; lastIndexOf compares with equals.
                int i = messages.lastIndexOf(chatMessage);
                messagesAdapter.notifyItemChanged(i);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Assumes the context menu is registered only on TextViews, since v is cast without a
        // check. The Copy item puts that view's text on the clipboard.
        TextView tv = (TextView) v;
        menu.add(0, v.getId(), 0, "Copy").setOnMenuItemClickListener(item -> {//groupId, itemId, order, title
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", tv.getText());
            clipboard.setPrimaryClip(clip);
            return true;
        });
    }

    /**
     * Defaults to the posted form, which waits for pending layout before scrolling.
     */
    public void scrollToMessage(int messagePosition) {
        scrollToMessage(messagePosition, true);
    }

    /**
     * Both modes jump with scrollToPosition; the flag only decides whether the jump runs now or is
     * posted to run after pending layout. A position of -1, which getItemCount() - 1 gives for an
     * empty list, is ignored.
     */
    public void scrollToMessage(int messagePosition, final boolean smooth) {
        final Runnable scrollerTask = () -> messagesRecyclerView.scrollToPosition(messagePosition);
        if (messagePosition == -1) return;
        if (smooth) {
            messagesRecyclerView.post(scrollerTask);
        } else {
            scrollerTask.run();
        }
    }

    /**
     * Uploads one message. The communication key and the text go as JSON in the commData part, and
     * every attachment becomes a multipart file part under the field name "Audio", whatever its
     * type. The listener receives either true with the server's message or false with null.
     */
    public void sendMessage(final ChatMessage message, final OnUploadListener<ChatMessage> listener) {
        AppService appService = ServiceLoader.createService(AppService.class);

        final JSONObject json = new JSONObject();
        try {
            json.put("communication_pk", communicationPk);
            json.put("message", message.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<MultipartBody.Part> parts = new ArrayList<>();

        Compressor compressor = Util.getCompressor(550, 700, 90, this);

        for (ChatMessage.Attachment albumImage : message.getAttachments()) {

            File imageFile = new File(albumImage.getAttachment());

            String mimeType = albumImage.getMimeType();

            // Only images are compressed. For example, a 300 KB image gives 307200 / 1024 = 300,
            // which is over 200, so it is compressed; a 150 KB image is sent as is.
            if (mimeType != null && mimeType.contains("image")) {
                // if the file size is more than 200 kb, compress it
                double sizeInKb = imageFile.length() / 1024.0;
                if (sizeInKb > 200) {
                    try {
                        imageFile = compressor.compressToFile(imageFile);
                    } catch (Throwable t) {
                        Log.e(LOG_TAG, "error compressing file");
                        t.printStackTrace();
                    }
                }
            }

            // The attachment's stored MIME type is used even when the file was replaced by its
            // compressed copy.
            RequestBody requestBody = Util.prepareRequestBody(imageFile, mimeType);

            parts.add(MultipartBody.Part.createFormData("Audio", imageFile.getName(), requestBody));
        }

        Map<String, RequestBody> params = new HashMap<>();

        params.put("commData", Util.createPartFromString(json.toString()));

        appService.replyCommunication("mobile", user.getToken(), params, parts).enqueue(new CallbackHandlerImpl<ChatMessage>(this, true, true, ChatMessage.class) {

            @Override
            protected void success(ChatMessage chatMessage) {
                listener.onUploadFinished(true, chatMessage);
            }

            @Override
            protected void failure(Throwable t) {
                listener.onUploadFinished(false, null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                listener.onUploadFinished(false, null);
            }
        });
    }

    private void insertMessage(final ChatMessage message) {
        insertMessage(message, false);
    }

    /**
     * Appends a message, first adding its timestamp as a day header when the list is empty or when
     * the last message falls on a different day; days are compared as dd-MM-yyyy strings. Each
     * path here ends by adding the message itself, so the last element is a ChatMessage and the
     * instanceof branch runs whenever the list is non-empty.
     */
    private void insertMessage(final ChatMessage message, boolean notify) {
        int indexOfLastMessage = messages.size() - 1;

        if (indexOfLastMessage >= 0) {
            Object previousMessage = messages.get(indexOfLastMessage);
            if (previousMessage instanceof ChatMessage) {
                ChatMessage previousChatMessage = (ChatMessage) previousMessage;
                long previousMessageTimestamp = previousChatMessage.getTimeStamp();
                long newMessageTimestamp = message.getTimeStamp();
                String prevDate = Util.formatDate(new Date(previousMessageTimestamp), "dd-MM-yyyy");
                String nextDate = Util.formatDate(new Date(newMessageTimestamp), "dd-MM-yyyy");
                int currentSize = messages.size();
                if (prevDate.equals(nextDate)) {
                    messages.add(message);
                } else {
                    messages.add(message.getTimeStamp());
                    messages.add(message);
                }
                if (notify) {
                    // itemCount is 1 for a same-day message and 2 when a header was added. For
                    // example, with 5 items and a new day, positions 5 and 6 are reported as
                    // inserted.
                    int itemCount = messages.size() - currentSize;
                    messagesAdapter.notifyItemRangeInserted(currentSize, itemCount);
                }
            }
        } else {
            // For the first message the header comes first, so the list always opens with a date.
            messages.add(message.getTimeStamp());
            messages.add(message);
        }
    }

    /**
     * Adds messages in the given order without notifying the adapter, so the caller must notify
     * afterwards, as onPostCreate does.
     */
    private void insertMessages(final List<ChatMessage> chatMessages) {
        for (ChatMessage chatMessage : chatMessages) {
            insertMessage(chatMessage);
        }
    }

    /**
     * The strip is hidden whenever the container has no children, and shown as soon as it has one.
     */
    private void updateScrollViewVisibility() {
        if (composeMessageAttachmentContainer.getChildCount() <= 0) {
            composeMessageAttachmentScrollView.setVisibility(View.GONE);
        } else {
            composeMessageAttachmentScrollView.setVisibility(View.VISIBLE);
        }
    }

    private void addAudioAttachment(String fileName, boolean temp) {
        // The path is null when the recorder failed to prepare, so nothing is attached.
        if (fileName == null) {
            return;
        }
        addAudioAttachment(new File(fileName), temp);
    }

    // a temp file is deleted when its attachment is removed or the screen is left
    private void addAudioAttachment(File file, boolean temp) {

        // The limit is checked here as well because this method is also reached from the
        // recorder's info listener and from addOtherAttachment, not only from the buttons.
        if (attachments.size() >= 10) {
            Util.showToast(this, "Max 10 files can be attached.");
            return;
        }

        if (file == null) {
            return;
        }

        // The view and the list entry are appended together, so the new view's index equals its
        // index in attachments.
        View view = prepareAudioAttachment();
        composeMessageAttachmentContainer.addView(view);
        FileAttachment attachment = new FileAttachment();
        attachment.setFile(file);
        attachment.setTemp(temp);
        attachment.setType("audio");
        attachment.setFileName(file.getName());
        attachment.setFilePath(file.getAbsolutePath());
        // The MIME type is derived from a URI built for the file, not taken from the file name.
        attachment.setMimeType(Util.getMimeType(this, FileUtility.getFileUri(this, file)));
        attachments.add(attachment);
        updateScrollViewVisibility();
    }

    /**
     * Builds an audio row. Its buttons look up their own index at click time with indexOfChild, so
     * they stay correct after earlier rows are removed. The close button here also deletes the
     * file from storage.
     */
    private View prepareAudioAttachment() {
        View view = getLayoutInflater().inflate(R.layout.layout_audio, composeMessageAttachmentContainer, false);
        ImageButton playPauseButton = view.findViewById(R.id.play_pause_button);
        ImageButton closeButton = view.findViewById(R.id.close_button);
        playPauseButton.setOnClickListener(view1 -> playTrackAt(composeMessageAttachmentContainer.indexOfChild(view)));
        closeButton.setOnClickListener(view1 -> deleteAudioAttachmentAt(composeMessageAttachmentContainer.indexOfChild(view), true));
        return view;
    }

    /**
     * Adds a picked URI. Audio that resolves to a real file goes through addAudioAttachment with
     * temp set to false. Other types, and audio whose file cannot be resolved, get an image
     * thumbnail or a file badge. A URI that cannot be resolved to a file is dropped without a
     * message.
     */
    private void addOtherAttachment(Uri uri) {
        if (attachments.size() >= 10) {
            Util.showToast(this, "Max 10 files can be attached.");
            return;
        }

        if (uri == null) {
            return;
        }
        String mimeType = Util.getMimeType(this, uri);

        if (mimeType != null && mimeType.contains("audio")) {
            File file = realFileOf(uri, mimeType);
            if (file != null) {
                addAudioAttachment(file, false);
                return;
            }
        }
        final FileAttachment attachment = new FileAttachment();
        File file = realFileOf(uri, mimeType);
        if (file == null) {
            return;
        }
        attachment.setFileName(file.getName());
        attachment.setFilePath(file.getAbsolutePath());
        attachment.setMimeType(mimeType);
        attachment.setUri(uri);
        final View view;
        if (mimeType != null && mimeType.contains("image")) {
            view = prepareImageAttachment(uri);
            composeMessageAttachmentContainer.addView(view);
            attachment.setType("image");
            // Tapping a thumbnail rebuilds albumImages from every image attachment in order and
            // opens the gallery at this image's position among the images only. For example, with
            // attachments [pdf, imgA, imgB], tapping imgB gives albumImages [imgA at 0, imgB at 1]
            // and an index of 1.
            view.setOnClickListener(view1 -> {
                albumImages.clear();
                int index = 0;
                int counter = 0;
                for (FileAttachment fileAttachment : attachments) {
                    String attachmentMimeType = fileAttachment.getMimeType();
                    if (attachmentMimeType != null && attachmentMimeType.contains("image")) {
                        final AlbumImage image = new AlbumImage();
                        image.setImage(fileAttachment.getFilePath());
                        image.setImage_type(attachmentMimeType);
                        image.setTitle(fileAttachment.getFileName());
                        index = albumImages.size();
                        // Matched with equals against the attachment captured when this thumbnail
                        // was created.
                        if (attachment.equals(fileAttachment)) {
                            counter = index;
                        }
                        image.setIndex(index);
                        albumImages.add(image);
                    }
                }
                album.setImages(albumImages);
                Intent intent = new Intent(this, ScrollableGalleryViewActivity.class);
                intent.putExtra("album", album);
                intent.putExtra("editable", false);
                intent.putExtra("index", counter);
                startActivity(intent);
            });

        } else {
            view = prepareOtherAttachment(uri, mimeType);
            composeMessageAttachmentContainer.addView(view);
            attachment.setType(mimeType);
            attachment.setType(mimeType);
            // Non-image files are opened in another app through FileUtility.open with the original
            // URI.
            view.setOnClickListener(view1 -> FileUtility.open(this, uri, mimeType, null));
        }

        attachments.add(attachment);
        updateScrollViewVisibility();
    }

    /**
     * Builds an image thumbnail whose close button removes the attachment but keeps the file on
     * storage.
     */
    private View prepareImageAttachment(Uri fileUri) {
        final View view = getLayoutInflater().inflate(R.layout.layout_thumbnail_image, composeMessageAttachmentContainer, false);
        RoundedImageView image = view.findViewById(R.id.image);
        ImageButton closeButton = view.findViewById(R.id.close_button);
        // Glide shows no_thumbnail while the image URI loads.
        Glide.with(this).load("").placeholder(R.drawable.no_thumbnail).load(fileUri).into(image);

        closeButton.setOnClickListener(view1 -> deleteAudioAttachmentAt(composeMessageAttachmentContainer.indexOfChild(view), false));
        return view;
    }

    private View prepareOtherAttachment(Uri fileUri, String mimeType) {
        final View view = getLayoutInflater().inflate(R.layout.layout_file_badge, composeMessageAttachmentContainer, false);
        TextView icon = view.findViewById(R.id.icon);
        Util.setIconByMimeType(this, icon, mimeType);
        icon.setVisibility(View.VISIBLE);
        view.findViewById(R.id.imageView).setVisibility(View.GONE);
        ImageButton closeButton = view.findViewById(R.id.close_button);
        // The display name comes from the URI first, and falls back to the resolved file's name
        // when the URI gives none.
        String fileName = Util.getFileNameFromURI(this, fileUri);
        if (fileName == null) {
            File file = realFileOf(fileUri, mimeType);
            if (file != null) {
                fileName = file.getName();
            }
        }
        ((TextView) view.findViewById(R.id.name)).setText(fileName);
        closeButton.setOnClickListener(view1 -> deleteAudioAttachmentAt(composeMessageAttachmentContainer.indexOfChild(view), false));
        return view;
    }

    private void emptyMessageArea() {
        // stopTrack runs before the views are removed, because it finds the playing row through
        // lastPlayedIndex.
        stopTrack();
        messageEditText.setText(null);
        composeMessageAttachmentContainer.removeAllViews();
        updateScrollViewVisibility();
    }

    /**
     * Used for every kind of attachment. It removes the view and the list entry at the same index
     * so the two stay aligned, and deletes the file only when asked, which only audio rows do.
     * stopTrack runs first, while lastPlayedIndex still points at the right child.
     */
    private void deleteAudioAttachmentAt(int index, boolean deleteFromFileSystem) {
        stopTrack();
        composeMessageAttachmentContainer.removeViewAt(index);
        File linkedFile = attachments.remove(index).getFile();
        if (deleteFromFileSystem && linkedFile != null) {
            linkedFile.delete();
        }
        updateScrollViewVisibility();
    }

    @Override
    public void onBackPressed() {
        // Temp recordings are removed from storage before the back action runs.
        deleteAttachments();
        super.onBackPressed();
    }

    private void deleteAttachments() {
        // Iterating from the end means each remove(i) never shifts an item that has not been
        // visited yet.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            FileAttachment attachment = attachments.remove(i);
            // for delete, file must be temp file and must have linked file object
            if (!attachment.isTemp() || attachment.getFile() == null) {
                continue;
            }
            attachment.getFile().delete();
        }
    }

    /**
     * Works as a toggle. If any track is playing it is stopped, even when a different row was
     * tapped. Otherwise this row's file starts, its button switches to the stop icon, and
     * lastPlayedIndex records the row. On completion, stopTrack restores the play icon.
     */
    private void playTrackAt(int fileIndex) {
        File linkedFile = attachments.get(fileIndex).getFile();
        if (player != null && player.isPlaying()) {
            stopTrack();
        } else if (linkedFile != null) {
            startPlaying(linkedFile, mp -> stopTrack());
            View view = composeMessageAttachmentContainer.getChildAt(fileIndex);
            if (view != null) {
                ImageButton playPauseButton = view.findViewById(R.id.play_pause_button);
                playPauseButton.setImageResource(R.drawable.ic_stop);
            }
            lastPlayedIndex = fileIndex;
        }
    }

    private void stopTrack() {
        // With lastPlayedIndex at -1, getChildAt returns null, so nothing is released and only the
        // index is reset. The player is released here only when the playing row is still in the
        // container.
        View view = composeMessageAttachmentContainer.getChildAt(lastPlayedIndex);
        if (view != null) {
            ImageButton playPauseButton = view.findViewById(R.id.play_pause_button);
            playPauseButton.setImageResource(R.drawable.ic_play);
            stopPlaying();
        }
        lastPlayedIndex = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            // Request code 2 is the camera result; the photo is at the URI stored by takePicture,
            // not in data.
            if (requestCode == 2) {
                addOtherAttachment(newImageUri);
            } else if (requestCode == 224) {
                // For request code 224, several selected items arrive in ClipData, and a single
                // item may come only through getData. The URIs are read off the UI thread, each is
                // added on the UI thread, and any exception is shown as a toast.
                ClipData clipData = data.getClipData();

                AsyncTask.execute(() -> {
                    try {
                        if (clipData != null && clipData.getItemCount() > 0) {
                            if (clipData.getItemCount() == 1) {
                                final Uri uri = clipData.getItemAt(0).getUri();
                                runOnUiThread(() -> {
                                    addOtherAttachment(uri);
                                });
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    final Uri uri = clipData.getItemAt(i).getUri();
                                    runOnUiThread(() -> {
                                        addOtherAttachment(uri);
                                    });
                                }
                            }
                        } else if (data.getData() != null) {
                            final Uri uri = data.getData();
                            runOnUiThread(() -> {
                                addOtherAttachment(uri);
                            });
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        runOnUiThread(() ->
                                Util.showToast(this, message)
                        );
                    }
                });
            }
        }
    }

    @Override
    public void takePicture() {
        // The target URI is created and stored before the camera starts, so that onActivityResult
        // can find the photo.
        newImageUri = FileUtility.createNewImageUri(this);
        FileUtility.pickFromCamera(this, newImageUri);
    }

    @Override
    public void pickFromGallery() {
        FileUtility.pickFromGallery(this);
    }

    @Override
    public void selectDocument() {
        FileUtility.pickFile(this);
    }

    @Override
    public void selectYoutubeVideo() {

    }

}
