/*
 * Name, number and relation of one phone contact, passable between Android components as a
 * Parcelable. The enum is sent as its name string and rebuilt with valueOf, and a null type stays
 * null in both directions.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A number to call, shown in ContactListBottomSheetFragment.
 */
public class Contact implements Parcelable {

    private String contactName;
    private String contactNumber;
    private ContactType type;

    public enum ContactType {
        PERSONAL, FATHER, MOTHER
    }

    public Contact(String contactName, String contactNumber, ContactType type) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.type = type;
    }

    protected Contact(Parcel in) {
        contactName = in.readString();
        contactNumber = in.readString();
        String typeName = in.readString();
        // valueOf throws IllegalArgumentException for an unknown name, so renaming an enum
        // constant breaks reading parcels written under the old name.
        type = typeName == null ? null : ContactType.valueOf(typeName);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactNumber);
        // Writing name() rather than the ordinal keeps reading correct if the constants are
        // reordered.
        dest.writeString(type == null ? null : type.name());
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public ContactType getType() {
        return type;
    }
}
