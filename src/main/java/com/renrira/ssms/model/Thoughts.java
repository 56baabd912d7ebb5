/*
 * Mutable thought entry: pk is read-only, while thought and thought_by each have a setter, so a
 * caller can change the text and author in place.
 */
package com.renrira.ssms.model;

public class Thoughts {

    private long pk;
    private String thought;
    private String thought_by;

    public long getPk() {
        return pk;
    }

    public String getThought() {
        return thought;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public String getThought_by() {
        return thought_by;
    }

    public void setThought_by(String thought_by) {
        this.thought_by = thought_by;
    }
}
