/*
 * Read-only transport assignment with a name and separate pick and drop legs. Each leg holds a
 * point, a time, a registration number and an array of Operator contacts.
 */
package com.renrira.ssms.model;

public class Transport {

    private String name;
    private String pick_point;
    private String pick_time;
    private String pick_registration_no;
    /**
     * Pick and drop operators are separate arrays, and either may be null or empty; the getters
     * return the arrays themselves.
     */
    private Operator[] pick_operators;
    private String drop_point;
    private String drop_time;
    private String drop_registration_no;
    private Operator[] drop_operators;

    public String getName() {
        return name;
    }

    public String getPick_point() {
        return pick_point;
    }

    public String getPick_time() {
        return pick_time;
    }

    public String getPick_registration_no() {
        return pick_registration_no;
    }

    public Operator[] getPick_operators() {
        return pick_operators;
    }

    public String getDrop_point() {
        return drop_point;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public String getDrop_registration_no() {
        return drop_registration_no;
    }

    public Operator[] getDrop_operators() {
        return drop_operators;
    }

    /**
     * Operator contact with name, designation and mobile, all text, used by both legs.
     */
    public static class Operator {

        private String name;
        private String designation;
        private String mobile;

        public String getName() {
            return name;
        }

        public String getDesignation() {
            return designation;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
