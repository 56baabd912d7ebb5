package com.renrira.ssms.model;

/**
 * One term's results in the 360 view: the subjects and, for each assessment, the marks (%) per subject.
 */
public class Exam {

    private String[] subject_data;
    private ExamData[] exam_data;

    public String[] getSubject_data() {
        return subject_data;
    }

    public ExamData[] getExam_data() {
        return exam_data;
    }
}
