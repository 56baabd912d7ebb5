/*
 * Collects a visitor's details and an optional camera photo and uploads them as one multipart
 * request. Tapping the photo makes a new image Uri and starts the camera; on return, that Uri is
 * turned into a File and shown. save() checks the required fields and packs the text fields as
 * JSON in the "visitorData" part. It adds the photo as an "image" part when one was read, and
 * closes with RESULT_OK once the server accepts the request.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Registers a visitor at the gate: name, mobile, address, e-mail, the purpose of the visit and a
 * photo taken with the camera. Name, mobile and purpose are required.
 */
public class CreateVisitorActivity extends BaseActivity {

    /**
     * Only results with this request code are treated as camera results.
     */
    private static final int REQUEST_CAMERA = 2;

    private EditText nameView, mobileView, addressView, emailView, purposeView;
    private ImageView photoView;
    /**
     * Kept in a field because the camera result is read from this Uri, not from the returned
     * Intent.
     */
    private Uri photoUri;
    /**
     * Stays null until a photo has been read, and save() sends it only when set.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_visitor);
        setupGenericToolbar("New Visitor");

        nameView = findViewById(R.id.visitor_name);
        mobileView = findViewById(R.id.visitor_contact);
        addressView = findViewById(R.id.visitor_address);
        emailView = findViewById(R.id.visitor_email);
        purposeView = findViewById(R.id.visitor_purpose);
        photoView = findViewById(R.id.visitor_img);

        photoView.setOnClickListener(v -> {
            // Each tap makes a new Uri, so a retake does not reuse the earlier one.
            photoUri = FileUtility.createNewImageUri(this);
            FileUtility.pickFromCamera(this, photoUri);
        });
        findViewById(R.id.ok_action).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoUri != null) {
            try {
                // If reading fails, any earlier photo stays in place and only a toast is shown.
                photo = Util.getRealFileFromUri(this, photoUri, "image/jpeg");
                photoView.setImageURI(photoUri);
            } catch (IOException e) {
                Util.showToast(this, "The photo could not be read.");
            }
        }
    }

    private boolean isFilled(EditText view) {
        if (TextUtils.isEmpty(view.getText().toString().trim())) {
            view.setError(getString(R.string.error_field_required));
            view.requestFocus();
            return false;
        }
        view.setError(null);
        return true;
    }

    private void save() {
        // Fields are checked with non-short-circuit &=, so each empty one is marked, and focus
        // ends on the last one checked. For example, with name and purpose both empty, both show
        // errors and the name field gets focus.
        boolean filled = isFilled(purposeView);
        filled &= isFilled(mobileView);
        filled &= isFilled(nameView);
        if (!filled) {
            return;
        }

        // Address and e-mail are optional and are sent as empty strings when left blank.
        JsonObject visitor = new JsonObject();
        visitor.addProperty("name", nameView.getText().toString().trim());
        visitor.addProperty("phone", mobileView.getText().toString().trim());
        visitor.addProperty("address", addressView.getText().toString().trim());
        visitor.addProperty("email", emailView.getText().toString().trim());
        visitor.addProperty("purpose", purposeView.getText().toString().trim());

        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("visitorData", Util.createPartFromString(visitor.toString()));
        List<MultipartBody.Part> image = new ArrayList<>();
        // With no photo the part list stays empty, so the request is sent without an image.
        if (photo != null) {
            image.add(MultipartBody.Part.createFormData("image", photo.getName(), Util.prepareRequestBody(photo, "image/jpeg")));
        }

        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class).createVisitor("mobile", user.getToken(), partMap, image)
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void success(JsonObject data) {
                        Util.showToast(CreateVisitorActivity.this, "Visitor saved.");
                        setResult(RESULT_OK);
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
