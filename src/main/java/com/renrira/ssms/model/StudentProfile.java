/*
 * Carries a student's full profile: identity, class, parent contacts, board numbers, login fields,
 * subjects, transport, documents, siblings, health, additional and bank details. It moves between
 * Android components as a Parcelable that writes itself as one Gson JSON string and is rebuilt
 * from that string by CREATOR. The is...Empty methods each test one group of fields and return
 * true only when every field in that group is unset, giving one yes or no answer per group. Fields
 * have no setters; createFromParcel fills them through Gson.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrira.ssms.common.model.Student;

import java.util.List;

public class StudentProfile implements Parcelable {

    private long pk;
    private long user_pk;
    private long student_profile_pk;
    private String name;
    private String image;
    private String class_name;
    private String section_name;
    private String registeration_no;
    /**
     * Stored as int, so a missing value reads as 0; isDetailEmpty treats 0 or below as unset.
     */
    private int roll_no;
    private String dob;
    private String formatted_dob;
    private String father_name;
    private String father_salutation;
    private String father_image;
    private String father_phone;
    private String mother_name;
    private String mother_salutation;
    private String mother_image;
    private String mother_phone;
    private String mobile;
    private String phone;
    private String email;
    private String address;
    private String board_reg_no;
    private String board_roll_no;
    private String sr_no;
    private String classIncharge;
    private String house;
    private String category;
    private String cast;
    private String marital_status;
    private String user_name;
    private String password;
    /**
     * Uses the nested StudentProfile.Subject below, which shadows the package's top-level Subject
     * inside this class, so Gson maps each entry onto subject_name and teacher.
     */
    private Subject[] subjects;
    private Transport transport;
    private Document[] documents;
    /**
     * Gson takes the element type Student.Sibling from this generic field declaration when it
     * builds the list.
     */
    private List<Student.Sibling> siblings;
    private String height;
    private String weight;
    private String blood_group;
    private String dental_hygiene;
    private String left_vision;
    private String right_vision;
    private String father_occupation;
    private String belongs_to_bpl;
    private String aadhaar_no;
    private String religion;
    private String voter_card_no;
    private String annual_income;
    private String bank_name;
    private String bank_account_no;
    private String ifsc_code;
    private Student.Qualification[] qualifications;

    public static final Creator<StudentProfile> CREATOR = new Creator<StudentProfile>() {
        @Override
        public StudentProfile createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel and lets Gson rebuild every
            // non-transient field, including the nested arrays, the transport object and the
            // siblings list; a new Gson instance is made on each call.
            return new Gson().fromJson(in.readString(), StudentProfile.class);
        }

        @Override
        public StudentProfile[] newArray(int size) {
            return new StudentProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // the profile tabs get the whole profile, so it travels as its own JSON
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing exactly one string per object keeps this side in step with createFromParcel,
        // which consumes exactly one readString; the static CREATOR is left out because Gson skips
        // static fields by default.
        dest.writeString(new Gson().toJson(this));
    }

    public long getPk() {
        return pk;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public long getStudent_profile_pk() {
        return student_profile_pk;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getRegisteration_no() {
        return registeration_no;
    }

    public int getRoll_no() {
        return roll_no;
    }

    public String getDob() {
        return dob;
    }

    public String getFormatted_dob() {
        return formatted_dob;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFather_salutation() {
        return father_salutation;
    }

    public String getFather_image() {
        return father_image;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getMother_name() {
        return mother_name;
    }

    public String getMother_salutation() {
        return mother_salutation;
    }

    public String getMother_image() {
        return mother_image;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getBoard_reg_no() {
        return board_reg_no;
    }

    public String getBoard_roll_no() {
        return board_roll_no;
    }

    public String getSr_no() {
        return sr_no;
    }

    public String getClassIncharge() {
        return classIncharge;
    }

    public String getHouse() {
        return house;
    }

    public String getCategory() {
        return category;
    }

    public String getCast() {
        return cast;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public Transport getTransport() {
        return transport;
    }

    public Document[] getDocuments() {
        return documents;
    }

    public List<Student.Sibling> getSiblings() {
        return siblings;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getDental_hygiene() {
        return dental_hygiene;
    }

    public String getLeft_vision() {
        return left_vision;
    }

    public String getRight_vision() {
        return right_vision;
    }

    public String getFather_occupation() {
        return father_occupation;
    }

    public String getBelongs_to_bpl() {
        return belongs_to_bpl;
    }

    public String getAadhaar_no() {
        return aadhaar_no;
    }

    public String getReligion() {
        return religion;
    }

    public String getVoter_card_no() {
        return voter_card_no;
    }

    public String getAnnual_income() {
        return annual_income;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public Student.Qualification[] getQualifications() {
        return qualifications;
    }

    public boolean isDetailEmpty() {
        // Returns false as soon as one tested field has content. roll_no counts only when above 0,
        // and each string goes through TextUtils.isEmpty, which is true for null or "", so a
        // single space counts as content. Only the fields tested here matter: a profile with just
        // name, class_name and image set still returns true.
        if (roll_no > 0)
            return false;

        if (!TextUtils.isEmpty(dob))
            return false;
        if (!TextUtils.isEmpty(father_name))
            return false;
        if (!TextUtils.isEmpty(address))
            return false;
        if (!TextUtils.isEmpty(email))
            return false;
        if (!TextUtils.isEmpty(mobile))
            return false;
        if (!TextUtils.isEmpty(phone))
            return false;
        if (!TextUtils.isEmpty(mother_name))
            return false;
        if (!TextUtils.isEmpty(house))
            return false;
        if (!TextUtils.isEmpty(father_phone))
            return false;
        if (!TextUtils.isEmpty(mother_phone))
            return false;
        if (!TextUtils.isEmpty(registeration_no))
            return false;
        if (!TextUtils.isEmpty(classIncharge))
            return false;
        if (!TextUtils.isEmpty(category))
            return false;
        if (!TextUtils.isEmpty(marital_status))
            return false;
        if (!TextUtils.isEmpty(board_reg_no))
            return false;
        if (!TextUtils.isEmpty(sr_no))
            return false;

        return true;
    }

    public boolean isHealthEmpty() {
        // True only when all six health strings are null or zero-length; a weight of "0" is
        // non-empty text, so it makes the result false.
        if (!TextUtils.isEmpty(height))
            return false;
        if (!TextUtils.isEmpty(weight))
            return false;
        if (!TextUtils.isEmpty(blood_group))
            return false;
        if (!TextUtils.isEmpty(dental_hygiene))
            return false;
        if (!TextUtils.isEmpty(left_vision))
            return false;
        if (!TextUtils.isEmpty(right_vision))
            return false;

        return true;
    }

    public boolean isAdditionalDetailEmpty() {
        // The same short-circuit test over the six additional-detail strings; any one non-empty
        // value, even " ", gives false.
        if (!TextUtils.isEmpty(father_occupation))
            return false;
        if (!TextUtils.isEmpty(belongs_to_bpl))
            return false;
        if (!TextUtils.isEmpty(aadhaar_no))
            return false;
        if (!TextUtils.isEmpty(religion))
            return false;
        if (!TextUtils.isEmpty(voter_card_no))
            return false;
        if (!TextUtils.isEmpty(annual_income))
            return false;

        return true;
    }

    public boolean isBankDetailEmpty() {
        // True only when bank name, account number and IFSC code are all null or zero-length.
        if (!TextUtils.isEmpty(bank_name))
            return false;
        if (!TextUtils.isEmpty(bank_account_no))
            return false;
        if (!TextUtils.isEmpty(ifsc_code))
            return false;

        return true;
    }

    public boolean isSubjectsEmpty() {
        // Null and a zero-length array both count as empty, and the null check runs first so
        // length is never read on null.
        return subjects == null || subjects.length == 0;
    }

    public boolean isQualificationEmpty() {
        // Same rule as isSubjectsEmpty; an array of length 1 holding only a null entry is reported
        // as not empty.
        return qualifications == null || qualifications.length == 0;
    }

    /**
     * Subject row inside a profile, filled by Gson from the subjects array; it needs no Parcelable
     * support because the whole profile is parceled as JSON.
     */
    public static class Subject {

        private String subject_name;
        private String teacher;

        public String getSubject_name() {
            return subject_name;
        }

        public String getTeacher() {
            return teacher;
        }
    }
}
