/*
 * Looks up one vehicle in a tracking service that needs a login token. locate reuses the token
 * kept in authToken across calls, logging in through getToken only when it is null or blank, then
 * fetches the full vehicle list with get. A "success" status goes to handleSuccess, which finds
 * the child whose vid equals the context's IMEI. A "fail" status, which get also builds itself
 * when the HTTP call fails, leads to one fresh login and one retry. Any other status, or a failed
 * re-login, gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedIndiaTracker extends AbstractVehicleTracker implements ITracker
{

	/**
	 * Cached login token shared by successive locate calls on the same instance; it is overwritten
	 * on each re-login and set to null when a re-login fails.
	 */
	private String authToken;

	@Override
	public VehicleLocation locate(final Context context, GpsContext gpsContext) throws IOException, JSONException
	{
		String token = authToken;
		if (token == null || token.trim().length() == 0)
		{
			authToken = this.getToken(gpsContext.getUser(), gpsContext.getPass());
		}

		String s = this.get(authToken);
		JSONObject responseJson = new JSONObject(s);
		String status = responseJson.getString("status");
		if ("success".equalsIgnoreCase(status))
		{
			return handleSuccess(context, gpsContext, responseJson);
		}
		else if ("fail".equalsIgnoreCase(status))
		{
			// A fail status, whether sent by the service or built by get on an HTTP error, leads
			// to one new login and a single retry.
			authToken = this.getToken(gpsContext.getUser(), gpsContext.getPass());
			if (authToken != null)
			{
				s = this.get(authToken);
				return handleSuccess(context, gpsContext, new JSONObject(s));
			}
		}
		return null;
	}

	private VehicleLocation handleSuccess(Context context, GpsContext gpsContext, JSONObject responseJson) throws JSONException, IOException
	{
		// Only the first node of the tree array is searched. Its children hold one entry per
		// vehicle, matched by vid against the IMEI while ignoring case, and the first match wins;
		// no match gives null.
		JSONArray tree = responseJson.getJSONArray("tree");
		JSONObject jsonObject = tree.getJSONObject(0);
		JSONArray children = jsonObject.getJSONArray("children");

		for (int i = 0; i < children.length(); i++)
		{
			JSONObject jsonObject1 = children.getJSONObject(i);
			if (gpsContext.getImei().equalsIgnoreCase(jsonObject1.getString("vid")))
			{
				// Util.convert maps the whole child object onto Location, which reads only lon,
				// lat and address.
				Location location = Util.convert(jsonObject1.toString(), Location.class);
				VehicleLocation vehicleLocation = new VehicleLocation();
				vehicleLocation.setLng(location.getLon());
				vehicleLocation.setLat(location.getLat());
				vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
				// An address supplied by the service is used as it is; only a null or blank one
				// falls back to getCompleteAddressString.
				if (location.getAddress() == null || location.getAddress().trim().length() == 0)
				{
					vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLon()));
				}
				else
				{
					vehicleLocation.setAddress(location.getAddress());
				}
				return vehicleLocation;
			}
		}
		return null;
	}

	/**
	 * Fetches the vehicle list for the token. ensureSuccess raises HTTP errors as WebbException;
	 * these are not thrown but returned as a JSON string with status fail, a message and a trace,
	 * so locate handles them like a failure reported by the service.
	 */
	String get(String authToken) throws JSONException
	{
		try
		{
			return Webb.create()
					.get("https://speedtrackindia.com/tmf/user/child.php")
					.param("authtoken", authToken)
					.param("param", "all")
					.param("valid", "all")
					.ensureSuccess()
					.asString()
					.getBody();
		}
		catch (WebbException e)
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", "fail");
			jsonObject.put("message", e.getMessage());
			// trace holds the cause's message, or the exception's class name when there is no
			// cause.
			jsonObject.put("trace", e.getCause() != null ? e.getCause().getMessage() : e.getClass().getName());
			return jsonObject.toString();
		}
	}

	/**
	 * Logs in with the user and password and returns the authtoken field when the status is
	 * success. A non-success status, or an HTTP error, which is logged, gives null; a body that is
	 * not JSON throws JSONException to the caller.
	 */
	String getToken(String user, String pass) throws JSONException
	{
		try
		{
			String responseString = Webb.create()
					.post("https://speedtrackindia.com/tmf/user/login.php")
					.param("login", user)
					.param("password", pass)
					.ensureSuccess()
					.asString()
					.getBody();

			JSONObject jsonObject = new JSONObject(responseString);

			String status = jsonObject.getString("status");
			if("success".equalsIgnoreCase(status))
			{
				return jsonObject.getString("authtoken");
			}
		}
		catch (WebbException e)
		{
			Log.e("Error fetching location", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
		}
		return null;
	}
	private class Location
	{

		private double lon;
		private double lat;

		private String address;

		public String getAddress()
		{
			return address;
		}



		public void setAddress(String address)
		{
			this.address = address;
		}

		public double getLat()
		{
			return lat;
		}

		public void setLat(double lat)
		{
			this.lat = lat;
		}

		public double getLon()
		{
			return lon;
		}

		public void setLon(double lon)
		{
			this.lon = lon;
		}

	}
}
