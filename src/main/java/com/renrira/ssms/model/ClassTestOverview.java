/*
 * Read-only summary entry for one test. Unlike ClassTest, marks, maximum and percentage are
 * doubles, so absent values read as 0.0. The percentage is stored, not computed from the other
 * two.
 */
package com.renrira.ssms.model;

import java.util.Date;

/**
 * A recent or upcoming class test of the student's class test summary.
 */
public class ClassTestOverview {

    private long testPk;
    private String testName;
    private String subjectName;
    private String staffName;
    private Date testDate;
    /**
     * rank stays text, while the marks are numbers.
     */
    private String rank;
    private double markObtained;
    private double maxMarks;
    private double percentage;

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

    public String getRank() {
        return rank;
    }

    public double getMarkObtained() {
        return markObtained;
    }

    public double getMaxMarks() {
        return maxMarks;
    }

    public double getPercentage() {
        return percentage;
    }
}
