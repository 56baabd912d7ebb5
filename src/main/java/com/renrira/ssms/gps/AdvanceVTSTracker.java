/*
 * Fetches the tracking URL with the OkHttp client held by GpsContext, reads the reply as a JSON
 * array and maps its first element onto a VehicleLocation. The private Location class is the
 * Gson-style target for that element. Its lat, lng and heading feed the result, while status and
 * last-updated are set to empty strings and the interval to 10000 ms. A blank address is filled
 * from getCompleteAddressString with the coordinates. Any failure prints the stack trace, posts
 * the exception message as a long Toast on the main looper, and returns null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

public class AdvanceVTSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) {

        Request request = new Request.Builder()
                .url(mGpsContext.getTracking_url())
                .build();

        try {
            // execute() blocks the calling thread until the reply arrives, so locate has to be
            // called off the main thread; network errors surface as IOException and land in the
            // catch below.
            Response resp = mGpsContext.getClient().newCall(request).execute();

            String body = resp.body().string();

            JsonArray array = Util.convert(body, JsonArray.class);

            // An empty array is turned into an exception so it reaches the same Toast-and-null
            // path as network or parse failures; when several elements arrive, only element 0 is
            // read.
            if(array.size() > 0) {

                JsonObject object = array.get(0).getAsJsonObject();

                Location location = Util.convert(object.toString(), Location.class);

                VehicleLocation loc = new VehicleLocation();
                loc.setLat(location.getLatitude());
                loc.setLng(location.getLongitude());
                // heading is held as a double and narrowed to float for the bearing.
                loc.setBearing((float)location.getHeading());
                loc.setVehicle_pk(mGpsContext.getVehicle_pk());
                loc.setStatus("");
                loc.setLastUpdated("");
                loc.setInterval(10000L);

                // A null or whitespace-only address is replaced by the one
                // getCompleteAddressString derives from the current lat/lng.
                if(loc.getAddress() == null || (loc.getAddress() != null && loc.getAddress().trim().length() == 0)) {
                    loc.setAddress(
                            getCompleteAddressString(mContext, mGpsContext, loc.getLat(), loc.getLng())
                    );
                }

                return loc;

            } else {
                throw new Exception("Error: Data not Received");
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Toast has to be shown on the UI thread, so the message is posted to a Handler bound
            // to the context's main looper; this method carries on and returns null without
            // waiting.
            new Handler(mContext.getMainLooper())
                    .post(() -> Toast.makeText(mContext.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
        }

        return null;
    }

    private class Location {
        @SerializedName(value = "lat")
        private double Latitude;
        private long lastIgnitionOnTime;
        private long lastIgnitionOffTime;
        @SerializedName(value = "lng")
        private double Longitude;
        private String Location;
        private double heading;
        @SerializedName(value = "utc_timestamp")
        private long timestamp;

        public long getLastIgnitionOnTime() {
            return lastIgnitionOnTime;
        }

        public void setLastIgnitionOnTime(long lastIgnitionOnTime) {
            this.lastIgnitionOnTime = lastIgnitionOnTime;
        }

        public long getLastIgnitionOffTime() {
            return lastIgnitionOffTime;
        }

        public void setLastIgnitionOffTime(long lastIgnitionOffTime) {
            this.lastIgnitionOffTime = lastIgnitionOffTime;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public double getHeading() {
            return heading;
        }

        public void setHeading(double heading) {
            this.heading = heading;
        }
    }
}
