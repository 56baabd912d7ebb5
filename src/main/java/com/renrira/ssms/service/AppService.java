/*
 * Declares the HTTP endpoints the client calls, as a Retrofit interface in which each method maps
 * one relative path to one request covering fees, attendance, tests, lectures, communication,
 * library, HR and gallery data. Every method sends a __platform__ query parameter. Every method
 * except login, loginAsGuest, profileByMobileNo, resendPassword and verifySchoolCode also sends
 * __token__, so those five are the only calls that need no token value. Arguments travel as query
 * parameters, form fields or multipart parts, depending on each method's annotations, and several
 * endpoints take a whole serialized record as one string value. Responses come back as ZResponse,
 * a Gson JsonObject tree, a raw OkHttp ResponseBody the caller parses itself, or, for one
 * endpoint, a ClassSection array.
 */
package com.renrira.ssms.service;

import com.google.gson.JsonObject;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit.create builds the implementation at runtime. Each method only returns an unsent Call,
 * and nothing goes over the network until execute or enqueue is invoked, which can happen only
 * once per Call instance. None of the paths start with a slash, so each one resolves beneath the
 * path of the base URL configured on the Retrofit instance.
 */
public interface AppService {

    /**
     * type and pk are boxed Integers. When either is null, Retrofit leaves that key out of the
     * query string entirely instead of sending an empty value, so the server receives only the
     * keys that have values.
     */
    @GET("rest/app/address_service")
    Call<ZResponse> addressService(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("type") Integer type,
                                   @Query("pk") Integer pk);

    /**
     * The username and password travel as URL-encoded query parameters on a GET, with no token.
     * add_account and user_type are primitives and are always present; passing true and 2 appends
     * add_account=true&user_type=2.
     */
    @GET("rest/auth/login")
    Call<ZResponse> login(@Query("__platform__") String platform,
                          @Query("username") String username,
                          @Query("password") String password,
                          @Query("add_account") boolean addAccount,
                          @Query("user_type") int userType);

    /**
     * This is a POST whose only argument is the platform query parameter, so Retrofit sends an
     * empty request body. It takes no token and can therefore be issued before any token value
     * exists.
     */
    @POST("rest/auth/login_as_guest")
    Call<ZResponse> loginAsGuest(@Query("__platform__") String platform);

    /**
     * The path starts with _zh instead of rest, but it still resolves against the same base URL.
     * The result is a raw JsonObject, so callers read fields from the Gson tree rather than from
     * ZResponse.
     */
    @POST("_zh/resetpwd")
    Call<JsonObject> changePassword(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("old_password") String oldPassword,
                                    @Query("new_password") String newPassword);


    /**
     * It takes only platform and token, so nothing in the request chooses what comes back beyond
     * the token itself.
     */
    @GET("rest/auth/application_data")
    Call<ZResponse> reloadApplicationData(@Query("__platform__") String platform,
                                          @Query("__token__") String token);

    /**
     * user_pk is a boxed Long, so passing null sends a logout request that carries only the
     * platform and the token.
     */
    @GET("rest/auth/logout")
    Call<ZResponse> logout(@Query("__platform__") String platform,
                           @Query("__token__") String token,
                           @Query("user_pk") Long userPk);

    /**
     * branch_pk is a primitive long that is always sent; an argument of 12 appends branch_pk=12
     * after the token.
     */
    @GET("rest/auth/switch_branch")
    Call<ZResponse> switchBranch(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("branch_pk") long branchPk);

    /**
     * This has the same shape as switchBranch, but it sends session_pk to the switch_session path.
     */
    @GET("rest/auth/switch_session")
    Call<ZResponse> switchSession(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @Query("session_pk") long sessionPk);


    /**
     * search is typed CharSequence, so a StringBuilder or text-field Editable can be passed
     * directly, and Retrofit converts it with toString. A null value omits the search key.
     */
    @GET("rest/app/stations")
    Call<ZResponse> stations(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("search") CharSequence search);

    /**
     * The dashboard request carries only the two common parameters.
     */
    @GET("rest/app/dashboard")
    Call<ZResponse> dashboard(@Query("__platform__") String platform,
                              @Query("__token__") String token);

    /**
     * student_pk is a boxed Long, and a null value drops it from the query.
     */
    @GET("rest/app/student_360_profile")
    Call<ZResponse> getStudent360Profile(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("student_pk") Long studentPk);

