/*
 * Shows the images of a Media record, passed as the "album" extra, in a zoomable gallery and lets
 * the user add more through an image picker library and upload them. onCreate draws the gallery
 * straight from the extra. Picker results are appended to the record's image list in
 * onActivityResult, and resetImages redraws the gallery. saveAlbum and uploadFile pack the images
 * that have no pk into a multipart request and close with RESULT_OK on success. deleteMedia closes
 * the same way after removing an image.
 */
package com.renrira.ssms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.Media;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ScrollableMediaGalleryActivity extends BaseActivity {

    private int REQUEST_CODE_PICKER = 100;

    private ScrollGalleryView scrollGalleryView;
    private Media album;
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_gallery_view);
        // The "album" extra is required, because updateView reads its image list at once.
        album = getIntent().getParcelableExtra("album");
        updateView();
    }

    /**
     * Loads the images from the server and stores them under "album_images" plus the pk. On either
     * failure it reads that copy back and shows it only when it is non-empty.
     */
    private void fetchImages(long albumPk) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.albumImages("mobile", user.getToken(), albumPk);
        showProgress("Loading photos....");
        call.enqueue(new CallbackHandlerImpl<AlbumImage[]>(this, true, true, AlbumImage[].class) {

            @Override
            protected void failure(Throwable t) {
                hideProgress();
                AlbumImage[] images = PreferencesUtil.readObject(AlbumImage[].class, getBaseContext(), "album_images" + albumPk, null);
                if (images != null && images.length > 0) {
                    album.setImages(new ArrayList<>(Arrays.asList(images)));
                    updateView();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                AlbumImage[] images = PreferencesUtil.readObject(AlbumImage[].class, getBaseContext(), "album_images" + albumPk, null);
                if (images != null && images.length > 0) {
                    album.setImages(new ArrayList<>(Arrays.asList(images)));
                    updateView();
                }
            }

            @Override
            protected void success(AlbumImage [] images) {
                hideProgress();
                album.setImages(new ArrayList<>(Arrays.asList(images)));
                PreferencesUtil.writeObject(getBaseContext(), "album_images" + albumPk, images);
                updateView();
            }
        });
    }

    private void updateView() {
        List<AlbumImage> images = album.getImages();
        List<MediaInfo> mediaInfos = new ArrayList<>(images.size());
        for (AlbumImage albumImage : images) {
            // Every item gets fixed flags, false then true, and the gallery itself is configured
            // with false for editing.
            mediaInfos.add(MediaInfo.mediaLoader(new PicassoImageLoader(albumImage.getImage()), albumImage, false, true));
        }
        scrollGalleryView = findViewById(R.id.scroll_gallery_view);
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager(), false);
        scrollGalleryView.addMedia(mediaInfos);
    }

    public void saveAlbum() {
        if (album != null) {
            Map<String, RequestBody> photoMap = new HashMap<>();
            int index = 0;
            JsonObject details = new JsonObject();

            Compressor compressor = new Compressor(this)
                    .setMaxWidth(900)
                    .setMaxHeight(1000)
                    .setQuality(90)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG);

            for (AlbumImage albumImage : album.getImages()) {
                // Only images with pk <= 0 are sent, and index counts just those, so keys image_0,
                // image_1 and so on match the detail entries.
                if (albumImage.getPk() <= 0) {
                    File photo = new File(albumImage.getImage());
                    double oldSizeKB = (double) photo.length() / 1024;
                    // Files over 200 KB are re-encoded to JPEG within 900 by 1000 at quality 90.
                    // If compression throws an IOException, the original file is sent.
                    if (oldSizeKB > 200) {
                        try {
                            photo = compressor.compressToFile(photo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e(photo.getName() + " File Size", "Previous[" + oldSizeKB + "]   New[" + (photo.length() / 1024) + "]");
                    RequestBody fbody = RequestBody.create(MediaType.parse("image/jpg"), photo);
                    // The key carries a quoted filename clause after the index. Index 1 and b.jpg
                    // give image_1"; filename="b.jpg.
                    photoMap.put("image_" + index + "\"; filename=\"" + photo.getName(), fbody);

                    JsonObject imageDetails = new JsonObject();
                    imageDetails.addProperty("index", index);
                    if (albumImage.getTitle() != null && albumImage.getTitle().trim().length() > 0) {
                        imageDetails.addProperty("title", albumImage.getTitle().trim());
                    }
                    details.add("image_" + index, imageDetails);
                    index++;
                }
            }

            JsonObject albumJson = new JsonObject();
            // A record not yet on the server sends only its date, with no title.
            if (album.getPk() > 0) {
                albumJson.addProperty("pk", album.getPk());
            } else {
                albumJson.addProperty("date", album.getDate());
            }
            albumJson.add("album_image_details", details);
            albumJson.addProperty("image_count", photoMap.size());

            uploadFile(albumJson, photoMap);
        }
    }

    private void uploadFile(JsonObject albumJson, Map<String, RequestBody> photoMap) {

        showProgress("Uploading Image.");
        AppService uploadService = ServiceLoader.createService(AppService.class);
        String auth = "mobile";
        Call<JsonObject> call = uploadService.saveAlbum(auth, Util.getUser(this).getToken(), photoMap, RequestBody.create(MediaType.parse("text/plain"), albumJson.toString()));

        // Both failure callbacks only hide the progress, so the images stay in place for another
        // try.
        call.enqueue(new DataCallback<JsonObject>(this) {

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
            }

            @Override
            protected void success(Response<JsonObject> response) {
                Log.e("imageUrl", response.body().toString());
                hideProgress();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    public void selectMoreImages(){
        // Opens the picker in folder mode with multiple selection of up to 10 images and a camera
        // tile. Camera shots are saved under SSMS_CAMERA, and results come back to
        // onActivityResult with REQUEST_CODE_PICKER.
        ImagePicker.with(this)
             //Initialize ImagePicker with activity or fragment context
                .setFolderMode(true)
                .setFolderTitle("Folder")
                .setImageTitle("Tap to select")
                .setMultipleMode(true)
                .setMaxSize(10)
                .setShowCamera(true)
                .setSavePath("SSMS_CAMERA")
                .setRequestCode(REQUEST_CODE_PICKER)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            // The picker returns its selection under the "ImagePickerImages" extra.
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            List<AlbumImage> albumImages = album.getImages();
            if(albumImages == null){
                albumImages = new ArrayList<>();
                album.setImages(albumImages);
            }
            int i = 0;
            for (Image image : images) {
                AlbumImage albumImage = new AlbumImage();
                albumImage.setImage(image.getPath());
                // Indexes are 1-based here, counting only this batch: three picks get 1, 2 and 3.
                albumImage.setIndex(++i);
                albumImages.add(albumImage);
            }
            resetImages(albumImages);
        }
    }

    /**
     * showEditButton is true if any image lacks a pk, and every item is marked editable.
     * scrollGalleryView must already have been set by updateView in onCreate.
     */
    private void resetImages(List<AlbumImage> images) {
        List<MediaInfo> mediaInfos = new ArrayList<>(images.size());
        boolean showEditButton = false;
        for (AlbumImage albumImage : images) {
            if(albumImage.getPk() <= 0){
                showEditButton = true;
                break;
            }
        }
        for (AlbumImage albumImage : images) {
            mediaInfos.add(MediaInfo.mediaLoader(new PicassoImageLoader(albumImage.getImage()), albumImage, true, showEditButton));
        }
        scrollGalleryView.resetMedia(mediaInfos);
    }

    /**
     * After removing the image and redrawing, the activity returns RESULT_OK and closes at once.
     */
    public void deleteMedia(MediaInfo mediaInfo) {
        album.getImages().remove(mediaInfo.getImage());
        resetImages(album.getImages());
        setResult(Activity.RESULT_OK);
        finish();
    }
}
