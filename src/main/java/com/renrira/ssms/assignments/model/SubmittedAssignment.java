/*
 * Holds one student's submission in full: who sent it, when, their files and remarks, plus the
 * teacher-side remarks, marks, checked flag and checked attachments. It is a bean with no logic,
 * so every rule about which fields go together is left to the code that fills and reads it.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;

import java.util.List;

public class SubmittedAssignment {

    /**
     * A primitive key that defaults to 0, while check_assignment_pk below is boxed and may be
     * null.
     */
    private long submitted_assignment_pk;
    /**
     * Can be null, so test it before unboxing it into a long.
     */
    private Long check_assignment_pk;
    private String student_name;
    private String father_name;
    private String class_name;
    private String mobile;
    private String image;
    private long submitted_on;
    private List<AttachmentData> submitted_attachments;
    /**
     * Kept separate from submitted_attachments. The link between the two lists is held in each
     * element's own field, not in matching list positions.
     */
    private List<CheckedAttachmentData> checked_attachments;
    private String student_remarks;
    private String teacher_remarks;
    /**
     * A primitive, so it reads false when unset.
     */
    private boolean checked;
    /**
     * A boxed Double, so marks here can be fractional or null. Assignment.marks, by contrast, is a
     * whole-number Integer.
     */
    private Double marks;

    public long getSubmitted_assignment_pk() {
        return submitted_assignment_pk;
    }

    public void setSubmitted_assignment_pk(long submitted_assignment_pk) {
        this.submitted_assignment_pk = submitted_assignment_pk;
    }

    public Long getCheck_assignment_pk() {
        return check_assignment_pk;
    }

    public void setCheck_assignment_pk(Long check_assignment_pk) {
        this.check_assignment_pk = check_assignment_pk;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getSubmitted_on() {
        return submitted_on;
    }

    public void setSubmitted_on(long submitted_on) {
        this.submitted_on = submitted_on;
    }

    public List<AttachmentData> getSubmitted_attachments() {
        return submitted_attachments;
    }

    public void setSubmitted_attachments(List<AttachmentData> submitted_attachments) {
        this.submitted_attachments = submitted_attachments;
    }

    public List<CheckedAttachmentData> getChecked_attachments() {
        return checked_attachments;
    }

    public void setChecked_attachments(List<CheckedAttachmentData> checked_attachments) {
        this.checked_attachments = checked_attachments;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Double getMarks() {
        return marks;
    }

    public void setMarks(Double marks) {
        this.marks = marks;
    }
}
