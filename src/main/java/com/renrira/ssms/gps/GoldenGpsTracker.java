/*
 * Fetches the tracking URL with GpsContext's OkHttp client and parses the body as a JSON object.
 * When its status reads as true, the response object is mapped onto the private Location class.
 * Its location string becomes the address, with getCompleteAddressString as the fallback when
 * blank, and the string latitude and longitude are parsed to doubles. A false or missing status
 * returns null, and any exception is printed and also returns null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

public class GoldenGpsTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) {

        Request request = new Request.Builder()
                .url(mGpsContext.getTracking_url())
                .build();

        // Left null unless the status reads as true.
        VehicleLocation loc = null;

        try {
            Response resp = mGpsContext.getClient().newCall(request).execute();

            String body = resp.body().string();

            JsonObject rootObject = Util.convert(body, JsonObject.class);

            Log.e("res", rootObject.toString());

            // Gson's getAsBoolean reads a JSON true or the string "true" as true, but a numeric 1
            // parses as false, and a missing status skips the block.
            if(rootObject.has("status") && rootObject.get("status").getAsBoolean()) {

                JsonObject locObject;
                locObject = rootObject.getAsJsonObject("response");
                Log.e("locObject", locObject.toString());

                Location obj = Util.convert(locObject.toString(), Location.class);
                loc = new VehicleLocation();
                loc.setAddress(obj.getLocation());
                // Double.valueOf throws for a missing or non-numeric string, and the catch turns
                // that into null.
                loc.setLat(Double.valueOf(obj.getLatitude()));
                loc.setLng(Double.valueOf(obj.getLongitude()));
                loc.setVehicle_pk(mGpsContext.getVehicle_pk());

                if(loc.getAddress() == null || (loc.getAddress() != null && loc.getAddress().trim().length() == 0)) {
                    loc.setAddress(
                            getCompleteAddressString(mContext, mGpsContext, loc.getLat(), loc.getLng())
                    );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return loc;
    }

    /**
     * All three fields are strings whose names match the JSON keys location, longitude and
     * latitude.
     */
    private class Location {
        private String location;
        private String longitude;
        private String latitude;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
