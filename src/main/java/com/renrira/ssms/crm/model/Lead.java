/*
 * A lead record with its contact, family, address, source and follow-up details, carried between
 * screens as a Parcelable. Its parcel form is the pk, then twenty-three strings in field order,
 * then the interested courses list. The Parcel constructor must read back exactly what
 * writeToParcel writes, so the two change together. Getters and setters are plain field access
 * with no checks.
 */
package com.renrira.ssms.crm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class Lead implements Parcelable {

    /**
     * The identifier other screens send to the server, for example as the "pk" query of the
     * profile and activities endpoints, or inside the SMS leads list.
     */
    private long pk;
    private String name;
    /**
     * Dates are kept as plain strings; nothing here parses or checks their format.
     */
    private String date;
    private String status;
    private String class_name;
    private String stream_name;
    private String institute;
    private String institute_station;
    private String mobile;
    private String email;
    private String contact_person;
    private String father;
    private String father_phone;
    private String mother;
    private String mother_phone;
    private String address;
    private String station;
    private String city;
    private String state;
    private String pin_code;
    private String source;
    private String refer_by;
    private String next_action;
    private String next_action_date;
    /**
     * Each course is a map with no fixed keys. It is written with writeList and read with
     * readArrayList, so its values must be types a Parcel can write (strings, numbers, maps, lists
     * and the like), or writing throws.
     */
    private List<Map<String, Object>> interested_courses;

    /**
     * Reads the fields in the same order writeToParcel writes them; one field out of order shifts
     * every later value into the wrong field.
     */
    protected Lead(Parcel in) {
        pk = in.readLong();
        name = in.readString();
        date = in.readString();
        status = in.readString();
        class_name = in.readString();
        stream_name = in.readString();
        institute = in.readString();
        institute_station = in.readString();
        mobile = in.readString();
        email = in.readString();
        contact_person = in.readString();
        father = in.readString();
        father_phone = in.readString();
        mother = in.readString();
        mother_phone = in.readString();
        address = in.readString();
        station = in.readString();
        city = in.readString();
        state = in.readString();
        pin_code = in.readString();
        source = in.readString();
        refer_by = in.readString();
        next_action = in.readString();
        next_action_date = in.readString();
        // Gives back an ArrayList, or null when null was written; the class loader is used to load
        // any app classes found among the values.
        interested_courses = in.readArrayList(Lead.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild leads from a parcel, for example the "leads" array that the
     * compose SMS screen reads from its intent.
     */
    public static final Creator<Lead> CREATOR = new Creator<Lead>() {
        @Override
        public Lead createFromParcel(Parcel in) {
            return new Lead(in);
        }

        @Override
        public Lead[] newArray(int size) {
            return new Lead[size];
        }
    };

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getInstitute_station() {
        return institute_station;
    }

    public void setInstitute_station(String institute_station) {
        this.institute_station = institute_station;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public void setFather_phone(String father_phone) {
        this.father_phone = father_phone;
    }

    public String getMother() {
        return mother;
    }

    public void setMother(String mother) {
        this.mother = mother;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public void setMother_phone(String mother_phone) {
        this.mother_phone = mother_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRefer_by() {
        return refer_by;
    }

    public void setRefer_by(String refer_by) {
        this.refer_by = refer_by;
    }

    public String getNext_action() {
        return next_action;
    }

    public void setNext_action(String next_action) {
        this.next_action = next_action;
    }

    public String getNext_action_date() {
        return next_action_date;
    }

    public void setNext_action_date(String next_action_date) {
        this.next_action_date = next_action_date;
    }

    public List<Map<String, Object>> getInterested_courses() {
        return interested_courses;
    }

    public void setInterested_courses(List<Map<String, Object>> interested_courses) {
        this.interested_courses = interested_courses;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The pk goes first as a long, matching the readLong at the start of the constructor.
        dest.writeLong(pk);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(status);
        dest.writeString(class_name);
        dest.writeString(stream_name);
        dest.writeString(institute);
        dest.writeString(institute_station);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(contact_person);
        dest.writeString(father);
        dest.writeString(father_phone);
        dest.writeString(mother);
        dest.writeString(mother_phone);
        dest.writeString(address);
        dest.writeString(station);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(pin_code);
        dest.writeString(source);
        dest.writeString(refer_by);
        dest.writeString(next_action);
        dest.writeString(next_action_date);
        // writeList writes the size and then each value; a null list is written as a marker that
        // reads back as null.
        dest.writeList(interested_courses);
    }
}
