package com.renrira.ssms.extended;

import android.content.Context;
import android.view.View;

import com.renrira.ssms.util.DownloadFileAsync;

/**
 * Downloads the file at the url into the given folder (with progress and notification)
 * and opens it; a file that is already there is opened without downloading it again,
 * unless it must always be downloaded.
 */
public class DownloadClickListener implements View.OnClickListener {

    private final Context context;
    private final String fileName;
    private final String fileType;
    private final long fileId;
    private final String folder;
    private final String url;
    private final boolean alwaysDownload;

    public DownloadClickListener(Context context, String fileName, String fileType, long fileId, String folder, String url) {
        this(context, fileName, fileType, fileId, folder, url, false);
    }

    public DownloadClickListener(Context context, String fileName, String fileType, long fileId, String folder, String url, boolean alwaysDownload) {
        this.context = context;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileId = fileId;
        this.folder = folder;
        this.url = url;
        this.alwaysDownload = alwaysDownload;
    }

    @Override
    public void onClick(View v) {
        new DownloadFileAsync(context, fileName, fileType, fileName.hashCode(), fileId, folder, fileName, alwaysDownload, true)
                .execute(url);
    }
}
