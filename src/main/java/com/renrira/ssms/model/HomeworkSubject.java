/*
 * Holds one subject's homework entry: its own key, the subject's key and name, the homework text
 * and a list of attachments. The list is stored and returned as given. It is null when none was
 * set, and changes made through getAttachments reach this object's list.
 */
package com.renrira.ssms.model;

import java.util.List;

public class HomeworkSubject {

    private long pk;
    private long subject_pk;
    private String subject_name;
    private String homework;
    private List<AttachmentData> attachments;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public long getSubject_pk() {
        return subject_pk;
    }

    public void setSubject_pk(long subject_pk) {
        this.subject_pk = subject_pk;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }
}
