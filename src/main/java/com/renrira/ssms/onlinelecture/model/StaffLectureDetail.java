/*
 * Holds one lecture's details as Gson fills them from JSON: text fields, date, start time and
 * duration as unparsed strings, two integer codes, a live flag, and the lists of class sections
 * and attached resources. Every field has a plain getter and setter, with no checks or conversion.
 */
package com.renrira.ssms.onlinelecture.model;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ResourceAttachment;

import java.util.List;

public class StaffLectureDetail {

    private String title;
    private String description;
    private String chapter_name;
    private String teacher_name;
    /**
     * Date, start time and duration stay as the strings sent; nothing here parses or validates
     * them.
     */
    private String lecture_date;
    private String start_time;
    private String duration;
    /**
     * The int codes default to 0 when their key is absent from the JSON.
     */
    private int type_id;
    private int option_Id;
    @SerializedName("live_lecture")
    private boolean liveLecture;
    /**
     * Both lists stay null when their key is absent. The getters hand out the list itself, so
     * changes through a returned list change this object.
     */
    private List<ClassSection> sections;
    private List<ResourceAttachment> resources;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getLecture_date() {
        return lecture_date;
    }

    public void setLecture_date(String lecture_date) {
        this.lecture_date = lecture_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getOption_Id() {
        return option_Id;
    }

    public void setOption_Id(int option_Id) {
        this.option_Id = option_Id;
    }

    public boolean isLiveLecture() {
        return liveLecture;
    }

    public void setLiveLecture(boolean liveLecture) {
        this.liveLecture = liveLecture;
    }

    public List<ClassSection> getSections() {
        return sections;
    }

    public void setSections(List<ClassSection> sections) {
        this.sections = sections;
    }

    public List<ResourceAttachment> getResources() {
        return resources;
    }

    public void setResources(List<ResourceAttachment> resources) {
        this.resources = resources;
    }
}
