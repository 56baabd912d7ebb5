/*
 * Shows a popup of attachment sources (camera, gallery, document, YouTube video) next to an anchor
 * view and launches the chosen one. Gallery and document choices are handed to FileUtility. The
 * YouTube choice starts VideoIdSelectorActivity for a result on the given activity. For the
 * camera, a new image URI is created, the camera is launched with it, and the URI is then passed
 * to the subclass through uriGenerated so it can keep the URI for the capture's result.
 */
package com.renrira.ssms.helper.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.renrira.ssms.R;
import com.renrira.ssms.common.VideoIdSelectorActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.Util;

public abstract class FilePicker implements IFileChooser {

    private Activity context;
    private FrameLayout scrollView;

    public FilePicker(Activity context, FrameLayout scrollView) {
        this.context = context;
        this.scrollView = scrollView;
    }

    public void showPopupWindow(final View anchorView) {

        // Inflates against the anchor's parent for layout parameters without attaching to it; the
        // PopupWindow becomes the view's owner.
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_file_chooser_homework, (ViewGroup) anchorView.getParent(), false);

        // Creating the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Every option runs its action first and then dismisses the popup.
        View container = popupView.findViewById(R.id.pick_from_camera);
        container.setOnClickListener(v -> {
            takePicture();
            popupWindow.dismiss();
        });

        container = popupView.findViewById(R.id.pick_from_gallery);
        container.setOnClickListener(v -> {
            pickFromGallery();
            popupWindow.dismiss();
        });

        container = popupView.findViewById(R.id.pick_file);
        container.setOnClickListener(v -> {
            selectDocument();
            popupWindow.dismiss();
        });

        container = popupView.findViewById(R.id.youtube_video);
        container.setOnClickListener(v -> {
            selectYoutubeVideo();
            popupWindow.dismiss();
        });

        // A non-null transparent background with outside touch enabled lets a tap outside close
        // the popup; from Android Q the popup may also be laid out over the full screen, ignoring
        // insets.
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(true);
        }

        Rect hitRect = new Rect();
        scrollView.getHitRect(hitRect);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        float anchorY = location[1];
        float maxY = anchorY + Util.dpToPx(context, 100);

        // Opens above the anchor when fewer than 100dp remain before the container's bottom, else
        // below it; e.g. anchor at y=800, height 150, 100dp=300px: maxY=1100, so with bottom 1000
        // the popup shows at 800-150-300=350, otherwise at 950.
        if (hitRect.bottom < maxY) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, 0, (int) (anchorY - anchorView.getHeight() - Util.dpToPx(context, 100)));
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, 0, (int) (anchorY + anchorView.getHeight()));
        }
    }

    @Override
    public void takePicture() {
        Uri fileUri = FileUtility.createNewImageUri(context);
        FileUtility.pickFromCamera(context, fileUri);
        uriGenerated(fileUri);
    }

    @Override
    public void pickFromGallery() {
        FileUtility.pickFromGallery(context);
    }

    @Override
    public void selectDocument() {
        FileUtility.pickFile(context);
    }

    @Override
    public void selectYoutubeVideo() {
        Intent intent = new Intent(context, VideoIdSelectorActivity.class);
        // The host activity's onActivityResult must check request code 547 to pick up the selected
        // video.
        context.startActivityForResult(intent, 547);
    }

    /**
     * Broadcasts a media-scan request so the file at this URI is indexed by the media store.
     */
    public void scanMediaForUri(Context context, Uri fileUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Called from takePicture with the URI created for the capture.
     */
    public abstract void uriGenerated(Uri uri);
}
