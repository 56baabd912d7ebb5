/*
 * Holds one fee structure heading, with its total amount as text and an array of line items.
 * Nothing here sums the items into the amount, so the two can differ if they are set
 * inconsistently.
 */
package com.renrira.ssms.model;

public class FeeStructure {

    private String title;
    private String amount;
    private FeeStructureLineItem[] items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public FeeStructureLineItem[] getItems() {
        return items;
    }

    public void setItems(FeeStructureLineItem[] items) {
        this.items = items;
    }
}
