/*
 * Per-section homework state: whether homework is assigned, whether there is an attachment, and
 * the subject entries. homework_subjects stays null unless set from outside, so check it before
 * iterating.
 */
package com.renrira.ssms.model;

public class ClassWiseHomework {

    private int section_pk;
    private String class_name;
    private boolean assigned;
    private boolean attachment;
    private HomeworkSubject[] homework_subjects;

    public int getSection_pk() {
        return section_pk;
    }

    public String getClass_name() {
        return class_name;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public HomeworkSubject[] getHomework_subjects() {
        return homework_subjects;
    }
}
