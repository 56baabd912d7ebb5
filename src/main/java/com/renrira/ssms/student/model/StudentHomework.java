package com.renrira.ssms.student.model;

import java.util.List;

public class StudentHomework {

    private String date;
    private List<String> dates;
    private String minDate;
    private String maxDate;
    private Homework homework;

    public String getDate() {
        return date;
    }

    public List<String> getDates() {
        return dates;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public Homework getHomework() {
        return homework;
    }

    public static class Homework {

        private List<SubjectHomework> homework_subjects;
        private List<HomeworkAttachment> attachments;

        public List<SubjectHomework> getHomework_subjects() {
            return homework_subjects;
        }

        public List<HomeworkAttachment> getAttachments() {
            return attachments;
        }
    }
}
