package com.renrira.ssms.onlinelecture.model;

public class Lecture {

    private long subject_pk;
    private String subject_name;
    private String date;
    private String lecture_delivered;
    private String lecture_attended;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLecture_delivered() {
        return lecture_delivered;
    }

    public void setLecture_delivered(String lecture_delivered) {
        this.lecture_delivered = lecture_delivered;
    }

    public String getLecture_attended() {
        return lecture_attended;
    }

    public void setLecture_attended(String lecture_attended) {
        this.lecture_attended = lecture_attended;
    }
}
