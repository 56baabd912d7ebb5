/*
 * Extends Person with a staff member's official details, login details, assigned sections and
 * subjects, and leave balances. Two checks report whether the personal group or the official group
 * of fields is entirely blank. Each check reads fields declared here, in Person and in User
 * directly, and returns early on the first one with text. Subject pairs a subject name with a
 * class name for the subjects array.
 */
package com.renrira.ssms.common.model;

import com.renrira.ssms.model.LeaveType;

public class Staff extends Person {
    private String designation;
    private String department;
    private String doj;
    private String qualification;
    private String code;
    private String pf_no;
    private String pan_no;
    private String spouse_name;
    /**
     * Arrays are stored and returned by reference, so changes a caller makes to an element are
     * visible through this object.
     */
    private String[] sections;
    private String user_name;
    private String password;
    private Subject[] subjects;

    /**
     * Holds the LeaveType entries set through setLeave_bal, and stays null until that setter is
     * called.
     */
    private LeaveType[] leave_bal;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setPf_no(String pf_no) {
        this.pf_no = pf_no;
    }

    public void setPan_no(String pan_no) {
        this.pan_no = pan_no;
    }

    public void setSpouse_name(String spouse_name) {
        this.spouse_name = spouse_name;
    }

    public void setLeave_bal(LeaveType[] leave_bal) {
        this.leave_bal = leave_bal;
    }

    public String[] getSections() {
        return sections;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }

    public LeaveType[] getLeave_bal() {
        return leave_bal;
    }

    public void setSections(String[] sections) {
        this.sections = sections;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getDoj() {
        return doj;
    }

    public String getQualification() {
        return qualification;
    }

    public String getPf_no() {
        return pf_no;
    }

    public String getPan_no() {
        return pan_no;
    }

    public String getSpouse_name() {
        return spouse_name;
    }

    /**
     * Returns true only when all ten fields are null or empty. These include email from User and
     * the login fields user_name and password. Fields such as phone or mother_name are not
     * checked. For example, dob "" and father_name "Ravi" returns false at the second check.
     */
    public boolean isPersonalDetailEmpty(){

        // A null field and an empty string both count as blank. A string of spaces is not empty,
        // so it counts as filled in.
        if(dob != null && !dob.isEmpty()){
            return false;
        }
        if(father_name != null && !father_name.isEmpty()){
            return false;
        }
        if(address != null && !address.isEmpty()){
            return false;
        }
        if(email != null && !email.isEmpty()){
            return false;
        }
        if(mobile != null && !mobile.isEmpty()){
            return false;
        }
        if(adhaar_card_no != null && !adhaar_card_no.isEmpty()){
            return false;
        }
        if(user_name != null && !user_name.isEmpty()){
            return false;
        }
        if(password != null && !password.isEmpty()){
            return false;
        }
        if(qualification != null && !qualification.isEmpty()){
            return false;
        }
        if(spouse_name != null && !spouse_name.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * Checks five fields. Code and qualification are not among them, and qualification is checked
     * as a personal detail instead. For example, every field null except pf_no "X" returns false
     * at the last check.
     */
    public boolean isOfficialDetailEmpty(){
        if(doj != null && !doj.isEmpty()){
            return false;
        }
        if(department != null && !department.isEmpty()){
            return false;
        }
        if(designation != null && !designation.isEmpty()){
            return false;
        }
        if(pan_no != null && !pan_no.isEmpty()){
            return false;
        }
        if(pf_no != null && !pf_no.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * A static nested holder for one subject and the class it belongs to. It can be built without
     * a Staff instance, for example when deserializing the subjects array.
     */
    public static class Subject {
        private String subject_name;
        private String class_name;

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }
    }
}
