/*
 * Reads a vehicle's position from the tracking URL through the OkHttp client held by the GPS
 * context. The JSON body is read as root, then its VehicleData array, and the first element is
 * mapped onto the nested Location class, whose fields are all strings. The coordinates are parsed
 * to doubles, the ignition text becomes the status and a fixed interval is set. Any exception
 * along the way is printed and gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

public class VConnectTracker extends AbstractVehicleTracker implements ITracker
{

	@Override
	public VehicleLocation locate(final Context context, GpsContext gpsContext)
	{
		Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
		Response response;
		try
		{
			// execute runs the call synchronously on the calling thread.
			response = gpsContext.getClient().newCall(request).execute();

			String jsonString = response.body().string();

			JsonObject jsonObject = Util.convert(jsonString, JsonObject.class);
			JsonObject root = jsonObject.get("root").getAsJsonObject();
			// The key is looked up exactly as written, including its trailing space; only the
			// first array element is used, and an empty array throws into the catch.
			JsonArray vehicleData = root.get("VehicleData ").getAsJsonArray();
			JsonObject jsonObject1 = vehicleData.get(0).getAsJsonObject();
			// Location's fields carry the JSON keys' capitalised names and have no SerializedName
			// annotations, so they are matched by name.
			Location location = Util.convert(jsonObject1.toString(), Location.class);
			VehicleLocation vehicleLocation = new VehicleLocation();
			vehicleLocation.setAddress(location.getLocation());
			// Double.valueOf throws for text that is not a number or for a missing value; either
			// way the catch returns null.
			vehicleLocation.setLat(Double.valueOf(location.getLatitude()));
			vehicleLocation.setLng(Double.valueOf(location.getLongitude()));
			vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
			vehicleLocation.setStatus(location.getIGN());
			// Fixed interval of 10 * 1000 = 10000, set on every result.
			vehicleLocation.setInterval(10 * 1000L);
			// A non-blank address from the feed is returned as it is; otherwise the coordinates
			// are geocoded through getCompleteAddressString.
			if (vehicleLocation.getAddress() != null && vehicleLocation.getAddress().trim().length() != 0)
			{
				return vehicleLocation;
			}
			vehicleLocation.setAddress(this.getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
			return vehicleLocation;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	private class Location
	{

		private String IGN;
		private String Latitude;
		private String Location;
		private String Status;
		private String Longitude;

		public String getLongitude()
		{
			return Longitude;
		}

		public void setLongitude(String longitude)
		{
			Longitude = longitude;
		}

		public String getLatitude()
		{
			return Latitude;
		}

		public void setLatitude(String latitude)
		{
			Latitude = latitude;
		}

		public String getLocation()
		{
			return Location;
		}

		public void setLocation(String location)
		{
			Location = location;
		}

		public String getIGN()
		{
			return IGN;
		}

		public void setIGN(String IGN)
		{
			this.IGN = IGN;
		}

		public String getStatus()
		{
			return Status;
		}

		public void setStatus(String status)
		{
			Status = status;
		}

	}
}
