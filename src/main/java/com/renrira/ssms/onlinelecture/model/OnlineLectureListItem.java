package com.renrira.ssms.onlinelecture.model;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.model.ClassSection;

import java.util.List;

public class OnlineLectureListItem {

    private long pk;
    private String name;
    private String subject;
    private String teacher_name;
    private List<ClassSection> sections;
    @SerializedName("start_date_time")
    private String startDateTime;
    private String start_time;
    @SerializedName("lecture_id")
    private int lectureId;
    private int option_Id;
    @SerializedName("publish_status")
    private String publishStatus;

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public List<ClassSection> getSections() {
        return sections;
    }

    public void setSections(List<ClassSection> sections) {
        this.sections = sections;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getLectureId() {
        return lectureId;
    }

    public void setLectureId(int lectureId) {
        this.lectureId = lectureId;
    }

    public int getOption_Id() {
        return option_Id;
    }

    public void setOption_Id(int option_Id) {
        this.option_Id = option_Id;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }
}
