/*
 * Holds the recipients picked across the contact tabs (staff users, students, class sections,
 * departments and department categories) and passes between activities as a Parcelable. The add
 * methods skip an entry whose pk is already held. The remove methods drop every entry with the
 * given pk. The setters copy the list they are given. Getters return the live lists, so a caller
 * that changes a returned list changes the holder.
 */
package com.renrira.ssms;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.DepartmentCat;
import com.renrira.ssms.model.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients picked in the contact lists: staff, students, class sections, departments and
 * department categories. Each is kept once (by pk).
 */
public class ContactDataHolder implements Parcelable {

    /**
     * The lists start empty so that a new holder can be read and parceled without null checks.
     */
    private List<User> userList = new ArrayList<>();
    private List<Student> students = new ArrayList<>();
    private List<ClassSection> classSections = new ArrayList<>();
    private List<Department> departmentsList = new ArrayList<>();
    private List<DepartmentCat> departmentCatList = new ArrayList<>();

    public ContactDataHolder() {
    }

    /**
     * Must read the lists in the same order writeToParcel writes them; swapping two lines would
     * read one list's data as another type.
     */
    protected ContactDataHolder(Parcel in) {
        userList = in.createTypedArrayList(User.CREATOR);
        students = in.createTypedArrayList(Student.CREATOR);
        classSections = in.createTypedArrayList(ClassSection.CREATOR);
        departmentsList = in.createTypedArrayList(Department.CREATOR);
        departmentCatList = in.createTypedArrayList(DepartmentCat.CREATOR);
    }

    public static final Creator<ContactDataHolder> CREATOR = new Creator<ContactDataHolder>() {
        @Override
        public ContactDataHolder createFromParcel(Parcel in) {
            return new ContactDataHolder(in);
        }

        @Override
        public ContactDataHolder[] newArray(int size) {
            return new ContactDataHolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is what the Parcel constructor relies on.
        dest.writeTypedList(userList);
        dest.writeTypedList(students);
        dest.writeTypedList(classSections);
        dest.writeTypedList(departmentsList);
        dest.writeTypedList(departmentCatList);
    }

    public List<User> getUserList() {
        return userList;
    }

    /**
     * Compares by pk, not by object identity, so a separate copy of the same user still counts as
     * picked.
     */
    public boolean isStaffSelected(User staff) {
        for (User user : userList) {
            if (user.getPk() == staff.getPk()) {
                return true;
            }
        }
        return false;
    }

    public void addStaff(User staff) {
        if (!isStaffSelected(staff)) {
            userList.add(staff);
        }
    }

    public void removeStaff(User staff) {
        // Walks backward so that removing an entry does not shift the next one past the index;
        // every entry with the pk is removed, not just the first.
        for (int i = userList.size() - 1; i >= 0; i--) {
            if (userList.get(i).getPk() == staff.getPk()) {
                userList.remove(i);
            }
        }
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        // Copies the given list, so later changes to the caller's list do not reach the holder;
        // null gives an empty list.
        this.students = students != null ? new ArrayList<>(students) : new ArrayList<>();
    }

    private boolean isStudentSelected(Student student) {
        for (Student s : students) {
            if (s.getPk() == student.getPk()) {
                return true;
            }
        }
        return false;
    }

    public void addStudent(Student student) {
        if (!isStudentSelected(student)) {
            students.add(student);
        }
    }

    /**
     * Goes through addStudent, so students already held, and repeats within the given list, end up
     * in the holder once.
     */
    public void addAllStudents(List<Student> students) {
        for (Student student : students) {
            addStudent(student);
        }
    }

    public void removeStudent(Student student) {
        for (int i = students.size() - 1; i >= 0; i--) {
            if (students.get(i).getPk() == student.getPk()) {
                students.remove(i);
            }
        }
    }

    public void removeAllStudents() {
        students.clear();
    }

    public List<ClassSection> getClassSections() {
        return classSections;
    }

    public void setClassSections(List<ClassSection> classSections) {
        // Same copy-or-empty rule as setStudents.
        this.classSections = classSections != null ? new ArrayList<>(classSections) : new ArrayList<>();
    }

    public boolean isSectionSelected(ClassSection classSection) {
        for (ClassSection section : classSections) {
            if (section.getPk() == classSection.getPk()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pk-based de-duplication as addStaff.
     */
    public void addClassSection(ClassSection classSection) {
        if (!isSectionSelected(classSection)) {
            classSections.add(classSection);
        }
    }

    public void removeClassSection(ClassSection classSection) {
        // Same backward, all-matches removal as removeStaff.
        for (int i = classSections.size() - 1; i >= 0; i--) {
            if (classSections.get(i).getPk() == classSection.getPk()) {
                classSections.remove(i);
            }
        }
    }

    public List<Department> getDepartmentsList() {
        return departmentsList;
    }

    public void setDepartmentsList(List<Department> departmentsList) {
        // Same copy-or-empty rule as setStudents.
        this.departmentsList = departmentsList != null ? new ArrayList<>(departmentsList) : new ArrayList<>();
    }

    public boolean isDepartmentSelected(Department department) {
        for (Department d : departmentsList) {
            if (d.getPk() == department.getPk()) {
                return true;
            }
        }
        return false;
    }

    public void addDepartment(Department department) {
        if (!isDepartmentSelected(department)) {
            departmentsList.add(department);
        }
    }

    public void removeDepartment(Department department) {
        // Same backward removal of every entry with the pk.
        for (int i = departmentsList.size() - 1; i >= 0; i--) {
            if (departmentsList.get(i).getPk() == department.getPk()) {
                departmentsList.remove(i);
            }
        }
    }

    public List<DepartmentCat> getDepartmentCatList() {
        return departmentCatList;
    }

    public void setDepartmentCatList(List<DepartmentCat> departmentCatList) {
        // Same copy-or-empty rule as setStudents.
        this.departmentCatList = departmentCatList != null ? new ArrayList<>(departmentCatList) : new ArrayList<>();
    }

    public boolean isCategotySelected(DepartmentCat category) {
        for (DepartmentCat cat : departmentCatList) {
            if (cat.getPk() == category.getPk()) {
                return true;
            }
        }
        return false;
    }

    public void addCategory(DepartmentCat category) {
        // Relies on isCategotySelected, so a category whose pk is already held is not added again.
        if (!isCategotySelected(category)) {
            departmentCatList.add(category);
        }
    }

    public void removeCategory(DepartmentCat category) {
        for (int i = departmentCatList.size() - 1; i >= 0; i--) {
            if (departmentCatList.get(i).getPk() == category.getPk()) {
                departmentCatList.remove(i);
            }
        }
    }
}
