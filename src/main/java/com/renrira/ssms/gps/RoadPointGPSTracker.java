/*
 * Fetches a vehicle's position from a tracking endpoint with a form POST and converts the first
 * bus in the reply into a VehicleLocation. getLocationDetail builds the parameters, maps the reply
 * onto TrackingResponse and throws with the service's message when no bus comes back. locate then
 * parses the string coordinates and the ignition code. Any exception is shown as a long toast and
 * the result is null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class RoadPointGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            Bus locationDetail = getLocationDetail(gpsContext.getTracking_url(), gpsContext.getUser(), gpsContext.getPass(), gpsContext.getImei());
            if (locationDetail == null) return null;
            VehicleLocation location = new VehicleLocation();
            // Coordinates arrive as strings: Double.valueOf turns "12.97" into 12.97. Non-numeric
            // text throws NumberFormatException, which ends in the toast.
            location.setLat(Double.valueOf(locationDetail.getLatitude()));
            location.setLng(Double.valueOf(locationDetail.getLongitude()));
            location.setVehicle_pk(gpsContext.getVehicle_pk());
            // Only the exact string "1" means ignition on; "0" or any other code reads as "Off".
            location.setStatus(locationDetail.getIgnition().equals("1") ? "On" : "Off");
            // The newdt value is shown as received, behind a "Last Updated: " prefix.
            String lastUpdated = String.format("Last Updated: %s", locationDetail.getLastUpdatedDate());
            location.setLastUpdated(lastUpdated);
            if (location.getAddress() == null || location.getAddress().trim().length() == 0) {
                location.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLng()));
            }
            return location;
        } catch (Exception e) {
            new Handler(context.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
            return null;
        }
    }

    // Post request and check the response
    private Bus getLocationDetail(String trackingUrl, String appKey, String cmd, String unitId) throws Exception {
        Webb webb = Webb.create();
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_key", appKey);
        params.put("cmd", cmd);
        // unitid is sent only when the IMEI is non-empty; otherwise the parameter is left out.
        if (!TextUtils.isEmpty(unitId)) {
            params.put("unitid", unitId);
        }
        JSONObject object = webb
                .post(trackingUrl)
                .params(params)
                .ensureSuccess()
                .asJsonObject()
                .getBody();
        TrackingResponse response = Util.convert(object.toString(), TrackingResponse.class);
        // A null conversion result is reported as its own error.
        if (response == null) {
            throw new Exception("Error: Response is Null");
        } else if (response.buses == null || response.buses.length <= 0) {
            throw new Exception(response.getMessage());
        }
        // When the reply holds several buses, only the first is used.
        return response.buses[0];
    }

    /**
     * Gson envelope: message, the result flag and the bus list under the key extra.
     */
    private class TrackingResponse {
        @SerializedName("message")
        private String message;
        @SerializedName("result")
        private boolean success;
        @SerializedName("extra")
        private Bus[] buses;

        public TrackingResponse() {
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Bus[] getBuses() {
            return buses;
        }

        public void setBuses(Bus[] buses) {
            this.buses = buses;
        }
    }

    /**
     * Gson model of one bus; every value, coordinates and ignition included, is kept as a string.
     */
    private class Bus {
        @SerializedName("lng")
        private String longitude;
        @SerializedName("lat")
        private String latitude;
        @SerializedName("newdt")
        private String lastUpdatedDate;
        @SerializedName("ign")
        private String ignition;

        public Bus() {
        }

        public String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLastUpdatedDate() {
            return lastUpdatedDate;
        }

        public void setLastUpdatedDate(String lastUpdatedDate) {
            this.lastUpdatedDate = lastUpdatedDate;
        }
    }
}
