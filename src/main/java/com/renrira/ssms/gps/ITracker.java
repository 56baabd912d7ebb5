package com.renrira.ssms.gps;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * A GPS provider's tracker: finds where a vehicle is through the provider's service.
 */
public interface ITracker {

    VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException;
}
