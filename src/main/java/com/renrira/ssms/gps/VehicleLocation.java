/*
 * The result a tracker fills in after locating a vehicle: position, address, status text, speed,
 * last update time and heading, plus how long to wait before asking again.
 */
package com.renrira.ssms.gps;

/**
 * Where a tracker found a vehicle, and when to ask again (interval, in milliseconds).
 */
public class VehicleLocation {

    private long vehicle_pk;
    private double lat;
    private double lng;
    private String address;
    private String status;
    private String speed;
    private String lastUpdated;
    /**
     * A boxed Float, so it can be null when no heading has been set.
     */
    private Float bearing;
    /**
     * Defaults to 5000 ms, so callers ask again after 5 seconds unless a tracker sets another
     * interval.
     */
    private long interval = 5000L;

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
