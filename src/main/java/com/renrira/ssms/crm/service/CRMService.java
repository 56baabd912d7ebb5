/*
 * Retrofit endpoints for the CRM screens. Each one sends the platform and the user's token as
 * query parameters and returns the server's common envelope, which CallbackHandlerImpl unwraps.
 */
package com.renrira.ssms.crm.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CRMService {

    @GET("rest/crm/leads")
    Call<ZResponse> leadList(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("type") String type,
                             @Query("offset") int offset,
                             @Query("limit") int limit);

    @GET("rest/crm/lead_profile")
    Call<ZResponse> leadProfile(@Query("__platform__") String platform,
                                @Query("__token__") String token,
                                @Query("pk") long leadPk);

    @GET("rest/crm/lead_activities")
    Call<ZResponse> leadActivities(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("pk") long leadPk);

    /**
     * Form-encoded POST: the leads field holds the JSON array text of pks, for example "[4,9]",
     * and sms_body holds the message; token and platform still go in the query.
     */
    @FormUrlEncoded
    @POST("rest/crm/send_sms")
    Call<ZResponse> sendSms(@Query("__platform__") String platform,
                            @Query("__token__") String token,
                            @Field("leads") String leads,
                            @Field("sms_body") String smsBody);
}
