/*
 * Downloads a file from the URL passed to execute() into a per-school Downloads subfolder, then
 * opens it or hands it to a listener. The constructor derives the storage file name. onPreExecute
 * checks whether that file already exists; unless a fresh download is forced, it cancels the task
 * and opens the existing copy. Otherwise doInBackground streams the response into a plain file
 * below Android Q, or into a MediaStore Downloads entry from Q on. It publishes percentages that
 * drive either a progress dialog and notification or the listener. onPostExecute opens the result
 * once progress 100 was seen, and onCancelled removes partial output after a user cancel.
 */
package com.renrira.ssms.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.MimeTypeFilter;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.FileUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows the usual AsyncTask order: onPreExecute, onProgressUpdate, onPostExecute and onCancelled
 * run on the main thread, and doInBackground runs on a worker thread. Only the first string, the
 * URL, is used, and the result string is always null.
 */
public class DownloadFileAsync extends AsyncTask<String, String, String> {
    /**
     * Receives progress and the finished file only when showDialog is false; with a dialog, the
     * dialog and notification get the progress instead.
     */
    private OnDownloadUpdateListener downloadUpdateListener;
    /**
     * Created only in onPreExecute when showDialog is true and no existing copy is reused; later
     * uses check it for null.
     */
    private ProgressDialog pd;
    /**
     * Set only on the pre-Q write path. onPostExecute and the error handler use whichever of this
     * and newUri is non-null to find what was written.
     */
    private File newFile;
    private boolean isAlwaysDownload;
    private final String folder;
    private String title;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private String fileName; // unique file name on external storage
    private final String originalFileName; // file name as given, e.g. abc.pdf
    private final long filePk;
    private String fileType;
    private final boolean showDialog;
    /**
     * Set through cancelDownload. onCancelled deletes output only when this is true, so the early
     * cancel in onPreExecute leaves the existing copy alone.
     */
    private boolean isCancelledByUser = false;
    private int id;
    private Context activity;
    /**
     * True only once a progress value of exactly 100 has been published; onPostExecute treats
     * anything else as a failed download.
     */
    private boolean fileDownloaded;
    private Uri newUri;

    public OnDownloadUpdateListener getDownloadUpdateListener() {
        return downloadUpdateListener;
    }

    public void setDownloadUpdateListener(OnDownloadUpdateListener downloadUpdateListener) {
        this.downloadUpdateListener = downloadUpdateListener;
    }


    /**
     * fileName is fixed here, and generateFileName may already replace the given mimeType in
     * fileType before any download step runs.
     */
    public DownloadFileAsync(Context activity, String originalFileName, String mimeType, int notificationId, long filePk, String folder, String title, boolean isAlwaysDownload, boolean showDialog) {
        this.activity = activity;
        this.fileType = mimeType;
        this.originalFileName = originalFileName;
        this.title = title;
        this.fileName = generateFileName(originalFileName, filePk, mimeType);
        this.id = notificationId;
        this.filePk = filePk;
        this.folder = folder;
        this.isAlwaysDownload = isAlwaysDownload;
        this.showDialog = showDialog;
    }

    public DownloadFileAsync(Context activity, String originalFileName, String mimeType, int notificationId, long filePk, String folder, String title) {
        this(activity, originalFileName, mimeType, notificationId, filePk, folder, title, false, true);
    }

    // no notification or progress dialog will be shown
    public DownloadFileAsync(Context activity, String originalFileName, String mimeType, long filePk, String folder, String title) {
        this(activity, originalFileName, mimeType, 0, filePk, folder, title, false, false);

    }

