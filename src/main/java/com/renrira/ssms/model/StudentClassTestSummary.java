/*
 * Read-only class test summary holding per-subject summaries and two lists of ClassTestOverview
 * for recent and upcoming tests; the getters return the stored lists, which may be null.
 */
package com.renrira.ssms.model;

import java.util.List;

public class StudentClassTestSummary {

    private List<SubjectSummary> subjectSummeries;
    private List<ClassTestOverview> recentTests;
    private List<ClassTestOverview> upcomingTests;

    public List<SubjectSummary> getSubjectSummeries() {
        return subjectSummeries;
    }

    public List<ClassTestOverview> getRecentTests() {
        return recentTests;
    }

    public List<ClassTestOverview> getUpcomingTests() {
        return upcomingTests;
    }
}
