package com.renrira.ssms.model;

/**
 * The "absent_students" part of the dashboard data: students absent in the last days.
 */
public class AbsentReportData {

    private int lastDays;
    private int totalCount;
    private AbsentStudent[] absentStudentList;

    public int getLastDays() {
        return lastDays;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public AbsentStudent[] getAbsentStudentList() {
        return absentStudentList;
    }

    public static class AbsentStudent {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
