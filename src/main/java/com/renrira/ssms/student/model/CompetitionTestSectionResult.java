/*
 * Holds one section of a competition test result: the section name and its question counts. The
 * annotations map snake_case JSON keys to these camelCase fields.
 */
package com.renrira.ssms.student.model;

import com.google.gson.annotations.SerializedName;

public class CompetitionTestSectionResult {

    private String name;
    /**
     * Gson reads "total_questions" into this field because of the SerializedName annotation. The
     * other three counts are mapped the same way.
     */
    @SerializedName("total_questions")
    private String totalQuestions;
    @SerializedName("right_attempted")
    private String rightAttempted;
    @SerializedName("wrong_attempted")
    private String wrongAttempted;
    @SerializedName("not_attempted")
    private String notAttempted;

    public String getName() {
        return name;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getRightAttempted() {
        return rightAttempted;
    }

    public String getWrongAttempted() {
        return wrongAttempted;
    }

    public String getNotAttempted() {
        return notAttempted;
    }
}
