package com.renrira.ssms.model;

import android.net.Uri;

import java.io.File;

/**
 * A homework or assignment attachment: a file (sent by the server as "file"/"attachment",
 * or picked on this device) or a video link ("source" youtube, "link" the video id).
 * filePath and imageUri are the picked local file; they stay on this device.
 */
public class AttachmentData {

    private long pk;
    private String title;
    private String source;
    private String link;
    private String attachment;
    private FileResource file;
    private Long subject_pk;
    private String mimeType;
    private long size;

    private transient File filePath;
    private transient Uri imageUri;

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public long getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public FileResource getFile() {
        return file;
    }

    public Long getSubject_pk() {
        return subject_pk;
    }

    public void setSubject_pk(Long subject_pk) {
        this.subject_pk = subject_pk;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
