/*
 * The result of one online test as received from the server. It has getters only and no setters or
 * logic. The analysis screen reads its summary values and walks its subjects to build the
 * per-subject question grids.
 */
package com.renrira.ssms.onlinetest.model;

import java.util.List;

/**
 * A student's result of one online test, with the questions of each subject as answered.
 */
public class OnlineTestResult {

    private String name;
    private String marks;
    private String max_marks;
    private String per;
    private String rank;
    /**
     * The three counts are ints that default to 0 when absent. Marks, max_marks, per and rank are
     * text that the analysis screen shows as they are, with marks shown as "marks/max_marks".
     */
    private int correct;
    private int incorrect;
    private int unattempted;
    private String time_taken;
    /**
     * This stays null when absent, and the analysis screen then shows only the summary.
     */
    private List<OnlineTestSubjectResult> subjects;

    public String getName() {
        return name;
    }

    public String getMarks() {
        return marks;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public String getPer() {
        return per;
    }

    public String getRank() {
        return rank;
    }

    public int getCorrect() {
        return correct;
    }

    public int getIncorrect() {
        return incorrect;
    }

    public int getUnattempted() {
        return unattempted;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public List<OnlineTestSubjectResult> getSubjects() {
        return subjects;
    }
}
