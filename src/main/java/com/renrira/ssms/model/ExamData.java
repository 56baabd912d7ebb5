package com.renrira.ssms.model;

/**
 * One assessment of a term: its name and the marks (%) in the order of the term's subjects.
 */
public class ExamData {

    private String name;
    private Double[] data;

    public String getName() {
        return name;
    }

    public Double[] getData() {
        return data;
    }
}
