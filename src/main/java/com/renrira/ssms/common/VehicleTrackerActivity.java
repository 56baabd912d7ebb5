/*
 * Tracks only the logged-in student's own vehicle. When data fetching is enabled, it builds a
 * Vehicle from the student's stored vehicle pk, name and tracking URL and selects it. Otherwise it
 * passes the inherited vehicle field back to rescheduleTask with 100.
 */
package com.renrira.ssms.common;

import android.util.Log;

import com.renrira.ssms.AbstractVehicleTrackerActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.util.Util;

public class VehicleTrackerActivity extends AbstractVehicleTrackerActivity {

    @Override
    protected boolean trackAllVehicles() {
        return false;
    }

    @Override
    protected void scheduleMapUpdate(boolean dataFetchEnabled) {
        Log.e("enableDataFetch", String.valueOf(dataFetchEnabled));
        if(dataFetchEnabled) {
            final Student student = Util.getStudent(this);
            Log.e("Vehicle Name:", student.getVehicle_name());
            Vehicle selectedVehicle = new Vehicle();
            selectedVehicle.setPk(student.getVehicle_pk());
            selectedVehicle.setName(student.getVehicle_name());
            selectedVehicle.setConfig(student.getTracking_url());
            onVehicleSelect(selectedVehicle);
        } else {
            rescheduleTask(100L, vehicle);
        }
    }
}
