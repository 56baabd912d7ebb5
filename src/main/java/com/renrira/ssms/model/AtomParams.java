/*
 * Read-only bundle of the values a payment request needs: vendor and product ids, a password,
 * currency, client and account codes, amount, order id, date, a discriminator and two signatures.
 * Every field is text, including amount and date, and nothing assigns them here, so each stays
 * null unless written from outside.
 */
package com.renrira.ssms.model;

/**
 * What the server gives to start an Atom payment.
 */
public class AtomParams {

    private String vendor_id;
    private String password;
    private String product_id;
    private String txncurr;
    private String clientcode;
    private String custacc;
    private String amount;
    private String order_id;
    private String date;
    private String discriminator;
    /**
     * The request and response signature values are held as given; no hashing or checking happens
     * in this class.
     */
    private String signature_request;
    private String signature_response;
    private String ru;

    public String getVendor_id() {
        return vendor_id;
    }

    public String getPassword() {
        return password;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getTxncurr() {
        return txncurr;
    }

    public String getClientcode() {
        return clientcode;
    }

    public String getCustacc() {
        return custacc;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate() {
        return date;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public String getSignature_request() {
        return signature_request;
    }

    public String getSignature_response() {
        return signature_response;
    }

    public String getRu() {
        return ru;
    }
}
