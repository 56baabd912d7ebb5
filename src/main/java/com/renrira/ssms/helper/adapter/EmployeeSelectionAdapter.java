/*
 * Shows employees in a RecyclerView, narrows them with a case-insensitive name search, and keeps
 * each row's check state on the Employee object itself. The caller passes in the list to show,
 * then calls setOriginalList with the full set that filter rebuilds the shown list from.
 * getSelected reads checks from that full set, so employees hidden by the filter still count.
 * Subclasses decide in onEmployeeClick what a tap does; the ViewHolder passes them the tapped
 * employee and its position.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.common.model.Employee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The staff to choose from, filtered by name; a row shows the employee's name
 * (with its check state where the row can show one).
 */
public abstract class EmployeeSelectionAdapter extends RecyclerView.Adapter<EmployeeSelectionAdapter.ViewHolder> {

    /**
     * Protected so that subclasses can set a result on the screen and finish it.
     */
    protected final Activity activity;
    private final int itemLayout;
    /**
     * The list on screen; filter clears and refills this same object in place, so it must be
     * mutable, and the caller who passed it in sees the changes.
     */
    private List<Employee> employees;
    /**
     * Stays null until setOriginalList is called; until then filter empties the shown list and
     * adds nothing back.
     */
    private List<Employee> originalList;

    EmployeeSelectionAdapter(Activity activity, List<Employee> employees, int itemLayout) {
        this.activity = activity;
        this.employees = employees;
        this.itemLayout = itemLayout;
    }

    public void setData(List<Employee> employees) {
        this.employees = employees;
    }

    public void setOriginalList(Employee[] staffList) {
        originalList = new ArrayList<>();
        Collections.addAll(originalList, staffList);
    }

    /**
     * Both sides are lower-cased with the device locale, so "ann" matches "Anna" and "JoANNe".
     * Empty text keeps every employee, and an employee with a null name passes only on empty text.
     * A null filterText throws.
     */
    public void filter(String filterText) {
        filterText = filterText.toLowerCase(Locale.getDefault());
        employees.clear();
        if (originalList != null) {
            for (Employee employee : originalList) {
                if (filterText.length() == 0 || (employee.getName() != null
                        && employee.getName().toLowerCase(Locale.getDefault()).contains(filterText))) {
                    employees.add(employee);
                }
            }
        }
        // Any number of rows may have come or gone, so the whole list is refreshed rather than
        // single items.
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    /**
     * Only the rows currently shown change; employees hidden by the filter keep their check.
     */
    private void setAllChecked(boolean checked) {
        for (Employee employee : employees) {
            employee.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    /* the checked staff, also those the filter hides */
    public ArrayList<Employee> getSelected() {
        ArrayList<Employee> selected = new ArrayList<>();
        // Before setOriginalList is called, only the shown list is searched.
        for (Employee employee : originalList != null ? originalList : employees) {
            if (employee.isChecked()) {
                selected.add(employee);
            }
        }
        return selected;
    }

    protected abstract void onEmployeeClick(Employee employee, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Employee employee = employees.get(position);
        holder.nameView.setText(employee.getName());
        if (holder.nameView instanceof Checkable) {
            ((Checkable) holder.nameView).setChecked(employee.isChecked());
        }
    }

    @Override
    public int getItemCount() {
        return employees == null ? 0 : employees.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;

        ViewHolder(View view) {
            super(view);
            // The inflated layout must hold a TextView with the id text1, as Android's built-in
            // single- and multiple-choice list items do.
            nameView = view.findViewById(android.R.id.text1);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or the data has changed and
            // not yet been laid out; ignoring the tap avoids reading a wrong index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            onEmployeeClick(employees.get(position), position);
        }
    }
}
