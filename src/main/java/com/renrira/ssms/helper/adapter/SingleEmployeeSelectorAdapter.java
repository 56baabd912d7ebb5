/*
 * Lets the user pick one employee. A tap checks it and ends the screen with RESULT_OK, returning a
 * one-item list under "data", the same shape as the multiple selector's checked list.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;

import com.renrira.ssms.common.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * One staff member: a tap returns it (as the only item of "data") to the screen's caller.
 */
public class SingleEmployeeSelectorAdapter extends EmployeeSelectionAdapter {

    public SingleEmployeeSelectorAdapter(Activity activity, List<Employee> employees) {
        super(activity, employees, android.R.layout.simple_list_item_single_choice);
    }

    @Override
    protected void onEmployeeClick(Employee employee, int position) {
        // This clears only the rows the filter currently shows; the returned list still holds just
        // the tapped employee.
        deselectAll();
        employee.setChecked(true);
        ArrayList<Employee> selected = new ArrayList<>();
        selected.add(employee);
        Intent data = new Intent();
        data.putExtra("data", selected);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
