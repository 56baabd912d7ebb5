/*
 * Holds the signed-in account's session data, such as token, role, school, branches and version
 * limits, together with per-type unread notification counts. It can cross Android component
 * boundaries as a Parcelable. Simple fields go into the Parcel directly, and school, the
 * notification map, meeting credentials and attendance settings go in as Gson JSON strings, read
 * back in the same order. increaseNotificationTypes adds to the counts, and
 * updateNotificationStatus reports the types with positive counts to the server and zeroes them
 * only after a successful reply. Both paths recompute the total badge and push it to the launcher
 * icon.
 */
package com.renrira.ssms.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Branch;
import com.renrira.ssms.model.School;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.model.MeetingCredential;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Response;

public class User implements Parcelable {
    private String token;
    private String inst_settings;
    private String role;
    /**
     * Last total computed by updateBadgeCount. setBadge and the Parcel can also set it, so it can
     * differ from the sum of unread_notifications until the next recompute.
     */
    private int badge;
    private School school;

    private int latest_app_version;
    private int min_required_version;
    protected String image;
    private long user_pk;
    protected String name;
    private String first_name, last_name;
    protected String email;
    private long pk;
    private List<Branch> branches;
    private int branch_pk;
    /**
     * Maps a notification type to its unread count. It stays null until it is set or until
     * increaseNotificationTypes first runs.
     */
    private HashMap<String, Integer> unread_notifications;
    private List<MeetingCredential> meeting_credentials;

    private AttendanceSettings attendance_settings;

