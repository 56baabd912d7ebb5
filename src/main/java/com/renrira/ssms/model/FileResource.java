/*
 * Describes a stored file by content type, id, original name, URL and size.
 */
package com.renrira.ssms.model;

public class FileResource {

    private String ctype;
    /**
     * A boxed Long rather than a long, so it is null when no id was set and must be checked before
     * unboxing.
     */
    private Long pk;
    private String original_file_name;
    private String url;
    /**
     * Held as a string, so a size needs parsing before any numeric comparison.
     */
    private String size;

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public String getOriginal_file_name() {
        return original_file_name;
    }

    public void setOriginal_file_name(String original_file_name) {
        this.original_file_name = original_file_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
