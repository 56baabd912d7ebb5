/*
 * Read-only record of one test: test, subject and staff names, the date, two status strings and a
 * rank. Because the mark fields are strings, any calculation must parse them first and handle null
 * or non-numeric text.
 */
package com.renrira.ssms.model;

import java.util.Date;

/**
 * A class test of the student. Marks and percentage come as text.
 */
public class ClassTest {

    private long testPk;
    private String testName;
    private String subjectName;
    private String staffName;
    private Date testDate;
    /**
     * testStatus and status are separate fields, and this class does not relate one to the other.
     */
    private String testStatus;
    private String status;
    private String rank;
    private String markObtained;
    private String maxMarks;
    private String percentage;

    public long getTestPk() {
        return testPk;
    }

    public String getTestName() {
        return testName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getStaffName() {
        return staffName;
    }

    public Date getTestDate() {
        return testDate;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getRank() {
        return rank;
    }

    public String getMarkObtained() {
        return markObtained;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getPercentage() {
        return percentage;
    }
}
