/*
 * Carries the result of a submissions query: two totals, the rows of students and a list of
 * sections, with one nested bean per student. The section list uses the element type that
 * BottomDialogSelectSection takes, and the Boolean filters sent with the query choose which rows
 * are listed.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.ClassSection;

import java.util.List;

public class SubmissionsModel {

    /**
     * submissions and student_count are stored as given. Nothing here derives them from students
     * or checks them against students.size().
     */
    private int submissions;
    private int student_count;
    /**
     * null until set, so code that walks it must handle a missing list as well as an empty one.
     */
    private List<AssignmentStudent> students;
    private List<ClassSection> sections;

    public int getSubmissions() {
        return submissions;
    }

    public void setSubmissions(int submissions) {
        this.submissions = submissions;
    }

    public int getStudent_count() {
        return student_count;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }

    public List<AssignmentStudent> getStudents() {
        return students;
    }

    public void setStudents(List<AssignmentStudent> students) {
        this.students = students;
    }

    public List<ClassSection> getSections() {
        return sections;
    }

    public void setSections(List<ClassSection> sections) {
        this.sections = sections;
    }

    /**
     * A static nested class, so a row can be created without an outer SubmissionsModel.
     */
    public static class AssignmentStudent {

        private long student_pk;
        /**
         * Each row carries the assignment key next to student_pk, so a single row supplies both
         * keys that AssignmentService.submittedAssignmentDetail takes.
         */
        private long assignment_pk;
        private String name;
        private String father_name;
        private String class_name;
        private String image;
        private String mobile;
        /**
         * A plain long that defaults to 0 when unset. Its unit is not fixed by this class.
         */
        private long submitted_on;
        private int submitted_attachment_count;
        /**
         * A primitive, so an unset row reads false rather than "unknown". The submissions query's
         * own checked filter is a nullable Boolean instead.
         */
        private boolean checked;

        public long getStudent_pk() {
            return student_pk;
        }

        public void setStudent_pk(long student_pk) {
            this.student_pk = student_pk;
        }

        public long getAssignment_pk() {
            return assignment_pk;
        }

        public void setAssignment_pk(long assignment_pk) {
            this.assignment_pk = assignment_pk;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public long getSubmitted_on() {
            return submitted_on;
        }

        public void setSubmitted_on(long submitted_on) {
            this.submitted_on = submitted_on;
        }

        public int getSubmitted_attachment_count() {
            return submitted_attachment_count;
        }

        public void setSubmitted_attachment_count(int submitted_attachment_count) {
            this.submitted_attachment_count = submitted_attachment_count;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