    /**
     * Builds the name from the last path segment: the part before the last dot, an underscore and
     * filePk (left out when filePk is -4), then an extension from mimeType or, if MimeTypeMap
     * knows none, from the original name. Example: "docs/abc.pdf", 12, "application/pdf" gives
     * "abc_12.pdf"; "report", 12, "text/plain" gives "report_12.txt".
     */
    private String generateFileName(String originalFileName, long filePk, String mimeType) {
        originalFileName = new File(originalFileName).getName();
        int index = originalFileName.lastIndexOf(".");
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) == null ? "" : "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String fileName;
        String suffix = filePk == -4 ? "" : "_" + filePk;
        if (index != -1) {
            if (extension.isEmpty())
                extension = "." + originalFileName.substring(index + 1);
            // When the original extension maps to a MIME type that mimeType does not match (a null
            // mimeType never matches), fileType takes the guessed type. Opening and the MediaStore
            // entry then use it, while the name keeps the extension chosen above.
            String guessedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(originalFileName.substring(index + 1));
            if (guessedMimeType != null && !MimeTypeFilter.matches(mimeType, guessedMimeType))
                this.fileType = guessedMimeType; //guessed mime-type does not matches actual value, so update with guessed filetype
            fileName = originalFileName.substring(0, index) + suffix + extension;
        } else {
            // Without a dot the whole name is kept, so "report" with an unknown mimeType and
            // filePk -4 stays "report".
            fileName = originalFileName + suffix + extension;
        }
        return fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // An existing copy is reused unless isAlwaysDownload forces a fresh download.
        boolean pureDirectDownload = isFileAlreadyDownloaded() && !isAlwaysDownload;
        FileDescriptor fileDescriptor = null;

        // Cancelling here marks the task cancelled, so doInBackground returns at its first check
        // if it runs at all. onPostExecute is then skipped, and onCancelled deletes nothing
        // because isCancelledByUser stays false.
        if (pureDirectDownload) {
            /* File already downloaded, open it */
            cancel(true);
            Uri uri;
            // From Q the existing copy is looked up as a content Uri by fileName; below Q the Uri
            // is built from the file in the Downloads subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                uri = FileFinder.getFileContentUri(activity, fileName);
            }else {
                uri = Util.generateUriFromFile(activity, getFileUrlFor(fileName));
            }

            if (showDialog) {
                FileUtility.open(activity, uri, fileType, title);
            } else {
                /* Pdf files are opened in the app's inbuilt viewer when it is enabled */

                if (FileUtility.openInbuiltViewer(activity) && fileType != null && fileType.contains("pdf")) {
                    FileUtility.open(activity, uri, fileType, title);

                } else {
                    // A failure to open the Uri, including a null result from the resolver, leaves
                    // fileDescriptor null, and the listener receives that null.
                    try {
                        fileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (downloadUpdateListener != null)
                        downloadUpdateListener.onDownloadComplete(fileDescriptor);
                }
            }
        } else {
            if (showDialog) {
                // The manager and builder exist only in this branch, so every later use of pd,
                // mBuilder and mNotifyManager sits behind a showDialog check.
                mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                initialiseNotificationBuilder();
                mBuilder.setContentTitle("Downloading...");

                pd = new ProgressDialog(activity);
                pd.setTitle("Downloading file. Please wait...");
                pd.setMessage(fileName);
                pd.setMax(100);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setCancelable(false); // to prevent dismissing on back press
                pd.setIndeterminate(false); // progress bar on dialogue will show non-animated (exact) progress instead of animated one

                pd.setProgressNumberFormat(null);
                pd.setProgressPercentFormat(null);

                //progress dialog on cancel handler
                pd.setOnCancelListener(dialogInterface -> {
                    // Posts a cancelled notification under the same id, replacing the progress
                    // one. It then cancels the task as user-initiated, so onCancelled deletes the
                    // partial output.
                    initialiseNotificationBuilder();
                    mBuilder.setContentText(fileName);
                    mBuilder.setContentTitle("Download Cancelled");
                    mBuilder.setProgress(0, 0, false);

                    // Shows the cancelled notification
                    mNotifyManager.notify(id, mBuilder.build());

                    cancelDownload(true);
                    Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                });

                //cancel button in progress dialog
                pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialogInterface, i) -> {
                    // Removes the progress notification before posting the cancelled one under the
                    // same id.
                    mNotifyManager.cancel(id);

                    initialiseNotificationBuilder();
                    mBuilder.setContentText(fileName);
                    mBuilder.setContentTitle("Download Cancelled");
                    mBuilder.setProgress(0, 0, false);

                    // Shows the cancelled notification
                    mNotifyManager.notify(id, mBuilder.build());

                    cancelDownload(true);
                    Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                });

