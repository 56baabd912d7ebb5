/*
 * Serializable, so a list of these can travel in intent extras; checked is the only field that can
 * change, and it records the user's choice.
 */
package com.renrira.ssms.common.model;

import java.io.Serializable;

/**
 * A staff member offered by EmployeeSelectorActivity.
 */
public class Employee implements Serializable {

    private int pk;
    private String name;
    private boolean checked;

    public int getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
