/*
 * One entry in a lead's activity history, converted from the server's activities answer and shown
 * by the lead activities list. All six fields are strings, the two dates included, with plain
 * getters and setters and no parsing or checks.
 */
package com.renrira.ssms.crm.model;

public class LeadActivity {

    private String type;
    private String priority;
    private String status;
    /**
     * Kept as the text received; no date format is enforced.
     */
    private String date;
    private String next_action_date;
    private String comments;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNext_action_date() {
        return next_action_date;
    }

    public void setNext_action_date(String next_action_date) {
        this.next_action_date = next_action_date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
