package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A new achievement: title (required), date, description and photos, uploaded as an album.
 */
public class AddAchievementActivity extends BaseActivity {

    private static final int REQUEST_CODE_PICKER = 100;

    private TextInputLayout titleInputLayout;
    private TextInputLayout descriptionInputLayout;
    private EditText dateView;
    private LinearLayout imagesContainer;
    private final Calendar calendar = Calendar.getInstance();
    private final List<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_achievement);
        setupGenericToolbar("New Achievement");

        titleInputLayout = findViewById(R.id.title_input_layout);
        descriptionInputLayout = findViewById(R.id.description_input_layout);
        dateView = findViewById(R.id.date);
        imagesContainer = findViewById(R.id.images_container);

        dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
        dateView.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());

        findViewById(R.id.add_images).setOnClickListener(v -> ImagePicker.with(this)
                .setMultipleMode(true)
                .setMaxSize(10)
                .setShowCamera(true)
                .setRequestCode(REQUEST_CODE_PICKER)
                .start());
        findViewById(R.id.ok_action).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            for (Image image : images) {
                imagePaths.add(image.getPath());
                ImageView imageView = new ImageView(this);
                imagesContainer.addView(imageView, new LinearLayout.LayoutParams(size, size));
                new PicassoImageLoader(image.getPath()).loadThumbnail(imageView);
            }
        }
    }

    private void save() {
        String title = titleInputLayout.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleInputLayout.setError(getString(R.string.error_field_required));
            return;
        }
        titleInputLayout.setError(null);

        Map<String, RequestBody> photoMap = new HashMap<>();
        JsonObject details = new JsonObject();
        for (int index = 0; index < imagePaths.size(); index++) {
            File photo = new File(imagePaths.get(index));
            photoMap.put("image_" + index + "\"; filename=\"" + photo.getName(), RequestBody.create(MediaType.parse("image/jpg"), photo));
            JsonObject imageDetails = new JsonObject();
            imageDetails.addProperty("index", index);
            details.add("image_" + index, imageDetails);
        }
        JsonObject album = new JsonObject();
        album.addProperty("title", title);
        album.addProperty("date", Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        album.addProperty("description", descriptionInputLayout.getEditText().getText().toString().trim());
        album.add("album_image_details", details);
        album.addProperty("image_count", photoMap.size());

        Call<JsonObject> call = ServiceLoader.createService(AppService.class).saveAchievement("mobile", Util.getUser(this).getToken(), photoMap,
                RequestBody.create(MediaType.parse("text/plain"), album.toString()));
        call.enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject body = response.body();
                Util.showToast(AddAchievementActivity.this, body.has("message") ? body.get("message").getAsString() : "Achievement saved");
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
