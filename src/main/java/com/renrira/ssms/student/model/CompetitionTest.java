/*
 * Holds one competition test result: an id, the name, the date, and the marks, percentage and rank
 * as strings. It has only getters, so its values come from deserialisation.
 */
package com.renrira.ssms.student.model;

public class CompetitionTest {

    private long pk;
    private String test_name;
    private String test_date;
    /**
     * Marks, percentage and rank are kept as text, so callers show them without parsing.
     */
    private String marks;
    private String per;
    private String rank;

    public long getPk() {
        return pk;
    }

    public String getTest_name() {
        return test_name;
    }

    public String getTest_date() {
        return test_date;
    }

    public String getMarks() {
        return marks;
    }

    public String getPer() {
        return per;
    }

    public String getRank() {
        return rank;
    }
}
