/*
 * Finds one vehicle's position in a tracking feed that lists many devices and converts it into a
 * VehicleLocation. getLocationDetail fetches the whole list with a GET, checks the success flag
 * and returns the entry whose deviceUniqueId equals the IMEI; otherwise it throws with a readable
 * message. locate maps that entry, and any exception is shown as a long toast and gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.util.Date;

import org.json.JSONObject;

public class MillitrackGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            Location locationDetail = getLocationDetail(gpsContext.getTracking_url(), gpsContext.getImei());
            if (locationDetail == null) return null;
            VehicleLocation location = new VehicleLocation();
            location.setLat(locationDetail.getLatitude());
            location.setLng(locationDetail.getLongitude());
            location.setVehicle_pk(gpsContext.getVehicle_pk());
            // Status comes from the nested attributes.ignition flag.
            location.setStatus(locationDetail.getAttributes().isIgnition() ? "On" : "Off");
            // The getter returns reformatted text, not the raw timestamp.
            location.setLastUpdated(locationDetail.getLastStatusUpdate());
            // The feed's course becomes the bearing, narrowed from double to float.
            location.setBearing((float) locationDetail.getCourse());
            // No address is taken from the feed, so it comes from getCompleteAddressString
            // whenever the location has none.
            if (location.getAddress() == null || location.getAddress().trim().length() == 0) {
                location.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLng()));
            }
            return location;
        } catch (Exception e) {
            // Posting through a Handler on the main looper shows the toast on the UI thread
            // whichever thread locate runs on.
            new Handler(context.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
            return null;
        }
    }

    // Get request and check the response
    private Location getLocationDetail(String trackingUrl, String imei) throws Exception {
        JSONObject object = Webb.create()
                .get(trackingUrl)
                .ensureSuccess()
                .asJsonObject()
                .getBody();
        TrackingResponse response = Util.convert(object.toString(), TrackingResponse.class);
        if (response.isSuccessful()) {
            // The first entry whose device id equals the IMEI wins; the comparison is exact and
            // case-sensitive.
            for (Location location : response.getObject()) {
                if (location.deviceId.equals(imei)) {
                    return location;
                }
            }
            // The list was read but held no matching device.
            throw new Exception("Bus not found");
        } else {
            // The service reported failure, and its own message becomes the toast text.
            throw new Exception(response.message);
        }
    }

    private class Location {
        private String lastStatusUpdate;
        private double latitude;
        private double longitude;
        private double course;
        private Attribute attributes;

        @SerializedName("deviceUniqueId")
        private String deviceId;

        public Location() {
        }

        public String getLastStatusUpdate() {
            // The raw value is read as a date-time with milliseconds and a numeric zone offset
            // such as +0000, as the Z pattern letter requires.
            Date lastUpdated = Util.convertToDate(lastStatusUpdate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            // If convertToDate yields null, the time shows as an empty string and the lookup still
            // succeeds.
            if (lastUpdated == null) return "";
            return Util.formatDate(lastUpdated, "d MMM yyyy 'at' hh:mm a");
        }

        public void setLastStatusUpdate(String lastStatusUpdate) {
            this.lastStatusUpdate = lastStatusUpdate;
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

        public double getCourse() {
            return course;
        }

        public void setCourse(double course) {
            this.course = course;
        }

        public Attribute getAttributes() {
            return attributes;
        }

        public void setAttributes(Attribute attributes) {
            this.attributes = attributes;
        }

        private class Attribute {
            private boolean ignition;

            public Attribute() {
            }

            public boolean isIgnition() {
                return ignition;
            }

            public void setIgnition(boolean ignition) {
                this.ignition = ignition;
            }
        }

    }

    /**
     * Gson envelope of the feed: success flag, error message and the device entries under
     * "object".
     */
    private class TrackingResponse {
        private boolean successful;
        private String message;
        private Location[] object;

        public TrackingResponse() {
        }

        public boolean isSuccessful() {
            return successful;
        }

        public void setSuccessful(boolean successful) {
            this.successful = successful;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Location[] getObject() {
            return object;
        }

        public void setObject(Location[] object) {
            this.object = object;
        }
    }

}
