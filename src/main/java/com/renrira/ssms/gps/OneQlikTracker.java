/*
 * Reads a vehicle's last known position with a plain GET and converts the first entry of the
 * reply's "devices" array into a VehicleLocation. Status comes from ignitionLock and time from
 * status_updated_at. The address comes from reverse geocoding when none is set. Any exception is
 * printed and, if it has a message, shown as a long toast on the main thread; the result is then
 * null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneQlikTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            JSONObject json = getLocationDetail(gpsContext.getTracking_url(), gpsContext.getToken(), gpsContext.getUser(), gpsContext.getImei());
            // Only the first device is used; an empty or missing array throws JSONException and
            // ends in the catch block.
            JSONArray details = json.getJSONArray("devices");
            Location locationDetail = Util.convert(details.getJSONObject(0).toString(), Location.class);
            VehicleLocation location = new VehicleLocation();
            location.setLat(locationDetail.getLastLocation().getLatitude());
            location.setLng(locationDetail.getLastLocation().getLongitude());
            location.setVehicle_pk(gpsContext.getVehicle_pk());
            // ignitionLock true is reported as "On", false as "Off".
            location.setStatus(locationDetail.isIgnitionLock() ? "On" : "Off");
            location.setLastUpdated(locationDetail.getStatusUpdatedAt());
            if (location.getAddress() == null || location.getAddress().trim().length() == 0) {
                location.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLng()));
            }
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions with a null or empty message skip the toast and only print their stack
            // trace.
            if (!TextUtils.isEmpty(e.getMessage())) {
                new Handler(context.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
            }
            return null;
        }
    }

    // Get request and check the response
    private JSONObject getLocationDetail(String trackingUrl, String token, String email, String imei) {
        // ensureSuccess rejects a non-success status with an exception, and the body is parsed as
        // a JSON object.
        return Webb.create()
                .get(trackingUrl)
                .ensureSuccess()
                .asJsonObject()
                .getBody();
    }

    private class Location {
        /**
         * The nested last_location object carries the coordinates.
         */
        @SerializedName("last_location")
        private Coordinates lastLocation;
        @SerializedName("status_updated_at")
        private String statusUpdatedAt;
        private boolean ignitionLock;
        private short heading;
        private String LocationTime;

        public Location() {
        }

        public Coordinates getLastLocation() {
            return lastLocation;
        }

        public void setLastLocation(Coordinates lastLocation) {
            this.lastLocation = lastLocation;
        }

        public boolean isIgnitionLock() {
            return ignitionLock;
        }

        public void setIgnitionLock(boolean ignitionLock) {
            this.ignitionLock = ignitionLock;
        }

        public String getStatusUpdatedAt() {
            // Parses the raw value as a timestamp with milliseconds and a literal Z, and formats
            // it as day, short month, year and 12-hour time. The formatted text is written back
            // into the field before it is returned.
            statusUpdatedAt = Util.formatDate(Util.convertToDate(statusUpdatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), "d MMM yyyy 'at' hh:mm a");
            return statusUpdatedAt;
        }

        public void setStatusUpdatedAt(String statusUpdatedAt) {
            this.statusUpdatedAt = statusUpdatedAt;
        }

    }

    /**
     * Gson model of the coordinates; the service uses the key "long" for longitude.
     */
    private class Coordinates {
        @SerializedName("lat")
        private double latitude;
        @SerializedName("long")
        private double longitude;

        public Coordinates() {
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
