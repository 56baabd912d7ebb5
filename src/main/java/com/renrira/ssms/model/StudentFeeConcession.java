/*
 * Read-only concession row for one student: numeric pk plus name, father_name, image, class,
 * concession head, amount and section_wise_concession as text.
 */
package com.renrira.ssms.model;

public class StudentFeeConcession {

    private long pk;
    private String name;
    private String father_name;
    private String image;
    /**
     * The amount is text, so any sum or comparison needs the caller to parse it first.
     */
    private String amount;
    private String concession_head;
    private String class_name;
    private String section_wise_concession;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getImage() {
        return image;
    }

    public String getAmount() {
        return amount;
    }

    public String getConcession_head() {
        return concession_head;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_wise_concession() {
        return section_wise_concession;
    }
}