    /**
     * Empty instance: object fields are null and numbers are 0.
     */
    public User() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Any mismatch shifts every later
     * value. The last four are JSON strings, and a field that was null is written as "null" and
     * read back as null.
     */
    protected User(Parcel in) {
        pk = in.readLong();
        latest_app_version = in.readInt();
        min_required_version = in.readInt();
        image = in.readString();
        user_pk = in.readLong();
        name = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        branches = in.createTypedArrayList(Branch.CREATOR);
        branch_pk = in.readInt();
        inst_settings = in.readString();
        token = in.readString();
        role = in.readString();
        badge = in.readInt();
        Gson gson = new Gson();
        school = gson.fromJson(in.readString(), School.class);
        // Gson needs a TypeToken here so that the map's generic key and value types survive
        // deserialization.
        unread_notifications = gson.fromJson(in.readString(), new TypeToken<HashMap<String, Integer>>() {
        }.getType());
        meeting_credentials = gson.fromJson(in.readString(), new TypeToken<List<MeetingCredential>>() {
        }.getType());
        attendance_settings = gson.fromJson(in.readString(), AttendanceSettings.class);
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public HashMap<String, Integer> getUnread_notifications() {
        return unread_notifications;
    }

    public void setUnread_notifications(HashMap<String, Integer> unread_notifications) {
        this.unread_notifications = unread_notifications;
    }

    public int getMin_required_version() {
        return min_required_version;
    }

    public void setMin_required_version(int min_required_version) {
        this.min_required_version = min_required_version;
    }

    public int getLatest_app_version() {
        return latest_app_version;
    }

    public void setLatest_app_version(int latest_app_version) {
        this.latest_app_version = latest_app_version;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public void setUser_pk(long user_pk) {
        this.user_pk = user_pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInst_settings() {
        return inst_settings;
    }

    public void setInst_settings(String inst_settings) {
        this.inst_settings = inst_settings;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getBranch_pk() {
        return branch_pk;
    }

    public void setBranch_pk(int branch_pk) {
        this.branch_pk = branch_pk;
    }

    /**
     * Safe lookup that returns 0 when the map is null, the type is absent, the value is null, or
     * the count is 0 or below. For example, with {"notice":3,"fee":-1}, "notice" gives 3 and "fee"
     * gives 0.
     */
    private int getBadgeCountFor(String type) {
        if (unread_notifications != null) {
            Integer count = unread_notifications.get(type);
            if (count != null && count > 0)
                return count;
            else return 0;
        } else return 0;
    }

    /**
     * Sums the clamped counts of every key. For {"a":2,"b":-1,"c":4} that is 6, which is stored in
     * badge and sent to ShortcutBadger for the launcher icon. It iterates unread_notifications
     * without a null check, so callers must make sure the map exists first.
     */
    private void updateBadgeCount(Context context) {
        int count = 0;
        for (String type : unread_notifications.keySet()) {
            count += getBadgeCountFor(type);
        }
        badge = count;
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * Creates the map if needed, so the badge recompute below has a map to read. A negative stored
     * count is treated as 0 before adding, so a type at -1 with number 2 ends at 2. A type listed
     * twice is added twice, because the second lookup sees the first update.
     */
    public void increaseNotificationTypes(Context context, int number, String... types) {

        if (unread_notifications == null)
            unread_notifications = new HashMap<>();

        for (String type : types)
            unread_notifications.put(type, getBadgeCountFor(type) + number);
        updateBadgeCount(context);
    }

    /**
     * Sets counts to 0 rather than removing the keys. When the map is null or empty it returns
     * early, which also avoids updateBadgeCount iterating a null map.
     */
    private void clearNotificationTypes(Context context, String... types) {

        if (unread_notifications == null || unread_notifications.isEmpty())
            return;

        for (String type : types)
            unread_notifications.put(type, 0);
        updateBadgeCount(context);
    }

    /**
     * Sends only the requested types whose count is above 0. If none qualify, no request is made.
     * The list is serialized as a JSON array string such as ["notice","fee"] and posted with the
     * token. The call runs asynchronously via enqueue, so the counts do not change before this
     * method returns.
     */
    public void updateNotificationStatus(final Context context, final String... types) {
        List<String> all = new ArrayList<>();
        for (String type : types) {
            if (getBadgeCountFor(type) > 0)
                all.add(type);
        }
        if (all.size() > 0) {
            JsonElement element = new Gson().toJsonTree(all);
            JsonArray jsonArray = element.getAsJsonArray();
            AppService service = ServiceLoader.createService(AppService.class);
            Call<ZResponse> call = service.updateNotificationStatus("mobile", getToken(), jsonArray.toString());
            call.enqueue(new CallbackHandlerImpl<JsonObject>(context, false, false, JsonObject.class) {
                @Override
                protected void success(JsonObject obj) {
                    // Counts are cleared only when the reply carries "success": true. All passed
                    // types are zeroed, and the updated user is then saved through
                    // Util.updateUser. Any other reply leaves the counts and badge unchanged.
                    if (obj.has("success") && obj.get("success").getAsBoolean()) {
                        clearNotificationTypes(context, types);
                        Util.updateUser(context, User.this);
                    }
                }

                // Network errors and error responses are ignored here, so the counts stay as they
                // were before the call.
                @Override
                protected void failure(Throwable t) {

                }

                @Override
                protected void failure(Response<ZResponse> response) {

                }
            });
        }
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Required by the Parcelable contract. It rebuilds a User through the Parcel constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public List<MeetingCredential> getMeeting_credentials() {
        return meeting_credentials;
    }

    public void setMeeting_credentials(List<MeetingCredential> meeting_credentials) {
        this.meeting_credentials = meeting_credentials;
    }

    public AttendanceSettings getAttendance_settings() {
        return attendance_settings;
    }

    public void setAttendance_settings(AttendanceSettings attendance_settings) {
        this.attendance_settings = attendance_settings;
    }

    /**
     * This write order must match the read order in the Parcel constructor. Add a new field to
     * both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(pk);
        parcel.writeInt(latest_app_version);
        parcel.writeInt(min_required_version);
        parcel.writeString(image);
        parcel.writeLong(user_pk);
        parcel.writeString(name);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(email);
        parcel.writeTypedList(branches);
        parcel.writeInt(branch_pk);
        parcel.writeString(inst_settings);
        parcel.writeString(token);
        parcel.writeString(role);
        parcel.writeInt(badge);
        // These four objects are written as JSON strings, not as Parcelables, so their types only
        // need to be Gson-serializable.
        Gson gson = new Gson();
        parcel.writeString(gson.toJson(school));
        parcel.writeString(gson.toJson(unread_notifications));
        parcel.writeString(gson.toJson(meeting_credentials));
        parcel.writeString(gson.toJson(attendance_settings));
    }

    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
