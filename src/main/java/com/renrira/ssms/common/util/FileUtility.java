/*
 * Handles the screens' file chores: starting camera, gallery and file pickers for a result, making
 * the app's own image and download files, naming downloaded files, and opening a file either in
 * PdfViewerActivity or in another app. Taking a photo needs two steps in order: createNewImageUri
 * gives the target, then pickFromCamera passes it to the camera. The gallery and file pickers
 * share one request code. Any start that finds no app able to handle it ends in a toast rather
 * than an exception.
 */
package com.renrira.ssms.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renrira.ssms.common.PdfViewerActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtility {

    /* request codes that the screens' onActivityResult read */
    private static final int REQUEST_CAMERA = 2;
    /**
     * Shared by pickFromGallery and pickFile.
     */
    private static final int REQUEST_PICK = 224;

    // -4 stands for "no id", so no id suffix is added to the file name
    private static final long NO_ID = -4L;

    /* a new, empty image file of the app's for the camera to write into */
    public static Uri createNewImageUri(Context context) {
        // The timestamp has one-second resolution and gives names of the form
        // IMG_yyyyMMdd_HHmmss.jpg, so two shots in the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used instead.
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The returned content uri is the output that pickFromCamera expects.
        return getFileUri(context, new File(directory, "IMG_" + timeStamp + ".jpg"));
    }

    public static void pickFromCamera(Activity activity, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to the given uri; the grant flags
        // let the camera app write through that content uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(activity, intent, REQUEST_CAMERA);
    }

    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Several items may be picked, so the result can hold more than one uri.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startForResult(activity, Intent.createChooser(intent, "Select Pictures"), REQUEST_PICK);
    }

    public static void pickFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startForResult(activity, Intent.createChooser(intent, "Select Files"), REQUEST_PICK);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Util.showToast(activity, "No app found to complete this action");
        }
    }

    /* a content Uri of the app's own file that other apps may read */
    public static Uri getFileUri(Context context, File file) {
        return Util.generateUriFromFile(context, file);
    }

    /* the file of that name in the app's downloads folder of the user's school (and the given sub-folder) */
    public static File getFileUrlFor(Context context, String fileName, String folder) {
        User user = Util.getUser(context);
        // Each school gets its own folder, ssms_ followed by the school id; without a signed-in
        // user the folder is ssms_school.
        String path = "ssms_" + (user != null ? user.getSchool().getId() : "school");
        // A blank sub-folder is ignored, and a given one is trimmed.
        if (folder != null && !TextUtils.isEmpty(folder.trim())) {
            path += File.separator + folder.trim();
        }
        File directory;
        // From Android 10 the app's own external downloads folder is used; earlier versions write
        // to the shared public Downloads folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + path);
        } else {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + path);
        }
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, fileName);
    }

    /* the name a downloaded file is stored under: the original name, the id suffix and the type's extension */
    public static String generateFileName(String originalFileName, long id, String mimeType) {
        // Only the last path segment is kept, so any folders in the given name are dropped.
        originalFileName = new File(originalFileName).getName();
        int index = originalFileName.lastIndexOf(".");
        String typeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String extension = typeExtension == null ? "" : "." + typeExtension;
        String suffix = id == NO_ID ? "" : "_" + id;
        // The type's extension wins over the name's: report.docx with id 7 and application/pdf
        // gives report_7.pdf, and with an unknown type it stays report_7.docx. A name with no dot
        // just gets the extension added, so report with NO_ID and image/png gives report.png.
        if (index != -1) {
            if (extension.isEmpty()) {
                extension = "." + originalFileName.substring(index + 1);
            }
            return originalFileName.substring(0, index) + suffix + extension;
        }
        return originalFileName + suffix + extension;
    }

    /*
     * PDF files open in the app's own viewer unless the school's settings ask for an external one
     * ("default" opens the own viewer, which also offers an external one).
     */
    public static boolean openInbuiltViewer(Context context) {
        AppSetting appSetting = Util.getAppSetting(context);
        // Missing settings count as inbuilt, and only external, in any letter case, turns the
        // inbuilt viewer off.
        return appSetting == null || !"external".equalsIgnoreCase(appSetting.getPdf_viewer());
    }

    public static Intent getIntentToViewFile(Context context, Uri uri, String mimeType, String title) {
        Intent intent;
        // Any mime type that contains pdf counts as a PDF.
        if (mimeType != null && mimeType.contains("pdf") && openInbuiltViewer(context)) {
            intent = new Intent(context, PdfViewerActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("file_type", mimeType);
            intent.putExtra("title", title);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
            // Lets the viewing app read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openIntent(Context context, Intent intent) {
        // A missing viewer gives a toast, and its message takes for granted that the file was just
        // downloaded.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(context, "File is downloaded but viewer not found");
        }
    }

    public static void open(Context context, Uri uri, String mimeType, String title) {
        // A null uri ends with a toast before any intent is built.
        if (uri == null) {
            Util.showToast(context, "Not able to open file");
            return;
        }
        openIntent(context, getIntentToViewFile(context, uri, mimeType, title));
    }
}
