/*
 * Holds one video's pk, id, title, source and created_on text. Only id, title and source can be
 * changed.
 */
package com.renrira.ssms.model;

public class Video {

    private long pk;
    private String id;
    private String title;
    private String source;
    private String created_on;

    public long getPk() {
        return pk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCreated_on() {
        return created_on;
    }
}
