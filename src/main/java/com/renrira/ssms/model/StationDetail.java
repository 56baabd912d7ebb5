/*
 * Serializable station record with pincode, state and city as text; toString returns the station
 * field, so anything that renders the object as text shows only that name.
 */
package com.renrira.ssms.model;

import java.io.Serializable;

public class StationDetail implements Serializable {

    private String station;
    private String pincode;
    private String state;
    private String city;

    public String getStation() {
        return station;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return station;
    }
}
