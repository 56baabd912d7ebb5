/*
 * Holds one student's record on top of the fields it gets from Person, and answers whether each
 * screen-sized group of those fields has any data. isHealthEmpty, isProfileDetailEmpty,
 * isAdditionalDetailEmpty and isBankDetailEmpty each scan their own group of fields and return
 * false at the first one that holds text, so a group counts as empty only when every field in it
 * is null or empty. The nested Sibling type can be written to and rebuilt from an Android Parcel.
 * Subject and Qualification are plain holders, and Qualification's getters put "---" in place of
 * missing text.
 */
package com.renrira.ssms.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.model.Document;
import com.renrira.ssms.model.Transport;

import java.util.List;

public class Student extends Person {

    /**
     * Nearly every field is a String, and its setter stores the value without checks, so null and
     * "" can both occur. The is*Empty methods treat null and "" the same.
     */
    private String sr_no;
    private String classIncharge;
    private String class_incharge_mobile_no;
    private String roll_no;
    private String board_roll_no;
    private String registeration_no;
    private String board_reg_no;
    private String cast;
    private String father_occupation;
    private String belongs_to_bpl;
    private String voter_card_no;
    private String aadhaar_no;
    private String annual_income;
    private String class_name;
    private String section_name;
    private String height;
    private String weight;
    private String left_vision;
    private String right_vision;
    private String dental_hygiene;
    private String bank_account_no;
    private String ifsc_code;
    private String bank_name;
    /**
     * The qualifications, documents and subjects arrays are held by reference. Their getters
     * return the same array object, so a caller that changes an element changes this Student too.
     */
    private Qualification[] qualifications;
    private Document[] documents;
    /**
     * Primitive key; it stays 0 until setStudent_profile_pk is called.
     */
    private long student_profile_pk;
    private Subject[] subjects;
    /**
     * Plain flag that only its setter changes; it defaults to false.
     */
    private boolean birthday;
    private Transport transport;
    private String house;

    /**
     * Stays null until setSiblings is called. getSiblings returns this same list, not a copy.
     */
    private List<Sibling> siblings;

    public String getBoard_roll_no() {
        return board_roll_no;
    }

