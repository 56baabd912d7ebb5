/*
 * Describes one attachment through its file, name, path, mime type and content uri, all set by the
 * code that builds it.
 */
package com.renrira.ssms.common.model;

import android.net.Uri;

import java.io.File;

/**
 * A file attached to a message being written; temp files are deleted when dropped.
 */
public class FileAttachment {

    private File file;
    /**
     * Defaults to false, so an attachment counts as temp only after setTemp(true).
     */
    private boolean temp;
    private String type;
    private String fileName;
    private String filePath;
    private String mimeType;
    private Uri uri;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
