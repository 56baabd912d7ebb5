/*
 * Lets a teacher view and assign homework or classwork for one class and date, then send it to the
 * server with attachments. After the screen is built, the saved subjects and attachments are
 * fetched and handed to two list views. The attach menu item or a subject row opens a chooser
 * popup, and the activity results (camera, gallery or file picker, optional title entry, video
 * selection) turn the picks into AttachmentData objects. Each object goes to the general
 * attachment list or, when a subject was chosen, to that subject's callback. Saving gathers new
 * files, videos, subject text and deletions into one multipart request and closes the screen on
 * success.
 */
package com.renrira.ssms;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OpenFileSelector;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.VideoIdSelectorActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.homework.UploadHomeworkAttachmentListView;
import com.renrira.ssms.homework.UploadHomeworkListView;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.HomeworkSubject;
import com.renrira.ssms.model.SubjectsHomeworkData;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Serves as the chooser callback for the subject list (passed as `this` to UploadHomeworkListView)
 * and as the picker for camera, gallery, document and video sources. The fields imageUri,
 * subjectPk and attachmentCompleted carry state from the moment a pick starts until its result is
 * handled in onActivityResult.
 */
public class UploadHomeworkDetailActivity extends BaseActivity implements OpenFileSelector, IFileChooser {


    /**
     * Request code for ImageWithEditTextActivity; its result carries the typed title in the "text"
     * extra.
     */
    public static final int REQUEST_IMAGE_TITLE_EDIT = 3;
    /**
     * Upper bound for the running totalSize of attachments added in this session; addAttachment
     * rejects any file that would push the sum above it.
     */
    private final long MAX_SIZE = 20000000;
    private ScrollView scrollView;
    private LinearLayout homeworkList;
    private LinearLayout attachmentList;
    private MenuItem saveMenuItem;
    private MenuItem attachMenuItem;
    private int pk;
    private String date;
    private UploadHomeworkListView homeworkViewAdapter;
    private UploadHomeworkAttachmentListView attachmentViewAdapter;
    /**
     * Sum of the sizes of files accepted by addAttachment; addAttachment raises it and
     * subtractSizeFromTotalSize lowers it.
     */
    private long totalSize = 0L;
    /**
     * Uri of the image being processed, shared between the pick step, the title-edit step and the
     * media scan; it is reset to null whenever a result is not RESULT_OK.
     */
    private Uri imageUri;
    /**
     * Subject that the current pick belongs to, or null when attachments go to the general list;
     * set by open before the chooser is shown.
     */
    private Long subjectPk;
    /**
     * Receiver for attachments built while subjectPk is non-null; it is stored by open together
     * with subjectPk.
     */
    private SubjectAttachmentCompleted attachmentCompleted;