                pd.show();


                // The channel must exist before the first notify below from Android O on, so it is
                // created here, ahead of that call.
                createNotificationChannel();

                // Sets the progress indicator to a max value, the
                // current completion percentage, and "determinate"
                // state
                mBuilder.setProgress(100, 0, false);
                // Displays the progress bar for the first time.
                mNotifyManager.notify(id, mBuilder.build());
            }
        }
    }

    /**
     * Replaces mBuilder with a fresh builder each time, so titles, progress and content intents
     * set earlier do not carry over.
     */
    private void initialiseNotificationBuilder() {
        mBuilder = new NotificationCompat.Builder(activity, getChannelId())
                .setContentText(fileName)
                .setSmallIcon(R.drawable.logo);
    }

    /**
     * Lets callers stop the download; passing true also makes onCancelled delete the partial
     * output. cancel(true) may interrupt the worker, and the copy loop also stops at its next
     * isCancelled check.
     */
    public void cancelDownload(boolean isCancelledByUser) {
        this.isCancelledByUser = isCancelledByUser;
        cancel(true);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(getChannelId(), "Downloading", importance);
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * From Q the check is delegated to FileFinder with the original name, type, key and folder;
     * below Q it tests for fileName in the Downloads subfolder.
     */
    private boolean isFileAlreadyDownloaded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return FileFinder.findFile(activity, originalFileName, fileType, filePk, folder);
        } else {
            File file = getFileUrlFor(fileName);
            return file.exists();
        }
    }

    /**
     * Builds "ssms_" plus the signed-in user's school id, or "ssms_school" with no user, then adds
     * the trimmed folder when it is not blank. For school id 7 and folder " notes " this gives
     * "ssms_7/notes".
     */
    private String getAppSpecificPath() {
        User user = Util.getUser(activity);
        String appSpecificPath = "ssms_" + (user != null ? user.getSchool().getId() : "school");
        if (folder != null && !TextUtils.isEmpty(folder.trim()))
            appSpecificPath += File.separator + folder.trim();
        return appSpecificPath;
    }

    /**
     * From Q this is the app's own external files directory, under Downloads plus the subfolder;
     * below Q it is the shared public Downloads directory with the same subfolder.
     */
    private File getAppSpecificDownloadsDirectory() {
        File destination;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            destination = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + getAppSpecificPath());
        } else {
            destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getAppSpecificPath());
        }
        return destination;
    }

    private File getFileUrlFor(String fileName) {
        File destination = getAppSpecificDownloadsDirectory();
        return new File(destination, fileName);
    }


    @Override
    protected void onCancelled(String s) {
        // Only a user cancel removes output: from Q the MediaStore Downloads rows with this
        // display name, below Q the file in the Downloads subfolder.
        if (isCancelledByUser) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteFile();
            } else
                getFileUrlFor(fileName).delete();
        }
        super.onCancelled(s);
    }

    /**
     * Matches by display name alone and returns the number of rows the resolver removed.
     */
    private int deleteFile() {
        String selection = MediaStore.Downloads.DISPLAY_NAME + " = ?";
        String[] selectionArgs = new String[]{
                fileName
        };
        return activity.getContentResolver().delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI, selection, selectionArgs);
    }

    @Override
    protected String doInBackground(String... strings) {
        // Covers the task cancelled in onPreExecute before any connection is opened.
        if (isCancelled()) return null;
        int count;
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream outputStream = null;

        try {
            // Only spaces are escaped; the rest of the URL must already be encoded.
            URL url = new URL(strings[0].replace(" ", "%20"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            connection.setRequestProperty("Accept", "*/*");
            connection.connect();
            // getting file length
            long lenghtOfFile = connection.getContentLength();
            // Any status outside 200 to 299 throws, and the catch below turns it into a toast
            // carrying the status code and message.
            int responseStatus = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            if (!(responseStatus >= HttpURLConnection.HTTP_OK && responseStatus <= 299))
                throw new Exception("Error Downloading File!" + "\n" + responseStatus + ": " + responseMessage);
            Log.d("ANDRO_ASYNC", "Length of file: " + lenghtOfFile);

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(connection.getInputStream());

            // Each helper records what it created in newFile or newUri, so a failure can delete
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputStream = getOutputStream(activity);
            } else
                outputStream = getOutputStream();
            // A null stream from a failed MediaStore insert skips the copy, so 100 is never
            // published and onPostExecute reports a failed download.
            if (outputStream != null) {
                byte data[] = new byte[1024];

                long total = 0;

                // The read comes before the cancel check, so a chunk read after cancellation is
                // discarded rather than written.
                while ((count = input.read(data)) != -1 && !isCancelled()) {
                    total += count;
                    // publishing the progress....
                    try {
                        // After this onProgressUpdate will be called
                        String progress = "" + (int) ((total * 100) / lenghtOfFile);
                        // Progress is the whole percentage of bytes received over the reported
                        // length: 512 KB of 2048 KB gives 25. A length of 0 makes the division
                        // throw, and the inner catch absorbs that so writing continues.
                        publishProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // writing data to file
                    outputStream.write(data, 0, count);
                }
                // flushing output
                outputStream.flush();
                // closing streams
                outputStream.close();
                input.close();
                // 100 is published here even if the per-chunk values never reached it. It is
                // withheld after a cancel, so fileDownloaded stays false.
                if (!isCancelled())
                    publishProgress("100");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Deletes whatever output this task started; only one of newFile and newUri is set on
            // either path.
            if (newFile != null)
                newFile.delete();
            else if (newUri != null)
                activity.getContentResolver().delete(newUri, null, null);
            // Toasts must be shown on the main thread, so the message is posted to its Looper from
            // this worker thread.
            new Handler(Looper.getMainLooper()).post(() -> Util.showToast(activity, e.getMessage()));
        } finally {
            // Closing again here covers the paths where an exception skipped the closes above.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null)
                connection.disconnect();
        }

        return null;
    }

    /**
     * Creates the subfolder if needed, deletes any existing file of the same name and starts an
     * empty one, so a forced download replaces the old copy.
     */
    private OutputStream getOutputStream() throws IOException {
        File destination = getAppSpecificDownloadsDirectory();
        if (destination != null && !destination.exists()) {
            destination.mkdirs(); // create all folders (subfolders) which do not exist in the path
        }

        newFile = new File(destination, fileName);
        if (newFile.exists() && newFile.isFile())
            Log.e("DownFileAsync::", "File with same name already exists. Override now :" + newFile.delete());
        newFile.createNewFile();
        return new FileOutputStream(newFile);
    }

    /**
     * Inserts a Downloads row with the name, the MIME type when known and a relative path matching
     * the pre-Q subfolder. It then opens the row for writing with truncation, and returns null if
     * the insert fails.
     */
    private
    @Nullable
    OutputStream getOutputStream(Context context) throws FileNotFoundException {
        ContentValues values = new ContentValues();
        Uri collection;
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String appSpecificPath = getAppSpecificPath();
        if (fileType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, fileType);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        if (appSpecificPath != null) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + appSpecificPath);
        }
        newUri = contentResolver.insert(collection, values);
        if (newUri == null) {
            // ... if we could not create a new entry in MediaStore
            return null;
        }
        return contentResolver.openOutputStream(newUri, "rwt");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // setting progress percentage

        if (!isCancelled()) {
            // Values come only from publishProgress in doInBackground and are always integer
            // strings.
            final int currentProgress = Integer.parseInt(values[0]);

            if (showDialog) {
                pd.setProgress(currentProgress);
                mBuilder.setProgress(100, currentProgress, false);
                mNotifyManager.notify(id, mBuilder.build());
            } else {
                if (downloadUpdateListener != null) {
                    downloadUpdateListener.onProgressUpdate(currentProgress);
                }
            }
            // Recomputed on each update, so it holds whether the latest published value was 100.
            fileDownloaded = currentProgress == 100;
        }
    }


    /**
     * AsyncTask calls this only for tasks that were not cancelled, and the check below repeats
     * that condition.
     */
    @Override
    protected void onPostExecute(String file_url) {
        // dismiss the dialog after the file was downloaded
        if (!isCancelled()) {
            if (showDialog) {
                if (fileDownloaded) {
                    if (pd != null && pd.isShowing()) {
                        // Clears the progress notification; a completion notification is posted
                        // under the same id only if a Uri for the file is found.
                        mNotifyManager.cancel(id);
                        pd.dismiss();
                    }
                    // Updates the notification
                    initialiseNotificationBuilder();
                    mBuilder.setContentText(fileName);
                    mBuilder.setContentTitle("Download complete");
                    // Removes the progress bar
                    mBuilder.setProgress(0, 0, false);

                    // Uses the file written below Q or the MediaStore entry written from Q.
                    Uri uri = newFile != null ? Util.generateUriFromFile(activity, newFile) : newUri;
                    if (uri != null) {
                        Intent intent = FileUtility.getIntentToViewFile(activity, uri, fileType, title);
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        mBuilder.setContentIntent(resultPendingIntent);
                        mNotifyManager.notify(id, mBuilder.build());
                        // Opens the file straight away, in addition to attaching it to the
                        // notification.
                        FileUtility.openIntent(activity, intent);
                    } else {
                        Util.showToast(activity, "Not able to open file");
                    }
                    Toast.makeText(activity.getApplicationContext(), "File Downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    if (pd != null && pd.isShowing()) {
                        mNotifyManager.cancel(id);
                        pd.dismiss();
                    }
                    Toast.makeText(activity.getApplicationContext(), "Please try later", Toast.LENGTH_SHORT).show();
                }
            } else if (fileDownloaded) {
                // Listener mode repeats the reuse path of onPreExecute: the inbuilt viewer for
                // PDFs when enabled, otherwise a read descriptor for the listener.
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = FileFinder.getFileContentUri(activity, fileName);
                } else {
                    uri = Util.generateUriFromFile(activity, getFileUrlFor(fileName));
                }

                /* Pdf files are opened in the app's inbuilt viewer when it is enabled */
                if (FileUtility.openInbuiltViewer(activity) && fileType != null && fileType.contains("pdf")) {
                    FileUtility.open(activity, uri, fileType, title);
                } else {
                    FileDescriptor fileDescriptor = null;
                    try {
                        fileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (downloadUpdateListener != null)
                        downloadUpdateListener.onDownloadComplete(fileDescriptor);
                }
            }
        }
    }

    /**
     * The same id is used to build notifications and to create the channel, so the two stay tied
     * together.
     */
    private String getChannelId() {
        return "Renrira Educare File Downloader Channel";
    }

    /**
     * Only onProgressUpdate must be implemented; onDownloadComplete does nothing by default.
     */
    public interface OnDownloadUpdateListener {

        /**
         * Receives the whole-number percentages published by doInBackground, on the main thread.
         */
        void onProgressUpdate(int progress);


        /**
         * @param fileDescriptor descriptor of the downloaded file, or null if it could not be opened
         */
        default void onDownloadComplete(@Nullable FileDescriptor fileDescriptor) {
        }
    }
}
