/*
 * Plain data holder for one assignment as a student sees it: the assignment's own details, what
 * the student handed in, and how it was checked and marked. Each getter and setter reads or writes
 * one field with no checks, and list setters keep the caller's list reference.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;

import java.util.List;

public class StudentAssignment {

    private long pk;

    /**
     * This flag is stored apart from the submitted fields below; nothing in this class keeps the
     * two consistent.
     */
    private boolean submission;

    /**
     * The start and end times are kept as raw longs; no unit or conversion is applied here.
     */
    private long start_time;

    private long end_time;

    private String name;

    private String description;

    /**
     * The attachments given with the assignment are separate from submitted_attachments, which
     * hold what the student handed in.
     */
    private List<AttachmentData> attachments;

    private String teacher_name;

    private String subject_name;

    private List<AttachmentData> submitted_attachments;

    private String status;

    private long submitted_on;

    private String student_remarks;

    private String teacher_remarks;

    /**
     * This key is separate from pk: pk names the assignment, and this one names the submission
     * record.
     */
    private long submitted_assignment_pk;

    /**
     * Both counts are stored independently of the attachment lists, so they are not derived from
     * the list sizes and may differ from them.
     */
    private int attachment_count;

    private int submitted_attachment_count;

    /**
     * Checked attachments use their own element type, unlike the two attachment lists above.
     */
    private List<CheckedAttachmentData> checked_attachments;

    /**
     * Primitive fields such as this one default to false or 0 when never set, so an unset value
     * cannot be told apart from a real false or zero.
     */
    private boolean checked;

    /**
     * Boxed Integer, so unlike the primitive fields it can be null when no marks are given.
     */
    private Integer marks;

    /**
     * Held as text rather than a number; no parsing or comparison with marks happens here.
     */
    private String obtained_marks;


    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public boolean isSubmission() {
        return submission;
    }

    public void setSubmission(boolean submission) {
        this.submission = submission;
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

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public List<AttachmentData> getSubmitted_attachments() {
        return submitted_attachments;
    }

    public void setSubmitted_attachments(List<AttachmentData> submitted_attachments) {
        this.submitted_attachments = submitted_attachments;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getSubmitted_on() {
        return submitted_on;
    }

    public void setSubmitted_on(long submitted_on) {
        this.submitted_on = submitted_on;
    }

    public String getStudent_remarks() {
        return student_remarks;
    }

    public void setStudent_remarks(String student_remarks) {
        this.student_remarks = student_remarks;
    }

    public String getTeacher_remarks() {
        return teacher_remarks;
    }

    public void setTeacher_remarks(String teacher_remarks) {
        this.teacher_remarks = teacher_remarks;
    }

    public long getSubmitted_assignment_pk() {
        return submitted_assignment_pk;
    }

    public void setSubmitted_assignment_pk(long submitted_assignment_pk) {
        this.submitted_assignment_pk = submitted_assignment_pk;
    }

    public int getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    public int getSubmitted_attachment_count() {
        return submitted_attachment_count;
    }

    public void setSubmitted_attachment_count(int submitted_attachment_count) {
        this.submitted_attachment_count = submitted_attachment_count;
    }

    public List<CheckedAttachmentData> getChecked_attachments() {
        return checked_attachments;
    }

    public void setChecked_attachments(List<CheckedAttachmentData> checked_attachments) {
        this.checked_attachments = checked_attachments;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getMarks() {
        return marks;
    }

    public void setMarks(Integer marks) {
        this.marks = marks;
    }

    public String getObtained_marks() {
        return obtained_marks;
    }

    public void setObtained_marks(String obtained_marks) {
        this.obtained_marks = obtained_marks;
    }
}
