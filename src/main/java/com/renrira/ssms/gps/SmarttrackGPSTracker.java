/*
 * Fetches a vehicle's latest position from the JSON feed at the context's tracking URL and turns
 * it into a VehicleLocation. locate calls getLocationDetail, which sends a GET to the URL, maps
 * the body onto the nested TrackingResponse, Bus and LocationDetail classes, and takes the
 * location of the first entry in the devicePoints array. locate then copies the coordinates,
 * heading, ignition state and a formatted timestamp, and fills the address through the base class.
 * Any failure, including an empty device list, is shown to the user as a long toast and yields
 * null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.util.Date;

import org.json.JSONObject;


public class SmarttrackGPSTracker extends AbstractVehicleTracker implements ITracker
{

	@Override
	public VehicleLocation locate(final Context context, GpsContext gpsContext)
	{

		try
		{
			Bus.LocationDetail locationDetail = getLocationDetail(gpsContext.getTracking_url());
			if (locationDetail == null)
			{
				return null;
			}
			VehicleLocation vehicleLocation = new VehicleLocation();
			vehicleLocation.setLat(locationDetail.getLatitude());
			vehicleLocation.setLng(locationDetail.getLongitude());
			vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
			// Ignition is a byte from the feed: 1 maps to "On", and every other value, such as 0
			// or 2, maps to "Off".
			vehicleLocation.setStatus(locationDetail.getIgnition() == 1 ? "On" : "Off");
			// getLastUpdated returns the reformatted timestamp when it parses, else the raw text,
			// so the label may hold either form.
			vehicleLocation.setLastUpdated(String.format("Last Updated: %s", locationDetail.getLastUpdated()));
			vehicleLocation.setBearing((float) locationDetail.getHeading());

			if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0)
			{
				// The address comes from getCompleteAddressString, given the coordinates that were
				// just copied.
				vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
			}

			return vehicleLocation;
		}
		catch (final Exception e)
		{
			// The toast is posted to a Handler on the main looper, so it is shown on the UI thread
			// whichever thread locate runs on.
			final Handler handler = new Handler(context.getMainLooper());
			handler.post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
			return null;
		}
	}

	private Bus.LocationDetail getLocationDetail(final String url) throws Exception
	{
		// ensureSuccess makes a non-success HTTP status throw, which locate catches; the body is
		// parsed as a JSON object and then turned back into a string for Util.convert.
		TrackingResponse trackingResponse = Util.convert(
				Webb.create()
						.get(url)
						.ensureSuccess()
						.asJsonObject()
						.getBody()
						.toString(),
				TrackingResponse.class
		);

		// Only the first device point is used; a null response, a missing array or an empty one
		// all end in the "Bus not found" exception, which locate turns into a toast.
		if (trackingResponse != null && trackingResponse.getBuses() != null && trackingResponse.getBuses().length > 0) {
			Bus bus = trackingResponse.getBuses()[0];
			return bus.getLocation();
		}
		throw new Exception("Bus not found");
	}

	private class TrackingResponse {

		/**
		 * Maps the JSON key devicePoints onto this field.
		 */
		@SerializedName("devicePoints")
		private Bus[] buses;

		public Bus[] getBuses() {
			return buses;
		}

		public void setBuses(Bus[] buses) {
			this.buses = buses;
		}

	}

	private class Bus {

		private LocationDetail location;

		public LocationDetail getLocation() {
			return location;
		}

		public void setLocation(LocationDetail location) {
			this.location = location;
		}

		private class LocationDetail {
			private double latitude;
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

			public double getHeading() {
				return heading;
			}

			public void setHeading(double heading) {
				this.heading = heading;
			}

			public byte getIgnition() {
				return ignition;
			}

			public void setIgnition(byte ignition) {
				this.ignition = ignition;
			}

			private double longitude;
			private double heading;
			private byte ignition;

			/**
			 * Parses the raw value with the pattern yyyy-MM-dd'T'HH:mm:ss and reformats it as day,
			 * short month, year and 12-hour time with AM/PM; if parsing or formatting gives null,
			 * the raw string is returned instead.
			 */
			public String getLastUpdated() {
				Date date = Util.convertToDate(lastUpdated, "yyyy-MM-dd'T'HH:mm:ss");
				if (date == null) {
					return lastUpdated;
				}
				String s = Util.formatDate(date, "d MMM yyyy, hh:mm a");
				if (s != null) {
					return s;
				}
				return lastUpdated;
			}

			public void setLastUpdated(String lastUpdated) {
				this.lastUpdated = lastUpdated;
			}
			/**
			 * The feed sends this value under the key timestamp.
			 */
			@SerializedName(value = "timestamp")
			private String lastUpdated;
		}

	}

}
