/*
 * Shows an album's photos in a swipeable, zoomable gallery, lets the user add photos from the
 * camera or the gallery, and uploads the new ones. onCreate takes the album from intent extras. An
 * album already saved on the server (pk > 0) is loaded through fetchImages, with a preferences
 * copy as fallback, and then drawn by updateView. Picked photos are appended to the album's shared
 * image list in onActivityResult, and resetImages rebuilds the gallery from that list. saveAlbum
 * compresses and packs only the images without a pk into a multipart map, and uploadFile posts it,
 * closing the activity with RESULT_OK on success.
 */
package com.renrira.ssms;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ScrollableGalleryViewActivity extends BaseActivity {

    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final int REQUEST_PICK_FROM_CAMERA = 0x02;
    private int REQUEST_CODE_PICKER = 100;

    private ScrollGalleryView scrollGalleryView;
    private Album album;
    /**
     * Read from the "editable" extra and passed both to the gallery's fragment manager and to each
     * MediaInfo built in updateView.
     */
    private boolean editable;

    /**
     * Absolute path of the last file made by createImageFile. onActivityResult reads it because
     * the camera writes into the EXTRA_OUTPUT file instead of handing the image back in data.
     */
    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_gallery_view);
        album = getIntent().getParcelableExtra("album");
        editable = getIntent().getBooleanExtra("editable", false);

        if (album != null) {
            // An album with pk <= 0 has not been saved on the server yet, so its images come with
            // the extra and are shown without a request.
            if (album.getPk() <= 0) {
                updateView();
            } else {
                fetchImages(album.getPk());
            }
        } else {
            // Without an "album" extra the gallery pk arrives as a string. Long.parseLong throws
            // NumberFormatException if it is missing or not a decimal number, so callers must set
            // it.
            String galleryId = getIntent().getStringExtra("gallery_pk");
            album = new Album();
            album.setPk(Long.parseLong(galleryId));
            fetchImages(album.getPk());
        }
    }

    /**
     * Loads the album's images from the server and keeps a copy in preferences under
     * "album_images" plus the pk, so pk 42 gives the key album_images42. Both failure paths, a
     * thrown error and an error response, read that copy back and rebuild the view only when it
     * holds at least one image. Otherwise the gallery is never built here, which resetImages later
     * allows for.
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
                // The copy is rewritten after every successful load, so a later offline open shows
                // the same list.
                PreferencesUtil.writeObject(getBaseContext(), "album_images" + albumPk, images);
                updateView();
            }
        });
    }

    /**
     * Builds one MediaInfo per album image, configures the gallery with 100 as the thumbnail size
     * and zoom on, and opens it at the "index" extra, which defaults to the first page.
     * album.getImages() must not be null here.
     */
    private void updateView() {
        List<AlbumImage> images = album.getImages();
        List<MediaInfo> mediaInfos = new ArrayList<>(images.size());
        for (AlbumImage albumImage : images) {
            // The last argument is the same for every item: true exactly when the album has no
            // server pk.
            mediaInfos.add(MediaInfo.mediaLoader(new PicassoImageLoader(albumImage.getImage()), albumImage, editable, album.getPk() <= 0));
        }
        int index = getIntent().getIntExtra("index", 0);
        scrollGalleryView = findViewById(R.id.scroll_gallery_view);
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager(), editable);
        scrollGalleryView.addMedia(mediaInfos);
        scrollGalleryView.setCurrentItem(index);
    }

    /**
     * Packs the images with pk <= 0 into multipart bodies plus a JSON description, then hands both
     * to uploadFile. index counts only those images, so photo keys and detail keys line up: images
     * with pks 5, 0, 0 give image_0 and image_1 and an image_count of 2. A saved album is
     * identified by its pk, while a new one sends its title and date instead.
     */
    public void saveAlbum() {
        if (album != null) {
            Map<String, RequestBody> photoMap = new HashMap<>();
            int index = 0;
            JsonObject details = new JsonObject();

            // Large photos are re-encoded as JPEG, scaled to fit within 900 by 1000 at quality 90.
            Compressor compressor = new Compressor(this)
                    .setMaxWidth(900)
                    .setMaxHeight(1000)
                    .setQuality(90)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG);

            for (AlbumImage albumImage : album.getImages()) {
                if (albumImage.getPk() <= 0) {
                    File photo = new File(albumImage.getImage());
                    double oldSizeKB = (double) photo.length() / 1024;

                    // Only files over 200 KB are compressed. A 358400-byte file gives 358400 /
                    // 1024 = 350.0 and is compressed, while a 150 KB file is sent as is. If
                    // compression throws, the original file is uploaded.
                    if (oldSizeKB > 200) {
                        try {
                            photo = compressor.compressToFile(photo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e(photo.getName() + " File Size", "Previous[" + oldSizeKB + "]   New[" + (photo.length() / 1024) + "]");

                    RequestBody fbody = RequestBody.create(MediaType.parse("image/jpg"), photo);
                    // The key holds the part name and then a quoted filename clause. Index 0 and
                    // a.jpg give image_0"; filename="a.jpg.
                    photoMap.put("image_" + index + "\"; filename=\"" + photo.getName(), fbody);

                    JsonObject imageDetails = new JsonObject();
                    imageDetails.addProperty("index", index);
                    // Blank or whitespace-only titles are left out, and other titles are sent
                    // trimmed.
                    if (albumImage.getTitle() != null && albumImage.getTitle().trim().length() > 0) {
                        imageDetails.addProperty("title", albumImage.getTitle().trim());
                    }
                    details.add("image_" + index, imageDetails);
                    index++;
                }
            }

            JsonObject albumJson = new JsonObject();
            if (album.getPk() > 0) {
                albumJson.addProperty("pk", album.getPk());
            } else {
                albumJson.addProperty("title", album.getTitle());
                albumJson.addProperty("date", album.getDate());
            }
            albumJson.add("album_image_details", details);
            albumJson.addProperty("image_count", photoMap.size());

            uploadFile(albumJson, photoMap);
        }
    }

    /**
     * Sends the photo map together with the album JSON as a text/plain part, authorised with the
     * current user's token. On either failure it only hides the progress, so the activity stays
     * open with its images. On success it returns RESULT_OK to the caller and closes.
     */
    private void uploadFile(JsonObject albumJson, Map<String, RequestBody> photoMap) {

        showProgress("Uploading Image.");
        AppService uploadService = ServiceLoader.createService(AppService.class);
        String auth = "mobile";
        Call<JsonObject> call = uploadService.saveAlbum(auth, Util.getUser(this).getToken(), photoMap, RequestBody.create(MediaType.parse("text/plain"), albumJson.toString()));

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


    /**
     * Item 0 of R.array.camera_options opens the camera and item 1 opens the gallery picker. The
     * dialog is dismissed before either one starts.
     */
    public void selectMoreImages(){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyDialogAnimationTheme);
        builder.setTitle("Change photo");
        builder.setItems(R.array.camera_options, (dialog, which) -> {
            dialog.dismiss();
            if (which == 0) {
                // Take Photo From Camera
                pickFromCamera();
            } else if (which == 1) {
                // Select From Photo Gallery
                pickFromGallery();
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Creates an empty file in the app's external Pictures folder, named JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp. createTempFile adds a unique suffix before .jpg. The path is kept
     * in mCurrentPhotoPath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File albumF = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        mCurrentPhotoPath = imageF.getAbsolutePath();
        return imageF;
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE. If the file cannot be created, the
     * error message is shown as a toast and no camera is started.
     */
    private void pickFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e("SCROLLGALLERY", ex.getMessage());
                Util.showToast(this, ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content Uri from FileProvider, and the authority string
                // must match the provider declared for this app.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.renrira.ssms.egc_jhunir.fileprovider", photoFile));
                startActivityForResult(takePictureIntent, REQUEST_PICK_FROM_CAMERA);
            }
        }
    }

    /**
     * With EXTRA_ALLOW_MULTIPLE the picker may return several images in ClipData, or a single one
     * in getData. onActivityResult handles both.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle also drops the state saved by super, so a recreated activity
        // rebuilds only from its intent extras.
        outState.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is made non-null first because every path, including a cancelled pick, reads it
        // at the end.
        List<AlbumImage> albumImages = album.getImages();
        if(albumImages == null){
            albumImages = new ArrayList<>();
            album.setImages(albumImages);
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                ClipData clipData = data.getClipData();
                // Each item keeps its 0-based position in the ClipData as its index. Items whose
                // file cannot be read are skipped.
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        File file = realFile(uri);
                        if (file != null) {
                            AlbumImage albumImage = new AlbumImage();
                            albumImage.setImage(file.getAbsolutePath());
                            albumImage.setIndex(i);
                            albumImages.add(albumImage);
                        }
                    }
                } else {
                    if(data.getData() != null){
                        Uri uri = data.getData();
                        File file = realFile(uri);
                        if (file != null) {
                            AlbumImage albumImage = new AlbumImage();
                            albumImage.setImage(file.getAbsolutePath());
                            albumImages.add(albumImage);
                        }
                    }

                }
            } else if (requestCode == REQUEST_PICK_FROM_CAMERA) {
                // Set by createImageFile just before the camera was launched.
                if (mCurrentPhotoPath != null) {
                    Log.e("SCROLLGALLERY", "OnActivity");
                    AlbumImage albumImage = new AlbumImage();
                    albumImage.setImage(mCurrentPhotoPath);
                    albumImages.add(albumImage);
                }
            }
        }

        Log.e("SCROLLGALLERY", "resultCode : " + resultCode);
        Log.e("SCROLLGALLERY", "requestCode : " + requestCode);
        Log.e("SCROLLGALLERY", String.format("mCurrentPhotoPath : %s", mCurrentPhotoPath));

        // The gallery is rebuilt whenever the list has images, even after a cancel, and is left as
        // it was when the list is empty.
        if(!albumImages.isEmpty()){
            Log.e("SCROLLGALLERY", "resetImages(albumImages)");
            resetImages(albumImages);
            Log.e("SCROLLGALLERY", "resetImages(albumImages) Done");
        }
    }

    // a copy of the picked image, or null when it can't be read
    private File realFile(Uri uri) {
        try {
            return Util.getRealFileFromUri(this, uri, Util.getFileMimeTypeFromURI(this, uri));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Marks every item editable and sets showEditButton when any image lacks a pk: pks 3 and 0
     * give true, while pks 3 and 4 give false. If updateView never ran, as when a failed load
     * found no stored copy, the gallery view is found and configured here first.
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
        if (scrollGalleryView == null) {
            scrollGalleryView = findViewById(R.id.scroll_gallery_view);
            scrollGalleryView
                    .setThumbnailSize(100)
                    .setZoom(true)
                    .setFragmentManager(getSupportFragmentManager(), editable);
        }
        scrollGalleryView.resetMedia(mediaInfos);
    }

    /**
     * Removes the AlbumImage held by the MediaInfo from the shared list with List.remove(Object),
     * which matches by equals and leaves the list unchanged when nothing matches. It then redraws
     * the gallery.
     */
    public void deleteMedia(MediaInfo mediaInfo) {
        album.getImages().remove(mediaInfo.getImage());
        resetImages(album.getImages());
    }
}
