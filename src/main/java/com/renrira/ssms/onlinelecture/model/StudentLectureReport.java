/*
 * Holds a lecture's report as parsed from JSON: the date, a live flag, three totals and a list of
 * per-student Report rows. The totals are stored as sent and never computed from the rows, so
 * nothing here keeps them in step with the list's size.
 */
package com.renrira.ssms.onlinelecture.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentLectureReport {

    private String lecture_date;
    /**
     * Read from the "live" key. It is false when that key is absent.
     */
    private boolean live;
    /**
     * Each total defaults to 0 when its key is missing. Nothing here checks, for instance, that
     * totalJoined stays within totalStudents.
     */
    @SerializedName("total_students")
    private int totalStudents;
    @SerializedName("total_viewed")
    private int totalViewed;
    @SerializedName("total_joined")
    private int totalJoined;
    /**
     * Null when "lecture_report" is absent. The getter returns the list itself, not a copy.
     */
    @SerializedName("lecture_report")
    private List<Report> lectureReport;

    public String getLecture_date() {
        return lecture_date;
    }

    public void setLecture_date(String lecture_date) {
        this.lecture_date = lecture_date;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }

    public int getTotalViewed() {
        return totalViewed;
    }

    public void setTotalViewed(int totalViewed) {
        this.totalViewed = totalViewed;
    }

    public int getTotalJoined() {
        return totalJoined;
    }

    public void setTotalJoined(int totalJoined) {
        this.totalJoined = totalJoined;
    }

    public List<Report> getLectureReport() {
        return lectureReport;
    }

    public void setLectureReport(List<Report> lectureReport) {
        this.lectureReport = lectureReport;
    }

    /**
     * One student's row of the report, listed by StaffLectureReportListAdapter.
     */
    public static class Report {

        /**
         * All four values are strings as sent, and any of them is null when its key is absent.
         */
        private String student_name;
        private String class_name;
        private String viewed_on;
        private String joined_on;

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getViewed_on() {
            return viewed_on;
        }

        public void setViewed_on(String viewed_on) {
            this.viewed_on = viewed_on;
        }

        public String getJoined_on() {
            return joined_on;
        }

        public void setJoined_on(String joined_on) {
            this.joined_on = joined_on;
        }
    }
}
