/*
 * Configures the shared vehicle tracker to track all vehicles; a reset refetches data, otherwise a
 * non-null vehicle's task is rescheduled.
 */
package com.renrira.ssms;

public class AllVehicleTrackerActivity extends AbstractVehicleTrackerActivity {

    @Override
    protected boolean trackAllVehicles() {
        return true;
    }

    @Override
    protected void scheduleMapUpdate(boolean reset) {
        if (reset)
            fetchData();
        else if (vehicle != null)
            rescheduleTask(100, vehicle);
    }
}
