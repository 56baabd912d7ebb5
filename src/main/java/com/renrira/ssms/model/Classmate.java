/*
 * Read-only classmate entry with name, father's name, roll number, photo and birth date. dob is a
 * Date, not text, and is null when absent.
 */
package com.renrira.ssms.model;

import java.util.Date;

public class Classmate {

    private String name;
    private String father_name;
    private String rollNo;
    private Date dob;
    private String image;

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getRollNo() {
        return rollNo;
    }

    public Date getDob() {
        return dob;
    }

    public String getImage() {
        return image;
    }
}
