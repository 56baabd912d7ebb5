package com.renrira.ssms.student.iface;

import com.renrira.ssms.student.model.LeaveRequest;

/**
 * Cancels a student's leave request that the user confirmed in the list.
 */
public interface LeaveCanceller {

    void cancelLeave(LeaveRequest request);
}
