/*
 * Resolves whether a downloaded file exists and opens it for reading, looking in a per-school
 * subfolder of Downloads. Each public entry point first stores a generated file name and an
 * optional folder in the two static fields. The private helpers read those fields instead of
 * taking parameters, so the name must be set before any lookup runs, and all callers share that
 * state. On Android Q and newer, lookups go through the MediaStore Downloads collection; on older
 * versions they build a File under the public Downloads directory. Errors are printed and reported
 * as false or null rather than thrown.
 */
package com.renrira.ssms.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileDescriptor;

public class FileFinder {

    /**
     * Set by the public entry points and read by the private lookups: mFolder is the optional
     * subfolder under the school folder, and filename is the fully generated display name.
     */
    private static String mFolder,
            filename;

    /**
     * Builds the name from filename, id and MIME type, records the folder (null means none), then
     * checks existence. For example, ("report.pdf", "application/pdf", 12, "exams") looks for
     * report_12.pdf under Download/ssms_<schoolId>/exams/.
     */
    public static boolean findFile(final Context pContext, final String filename, final String mimeType, final long id, final String folder) {
        FileFinder.filename = generateFileName(filename, id, mimeType);
        FileFinder.mFolder = folder;
        return isFileAlreadyDownloaded(pContext);
    }

    public static boolean findFile(final Context pContext, String filename, String mimeType, long id) {
        return findFile(pContext, filename, mimeType, id, null);
    }

    // -4 stands for "no id", so no id suffix is added to the file name
    public static boolean findFile(final Context pContext, String filename, String mimeType) {
        return findFile(pContext, filename, mimeType, -4L);
    }

    public static boolean findFile(final Context pContext, String filename, String mimeType, String folder) {
        return findFile(pContext, filename, mimeType, -4L, folder);
    }


    /**
     * The MIME type decides the extension when MimeTypeMap knows it; otherwise the original
     * extension after the last dot is kept. Examples: ("report.doc", 7, "application/pdf") gives
     * report_7.pdf, ("report.doc", -4, unknown type) gives report.doc, ("notes", 3,
     * "application/pdf") gives notes_3.pdf and ("notes", -4, unknown) gives notes. Only the last
     * dot splits, so "a.b.c" keeps "a.b" as the base.
     */
    private static String generateFileName(final String filename, final long id, String mimeType) {
        final var dotIndex = filename.lastIndexOf(".");
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        final String fileId,
                fileExtension;
        if (extension == null) {
            fileExtension = "";
        } else {
            fileExtension = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        if (id != -4L) {
            fileId = "_" + id;
        } else {
            fileId = "";
        }
        if (dotIndex != -1) {

            return filename.substring(0, dotIndex) + fileId + (fileExtension.isEmpty() ? "." + filename.substring(dotIndex + 1) : fileExtension);

        } else {
            return filename + fileId + fileExtension;
        }
    }


    /**
     * On Q and newer the check goes through MediaStore; older versions test the File under the
     * public Downloads directory.
     */
    private static boolean isFileAlreadyDownloaded(final Context pContext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return isFileExists(pContext);
        } else {
            var file = getFileUrlFor(pContext, filename);
            return file.exists();
        }

    }

