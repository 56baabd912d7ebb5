/*
 * A plain holder of everything a tracker needs for one vehicle query: the provider's addresses,
 * credentials and token, the device ids, the vehicle's key and the HTTP client. It has no logic,
 * and its fields are reached only through their getters and setters.
 */
package com.renrira.ssms.gps;

import okhttp3.OkHttpClient;

/**
 * What a tracker needs to ask its provider for one vehicle: the provider's url and
 * credentials, the vehicle's device ids and the http client.
 */
public class GpsContext {

    /**
     * A token for the provider's service; it has a setter, so it can be filled in after the
     * context is built.
     */
    private String token;
    private String imsi;
    private String imei;
    /**
     * The OkHttp client to send requests with; it is stored as given and is not created here.
     */
    private OkHttpClient client;
    private String tracking_url;
    private String user;
    private String pass;
    private String tokenUrl;
    /**
     * The primary key of the vehicle this context is for; it is 0 until set.
     */
    private long vehicle_pk;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public void setTracking_url(String tracking_url) {
        this.tracking_url = tracking_url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }
}
