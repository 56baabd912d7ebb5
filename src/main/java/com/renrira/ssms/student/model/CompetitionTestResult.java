/*
 * Carries one competition test result: scores, ranks and the test date as strings, per-section
 * results, and question-level totals. It is built for Gson. The six camelCase fields take their
 * JSON keys from @SerializedName, while the rest are matched by their snake_case field names. No
 * method does more than read or write a single field.
 */
package com.renrira.ssms.student.model;

import com.google.gson.annotations.SerializedName;

public class CompetitionTestResult {
    private String test_date;
    /**
     * Like the other scalar fields it is held as text, so numeric comparisons need parsing first.
     */
    private String per;
    private String avg;
    private String batch;
    private String test_name;
    private String marks;
    private String rank;
    private String batch_rank;
    private String total_students;
    private String topper_marks;
    /**
     * Per-section breakdown; Gson leaves it null when the key is missing from the JSON, so callers
     * should check before iterating.
     */
    private CompetitionTestSectionResult[] sections;

    /**
     * The Java names of these fields can change freely as long as the annotation values keep
     * matching the JSON keys.
     */
    @SerializedName("total_questions")
    private String totalQuestions;

    @SerializedName("total_positive_marks")
    private String totalPositiveMarks;

    @SerializedName("total_negative_marks")
    private String totalNegativeMarks;

    @SerializedName("total_not_attempted")
    private String totalNotAttempted;

    @SerializedName("total_right_attempted")
    private String totalRightAttempted;

    @SerializedName("total_wrong_attempted")
    private String totalWrongAttempted;


    /**
     * Getters return the stored strings unchanged, with no default in place of null, so display
     * code must handle missing values.
     */
    public String getTotalPositiveMarks() {
        return totalPositiveMarks;
    }

    public void setTotalPositiveMarks(String totalPositiveMarks) {
        this.totalPositiveMarks = totalPositiveMarks;
    }

    public String getTotalNegativeMarks() {
        return totalNegativeMarks;
    }

    public void setTotalNegativeMarks(String totalNegativeMarks) {
        this.totalNegativeMarks = totalNegativeMarks;
    }

    public String getTest_date() {
        return test_date;
    }

    public void setTest_date(String test_date) {
        this.test_date = test_date;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getBatch_rank() {
        return batch_rank;
    }

    public void setBatch_rank(String batch_rank) {
        this.batch_rank = batch_rank;
    }

    public String getTotal_students() {
        return total_students;
    }

    public void setTotal_students(String total_students) {
        this.total_students = total_students;
    }

    public CompetitionTestSectionResult[] getSections() {
        return sections;
    }

    public void setSections(CompetitionTestSectionResult[] sections) {
        this.sections = sections;
    }

    /**
     * per is read from a JSON key of the same name, because the field has no annotation.
     */
    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getTopper_marks() {
        return topper_marks;
    }

    public void setTopper_marks(String topper_marks) {
        this.topper_marks = topper_marks;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(String totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public String getTotalNotAttempted() {
        return totalNotAttempted;
    }

    public void setTotalNotAttempted(String totalNotAttempted) {
        this.totalNotAttempted = totalNotAttempted;
    }

    public String getTotalRightAttempted() {
        return totalRightAttempted;
    }

    public void setTotalRightAttempted(String totalRightAttempted) {
        this.totalRightAttempted = totalRightAttempted;
    }

    public String getTotalWrongAttempted() {
        return totalWrongAttempted;
    }

    public void setTotalWrongAttempted(String totalWrongAttempted) {
        this.totalWrongAttempted = totalWrongAttempted;
    }

}
