/*
 * Backs a searchable, checkable list of departments, keeping each department's checked flag and a
 * shared ContactDataHolder in step. The constructor takes the displayed list, setOriginalList
 * stores the full set that filter searches, and setContactDataList must be called before rows are
 * checked or selectAll and deselectAll run. filter refills the displayed list from the full set
 * and notifies the view, which then builds rows by position from the filtered contents.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrira.ssms.ContactDataHolder;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Department;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DepartmentsArrayAdapter extends ArrayAdapter<Department> {
    private ContactDataHolder contactDataList;
    Context mContext;
    private List<Department> departmentsList = null;
    private LayoutInflater mInflater;
    private ArrayList<Department> originalList;

    public DepartmentsArrayAdapter(Context context, List<Department> departments) {
        // -1 works as the resource because ArrayAdapter never inflates a row here; getView does
        // that itself.
        super(context, -1, departments);
        this.mContext = context;
        this.departmentsList = departments;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Lower-cases both sides in the default locale and keeps substring matches, so "phy" keeps
     * "Physics" and "Physical Education". An empty string brings back every department, and a
     * department with a null name is skipped.
     */
    public void filter(String searchString) {
        String charText = searchString.toLowerCase(Locale.getDefault());
        departmentsList.clear();
        if (charText.length() == 0) {
            if (originalList != null)
                departmentsList.addAll(originalList);
        } else if (originalList != null) {
            for (Department rankList : originalList) {
                if (rankList.getName() != null && rankList.getName().toLowerCase(Locale.getDefault()).contains(charText))
                    departmentsList.add(rankList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Must run before filter; until it does, any filter call leaves the displayed list empty.
     */
    public void setOriginalList(Department[] departments) {
        ArrayList<Department> arrayList = new ArrayList<>();
        this.originalList = arrayList;
        Collections.addAll(arrayList, departments);
    }

    /**
     * Derived from the department pk, matching the stable ids promised by hasStableIds.
     */
    public long getItemId(int position) {
        return (long) getItem(position).getPk();
    }

    public int getCount() {
        return departmentsList.size();
    }

    /**
     * Covers departmentsList, the filtered view, not originalList; each department is both flagged
     * and registered in the holder so the two agree.
     */
    public void selectAll() {
        for (Department department : departmentsList) {
            department.setChecked(true);
            contactDataList.addDepartment(department);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Department department : departmentsList) {
            department.setChecked(false);
            contactDataList.removeDepartment(department);
        }
        notifyDataSetChanged();
    }

    public Department getItem(int position) {
        return departmentsList.get(position);
    }

    /**
     * Each call builds a fresh row, so no checkbox arrives with an earlier listener that
     * setChecked below could trigger.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = mInflater.inflate(R.layout.departments_layout, viewGroup, false);
        TextView textView = (TextView) rowView.findViewById(R.id.department_name);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.check_department);
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            Department department = getItem(position);
            department.setChecked(b);
            if (b)
                contactDataList.addDepartment(department);
            else
                contactDataList.removeDepartment(department);
        });
        Department department = getItem(position);
        String name = "";
        if (department != null)
            name = department.getName();

        textView.setText(name);
        // The listener is attached before this call, so when the stored state differs from the
        // layout's initial one it runs and updates the holder for this department.
        checkBox.setChecked(department.isChecked());
        return rowView;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
