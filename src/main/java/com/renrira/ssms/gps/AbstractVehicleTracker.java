/*
 * Base class for GPS trackers that gives them a reverse-geocoded address for a latitude and
 * longitude. It joins the first match's address lines with commas, or returns "Address not
 * available" when no match comes back or geocoding throws.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * What the trackers share: the address of a position that the provider gave without one.
 */
public abstract class AbstractVehicleTracker {

    protected String getCompleteAddressString(Context context, GpsContext gpsContext, double lat, double lng) {
        try {
            // Asks for at most one result. Geocoder lookups can block on the network.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder builder = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, hence the <=. With lines "A" and "B" the
                // result is "A, B"; when the index is -1 the result is an empty string.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) builder.append(", ");
                    builder.append(address.getAddressLine(i));
                }
                return builder.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "Address not available";
    }
}
