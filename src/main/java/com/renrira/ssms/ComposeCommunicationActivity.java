/*
 * Lets a signed-in user compose a message with a subject, body, recipients, a communication type
 * and up to ten attachments, then posts it as one multipart request. onCreate wires everything: it
 * loads communication types into a spinner, sets up hold-to-record on the mic button and, on send,
 * turns the contact holder, form fields and reply setting into a JSON part plus one file part per
 * attachment. The attachments list and the children of the flex container are kept in the same
 * order, so a row's position in the container is also its index in the list. Image rows also keep
 * an entry in albumImages for the gallery viewer. Recordings go to a temporary file that is
 * deleted when its row is removed or on back, and recording, playback and the chronometer are torn
 * down in onStop.
 */
package com.renrira.ssms;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.FileAttachment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.CommunicationType;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ComposeCommunicationActivity extends BaseActivity implements IFileChooser {
    private static final String LOG_TAG = "ComposeAudioRecordTest";
    /**
     * Absolute path of the current or last recording. startRecording sets it, and the touch-up
     * handler, stopRecording and the prepare-failure path all read it; being static, it is shared
     * by every instance of this activity.
     */
    private static String fileName = null;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * True unless the user's role is "student", and a null role counts as staff; it decides the
     * recipient checks, the reply options and which layouts are shown.
     */
    private boolean isThisActivityForStaff = false;
    /**
     * Filled when the types request succeeds; its positions line up with the spinner's, so the
     * selected position indexes straight into it.
     */
    private CommunicationType[] communicationTypes;
    private View micButtonView, attachFileActionView;
    private Spinner communicationTypeSpinner;
    /**
     * Set when a long press starts recording and cleared on finger up, so a plain tap-release
     * stops nothing and the touch handler knows a recording is in progress.
     */
    private boolean isLongClickActivated = false;
    private FlexboxLayout composeMessageAttachmentContainer;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private Album album = new Album();
    /**
     * One entry per image attachment, in the same order as the image rows; each entry's index is
     * its position here and is rewritten after a deletion.
     */
    final List<AlbumImage> albumImages = new ArrayList<>();
    /**
     * Recorder limit in milliseconds, that is 60 seconds; reaching it fires the recorder's info
     * listener, which ends the recording early.
     */
    private final int MAX_RECORD_DURATION = 60000;
    private Chronometer chronometer;
    /**
     * Chosen recipients; replaced by the contact book's result and read on send.
     */
    private ContactDataHolder dataHolder;
    private TextView contactList;
    private View attachmentsLayout, receipientLayout;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private RadioGroup canReplyGroup;
    /**
     * Attachment index whose row currently shows the stop icon, or -1 when nothing is playing.
     */
    private int lastPlayedIndex = -1;
    /**
     * Subject pk chosen by a student: reset to 0 on every type change, set to -1 when the subject
     * spinner loses its selection, and sent only when greater than zero.
     */
    private long subjectPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_communication);
        setupGenericToolbar("Compose");
        communicationTypeSpinner = findViewById(R.id.communication_type);
        TextView shortDescription = findViewById(R.id.short_description);
        TextView message = findViewById(R.id.message);
        receipientLayout = findViewById(R.id.receipient_layout);
        attachmentsLayout = findViewById(R.id.attachments_layout);
        View canSendReplyLayout = findViewById(R.id.can_send_reply_layout);
        View sendBtn = findViewById(R.id.send_btn);
        TextView contactIcon = findViewById(R.id.contact_icon);
        chronometer = findViewById(R.id.chronometer);
        chronometer.setVisibility(View.GONE);
        contactList = findViewById(R.id.contact_list);
        composeMessageAttachmentContainer = findViewById(R.id.compose_attach_scroll_view);
        composeMessageAttachmentContainer.removeAllViews();
        attachFileActionView = findViewById(R.id.attachment_btn);
        micButtonView = findViewById(R.id.record_btn);
        canReplyGroup = findViewById(R.id.can_reply_group);
        TextView modeHelp = findViewById(R.id.mode_help);
        Intent intent = getIntent();
        // Attachment and recording controls are wired only when the caller allows attachments;
        // otherwise the layout stays hidden and the mic and attach buttons get no listeners.
        boolean canSendAttachment = intent.getBooleanExtra("canSendAttachment", false);
        String mode = intent.getStringExtra("mode");
        // The mode extra picks the help text here, is sent as it is in the payload, and is passed
        // on to the contact book.
        if (mode.equalsIgnoreCase("Broadcast")) {
            modeHelp.setText(R.string.broadcast_help_text);
        } else {
            modeHelp.setText(R.string.group_chat_help_text);
        }
        if (canSendAttachment) {
            attachmentsLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentsLayout.setVisibility(View.GONE);
        }
        // Without a stored user nothing below runs: no types are loaded and the send and contact
        // buttons get no listeners.
        User user = Util.getUser(getBaseContext());
        if (user == null) {
            return;
        }
        // For students the reply options and the recipient row start hidden; the recipient row
        // appears only when the selected type relates to staff, through the selection listener
        // added next.
        isThisActivityForStaff = user.getRole() == null || !user.getRole().equalsIgnoreCase("student");
        if (isThisActivityForStaff) {
            canSendReplyLayout.setVisibility(View.VISIBLE);
            receipientLayout.setVisibility(View.VISIBLE);
        } else {
            canSendReplyLayout.setVisibility(View.GONE);
            receipientLayout.setVisibility(View.GONE);
            addCommunicationTypeSelectionListener();
        }
        // Starts with an empty holder so that send can walk its three lists before any contact has
        // been picked.
        if (dataHolder == null) {
            dataHolder = new ContactDataHolder();
        }
        if (canSendAttachment) {
            // A 2x scale animation on the mic button, played forward with overshoot when recording
            // starts and reversed linearly on release.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 2f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 2f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(micButtonView, pvhX, pvhY);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            // Recording starts only when permission is held and no recording is running. In any
            // other case, including a long press during a recording, the microphone permission is
            // requested; a grant only updates the flag, so recording needs another long press.
            micButtonView.setOnLongClickListener(v -> {
                if (permissionToRecordAccepted && !isLongClickActivated) {
                    isLongClickActivated = true;
                    startRecordingWithChronometer();
                    animator.setInterpolator(new OvershootInterpolator(3f));
                    animator.setDuration(250);
                    animator.start();
                } else {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                }
                return true;
            });
            // Hint popup shown below the mic button on a plain tap; every tap schedules its own
            // dismissal one second later.
            View recordingLayout = getLayoutInflater().inflate(R.layout.content_record_message, null, false);
            final PopupWindow pw = new PopupWindow(recordingLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pw.setElevation(4f);
            }
            Runnable r = pw::dismiss;
            micButtonView.setOnClickListener(v -> {
                if (!pw.isShowing()) {
                    pw.showAsDropDown(micButtonView);
                }
                new Handler(Looper.getMainLooper()).postDelayed(r, 1000);
            });
            // Lifting the finger after a long press stops the recording and attaches the output as
            // a temporary audio file if that file still exists. If the recorder already stopped at
            // the 60-second limit, stopRecording finds no recorder and the existing file is still
            // attached here.
            micButtonView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && isLongClickActivated) {
                    isLongClickActivated = false;
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(150);
                    animator.reverse();
                    stopRecodingWithChronometer();
                    File recordedFile = new File(fileName);
                    if (recordedFile.exists()) {
                        addAudioAttachment(recordedFile, true);
                    }
                }
                return super.onTouchEvent(event);
            });
            // The ten-file cap is checked before the chooser opens and again in each add method,
            // because a multi-pick can add several files at once.
            attachFileActionView.setOnClickListener(v -> {
                if (attachments.size() >= 10) {
                    Util.showToast(this, "Max 10 files can be attached.");
                    return;
                }
                showPopupWindow(attachFileActionView);
            });
        }
        // This service instance is also used by the send handler below.
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.communicationTypes("mobile", user.getToken());
        // On success the types fill the spinner, and the adapter reports each type's pk as its
        // item id, so getSelectedItemId later yields the value sent as communication_type_pk. Both
        // failure overrides do nothing, leaving the spinner without an adapter.
        call.enqueue(new CallbackHandlerImpl<CommunicationType[]>(this, true, true, CommunicationType[].class) {
            @Override
            protected void success(CommunicationType[] resource) {
                ComposeCommunicationActivity.this.communicationTypes = resource;
                ArrayAdapter<CommunicationType> typeArrayAdapter = new ArrayAdapter<CommunicationType>(ComposeCommunicationActivity.this, android.R.layout.simple_spinner_item, resource) {
                    @Override
                    public long getItemId(int position) {
                        return resource[position].getPk();
                    }
                };
                typeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                communicationTypeSpinner.setAdapter(typeArrayAdapter);
            }

            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<ZResponse> response) {

            }
        });
        // Collects pks from the contact holder into three arrays, checks recipients and text
        // fields, builds the JSON payload and uploads it together with the attachments.
        sendBtn.setOnClickListener(v -> {
            JSONArray studentArray = new JSONArray();
            for (Student student : dataHolder.getStudents()) {
                studentArray.put(student.getPk());
            }
            JSONArray staffArray = new JSONArray();
            for (User staff : dataHolder.getUserList()) {
                staffArray.put(staff.getPk());
            }
            JSONArray classSectionArray = new JSONArray();
            for (ClassSection classSection : dataHolder.getClassSections()) {
                classSectionArray.put(classSection.getPk());
            }
            // Staff must pick at least one student, staff member or class. A student needs a
            // recipient only when the selected type's related_to is "Staff", and then it must be a
            // staff member; other types send with no recipients. The bounds check covers a spinner
            // with no types yet (position -1) or one out of step with the array.
            if (isThisActivityForStaff) {
                if (staffArray.length() == 0 && studentArray.length() == 0 && classSectionArray.length() == 0) {
                    AlertDialog.Builder alert = new MaterialAlertDialogBuilder(this);
                    alert.setTitle("Please define at least one recipient.");
                    alert.setIcon(R.drawable.alert);
                    alert.setPositiveButton("Ok", (dialog, which) -> {
                    });
                    alert.show();
                    return;
                }
            } else {
                int selectedIndex = communicationTypeSpinner.getSelectedItemPosition();
                String selectedRelatedTo = communicationTypes == null || selectedIndex < 0 || selectedIndex >= communicationTypes.length
                        ? null : communicationTypes[selectedIndex].getRelated_to();
                if ("Staff".equalsIgnoreCase(selectedRelatedTo)) {
                    if (staffArray.length() == 0) {
                        AlertDialog.Builder alert = new MaterialAlertDialogBuilder(this);
                        alert.setTitle("Please define at least one recipient.");
                        alert.setIcon(R.drawable.alert);
                        alert.setPositiveButton("Ok", (dialog, which) -> {
                        });
                        alert.show();
                        return;
                    }
                }
            }
            // Both fields are checked even when the first fails, so each blank field gets its own
            // error mark.
            if (!validateTextFields(shortDescription, message)) {
                return;
            }
            String shortDescriptionValue = shortDescription.getText().toString().trim();
            String messageValue = message.getText().toString().trim();
            // Empty recipient arrays are left out of the payload rather than sent as [].
            JSONObject commObj = new JSONObject();
            try {
                if (studentArray.length() > 0) {
                    commObj.put("students", studentArray);
                }
                if (staffArray.length() > 0) {
                    commObj.put("staffs", staffArray);
                }
                if (classSectionArray.length() > 0) {
                    commObj.put("classes", classSectionArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Example payload from a student:
                // {"communication_type_pk":3,"subject":"Homework","message":"Done","subject_pk":12,"can_reply":"All
                // Participants","mode":"Broadcast"}. Before the types load, getSelectedItemId
                // returns AdapterView.INVALID_ROW_ID.
                commObj.put("communication_type_pk", communicationTypeSpinner.getSelectedItemId());
                commObj.put("subject", shortDescriptionValue);
                commObj.put("message", messageValue);
                if (subjectPk > 0) {
                    commObj.put("subject_pk", subjectPk);
                }
                if (isThisActivityForStaff) {
                    String canReply = "All Participants";
                    // A radio id of -1 (nothing checked) or all_participants keeps the default
                    // value; only staff get a choice, and students always send "All Participants".
                    switch (canReplyGroup.getCheckedRadioButtonId()) {
                        case R.id.all_participants:
                            break;
                        case R.id.only_sender:
                            canReply = "Only Sender";
                            break;
                        case R.id.participant_staff:
                            canReply = "Participant Staff";
                    }
                    commObj.put("can_reply", canReply);
                } else {
                    commObj.put("can_reply", "All Participants");
                }
                commObj.put("mode", mode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON travels as a single text part named commData.
            Map<String, RequestBody> commDataMap = new HashMap<>();
            commDataMap.put("commData", Util.createPartFromString(commObj.toString()));
            List<MultipartBody.Part> attachmentParts = new ArrayList<>();
            // Images larger than 200 KB are run through the compressor before upload: a
            // 204,800-byte file is exactly 200.0 KB and is sent as it is, while 204,801 bytes
            // gives about 200.001 and is compressed. If compression throws, the original file is
            // uploaded.
            Compressor compressor = Util.getCompressor(550, 700, 90, this);
            for (FileAttachment attachment : attachments) {
                File file = new File(attachment.getFilePath());
                String mimeType = attachment.getMimeType();
                if (mimeType != null && mimeType.contains("image")) {
                    if (((double) file.length() / 1024.0) > 200) {
                        try {
                            file = compressor.compressToFile(file);
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "error compressing file");
                            e.printStackTrace();
                        }
                    }
                }
                RequestBody fileBody = Util.prepareRequestBody(file, mimeType);
                // Every file, whatever its type, is sent under the form field name "Audio" with
                // its own file name.
                MultipartBody.Part fileFormData = MultipartBody.Part.createFormData("Audio", file.getName(), fileBody);
                attachmentParts.add(fileFormData);
            }
            // The progress indicator is shown before the call is queued, and
            // SendCommunicationCallback handles the reply.
            showProgress(true);
            Call<ZResponse> composeCommunicationCall = service.composeCommunication("mobile", user.getToken(), commDataMap, attachmentParts);
            composeCommunicationCall.enqueue(new SendCommunicationCallback(this, this, true, true, JsonObject.class));
        });
        // Opens the contact book with the current selection, the mode, the role and the selected
        // type pk; onActivityResult treats a result code of 201 as the returned contact holder.
        contactIcon.setOnClickListener(v -> {
            Intent composeIntent = new Intent(this, ContactBookCommunicationActivity.class);
            composeIntent.putExtra("contacts", dataHolder);
            composeIntent.putExtra("mode", mode);
            composeIntent.putExtra("logged_in_as_staff", isThisActivityForStaff);
            composeIntent.putExtra("communication_type_pk", communicationTypeSpinner.getSelectedItemId());
            startActivityForResult(composeIntent, 201);
        });
    }

    /**
     * Runs only for a logged-in student. On each type change it resets the chosen subject and
     * shows the subject picker, the recipient row or neither, depending on the type's related_to;
     * selections made before the types array arrives are ignored.
     */
    private void addCommunicationTypeSelectionListener() {
        com.renrira.ssms.common.model.Student student = Util.getStudent(this);
        if (student == null || isThisActivityForStaff) {
            return;
        }
        Spinner subjectSpinner = findViewById(R.id.subject);
        communicationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (communicationTypes != null) {
                    subjectPk = 0;
                    subjectSpinner.setSelection(-1);
                    // Subject, OnlySubject and Activity all show the subject picker with a
                    // filtered list, Staff shows the recipient row, and any other value hides
                    // both.
                    String nature = communicationTypes[position].getRelated_to();
                    if ("Subject".equalsIgnoreCase(nature) || "OnlySubject".equalsIgnoreCase(nature) || "Activity".equalsIgnoreCase(nature)) {
                        updateSubjectArrayAdapter(student, subjectSpinner, nature);
                        findViewById(R.id.subjects_layout).setVisibility(View.VISIBLE);
                        receipientLayout.setVisibility(View.GONE);
                    } else if ("Staff".equalsIgnoreCase(nature)) {
                        receipientLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.subjects_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.subjects_layout).setVisibility(View.GONE);
                        receipientLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                subjectPk = 0;
                subjectSpinner.setSelection(-1);
            }
        });
    }

    /**
     * Fills the subject spinner from the student's subjects: Activity keeps only activity
     * subjects, OnlySubject keeps only the rest, and Subject keeps all. When the student has no
     * subjects the spinner is left as it was. The adapter reports subject_pk as its item id, so
     * the selection listener stores it straight into subjectPk.
     */
    private void updateSubjectArrayAdapter(com.renrira.ssms.common.model.Student student, Spinner subjectSpinner, String nature) {
        com.renrira.ssms.common.model.Student.Subject[] subjects = student.getSubjects();
        if (subjects != null && subjects.length > 0) {
            if (nature.equalsIgnoreCase("Activity")) {
                List<com.renrira.ssms.common.model.Student.Subject> filteredList = new ArrayList<>();
                for (com.renrira.ssms.common.model.Student.Subject subject : subjects) {
                    if (subject.isIs_activity()) {
                        filteredList.add(subject);
                    }
                }
                subjects = filteredList.toArray(new com.renrira.ssms.common.model.Student.Subject[0]);
            } else if (nature.equalsIgnoreCase("OnlySubject")) {
                List<com.renrira.ssms.common.model.Student.Subject> filteredList = new ArrayList<>();
                for (com.renrira.ssms.common.model.Student.Subject subject : subjects) {
                    if (!subject.isIs_activity()) {
                        filteredList.add(subject);
                    }
                }
                subjects = filteredList.toArray(new com.renrira.ssms.common.model.Student.Subject[0]);
            }
            final com.renrira.ssms.common.model.Student.Subject[] finalSubjects = subjects;
            ArrayAdapter<com.renrira.ssms.common.model.Student.Subject> subjectArrayAdapter = new ArrayAdapter<com.renrira.ssms.common.model.Student.Subject>(ComposeCommunicationActivity.this, android.R.layout.simple_spinner_item, subjects) {
                @Override
                public long getItemId(int position) {
                    return finalSubjects == null ? 0 : finalSubjects[position].getSubject_pk();
                }
            };
            subjectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subjectSpinner.setAdapter(subjectArrayAdapter);
            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    subjectPk = id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    subjectPk = -1;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Temporary recordings are deleted before leaving; picked files are left on disk.
        deleteAttachments();
        super.onBackPressed();
    }

    /**
     * Attachments in display order; entry i matches child i of the flex container, and the delete
     * and play handlers rely on this.
     */
    List<FileAttachment> attachments = new ArrayList<>();

    /**
     * Adds an audio row and its attachment record. shouldDeleteEventually marks files this
     * activity created, so recordings are deleted on removal or on back, while picked audio files
     * are kept.
     */
    private void addAudioAttachment(File audioFile, boolean shouldDeleteEventually) {
        if (attachments.size() >= 10) {
            Util.showToast(this, "Max 10 files can be attached.");
            return;
        }
        if (audioFile == null) return;
        View attachmentRowView = prepareAudioAttachment(audioFile.getName(), shouldDeleteEventually);
        // The row is added before the record is appended, so the list and the container stay
        // aligned at the same index.
        composeMessageAttachmentContainer.addView(attachmentRowView);
        FileAttachment fileAttachment = new FileAttachment();
        fileAttachment.setFile(audioFile);
        fileAttachment.setTemp(shouldDeleteEventually);
        fileAttachment.setType("audio");
        fileAttachment.setFileName(audioFile.getName());
        fileAttachment.setFilePath(audioFile.getAbsolutePath());
        fileAttachment.setMimeType(Util.getMimeType(this, FileUtility.getFileUri(this, audioFile)));
        attachments.add(fileAttachment);
    }


    /**
     * The row looks up its own position when clicked instead of capturing one, because deleting an
     * earlier row shifts every later index.
     */
    private View prepareAudioAttachment(String name, boolean shouldDeleteEventually) {
        View attachmentRowView = getLayoutInflater().inflate(R.layout.layout_file_badge, composeMessageAttachmentContainer, false);
        ImageButton deleteButton = attachmentRowView.findViewById(R.id.close_button);
        TextView tv = attachmentRowView.findViewById(R.id.name);
        attachmentRowView.setOnClickListener(v -> playTrackAt(composeMessageAttachmentContainer.indexOfChild(attachmentRowView)));
        tv.setText(name);
        deleteButton.setOnClickListener((View v) -> deleteAttachmentAt(composeMessageAttachmentContainer.indexOfChild(attachmentRowView), shouldDeleteEventually));
        return attachmentRowView;
    }

    /**
     * Stops playback first so the stop icon is reset at the old index before rows shift. For an
     * image, the matching album entry is found by counting images before it: with attachments
     * [audio, image, image, pdf], deleting index 2 leaves one image in front, so albumImages[1] is
     * removed and the rest are renumbered from 0.
     */
    private void deleteAttachmentAt(int index, boolean shouldDeleteEventually) {
        stopTrack();
        composeMessageAttachmentContainer.removeViewAt(index);
        FileAttachment fileAttachment = attachments.remove(index);
        if (fileAttachment.getMimeType() != null && fileAttachment.getMimeType().contains("image")) {
            int imageIndex = 0;
            for (int i = 0; i < index; i++) {
                String type = attachments.get(i).getMimeType();
                if (type != null && type.contains("image")) {
                    imageIndex++;
                }
            }
            if (imageIndex < albumImages.size()) {
                albumImages.remove(imageIndex);
            }
            for (int i = 0; i < albumImages.size(); i++) {
                albumImages.get(i).setIndex(i);
            }
        }
        // Only temporary files are deleted from disk; image and document rows always pass false.
        if (fileAttachment.getFile() != null && shouldDeleteEventually) {
            fileAttachment.getFile().delete();
        }
    }

    /**
     * Plays the audio file at the given index and switches its row icon to stop; on completion
     * stopTrack restores the play icon and releases the player. If the entry has no file nothing
     * plays, but lastPlayedIndex is still updated.
     */
    private void playTrackAt(int index) {
        File audioFile = attachments.get(index).getFile();
        if (player != null && player.isPlaying()) {
            stopTrack();
        }
        if (audioFile != null) {
            startPlaying(audioFile, mp -> stopTrack());
            View attachmentView = composeMessageAttachmentContainer.getFlexItemAt(index);
            if (attachmentView != null) {
                ImageView iconDisplay = attachmentView.findViewById(R.id.imageView);
                iconDisplay.setImageResource(R.drawable.ic_stop);
            }
        }
        lastPlayedIndex = index;
    }

    /**
     * Puts the play icon back on the last played row and clears lastPlayedIndex; the player is
     * released only when a row is found at that index.
     */
    private void stopTrack() {
        View attachmentView = composeMessageAttachmentContainer.getFlexItemAt(lastPlayedIndex);
        if (attachmentView != null) {
            ImageView iconDisplay = attachmentView.findViewById(R.id.imageView);
            iconDisplay.setImageResource(R.drawable.ic_play);
            stopPlaying();
        }
        lastPlayedIndex = -1;
    }


    @Override
    protected void showProgress(boolean show) {
        super.showProgress(show);
    }

    /**
     * Returns false if any field is blank after trimming. Blank fields get the required-field
     * error and request focus, so with two blanks the focus ends on the last one; filled fields
     * have their error cleared.
     */
    private boolean validateTextFields(TextView... textViews) {
        boolean error = false;
        for (TextView textView : textViews) {
            String content = textView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                textView.setError(getString(R.string.error_field_required));
                textView.requestFocus();
                error = true;
            } else {
                textView.setError(null);
            }
        }
        return !error;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a permission granted from system settings is picked up
        // without a new request.
        permissionToRecordAccepted = PermissionChecker.checkSelfPermission(this, permissions[0]) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // A denial or an empty result, as from a cancelled request, leaves recording
                // disabled.
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    /**
     * Any previous player is released first so only one plays at a time; prepare() runs
     * synchronously, and an IOException only writes a log entry.
     */
    private void startPlaying(File audioFile, MediaPlayer.OnCompletionListener onCompletion) {
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(audioFile.getAbsolutePath());
            player.setOnCompletionListener(onCompletion);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void prepareTempFilePath() {
        // Recordings go to the app's external cache directory under a timestamped AUDIO name
        // ending in .mp3.
        fileName = getExternalCacheDir().getAbsolutePath();
        String timestamp = Util.appendTimestamp("AUDIO");
        fileName += "/" + timestamp + ".mp3";
    }

    /**
     * Sets up the recorder in the order MediaRecorder requires: source, output format, encoder,
     * limit and output file, then prepare and start. If prepare fails, the recorder is released
     * and left null and any partial file is removed, so stopRecording later does nothing.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        prepareTempFilePath();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setMaxDuration(MAX_RECORD_DURATION);
        recorder.setOutputFile(fileName);
        // Any info event, including reaching the 60-second limit, stops the recording and hides
        // the chronometer; the file is attached later, when the finger is lifted.
        recorder.setOnInfoListener((mr, what, extra) -> {
            stopRecodingWithChronometer();
        });
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            recorder.release();
            recorder = null;
            new File(fileName).delete();
            return;
        }
        recorder.start();
    }

    /**
     * stop() throws when the recorder captured no valid data, for example on a very short press;
     * the output is then deleted, so the touch handler finds no file and adds no attachment.
     */
    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                new File(fileName).delete();
            }
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onStop() {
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

    /**
     * Deletes the file of each attachment flagged temp; addAudioAttachment sets that flag to true
     * only for recordings made on this screen.
     */
    final void deleteAttachments() {
        for (FileAttachment fileAttachment : attachments) {
            if (fileAttachment.isTemp() && fileAttachment.getFile() != null) {
                fileAttachment.getFile().delete();
            }
        }
    }

    private void stopRecodingWithChronometer() {
        stopRecording();
        chronometer.stop();
        chronometer.setVisibility(View.GONE);
    }

    /**
     * The chronometer's base is reset to now on each start so it counts from zero; stopping hides
     * it again.
     */
    private void startRecordingWithChronometer() {
        startRecording();
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Passes creation of the input connection to the focused view, and returns null when nothing
     * has focus.
     */
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection conn = getCurrentFocus() == null ? null : getCurrentFocus().onCreateInputConnection(editorInfo);
        // let the soft keyboard show its enter action
        editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }

    /**
     * Handles three kinds of result: result code 201 carries the contact holder back from the
     * contact book, RESULT_OK with request code 2 adds the camera image at newImageUri, and
     * RESULT_OK with request code 224 adds one or many picked files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201 && null != data) {
            ContactDataHolder dataHolder = data.getParcelableExtra("contacts");
            this.dataHolder = dataHolder;
            if (dataHolder != null) {
                List<User> userList = dataHolder.getUserList();
                List<Student> studentList = dataHolder.getStudents();
                List<ClassSection> classSectionList = dataHolder.getClassSections();
                // Builds the recipient line as names joined with ", ", in the order users,
                // students, classes; a user X and a class Y give "X, Y". With no names at all it
                // shows "Recipient" in the hint color.
                StringBuilder builder = new StringBuilder();
                contactList.setError(null);
                for (User user : userList) {
                    if (!builder.toString().equals("")) {
                        builder.append(", ");
                    }
                    builder.append(user.getName());
                }
                for (Student student : studentList) {
                    if (!builder.toString().equals("")) {
                        builder.append(", ");
                    }
                    builder.append(student.getName());
                }
                for (ClassSection classSection : classSectionList) {
                    if (!builder.toString().equals("")) {
                        builder.append(", ");
                    }
                    builder.append(classSection.getName());
                }
                if (builder.toString().length() == 0) {
                    builder.append("Recipient");
                }
                contactList.setText(builder.toString());
                contactList.setTextColor(!builder.toString().equals("Recipient") ?
                        Color.BLACK : contactList.getHintTextColors().getDefaultColor());
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                addOtherAttachment(newImageUri);
            } else if (requestCode == 224) {
                final ClipData clipData = data.getClipData();
                // Picked URIs are read off the main thread, and each add is posted back to the UI
                // thread because it touches views. Items in ClipData take priority over the single
                // data URI, and the message of any exception is shown as a toast.
                Runnable readRunnable = () -> {
                    try {
                        if (clipData != null && clipData.getItemCount() > 0) {
                            if (clipData.getItemCount() == 1) {
                                final Uri uri = clipData.getItemAt(0).getUri();
                                runOnUiThread(() -> addOtherAttachment(uri));
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    final Uri uri = clipData.getItemAt(i).getUri();
                                    runOnUiThread(() -> addOtherAttachment(uri));
                                }
                            }
                        } else if (data.getData() != null) {
                            final Uri uri = data.getData();
                            runOnUiThread(() -> addOtherAttachment(uri));
                        }
                    } catch (Exception ex) {
                        final String errMsg = ex.getMessage();
                        runOnUiThread(() -> Util.showToast(this, errMsg));
                    }
                };
                AsyncTask.execute(readRunnable);
            }
        }
    }

    /**
     * Resolves the URI to a file through Util; an IOException becomes null, which every caller
     * treats as a reason to skip.
     */
    private File realFileOf(Uri uri, String mimeType) {
        try {
            return Util.getRealFileFromUri(this, uri, mimeType);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Audio that resolves to a file becomes a playable audio row that is not marked temporary;
     * audio that does not resolve falls through and is handled like any other file. A file that
     * cannot be resolved at all is dropped without a message.
     */
    private void addOtherAttachment(Uri uri) {
        if (attachments.size() >= 10) {
            Util.showToast(this, "Max 10 files can be attached.");
            return;
        }
        if (uri == null) return;
        String mimeType = Util.getMimeType(this, uri);
        if (mimeType != null && mimeType.contains("audio")) {
            File audioFile = realFileOf(uri, mimeType);
            if (audioFile != null) {
                addAudioAttachment(audioFile, false);
                return;
            }
        }
        FileAttachment fileAttachment = new FileAttachment();
        View attachmentRowView;
        File file = realFileOf(uri, mimeType);
        if (file == null) return;
        fileAttachment.setFileName(file.getName());
        fileAttachment.setFilePath(file.getAbsolutePath());
        fileAttachment.setMimeType(mimeType);
        fileAttachment.setUri(uri);
        // Image rows get a thumbnail and an album entry; a click opens the gallery at the entry's
        // current position, found with indexOf because deletions renumber the list. The album is
        // given the live albumImages list before each launch.
        if (mimeType != null && mimeType.contains("image")) {
            attachmentRowView = prepareImageAttachment(uri);
            composeMessageAttachmentContainer.addView(attachmentRowView);
            fileAttachment.setType("image");
            AlbumImage image = new AlbumImage();
            image.setImage(fileAttachment.getFilePath());
            image.setImage_type(mimeType);
            image.setTitle(fileAttachment.getFileName());
            int index = albumImages.size();
            image.setIndex(index);
            albumImages.add(image);
            attachmentRowView.setOnClickListener(view -> {
                album.setImages(albumImages);
                Intent intent = new Intent(ComposeCommunicationActivity.this, ScrollableGalleryViewActivity.class);
                intent.putExtra("album", album);
                intent.putExtra("editable", false);
                intent.putExtra("index", albumImages.indexOf(image));
                startActivity(intent);
            });
        } else {
            // Other files get a badge with an icon for their type and open through FileUtility
            // with their URI on click.
            attachmentRowView = prepareOtherAttachment(uri, mimeType);
            composeMessageAttachmentContainer.addView(attachmentRowView);
            fileAttachment.setType(mimeType);
            fileAttachment.setType(mimeType);
            attachmentRowView.setOnClickListener(v -> FileUtility.open(this, uri, mimeType, null));
        }
        // The record is appended after its row so the list and the container keep the same order.
        attachments.add(fileAttachment);
    }


    /**
     * Thumbnail row for an image; Glide shows the no_thumbnail placeholder until the URI loads.
     * Its delete passes false, so the picked image stays on disk.
     */
    private View prepareImageAttachment(
            Uri uri) {
        View attachmentRowView = getLayoutInflater().inflate(R.layout.layout_thumbnail_image, composeMessageAttachmentContainer, false);
        RoundedImageView thumbnail = attachmentRowView.findViewById(R.id.image);
        ImageButton closeIcon = attachmentRowView.findViewById(R.id.close_button);
        Glide.with(this)
                .load("")
                .placeholder(R.drawable.no_thumbnail)
                .load(uri)
                .into(thumbnail);
        closeIcon.setOnClickListener((View v) -> deleteAttachmentAt(composeMessageAttachmentContainer.indexOfChild(attachmentRowView), false));
        return attachmentRowView;
    }

    /**
     * Badge for files that are neither images nor resolved audio: the text icon replaces the image
     * icon. The label falls back to the resolved file's name when the URI gives none, and stays
     * empty if neither works.
     */
    private View prepareOtherAttachment(Uri uri, String mimeType) {
        View attachmentRowView = getLayoutInflater().inflate(R.layout.layout_file_badge, composeMessageAttachmentContainer, false);
        TextView iconDisplay = attachmentRowView.findViewById(R.id.icon);
        Util.setIconByMimeType(this, iconDisplay, mimeType);
        iconDisplay.setVisibility(View.VISIBLE);
        ImageView imageView = attachmentRowView.findViewById(R.id.imageView);
        imageView.setVisibility(View.GONE);
        ImageButton deleteButton = attachmentRowView.findViewById(R.id.close_button);
        String name = Util.getFileNameFromURI(this, uri);
        if (name == null) {
            File realFile = realFileOf(uri, mimeType);
            if (realFile != null) {
                name = realFile.getName();
            }
        }
        TextView tv = attachmentRowView.findViewById(R.id.name);
        tv.setText(name);
        deleteButton.setOnClickListener((View v) -> deleteAttachmentAt(composeMessageAttachmentContainer.indexOfChild(attachmentRowView), false));
        return attachmentRowView;
    }

    /**
     * Shows the camera, gallery and file choices in a focusable, full-width popup. It opens below
     * the anchor unless the anchor's screen y plus 70dp passes the scroll view's bottom, in which
     * case it opens 70dp higher than the anchor's height above it. For example, with y=1500,
     * 70dp=210px and a bottom of 1600, 1710 > 1600, so the popup goes to 1500 - height - 210.
     */
    public void showPopupWindow(final View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.layout_file_chooser, (ViewGroup) attachFileActionView.getParent(), false);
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
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        Rect parentRect = new Rect();
        scrollView.getHitRect(parentRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float fractionY = location[1] + Util.dpToPx(this, 70);
        if (parentRect.bottom < fractionY) {
            popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, (int) (location[1] - view.getHeight() - Util.dpToPx(this, 70)));
        } else {
            popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, (int) (location[1] + view.getHeight()));
        }
    }

    @Override
    public void selectYoutubeVideo() {

    }

    private Uri newImageUri;

    @Override
    public void takePicture() {
        // The camera writes to newImageUri, which onActivityResult reads back for request code 2.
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

}
