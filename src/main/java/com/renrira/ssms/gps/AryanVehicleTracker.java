/*
 * Fetches the tracking URL with GpsContext's OkHttp client and maps the whole response body, read
 * as a single JSON object, onto the private Location class. Its address, latitude and longitude
 * are copied into a new VehicleLocation, and a blank address is filled from
 * getCompleteAddressString. Any exception is printed and null is returned, with no message shown
 * to the user.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

public class AryanVehicleTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) {

        Request request = new Request.Builder()
                .url(mGpsContext.getTracking_url())
                .build();

        try {
            Response resp = mGpsContext.getClient().newCall(request).execute();

            String body = resp.body().string();

            // The body is read as one object with address, latitude and longitude keys, not as an
            // array.
            Location obj = Util.convert(body, Location.class);

            VehicleLocation loc = new VehicleLocation();
            loc.setAddress(obj.getAddress());
            loc.setLat(obj.getLatitude());
            loc.setLng(obj.getLongitude());
            loc.setVehicle_pk(mGpsContext.getVehicle_pk());

            if(loc.getAddress() == null || (loc.getAddress() != null && loc.getAddress().trim().length() == 0)) {
                loc.setAddress(
                        getCompleteAddressString(mContext, mGpsContext, loc.getLat(), loc.getLng())
                );
            }

            return loc;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private class Location {
        private String address;
        private double latitude;
        private double longitude;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
