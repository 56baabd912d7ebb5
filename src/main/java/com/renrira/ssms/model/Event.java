/*
 * Carries a calendar event between Android components as a Parcelable and maps its holiday flag to
 * display resources. Both flags travel as one byte each, after the five strings. getColor and
 * getDrawable pick the red texture and the holiday button for holidays, and the teal texture and
 * the event button otherwise.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.R;

/**
 * An event of the calendar; start and end are "yyyy-MM-dd". An "off" event is only a day off.
 */
public class Event implements Parcelable {

    private String title;
    private String description;
    private String event_type;
    private String start;
    private String end;
    private boolean holiday;
    private boolean off;

    /**
     * Reads title, description, event_type, start, end, holiday and off in the same order
     * writeToParcel writes them; a mismatch shifts every later value.
     */
    protected Event(Parcel in) {
        title = in.readString();
        description = in.readString();
        event_type = in.readString();
        start = in.readString();
        end = in.readString();
        holiday = in.readByte() != 0;
        off = in.readByte() != 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(event_type);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeByte((byte) (holiday ? 1 : 0));
        dest.writeByte((byte) (off ? 1 : 0));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isOff() {
        return off;
    }

    /**
     * Returns a color resource id, not a color value, so it must be resolved through the resources
     * before it is drawn.
     */
    public int getColor() {
        return holiday ? R.color.red_texture : R.color.teal_texture;
    }

    public int getDrawable() {
        return holiday ? R.drawable.btn_round_holiday : R.drawable.btn_round_event;
    }
}
