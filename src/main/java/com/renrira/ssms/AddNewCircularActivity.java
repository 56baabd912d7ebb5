/*
 * Collects a circular's fields in a form and sends them with any picked files as one multipart
 * request. The form is prefilled from the "circular" extra when "editMode" is true. onCreate wires
 * the date picker, the file picker and the send button. onActivityResult adds each picked file to
 * the shared files and mimeTypes lists, and save() reads them index by index to build the file
 * parts. On success the saved circular's fields go back to the caller as extras with result code
 * 213, and the activity finishes.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Circular;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Adds a circular, or edits the "circular" extra when "editMode" is set: title, description,
 * publish date, whether it is public, and files to attach. The saved circular goes back to the
 * caller with result 213.
 */
public class AddNewCircularActivity extends BaseActivity {

    /**
     * Request code that ties the picker result in onActivityResult to the attachment button.
     */
    private static final int PICK_FILE_REQUEST = 224;

    private EditText titleView, descriptionView;
    private TextView publishDateView;
    private CheckBox publicView;
    private LinearLayout attachmentsView;
    /**
     * files and mimeTypes are parallel lists: the entry at index i of one belongs with index i of
     * the other, so they are only ever added to together, in onActivityResult.
     */
    private final List<File> files = new ArrayList<>();
    private final List<String> mimeTypes = new ArrayList<>();
    /**
     * Null for a new circular; in edit mode it holds the circular whose pk is sent with the form.
     */
    private Circular circular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_circular);
        boolean editMode = getIntent().getBooleanExtra("editMode", false);
        setupGenericToolbar(editMode ? "Edit Circular" : "New Circular", true);

        titleView = findViewById(R.id.title_value);
        descriptionView = findViewById(R.id.description_value);
        publishDateView = findViewById(R.id.publish_date_value);
        publicView = findViewById(R.id.public_value);
        attachmentsView = findViewById(R.id.attachments);

        // The extra is read only in edit mode, so a "circular" extra without "editMode" still
        // opens a blank form.
        circular = editMode ? getIntent().getParcelableExtra("circular") : null;
        if (circular != null) {
            titleView.setText(circular.getTitle());
            descriptionView.setText(circular.getDescription());
            publishDateView.setText(circular.getPublish_date());
            publicView.setChecked(circular.isPublic_show());
        } else {
            // A new circular starts on today's date, in the same yyyy-MM-dd form that the picker
            // writes and save() sends.
            publishDateView.setText(Util.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
        }

        publishDateView.setOnClickListener(v -> {
            // The dialog always opens on today's date, not on the date already shown in the field.
            Calendar calendar = Calendar.getInstance();
            // DatePickerDialog reports a zero-based month, hence month + 1: picking the third
            // month gives month 2, and the text gets "-03-" in the middle.
            new DatePickerDialog(this, (view, year, month, day) ->
                    publishDateView.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        findViewById(R.id.attachment_btn).setOnClickListener(v -> {
            // Any MIME type may be picked; CATEGORY_OPENABLE limits the choice to content that can
            // be opened as a stream.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_FILE_REQUEST);
        });

        findViewById(R.id.send_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no URI, adds nothing.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String mimeType = Util.getMimeType(this, uri);
            try {
                // If Util.getRealFileFromUri throws, neither list changes and no row is added, so
                // the parallel lists stay aligned; only a toast is shown.
                File file = Util.getRealFileFromUri(this, uri, mimeType);
                files.add(file);
                mimeTypes.add(mimeType);
                TextView fileView = new TextView(this);
                fileView.setText(file.getName());
                attachmentsView.addView(fileView);
            } catch (IOException e) {
                Util.showToast(this, "The file could not be read.");
            }
        }
    }

    /**
     * Validates the title, packs the form into JSON plus one part per file, and enqueues the
     * upload; nothing is sent when the title is empty.
     */
    private void save() {
        // Clearing the earlier error first keeps it from lingering once the title has been filled.
        titleView.setError(null);
        // The title is the only required field; a title of spaces alone counts as empty because of
        // trim.
        if (TextUtils.isEmpty(titleView.getText().toString().trim())) {
            titleView.setError(getString(R.string.error_field_required));
            titleView.requestFocus();
            return;
        }

        JsonObject circularData = new JsonObject();
        // Only an edited circular carries its pk in the JSON, which is what separates an edit from
        // a new circular in the request.
        if (circular != null) {
            circularData.addProperty("pk", circular.getPk());
        }
        circularData.addProperty("title", titleView.getText().toString().trim());
        circularData.addProperty("description", descriptionView.getText().toString().trim());
        circularData.addProperty("publish_date", publishDateView.getText().toString());
        circularData.addProperty("public_show", publicView.isChecked());

        Map<String, RequestBody> partMap = new HashMap<>();
        // The whole form goes as one JSON string in the "circularData" part, apart from the file
        // parts.
        partMap.put("circularData", Util.createPartFromString(circularData.toString()));
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Each file becomes a part named "files", typed with the MIME type stored at the same
            // index.
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), Util.prepareRequestBody(file, mimeTypes.get(i))));
        }

        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class).addNewCircular("mobile", user.getToken(), partMap, parts)
                .enqueue(new CallbackHandlerImpl<Circular>(this, true, true, Circular.class) {
                    @Override
                    protected void success(Circular saved) {
                        Util.showToast(AddNewCircularActivity.this, "Circular saved.");
                        Intent intent = new Intent();
                        // These extra names are the ones CircularActivity reads back to update the
                        // matching row in its list.
                        intent.putExtra("circular_pk", saved.getPk());
                        intent.putExtra("title", saved.getTitle());
                        intent.putExtra("publish_date", saved.getPublish_date());
                        intent.putExtra("public", saved.isPublic_show());
                        intent.putExtra("date", saved.getDate());
                        intent.putExtra("month", saved.getMonth());
                        intent.putExtra("description", saved.getDescription());
                        // CircularActivity checks for this result code, 213, rather than for its
                        // own request code.
                        setResult(213, intent);
                        finish();
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }
                });
    }
}
