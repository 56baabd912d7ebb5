package com.renrira.ssms.student.model;

public class StudentExamResult {

    private String exam;
    private String subject;
    private String marks;
    private String max_marks;
    private String grade;

    public String getExam() {
        return exam;
    }

    public String getSubject() {
        return subject;
    }

    public String getMarks() {
        return marks;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public String getGrade() {
        return grade;
    }
}
