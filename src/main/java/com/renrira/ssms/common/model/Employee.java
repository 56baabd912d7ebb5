package com.renrira.ssms.common.model;

import java.io.Serializable;

/**
 * A staff member offered by EmployeeSelectorActivity.
 */
public class Employee implements Serializable {

    private int pk;
    private boolean checked;

    public int getPk() {
        return pk;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
