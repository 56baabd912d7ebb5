/*
 * Shows an album's images in a scrolling gallery and lets the user append images from a picker.
 * New images are uploaded in one multipart request. The album arrives as a parcelable "album"
 * extra, and its image list is the shared state that the view, the picker result, deletion and
 * upload all read or change. Images with a positive pk are treated as already on the server, and
 * saveAlbum sends only the others. A successful save or a delete ends the activity with RESULT_OK.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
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

public class ScrollableAchievementActivity extends BaseActivity {

    private Album album;
    private boolean editable;
    private ScrollGalleryView scrollGalleryView;
    /**
     * Ties the picker launched in selectMoreImages to the result handled in onActivityResult.
     */
    private int REQUEST_CODE_PICKER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_gallery_view);

        album = getIntent().getParcelableExtra("album");

        // Expects the parcelled album to carry a non-null image list, because updateView iterates
        // it directly.
        updateView();
    }

    /**
     * Loads an album's images from the server and caches them in preferences under "album_images"
     * plus the album pk. On either kind of failure it falls back to that cache, and it redraws
     * only when the cache holds at least one image.
     */
    private void fetchImages(final long albumPk) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.albumImages("mobile", user.getToken(), albumPk);
        showProgress("Loading photos....");
        call.enqueue(new CallbackHandlerImpl<AlbumImage[]>(this, true, true, AlbumImage[].class) {

            @Override
            protected void failure(Throwable t) {
                hideProgress();
                AlbumImage[] albumImages = PreferencesUtil.readObject(AlbumImage[].class, getBaseContext(), "album_images" + albumPk, null);
                if (albumImages != null && albumImages.length > 0) {
                    album.setImages(new ArrayList<>(Arrays.asList(albumImages)));
                    updateView();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                AlbumImage[] albumImages = PreferencesUtil.readObject(AlbumImage[].class, getBaseContext(), "album_images" + albumPk, null);
                if (albumImages != null && albumImages.length > 0) {
                    album.setImages(new ArrayList<>(Arrays.asList(albumImages)));
                    updateView();
                }
            }

            @Override
            protected void success(AlbumImage[] albumImages) {
                hideProgress();
                album.setImages(new ArrayList<>(Arrays.asList(albumImages)));
                PreferencesUtil.writeObject(getBaseContext(), "album_images" + albumPk, albumImages);
                updateView();
            }
        });
    }

    /**
     * Wraps each image in a Picasso-backed MediaInfo and adds it to the gallery. It uses addMedia,
     * unlike resetImages, which replaces the gallery's media.
     */
    private void updateView() {
        List<AlbumImage> albumImages = album.getImages();
        final List<MediaInfo> infos = new ArrayList<>(albumImages.size());
        for (AlbumImage info : albumImages) {
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(info.getImage()), info, false, true));
        }

        scrollGalleryView = findViewById(R.id.scroll_gallery_view);
        scrollGalleryView.setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager(), false);
        scrollGalleryView.addMedia(infos);
    }

    /**
     * Builds the multipart upload from the album's images that are not yet uploaded (pk of zero or
     * less). Each gets a consecutive index from 0, so with images of pk 12, 0 and 0 the parts are
     * image_0 and image_1, and image_count is 2.
     */
    public void saveAlbum() {
        if (album == null) {
            return;
        }

        Map<String, RequestBody> imageBodies = new HashMap<>();
        JsonObject obj = new JsonObject();
        int index = 0;

        Compressor compressor = new Compressor(this)
                .setMaxWidth(900)
                .setMaxHeight(1000)
                .setQuality(90)
                .setCompressFormat(Bitmap.CompressFormat.JPEG);

        for (AlbumImage image : album.getImages()) {
            if (image.getPk() > 0) {
                continue;
            }
            File file = new File(image.getImage());
            // Size in KB. Files over 200 KB are recompressed to JPEG at quality 90 within
            // 900x1000. If compression throws, the original file is uploaded.
            double length = file.length() / 1024.0;
            if (length > 200) {
                try {
                    file = compressor.compressToFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.e(file.getName() + " File Size", "Previous[" + length + "]   New[" + (file.length() / 1024) + "]");
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The map key carries a quoted filename, so the part's Content-Disposition names a
            // file, and the server receives it as a file upload called image_N.
            imageBodies.put("image_" + index + "\"; filename=\"" + file.getName(), fileBody);
            JsonObject aDetail = new JsonObject();
            aDetail.addProperty("index", index);
            if (image.getTitle() != null && image.getTitle().trim().length() > 0) {
                aDetail.addProperty("title", image.getTitle().trim());
            }
            // Per-image details are keyed by the same image_N name as the file part, holding its
            // index and, if not blank, its trimmed title.
            obj.add("image_" + index, aDetail);
            index++;
        }

        JsonObject params = new JsonObject();
        // An existing album (positive pk) is identified by pk. Otherwise title and date are sent
        // so a new album can be created.
        if (album.getPk() > 0) {
            params.addProperty("pk", album.getPk());
        } else {
            params.addProperty("title", album.getTitle());
            params.addProperty("date", album.getDate());
        }

        params.add("album_image_details", obj);
        params.addProperty("image_count", imageBodies.size());

        uploadFile(params, imageBodies);
    }

    /**
     * Sends the JSON params as a text/plain part next to the file parts. Only success closes the
     * screen with RESULT_OK. Both failure paths just hide progress, leaving the user here to
     * retry.
     */
    private void uploadFile(JsonObject params, Map<String, RequestBody> fileBodies) {
        showProgress("Uploading Image.");
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = appService.saveAlbum("mobile", Util.getUser(this).getToken(), fileBodies, RequestBody.create(MediaType.parse("text/plain"), params.toString()));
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
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Opens a multi-select picker in folder mode with the camera enabled, allowing at most 10
     * images. The result comes back to onActivityResult under REQUEST_CODE_PICKER.
     */
    public void selectMoreImages() {
        ImagePicker.with(this)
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            // Appends each picked path as a new AlbumImage with no pk, so saveAlbum will upload
            // it. Index is incremented before use, so each batch is numbered from 1, not 0.
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            List<AlbumImage> albumImages = album.getImages();
            if (albumImages == null) {
                albumImages = new ArrayList<>();
                album.setImages(albumImages);
            }
            int index = 0;
            for (Image image : images) {
                index++;
                AlbumImage albumImage = new AlbumImage();
                albumImage.setImage(image.getPath());
                albumImage.setIndex(index);
                albumImages.add(albumImage);
            }
            resetImages(albumImages);
        }
    }

    /**
     * Rebuilds the whole gallery from the list rather than appending, so added or removed images
     * are reflected without duplicates.
     */
    private void resetImages(List<AlbumImage> albumImages) {
        final List<MediaInfo> infos = new ArrayList<>(albumImages.size());
        // Images are editable as long as at least one has not been uploaded yet
        boolean editable = false;
        for (AlbumImage image : albumImages) {
            if (image.getPk() <= 0) {
                editable = true;
                break;
            }
        }

        for (AlbumImage info : albumImages) {
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(info.getImage()), info, true, editable));
        }
        scrollGalleryView.resetMedia(infos);
    }

    /**
     * Removes the image behind the media item from the album's list and redraws the gallery, then
     * ends the activity with RESULT_OK.
     */
    public void deleteMedia(MediaInfo mediaInfo) {
        album.getImages().remove(mediaInfo.getImage());
        resetImages(album.getImages());
        setResult(RESULT_OK);
        finish();
    }
}
