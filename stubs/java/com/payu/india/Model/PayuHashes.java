// Stand-in for PayU's hashes (PayU is not served): holds the server's hashes for a payment.
package com.payu.india.Model;

import java.io.Serializable;

/**
 * Only the payment hash reads back here; PayU's class exposes each hash.
 */
public class PayuHashes implements Serializable {

    private String paymentHash;
    private String vasForMobileSdkHash;
    private String paymentRelatedDetailsForMobileSdkHash;

    public String getPaymentHash() {
        return paymentHash;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        this.paymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }
}
