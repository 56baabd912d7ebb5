/*
 * Holds the total fee still due together with its split by session, each session part being a
 * nested DueSessionFee. The total is stored on its own and is not computed from the parts here, so
 * keeping the two consistent is up to whoever sets them.
 */
package com.renrira.ssms.model;

public class FeeDue {

    private String total_due_fee;
    private DueSessionFee[] due_fee;

    public String getTotal_due_fee() {
        return total_due_fee;
    }

    public void setTotal_due_fee(String total_due_fee) {
        this.total_due_fee = total_due_fee;
    }

    public DueSessionFee[] getDue_fee() {
        return due_fee;
    }

    public void setDue_fee(DueSessionFee[] due_fee) {
        this.due_fee = due_fee;
    }

    /**
     * One session's share of the due fee: the session's key and name, the amount as text, and an
     * integer count.
     */
    public static class DueSessionFee {

        private long session_pk;
        private String session_name;
        private String due_fee;
        private int count;

        public long getSession_pk() {
            return session_pk;
        }

        public void setSession_pk(long session_pk) {
            this.session_pk = session_pk;
        }

        public String getSession_name() {
            return session_name;
        }

        public void setSession_name(String session_name) {
            this.session_name = session_name;
        }

        public String getDue_fee() {
            return due_fee;
        }

        public void setDue_fee(String due_fee) {
            this.due_fee = due_fee;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
