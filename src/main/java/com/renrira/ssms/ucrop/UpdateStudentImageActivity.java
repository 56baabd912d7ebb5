package com.renrira.ssms.ucrop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.IOException;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows a student's (or, with "parent_name", the father's or mother's) image; when editable the
 * user picks a new one through the system's picker and uploads it. Answers 207 with the
 * uploaded "file" and the "student_pk".
 */
public class UpdateStudentImageActivity extends BaseActivity {

    private static final int PICK_IMAGE = 1;

    private ImageView imageView;
    private View uploadButton;
    private File imageFile;
    private String mimeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_image);
        String title = getIntent().getStringExtra("title");
        setupGenericToolbar(title != null ? title : defaultTitle());

        imageView = findViewById(R.id.update_image);
        TextView nameView = findViewById(R.id.update_image_name);
        nameView.setText(name());
        Glide.with(this).load(image()).placeholder(placeholder()).into(imageView);

        View chooseButton = findViewById(R.id.choose_image);
        uploadButton = findViewById(R.id.upload_image);
        uploadButton.setVisibility(View.GONE);
        chooseButton.setVisibility(getIntent().getBooleanExtra("editable", false) ? View.VISIBLE : View.GONE);
        chooseButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        uploadButton.setOnClickListener(v -> upload());
    }

    protected String defaultTitle() {
        return "Update Student Image";
    }

    protected String image() {
        return getIntent().getStringExtra("image");
    }

    protected String name() {
        String parentName = getIntent().getStringExtra("parent_name");
        return parentName != null ? parentName : getIntent().getStringExtra("student_name");
    }

    protected int placeholder() {
        return getIntent().hasExtra("parent_name") ? R.drawable.ic_user : R.drawable.default_student;
    }

    protected Call<JsonObject> uploadCall(AppService service, String token, MultipartBody.Part file) {
        Intent intent = getIntent();
        String profilePk = String.valueOf(intent.getLongExtra("student_profile_pk", -1));
        if (intent.hasExtra("parent_name")) {
            String relation = intent.getBooleanExtra("isFatherImage", false) ? "father" : "mother";
            return service.uploadGuardianImage("mobile", token, file, Util.createPartFromString(profilePk), Util.createPartFromString(relation));
        }
        String userPk = String.valueOf(intent.getLongExtra("student_user_pk", -1));
        return service.upload("mobile", token, file, Util.createPartFromString(profilePk), Util.createPartFromString(userPk));
    }

    protected void uploaded(JsonObject answer) {
        JsonElement file = answer.get("file");
        Intent data = new Intent();
        data.putExtra("file", file != null && !file.isJsonNull() ? file.getAsString() : imageFile.getAbsolutePath());
        data.putExtra("student_pk", getIntent().getLongExtra("student_pk", -1));
        setResult(207, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        mimeType = Util.getMimeType(this, uri);
        try {
            imageFile = Util.getRealFileFromUri(this, uri, mimeType);
        } catch (IOException e) {
            Util.showToast(this, "Could not read the image.");
            return;
        }
        Glide.with(this).load(imageFile).placeholder(placeholder()).into(imageView);
        uploadButton.setVisibility(View.VISIBLE);
    }

    private void upload() {
        User user = Util.getUser(this);
        if (user == null || imageFile == null) {
            return;
        }
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", imageFile.getName(),
                Util.prepareRequestBody(imageFile, mimeType));
        Call<JsonObject> call = uploadCall(ServiceLoader.createService(AppService.class), user.getToken(), file);
        call.enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonElement message = response.body().get("message");
                if (message != null && message.isJsonPrimitive()) {
                    Util.showToast(UpdateStudentImageActivity.this, message.getAsString());
                }
                uploaded(response.body());
            }

            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }
}
