/*
 * Describes one fee segment by a type and a title, with flags for hiding its detail or its heads,
 * a flag for offering a receipt download, and a since_version number. The constructor sets only
 * type and title. The three flags therefore start false and since_version starts at zero until
 * their setters run.
 */
package com.renrira.ssms.model;

public class FeeSegment {

    private String type;
    private String title;
    private boolean hide_detail;
    private boolean hide_heads;
    private boolean download_receipt;
    private int since_version;

    public FeeSegment(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHide_detail() {
        return hide_detail;
    }

    public void setHide_detail(boolean hide_detail) {
        this.hide_detail = hide_detail;
    }

    public boolean isHide_heads() {
        return hide_heads;
    }

    public void setHide_heads(boolean hide_heads) {
        this.hide_heads = hide_heads;
    }

    public boolean isDownload_receipt() {
        return download_receipt;
    }

    public void setDownload_receipt(boolean download_receipt) {
        this.download_receipt = download_receipt;
    }

    public int getSince_version() {
        return since_version;
    }

    public void setSince_version(int since_version) {
        this.since_version = since_version;
    }
}
