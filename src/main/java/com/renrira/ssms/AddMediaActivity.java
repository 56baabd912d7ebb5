package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.Source;
import com.renrira.ssms.model.ZResponse;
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
 * A new media gallery entry: headline (required), source (one of the server's media sources),
 * date, description and the clippings' photos.
 */
public class AddMediaActivity extends BaseActivity {

    private static final int REQUEST_CODE_PICKER = 100;

    private EditText headlineView;
    private EditText descriptionView;
    private TextView sourceView;
    private LinearLayout imagesContainer;
    private Source[] sources = new Source[0];
    private int selectedSource = -1;
    private final Calendar calendar = Calendar.getInstance();
    private final List<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_media);
        setupGenericToolbar("Add Media");

        headlineView = findViewById(R.id.media_headline);
        descriptionView = findViewById(R.id.description);
        sourceView = findViewById(R.id.source);
        TextView dateView = findViewById(R.id.media_date);
        imagesContainer = findViewById(R.id.images_container);

        dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
        dateView.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        sourceView.setOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                .setTitle("Source")
                .setSingleChoiceItems(new ArrayAdapter<>(this, R.layout.dialog_singlechoice_item, sources), selectedSource, (dialog, which) -> {
                    selectSource(which);
                    dialog.dismiss();
                })
                .show());
        findViewById(R.id.add_images).setOnClickListener(v -> ImagePicker.with(this)
                .setMultipleMode(true)
                .setMaxSize(10)
                .setShowCamera(true)
                .setRequestCode(REQUEST_CODE_PICKER)
                .start());
        findViewById(R.id.ok_action).setOnClickListener(v -> save());

        fetchSources();
    }

    private void selectSource(int index) {
        selectedSource = index;
        sourceView.setText(sources[index].getName());
    }

    private void fetchSources() {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).mediaGallerySources("mobile", user.getToken());
        call.enqueue(new CallbackHandlerImpl<Source[]>(this, true, true, Source[].class) {
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ZResponse> response) {
            }

            @Override
            protected void success(Source[] body) {
                sources = body;
                if (body.length > 0) {
                    selectSource(0);
                }
            }
        });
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
        String headline = headlineView.getText().toString().trim();
        if (TextUtils.isEmpty(headline)) {
            headlineView.setError(getString(R.string.error_field_required));
            return;
        }
        if (selectedSource < 0) {
            Util.showToast(this, "Choose the source");
            return;
        }

        Map<String, RequestBody> photoMap = new HashMap<>();
        JsonObject details = new JsonObject();
        for (int index = 0; index < imagePaths.size(); index++) {
            File photo = new File(imagePaths.get(index));
            photoMap.put("image_" + index + "\"; filename=\"" + photo.getName(), RequestBody.create(MediaType.parse("image/jpg"), photo));
            JsonObject imageDetails = new JsonObject();
            imageDetails.addProperty("index", index);
            details.add("image_" + index, imageDetails);
        }
        JsonObject media = new JsonObject();
        media.addProperty("subject", headline);
        media.addProperty("source_pk", sources[selectedSource].getPk());
        media.addProperty("date", Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        media.addProperty("description", descriptionView.getText().toString().trim());
        media.add("album_image_details", details);
        media.addProperty("image_count", photoMap.size());

        Call<JsonObject> call = ServiceLoader.createService(AppService.class).saveMediaGallery("mobile", Util.getUser(this).getToken(), photoMap,
                RequestBody.create(MediaType.parse("text/plain"), media.toString()));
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
                Util.showToast(AddMediaActivity.this, body.has("message") ? body.get("message").getAsString() : "Media saved");
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
