/*
 * Obtains a session id (the eid value) from the token URL, caches it in the sid field across
 * calls, and appends it to the tracking URL to fetch the vehicle item. locate reuses the cached
 * sid. If the reply has no item key, it fetches a fresh sid once and retries. handleSuccess maps
 * the reply through the Location, Item and Position classes and builds a VehicleLocation whose
 * address comes from getCompleteAddressString. A failure while fetching the sid is shown as a
 * Toast on the main looper and yields null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EyelineGPSTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * This is the key checked in the token reply; getSID reads the same key as a literal.
     */
    private final String SID = "eid";
    /**
     * Session id cached on this tracker instance; a null or blank value forces a fetch at the
     * start of locate.
     */
    private String sid;

    public EyelineGPSTracker() {
    }

    @Override
    public VehicleLocation locate(Context mContext, GpsContext mGpsContext) throws IOException, JSONException {

        if(this.sid == null || this.sid.trim().length() == 0) {
            try {
                this.sid = getSID(mGpsContext.getTokenUrl());
            } catch (Exception e) {
                new Handler(mContext.getMainLooper())
                        .post(() -> Toast.makeText(mContext.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());

                return null;
            }
        }

        // getResponse has no catch around it here, so a WebbException from a non-2xx tracking
        // reply, being unchecked, propagates out of locate to the caller.
        JSONObject obj = getResponse(this.sid, mGpsContext.getTracking_url());

        // A reply without item is treated as an expired session. The sid is refreshed and the
        // request repeated once, and a second miss returns null.
        if(obj != null && obj.has("item")) {
            return handleSuccess(mContext, mGpsContext, obj);
        } else {
            try {
                this.sid = getSID(mGpsContext.getTokenUrl());
            } catch (Exception e) {
                new Handler(mContext.getMainLooper())
                        .post(() -> Toast.makeText(mContext.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
                return null;
            }

            // getSID returns null when the token reply has no eid key, and then no retry is made.
            if(this.sid != null) {
                obj = getResponse(this.sid, mGpsContext.getTracking_url());
                if(obj != null && obj.has("item")) {
                    return handleSuccess(mContext, mGpsContext, obj);
                }
            }
        }

        return null;
    }

    /**
     * The org.json object is serialised again and parsed by Gson into Location, where item.pos
     * gives y as latitude and x as longitude. The bearing z is not copied, and the address comes
     * from getCompleteAddressString rather than from the reply.
     */
    private VehicleLocation handleSuccess(Context mContext, GpsContext mGpsContext, JSONObject obj) throws JSONException, IOException {
        try {
            String jsonInput = obj.toString();

            JsonParser parser = new JsonParser();
            JsonElement item = parser.parse(jsonInput);

            Gson gson = new Gson();
            Location location = gson.fromJson(item, Location.class);

            VehicleLocation loc = new VehicleLocation();
            loc.setLng(location.getItem().getPosition().getLongitude());
            loc.setLat(location.getItem().getPosition().getLatitude());
            loc.setVehicle_pk(mGpsContext.getVehicle_pk());
            loc.setStatus("");
            loc.setLastUpdated("");

            loc.setAddress(
                    getCompleteAddressString(mContext, mGpsContext, location.getItem().getPosition().getLatitude(), location.getItem().getPosition().getLongitude())
            );

            return loc;

        } catch (JsonSyntaxException j) {
            j.printStackTrace();
        }
        return null;
    }

    /**
     * The URL is built by plain concatenation, so the tracking URL must end where the sid belongs,
     * e.g. a URL ending in "sid=" with sid "abc" requests "…sid=abc".
     */
    JSONObject getResponse(String sid, String url) {

        Webb webb = Webb.create();
        return webb.get(url + sid)
                .ensureSuccess()
                .asJsonObject()
                .getBody();
    }

    /**
     * An empty or null URL throws before any request is made. A 2xx reply without eid yields null,
     * and a non-2xx reply throws WebbException from ensureSuccess.
     */
    String getSID(String url) throws Exception {

        if(TextUtils.isEmpty(url)) {
            throw new Exception("Token URL is Empty or NUll");
        }

        Webb webb = Webb.create();

        JSONObject obj = webb.get(url)
                .ensureSuccess()
                .asJsonObject()
                .getBody();

        if (obj != null && obj.has(SID))
            return obj.getString("eid");

        return null;
    }

    /**
     * Target for the whole reply: item holds the vehicle, and error is an integer code that locate
     * does not read.
     */
    private class Location {

        private Item item;

        private int error;

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }
    }

    /**
     * nm maps to name and pos to position.
     */
    private class Item {
        @SerializedName("nm")
        private String name;

        @SerializedName("pos")
        private Position position;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }
    }

    /**
     * The keys y, x and z map to latitude, longitude and bearing.
     */
    private class Position {
        @SerializedName("y")
        private double latitude;

        @SerializedName("x")
        private double longitude;

        @SerializedName("z")
        private int bearing;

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

        public int getBearing() {
            return bearing;
        }

        public void setBearing(int bearing) {
            this.bearing = bearing;
        }
    }
}
