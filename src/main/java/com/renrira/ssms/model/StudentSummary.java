/*
 * Read-only student counts kept as text for the whole set: total, left, current, active, absent
 * and new students. The nested Group list repeats the same six counts per group and adds an id and
 * a name.
 */
package com.renrira.ssms.model;

import java.util.List;

public class StudentSummary {

    private String total;
    private String left;
    private String current;
    private String active;
    private String absent;
    private String new_students;
    /**
     * May be null when no groups were filled in; getGroups returns this list itself.
     */
    private List<Group> groups;

    public String getTotal() {
        return total;
    }

    public String getLeft() {
        return left;
    }

    public String getCurrent() {
        return current;
    }

    public String getActive() {
        return active;
    }

    public String getAbsent() {
        return absent;
    }

    public String getNew_students() {
        return new_students;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * Per-group counts with the same text fields as the outer summary; nothing here checks that
     * the group totals add up to the outer total.
     */
    public static class Group {

        private String id;
        private String name;
        private String total;
        private String left;
        private String current;
        private String active;
        private String absent;
        private String new_students;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTotal() {
            return total;
        }

        public String getLeft() {
            return left;
        }

        public String getCurrent() {
            return current;
        }

        public String getActive() {
            return active;
        }

        public String getAbsent() {
            return absent;
        }

        public String getNew_students() {
            return new_students;
        }
    }
}
