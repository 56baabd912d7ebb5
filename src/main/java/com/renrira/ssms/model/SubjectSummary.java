/*
 * Read-only per-subject test summary with maxPercentage and averagePercentage as doubles while
 * totalTests is text; a double left unset stays 0.0.
 */
package com.renrira.ssms.model;

public class SubjectSummary {

    private long subjectPk;
    private String subjectName;
    private String totalTests;
    private double maxPercentage;
    private double averagePercentage;

    public long getSubjectPk() {
        return subjectPk;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTotalTests() {
        return totalTests;
    }

    public double getMaxPercentage() {
        return maxPercentage;
    }

    public double getAveragePercentage() {
        return averagePercentage;
    }
}