    public void setBoard_roll_no(String board_roll_no) {
        this.board_roll_no = board_roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public void setClassIncharge(String classIncharge) {
        this.classIncharge = classIncharge;
    }

    public void setRegisteration_no(String registeration_no) {
        this.registeration_no = registeration_no;
    }

    public boolean isBirthday() {
        return birthday;
    }

    public void setBirthday(boolean birthday) {
        this.birthday = birthday;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setLeft_vision(String left_vision) {
    this.left_vision = left_vision;
}

    public void setRight_vision(String right_vision) {
        this.right_vision = right_vision;
    }

    public void setDental_hygiene(String dental_hygiene) {
        this.dental_hygiene = dental_hygiene;
    }

    public void setFather_occupation(String father_occupation) {
        this.father_occupation = father_occupation;
    }

    public void setBelongs_to_bpl(String belongs_to_bpl) {
        this.belongs_to_bpl = belongs_to_bpl;
    }

    public void setAadhaar_no(String aadhaar_no) {
        this.aadhaar_no = aadhaar_no;
    }

    public void setAnnual_income(String annual_income) {
        this.annual_income = annual_income;
    }

    public void setVoter_card_no(String voter_card_no) {
        this.voter_card_no = voter_card_no;
    }

    public void setBoard_reg_no(String board_reg_no) {
        this.board_reg_no = board_reg_no;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_account_no(String bank_account_no) {
        this.bank_account_no = bank_account_no;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }
    public void setSr_no(String sr_no) {
        this.sr_no = sr_no;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getRegisteration_no() {
        return this.registeration_no;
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

    public String getAnnual_income() {
        return annual_income;
    }

    public String getVoter_card_no() {
        return voter_card_no;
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

    public String getSr_no() {
        return sr_no;
    }

    public String getBoard_reg_no() {
        return board_reg_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getClassIncharge() {
        return classIncharge;
    }

    public String getHouse() {
        return house;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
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

    public Qualification[] getQualifications() {
        return qualifications;
    }

    public void setQualifications(Qualification[] qualifications) {
        this.qualifications = qualifications;
    }

    public void setStudent_profile_pk(long student_profile_pk) {
        this.student_profile_pk = student_profile_pk;
    }

    public long getStudent_profile_pk() {
        return student_profile_pk;
    }

    public Document[] getDocuments() {
        return documents;
    }

    public void setDocuments(Document[] documents) {
        this.documents = documents;
    }

    public String getClass_incharge_mobile_no() {
        return class_incharge_mobile_no;
    }

    public void setClass_incharge_mobile_no(String class_incharge_mobile_no) {
        this.class_incharge_mobile_no = class_incharge_mobile_no;
    }

    public List<Sibling> getSiblings() {
        return siblings;
    }

    public void setSiblings(List<Sibling> siblings) {
        this.siblings = siblings;
    }

    /**
     * Returns true only when height, weight, blood_group, dental_hygiene, left_vision and
     * right_vision are all null or "". For example, with height "" and weight "40" the second
     * check returns false. A blank string such as " " counts as filled here, because isEmpty does
     * not trim.
     */
    public boolean isHealthEmpty() {
        if (height != null && !height.isEmpty())
            return false;

        if (weight != null && !weight.isEmpty())
            return false;

        // blood_group is not declared in this class, so it comes from the superclass. It is read
        // directly as a field.
        if (blood_group != null && !blood_group.isEmpty())
            return false;

        if (dental_hygiene != null && !dental_hygiene.isEmpty())
            return false;

        if (left_vision != null && !left_vision.isEmpty())
            return false;

        if (right_vision != null && !right_vision.isEmpty())
            return false;

        return true;
    }

    /**
     * Checks seventeen fields: ten contact and family fields (most of them inherited) plus house,
     * then the school identifiers. class_name, section_name, board_roll_no and cast are not
     * checked. roll_no is the only field tested after trim(), so a roll_no of "  " counts as
     * empty, while "  " in any other field makes the method return false.
     */
    public boolean isProfileDetailEmpty() {

        if (dob != null && !dob.isEmpty())
            return false;

        if (father_name != null && !father_name.isEmpty())
            return false;

        if (address != null && !address.isEmpty())
            return false;

        if (email != null && !email.isEmpty())
            return false;

        if (mobile != null && !mobile.isEmpty())
            return false;

        if (phone != null && !phone.isEmpty())
            return false;

        if (mother_name != null && !mother_name.isEmpty())
            return false;

        if (house != null && !house.isEmpty())
            return false;

        if (father_phone != null && !father_phone.isEmpty())
            return false;

        if (mother_phone != null && !mother_phone.isEmpty())
            return false;

        // Student data
        if (this.roll_no != null && this.roll_no.trim().length() != 0)
            return false;

        if (registeration_no != null && !registeration_no.isEmpty())
            return false;

        if (classIncharge != null && !classIncharge.isEmpty())
            return false;

        // category and marital_status are inherited fields, like the contact fields above.
        if (category != null && !category.isEmpty())
            return false;

        if (marital_status != null && !marital_status.isEmpty())
            return false;

        if (board_reg_no != null && !board_reg_no.isEmpty())
            return false;

        if (sr_no != null && !sr_no.isEmpty())
            return false;

        return true;
    }

    /**
     * Covers father_occupation, belongs_to_bpl, aadhaar_no, religion (inherited), voter_card_no
     * and annual_income. The first one holding text decides the result as false.
     */
    public boolean isAdditionalDetailEmpty() {

        if(father_occupation != null && !father_occupation.isEmpty())
            return false;

        if(belongs_to_bpl != null && !belongs_to_bpl.isEmpty())
            return false;

        if(aadhaar_no != null && !aadhaar_no.isEmpty())
            return false;

        if(religion != null && !religion.isEmpty())
            return false;

        if(voter_card_no != null && !voter_card_no.isEmpty())
            return false;

        if(annual_income != null && !annual_income.isEmpty())
            return false;

        return true;
    }

    /**
     * True only when bank_name, bank_account_no and ifsc_code are all null or "". For example, an
     * ifsc_code set alone is enough to return false.
     */
    public boolean isBankDetailEmpty() {

        if (bank_name != null && !bank_name.isEmpty())
            return false;

        if (bank_account_no != null && !bank_account_no.isEmpty())
            return false;

        if (ifsc_code != null && !ifsc_code.isEmpty())
            return false;

        return true;
    }

    /**
     * Sibling summary that Android can pass between components through a Parcel. Its four String
     * fields travel in a fixed order.
     */
    public static class Sibling implements Parcelable {

        private String sibling_name;
        private String class_name;
        private String registeration_no;
        private String sibling_image;

        /**
         * This is the only declared constructor. It reads the strings in exactly the order
         * writeToParcel writes them: name, class, registration number, image. Reordering either
         * side would put values into the wrong fields. Null strings survive, because
         * Parcel.readString returns the null that writeString stored.
         */
        protected Sibling(Parcel in) {
            sibling_name = in.readString();
            class_name = in.readString();
            registeration_no = in.readString();
            sibling_image = in.readString();
        }

        /**
         * Required by the Parcelable contract. The platform calls createFromParcel to rebuild one
         * Sibling, and newArray to size typed arrays such as those filled by createTypedArrayList.
         */
        public static final Creator<Sibling> CREATOR = new Creator<Sibling>() {
            @Override
            public Sibling createFromParcel(Parcel in) {
                return new Sibling(in);
            }

            @Override
            public Sibling[] newArray(int size) {
                return new Sibling[size];
            }
        };

        public String getSibling_name() {
            return sibling_name;
        }

        public void setSibling_name(String sibling_name) {
            this.sibling_name = sibling_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getRegisteration_no() {
            return registeration_no;
        }

        public void setRegisteration_no(String registeration_no) {
            this.registeration_no = registeration_no;
        }

        public String getSibling_image() {
            return sibling_image;
        }

        public void setSibling_image(String sibling_image) {
            this.sibling_image = sibling_image;
        }

        /**
         * Returns 0 because a Sibling holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the read order the Parcel constructor expects. Add any new field
         * to both methods at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sibling_name);
            dest.writeString(class_name);
            dest.writeString(registeration_no);
            dest.writeString(sibling_image);
        }
    }

    /**
     * Subject held in Student.subjects. Unlike Sibling it is not Parcelable, so it cannot be put
     * into a Parcel on its own.
     */
    public static class Subject {

        private int subject_pk;
        private String subject_name;
        private String teacher;
        private String teacher_mobile_no;
        private boolean is_activity;

        public int getSubject_pk() {
            return subject_pk;
        }

        public void setSubject_pk(int subject_pk) {
            this.subject_pk = subject_pk;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getTeacher_mobile_no() {
            return teacher_mobile_no;
        }

        public void setTeacher_mobile_no(String teacher_mobile_no) {
            this.teacher_mobile_no = teacher_mobile_no;
        }

        /**
         * Gives only the subject name, so any code that shows a Subject as text shows just its
         * name. It returns null when no name was set.
         */
        @Override
        public String toString() {
            return subject_name;
        }

        /**
         * The getter name keeps the "is" prefix of the field, giving isIs_activity.
         */
        public boolean isIs_activity() {
            return is_activity;
        }

        public void setIs_activity(boolean is_activity) {
            this.is_activity = is_activity;
        }
    }

    /**
     * Declared as an inner class, not a static one. Creating one with new therefore needs an
     * enclosing Student instance, unlike Sibling and Subject.
     */
    public class Qualification {
        private String class_name;
        private String board_name;
        private String session;
        private String roll_no;
        private String obt_marks;
        private String cgpa;
        private String percentage;
        private String result;
        private String subjects;
        private String max_marks;
        private boolean is_grade;
        private String class_group_name;

        /**
         * The text getters in this class all follow one rule: they return the stored value when it
         * holds text, and "---" when it is null or "". For example, after setClass_name(""),
         * getClass_name() returns "---". The setters still store the raw value.
         */
        public String getClass_name() {
            if (class_name != null && !class_name.isEmpty())
                return class_name;
            else return "---";
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getBoard_name() {
            if (board_name != null && !board_name.isEmpty())
                return board_name;
            else return "---";
        }

        public void setBoard_name(String board_name) {
            this.board_name = board_name;
        }

        public String getSession() {
            if (session != null && !session.isEmpty())
                return session;
            else return "---";
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getRoll_no() {
            if (roll_no != null && !roll_no.isEmpty())
                return roll_no;
            else return "---";
        }

        public void setRoll_no(String roll_no) {
            this.roll_no = roll_no;
        }

        public String getObt_marks() {
            if (obt_marks != null && !obt_marks.isEmpty())
                return obt_marks;
            else return "---";
        }

        public void setObt_marks(String obt_marks) {
            this.obt_marks = obt_marks;
        }

        public String getCgpa() {
            if (cgpa != null && !cgpa.isEmpty())
                return cgpa;
            else return "---";
        }

        public void setCgpa(String cgpa) {
            this.cgpa = cgpa;
        }

        public String getPercentage() {
            if (percentage != null && !percentage.isEmpty())
                return percentage;
            else return "---";
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getResult() {
            if (result != null && !result.isEmpty())
                return result;
            else return "---";
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getSubjects() {
            if (subjects != null && !subjects.isEmpty())
                return subjects;
            else
                return "---";
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        /**
         * Same placeholder rule as the other text getters: a null or empty max_marks is returned
         * as "---".
         */
        public String getMax_marks() {
            if(max_marks != null && !max_marks.isEmpty()){
                return max_marks;
            } else
                return "---";
        }

        public void setMax_marks(String max_marks) {
            this.max_marks = max_marks;
        }

        /**
         * Returned as stored, with no placeholder; it defaults to false.
         */
        public boolean isIs_grade() {
            return is_grade;
        }

        public void setIs_grade(boolean is_grade) {
            this.is_grade = is_grade;
        }

        /**
         * Unlike the other text getters, this one applies no "---" placeholder, so it can return
         * null or "".
         */
        public String getClass_group_name() {
            return class_group_name;
        }

        public void setClass_group_name(String class_group_name) {
            this.class_group_name = class_group_name;
        }
    }
}
