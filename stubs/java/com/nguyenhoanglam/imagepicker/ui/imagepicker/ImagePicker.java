// Replacement for the nguyenhoanglam image picker (the picker library is not served): start() opens ImagePickerActivity,
// which lets the user pick through the system's picker and answers the caller's request code with the picked
// images as "ImagePickerImages". Folder mode, titles, camera and save path are held only: the system's picker has
// its own.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private final Activity activity;
    private boolean folderMode;
    private String folderTitle;
    private String imageTitle;
    private boolean multipleMode;
    private int maxSize = Integer.MAX_VALUE;
    private boolean showCamera;
    private String savePath;
    private int requestCode;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    public ImagePicker setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MULTIPLE, multipleMode);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE, maxSize);
        activity.startActivityForResult(intent, requestCode);
    }
}
