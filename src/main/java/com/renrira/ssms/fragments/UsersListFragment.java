/*
 * A single tab page that shows either students or staff in a RecyclerView, chosen by the tab tag
 * stored in its arguments. The lists and the selection listener are injected through setters
 * before the view is created. onCreateView passes the tag and listener to UsersListAdapter, gives
 * it the matching list, and shows the empty view when that list is empty.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.UsersListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.StaffProfile;
import com.renrira.ssms.model.StudentProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of users.
 */
public class UsersListFragment extends BaseFragment {

    /**
     * The two tag values used by the dialog; onCreateView treats any value other than TAB_STUDENTS
     * as staff.
     */
    public static final int TAB_STUDENTS = -46;
    public static final int TAB_STAFFS = -62;
    private static final String TAB_TAG = "Tab tag";
    /**
     * Stays at students when the fragment has no arguments.
     */
    private int currentTabTagId = TAB_STUDENTS;
    private UsersListAdapter usersListAdapter;

    private View emptyView;

    private List<StudentProfile> studentList = new ArrayList<>();

    private List<StaffProfile> staffList = new ArrayList<>();

    private OnUsersListFragmentInteractionListener mListener;

    public void setStudentList(List<StudentProfile> studentList) {
        this.studentList = studentList;
    }

    public void setStaffList(List<StaffProfile> staffList) {
        this.staffList = staffList;
    }

    /**
     * Keeps the tag in the arguments bundle, which onCreate reads back.
     */
    public static UsersListFragment newInstance(int tabTag) {
        UsersListFragment fragment = new UsersListFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_TAG, tabTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            setTitle("Issued Books");
            // Falls back to students if the bundle holds no tag.
            currentTabTagId = getArguments().getInt(TAB_TAG, TAB_STUDENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_list, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getValidContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // container must not be null here, since its context is used for the layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Set the adapter
        usersListAdapter = new UsersListAdapter(getValidContext(), currentTabTagId, mListener);

        // Only the list for the current tab is given to the adapter; the other one is ignored.
        if (currentTabTagId == TAB_STUDENTS) {
            if (studentList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            usersListAdapter.setStudentProfileList(studentList);
        } else {
            if (staffList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            usersListAdapter.setStaffList(staffList);
        }

        // Feed user list
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(usersListAdapter);

        return view;
    }

    public void setOnListFragmentInteractionListener(OnUsersListFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Implemented by UsersListDialogFragment, which resends the password for the selected pk.
     */
    public interface OnUsersListFragmentInteractionListener {
        void onSelect(long pk);
    }
}
