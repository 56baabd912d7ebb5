/*
 * Gets a vehicle's position with OkHttp, using the gps context's client and its token as the
 * Authorization header. It converts the reply's EventData object into a VehicleLocation. The last
 * successful result is kept on the instance, so repeated calls at the same coordinates can reuse
 * its address instead of geocoding again. Any failure is printed and gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import okhttp3.Request;

public class SecureTechTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * Result of the last successful locate on this instance; replaced on each success and left
     * unchanged when a call fails.
     */
    private VehicleLocation previousLocation;

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        Request request = new Request.Builder()
                .url(gpsContext.getTracking_url())
                .addHeader("Authorization", gpsContext.getToken())
                .build();
        try {
            // execute runs the request synchronously on the calling thread, and the whole body is
            // read into a string before conversion.
            String responseString = gpsContext.getClient().newCall(request).execute().body().string();
            LocationModel response = Util.convert(responseString, LocationModel.class);
            VehicleLocation location = new VehicleLocation();
            Location loc = response.getEventData();
            location.setAddress(loc.getAddress());
            location.setLat(loc.getLatitude());
            location.setLng(loc.getLongitude());
            location.setSpeed(loc.getSpeed());
            // Status is the service's own description text as received.
            location.setStatus(loc.getStatusCode_desc());
            location.setLastUpdated(loc.getTimestamp());
            location.setVehicle_pk(gpsContext.getVehicle_pk());
            if (location.getAddress() == null || location.getAddress().trim().length() == 0) {
                // The previous address is reused only when both coordinates are exactly equal and
                // that address exists and lacks "Address not available", so a failed lookup is
                // retried rather than copied forward.
                if (previousLocation != null && previousLocation.getLat() == location.getLat() && previousLocation.getLng() == location.getLng() && previousLocation.getAddress() != null && !previousLocation.getAddress().contains("Address not available")) {
                    location.setAddress(previousLocation.getAddress());
                } else {
                    location.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLng()));
                }
            }
            // Stored even when the address came from geocoding, so the next call can compare
            // against it.
            previousLocation = location;
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gson envelope; the field name EventData must match the JSON key exactly.
     */
    private class LocationModel {
        private Location EventData;

        public LocationModel() {
        }

        public Location getEventData() {
            return EventData;
        }

        public void setEventData(Location eventData) {
            EventData = eventData;
        }
    }

    /**
     * Gson model of the event, mapped by field name, so the keys are lng, lat, StatusCode_desc and
     * so on; speed and timestamp stay text.
     */
    private class Location {
        private String address;
        private double lng;
        private double lat;
        private String speed;
        private String StatusCode_desc;
        private String timestamp;

        public Location() {
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLongitude() {
            return lng;
        }

        public void setLongitude(double lng) {
            this.lng = lng;
        }

        public double getLatitude() {
            return lat;
        }

        public void setLatitude(double lat) {
            this.lat = lat;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getStatusCode_desc() {
            return StatusCode_desc;
        }

        public void setStatusCode_desc(String statusCode_desc) {
            StatusCode_desc = statusCode_desc;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
