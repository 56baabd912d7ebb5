/*
 * Callback run when a requested permission has been granted; it takes no arguments.
 */
package com.renrira.ssms.Interfaces;

public interface OnPermissionGrantedListener {

    void onPermissionGranted();
}
