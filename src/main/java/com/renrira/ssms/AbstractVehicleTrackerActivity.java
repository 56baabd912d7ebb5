/*
 * Shows one vehicle's live position on a Google map and keeps polling a GPS tracker for it. Once
 * the map is ready, onMapReady hands control to the subclass through scheduleMapUpdate; choosing a
 * vehicle clears the map and calls rescheduleTask, which keeps at most one Timer. That Timer's
 * task merges the vehicle's JSON config with the app settings into a GpsContext, asks the tracker
 * found in TrackerRegistry for a location, and posts the result to the main thread. There the
 * first fix places a marker and later fixes animate it along a drawn route, after which the next
 * poll is scheduled with the location's interval. The active flag is raised on create and resume
 * and cleared with the timer on pause and destroy, so polling stops while the screen is not in
 * front.
 */
package com.renrira.ssms;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.gps.GpsContext;
import com.renrira.ssms.gps.ITracker;
import com.renrira.ssms.gps.TrackerRegistry;
import com.renrira.ssms.gps.VehicleLocation;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DialogVehicleListUtils;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class AbstractVehicleTrackerActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * The order must match the switch cases in showMapTypeSelectorDialog, because the chosen index
     * is stored in mapTypeIndex and mapped to a map type there.
     */
    private static final CharSequence[] MAP_TYPE_ITEMS =
            {"Road Map", "Hybrid", "Satellite", "Terrain"};
    public static final int DEFAULT_ZOOM_LEVEL = 16;
    /**
     * Starts at 0, the same type onMapReady sets, so the dialog preselects the type actually
     * shown.
     */
    private int mapTypeIndex = 0;
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;
    /**
     * While null, the next fix creates the marker and centres the camera instead of animating;
     * moveVehicle reads its position, so it needs a marker.
     */
    private Marker marker;
    private MarkerOptions markerOptions;
    protected Vehicle vehicle;
    /**
     * Positions the animation has passed through; redrawLine joins each new position to the last
     * one here.
     */
    private List<LatLng> points;
    /**
     * The "lng,lat" text of the last fix shown; a fix with the same text only schedules the next
     * poll.
     */
    private String pointStr;
    private Timer timer;
    private boolean isMarkerRotating;
    protected boolean active;
    /**
     * Every polyline drawn for the route, kept so clearRouteLines can remove them from the map.
     */
    protected List<Polyline> routeLines;
    private DialogVehicleListUtils dialogVehicleListUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_vehicle_tracker);
        setupGenericToolbar("Bus Tracking", true);

        // Keeps the screen on while tracking; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which starts the first update.
        supportMapFragment.getMapAsync(this);

        View vehicleSelector = findViewById(R.id.vehicle_selector);
        // Only subclasses that track all vehicles let the selector load the vehicle list.
        if (trackAllVehicles()) {
            vehicleSelector.setOnClickListener(view -> fetchData());
        }

        findViewById(R.id.map_type_selector).setOnClickListener(view -> showMapTypeSelectorDialog());
        active = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setBuildingsEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        scheduleMapUpdate(true);
    }

    protected abstract void scheduleMapUpdate(boolean clearMap);

    /**
     * Resets the marker, route and last-point state so the next fix is drawn as a first fix;
     * before the map is ready it does nothing and leaves these fields as they are.
     */
    protected void clearMapIfNotNull() {
        if (mMap != null) {
            mMap.clear();
            if (points != null) {
                points.clear();
            }
            clearRouteLines();
            pointStr = null;
            marker = null;
            markerOptions = null;
            isMarkerRotating = false;
            mMap.resetMinMaxZoomPreference();
        }
    }

    private void clearRouteLines() {
        if (routeLines != null) {
            for (Polyline routeLine : routeLines) {
                routeLine.remove();
            }
            routeLines.clear();
        }
    }

    protected abstract boolean trackAllVehicles();

    /**
     * Loads the vehicle list and caches it under "vehicle_list_data"; on either kind of failure
     * the cached list is shown instead, and when no non-empty cache exists nothing follows the
     * hidden progress.
     */
    protected void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> request = appService.vehicleList("mobile", user.getToken());

        showProgress("Loading Vehicles");
        //noinspection unchecked
        request.enqueue(new CallbackHandlerImpl<Vehicle[]>(this, true, true, Vehicle[].class) {

            @Override
            protected void failure(Throwable throwable) {
                hideProgress();

                Vehicle[] vehicles = PreferencesUtil.readObject(Vehicle[].class, getContext(), "vehicle_list_data", null);
                if (vehicles != null && vehicles.length > 0) {
                    getDialogVehicleListUtils().showDialog(vehicles);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();

                Vehicle[] vehicles = PreferencesUtil.readObject(Vehicle[].class, getContext(), "vehicle_list_data", null);
                if (vehicles != null && vehicles.length > 0) {
                    getDialogVehicleListUtils().showDialog(vehicles);
                }
            }

            @Override
            protected void success(Vehicle[] data) {
                hideProgress();
                PreferencesUtil.writeObject(getContext(), "vehicle_list_data", data);
                getDialogVehicleListUtils().showDialog(data);
            }
        });
    }

    private DialogVehicleListUtils getDialogVehicleListUtils() {
        if (dialogVehicleListUtils == null) {
            dialogVehicleListUtils = new DialogVehicleListUtils(this);
        }
        return dialogVehicleListUtils;
    }

    /**
     * The vehicle field is set before rescheduleTask, which drops any call whose vehicle is not
     * the current one; the first poll runs 100 ms later.
     */
    public void onVehicleSelect(Vehicle vehicle) {
        Log.e("vehicle", "" + vehicle);
        clearMapIfNotNull();
        this.vehicle = vehicle;
        rescheduleTask(100, vehicle);
    }

    public synchronized void rescheduleTask(long delay, final Vehicle vehicle) {
        // Compares references, so calls from tasks of a previously selected vehicle do nothing
        // once another vehicle is chosen.
        if (vehicle != this.vehicle) return;
        // The old timer is cancelled even when inactive, so a call after onPause still removes it
        // but starts nothing new.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!active) return;
        // A new Timer is made each time because a cancelled java.util.Timer cannot schedule
        // further tasks.
        timer = new Timer();
        timer.schedule(new MyTimerTask(vehicle), delay);
    }

    private class MyTimerTask extends TimerTask {

        /**
         * Each task creates its own HTTP client and passes it to the tracker through the
         * GpsContext.
         */
        OkHttpClient client = new OkHttpClient();
        private Vehicle vehicle;

        MyTimerTask(Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void run() {
            if (!active || vehicle == null) return;

            AppSetting appSetting = Util.getAppSetting(getContext());
            String tracker = appSetting != null ? appSetting.getTracker() : null;

            String user = appSetting != null ? appSetting.getGps_user() : null;
            String pass = appSetting != null ? appSetting.getGps_pass() : null;
            String tokenUrl = appSetting != null ? appSetting.getTokenUrl() : null;
            // The config may be JSON with keys that override the app settings, or any other text.
            String json = vehicle.getConfig();
            // until the config is read, the raw config stands in for the vehicle id and tracking url
            String trackingUrl = json;
            String token = null;
            String vehicleId = json;
            String subId = null;

            // An empty config ends polling for this vehicle without a reschedule.
            if (json == null || json.length() == 0) return;
            try {
                JSONObject o = new JSONObject(json);
                Log.e("o", "config entries: " + o.length());
                // Keys present in the config win over app settings; vehicle_id and sub_id have no
                // fallback. Example: {"vehicle_id":"X","tracker":"T"} uses tracker T, imei X, and
                // the token, tracking URL, user and password from the app settings.
                vehicleId = o.has("vehicle_id") ? o.getString("vehicle_id") : null;
                subId = o.has("sub_id") ? o.getString("sub_id") : null;
                token = o.has("token") ? o.getString("token") : (appSetting != null ? appSetting.getVehicle_tracking_token() : null);
                tracker = o.has("tracker") ? o.getString("tracker") : tracker;
                user = o.has("gps_user") ? o.getString("gps_user") : user;
                pass = o.has("gps_pass") ? o.getString("gps_pass") : pass;
                trackingUrl = o.has("tracking_url") ? o.getString("tracking_url") : (appSetting != null ? appSetting.getVehicle_tracking_url() : null);
            } catch (JSONException e) {
                Log.e("ignored", e.getMessage() == null ? "NULL" : e.getMessage());
                e.printStackTrace();
                // For a config that is not JSON, the raw config stays as vehicle id and tracking
                // URL, while token, tracker, user and password come from the app settings.
                token = appSetting != null ? appSetting.getVehicle_tracking_token() : null;
            }

            // Without a tracker name, polling stops with no reschedule.
            if (tracker == null) return;
            try {
                GpsContext context = new GpsContext();
                context.setToken(token);
                context.setImsi(subId);
                context.setImei(vehicleId);
                context.setClient(client);
                context.setTracking_url(trackingUrl);
                context.setUser(user);
                context.setPass(pass);
                context.setTokenUrl(tokenUrl);
                context.setVehicle_pk(vehicle.getPk());
                ITracker gpsTracker = TrackerRegistry.get(tracker);
                // An unknown tracker also ends polling; the toast must run on the UI thread
                // because this runs on the Timer thread.
                if (gpsTracker == null) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Tracker not available", Toast.LENGTH_LONG).show());
                    return;
                }
                // The lookup runs on the Timer's background thread, off the main thread.
                VehicleLocation location = gpsTracker.locate(getContext(), context);
                if (location == null) {
                    // No location yet means another try in 10 seconds.
                    rescheduleTask(10000, vehicle);
                    return;
                }
                // Marker, camera and views can only be changed on the main thread, so the rest is
                // posted there.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Drops the fix when another vehicle was selected while the lookup ran; that
                    // vehicle's own task keeps polling.
                    if (location.getVehicle_pk() != AbstractVehicleTrackerActivity.this.vehicle.getPk()) return;
                    String pointStr = location.getLng() + "," + location.getLat();
                    // Same position as last time: nothing is redrawn, only the next poll is
                    // scheduled.
                    if (pointStr.equals(AbstractVehicleTrackerActivity.this.pointStr)) {
                        rescheduleTask(location.getInterval(), vehicle);
                        return;
                    }
                    AbstractVehicleTrackerActivity.this.pointStr = pointStr;
                    if (marker == null) {
                        LatLng pos = new LatLng(location.getLat(), location.getLng());
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, DEFAULT_ZOOM_LEVEL));
                        markerOptions = new MarkerOptions().position(pos).flat(true);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_marker));
                        marker = mMap.addMarker(markerOptions);
                    } else {
                        moveVehicle(location);
                    }
                    updateView(location);
                    // The location's interval sets the next poll and also the animation length in
                    // moveVehicle, so the marker reaches the fix about when the next one is
                    // requested.
                    rescheduleTask(location.getInterval(), vehicle);
                });
            } catch (IOException | JSONException ex) {
                ex.printStackTrace();
                // Network or parse errors retry after 10 seconds.
                rescheduleTask(10000, vehicle);
            }
        }
    }

    protected Context getContext() {
        return this;
    }

    /**
     * Turns the marker toward the new fix, then slides it from its current position to the fix
     * over the location's interval, stepping about every 16 ms, with the camera following at the
     * current zoom.
     */
    public void moveVehicle(final VehicleLocation finalPosition) {
        final LatLng startPosition = marker.getPosition();
        final LatLng endPosition = new LatLng(finalPosition.getLat(), finalPosition.getLng());
        if(finalPosition.getBearing() != null) {
            rotateMarker(marker, finalPosition.getBearing());
        } else {
            // Used only when the fix carries no bearing of its own.
            float bearing = bearingBetweenLocations(startPosition, endPosition);
            rotateMarker(marker, bearing);
        }

        // Bound to the calling thread's looper; this is called from the main-thread post, so each
        // frame runs on the main thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();

        // Example with 5000 ms: at 2500 ms elapsed t is 0.5, the accelerate-decelerate curve gives
        // v = 0.5, and the marker is halfway.
        final float durationInMs = finalPosition.getInterval();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // clearMapIfNotNull sets the marker to null, which ends an animation still running
                // for the old vehicle.
                if (marker == null) return;
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                t = Math.min(1f, elapsed / durationInMs);
                v = interpolator.getInterpolation(t);

                // Straight linear blend of latitude and longitude between start and fix.
                LatLng position = new LatLng(
                        startPosition.latitude * (1 - v) + (finalPosition.getLat()) * v,
                        startPosition.longitude * (1 - v) + (finalPosition.getLng()) * v);

                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, mMap.getCameraPosition().zoom));

                marker.setPosition(position);

                redrawLine(position);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    /**
     * After a clear, routeLines is null or empty, so a polyline over all stored points is added
     * and the list is created; from then on each frame adds a two-point segment from the last
     * stored point to the new position, and the position is stored.
     */
    private void redrawLine(LatLng position) {
        if (points == null) {
            points = new ArrayList<>();
        }
        if (routeLines != null && routeLines.size() > 0) {
            PolylineOptions options = new PolylineOptions()
                    .width(5)
                    .color(Color.BLUE)
                    .geodesic(true);

            //add old point
            options.add(points.get(points.size() - 1), position);
            routeLines.add(mMap.addPolyline(options));
            points.add(position);
            return;
        }

        routeLines = new ArrayList<>();

        PolylineOptions options = new PolylineOptions()
                .width(5)
                .color(Color.BLUE)
                .geodesic(true);

        options.addAll(points);
        routeLines.add(mMap.addPolyline(options));
        points.add(position);
    }

    /**
     * Empty or missing status and address clear their text, and an empty last-updated value hides
     * that view.
     */
    private void updateView(VehicleLocation location) {
        Util.getUser(getBaseContext());
        TextView textView = findViewById(R.id.vehicle);
        textView.setText(vehicle.getName());
        TextView status = findViewById(R.id.status);
        if (location.getStatus() != null && location.getStatus().length() > 0) {
            status.setText(location.getStatus());
        } else {
            status.setText("");
        }
        TextView addressView = findViewById(R.id.visitor_address);
        if (location.getAddress() != null && location.getAddress().length() > 0) {
            addressView.setText(location.getAddress());
        } else {
            addressView.setText("");
        }
        TextView lastUpdated = findViewById(R.id.last_updated);
        if (location.getLastUpdated() != null && location.getLastUpdated().length() > 0) {
            lastUpdated.setVisibility(View.VISIBLE);
            lastUpdated.setText(location.getLastUpdated());
        } else {
            lastUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the map is ready.
     */
    private void showMapTypeSelectorDialog() {
        if (mMap == null) {
            return;
        }
        // Prepare the dialog by setting up a Builder.
        final String dialogTitle = "Select Map Type";
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(dialogTitle);
        builder.setSingleChoiceItems(MAP_TYPE_ITEMS, mapTypeIndex, (dialog, which) -> {
            // Keeps track of the selected item.
            mapTypeIndex = which;

            // Get the map type from which base map item was selected. This
            // corresponds to the constants declared in GoogleMap (e.g. MAP_TYPE_SATELLITE).
            switch (which) {
                case 0:
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 1:
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 2:
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                // Not reached with the four items above; it falls back to the road map.
                default:
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Restarts updates only when a vehicle was already chosen, passing false instead of the true
     * used in onMapReady.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        if (vehicle != null) {
            scheduleMapUpdate(false);
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Shares the activity lock with rescheduleTask, so once this block ends no task can start
        // a new Timer.
        synchronized (this) {
            active = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (this) {
            active = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north. Example: same longitude with a higher latitude gives y = 0, x > 0 and 0 degrees;
     * moving east along the equator gives x = 0, y > 0 and 90 degrees.
     */
    private float bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {
        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);
        double brng = Math.atan2(y, x);
        brng = Math.toDegrees(brng);
        // Maps atan2's range of -180 to 180 onto 0 to 360, so -90 becomes 270.
        brng = (brng + 360) % 360;
        float bearing = Float.valueOf(brng + "");
        return bearing;
    }

    private void rotateMarker(final Marker marker, final float toRotation) {
        marker.setRotation(toRotation);
    }
}
