/*
 * Logs in with user, password, IMEI and IMSI to obtain a token, caches it in authToken, and posts
 * the token with the IMEI to a fixed device-location endpoint. locate reuses the cached token, and
 * when the location reply's status is not ok it logs in again and requests once more.
 * handleSuccess reads the first entry of the location array through the Location and Packet
 * classes. It builds a VehicleLocation with speed, status and last-updated text, keeping the
 * reply's address or falling back to getCompleteAddressString. Network failures in get come back
 * as a status "fail" object rather than as an exception.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobeTrackTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * The token is reused across calls on this instance; a null or blank value triggers a login
     * before the first request.
     */
    private String authToken;

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) throws IOException, JSONException {
        if(this.authToken == null || this.authToken.trim().length() == 0) {
            this.authToken = getToken(mGpsContext.getUser(), mGpsContext.getPass(), mGpsContext.getImei(), mGpsContext.getImsi());
        }

        // get converts a WebbException into a fail object, so an HTTP error still yields a status
        // here; getString("status") throws JSONException, declared by locate, if the key is
        // absent.
        JSONObject obj = get(this.authToken, mGpsContext.getImei());

        if(obj != null && "ok".equalsIgnoreCase(obj.getString("status"))) {
            return handleSuccess(mContext, mGpsContext, obj);
        } else {
            // Any non-ok status, whether a fail object from a network error or a rejection of the
            // cached token, leads to one fresh login and one retry.
            this.authToken = getToken(mGpsContext.getUser(), mGpsContext.getPass(), mGpsContext.getImei(), mGpsContext.getImsi());

            // getToken returns null on login failure, and locate then returns null; otherwise the
            // retried reply is passed to handleSuccess.
            if(this.authToken != null) {
                obj = get(this.authToken, mGpsContext.getImei());
                return handleSuccess(mContext, mGpsContext, obj);
            }
        }

        return null;
    }

    private VehicleLocation handleSuccess(Context mContext, GpsContext mGpsContext, JSONObject obj) throws JSONException, IOException {

        // Only the first entry of the location array is used; a missing or empty array throws
        // JSONException out of handleSuccess.
        JSONObject locObject = obj.getJSONArray("location").getJSONObject(0);

            try {
                String jsonInput = locObject.toString();

                JsonParser parser = new JsonParser();
                JsonElement locElement = parser.parse(jsonInput);

                Gson gson = new Gson();
                Location location = gson.fromJson(locElement, Location.class);

                VehicleLocation loc = new VehicleLocation();
                loc.setLng(location.getPacket().getLongitude());
                loc.setLat(location.getPacket().getLatitude());
                loc.setVehicle_pk(mGpsContext.getVehicle_pk());

                // Speed is stored as text, e.g. 42 gives "42".
                loc.setSpeed(String.valueOf(location.getPacket().getSpeed()));
                // For example, state "moving" gives "Status : moving", and a null state gives
                // "Status : null".
                loc.setStatus(String.format("Status : %s", location.getPacket().getState()));
                // time holds seconds, so it is multiplied by 1000 for Date's milliseconds, e.g.
                // time 60 becomes 60000 ms; the long multiplication keeps large values from
                // overflowing int.
                loc.setLastUpdated(String.format("Last Updated : %s", Util.formatDate(new Date(location.getPacket().getLastUpdated() * 1000), "d MMM 'at' hh:mm a")));

                // The reply's own address is kept when it is non-blank; otherwise one is derived
                // from the packet's coordinates.
                if (location.getPacket().getAddress() != null && location.getPacket().getAddress().trim().length() != 0) {
                    loc.setAddress(location.getPacket().getAddress());
                } else {

                    loc.setAddress(
                            getCompleteAddressString(mContext, mGpsContext, location.getPacket().getLatitude(), location.getPacket().getLongitude())
                    );
                }

                return loc;

            } catch (JsonSyntaxException j) {
                j.printStackTrace();
            }
        return null;
    }

    /**
     * Posts the token and IMEI as a JSON body. A non-2xx reply or connection failure raises
     * WebbException, which is turned into a status "fail" object with message and trace, so locate
     * sees a non-ok status instead of an exception.
     */
    JSONObject get(String token, String imei) throws JSONException {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("imei", imei);

            Webb webb = Webb.create();

            return webb.post("https://globetrack.co.in/apis2/device-location/")
                    .header("Content-Type", "application/json")
                    .body(jsonObject)
                    .ensureSuccess()
                    .asJsonObject()
                    .getBody();
        } catch (WebbException e) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", "fail");
            jsonObject.put("message", e.getMessage());
            // trace holds the cause's message when there is a cause, otherwise the exception's
            // class name.
            jsonObject.put("trace", e.getCause() != null ? e.getCause().getMessage() : e.getClass().getName());
            return jsonObject;
        }
    }

    /**
     * Posts login-name, password, imei and imsi, and returns data.token when the reply's status is
     * ok. It returns null for a non-ok status and for Webb or JSON errors, which are only logged.
     */
    String getToken(String user, String pass, String imei, String imsi) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login-name", user);
            jsonObject.put("password", pass);
            jsonObject.put("imei", imei);
            jsonObject.put("imsi", imsi);

            Webb webb = Webb.create();
            String res = webb.post("https://globetrack.co.in/apis2/login/")
                    .header("Content-Type", "application/json")
                    .body(jsonObject.toString())
                    .ensureSuccess()
                    .asString()
                    .getBody();

            JSONObject result = new JSONObject(res);

            if ("ok".equalsIgnoreCase(result.getString("status")))
                return result.getJSONObject("data").getString("token");

        } catch (WebbException e) {
            Log.e("Error fetching location", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        } catch (JSONException e) {
            Log.e("Error fetching token", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }

        return null;
    }

    /**
     * name maps to busName; packet holds the readings that handleSuccess uses.
     */
    private class Location {

        @SerializedName(value = "name")
        private String busName;
        private Packet packet;

        public String getBusName() {
            return busName;
        }

        public void setBusName(String busName) {
            this.busName = busName;
        }

        public Packet getPacket() {
            return packet;
        }

        public void setPacket(Packet packet) {
            this.packet = packet;
        }
    }

    /**
     * time, lat, lng and ig map onto lastUpdated, latitude, longitude and ignition, while address,
     * speed, state and stopped bind by name. handleSuccess does not read ignition or stopped.
     */
    private class Packet {

        @SerializedName(value = "time")
        private long lastUpdated;

        private String address;

        @SerializedName(value = "lat")
        private double latitude;

        @SerializedName(value = "lng")
        private double longitude;

        @SerializedName(value = "ig")
        private boolean ignition;

        private int speed;

        private String state;

        private long stopped;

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

        public long getLastUpdated() {
            return lastUpdated;
        }

        public void setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isIgnition() {
            return ignition;
        }

        public void setIgnition(boolean ignition) {
            this.ignition = ignition;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public long getStopped() {
            return stopped;
        }

        public void setStopped(long stopped) {
            this.stopped = stopped;
        }

    }
}
