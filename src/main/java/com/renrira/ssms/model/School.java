/*
 * Read-only view of a school's details: identity and contact strings, an AppSetting object, the
 * current session's pk and name, and a list of all Session entries. It exposes getters only, so
 * values must be assigned to the fields directly rather than through methods of this class.
 */
package com.renrira.ssms.model;

import java.util.List;

public class School {

    private String id;
    private String name;
    private String logo;
    private String board;
    private String affiliation_no;
    private String website;
    private String youTubeLink;
    private AppSetting app_settings;
    /**
     * A primitive long, so it is 0 when unset rather than null.
     */
    private long current_session_pk;
    private String current_session_name;
    private List<Session> all_sessions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBoard() {
        return board;
    }

    public String getAffiliation_no() {
        return affiliation_no;
    }

    public String getWebsite() {
        return website;
    }

    public String getYouTubeLink() {
        return youTubeLink;
    }

    public AppSetting getApp_settings() {
        return app_settings;
    }

    public long getCurrent_session_pk() {
        return current_session_pk;
    }

    public String getCurrent_session_name() {
        return current_session_name;
    }

    public List<Session> getAll_sessions() {
        return all_sessions;
    }
}
