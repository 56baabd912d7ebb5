/*
 * Callback that reports, as one boolean, whether a logout attempt succeeded.
 */
package com.renrira.ssms.Interfaces;

public interface OnUserLogoutListner {

    void onLogout(boolean success);
}
