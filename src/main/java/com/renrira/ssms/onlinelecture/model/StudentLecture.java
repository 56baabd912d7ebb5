/*
 * Holds a student's lecture listing as parsed from JSON: a date string, a list of date strings,
 * lower and upper date bounds, and the lectures as nested Lecture objects. Dates and times stay
 * strings throughout, and the getters and setters only read and write fields.
 */
package com.renrira.ssms.onlinelecture.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentLecture {

    /**
     * Kept as sent, with no date parsing here.
     */
    private String date;
    private List<String> dates;
    /**
     * Read from the "min_date" and "max_date" keys. They stay null when a key is absent.
     */
    @SerializedName("min_date")
    private String minDate;
    @SerializedName("max_date")
    private String maxDate;
    /**
     * Null, not empty, when the JSON has no "lectures" key.
     */
    private List<Lecture> lectures;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public List<Lecture> getLectures() {
        return lectures;
    }

    public void setLectures(List<Lecture> lectures) {
        this.lectures = lectures;
    }

    /**
     * The class is static nested, so Gson can create it without an enclosing StudentLecture
     * instance.
     */
    public static class Lecture {

        /**
         * The long pk and the int lectureId are separate fields filled from separate keys. Neither
         * is derived from the other.
         */
        private long pk;
        private String name;
        private String subject;
        private String teacher;
        @SerializedName("lecture_id")
        private int lectureId;
        @SerializedName("lecture_type")
        private String lectureType;
        /**
         * The start date and time is kept as one unparsed string.
         */
        @SerializedName("start_date_time")
        private String startDateTime;
        @SerializedName("live_lecture")
        private boolean liveLecture;
        /**
         * Unannotated, so it is matched to a "joined_on" key by field name. It stays null when
         * that key is absent.
         */
        private String joined_on;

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

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public int getLectureId() {
            return lectureId;
        }

        public void setLectureId(int lectureId) {
            this.lectureId = lectureId;
        }

        public String getLectureType() {
            return lectureType;
        }

        public void setLectureType(String lectureType) {
            this.lectureType = lectureType;
        }

        public String getStartDateTime() {
            return startDateTime;
        }

        public void setStartDateTime(String startDateTime) {
            this.startDateTime = startDateTime;
        }

        public boolean isLiveLecture() {
            return liveLecture;
        }

        public void setLiveLecture(boolean liveLecture) {
            this.liveLecture = liveLecture;
        }

        public String getJoined_on() {
            return joined_on;
        }

        public void setJoined_on(String joined_on) {
            this.joined_on = joined_on;
        }
    }
}
