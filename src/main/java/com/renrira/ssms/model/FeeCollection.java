/*
 * Carries fee collection figures: an overall collected total, an overall discount total, and one
 * Collection entry per session holding that session's collected amount and discount.
 */
package com.renrira.ssms.model;

public class FeeCollection {

    /**
     * Amounts are kept as strings, so any arithmetic on them needs parsing first, and callers must
     * handle null or non-numeric values themselves.
     */
    private String total_collection;
    private Collection[] collection;
    private String total_discount;

    public Collection[] getCollection() {
        return collection;
    }

    public void setCollection(Collection[] collection) {
        this.collection = collection;
    }

    public String getTotal_discount() {
        return total_discount;
    }

    public void setTotal_discount(String total_discount) {
        this.total_discount = total_discount;
    }

    public String getTotal_collection() {
        return total_collection;
    }

    public void setTotal_collection(String total_collection) {
        this.total_collection = total_collection;
    }

    /**
     * One per-session row inside the outer collection array. Its own collection field is a single
     * amount string, unlike the outer array of the same name.
     */
    public static class Collection {

        private String collection;
        private String discount;
        private String session;

        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }
}
