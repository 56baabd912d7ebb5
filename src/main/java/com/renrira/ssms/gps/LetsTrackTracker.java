/*
 * Looks up a vehicle's latest position by sending basic-auth and form parameters to a tracking
 * endpoint, and converts the first entry of the response's "Details" array into a VehicleLocation.
 * Any failure on the way, from HTTP to parsing, is logged and gives a null result.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Webb;
import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

public class LetsTrackTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            // The raw body is logged before parsing, so it reaches the log even when conversion
            // later fails.
            String locationDetailResponse = getLocationDetail(gpsContext.getTracking_url(), gpsContext.getToken(), gpsContext.getUser(), gpsContext.getImei());
            Log.e("locationDetail", locationDetailResponse);
            JsonObject json = Util.convert(locationDetailResponse, JsonObject.class);
            // Only the first element of Details is used; a missing or empty array throws and ends
            // in the catch below.
            Location locationDetail = Util.convert(json.getAsJsonArray("Details").get(0).getAsJsonObject().toString(), Location.class);
            VehicleLocation location = new VehicleLocation();
            location.setAddress(locationDetail.getAddress());
            location.setLat(locationDetail.getLatitude());
            location.setLng(locationDetail.getLongitude());
            location.setVehicle_pk(gpsContext.getVehicle_pk());
            // Status is only the ignition flag, shown as "On" or "Off".
            location.setStatus(locationDetail.isIgnitionOn() ? "On" : "Off");
            location.setLastUpdated(locationDetail.getLocationTime());
            // Falls back to reverse geocoding only when the service gave no usable address.
            if (location.getAddress() == null || location.getAddress().trim().length() == 0) {
                location.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLng()));
            }
            return location;
        } catch (Exception e) {
            Log.e("Error locationDetail", String.valueOf(e.getMessage()));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends UserId and IMEI as request parameters and the token, as given, in a Basic
     * Authorization header; ensureSuccess raises an exception on a non-success status.
     */
    private String getLocationDetail(String trackingUrl, String token, String user, String imei) {
        // Post request and check the response
        return Webb.create()
                .post(trackingUrl)
                .header("Authorization", "Basic " + token)
                .param("UserId", user)
                .param("IMEI", imei)
                .ensureSuccess()
                .asString()
                .getBody();
    }

    /**
     * Gson model of one Details entry; without SerializedName annotations the JSON keys must match
     * these field names exactly, including the capitals in Latitude, IsIgnitionOn and
     * LocationTime.
     */
    private class Location {
        private String address;
        private double longitude;
        private double Latitude;
        private boolean IsIgnitionOn;
        private String LocationTime;

        public Location() {
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        boolean isIgnitionOn() {
            return IsIgnitionOn;
        }

        public void setIgnitionOn(boolean ignitionOn) {
            IsIgnitionOn = ignitionOn;
        }

        String getLocationTime() {
            return LocationTime;
        }

        public void setLocationTime(String locationTime) {
            LocationTime = locationTime;
        }
    }
}
