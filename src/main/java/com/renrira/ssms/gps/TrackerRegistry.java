package com.renrira.ssms.gps;

import com.renrira.ssms.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the tracker of a GPS provider by the provider's name (Constants.Tracker). One tracker
 * per provider is kept, so that what a tracker keeps between two calls (a session, a token) stays.
 */
public class TrackerRegistry {

    private static final Map<String, ITracker> trackers = new HashMap<>();

    static {
        trackers.put(Constants.Tracker.ONE_QLIK, new OneQlikTracker());
        trackers.put(Constants.Tracker.ARYAN_VEHICLE_TRACKING, new AryanVehicleTracker());
        trackers.put(Constants.Tracker.SPEED_TRACK_INDIA, new SpeedIndiaTracker());
        trackers.put(Constants.Tracker.V_CONNECT_TRACKER, new VConnectTracker());
        trackers.put(Constants.Tracker.APEX_TRACKER, new ApexGPSTracker());
        trackers.put(Constants.Tracker.SMARTTRACK_TRACKER, new SmarttrackGPSTracker());
        trackers.put(Constants.Tracker.ROAD_POINT_TRACKER, new RoadPointGPSTracker());
        trackers.put(Constants.Tracker.MILLITRACK_TRACKER, new MillitrackGPSTracker());
        trackers.put(Constants.Tracker.LETS_TRACK, new LetsTrackTracker());
        trackers.put(Constants.Tracker.GLOBE_TRACKER, new GlobeTrackTracker());
        trackers.put(Constants.Tracker.SECURE_TECH_GPS_TRACKER, new SecureTechTracker());
        trackers.put(Constants.Tracker.EYELINE_TRACKER, new EyelineGPSTracker());
        trackers.put(Constants.Tracker.GOLDEN_GPS_TRACKER, new GoldenGpsTracker());
        trackers.put(Constants.Tracker.ADVANCE_VTS_TRACKER, new AdvanceVTSTracker());
        trackers.put(Constants.Tracker.FLEET_HUNT_GPS_TRACKER, new FleetHuntGpsTracker());
    }

    public static ITracker get(String name) {
        return name == null ? null : trackers.get(name);
    }
}
