package com.renrira.ssms.model;

import java.util.Date;

/**
 * A document submitted by the student; documentImage is the file's URL.
 */
public class Document {

    private String documentName;
    private String documentType;
    private String documentImage;
    private Date submittedDate;

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentImage() {
        return documentImage;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }
}