    /**
     * Paging values are primitives and always sent. With platform "a", token "t", userPk 5, offset
     * 0 and pageSize 20, the URL becomes
     * rest/app/notifications?__platform__=a&__token__=t&user_pk=5&offset=0&page_size=20.
     */
    @GET("rest/app/notifications")
    Call<ZResponse> getNotifications(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("user_pk") Long userPk,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * from_days is a primitive int, so even 0 is sent as from_days=0 rather than being omitted.
     */
    @GET("rest/finance/absent_students_previous_fees")
    Call<ZResponse> absentStudentsPreviousFee(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_days") int fromDays);

    /**
     * This combines the from_days filter with offset/page_size paging, and it lives under
     * staff_app rather than finance.
     */
    @GET("rest/staff_app/absent_student_report")
    Call<ZResponse> absentStudentReport(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_days") int fromDays,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * This POST has no fields, so its body is empty, and the reply is left as a raw JsonObject.
     */
    @POST("rest/app/clear_badge_count")
    Call<JsonObject> clearBadgeCount(
            @Query("__platform__") String platform,
            @Query("__token__") String token);


    /**
     * type is a String here, unlike the Integer type in addressService, and a null value omits it.
     */
    @GET("rest/finance/liquidity_accounts")
    Call<ZResponse> liquidityAccounts(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("type") String type);

    /**
     * The dates are plain strings that this interface never validates or formats, so the caller
     * decides their format. pk, offset and page_size are primitives and are always sent.
     */
    @GET("rest/finance/liquidity_transactions")
    Call<ZResponse> liquidityTransactions(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("pk") long pk,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * The argument order is pk, offset, page_size and then search. search is the only parameter
     * that can be omitted, by passing null.
     */
    @GET("rest/finance/account_list")
    Call<ZResponse> AccountList(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("pk") long pk,
            @Query("offset") int offset,
            @Query("page_size") int pageSize,
            @Query("search") String search);

    /**
     * The account goes under the key account_pk, whereas the neighbouring ledger and liquidity
     * calls use pk.
     */
    @GET("rest/finance/account_detail_month_wise")
    Call<ZResponse> AccountDetailMonthWise(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("account_pk") long accountPk);

    /**
     * The parameter list is identical to liquidityTransactions, so only the method chosen decides
     * which resource pk refers to.
     */
    @GET("rest/finance/account_ledger_transactions")
    Call<ZResponse> AccountLedgerTransactions(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("pk") long pk,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * This is an unfiltered, unpaged lookup that takes only platform and token.
     */
    @GET("rest/finance/account_group_list")
    Call<ZResponse> AccountGroupList(
            @Query("__platform__") String platform,
            @Query("__token__") String token);

    /**
     * The path segment is spelled trail_balance, and it has to stay exactly that way to reach the
     * server route.
     */
    @GET("rest/finance/trail_balance")
    Call<ZResponse> TrailBalance(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate);

    /**
     * Paging comes before the dates here and pk comes last, unlike AccountLedgerTransactions.
     * Because offset and pageSize are both int and the two dates are both String, swapping either
     * pair still compiles.
     */
    @GET("rest/finance/trail_balance_detail")
    Call<ZResponse> TrailBalanceDetail(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("offset") int offset,
            @Query("page_size") int pageSize,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("pk") long pk);

    // Letters
    @GET("rest/staff_app/letter_detail")
    Call<ZResponse> LetterDetail(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("pk") long pk);

    /**
     * This is paged and searchable; a null search sends only offset and page_size.
     */
    @GET("rest/staff_app/letter_diary")
    Call<ZResponse> LetterDiary(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("offset") int offset,
            @Query("page_size") int pageSize,
            @Query("search") String search);

    /**
     * The dispatch record is selected by a primitive pk, so a value is always sent.
     */
    @GET("rest/staff_app/letter_dispatch_detail")
    Call<ZResponse> LetterDispatchDetail(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("pk") long pk);

    /**
     * This mirrors LetterDiary's parameters against the dispatch register path.
     */
    @GET("rest/staff_app/letter_dispatch_register")
    Call<ZResponse> LetterDispatchRegister(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("offset") int offset,
            @Query("page_size") int pageSize,
            @Query("search") String search);

    // Finance
    @GET("rest/finance/fee_concession")
    Call<ZResponse> feeConcessionList(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("concession_head_pk") Long concessionHeadPk);

    /**
     * This is a lookup list taking only the two common parameters.
     */
    @GET("rest/finance/concession_heads")
    Call<ZResponse> concessionHeads(
            @Query("__platform__") String platform,
            @Query("__token__") String token);

    /**
     * This overload omits fee_type entirely. Because Retrofit drops null query values, it produces
     * the same request as the four-argument overload called with a null feeType.
     */
    @GET("rest/finance/student_fee_detail")
    Call<ZResponse> studentFeeDetail(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("student_pk") Long studentPk);


    /**
     * This resolves to the same path as the three-argument overload and adds the fee_type key when
     * feeType is non-null.
     */
    @GET("rest/finance/student_fee_detail")
    Call<ZResponse> studentFeeDetail(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("student_pk") Long studentPk,
            @Query("fee_type") String feeType);

    /**
     * The path segment is spelled student_fee_chalan, even though the method name spells challan.
     */
    @GET("rest/finance/student_fee_chalan")
    Call<ZResponse> studentFeeChallan(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("student_pk") Long studentPk,
                                      @Query("fee_type") String feeType);

    /**
     * This is an unparameterised list call returning ZResponse.
     */
    @GET("rest/finance/fee_discount")
    Call<ZResponse> feeDiscountList(@Query("__platform__") String platform,
                                    @Query("__token__") String token);

    /**
     * Only platform and token go in the query string; the rest form a URL-encoded body.
     * installmentNo is a boxed Integer, and any null field is left out of the body, so amount is
     * sent as whatever string the caller has already formatted.
     */
    @FormUrlEncoded
    @POST("rest/finance/initiate_fee_transaction")
    Call<ZResponse> startFeeTransaction(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Field("gateway") String gateway,
                                        @Field("amount") String amount,
                                        @Field("name") String name,
                                        @Field("product_info") String productInfo,
                                        @Field("installment_due_date") String installmentDueDate,
                                        @Field("installment_no") Integer installmentNo,
                                        @Field("fee_type") String feeType,
                                        @Field("detail") String detail);


    /**
     * This is a POST that puts gateway, order_id and fee_type in the query string, so its body is
     * empty.
     */
    @POST("rest/finance/verify_fee_transaction")
    Call<ZResponse> verifyTransaction(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("gateway") String gateway,
                                      @Query("order_id") String orderId,
                                      @Query("fee_type") String feeType);


    // Campus fee
    @FormUrlEncoded
    @POST("rest/campus/finance/initiate_fee_transaction")
    Call<ZResponse> startCampusFeeTransaction(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Field("gateway") String gateway,
                                        @Field("amount") String amount,
                                        @Field("name") String name,
                                        @Field("product_info") String productInfo,
                                        @Field("installment_due_date") String installmentDueDate,
                                        @Field("installment_no") Integer installmentNo,
                                        @Field("fee_type") String feeType,
                                        @Field("detail") String detail);


    /**
     * Unlike verifyTransaction, it sends no fee_type, only gateway and order_id, and it uses the
     * campus path.
     */
    @POST("rest/campus/finance/verify_fee_transaction")
    Call<ZResponse> verifyCampusFeeTransaction(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("gateway") String gateway,
                                      @Query("order_id") String orderId);

    /**
     * It has the same arguments as the four-argument studentFeeDetail but points at the campus
     * finance path.
     */
    @GET("rest/campus/finance/student_fee_detail")
    Call<ZResponse> studentCampusFeeDetail(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("student_pk") Long studentPk,
            @Query("fee_type") String feeType);


    // Weekly tests
    @GET("rest/parents_app/weekly_tests")
    Call<ZResponse> weeklyTest(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("subject_pk") long subjectPk,
                                 @Query("offset") int offset,
                                 @Query("page_size") int pageSize);

    // Fee summary
    @GET("rest/finance/student_fee_summary")
    Call<ZResponse> studentFeeSummary(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("section_pk") long sectionPk);

    /**
     * This is filtered only by from_days, which is always sent.
     */
    @GET("rest/finance/active_students_fee_summary")
    Call<ZResponse> activeStudentFeeSummary(@Query("__platform__") String platform,
                                            @Query("__token__") String token,
                                            @Query("from_days") int fromDays);

    /**
     * This summary takes no filters and no paging.
     */
    @GET("rest/finance/class_fee_summary")
    Call<ZResponse> classFeeSummary(@Query("__platform__") String platform,
                                      @Query("__token__") String token);

    /**
     * This two-argument overload hits parents_app and returns ZResponse. The three-argument
     * overload with the same name hits a staff_app path and returns a raw ResponseBody, so the
     * argument count decides both the server route and the result type.
     */
    @GET("rest/parents_app/ledger_fee_overview_session_wise")
    Call<ZResponse> ledgerFeeOverviewSessionWise(@Query("__platform__") String platform,
                                        @Query("__token__") String token);


    // Fee receipt
    @GET("rest/finance/receipts")
    Call<ZResponse> receipts(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("group_by") String groupBy,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * receipts, expenses, income and payments take the same seven parameters in the same order, so
     * only the path differs between them. group_by is sent verbatim when non-null.
     */
    @GET("rest/finance/expenses")
    Call<ZResponse> expenses(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("group_by") String groupBy,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * This uses date range and paging like receipts, but it has no group_by key.
     */
    @GET("rest/finance/day_book")
    Call<ZResponse> dayBook(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * Its parameters are identical to dayBook; only the path differs.
     */
    @GET("rest/finance/day_summary")
    Call<ZResponse> daySummary(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * It follows the receipts parameter layout against the income path.
     */
    @GET("rest/finance/income")
    Call<ZResponse> income(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("group_by") String groupBy,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);

    /**
     * It follows the receipts parameter layout against the payments path.
     */
    @GET("rest/finance/payments")
    Call<ZResponse> payments(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("group_by") String groupBy,
            @Query("offset") int offset,
            @Query("page_size") int pageSize);


    // Attendance
    @GET("rest/attendance/mark_attendance")
    Call<ZResponse> markAttendance(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("status") String status);

    // Syllabus
    @GET("rest/parents_app/syllabus")
    Call<ZResponse> syllabus(@Query("__platform__") String platform,
                                 @Query("__token__") String token);

    /**
     * This overload of syllabus goes to staff_app and returns a raw ResponseBody, which the caller
     * must read and close, unlike the parents_app overload that returns ZResponse.
     */
    @GET("rest/staff_app/syllabus")
    Call<ResponseBody> syllabus(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("offset") int offset,
                             @Query("page_size") int pageSize);

    // Test
    @GET("rest/test/dashboard")
    Call<ZResponse> onlineTestDashboard(@Query("__platform__") String platform,
                                        @Query("__token__") String token);

    /**
     * This is paged with offset and page_size, both always sent.
     */
    @GET("rest/parents_app/my_classmates")
    Call<ZResponse> myClassmates(@Query("__platform__") String platform,
                        @Query("__token__") String token,
                        @Query("offset") int offset,
                        @Query("page_size") int pageSize);

    // Classes & sections
    @GET("rest/online_lectures/subjects")
    Call<ZResponse> classSectionsSubjects(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("sections") String sections);

    /**
     * This is a lookup list taking only the two common parameters.
     */
    @GET("rest/comm/communication_types")
    Call<ZResponse> communicationTypes(@Query("__platform__") String platform,
                                       @Query("__token__") String token);

    /**
     * sections is a single String, so any set of sections must already be joined into that one
     * value. subject_pk is a primitive long.
     */
    @GET("rest/online_lectures/chapters")
    Call<ZResponse> chapters(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("sections") String sections,
                                       @Query("subject_pk") long subjectPk);

    // Homework
    @GET("rest/academics/homework_detail")
    Call<ZResponse> homework(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("section_pk") int sectionPk,
                             @Query("date") String date,
                             @Query("type") String type,
                             @Query("source") int source);

    /**
     * This returns a raw ResponseBody, so the caller parses and closes it. date is sent as given,
     * or omitted when null.
     */
    @GET("rest/staff_app/homework_classes")
    Call<ResponseBody> homeworkClasses(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("date") String date);

    /**
     * It has the same shape as homeworkClasses but uses the classwork path.
     */
    @GET("rest/staff_app/classwork_classes")
    Call<ResponseBody> classworkClasses(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("date") String date);

    /**
     * Each partMap entry becomes a multipart part named by its key, and homework_data is added as
     * a separate named part, while type stays in the query string. Retrofit rejects a partMap that
     * contains a null key or value when it builds the request.
     */
    @Multipart
    @POST("rest/academics/save_homework")
    Call<JsonObject> newUploadHomework(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("type") String type,
                                       @PartMap Map<String, RequestBody> partMap,
                                       @Part("homework_data") RequestBody homeworkData);

    // Users
    @GET("rest/hr/staffs")
    Call<ZResponse> staffs(@Query("__platform__") String platform,
                           @Query("__token__") String token,
                           @Query("source") String source,
                           @Query("parameters") String parameters);

    /**
     * pick_up is a primitive boolean and always appears as true or false. pk is a boxed Long, so
     * it can be omitted with null.
     */
    @GET("rest/app/student_route_attendance")
    Call<ZResponse> studentRouteAttendance(@Query("__platform__") String platform,
                                           @Query("__token__") String token,
                                           @Query("date") String date,
                                           @Query("pk") Long pk,
                                           @Query("pick_up") boolean pickUp);

    /**
     * It is filtered by date only, with no route pk or pick-up flag.
     */
    @GET("rest/app/student_transport_attendance")
    Call<ZResponse> studentTransportAttendance(@Query("__platform__") String platform,
                                           @Query("__token__") String token,
                                           @Query("date") String date);

    /**
     * This is an unparameterised vehicle list call.
     */
    @GET("rest/app/vehicles")
    Call<ZResponse> vehicleList(@Query("__platform__") String platform,
                                @Query("__token__") String token);



    /**
     * The whole attendance update travels as one URL-encoded form field, attendance_info, so the
     * caller serializes it first.
     */
    @FormUrlEncoded
    @POST("rest/app/update_student_route_attendance")
    Call<ZResponse> updateStudentRouteAttendance(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Field("attendance_info") String attendanceInfo);

    //Gate module
    @GET("rest/parents_app/gate_pass_list")
    Call<ZResponse> gatePassList(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("offset") int offset,
                                 @Query("page_size") int pageSize);

    /**
     * This is paged with offset and page_size.
     */
    @GET("rest/security/visitor_pending_list")
    Call<ZResponse> getVisitorList(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("offset") int offset,
                                   @Query("page_size") int pageSize);

    /**
     * Each element of image is added as its own part and carries its own name in its headers. An
     * empty list adds no parts, and if partMap is empty too, OkHttp's MultipartBody builder throws
     * because a multipart body needs at least one part.
     */
    @Multipart
    @POST("rest/security/create_visitor")
    Call<ZResponse> createVisitor(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @PartMap Map<String, RequestBody> partMap,
                                  @Part List<MultipartBody.Part> image);
    // Payslip
    @GET("rest/payroll/staff_payslip_list")
    Call<ZResponse> getPaySlipList(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("staff_pk") Long staffPk,
                                         @Query("offset") int offset,
                                         @Query("page_size") int pageSize );

    // Library
    @GET("rest/library/student_books_history")
    Call<ZResponse> booksHistory(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("offset") int offset,
                                 @Query("page_size") int pageSize);

    /**
     * This is paged like booksHistory, but against the book issue path.
     */
    @GET("rest/library/student_book_issue")
    Call<ZResponse> booksIssue(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("offset") int offset,
                               @Query("page_size") int pageSize);

    /**
     * This is the staff counterpart of booksHistory and has identical paging.
     */
    @GET("rest/library/staff_books_history")
    Call<ZResponse> staffBooksHistory(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("offset") int offset,
                                      @Query("page_size") int pageSize);

    /**
     * This is the staff counterpart of booksIssue and has identical paging.
     */
    @GET("rest/library/staff_book_issue")
    Call<ZResponse> staffBooksIssue(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("offset") int offset,
                                    @Query("page_size") int pageSize);

    // Communication

    @GET("rest/comm/communications")
    Call<ZResponse> communications(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("offset") int offset,
                                         @Query("page_size") int pageSize);

    /**
     * The communication is chosen by a primitive communication_pk, which is always sent.
     */
    @GET("rest/comm/communication_detail")
    Call<ZResponse> communicationDetail(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("communication_pk")  long communicationPk);

    /**
     * This is the school-level counterpart of communications, with the same paging parameters.
     */
    @GET("rest/comm/school_communications")
    Call<ZResponse> schoolCommunications(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("offset") int offset,
                                         @Query("page_size") int pageSize);

    /**
     * This is the detail call matching schoolCommunications, keyed the same way as
     * communicationDetail.
     */
    @GET("rest/comm/school_communication_detail")
    Call<ZResponse> schoolCommunicationDetail(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("communication_pk")  long communicationPk);

    /**
     * This multipart overload of replyCommunication sends reply data as parts plus attached files.
     * The other overload, at rest/comm/reply_communication, puts everything in the query string
     * instead.
     */
    @Multipart
    @POST("rest/comm/communication_reply")
    Call<ZResponse> replyCommunication(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @PartMap Map<String, RequestBody> partMap,
                                 @Part List<MultipartBody.Part> files);

    /**
     * This has the same multipart layout as the multipart replyCommunication, sent to the compose
     * path.
     */
    @Multipart
    @POST("rest/comm/compose_communication")
    Call<ZResponse> composeCommunication(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @PartMap Map<String, RequestBody> partMap,
                                 @Part List<MultipartBody.Part> files);


    /**
     * The argument named body is sent under the subject key, and the argument named title is sent
     * under the message key. students and staffs go in the form body, where a null value drops
     * that field.
     */
    @FormUrlEncoded
    @POST("rest/comm/new_communication")
    Call<ZResponse> newCommunication(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("communication_type_pk") long communicationTypePk,
                                       @Query("subject") String body,
                                       @Query("message") String title,
                                       @Field("students") String students,
                                       @Field("staffs") String staffs);


    /**
     * This is a POST whose values all travel in the query string, so the body is empty. It targets
     * reply_communication, a different path from the multipart overload.
     */
    @POST("rest/comm/reply_communication")
    Call<ZResponse> replyCommunication(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("communication_pk") long communicationPk,
                                       @Query("user_pk") long userPk,
                                       @Query("user_name") String userName,
                                       @Query("subject") String subject,
                                       @Query("message") String message);

    // Test
    @GET("rest/test/upcoming_tests")
    Call<ZResponse> upcomingOnlineTest(@Query("__platform__") String platform,
                              @Query("__token__") String token);

    /**
     * This is unpaged, like upcomingOnlineTest, whereas pastOnlineTest is paged.
     */
    @GET("rest/test/active_tests")
    Call<ZResponse> activeOnlineTest(@Query("__platform__") String platform,
                              @Query("__token__") String token);

    /**
     * The past list is the only one of the three test lists that takes offset and page_size.
     */
    @GET("rest/test/past_tests")
    Call<ZResponse> pastOnlineTest(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                               @Query("offset") int offset,
                               @Query("page_size") int pageSize);

    /**
     * The result is chosen by a primitive test_pk.
     */
    @GET("rest/test/test_result")
    Call<ZResponse> onlineTestResult(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                               @Query("test_pk") long testPk);

    /**
     * This has the same test_pk-only shape as onlineTestResult, but uses the detail path.
     */
    @GET("rest/test/test_detail")
    Call<ZResponse> onlineTestDetail(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                               @Query("test_pk") long testPk);

    /**
     * Although it starts a test, it is issued as a GET carrying only test_pk.
     */
    @GET("rest/test/start_test")
    Call<ZResponse> startTest(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                               @Query("test_pk") long testPk);

    /**
     * This has the same shape as startTest, but uses the resume path.
     */
    @GET("rest/test/resume_test")
    Call<ZResponse> resumeTest(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                               @Query("test_pk") long testPk);

    /**
     * The instructions are fetched by test_pk alone.
     */
    @GET("rest/test/test_instructions")
    Call<ZResponse> onlineTestInstructions(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                                           @Query("test_pk") long testPk);

    /**
     * The answers travel as one serialized string in the form field test_data.
     */
    @FormUrlEncoded
    @POST("rest/test/submit_test")
    Call<ZResponse> submitTest(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                                           @Field("test_data") String testData);

    /**
     * This sends test_data like submitTest and adds a resume_settings field, which is dropped from
     * the body when null.
     */
    @FormUrlEncoded
    @POST("rest/test/save_test")
    Call<ZResponse> saveTest(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                             @Field("test_data") String testData,
                             @Field("resume_settings") String resumeSettings);

    // Report card
    @GET("rest/academics/student_report_cards")
    Call<ZResponse> studentReportCards(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                              @Query("offset") int offset,
                              @Query("page_size") int pageSize);

    @Deprecated
    @GET("rest/staff_app/datewise_fee_receipts")
    Call<ResponseBody> datewiseFeeReceipt(@Query("__platform__") String platform,
                                           @Query("__token__") String token,
                                           @Query("date") String fromDate,
                                           @Query("to_date") String toDate);

    /**
     * This hits the same staff_app path with the same ledger_no key as the three-argument
     * ledgerFeeOverviewSessionWise, so equal arguments produce identical requests. The parameter
     * named note is what fills ledger_no.
     */
    @GET("rest/staff_app/ledger_fee_overview_session_wise")
    Call<ResponseBody> ledgerFeeOverview(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("ledger_no") String note);

    /**
     * This is the staff_app overload, which returns a raw ResponseBody. The ledger number is
     * passed as a String, so leading zeros survive.
     */
    @GET("rest/staff_app/ledger_fee_overview_session_wise")
    Call<ResponseBody> ledgerFeeOverviewSessionWise(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("ledger_no") String ledgerNo);

    /**
     * This is filtered by date only and is unpaged.
     */
    @GET("rest/app/staff_birthdays")
    Call<ZResponse> staffBirthdays(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("date") String date);

    /**
     * The page size is sent under the camel-case key pageSize, not page_size; offset 0 and
     * pageSize 10 append offset=0&pageSize=10.
     */
    @GET("rest/app/staff_birthday_list")
    Call<ZResponse> staffBirthdayList(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("date") String date,
                                      @Query("offset") int offset,
                                      @Query("pageSize") int pageSize);

    /**
     * This is the student counterpart of staffBirthdays, with the same single date filter.
     */
    @GET("rest/app/student_birthdays")
    Call<ZResponse> studentBirthdays(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("date") String date);

    /**
     * Like staffBirthdayList, it sends the page size under the camel-case key pageSize.
     */
    @GET("rest/app/student_birthday_list")
    Call<ZResponse> studentBirthdayList(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("date") String date,
                                        @Query("offset") int offset,
                                        @Query("pageSize") int pageSize);

    /**
     * from_days is always sent, and group_by is omitted when null.
     */
    @GET("rest/app/student_summary")
    Call<ZResponse> studentSummary(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("from_days") int fromDays,
                                        @Query("group_by") String groupBy);

    /**
     * The argument order is group_by, group_id, from_days and then type, which differs from
     * studentSummary. group_id is a String even when it holds a number.
     */
    @GET("rest/app/student_summary_detail")
    Call<ZResponse> studentSummaryDetail(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("group_by") String groupBy,
                                   @Query("group_id") String groupId,
                                   @Query("from_days") int fromDays,
                                   @Query("type") String type);

    // Comm
    @GET("rest/comm/events")
    Call<ZResponse> studentEvents(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                       @Query("from_date") String fromDate,
                         @Query("to_date") String toDate);

    // Student
    @GET("rest/parents_app/homework")
    Call<ZResponse> studentHomework(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("offset") int offset,
                                    @Query("page_size") int pageSize,
                                    @Query("total_count") boolean totalCount,
                                    @Query("type") String type,
                                    @Query("source") int source);

    /**
     * This takes only the two common parameters.
     */
    @GET("rest/parents_app/attendance_subject_month_wise")
    Call<ZResponse> attendanceSubjectMonthWise(@Query("__platform__") String platform,
                                               @Query("__token__") String token);

    /**
     * It narrows the attendance to one subject through a primitive subject_pk.
     */
    @GET("rest/parents_app/attendance_subject_wise")
    Call<ZResponse> attendanceSubjectWise(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("subject_pk") long subjectPk);

    /**
     * This is an unparameterised summary call.
     */
    @GET("rest/parents_app/competition_test_summary")
    Call<ZResponse> competitionTestSummary(@Query("__platform__") String platform,
                                           @Query("__token__") String token);

    /**
     * test_analysis is a primitive boolean, so the flag is always sent.
     */
    @GET("rest/parents_app/competition_test_result")
    Call<ZResponse> competitionTestResult(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("test_pk") long testPk,
                                          @Query("test_analysis") boolean testAnalysis);

    /**
     * The assessment is chosen by a primitive assessment_pk.
     */
    @GET("rest/parents_app/assessment_result")
    Call<ZResponse> assessmentResult(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("assessment_pk") long assessmentPk);

    /**
     * Both ids are primitive longs, so both are always sent. The reply is left as a JsonObject.
     */
    @GET("rest/staff_app/fee_overview")
    Call<JsonObject> feeOverview(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                 @Query("student_pk") long studentPk,
                                 @Query("student_profile_pk") long studentProfilePk);

    /**
     * This two-argument overload of examResult targets parents_app. The five-argument overload
     * targets academics and needs section, subject and exam keys.
     */
    @GET("rest/parents_app/exam_result")
    Call<ZResponse> examResult(@Query("__platform__") String platform,
                               @Query("__token__") String token);

    /**
     * This two-argument timetable goes to parents_app and returns ZResponse. The overload taking
     * section_pk goes to staff_app and returns a ResponseBody.
     */
    @GET("rest/parents_app/timetable")
    Call<ZResponse> timetable(@Query("__platform__") String platform,
                              @Query("__token__") String token);

    /**
     * This is paged with offset and page_size.
     */
    @GET("rest/parents_app/leave_requests")
    Call<ZResponse> studentLeaveRequests(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("offset") int offset,
                               @Query("page_size") int pageSize);

    /**
     * This POST sends every value, including the free-text reason, in the query string, so the
     * body is empty. The argument named fromData fills from_date.
     */
    @POST("rest/parents_app/apply_leave")
    Call<ZResponse> applyLeave(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("from_date") String fromData,
                               @Query("to_date") String toDate,
                               @Query("reason") String reason,
                               @Query("status") String status);

    /**
     * The leave request is chosen by a primitive leave_request_pk, and the POST body is empty.
     */
    @POST("rest/parents_app/cancel_leave")
    Call<ZResponse> cancelLeave(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("leave_request_pk") long leaveRequestPk);

    /**
     * The term is chosen by a primitive term_pk.
     */
    @GET("rest/parents_app/exam_term_result")
    Call<ZResponse> termWiseResult(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("term_pk") long termPk);


    /**
     * It sends no token, only platform and mobile. The path contains the segment _open_.
     */
    @POST("rest/parents_app/_open_/profile_by_mobile_no")
    Call<ZResponse> profileByMobileNo(@Query("__platform__") String platform,
                                      @Query("mobile") String mobile);

    /**
     * It sends no token; user_pk is always sent, and mobile is omitted when null.
     */
    @POST("rest/parents_app/_open_/resend_password")
    Call<ZResponse> resendPassword(@Query("__platform__") String platform,
                                      @Query("user_pk") long userPk,
                                   @Query("mobile") String mobile);

    /**
     * All four filters are boxed, and any null is dropped. For example, sessionPk 3, pendingPer
     * null, onlySelectedSession true and search null yield
     * session_pk=3&only_selected_session=true.
     */
    @GET("rest/finance/fee_due_list")
    Call<ZResponse> feeDueList(
            @Query("__platform__") String platform,
            @Query("__token__") String token,
            @Query("session_pk") Long sessionPk,
            @Query("pending_per") Integer pendingPer,
            @Query("only_selected_session") Boolean onlySelectedSession,
            @Query("search") String search
    );


    // Academics
    @GET("rest/academics/student_class_test_summary")
    Call<ZResponse> studentClassTestSummary(@Query("__platform__") String platform,
                                   @Query("__token__") String token);

    /**
     * This reaches the toppers path under academics, whereas competitionTestResult reaches
     * parents_app and adds a test_analysis flag.
     */
    @GET("rest/academics/competition_test_result_toppers")
    Call<ZResponse> compareCompetitionTestResult(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("test_pk") long testPk);

    /**
     * The id is sent under the camel-case key testPk, unlike the test_pk key used by the other
     * test calls.
     */
    @GET("rest/academics/student_class_test")
    Call<ZResponse> studentClassTest(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("testPk") long testPk);

    /**
     * subject_pk is a boxed Long, so null omits the subject filter while offset and page_size are
     * still sent.
     */
    @GET("rest/academics/student_class_tests")
    Call<ZResponse> studentClassTests(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("subject_pk") Long subjectPk,
                                        @Query("offset") int offset,
                                        @Query("page_size") int pageSize);

    /**
     * This is paged, with no subject filter.
     */
    @GET("rest/academics/student_upcoming_class_tests")
    Call<ZResponse> studentUpcomingClassTests(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("offset") int offset,
                                      @Query("page_size") int pageSize);

    /**
     * send_dates and source are primitives and are always sent. date and type are dropped when
     * null.
     */
    @GET("rest/academics/student_homework")
    Call<ZResponse> studentHomeworkDateWise(@Query("__platform__") String platform,
                                            @Query("__token__") String token,
                                            @Query("date") String date,
                                            @Query("send_dates") boolean sendDates,
                                            @Query("type") String type,
                                            @Query("source") int source);

    /**
     * This is an unparameterised class list call.
     */
    @GET("rest/academics/classes")
    Call<ZResponse> classes(@Query("__platform__") String platform,
                            @Query("__token__") String token);

    /**
     * The exam data travels as one serialized string in the form field exam_data, and the reply is
     * a JsonObject.
     */
    @FormUrlEncoded
    @POST("rest/academics/upload_exam_result")
    Call<JsonObject> uploadExamResult(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Field("exam_data") String examData);

    /**
     * download_category_pk comes after the paging values and is a boxed Long, so null omits the
     * category filter.
     */
    @GET("rest/academics/downloads")
    Call<ZResponse> downloadsByCategory(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                              @Query("offset") int offset,
                                        @Query("page_size") int pageSize,
                              @Query("download_category_pk") Long downloadCategoryPk);

    /**
     * This is the staff_app downloads list, which returns a raw ResponseBody.
     */
    @GET("rest/staff_app/downloads")
    Call<ResponseBody> downloads(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("offset") int offset,
                                        @Query("page_size") int pageSize);

    /**
     * It is keyed by a plain pk that is always sent.
     */
    @GET("rest/academics/all_downloads")
    Call<ZResponse> allDownloads(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                              @Query("pk") long pk);

    /**
     * It needs both section_pk and exam_term_pk, and both are primitives.
     */
    @GET("rest/academics/exam_schedules")
    Call<ZResponse> examSchedules(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("section_pk") long sectionPk,
                                 @Query("exam_term_pk") long examTermPk);

    /**
     * This pairs section_pk with exam_schedule_pk, both always sent.
     */
    @GET("rest/academics/exam_schedule_subjects")
    Call<ZResponse> examScheduleSubjects(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("section_pk") long sectionPk,
                                 @Query("exam_schedule_pk") long examSchedulePk);

    /**
     * This academics overload of examResult requires section_pk, subject_pk and exam_pk together.
     */
    @GET("rest/academics/exam_result")
    Call<ZResponse> examResult(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("section_pk") long sectionPk,
                               @Query("subject_pk") long subjectPk,
                               @Query("exam_pk") long examPk);

    /**
     * This is an unparameterised list call.
     */
    @GET("rest/academics/exam_classes")
    Call<ZResponse> examClasses(@Query("__platform__") String platform,
                                @Query("__token__") String token);

    /**
     * The download is chosen by a primitive download_pk.
     */
    @GET("rest/academics/fetch_download")
    Call<ZResponse> fetchDownload(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @Query("download_pk") long downloadPk);

    /**
     * The terms are filtered by a primitive section_pk.
     */
    @GET("rest/academics/exam_terms")
    Call<ZResponse> examTerms(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                              @Query("section_pk") long sectionPk);

    // Media gallery
    @GET("rest/comm/gallery_categories")
    Call<ZResponse> galleryCategories(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("type") String type);

    /**
     * gallery_category_pk is a boxed Long, so null leaves out the category while paging is still
     * sent.
     */
    @GET("rest/comm/albums")
    Call<ZResponse> album(@Query("__platform__") String platform,
                          @Query("__token__") String token,
                          @Query("gallery_category_pk") Long galleryCategoryPk,
                          @Query("offset") int offset,
                          @Query("page_size") int pageSize);

    /**
     * Its parameters are identical to album; only the path differs.
     */
    @GET("rest/comm/video_albums")
    Call<ZResponse> videoAlbum(@Query("__platform__") String platform,
                          @Query("__token__") String token,
                          @Query("gallery_category_pk") Long galleryCategoryPk,
                          @Query("offset") int offset,
                          @Query("page_size") int pageSize);

    /**
     * This returns images for one album_pk and is unpaged.
     */
    @GET("rest/comm/album_images")
    Call<ZResponse> albumImages(@Query("__platform__") String platform,
                          @Query("__token__") String token,
                          @Query("album_pk") long albumPk);

    /**
     * This is an unparameterised lookup call.
     */
    @GET("rest/comm/media_gallery_sources")
    Call<ZResponse> mediaGallerySources(@Query("__platform__") String platform,
                                @Query("__token__") String token);

    /**
     * This is paged with offset and page_size.
     */
    @GET("rest/comm/circulars")
    Call<ZResponse> circulars(@Query("__platform__") String platform,
                          @Query("__token__") String token,
                              @Query("offset") int offset,
                              @Query("page_size") int pageSize);

    /**
     * all_attachments is a primitive boolean, so the flag is always sent alongside circular_pk.
     */
    @GET("rest/comm/circular")
    Call<ZResponse> circular(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                             @Query("circular_pk") long circularPk,
                             @Query("all_attachments") boolean allAttachments);

    /**
     * The gallery is chosen by a primitive gallery_pk.
     */
    @GET("rest/comm/fetch_video_gallery")
    Call<ZResponse> fetchVideoGallery(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                             @Query("gallery_pk") long galleryPk);

    /**
     * The whole gallery record travels in the query string under data, so the POST body is empty.
     */
    @POST("rest/comm/save_video_gallery")
    Call<ZResponse> saveVideoGallery(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("data") String data);

    /**
     * This is issued as a GET that carries only gallery_pk, so the request has no body.
     */
    @GET("rest/comm/delete_video_gallery")
    Call<ZResponse> deleteVideoGallery(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("gallery_pk") long galleryPk);

    /**
     * The enquiry travels as one form field named enquiry_data, the same key that saveNewEnquiry
     * uses on a different path.
     */
    @FormUrlEncoded
    @POST("rest/comm/save_general_enquiry")
    Call<ZResponse> saveGeneralEnquiry(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Field("enquiry_data") String data);

    // Enquiry
    @GET("rest/enquiry/enquiry_status")
    Call<ZResponse> enquiryStatus(@Query("__platform__") String platform,
                                  @Query("__token__") String token);

    /**
     * This is a lookup list taking only the two common parameters.
     */
    @GET("rest/enquiry/enquiry_source")
    Call<ZResponse> enquirySources(@Query("__platform__") String platform,
                                     @Query("__token__") String token);

    /**
     * This is a lookup list taking only the two common parameters.
     */
    @GET("rest/enquiry/enquiry_followup_actions")
    Call<ZResponse> enquiryFollowUpActions(@Query("__platform__") String platform,
                                      @Query("__token__") String token);

    /**
     * Like saveGeneralEnquiry, it sends one serialized enquiry_data form field.
     */
    @FormUrlEncoded
    @POST("rest/enquiry/save_new_enquiry")
    Call<ZResponse> saveNewEnquiry(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Field("enquiry_data") String data);

    // Admission module
    @GET("rest/enquiry/admission_enquiry_list")
    Call<ZResponse> studentAdmissionEnquiryList(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("offset") int offset,
                                     @Query("page_size") int pageSize,
                                                @Query("search") String search);

    /**
     * The enquiry is chosen by a primitive pk.
     */
    @GET("rest/enquiry/admission_enquiry_detail")
    Call<ZResponse> admissionEnquiryDetail(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("pk") long pk);

    /**
     * This is a GET carrying device and users as query strings; either one is dropped when null.
     * The reply is a raw JsonObject.
     */
    @GET("rest/auth/update_fcm_token")
    Call<JsonObject> registerDevice(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("device") String device,
                               @Query("users") String users);

    // HR
    @GET("rest/hr/student_session_attendance")
    Call<ZResponse> studentSessionAttendance(@Query("__platform__") String platform,
                                             @Query("__token__") String token,
                                             @Query("student_pk") long studentPk);

    /**
     * The range uses start_date and end_date keys rather than from_date and to_date.
     */
    @GET("rest/hr/all_student_attendance")
    Call<ZResponse> allStudentAttendance(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("pk") long pk,
                                         @Query("start_date") String startDate,
                                         @Query("end_date") String endDate);

    // Attendance
    @GET("rest/staff_attendance/late_coming_staff")
    Call<ZResponse> lateComingStaff(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("date") String date);

    /**
     * This is filtered by date only, like lateComingStaff.
     */
    @GET("rest/staff_attendance/left_early_staff")
    Call<ZResponse> leftEarlyStaff(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("date") String date);

    /**
     * This is paged and returns a raw ResponseBody for the caller to parse and close.
     */
    @GET("rest/staff_app/achievement_list")
    Call<ResponseBody> achievementList(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("offset") int offset,
                                       @Query("page_size") int pageSize);

    @POST("rest/comm/save_achievement")
    @Multipart
    Call<JsonObject> saveAchievement(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @PartMap Map<String, RequestBody> partMap,
                                     @Part("album") RequestBody album);



    /**
     * This is the only method whose result type is an array, so the converter must map a top-level
     * JSON array into ClassSection elements.
     */
    @GET("rest/staff_app/class_sections_contact_list")
    Call<ClassSection[]> classSectionsContactList(@Query("__platform__") String platform,
                                                  @Query("__token__") String token);

    /**
     * The image is chosen by album_image_pk in the query string, so the POST body is empty.
     */
    @POST("rest/staff_app/delete_album_image")
    Call<JsonObject> deleteAlbumImage(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("album_image_pk") long albumImagePk);

    @Deprecated
    @POST("rest/staff_app/add_new_circular")
    Call<JsonObject> addNewCircular(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("circularData") String data);

    /**
     * This is the only DELETE request; the lecture is identified solely by lecture_pk.
     */
    @DELETE("rest/online_lectures/delete")
    Call<ResponseBody> deleteLecture(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("lecture_pk") long lecturePk);

    /**
     * It uses the same circularData query key as the deprecated addNewCircular, with an empty POST
     * body.
     */
    @POST("rest/staff_app/edit_circular")
    Call<JsonObject> editCircular(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("circularData") String data);

    /**
     * The circular selection travels as one form field named circular.
     */
    @FormUrlEncoded
    @POST("rest/staff_app/delete_circulars")
    Call<JsonObject> circularDeletion(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @Field("circular") String circular);

    /**
     * This multipart overload of addNewCircular sends partMap entries plus one part per file. With
     * no files and an empty map, OkHttp fails to build the body.
     */
    @Multipart
    @POST("rest/comm/upload_new_circular")
    Call<ZResponse> addNewCircular(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @PartMap Map<String, RequestBody> partMap,
                                  @Part List<MultipartBody.Part> files);

    /**
     * It has the same part layout as saveAchievement and saveAlbum; only the path differs.
     */
    @Multipart
    @POST("rest/comm/save_media_gallery")
    Call<JsonObject> saveMediaGallery(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @PartMap Map<String, RequestBody> partMap,
                                     @Part("album") RequestBody album);

    /**
     * This is another partMap-plus-album multipart upload, sent to the staff_app save_album path.
     */
    @Multipart
    @POST("rest/staff_app/save_album")
    Call<JsonObject> saveAlbum(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @PartMap Map<String, RequestBody> partMap,
                               @Part("album") RequestBody album);

    // Leaves

    @GET("rest/staff_app/all_staff_leave_requests_history")
    Call<ZResponse> allStaffLeaveRequestsHistory(@Query("__platform__") String platform,
                                             @Query("__token__") String token,
                                             @Query("offset") int offset,
                                             @Query("page_size") int pageSize);

    /**
     * This is paged like allStaffLeaveRequestsHistory, but returns the current requests.
     */
    @GET("rest/staff_app/all_staff_leave_requests")
    Call<ZResponse> allStaffLeaveRequests(@Query("__platform__") String platform,
                                             @Query("__token__") String token,
                                             @Query("offset") int offset,
                                             @Query("page_size") int pageSize);


    /**
     * status and pk are sent in the query string, so the POST body is empty.
     */
    @POST("rest/staff_app/update_all_staff_leave_requests")
    Call<JsonObject> updateAllStaffLeaveRequests(@Query("__platform__") String platform,
                                                  @Query("__token__") String token,
                                                  @Query("status") String status,
                                                  @Query("pk") long pk);

    /**
     * The data string travels in a GET query string.
     */
    @GET("rest/online_lectures/extract_lecture_detail")
    Call<ZResponse> extractLectureDetail(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("data") String data);

    /**
     * The lecture is chosen by a primitive lecture_pk.
     */
    @GET("rest/online_lectures/leave_lecture")
    Call<ZResponse> leaveLecture(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("lecture_pk") long lecturePk);


    /**
     * Only device_info goes into the form body. test_pk, question_pk, comment and title stay in
     * the query string.
     */
    @POST("rest/test/report_issue")
    @FormUrlEncoded
    Call<ZResponse> reportOnlineTestIssue(@Query("__platform__") String platform,
                                             @Query("__token__") String token,
                                          @Query("test_pk") long testPk,
                                          @Query("question_pk") long questionPk,
                                          @Field("device_info") String deviceInfo,
                                          @Query("comment") String comment,
                                          @Query("title") String title);

    /**
     * The lecture is viewed by a primitive lecture_pk.
     */
    @GET("rest/online_lectures/view")
    Call<ZResponse> onlineLectureDetail(@Query("__platform__") String platform,
                                             @Query("__token__") String token,
                                        @Query("lecture_pk") long lecturePk);

    /**
     * This combines lecture_pk with offset/page_size paging.
     */
    @GET("rest/online_lectures/online_lecture_reports")
    Call<ZResponse> onlineLectureReports(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("lecture_pk") long lecturePk,
                                        @Query("offset") int offset,
                                        @Query("page_size") int pageSize);

    /**
     * It takes the same lecture_pk-only arguments as onlineLectureDetail, but uses the
     * lecture_details path.
     */
    @GET("rest/online_lectures/lecture_details")
    Call<ZResponse> lectureDetails(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("lecture_pk") long lecturePk);

    /**
     * send_dates, offset and page_size are primitives and are always sent, while date is dropped
     * when null.
     */
    @GET("rest/online_lectures/student_lectures")
    Call<ZResponse> onlineStudentLectures(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("date") String date,
                                          @Query("send_dates") boolean sendDates,
                                          @Query("offset") int offset,
                                          @Query("page_size") int pageSize);

    /**
     * This is an unparameterised lookup call.
     */
    @GET("rest/online_lectures/repeat_mode")
    Call<ZResponse> lectureRepeatModes(@Query("__platform__") String platform,
                                        @Query("__token__") String token);

    /**
     * partMap entries become named parts, and the lecture record is attached as a separate part
     * named data.
     */
    @Multipart
    @POST("rest/online_lectures/save")
    Call<ZResponse> saveOnlineLectures(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @PartMap Map<String, RequestBody> partMap,
                                  @Part("data") RequestBody data);

    /**
     * Dates go under start_date and end_date, and sections is one pre-joined String.
     */
    @GET("rest/online_lectures/lectures")
    Call<ZResponse> onlineLectureList(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("start_date") String startDate,
                                 @Query("end_date") String endDate,
                                 @Query("sections") String sections,
                                 @Query("offset") int offset,
                                 @Query("page_size") int pageSize);

    /**
     * This is a GET carrying lecture_pk for the join_lecture path.
     */
    @GET("rest/online_lectures/join_lecture")
    Call<ZResponse> studentLectureJoined(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                         @Query("lecture_pk") long lecturePk);

    /**
     * This has the same shape as studentLectureJoined, sent to the start_lecture path.
     */
    @GET("rest/online_lectures/start_lecture")
    Call<ZResponse> startLecture(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("lecture_pk") long lecturePk);


    /**
     * This uses pk with a start_date/end_date range and returns a raw ResponseBody.
     */
    @GET("rest/staff_app/all_staff_attendance")
    Call<ResponseBody> allStaffAttendance(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("pk") long pk,
                                          @Query("start_date") String startDate,
                                          @Query("end_date") String endDate);

    /**
     * department_pk is a primitive long, so it is always sent and cannot be left out the way a
     * null boxed value could.
     */
    @GET("rest/staff_app/all_staff_daily_attendance")
    Call<ResponseBody> allStaffDailyAttendance(@Query("__platform__") String platform,
                                               @Query("__token__") String token,
                                               @Query("date") String date,
                                               @Query("status") String status,
                                               @Query("department_pk") long departmentPk,
                                               @Query("offset") int offset,
                                               @Query("page_size") int pageSize);

    /**
     * department_pk is always sent; search is dropped when null.
     */
    @GET("rest/staff_app/all_staffs")
    Call<ResponseBody> allStaffs(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("department_pk") long departmentPk,
                                 @Query("offset") int offset,
                                 @Query("page_size") int pageSize,
                                 @Query("search") String search);



    /**
     * section_pk is always sent, search is optional, and the raw ResponseBody is parsed by the
     * caller.
     */
    @GET("rest/staff_app/students")
    Call<ResponseBody> students(@Query("__platform__") String platform,
                                @Query("__token__") String token,
                                @Query("section_pk") long sectionPk,
                                @Query("offset") int offset,
                                @Query("page_size") int pageSize,
                                @Query("search") String search);






    @Multipart
    @POST("rest/staff_app/upload")
    Call<JsonObject> upload(@Query("__platform__") String platform,
                         @Query("__token__") String token,
                            @Part MultipartBody.Part file,
                            @Part("student_profile_pk") RequestBody studentProfilePk,
                            @Part("student_user_pk") RequestBody studentUserPk);


    /**
     * This is a date range for the caller's own attendance, using start_date and end_date keys.
     */
    @GET("rest/staff_app/staff_attendance")
    Call<ResponseBody> staffAttendance(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("start_date") String startDate,
                                       @Query("end_date") String endDate);


    /**
     * The staff member is chosen by a primitive pk.
     */
    @GET("rest/staff_app/staff_detail")
    Call<ResponseBody> staffDetail(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("pk") long pk);


    /**
     * The student is chosen by a primitive student_pk.
     */
    @GET("rest/staff_app/student_profile")
    Call<ResponseBody> studentProfile(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("student_pk") long studentPk);



    
    /**
     * This is filtered by date only and returns a ResponseBody.
     */
    @GET("rest/staff_app/attendance")
    Call<ResponseBody> attendance(@Query("__platform__") String platform,
                                  @Query("__token__") String token,
                                  @Query("date") String date);

    /**
     * thought and thought_by travel in the query string, so the POST body is empty.
     */
    @POST("rest/staff_app/thought_insertion")
    Call<JsonObject> thoughtInsertion(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("thought") String thought,
                                      @Query("thought_by") String thoughtBy);

    /**
     * pk is a boxed Long, so a null value sends thought and thought_by without any pk key.
     */
    @POST("rest/staff_app/thought_update")
    Call<JsonObject> thoughtUpdate(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("thought") String thought,
                                      @Query("thought_by") String thoughtBy,
                                      @Query("pk") Long pk);

    /**
     * pk is a boxed Long and is omitted from the query when null.
     */
    @POST("rest/staff_app/thought_deletion")
    Call<JsonObject> thoughtDeletion(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("pk") Long pk);

    /**
     * This is paged and returns a raw ResponseBody.
     */
    @GET("rest/staff_app/staff_leave_requests")
    Call<ResponseBody> staffLeaveRequests(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("offset") int offset,
                                          @Query("page_size") int pageSize);

    /**
     * Its parameters match staffLeaveRequests; only the path differs.
     */
    @GET("rest/staff_app/leave_requests")
    Call<ResponseBody> leaveRequests(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("offset") int offset,
                                     @Query("page_size") int pageSize);


    /**
     * This adds a primitive staff_pk ahead of the paging values.
     */
    @GET("rest/staff_app/staff_leave_approve_history")
    Call<ResponseBody> staffLeaveApproveHistory(@Query("__platform__") String platform,
                                                @Query("__token__") String token,
                                                @Query("staff_pk") long staffPk,
                                                @Query("offset") int offset,
                                                @Query("page_size") int pageSize);

    /**
     * This is paged with offset and page_size.
     */
    @GET("rest/staff_app/leave_requests_history")
    Call<ResponseBody> leaveRequestsHistory(@Query("__platform__") String platform,
                                            @Query("__token__") String token,
                                            @Query("offset") int offset,
                                            @Query("page_size") int pageSize);
    

    /**
     * A date filter comes before the paging values.
     */
    @GET("rest/staff_app/staff_on_leave")
    Call<ResponseBody> staffOnLeave(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("date") String date,
                                    @Query("offset") int offset,
                                    @Query("page_size") int pageSize);

    /**
     * This has the same status-and-pk query shape as updateAllStaffLeaveRequests, but uses a
     * different path.
     */
    @POST("rest/staff_app/update_leave_requests")
    Call<JsonObject> updateLeaveRequests(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("status") String status,
                                         @Query("pk") long pk);

    /**
     * The whole staff record travels in the query string under the camel-case key staffData.
     */
    @POST("rest/staff_app/update_staff_profile")
    Call<JsonObject> updateStaffProfile(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("staffData") String data);

    /**
     * The whole student record travels in the query string under studentData.
     */
    @POST("rest/staff_app/update_student_profile")
    Call<JsonObject> updateStudentProfile(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("studentData") String data);

    /**
     * This is an unparameterised list call returning a ResponseBody.
     */
    @GET("rest/staff_app/teaching_staffs")
    Call<ResponseBody> teachingStaffs(@Query("__platform__") String platform,
                                      @Query("__token__") String token);

    /**
     * section_pk is an int here, while most other calls that send section_pk use a long.
     */
    @GET("rest/staff_app/section_attendance")
    Call<ResponseBody> sectionAttendance(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("section_pk") int sectionPk,
                                         @Query("date") String date);

    /**
     * The path is update_section_attendance. The data goes in the same attendance_info form field
     * name that updateStudentRouteAttendance uses.
     */
    @FormUrlEncoded
    @POST("rest/staff_app/update_section_attendance")
    Call<ResponseBody> updateStudentAttendance(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Field("attendance_info") String attendanceInfo);

    /**
     * This is an unparameterised list call.
     */
    @GET("rest/staff_app/classes_only")
    Call<ResponseBody> classesOnly(@Query("__platform__") String platform,
                                   @Query("__token__") String token);

    /**
     * This is paged and returns a raw ResponseBody. smsInbox covers a similar listing with a
     * ZResponse result.
     */
    @GET("rest/staff_app/fetch_sms")
    Call<ResponseBody> fetchSms(@Query("__platform__") String platform,
                                @Query("__token__") String token,
                                @Query("offset") int offset,
                                @Query("page_size") int pageSize);


    /**
     * This is the only SMS detail call that is paged, adding offset and page_size after sms_pk.
     */
    @GET("rest/staff_app/fetch_sms_detail")
    Call<ResponseBody> fetchSmsDetail(@Query("__platform__") String platform,
                                @Query("__token__") String token,
                                      @Query("sms_pk") long smsPk,
                                @Query("offset") int offset,
                                @Query("page_size") int pageSize);

    /**
     * This is the ZResponse-typed inbox listing, paged like fetchSms.
     */
    @GET("rest/staff_app/sms_inbox")
    Call<ZResponse> smsInbox(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("offset") int offset,
                             @Query("page_size") int pageSize);

    /**
     * This unpaged detail call uses the same sms_pk key as fetchSmsDetail.
     */
    @GET("rest/staff_app/sms_detail")
    Call<ZResponse> smsDetail(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("sms_pk") long smsPk);

    /**
     * This is an unparameterised lookup call returning a ResponseBody.
     */
    @GET("rest/staff_app/fetch_templates")
    Call<ResponseBody> fetchTemplates(@Query("__platform__") String platform,
                                      @Query("__token__") String token);

    /**
     * This is an unparameterised lookup call returning a ResponseBody.
     */
    @GET("rest/staff_app/fetch_departments")
    Call<ResponseBody> fetchDepartments(@Query("__platform__") String platform,
                                        @Query("__token__") String token);

    /**
     * This is an unparameterised lookup call returning a ResponseBody.
     */
    @GET("rest/staff_app/fetch_staff_categories")
    Call<ResponseBody> fetchStaffCategories(@Query("__platform__") String platform,
                                               @Query("__token__") String token);


    /**
     * It takes only the two common parameters and returns a raw body.
     */
    @GET("rest/staff_app/get_sms_balance")
    Call<ResponseBody> getSmsBalance(@Query("__platform__") String platform,
                                     @Query("__token__") String token);

    /**
     * This is an unparameterised lookup call returning a ResponseBody.
     */
    @GET("rest/staff_app/fetch_event_types")
    Call<ResponseBody> fetchEventTypes(@Query("__platform__") String platform,
                                       @Query("__token__") String token);

    /**
     * This is an unparameterised list call.
     */
    @GET("rest/staff_app/class_sections")
    Call<ResponseBody> classSections(@Query("__platform__") String platform,
                                     @Query("__token__") String token);

    /**
     * It has the same parameters as classSections, but uses the classes_sections_only path.
     */
    @GET("rest/staff_app/class_sections_only")
    Call<ResponseBody> classSectionsOnly(@Query("__platform__") String platform,
                                         @Query("__token__") String token);


    /**
     * section_pk is always sent, and source is omitted when null.
     */
    @GET("rest/staff_app/class_section_subjects")
    Call<ResponseBody> classSectionSubjects(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                            @Query("section_pk") long sectionPk,
                                        @Query("source") String source);

    /**
     * Recipients go as three form fields, students, classes and staffs, each one pre-serialized
     * string; any null field is left out of the body.
     */
    @FormUrlEncoded
    @POST("rest/staff_app/send_sms")
    Call<JsonObject> sendSms(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Field("subject") String subject,
                             @Field("sms_body") String smsBody,
                             @Field("students") String studentNumbers,
                             @Field("classes") String classes,
                             @Field("staffs") String staffNumbers);

    /**
     * This is an unparameterised summary call returning a ResponseBody.
     */
    @GET("rest/staff_app/session_wise_fee_due")
    Call<ResponseBody> sessionWiseFeeDue(@Query("__platform__") String platform,
                                           @Query("__token__") String token);

    /**
     * This is an unparameterised overview call returning a ResponseBody.
     */
    @GET("rest/staff_app/school_fee_overview")
    Call<ResponseBody> schoolFeeOverview(@Query("__platform__") String platform,
                                         @Query("__token__") String token);

    /**
     * The range uses from_date and to_date keys.
     */
    @GET("rest/staff_app/day_fee_collection")
    Call<ResponseBody> dayFeeCollection(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("from_date") String fromDate,
                                        @Query("to_date") String toDate);

    /**
     * This overload omits date, which produces the same request as the date overload called with
     * null.
     */
    @GET("rest/staff_app/fee_collection_overview")
    Call<ResponseBody> feeCollection(@Query("__platform__") String platform,
                                     @Query("__token__") String token);

    /**
     * It targets the same path as the two-argument overload and adds the date key when non-null.
     */
    @GET("rest/staff_app/fee_collection_overview")
    Call<ResponseBody> feeCollection(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("date") String date);

    /**
     * Both ids are primitive longs, so both are always sent.
     */
    @GET("rest/staff_app/fee_receipts")
    Call<ResponseBody> feeReceipts(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("student_pk") long studentPk,
                                   @Query("student_profile_pk") long studentProfilePk);

    /**
     * option and category are dropped when null, while both student ids are always sent.
     */
    @GET("rest/staff_app/fee_structure")
    Call<ResponseBody> feeStructure(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("option") String option,
                                    @Query("student_pk") long studentPk,
                                    @Query("student_profile_pk") long studentProfilePk,
                                    @Query("category") String category);



    /**
     * This takes only platform and token and returns a raw body.
     */
    @GET("rest/staff_app/my_timetable")
    Call<ResponseBody> myTimetable(@Query("__platform__") String platform,
                                   @Query("__token__") String token);

    /**
     * The timetable is chosen by a primitive staff_pk.
     */
    @GET("rest/staff_app/staff_timetable")
    Call<ResponseBody> staffTimetable(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("staff_pk") long staffPk);

    /**
     * This section_pk overload of timetable goes to staff_app and returns a ResponseBody.
     */
    @GET("rest/staff_app/timetable")
    Call<ResponseBody> timetable(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("section_pk") long sectionPk);

    /**
     * total_count is a primitive boolean and is always sent alongside the paging values.
     */
    @GET("rest/staff_app/thought")
    Call<ResponseBody> thought(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                               @Query("offset") int offset,
                               @Query("page_size") int pageSize,
                               @Query("total_count") boolean totalCount);

    /**
     * This is paged and has no total_count flag.
     */
    @GET("rest/staff_app/fetch_thoughts")
    Call<ResponseBody> fetchThoughts(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("offset") int offset,
                                     @Query("page_size") int pageSize);


    // Media gallery api
    @GET("rest/staff_app/media_gallery")
    Call<ResponseBody> mediaGallery(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("offset") int offset,
                                    @Query("page_size") int pageSize);


    /**
     * The gallery is chosen by a primitive gallery_pk.
     */
    @GET("rest/staff_app/videos")
    Call<ResponseBody> videos(@Query("__platform__") String platform,
                              @Query("__token__") String token,
                              @Query("gallery_pk") long galleryPk);



    /**
     * This is paged and returns a raw ResponseBody.
     */
    @GET("rest/staff_app/news_list")
    Call<ResponseBody> newsList(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("offset") int offset,
                                    @Query("page_size") int pageSize);

    /**
     * The whole event record travels in the query string under eventData.
     */
    @POST("rest/staff_app/add_new_event")
    Call<JsonObject> addNewEvent(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("eventData") String data);

    /**
     * The event is chosen by a primitive event_calendar_pk.
     */
    @GET("rest/staff_app/event_departments")
    Call<ResponseBody> eventDepartments(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("event_calendar_pk") long eventCalendarPk);

    /**
     * This has the same event_calendar_pk argument as eventDepartments, but uses the event_classes
     * path.
     */
    @GET("rest/staff_app/event_classes")
    Call<ResponseBody> eventClasses(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("event_calendar_pk") long eventCalendarPk);

    /**
     * The range uses from_date and to_date keys.
     */
    @GET("rest/staff_app/events")
    Call<ResponseBody> events(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("from_date") String fromDate,
                                    @Query("to_date") String toDate);

    /**
     * pk is a boxed Long and is omitted when null.
     */
    @POST("rest/staff_app/event_deletion")
    Call<JsonObject> eventDeletion(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("pk") Long pk);

    /**
     * The leave_pk key is filled from the parameter named pk. The POST body is empty, and the
     * reply is a raw ResponseBody.
     */
    @POST("rest/staff_app/cancel_staff_leave")
    Call<ResponseBody> cancelStaffLeave(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("leave_pk") long pk);

    /**
     * This is a date range query returning a raw body.
     */
    @GET("rest/staff_app/new_staff_leave_balance")
    Call<ResponseBody> newStaffLeaveBalance(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("from_date") String fromDate,
                                          @Query("to_date") String toDate);


    /**
     * Only leave_balance goes into the form body. Dates, reason and both status strings stay in
     * the query string.
     */
    @POST("rest/staff_app/apply_staff_leave")
    @FormUrlEncoded
    Call<ResponseBody> applyStaffLeave(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("from_date") String fromDate,
                                   @Query("to_date") String toDate,
                                   @Query("reason") String reason,
                                   @Query("from_status") String fromStatus,
                                   @Query("to_status") String toStatus,
                                       @Field("leave_balance") String leaveBalance);

    /**
     * The test record travels in the query string under testData.
     */
    @POST("rest/staff_app/add_weekly_test")
    Call<JsonObject> addWeeklyTest(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("testData") String testData);

    /**
     * This staff_app overload of weeklyTest adds section_pk and status and returns a ResponseBody.
     */
    @GET("rest/staff_app/weekly_tests")
    Call<ResponseBody> weeklyTest(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("subject_pk") long subjectPk,
                               @Query("section_pk") long sectionPk,
                               @Query("status") String status,
                               @Query("offset") int offset,
                               @Query("page_size") int pageSize);

    /**
     * The result is chosen by a primitive test_pk.
     */
    @GET("rest/staff_app/weekly_test_result")
    Call<ResponseBody> weeklyTestResult(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("test_pk") long testPk);

    /**
     * This GET carries only platform and token and returns a JsonObject.
     */
    @GET("rest/staff_app/resend_otp")
    Call<JsonObject> resendOtp(@Query("__platform__") String platform,
                               @Query("__token__") String token);

    /**
     * The otp value is sent as a query string.
     */
    @GET("rest/staff_app/verify_otp")
    Call<JsonObject> verifyOTP(@Query("__platform__") String platform,
                               @Query("__token__") String token,
                               @Query("otp") String otp);

    /**
     * test_pk and type are primitive ints, so both are always sent.
     */
    @POST("rest/staff_app/publish_weekly_test")
    Call<JsonObject> publishWeeklyTest(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("test_pk") int testPk,
                                       @Query("type") int type);

    /**
     * test_pk is a primitive int, sent in the query string with an empty POST body.
     */
    @POST("rest/staff_app/cancel_weekly_test")
    Call<JsonObject> cancelWeeklyTest(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("test_pk") int testPk);


    /**
     * The result data travels in the query string under test_data.
     */
    @POST("rest/staff_app/upload_weekly_test_result")
    Call<JsonObject> uploadWeeklyTestResult(@Query("__platform__") String platform,
                                       @Query("__token__") String token,
                                       @Query("test_data") String testData);

    /**
     * It sends no token, only platform and school_code.
     */
    @GET("rest/staff_app/verify_school_code")
    Call<JsonObject> verifySchoolCode(@Query("__platform__") String platform,
                                      @Query("school_code") String schoolCode);

    /**
     * This GET returns a JsonObject, so the caller reads the reply from the Gson tree.
     */
    @GET("rest/staff_app/class_test_performa_pdf")
    Call<JsonObject> classTestPerformaPdf(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("test_pk") int testPk);


    /**
     * The image is an unnamed MultipartBody.Part, and user_pk is added as a separate named text
     * part.
     */
    @Multipart
    @POST("rest/staff_app/upload_staff_image")
    Call<JsonObject> uploadStaffImage(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Part MultipartBody.Part file,
                                   @Part("user_pk") RequestBody userPk);

    /**
     * This adds two named parts, student_profile_pk and relation, beside the file part.
     */
    @Multipart
    @POST("rest/staff_app/upload_guardian_image")
    Call<JsonObject> uploadGuardianImage(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Part MultipartBody.Part file,
                                      @Part("student_profile_pk") RequestBody studentProfilePk,
                                         @Part("relation") RequestBody relation);

    /**
     * The value named data is sent under the query key types, and the POST body is empty.
     */
    @POST("rest/app/update_notification_status_by_type")
    Call<ZResponse> updateNotificationStatus(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("types") String data);

}
