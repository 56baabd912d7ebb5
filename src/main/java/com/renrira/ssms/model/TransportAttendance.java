/*
 * Read-only transport attendance totals with a per-route list. @SerializedName maps the snake_case
 * JSON keys onto camelCase fields; for example, the singular key total_student fills
 * totalStudents.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

public class TransportAttendance {

    /**
     * The counts are ints, so an absent key leaves 0 rather than null.
     */
    @SerializedName("total_student")
    private int totalStudents;
    @SerializedName("no_of_students_picked")
    private int noOfStudentsPicked;
    @SerializedName("no_of_students_dropped")
    private int noOfStudentsDropped;
    @SerializedName("route_attendance")
    private RouteAttendance[] routeAttendance;

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getNoOfStudentsPicked() {
        return noOfStudentsPicked;
    }

    public int getNoOfStudentsDropped() {
        return noOfStudentsDropped;
    }

    public RouteAttendance[] getRouteAttendance() {
        return routeAttendance;
    }

    /**
     * Route entry whose pk and route_name already use the JSON spelling, so it needs no
     * annotations.
     */
    public static class RouteAttendance {

        private long pk;
        private String route_name;

        public long getPk() {
            return pk;
        }

        public String getRoute_name() {
            return route_name;
        }
    }
}
