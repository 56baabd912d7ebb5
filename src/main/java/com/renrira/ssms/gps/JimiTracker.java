/*
 * Fetches a vehicle's latest position from a remote tracking service that needs a login token, and
 * turns it into a VehicleLocation. locate keeps the token in authToken. It calls getToken when the
 * token is blank, or when a location request does not return status "ok", and then retries the
 * request once. get turns transport failures into a synthetic "fail" object, so a failed request
 * also leads to a re-login. handleSuccess maps the first entry of the response's "location" array
 * through the Gson models Location and Packet.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JimiTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * Session token reused across calls on the same instance; null or blank means no login has
     * succeeded yet.
     */
    private String authToken;

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {
        // The login is lazy, so the first call on a new instance costs one login request before
        // the location request.
        if (authToken == null || authToken.trim().length() == 0) {
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass(), gpsContext.getImei(), gpsContext.getImsi());
        }
        JSONObject json = get(authToken, gpsContext.getImei());
        // A missing or non-"ok" status, including the "fail" object get builds on network errors,
        // is treated as a bad token. getString throws JSONException if the key is absent, and
        // locate passes that to its caller.
        if (json != null && ("ok".equalsIgnoreCase(json.getString("status")))) {
            return handleSuccess(context, gpsContext, json);
        } else {
            // Re-login and retry happen once only; if getToken yields null, the method falls
            // through and returns null.
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass(), gpsContext.getImei(), gpsContext.getImsi());
            if (authToken != null) {
                return handleSuccess(context, gpsContext, get(authToken, gpsContext.getImei()));
            }
        }
        return null;
    }

    private VehicleLocation handleSuccess(Context context, GpsContext gpsContext, JSONObject jObject) throws JSONException, IOException {
        // Only the first array element is read; an empty array makes getJSONObject throw
        // JSONException, which propagates to locate's caller.
        JSONArray array = jObject.getJSONArray("location");
        JSONObject obj = array.getJSONObject(0);
        try {
            // The org.json object is serialised to text so Gson can map it onto Location and
            // Packet by field names and SerializedName keys.
            String JSON_STRING = obj.toString();
            JsonElement element = new JsonParser().parse(JSON_STRING);
            Location loc = new Gson().fromJson(element, Location.class);
            VehicleLocation location = new VehicleLocation();
            location.setLng(loc.getPacket().getLongitude());
            location.setLat(loc.getPacket().getLatitude());
            location.setVehicle_pk(gpsContext.getVehicle_pk());
            location.setSpeed(String.valueOf(loc.getPacket().getSpeed()));
            location.setStatus(String.format("Status : %s", loc.getPacket().getState()));
            // The packet time is taken as seconds since the epoch and multiplied by 1000, since
            // Date expects milliseconds: 1000 s becomes 1,000,000 ms. The pattern yields day,
            // short month and 12-hour time with AM/PM.
            location.setLastUpdated(String.format("Last Updated : %s", Util.formatDate(new Date(loc.getPacket().getLastUpdated() * 1000), "d MMM 'at' hh:mm a")));
            // The service's own address text is preferred; only a null or blank one falls back to
            // reverse geocoding from the packet coordinates.
            if (loc.getPacket().getAddress() == null || loc.getPacket().getAddress().trim().length() == 0) {
                location.setAddress(getCompleteAddressString(context, gpsContext, loc.getPacket().getLatitude(), loc.getPacket().getLongitude()));
            } else {
                location.setAddress(loc.getPacket().getAddress());
            }
            return location;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the token and IMEI as a JSON body. ensureSuccess raises WebbException on a non-success
     * status. That exception is returned as an object whose status is "fail", holding the
     * exception message and, under "trace", the cause's message or the exception class name.
     */
    JSONObject get(String authToken, String imei) throws JSONException {
        String url = "https://globetrack.co.in/apis2/device-location/";
        try {
            JSONObject json = new JSONObject();
            json.put("token", authToken);
            json.put("imei", imei);
            return Webb.create()
                    .post(url)
                    .header("Content-Type", "application/json")
                    .body(json)
                    .ensureSuccess()
                    .asJsonObject()
                    .getBody();
        } catch (WebbException e) {
            JSONObject json = new JSONObject();
            json.put("status", "fail");
            json.put("message", e.getMessage());
            json.put("trace", e.getCause() != null ? e.getCause().getMessage() : e.getClass().getName());
            return json;
        }
    }

    /**
     * Logs in with the credentials and device identifiers and returns data.token when the response
     * status is "ok". Any other status, an HTTP failure or a malformed body gives null, so callers
     * must treat null as no session.
     */
    String getToken(String user, String pass, String imei, String imsi) {
        String url = "https://globetrack.co.in/apis2/login/";
        try {
            JSONObject json = new JSONObject();
            json.put("login-name", user);
            json.put("password", pass);
            json.put("imei", imei);
            json.put("imsi", imsi);
            String responseString = Webb.create()
                    .post(url)
                    .header("Content-Type", "application/json")
                    .body(json.toString())
                    .ensureSuccess()
                    .asString()
                    .getBody();
            JSONObject response = new JSONObject(responseString);
            if ("ok".equalsIgnoreCase(response.getString("status"))) {
                JSONObject data = response.getJSONObject("data");
                return data.getString("token");
            } else {
                return null;
            }
        } catch (WebbException e) {
            Log.e("Error fetching location", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            return null;
        } catch (JSONException e1) {
            Log.e("Error fetching token", e1.getMessage() != null ? e1.getMessage() : e1.getClass().getName());
            return null;
        }
    }

    /**
     * Gson model for one location entry; the service's "name" key maps to busName.
     */
    private class Location {
        @SerializedName("name")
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
     * Gson model for the packet inside a location entry; lat, lng, time and ig are mapped by
     * annotation, the rest by field name.
     */
    private class Packet {
        @SerializedName("lat")
        private double latitude;
        @SerializedName("lng")
        private double longitude;
        @SerializedName("time")
        private long lastUpdated;
        private String address;
        @SerializedName("ig")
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
