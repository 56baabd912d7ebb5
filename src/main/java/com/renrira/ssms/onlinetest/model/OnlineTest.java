/*
 * Plain fields that describe one online test and the student's outcome in it, with no logic beyond
 * getters and setters. Every value except the numeric key is kept as text, including durations,
 * question counts, marks, dates, statuses and the percentage. Callers can show these as they are,
 * but must parse them before doing arithmetic. Field names keep their underscore form, and the
 * accessors copy it, as in getTest_pk.
 */
package com.renrira.ssms.onlinetest.model;

public class OnlineTest {

    /**
     * This is the only numeric field. It is a long, like the "test_pk" extra that the result
     * analysis screen reads, and it is 0 until set.
     */
    private long test_pk;
    private String name;
    private String profile_name;
    private String description;
    /**
     * Duration and total_question are strings, not numbers, so sorting or summing them needs
     * parsing, and an unset value is null rather than 0.
     */
    private String duration;
    private String total_question;
    private String max_marks;
    /**
     * The start, end and submitted dates are raw strings in whatever format they arrive in;
     * nothing here parses or checks them.
     */
    private String test_start_date;
    private String test_end_date;
    /**
     * The test and result statuses are free text; this class defines no set of allowed values and
     * does not compare them.
     */
    private String test_status;
    private String test_submitted_date;
    private String result_status;
    private String marks;
    private String per;
    /**
     * Subjects is an array, not a list, and stays null until set, so callers must check for null
     * before they iterate.
     */
    private Subject[] subjects;

    public long getTest_pk() {
        return test_pk;
    }

    public void setTest_pk(long test_pk) {
        this.test_pk = test_pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getTest_start_date() {
        return test_start_date;
    }

    public void setTest_start_date(String test_start_date) {
        this.test_start_date = test_start_date;
    }

    public String getTest_end_date() {
        return test_end_date;
    }

    public void setTest_end_date(String test_end_date) {
        this.test_end_date = test_end_date;
    }

    public String getTest_status() {
        return test_status;
    }

    public void setTest_status(String test_status) {
        this.test_status = test_status;
    }

    public String getTest_submitted_date() {
        return test_submitted_date;
    }

    public void setTest_submitted_date(String test_submitted_date) {
        this.test_submitted_date = test_submitted_date;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }

    /**
     * Subject holds one subject's name and marks, both as text. It is a separate nested type, so
     * it cannot be exchanged with the Subject of OnlineTestInstructions even though the fields
     * match.
     */
    public static class Subject {

        private String name;
        private String marks;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMarks() {
            return marks;
        }

        public void setMarks(String marks) {
            this.marks = marks;
        }
    }
}