    /**
     * Matches rows whose display name equals the stored name and whose relative path equals
     * "Download/ssms_<schoolId>[/folder]/", compared as an exact string including the trailing
     * separator. Any failure, including a null cursor, yields false.
     */
    private static boolean isFileExists(final Context pContext) {
        boolean isFileExists = false;
        final int indexName;

        Cursor cursor = null;

        final Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        final String[] projection = {
                MediaStore.Downloads.DISPLAY_NAME,

        };
        final String selection = MediaStore.Downloads.DISPLAY_NAME + " = ? AND "
                + MediaStore.Downloads.RELATIVE_PATH + " = ?";

        final String[] selectionArgs = {
                FileFinder.filename,
                Environment.DIRECTORY_DOWNLOADS + File.separator + getAppSpecificPath(pContext) + File.separator
        };
        try {
            cursor = pContext.getContentResolver().query(
                    collection,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );


            // A null cursor is turned into an exception so it lands in the same catch block as
            // query errors.
            if (cursor == null) {
                throw new NullPointerException("Cursor is Null");
            }
            indexName = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME);

            // The name is compared again in Java, and the first equal row ends the loop.
            while (cursor.moveToNext()) {
                final String imageName = cursor.getString(indexName);
                if (imageName.equals(FileFinder.filename)) {
                    isFileExists = true;
                    break;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return isFileExists;
    }

    /**
     * Unlike isFileExists, this query filters only by display name, so the first row with the
     * stored name is used whatever its folder. Returns null when no row matches or the query
     * fails.
     */
    private static Uri getFileContentUri(final Context pContext) {
        Uri contentUri = null;
        final int indexName,
                idColumn;

        Cursor cursor = null;
        long mId;

        final Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        final String[] projection = {
                MediaStore.Downloads._ID,
                MediaStore.Downloads.DISPLAY_NAME,

        };
        final String selection = MediaStore.Downloads.DISPLAY_NAME + " = ?";

        final String[] selectionArgs = {
                FileFinder.filename
        };
        try {
            cursor = pContext.getContentResolver().query(
                    collection,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );


            if (cursor == null) {
                throw new NullPointerException("Cursor is Null");
            }
            idColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID);

            indexName = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME);

            while (cursor.moveToNext()) {
                final String imageName = cursor.getString(indexName);
                if (imageName.equals(FileFinder.filename)) {
                    mId = cursor.getLong(idColumn);
                    // The item URI is the Downloads collection URI with the row's _ID appended.
                    contentUri = ContentUris.withAppendedId(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI, mId
                    );

                    break;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return contentUri;
    }

    public static FileDescriptor getFileDescriptor(final Context pContext, String filename, String mimeType, String folder) {
        return getFileDescriptor(pContext, filename, mimeType, -4L, folder);
    }

    /**
     * Sets the shared name and folder like findFile, then resolves a URI. On Q and newer this is
     * the MediaStore row found by name only; on older versions it is the File under public
     * Downloads passed through Util.generateUriFromFile. The URI is opened read-only, and if it is
     * null or opening fails, the exception is printed and null is returned.
     */
    public static FileDescriptor getFileDescriptor(final Context pContext, final String filename, final String mimeType, final long id, final String folder) {
        FileFinder.filename = generateFileName(filename, id, mimeType);
        FileFinder.mFolder = folder;
        var contentUri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ?
                getFileContentUri(pContext, FileFinder.filename) :
                Util.generateUriFromFile(pContext, getFileUrlFor(pContext, FileFinder.filename));
        FileDescriptor fd = null;
        try {
            fd = pContext.getContentResolver().openFileDescriptor(contentUri, "r").getFileDescriptor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fd;
    }

    /**
     * Overwrites the shared file name with pFileName as given, without generateFileName, and
     * leaves mFolder as it was.
     */
    public static Uri getFileContentUri(final Context pContext, String pFileName) {
        FileFinder.filename = pFileName;
        return getFileContentUri(pContext);
    }

    /**
     * Builds "ssms_<schoolId>" plus an optional trimmed folder. No user or no school object gives
     * "ssms_school"; a school without an id gives "ssms_null"; school id 42 with folder " exams "
     * gives "ssms_42/exams". A blank folder is ignored.
     */
    private static String getAppSpecificPath(final Context pContext) {
        final var user = Util.getCurrentUser(pContext);
        var schoolId = "school";
        if (user != null && user.getAsJsonObject("school") != null) {
            var e = user.getAsJsonObject("school").get("id");
            schoolId = e == null ? "null" : e.getAsString();
        }

        var path = "ssms_" + schoolId;

        if (FileFinder.mFolder != null && !TextUtils.isEmpty(FileFinder.mFolder.trim())) {
            path += File.separator + FileFinder.mFolder.trim();
        }

        return path;
    }

    /**
     * On Q and newer this is inside the app's external files directory; on older versions it is
     * under the shared public Downloads directory. Both append the same school path.
     */
    private static java.io.File getAppSpecificDownloadsDirectory(final Context pContext) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ?
                pContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + getAppSpecificPath(pContext)) :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getAppSpecificPath(pContext));

    }

    private static File getFileUrlFor(final Context pContext, final String pFileName) {
        var downloadsDir = getAppSpecificDownloadsDirectory(pContext);
        return new File(downloadsDir, pFileName);
    }
}