    private String type;
    /**
     * When false, the title gets no "Assign" prefix, the save and attach menu items stay hidden
     * and both list views are put into read-only mode.
     */
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_homework_detail);

        Intent intent = getIntent();
        editable = intent.getBooleanExtra("editable", true);
        boolean sendSMS = intent.getBooleanExtra("send_sms", false);
        type = intent.getStringExtra("type");
        String className = intent.getStringExtra("class_name");
        boolean sendNotification = intent.getBooleanExtra("send_notification", false);
        boolean deleteHomework = intent.getBooleanExtra("deleteHomework", true);

        String title;
        // Builds the toolbar title from the "type" extra, e.g. type "classwork" with editable true
        // gives "Assign Classwork"; an unknown or missing type leaves only "Assign ".
        if (type != null) {
            if (type.equalsIgnoreCase("Homework")) {
                title = "Homework";
            } else if (type.equalsIgnoreCase("Classwork")) {
                title = "Classwork";
            } else {
                title = "";
            }
        } else {
            title = "";
        }

        if (editable) {
            title = "Assign" + " " + title;
        }
        setupGenericToolbar(title);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(className);
        }

        homeworkList = findViewById(R.id.homework_detail_list);
        attachmentList = findViewById(R.id.homework_attachment_list);
        scrollView = findViewById(R.id.scroll_view);

        // The third argument scrolls the page to the bottom whenever the attachment list reports a
        // change; post() delays the scroll until layout has measured the new rows.
        attachmentViewAdapter = new UploadHomeworkAttachmentListView(this, new ArrayList<>(), data -> {
            scrollView.post(() -> {
                scrollView.fullScroll(View.FOCUS_DOWN);
            });
        }, attachmentList);
        attachmentViewAdapter.setEditable(editable);
        attachmentViewAdapter.setDeleteHomework(deleteHomework);
        // Passes this activity as the OpenFileSelector so that a subject row's attach action comes
        // back through open with that row's subject pk.
        homeworkViewAdapter = new UploadHomeworkListView(this, new ArrayList<>(), this, deleteHomework, homeworkList);
        homeworkViewAdapter.setEditable(editable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attach_save, menu);
        // Visibility is set before the items are stored so settingLayout can hide them again later
        // when the class turns out to have no subjects.
        menu.findItem(R.id.menu_save).setVisible(editable);
        menu.findItem(R.id.menu_attach).setVisible(editable);
        saveMenuItem = menu.findItem(R.id.menu_save);
        attachMenuItem = menu.findItem(R.id.menu_attach);
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // Loading is started here and not in onCreate so both list adapters already exist when the
        // response arrives; a missing "class_pk" extra becomes 0.
        pk = intent.getIntExtra("class_pk", 0);
        date = intent.getStringExtra("date");
        getHomework(pk, date);
    }

    /**
     * Query for the existing homework of one class and date; the item type from the intent is
     * passed along with the token, so the same screen serves both homework and classwork.
     */
    public Call<ZResponse> getDataServiceCall(AppService appService, User user, int pk, String date) {
        return appService.homework("mobile",
            user.getToken(), pk,
            date, type, 1);
    }

    /**
     * Upload request whose file parts come from the map and whose JSON description travels as the
     * body part; a null user sends a null token instead of failing here.
     */
    public Call<JsonObject> getUploadServiceCall(AppService appService, User user, @PartMap() Map<String, RequestBody> file, @Part RequestBody body) {
        return appService.newUploadHomework("mobile",
            user != null ? user.getToken() : null,
            type, file, body);
    }

    /**
     * Shows a progress indicator, enqueues the fetch and clears the indicator on every outcome;
     * only a successful parse into SubjectsHomeworkData fills the lists.
     */
    private void getHomework(int pk, String date) {
        showProgress(true);
        User user = Util.getUser(this);
        getDataServiceCall(ServiceLoader.createService(AppService.class), user, pk, date)
            .enqueue(new CallbackHandlerImpl<SubjectsHomeworkData>(this, true, true, SubjectsHomeworkData.class) {
                @Override
                protected void failure(Throwable t) {
                    hideProgress();
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    hideProgress();
                }

                @Override
                protected void success(SubjectsHomeworkData data) {
                    hideProgress();
                    settingLayout(data);
                }
            });
    }

    private void settingLayout(SubjectsHomeworkData data) {
        if (data.getHomeworkSubjects().length == 0) {
            Toast.makeText(this, "No Subjects Available For This Class", Toast.LENGTH_LONG).show();
            // The response can arrive before the options menu is inflated, so the null check
            // guards against menu items that do not exist yet; both items are assigned together in
            // onCreateOptionsMenu.
            if (saveMenuItem != null) {
                saveMenuItem.setVisible(false);
                attachMenuItem.setVisible(false);
            }
        } else {
            homeworkViewAdapter.setData(data.getHomeworkSubjects());
            attachmentViewAdapter.setData(data.getHomeworkAttachments());
        }
    }

    /**
     * Gives back space under MAX_SIZE when a file leaves the pending set; without it, removed
     * files would keep counting against the limit.
     */
    public void subtractSizeFromTotalSize(long size) {
        totalSize -= size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // This branch uses the imageUri that takePicture stored before the capture, because
            // the returned intent is not read here. Title editing and the media-scan broadcast run
            // off the main thread.
            if (requestCode == 2) {
                AsyncTask.execute(() -> {
                    try {
                        startImageTitleEditActivity(imageUri);
                        galleryAddPic();
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        runOnUiThread(() -> Util.showToast(this, message));
                    }

                });
            } else if (requestCode == 224) {
                // Multi-select results arrive as ClipData. One item follows the same title-edit
                // path as a single pick, while several items are added straight away with their
                // file names as titles; the catch turns any failure, such as exceeding the size
                // cap, into a toast on the UI thread.
                ClipData clipData = data.getClipData();

                AsyncTask.execute(() -> {
                    try {
                        if (clipData != null && clipData.getItemCount() > 0) {
                            if (clipData.getItemCount() == 1) {
                                imageUri = clipData.getItemAt(0).getUri();
                                startImageTitleEditActivity(imageUri);
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    Uri uri = clipData.getItemAt(i).getUri();
                                    addAttachmentWithTitle(uri, null);
                                }
                            }
                        } else if (data.getData() != null) {
                            imageUri = data.getData();
                            startImageTitleEditActivity(imageUri);
                        }
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        runOnUiThread(() -> Util.showToast(this, message));
                    }
                });
            } else if (requestCode == REQUEST_IMAGE_TITLE_EDIT) {
                AsyncTask.execute(() -> {
                    try {
                        // Pairs the typed title with the imageUri saved when the title editor was
                        // launched; if imageUri was reset by a cancelled result in between, the
                        // lookup fails and the error is shown as a toast.
                        String title = data.getStringExtra("text");
                        addAttachmentWithTitle(imageUri, title);
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        runOnUiThread(() -> Util.showToast(this, message));
                    }
                });
            } else if (requestCode == 547) {
                String source = "youtube";
                String videoId = data.getStringExtra("video_id");
                String videoTitle = data.getStringExtra("video_title");

                addVideoReference(source, videoId, videoTitle);

            }
        } else {
            imageUri = null;
        }
    }

    /**
     * Builds a link-only attachment with no file, where the video id goes into the link field.
     * uploadData later detects it by its "youtube" source and sends it in the "videos" array.
     */
    private void addVideoReference(final String source, final String id, final String videoTitle) {
        AttachmentData attachmentData = new AttachmentData();

        attachmentData.setAttachment(null);
        attachmentData.setTitle(videoTitle);
        attachmentData.setSource(source);
        attachmentData.setLink(id);
        attachmentData.setSubject_pk(subjectPk);

        if (subjectPk != null) {
            attachmentCompleted.onAttachmentUploaded(subjectPk, attachmentData);
        } else {
            attachmentViewAdapter.add(attachmentData);
            attachmentViewAdapter.notifyDataSetChanged();
            scrollView.post(() -> {
                scrollView.fullScroll(View.FOCUS_DOWN);
            });
        }
    }

    /**
     * Can be called from a background thread, so the launch is posted to the UI thread.
     */
    private void startImageTitleEditActivity(Uri uri) {
        Intent intent = new Intent(this, ImageWithEditTextActivity.class);
        intent.putExtra("image_uri", uri);
        runOnUiThread(() -> startActivityForResult(intent, REQUEST_IMAGE_TITLE_EDIT));
    }

    /**
     * Runs on a background thread: it checks the decoded file, mime type and name, and enforces
     * the size cap before any UI work. Only the building and placing of the AttachmentData is
     * posted to the UI thread.
     */
    private void addAttachment(File file, Uri uri, long fileSize, String fileName, String mimeType, final String title) throws Exception {
        if (file == null) {
            throw new NullPointerException("File Cannot be Decoded");
        }

        if (mimeType == null || fileName == null) {
            throw new NullPointerException("Error: \nMime Type " + mimeType + "\nFile Name " + fileName);
        }

        // The size is added first and rolled back if over the cap, e.g. 15,000,000 plus 6,000,000
        // gives 21,000,000, which exceeds 20,000,000, so the total returns to 15,000,000 and the
        // exception message names the formatted limit.
        totalSize += fileSize;
        if (totalSize > MAX_SIZE) {
            totalSize -= fileSize;
            String message = "The files you are trying to send exceed the %s total attachment limit";
            throw new Exception(String.format(message, Util.getFormattedShortSize(this, MAX_SIZE)));
        }

        runOnUiThread(() -> {
            AttachmentData data = new AttachmentData();
            data.setAttachment(null);
            data.setTitle(title);
            data.setImageUri(uri);

            data.setSize(fileSize);
            // An empty or null title falls back to the file name, so every attachment shows some
            // label.
            data.setTitle(TextUtils.isEmpty(title) ? fileName : title);
            data.setMimeType(mimeType);
            data.setFilePath(file);
            data.setSubject_pk(subjectPk);

            // A subject pick hands the attachment to that subject's callback; otherwise it joins
            // the general list and the page scrolls to show it.
            if (subjectPk != null) {
                attachmentCompleted.onAttachmentUploaded(subjectPk, data);
            } else {
                attachmentViewAdapter.add(data);
                attachmentViewAdapter.notifyDataSetChanged();
                scrollView.post(() -> {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                });
            }

        });
    }

    /**
     * Resolves size, mime type, a real File and a display name from the Uri. When the content
     * provider gives no name, the File's own name is used, and addAttachment rejects the result if
     * either value is still null.
     */
    private void addAttachmentWithTitle(Uri uri, final String title) throws Exception {
        long fileSize = Util.getFileSizeFromURI(this, uri);
        ContentResolver cR = getContentResolver();

        String mimeType = cR.getType(uri);
        File file = Util.getRealFileFromUri(this, uri, mimeType);
        String fileName = Util.getFileNameFromURI(this, uri);
        if (fileName == null && file != null) {
            fileName = file.getName();
        }
        addAttachment(file, uri, fileSize, fileName, mimeType, title);
    }

    /**
     * Only attachments with pk <= 0 are treated as new: stored ones are already on the server. New
     * items are split into video links and real files.
     */
    private void uploadData(int pk, String date) {
        List<HomeworkSubject> homeworkSubjects = homeworkViewAdapter.getHomeworkSubjects();
        Gson gson = new GsonBuilder()
            .create();

        JsonObject listAttachmentsObject = new JsonObject();
        Map<String, RequestBody> map = new HashMap<>();
        List<AttachmentData> objects = attachmentViewAdapter.getObjects();
        List<AttachmentData> allFiles = new ArrayList<>(objects);

        for (HomeworkSubject subject : homeworkSubjects) {
            allFiles.addAll(subject.getAttachments());
        }
        List<AttachmentData> uploadableFiles = new ArrayList<>();
        JsonArray videosArray = new JsonArray();
        for (AttachmentData file : allFiles) {
            if (file.getPk() <= 0) {
                if (file.getSource() != null && file.getSource().equalsIgnoreCase("youtube")) {
                    JsonObject videoData = new JsonObject();
                    videoData.addProperty("source", file.getSource());
                    videoData.addProperty("link", file.getLink());
                    videoData.addProperty("title", file.getTitle());
                    if (file.getSubject_pk() != null) {
                        videoData.addProperty("subject_pk", file.getSubject_pk());
                    }
                    videosArray.add(videoData);
                } else {
                    uploadableFiles.add(file);
                }
            }
        }

        // Images larger than 200 KB are compressed before upload, e.g. a 300,000-byte image gives
        // 292.97 > 200. If compression throws, the error is logged and the original file is sent
        // instead.
        Compressor compressor = Util.getCompressor(590, 750, 90, this);
        for (int i = 0; i < uploadableFiles.size(); i++) {
            AttachmentData file = uploadableFiles.get(i);
            File imageFile = file.getFilePath();
            if (file.getMimeType() != null && file.getMimeType().contains("image")) {
                if (imageFile.length() / 1024.0 > 200) {
                    try {
                        imageFile = compressor.compressToFile(imageFile);
                    } catch (Throwable t) {
                        Log.e("UploadHomework", "error compressing file");
                        t.printStackTrace();
                    }
                }
            }

            RequestBody requestFile = RequestBody.create(MediaType.parse(file.getMimeType()), imageFile);
            // The map key injects a filename into the part's Content-Disposition, e.g. index 0 and
            // photo.jpg yield name "file_0" with filename "photo.jpg". The index ties each part to
            // its entry in file_detail.
            map.put("file_" + i + "\"; filename=\"" + file.getFilePath().getName(), requestFile);
            JsonObject obj = new JsonObject();
            obj.addProperty("index", i);
            // The entry always holds the index, but the title and subject_pk are added only when
            // the trimmed title is not empty.
            if (file.getTitle() != null && file.getTitle().trim().length() > 0) {
                obj.addProperty("title", file.getTitle().trim());
                if (file.getSubject_pk() != null) {
                    obj.addProperty("subject_pk", file.getSubject_pk());
                }
            }
            listAttachmentsObject.add("file_" + i, obj);
        }


        // Subjects are serialized as-is through Gson, so whatever fields HomeworkSubject exposes
        // become the "data" array.
        JsonElement homeworksElement = gson.toJsonTree(homeworkSubjects);

        JsonArray subjectsJsonArray = homeworksElement.getAsJsonArray();

        // Deletions from the general list and from every subject are merged into one list, so the
        // server receives all removals in the same request.
        List<Map<String, Long>> deletedAttachments = attachmentViewAdapter.getDeletedAttachments();
        List<Map<String, Long>> allDeletedAttachments = new ArrayList<>(deletedAttachments);
        allDeletedAttachments.addAll(homeworkViewAdapter.getDeletedAttachments());

        Log.e("deletedAttachments", String.valueOf(allDeletedAttachments.size()));

        JsonArray deletedAttachmentsJsonArray = gson.toJsonTree(allDeletedAttachments).getAsJsonArray();

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("file_detail", listAttachmentsObject);
        // Since every key carries its own index, file_count equals the number of uploadable files.
        jsonObject.addProperty("file_count", map.size());
        jsonObject.addProperty("section_pk", pk);
        jsonObject.addProperty("date", date);
        jsonObject.add("data", subjectsJsonArray);
        jsonObject.add("videos", videosArray);
        jsonObject.add("deleted_attachments", deletedAttachmentsJsonArray);

        User user = Util.getUser(getBaseContext());

        RequestBody dataPart = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
        Call<JsonObject> uploadCall = getUploadServiceCall(ServiceLoader.createService(AppService.class), user, map, dataPart);


        showProgress(true);
        uploadCall.enqueue(new DataCallback<JsonObject>(this, true){

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
                Toast.makeText(getBaseContext(), "Uploading Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void success(Response<JsonObject> response) {
                // On success the caller receives RESULT_OK and the screen closes; both failure
                // paths leave the user's edits in place so they can retry.
                showProgress(false);
                Toast.makeText(getBaseContext(), "Uploaded Successfully", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                uploadData(pk, date);
                return true;
            case R.id.menu_attach:
                // A null subject pk and callback mean that picks from the toolbar go to the
                // general attachment list.
                open(findViewById(R.id.menu_attach), null, null);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void open(View v, Long subjectPk, SubjectAttachmentCompleted attachmentCompleted) {
        // When a field has focus, the keyboard is hidden first and the popup waits 200 ms so it is
        // placed against the resized layout. Exceptions while showing the popup are swallowed.
        try {
            View current = getCurrentFocus();
            if (current != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
                new Handler().postDelayed(() -> showPopupWindow(v), 200);
            } else {
                showPopupWindow(v);
            }
        } catch (Exception ex) {
        }
        // These are stored for onActivityResult and the attachment builders, so each new open call
        // replaces the previous target.
        this.subjectPk = subjectPk;
        this.attachmentCompleted = attachmentCompleted;
    }

    /**
     * Asks the media scanner to index the captured image so it shows up in galleries.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        runOnUiThread(() -> {
            sendBroadcast(mediaScanIntent);
        });
    }

    @Override
    public void takePicture() {
        // The target Uri is created and kept before the camera starts, because the result branch
        // reads it from this field.
        imageUri = FileUtility.createNewImageUri(this);
        FileUtility.pickFromCamera(this, imageUri);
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
        Intent intent = new Intent(this, VideoIdSelectorActivity.class);
        startActivityForResult(intent, 547);
    }

    /**
     * Shows a focusable popup with four source buttons, each starting its picker and then
     * dismissing the window. The popup is placed next to the anchor view using screen coordinates.
     */
    public void showPopupWindow(View v) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this)
            .inflate(R.layout.layout_file_chooser_homework, (ViewGroup) v.getParent(), false);

        PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        view.findViewById(R.id.pick_from_camera).setOnClickListener(v1 -> {
            takePicture();
            window.dismiss();
        });

        view.findViewById(R.id.pick_from_gallery).setOnClickListener(v12 -> {
            pickFromGallery();
            window.dismiss();
        });

        view.findViewById(R.id.pick_file).setOnClickListener(v13 -> {
            selectDocument();
            window.dismiss();
        });

        view.findViewById(R.id.youtube_video).setOnClickListener(v13 -> {
            selectYoutubeVideo();
            window.dismiss();
        });

        window.setClippingEnabled(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setIsLaidOutInScreen(true);
        }

        Rect rect = new Rect();
        scrollView.getHitRect(rect);

        // Get the current exact position of view Y axis
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float displayY = location[1];

        float compareY = displayY + Util.dpToPx(this, 100);

        // If the anchor sits within 100 dp of the scroll view's bottom edge, the popup opens above
        // it. For example, an anchor at y=1500 with 100 dp = 300 px and a bottom edge at 1550
        // gives 1800 > 1550, so the popup is placed at 1500 minus the view height minus 300.
        if (rect.bottom < compareY) {
            window.showAtLocation(v, Gravity.TOP | Gravity.START, 0,
                (int) (displayY - v.getHeight() - Util.dpToPx(this, 100)));
        } else {
            window.showAtLocation(v, Gravity.TOP | Gravity.START, 0, (int) (displayY + v.getHeight()));
        }
    }

    /**
     * Callback contract that receives the AttachmentData being removed.
     */
    public interface AttachmentDeleted {
        void onAttachmentDeleted(AttachmentData attachmentData);
    }
    /**
     * Receives attachments built for a subject pick, along with the subject pk taken from the open
     * call.
     */
    public interface SubjectAttachmentCompleted {
        void onAttachmentUploaded(Long subjectPk, AttachmentData attachmentData);
    }

}
