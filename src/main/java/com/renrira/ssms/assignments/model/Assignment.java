/*
 * Holds one assignment as a plain bean with no logic of its own. Accessor names keep the fields'
 * underscores (getSubject_name, getEnd_time), so renaming a field changes the method names that
 * callers use.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.ClassSection;

import java.util.List;

public class Assignment {

    private long pk;
    private String name;
    private String description;
    private String subject_name;
    /**
     * subject_pk and teacher_pk have getters but no setters, so they stay 0 unless something
     * writes the fields directly.
     */
    private long subject_pk;
    private String teacher_name;
    private long teacher_pk;
    /**
     * The sections the assignment belongs to. This is the same element type that
     * BottomDialogSelectSection lists, and it is null until set.
     */
    private List<ClassSection> classes;
    /**
     * start_time and end_time are plain longs that default to 0. Nothing here checks that the end
     * comes after the start.
     */
    private long start_time;
    private long end_time;
    private String status;
    /**
     * A primitive flag that reads false until set. isSubmission returns it.
     */
    private boolean submission;
    /**
     * Boxed so that "no marks" (null) is different from 0. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer marks;
    /**
     * Stored apart from attachments, and nothing in this class keeps the count equal to the list's
     * size.
     */
    private int attachment_count;
    private List<AttachmentData> attachments;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public long getSubject_pk() {
        return subject_pk;
    }

    public long getTeacher_pk() {
        return teacher_pk;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public List<ClassSection> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassSection> classes) {
        this.classes = classes;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSubmission() {
        return submission;
    }

    public void setSubmission(boolean submission) {
        this.submission = submission;
    }

    public Integer getMarks() {
        return marks;
    }

    public void setMarks(Integer marks) {
        this.marks = marks;
    }

    public int getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }
}
