/*
 * Runs CommunicationActivity with showAllCommunications switched on.
 */
package com.renrira.ssms;

public class AllCommunicationActivity extends CommunicationActivity {

    @Override
    protected boolean showAllCommunications() {
        return true;
    }

}
