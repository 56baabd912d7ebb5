/*
 * Backs a searchable, checkable list of department categories and mirrors every check change into
 * a shared ContactDataHolder. The caller passes the display list to the constructor, then calls
 * setOriginalList with the full set that filter searches and setContactDataList before any
 * checking or bulk selection. filter rebuilds the display list in place from that full set, and
 * getView, getItem and the bulk methods all read the filtered list by position.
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
import com.renrira.ssms.model.DepartmentCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DepartmentCategoriesArrayAdapter extends ArrayAdapter<DepartmentCat> {
    private ContactDataHolder contactDataList;
    Context mContext;
    private List<DepartmentCat> departmentCatList;
    private LayoutInflater mInflater;
    private ArrayList<DepartmentCat> originalList;

    public DepartmentCategoriesArrayAdapter(Context context, List<DepartmentCat> categories) {
        // The resource id is -1 because getView inflates departments_layout itself and never asks
        // ArrayAdapter to build a view.
        super(context, -1, categories);
        this.mContext = context;
        this.departmentCatList = categories;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Case-insensitive substring match in the default locale: "sci" keeps "Science" and "Computer
     * Science" but drops "Arts". An empty query restores the full set, and categories with a null
     * name never match a non-empty query.
     */
    public void filter(String searchString) {
        String charText = searchString.toLowerCase(Locale.getDefault());
        departmentCatList.clear();
        if (charText.length() == 0) {
            // With no full set stored yet, the cleared display list stays empty.
            if (originalList != null) {
                departmentCatList.addAll(originalList);
            }
        } else if (originalList != null) {
            for (DepartmentCat rankList : originalList) {
                if (rankList.getName() != null && rankList.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    departmentCatList.add(rankList);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOriginalList(DepartmentCat[] categories) {
        ArrayList<DepartmentCat> arrayList = new ArrayList<>();
        // A separate list, so the clear() in filter empties only the display list and never the
        // search source.
        this.originalList = arrayList;
        Collections.addAll(arrayList, categories);
    }

    /**
     * Ids are the category pk, which is what lets hasStableIds report true.
     */
    public long getItemId(int position) {
        return (long) getItem(position).getPk();
    }

    public int getCount() {
        return departmentCatList.size();
    }

    /**
     * Walks the currently filtered rows only, so after a search it checks just the matches and
     * adds only those to the holder.
     */
    public void selectAll() {
        for (DepartmentCat cat : departmentCatList) {
            cat.setChecked(true);
            contactDataList.addCategory(cat);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (DepartmentCat cat : departmentCatList) {
            cat.setChecked(false);
            contactDataList.removeCategory(cat);
        }
        notifyDataSetChanged();
    }

    public DepartmentCat getItem(int position) {
        return departmentCatList.get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view argument is not used.
        View rowView = mInflater.inflate(R.layout.departments_layout, viewGroup, false);
        TextView textView = (TextView) rowView.findViewById(R.id.department_name);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.check_department);
        // The lambda looks up the item by the captured position when the box changes, so it acts
        // on whatever category sits at that index of the filtered list at that moment.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            DepartmentCat category = getItem(position);
            category.setChecked(isChecked);
            if (isChecked)
                contactDataList.addCategory(category);
            else
                contactDataList.removeCategory(category);

        });
        DepartmentCat category = getItem(position);
        String name = "";
        if (category != null)
            name = category.getName();

        textView.setText(name);
        checkBox.setChecked(category.isChecked());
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
