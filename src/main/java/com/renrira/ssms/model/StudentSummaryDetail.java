/*
 * Read-only count text plus the GroupWiseStudent array that goes with it.
 */
package com.renrira.ssms.model;

public class StudentSummaryDetail {

    private String count;
    private GroupWiseStudent[] students;

    public String getCount() {
        return count;
    }

    public GroupWiseStudent[] getStudents() {
        return students;
    }
}
