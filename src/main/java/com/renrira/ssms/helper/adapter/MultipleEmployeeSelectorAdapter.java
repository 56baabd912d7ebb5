package com.renrira.ssms.helper.adapter;

import android.app.Activity;

import com.renrira.ssms.common.model.Employee;

import java.util.List;

/**
 * Any number of staff: a tap checks or unchecks the row; the screen's done action
 * returns the checked ones.
 */
public class MultipleEmployeeSelectorAdapter extends EmployeeSelectionAdapter {

    public MultipleEmployeeSelectorAdapter(Activity activity, List<Employee> employees) {
        super(activity, employees, android.R.layout.simple_list_item_multiple_choice);
    }

    @Override
    protected void onEmployeeClick(Employee employee, int position) {
        employee.setChecked(!employee.isChecked());
        notifyItemChanged(position);
    }
}
