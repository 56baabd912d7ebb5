/*
 * Reads a vehicle's position with an HTTP GET that carries a Basic Authorization header built from
 * GpsContext's token, adding the IMEI as a vehicleId query parameter when one is set.
 * getLocationDetail performs the request with Webb and returns the JSON array. locate maps element
 * 0 through the private Location class into a VehicleLocation and falls back to
 * getCompleteAddressString when the address is blank. Errors are logged and null is returned.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.goebl.david.Webb;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;

public class ApexGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) {

        try {
            JSONArray array = getLocationDetail(mGpsContext.getTracking_url(), mGpsContext.getToken(), mGpsContext.getImei());

            // Only the first element is used; an empty array makes getJSONObject(0) throw a
            // JSONException, which the catch below turns into null.
            Location location = Util.convert(array.getJSONObject(0).toString(), Location.class);

            VehicleLocation loc = new VehicleLocation();
            loc.setAddress(location.getAddress());
            loc.setLat(location.getLatitude());
            loc.setLng(location.getLongitude());
            loc.setVehicle_pk(mGpsContext.getVehicle_pk());
            // Ignition true becomes "On" and false becomes "Off".
            loc.setStatus(location.isIgnitionOn() ? "On" : "Off");
            // The last-updated text is read from the VehicleStatus field through getLocationTime.
            loc.setLastUpdated(location.getLocationTime());
            loc.setBearing(location.getAngle());

            if(loc.getAddress() == null || (loc.getAddress() != null && loc.getAddress().trim().length() == 0)) {
                loc.setAddress(
                        getCompleteAddressString(mContext, mGpsContext, loc.getLat(), loc.getLng())
                );
            }

            return loc;

        } catch (Exception e) {
            // When getMessage() is null, the exception's class name is logged instead.
            Log.e("Error locationDetail", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The vehicleId parameter is appended only for a non-empty imei, e.g. url "…/loc" with imei
     * "123" requests "…/loc?vehicleId=123". ensureSuccess throws WebbException on a non-2xx reply,
     * and locate's catch handles it.
     */
    private JSONArray getLocationDetail(String url, String token, String imei) {

        if (!TextUtils.isEmpty(imei)) {
            url += "?vehicleId=" + imei;
        }

        Webb webb = Webb.create();

        return webb.get(url)
                .header("Authorization", "Basic " + token)
                .ensureSuccess()
                .asJsonArray()
                .getBody();
    }

    /**
     * Field names match the JSON keys exactly: Location, Latitude, Longitude, Ignition,
     * VehicleStatus and Angle. The accessors are named differently, so getAddress reads Location
     * and getLocationTime reads VehicleStatus.
     */
    private class Location {
        private String Location;
        private double Latitude;
        private double Longitude;
        private boolean Ignition;
        private String VehicleStatus;
        private float Angle;

        public String getAddress() {
            return Location;
        }

        public void setAddress(String address) {
            this.Location = address;
        }

        double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        boolean isIgnitionOn() {
            return Ignition;
        }

        public void setIgnitionOn(boolean ignition) {
            Ignition = ignition;
        }

        String getLocationTime() {
            return VehicleStatus;
        }

        public void setLocationTime(String locationTime) {
            VehicleStatus = locationTime;
        }

        public float getAngle() {
            return Angle;
        }

        public void setAngle(float angle) {
            Angle = angle;
        }
    }
}
