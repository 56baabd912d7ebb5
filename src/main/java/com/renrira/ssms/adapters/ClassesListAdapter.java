/*
 * Flat checkable list of class sections with text filtering, keeping the shared
 * ContactDataHolder's selection in step with the checkboxes. selectAll and deselectAll first
 * uncheck every section in the original list and empty the holder, so afterwards the selection
 * matches only what the current filter shows. setOriginalList and setContactDataList must be
 * called before filtering or toggling, and filter rebuilds the constructor's list in place.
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
import com.renrira.ssms.fragments.ClassSelectionListFragment;
import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ClassesListAdapter extends ArrayAdapter<ClassSection> {

    private final Context context;
    private List<ClassSection> classSections;
    /**
     * Full unfiltered copy used by filter and by uncheckOriginalList.
     */
    private ArrayList<ClassSection> originalList;
    private LayoutInflater mInflater;
    private ClassSelectionListFragment fragment;
    private ContactDataHolder contactDataList;

    public ClassesListAdapter(Context context, List<ClassSection> classSections) {
        super(context, R.layout.class_contact_list_item, classSections);
        this.context = context;
        this.classSections = classSections;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOriginalList(ClassSection[] classSections) {
        originalList = new ArrayList<>();
        Collections.addAll(originalList, classSections);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Case-insensitive substring match on getName in the default locale. Empty text restores the
     * full list, and a missing original list leaves it empty.
     */
    public void filter(String filterText) {
        filterText = filterText.toLowerCase(Locale.getDefault());
        classSections.clear();

        if (filterText.length() == 0) {
            if (originalList != null) {
                classSections.addAll(originalList);
            }
        } else {
            if (originalList != null) {
                for (ClassSection wp : originalList) {
                    if (wp.getName() != null && wp.getName().toLowerCase(Locale.getDefault()).contains(filterText)) {
                        classSections.add(wp);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        // With ten sections and a filter showing three, the holder ends with just those three, and
        // the seven hidden ones are unchecked.
        uncheckOriginalList();
        contactDataList.getClassSections().clear();
        for (ClassSection classSection : classSections) {
            classSection.setChecked(true);
            contactDataList.addClassSection(classSection);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        // Clears the selection for every section, including those hidden by the filter.
        uncheckOriginalList();
        contactDataList.getClassSections().clear();
        for (ClassSection classSection : classSections) {
            classSection.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_contact_list_item, parent, false);
            holder = new ViewHolder();
            holder.classNameView = convertView.findViewById(R.id.class_name);
            holder.classCheckView = convertView.findViewById(R.id.check_class);
            // The position comes from the checkbox tag, which is set before setChecked so that the
            // listener fired during rebinding updates the right item.
            holder.classCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ClassSection item = getItem((int) buttonView.getTag());
                item.setChecked(isChecked);
                if (isChecked) {
                    contactDataList.addClassSection(item);
                } else {
                    contactDataList.removeClassSection(item);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.classCheckView.setTag(position);

        ClassSection item = getItem(position);

        // The label is whatever ClassSection.toString returns.
        holder.classNameView.setText(item.toString());
        holder.classCheckView.setChecked(item.isChecked());
        return convertView;
    }

    private void uncheckOriginalList() {
        // Guarded because setOriginalList may not have been called yet.
        if (originalList != null) {
            for (ClassSection classSection : originalList) {
                classSection.setChecked(false);
            }
        }
    }

    public void setListener(ClassSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    private static class ViewHolder {
        private TextView classNameView;
        private CheckBox classCheckView;
    }
}
