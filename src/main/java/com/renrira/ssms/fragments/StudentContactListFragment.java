/*
 * Shows students in a sticky-header list, where each row can be checked into a contact selection
 * held by a shared ContactDataHolder. setContactDataList must run before the list is used, because
 * selection changes, the search tap and result handling all read the holder. The first page loads
 * from onCreateView and later pages load from the scroll listener while hasMoreData is true. Each
 * fetched page gets its checked flags from the holder before display. The search box opens
 * SearchStudentsContactActivity with the current selection, and its result replaces both the
 * selection and the list.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.ContactDataHolder;
import com.renrira.ssms.Interfaces.DataChangeListener;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStudentsContactActivity;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StudentContactListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentContactListFragment extends BaseFragment implements DataChangeListener<Student> {


    public static final String HOLDER = "holder";
    /**
     * Passed to startActivityForResult when opening the search screen. onActivityResult compares
     * it against resultCode.
     */
    private static final int ACTIVITY_REQUEST = 202;
    /**
     * Students fetched per request, so each page starts at offset page * 10.
     */
    private int pageSize = 10;
    private int page = 0;
    private boolean hasMoreData = true;
    private ContactDataHolder contactDataList;
    private StudentContactListAdapter studentListAdapter;
    /**
     * This becomes true once a search result has put the selected students at the top of the list.
     * After that, fetched pages drop students who are already selected, so nobody is shown twice.
     */
    private boolean shouldSelectedStudentsAppearFirst = false;

    public static StudentContactListFragment newInstance() {
        StudentContactListFragment studentListFragment = new StudentContactListFragment();
        return studentListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_contact_list_layout, container, false);
        studentListAdapter = new StudentContactListAdapter(getContext(), new ArrayList<>());
        studentListAdapter.setStudentDataChangeListener(this);
        StickyListHeadersListView studentList = view.findViewById(R.id.student_list);
        studentList.setFitsSystemWindows(true);
        studentList.setAdapter(studentListAdapter);

        // loadMore ignores the page argument it receives. getStudents tracks the offset through
        // this fragment's own page field.
        studentList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                if (hasMoreData) {
                    getStudents(container.getContext(), false);
                }
            }
        });

        TextView textView = view.findViewById(R.id.search_box_text_view);

        textView.setOnClickListener((v) -> {
            List<Student> students = this.contactDataList.getStudents();
            Intent intent = new Intent(getContext(), SearchStudentsContactActivity.class);
            // The cast only succeeds when the holder's list is Serializable. Otherwise it throws
            // before the activity starts.
            intent.putExtra("contacts", (Serializable) students);
            startActivityForResult(intent, ACTIVITY_REQUEST);
        });

        getStudents(container.getContext(), true);

        return view;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    /**
     * Uses the isChecked flag the adapter has already updated, adding a checked student to the
     * holder and removing an unchecked one.
     */
    public void changeSelection(Student student) {
        if (student.isChecked()) {
            contactDataList.addStudent(student);
        } else {
            contactDataList.removeStudent(student);
        }
    }

    private void getStudents(Context context, final boolean progress) {

        User user = Util.getUser(context);

        // With no logged-in user the method returns before advancing page, so a later call still
        // asks for the same offset.
        if (user == null) {
            return;
        }

        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page * pageSize, so the third request (page 2) asks for 10 students
        // starting at 20.
        Call<ResponseBody> call = service.students("mobile", user.getToken(), -1L, page * pageSize, pageSize, null);
        // page advances before the reply. A success with page == 1 therefore belongs to the first
        // request.
        page++;

        if (progress) {
            showProgressBar();
        }

        call.enqueue(new CallbackHandler<Student[]>(context, true, Student[].class) {

            @Override
            protected void failure(Throwable t) {
                if (progress) {
                    hideProgressBar();
                }
            }

            @Override
            protected void failure(Response<ResponseBody> resp) {
                if (progress) {
                    hideProgressBar();
                }
            }

            @Override
            protected void success(Student[] response) {
                // Unlike the failure branches, success hides the progress bar even for scroll
                // loads that never showed it.
                hideProgressBar();
                List<Student> students = new ArrayList<>(Arrays.asList(response));
                // hasMoreData is taken from the raw page size before matchSelectedStudents removes
                // rows, so filtering out selected students does not stop paging.
                hasMoreData = (pageSize == students.size());
                matchSelectedStudents(students);
                studentListAdapter.addAll(students);
                studentListAdapter.notifyDataSetChanged();

                // The toast appears only when the very first page comes back empty. Empty later
                // pages silently end paging.
                if (students.size() <= 0 && page == 1) {
                    Util.showToast(context, "No students found.", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Linear scan of the holder that matches students by pk compared with ==. Each fetched student
     * costs one pass over the selection.
     */
    private boolean isStudentSelected(Student student) {
        List<Student> students = contactDataList.getStudents();
        for (Student s : students) {
            if (s.getPk() == student.getPk()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets each fetched student's checked flag from the holder. When selected students are shown
     * first, it also removes them through the iterator, which allows removal during the loop.
     */
    private void matchSelectedStudents(List<Student> unselectedStudents) {
        Iterator<Student> iterator = unselectedStudents.iterator();
        while (iterator.hasNext()) {
            Student student = iterator.next();
            boolean selected = isStudentSelected(student);
            student.setChecked(selected);

            // Selected students are already listed first, so drop them from the fetched page
            if (shouldSelectedStudentsAppearFirst) {
                if (selected) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch requires the search activity to return 202 as its result code. requestCode is
        // not checked.
        if (resultCode == ACTIVITY_REQUEST && data != null) {
            ArrayList<Student> students = data.getParcelableArrayListExtra("contacts");

            if (students != null) {
                // The list becomes exactly the returned students and paging restarts at offset 0.
                // No fetch starts here, so the remaining unselected students arrive on the next
                // scroll load.
                shouldSelectedStudentsAppearFirst = true;
                page = 0;
                hasMoreData = true;
                // The holder is replaced before the adapter, so later matchSelectedStudents calls
                // see the new selection.
                contactDataList.removeAllStudents();
                contactDataList.addAllStudents(students);
                this.studentListAdapter.clear();
                studentListAdapter.addAll(students);
                studentListAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Called by the adapter when a row's checkbox changes, and forwards the change to
     * changeSelection.
     */
    @Override
    public void dataChanged(Student data) {
        changeSelection(data);
    }
}
