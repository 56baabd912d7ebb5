/*
 * Fetches the tracking URL with GpsContext's OkHttp client and parses the reply as a JSON object.
 * When its status is 1, it reads the device entry, given either as an object or as the first
 * element of an array. That entry maps onto the private Location class, whose values are all
 * strings, so latitude, longitude and angle are parsed to numbers here. Ignition "1" becomes "ON"
 * and any other non-null value "OFF", while the server_time getter reformats the timestamp. A
 * status other than 1 returns null silently, and exceptions show a Toast and return null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;

public class FleetHuntGpsTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) {

        Request request = new Request.Builder()
                .url(mGpsContext.getTracking_url())
                .build();

        // Stays null unless status is 1, which is how an unsuccessful reply reaches the final
        // return as null.
        VehicleLocation loc = null;

        try {
            Response resp = mGpsContext.getClient().newCall(request).execute();

            String body = resp.body().string();

            JsonObject rootObject = Util.convert(body, JsonObject.class);

            // A missing status key short-circuits to false before getAsInt is called; a
            // non-numeric status throws and goes to the catch.
            if(rootObject.has("status") && rootObject.get("status").getAsInt() == 1) {

                JsonObject locObject;
                // The device value may arrive as an array or as a single object; for an array,
                // only element 0 is used.
                if(rootObject.get("device").isJsonArray()) {
                    locObject = rootObject.getAsJsonArray("device").get(0).getAsJsonObject();
                } else {
                    locObject = rootObject.getAsJsonObject("device");
                }
                Log.e("locObject", locObject.toString());

                Location obj = Util.convert(locObject.toString(), Location.class);
                loc = new VehicleLocation();
                loc.setAddress(obj.getAddress());
                // Double.valueOf throws NumberFormatException for a non-numeric string and
                // NullPointerException for a missing one, and both end in the catch.
                loc.setLat(Double.valueOf(obj.getLatitude()));
                loc.setLng(Double.valueOf(obj.getLongitude()));
                loc.setVehicle_pk(mGpsContext.getVehicle_pk());
                // Ignition "1" gives "ON" and "0" gives "OFF"; a null ignition leaves the status
                // null.
                loc.setStatus(obj.getIgnition() != null ? obj.getIgnition().equals("1") ? "ON" :  "OFF" : obj.getIgnition());
                loc.setLastUpdated(obj.getServer_time());
                loc.setInterval(10000L);

                if(loc.getAddress() == null || (loc.getAddress() != null && loc.getAddress().trim().length() == 0)) {
                    loc.setAddress(
                            getCompleteAddressString(mContext, mGpsContext, loc.getLat(), loc.getLng())
                    );
                }

                // The bearing is set only for a non-empty angle string, e.g. "245.5" gives 245.5f;
                // an empty or absent angle leaves it unset here.
                if(obj.getAngle() != null && obj.getAngle().length() > 0) {
                    loc.setBearing(Float.valueOf(obj.getAngle()));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            // The Toast is posted to the main looper because it must be shown on the UI thread.
            new Handler(mContext.getMainLooper())
                    .post(() -> Toast.makeText(mContext.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
            return null;
        }

        return loc;
    }

    private class Location {
        private String latitude;
        private String longitude;
        private String ignition;
        private String server_time;
        private String speed;
        private String angle;
        private String address;

        String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }

        /**
         * Parses server_time as UTC in the form yyyy-MM-dd HH:mm:ss and reformats it as "d MMM
         * yyyy,  hh:mm a". When Util.convertToDate returns null, the raw string is returned
         * unchanged.
         */
        public String getServer_time() {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            Date date = Util.convertToDate(server_time, "yyyy-MM-dd HH:mm:ss", timeZone);
            if(date != null) {
                return Util.formatDate(date, "d MMM yyyy,  hh:mm a");
            }
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
