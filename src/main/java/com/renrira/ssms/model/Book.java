/*
 * Read-only issue record of one book: title, author, cover, who issued and who received it, and
 * three dates. returnDate and expectedReturnDate are null when nothing has set them, and
 * overDueDays defaults to 0 when absent.
 */
package com.renrira.ssms.model;

import java.util.Date;

/**
 * A library book issued to the staff member.
 */
public class Book {

    private String bookTitle;
    private String bookAuthor;
    private String coverPage;
    private Date issueDate;
    private String issuedBy;
    private Date returnDate;
    private String receivedBy;
    private Date expectedReturnDate;
    private int overDueDays;

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public Date getExpectedReturnDate() {
        return expectedReturnDate;
    }

    public int getOverDueDays() {
        return overDueDays;
    }
}
