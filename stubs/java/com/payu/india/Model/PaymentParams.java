// Stand-in for PayU's payment parameters (PayU is not served): holds the parameters of a payment.
package com.payu.india.Model;

import java.io.Serializable;

/**
 * Only txnId and surl can be read back here. PayU's class also has getters for the other fields,
 * which this stub lacks.
 */
public class PaymentParams implements Serializable {

    private String key;
    private String amount;
    private String productInfo;
    private String firstName;
    private String email;
    private String txnId;
    private String surl;
    private String furl;
    private String notifyURL;
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String userCredentials;
    private int storeCard;
    private String hash;

    public void setKey(String key) {
        this.key = key;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    public void setStoreCard(int storeCard) {
        this.storeCard = storeCard;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
