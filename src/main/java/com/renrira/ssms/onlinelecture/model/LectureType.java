package com.renrira.ssms.onlinelecture.model;

/**
 * Where a lecture stands in time; the server sends it as a number (lecture_id / type_id).
 */
public enum LectureType {

    PAST(1),
    ONGOING(2),
    WAITING(3),
    UPCOMING(4);

    private final int id;

    LectureType(int id) {
        this.id = id;
    }

    /**
     * @return the type with this id, or null when the id is unknown
     */
    public static LectureType valueOf(int id) {
        for (LectureType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
