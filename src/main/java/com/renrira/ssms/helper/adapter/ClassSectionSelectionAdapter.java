/*
 * A base RecyclerView adapter for choosing class sections; subclasses decide what a tap does. It
 * keeps two lists: originalList, the full set given to setOriginalList, and classSections, the
 * shown list that filter rebuilds from it. Each section carries its own checked flag, so checks
 * survive filtering and getSelected can read them from the full list. Each row binds the section
 * name into android.R.id.text1 of the given layout.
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

import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The class sections to choose from, filtered by name; a row shows the section's name
 * (with its check state where the row can show one).
 */
public abstract class ClassSectionSelectionAdapter extends RecyclerView.Adapter<ClassSectionSelectionAdapter.ViewHolder> {

    protected final Activity activity;
    private final int itemLayout;
    /**
     * The displayed list, which filter clears and refills in place, so it must be mutable.
     * setOriginalList copies into a new list, so clearing this one never empties the full set.
     */
    private List<ClassSection> classSections;
    private List<ClassSection> originalList;

    ClassSectionSelectionAdapter(Activity activity, List<ClassSection> classSections, int itemLayout) {
        this.activity = activity;
        this.classSections = classSections;
        this.itemLayout = itemLayout;
    }

    /**
     * Replaces the shown list without notifying, so the caller has to refresh the adapter.
     */
    public void setData(List<ClassSection> classSections) {
        this.classSections = classSections;
    }

    public void setOriginalList(ClassSection[] sections) {
        originalList = new ArrayList<>();
        Collections.addAll(originalList, sections);
    }

    public void filter(String filterText) {
        // filterText must not be null. Both sides are lower-cased with the default locale, so
        // matching ignores case.
        filterText = filterText.toLowerCase(Locale.getDefault());
        classSections.clear();
        // Before setOriginalList has been called, the shown list simply ends up empty.
        if (originalList != null) {
            for (ClassSection section : originalList) {
                // Empty text keeps every section; otherwise a section matches on a substring, so
                // "a" matches "Class 10 A". Sections with a null name are dropped.
                if (filterText.length() == 0 || (section.getName() != null
                        && section.getName().toLowerCase(Locale.getDefault()).contains(filterText))) {
                    classSections.add(section);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    private void setAllChecked(boolean checked) {
        // Only the sections currently shown change; sections hidden by the filter keep their
        // state.
        for (ClassSection section : classSections) {
            section.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    /* the checked sections, also those the filter hides */
    public ArrayList<ClassSection> getSelected() {
        ArrayList<ClassSection> selected = new ArrayList<>();
        // Falls back to the shown list until setOriginalList has been called.
        for (ClassSection section : originalList != null ? originalList : classSections) {
            if (section.isChecked()) {
                selected.add(section);
            }
        }
        return selected;
    }

    protected abstract void onSectionClick(ClassSection section, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassSection section = classSections.get(position);
        holder.nameView.setText(section.getName());
        // The row shows the check state only when its view implements Checkable, such as a
        // CheckedTextView.
        if (holder.nameView instanceof Checkable) {
            ((Checkable) holder.nameView).setChecked(section.isChecked());
        }
    }

    @Override
    public int getItemCount() {
        return classSections == null ? 0 : classSections.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;

        ViewHolder(View view) {
            super(view);
            // The item layout must contain a TextView with the id android.R.id.text1, as the
            // platform's simple list item layouts do.
            nameView = view.findViewById(android.R.id.text1);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row can have no adapter position, for example while a data change is pending, and
            // such a tap is ignored.
            if (position == RecyclerView.NO_POSITION)
                return;
            onSectionClick(classSections.get(position), position);
        }
    }
}
