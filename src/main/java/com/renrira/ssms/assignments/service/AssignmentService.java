/*
 * Declares a Retrofit interface for the assignment endpoints: staff calls to list, view, save,
 * delete, look up subjects and teachers, list and open submissions, and evaluate, plus student
 * calls to list, view and submit. Every method sends the platform and token as query parameters
 * and returns a Call<ZResponse>, which sends nothing until the caller executes or enqueues it. The
 * three multipart POSTs take a map of extra parts plus one fixed part named "data".
 */
package com.renrira.ssms.assignments.service;

import com.renrira.ssms.model.ZResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface AssignmentService {

    // Staff
    @GET("rest/assignments/list")
    Call<ZResponse> list(@Query("__platform__") String platform,
                         @Query("__token__") String token,
                         @Query("start_date") String startDate,
                         @Query("end_date") String endDate,
                         @Query("sections") String sections,
                         @Query("offset") int offset,
                         @Query("page_size") int pageSize);

    /**
     * The assignment key goes in the query string, because this DELETE declares no body.
     */
    @DELETE("rest/assignments/delete")
    Call<ZResponse> delete(@Query("__platform__") String platform,
                           @Query("__token__") String token,
                           @Query("assignment_pk") long assignmentPk);

    @GET("rest/assignments/detail")
    Call<ZResponse> detail(@Query("__platform__") String platform,
                           @Query("__token__") String token,
                           @Query("assignment_pk") long assignmentPk);

    @Multipart
    @POST("rest/assignments/save")
    Call<ZResponse> save(@Query("__platform__") String platform,
                         @Query("__token__") String token,
                         @PartMap Map<String, RequestBody> partMap,
                         @Part("data") RequestBody data);

    /**
     * sections is one string rather than a list, so the caller must encode several sections into
     * that single value.
     */
    @GET("rest/assignments/subjects")
    Call<ZResponse> subjects(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("sections") String sections);

    @GET("rest/assignments/teachers")
    Call<ZResponse> teachers(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("sections") String sections,
                             @Query("subject_pk") String subjectPk);

    /**
     * checked and submitted are boxed. The dialogs' first option yields null, which drops that
     * parameter, while true or false are sent as text, for example submitted=true.
     */
    @GET("rest/assignments/submissions")
    Call<ZResponse> submissions(@Query("__platform__") String platform,
                                @Query("__token__") String token,
                                @Query("assignment_pk") long assignmentPk,
                                @Query("sections") String sections,
                                @Query("checked") Boolean checked,
                                @Query("submitted") Boolean submitted);

    /**
     * Takes both keys, which a SubmissionsModel.AssignmentStudent row carries together.
     */
    @GET("rest/assignments/submitted_assignment")
    Call<ZResponse> submittedAssignmentDetail(@Query("__platform__") String platform,
                                              @Query("__token__") String token,
                                              @Query("assignment_pk") long assignmentPk,
                                              @Query("student_pk") long studentPk);

    /**
     * Sent the same way as save: a part map plus the "data" part.
     */
    @Multipart
    @POST("rest/assignments/evaluate")
    Call<ZResponse> evaluate(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @PartMap Map<String, RequestBody> partMap,
                             @Part("data") RequestBody data);

    // Student
    @GET("rest/assignments/student_assignments")
    Call<ZResponse> studentAssignments(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("date") String date);

    /**
     * The student version of detail, with the same assignment key but a different path.
     */
    @GET("rest/assignments/student_assignment_detail")
    Call<ZResponse> studentAssignmentDetail(@Query("__platform__") String platform,
                                            @Query("__token__") String token,
                                            @Query("assignment_pk") long assignmentPk);

    /**
     * Same multipart shape as save and evaluate.
     */
    @Multipart
    @POST("rest/assignments/submit")
    Call<ZResponse> submitAssignment(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @PartMap Map<String, RequestBody> partMap,
                                     @Part("data") RequestBody data);
}
