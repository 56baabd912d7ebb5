/*
 * Models a letter record (sender, subject, address, several dates, numbering, reply flags, a file
 * head name and attachments) and makes it Parcelable so Android can pass it between components.
 * The Parcel constructor and writeToParcel form a pair that must stay in step field by field.
 * CREATOR calls that constructor, and the attachments array travels through Attachment.CREATOR.
 * Apart from describeContents, the other members are plain getters and setters.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Letter implements Parcelable {

    private long pk;
    private String letter_from;
    private String subject;
    private String address;
    /**
     * Nested Parcelable entries. They are kept separately from the boolean attachment flag, and
     * nothing in this class keeps the two consistent.
     */
    private Attachment[] attachments;
    private String arrival_date;
    private String letter_date;
    private String letter_no;
    private String date;
    private String month;
    private int temp_sr_no;
    private boolean reply_required;
    private String sr_no;
    private boolean replied;
    private String file_head_name;
    private boolean attachment;
    private String reply_upto_date;
    private String description;
    private String sender;

    /**
     * Separate from replied; each of the reply flags changes only through its own setter.
     */
    private boolean replied_done;

    /**
     * Reads in exactly the order writeToParcel writes: pk, seven text fields, temp_sr_no,
     * reply_required, then attachments, then the rest. Here sender comes before description
     * although it is declared after it, so moving any read shifts every later value.
     */
    protected Letter(Parcel in) {
        pk = in.readLong();
        letter_from = in.readString();
        subject = in.readString();
        address = in.readString();
        arrival_date = in.readString();
        letter_date = in.readString();
        letter_no = in.readString();
        date = in.readString();
        month = in.readString();
        temp_sr_no = in.readInt();
        // Each boolean travels as one byte. writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        reply_required = in.readByte() != 0;
        // Rebuilds the array through Attachment.CREATOR. It must be read at exactly this point,
        // because writeTypedArray wrote it between reply_required and sr_no.
        attachments = in.createTypedArray(Attachment.CREATOR);
        sr_no = in.readString();
        replied = in.readByte() != 0;
        file_head_name = in.readString();
        attachment = in.readByte() != 0;
        reply_upto_date = in.readString();
        sender = in.readString();
        description = in.readString();
        replied_done = in.readByte() != 0;
    }

    public String getReply_upto_date() {
        return reply_upto_date;
    }

    public void setReply_upto_date(String reply_upto_date) {
        this.reply_upto_date = reply_upto_date;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getLetter_from() {
        return letter_from;
    }

    public void setLetter_from(String letter_from) {
        this.letter_from = letter_from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getLetter_date() {
        return letter_date;
    }

    public void setLetter_date(String letter_date) {
        this.letter_date = letter_date;
    }

    public String getLetter_no() {
        return letter_no;
    }

    public void setLetter_no(String letter_no) {
        this.letter_no = letter_no;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getTemp_sr_no() {
        return temp_sr_no;
    }

    public void setTemp_sr_no(int temp_sr_no) {
        this.temp_sr_no = temp_sr_no;
    }

    public boolean isReply_required() {
        return reply_required;
    }

    public void setReply_required(boolean reply_required) {
        this.reply_required = reply_required;
    }

    public String getSr_no() {
        return sr_no;
    }

    public void setSr_no(String sr_no) {
        this.sr_no = sr_no;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public String getFile_head_name() {
        return file_head_name;
    }

    public void setFile_head_name(String file_head_name) {
        this.file_head_name = file_head_name;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    /**
     * Mirrors the Parcel constructor. Each added field needs a matching write here and a read
     * there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(letter_from);
        dest.writeString(subject);
        dest.writeString(address);
        dest.writeString(arrival_date);
        dest.writeString(letter_date);
        dest.writeString(letter_no);
        dest.writeString(date);
        dest.writeString(month);
        dest.writeInt(temp_sr_no);
        dest.writeByte((byte) (reply_required ? 1 : 0));
        // Passes flags on to each attachment's own writeToParcel.
        dest.writeTypedArray(attachments, flags);
        dest.writeString(sr_no);
        dest.writeByte((byte) (replied ? 1 : 0));
        dest.writeString(file_head_name);
        dest.writeByte((byte) (attachment ? 1 : 0));
        dest.writeString(reply_upto_date);
        dest.writeString(sender);
        dest.writeString(description);
        dest.writeByte((byte) (replied_done ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild single letters, and arrays of them, from a Parcel.
     */
    public static final Creator<Letter> CREATOR = new Creator<Letter>() {
        @Override
        public Letter createFromParcel(Parcel in) {
            return new Letter(in);
        }

        @Override
        public Letter[] newArray(int size) {
            return new Letter[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isReplied_done() {
        return replied_done;
    }

    public void setReplied_done(boolean replied_done) {
        this.replied_done = replied_done;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
