/*
 * Builds menu, notification and fee-summary data from the AppSetting that Util.getAppSetting
 * loads, mapping server-supplied menu names and notification types onto activity classes, colours
 * and icons. Quick menus, action menus and notification metadata each run one name-keyed table,
 * and most table entries look their Menu up again through getMenu, which scans the same settings
 * array. Menus and fee segments whose since_version exceeds 3101 are filtered out before anything
 * is shown. All members are static, and the only kept state is the lazily built list of birthday
 * frames, which updateBirthdayFrames fills on first use.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renrira.ssms.AboutActivity;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.AbsentReportActivity;
import com.renrira.ssms.AchievementActivity;
import com.renrira.ssms.ActiveStudentsFeeSummaryActivity;
import com.renrira.ssms.AllCommunicationActivity;
import com.renrira.ssms.AllDownloadsActivity;
import com.renrira.ssms.AllVehicleTrackerActivity;
import com.renrira.ssms.AttendanceActivity;
import com.renrira.ssms.BankBookActivity;
import com.renrira.ssms.CashBookActivity;
import com.renrira.ssms.CircularActivity;
import com.renrira.ssms.CircularDetailActivity;
import com.renrira.ssms.ClassAttendanceActivity;
import com.renrira.ssms.ClassFeeSummaryActivity;
import com.renrira.ssms.ClassTestActivity;
import com.renrira.ssms.ClassTestOverviewActivity;
import com.renrira.ssms.ClassmatesActivity;
import com.renrira.ssms.CommunicationActivity;
import com.renrira.ssms.CommunicationDetailActivity;
import com.renrira.ssms.DayBookActivity;
import com.renrira.ssms.DaySummaryActivity;
import com.renrira.ssms.DownloadDetailActivity;
import com.renrira.ssms.DownloadsActivity;
import com.renrira.ssms.EnquiryActivity;
import com.renrira.ssms.EventCalendarActivity;
import com.renrira.ssms.ExamMarksActivity;
import com.renrira.ssms.ExpenseBookActivity;
import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.GalleryActivity;
import com.renrira.ssms.IncomeBookActivity;
import com.renrira.ssms.InstagramActivity;
import com.renrira.ssms.LeaveRequestActivity;
import com.renrira.ssms.LeavesActivity;
import com.renrira.ssms.LetterDiaryActivity;
import com.renrira.ssms.LetterDispatchDiaryActivity;
import com.renrira.ssms.LibraryBooksActivity;
import com.renrira.ssms.MediaActivity;
import com.renrira.ssms.MyPaySlipActivity;
import com.renrira.ssms.MyProfileActivity;
import com.renrira.ssms.MyTimeTableActivity;
import com.renrira.ssms.NewsActivity;
import com.renrira.ssms.PaymentRegisterActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ReceiptRegisterActivity;
import com.renrira.ssms.SMSInboxActivity;
import com.renrira.ssms.SMSInboxDetailActivity;
import com.renrira.ssms.SchoolFeeActivity;
import com.renrira.ssms.SchoolFeeConcessionActivity;
import com.renrira.ssms.SchoolFeeDiscountActivity;
import com.renrira.ssms.SchoolFeeDueActivity;
import com.renrira.ssms.SchoolFeeReceiptActivity;
import com.renrira.ssms.ScrollableGalleryViewActivity;
import com.renrira.ssms.SearchAccountLedgerActivity;
import com.renrira.ssms.SearchStaffForAttendanceActivity;
import com.renrira.ssms.SearchStudentFeesActivity;
import com.renrira.ssms.SmsActivity;
import com.renrira.ssms.StaffAttendanceActivity;
import com.renrira.ssms.StaffBirthdayActivity;
import com.renrira.ssms.StaffDailyAttendanceActivity;
import com.renrira.ssms.StaffEnquiryListActivity;
import com.renrira.ssms.StaffLeaveRequestActivity;
import com.renrira.ssms.StaffListActivity;
import com.renrira.ssms.StaffOnLeaveActivity;
import com.renrira.ssms.StaffTimeTableActivity;
import com.renrira.ssms.StudentBirthdayActivity;
import com.renrira.ssms.StudentFeesDetailActivity;
import com.renrira.ssms.StudentHomeworkActivity;
import com.renrira.ssms.StudentListActivity;
import com.renrira.ssms.StudentListFor360ViewActivity;
import com.renrira.ssms.StudentListForAttendanceActivity;
import com.renrira.ssms.StudentSummaryActivity;
import com.renrira.ssms.StudentsSyllabusActivity;
import com.renrira.ssms.ThoughtOfTheDayActivity;
import com.renrira.ssms.ThoughtsListActivity;
import com.renrira.ssms.TimeTableActivity;
import com.renrira.ssms.TransportAttendanceActivity;
import com.renrira.ssms.TrialBalanceActivity;
import com.renrira.ssms.UploadClassworkActivity;
import com.renrira.ssms.UploadHomeworkActivity;
import com.renrira.ssms.VisitorsActivity;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.assignments.AssignmentsActivity;
import com.renrira.ssms.assignments.StudentAssignmentsActivity;
import com.renrira.ssms.common.GalleryVideoListActivity;
import com.renrira.ssms.common.PayFeeOnline;
import com.renrira.ssms.common.ReportCardActivity;
import com.renrira.ssms.common.VehicleTrackerActivity;
import com.renrira.ssms.common.VideoGalleryActivity;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.common.model.ActionMenu;
import com.renrira.ssms.crm.LeadListActivity;
import com.renrira.ssms.exceptions.MenuNotFoundException;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.BirthdayAlert;
import com.renrira.ssms.model.FeeOption;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.model.Notification;
import com.renrira.ssms.model.NotificationMetaData;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;
import com.renrira.ssms.onlinelecture.StudentLectureDetailActivity;
import com.renrira.ssms.onlinelecture.StudentLecturesActivity;
import com.renrira.ssms.onlinetest.OnlineTestDashboardActivity;
import com.renrira.ssms.student.ClassWorkActivity;
import com.renrira.ssms.student.CompetitionTestActivity;
import com.renrira.ssms.student.DownloadFeeChallanActivity;
import com.renrira.ssms.student.ExamResultActivity;
import com.renrira.ssms.student.GatePassActivity;
import com.renrira.ssms.student.HelpDeskActivity;
import com.renrira.ssms.student.OnlineCampusFeeActivity;
import com.renrira.ssms.student.OnlineFeePaymentActivity;
import com.renrira.ssms.student.OnlineHeadWiseFeePaymentActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.student.StudentAttendanceSummaryActivity;
import com.renrira.ssms.student.StudentEventCalendarActivity;
import com.renrira.ssms.student.StudentLeaveRequestActivity;
import com.renrira.ssms.student.StudentLedgerFeeActivity;
import com.renrira.ssms.student.StudentTimeTableActivity;
import com.renrira.ssms.student.SyllabusActivity;
import com.renrira.ssms.student.TransportActivity;
import com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stateless lookup helpers apart from the birthday frame cache; every public method reads the
 * current AppSetting through the given Context on each call, so a change to the stored settings
 * shows up on the next call.
 */
public class ContentProvider {

    /**
     * Six birthday layout/drawable pairs, created on the first updateBirthdayFrames call and
     * reused on every later call; null until then.
     */
    private static List<BirthdayAlert> birthdayFrames;
    private static Map<String, String> notificationMenuMapping;

    /**
     * Convenience overload that loads the stored AppSetting and delegates, so a missing setting
     * ends in the built-in three-row layout below.
     */
    public static FeeSegmentRow[] getFeeOptions(Context context) {
        AppSetting appSetting = Util.getAppSetting(context);
        return getFeeOptions(appSetting);
    }

    /**
     * Filters the configured fee rows down to the segments this build can show and gives every
     * kept row the same column count, so the grid lines up. For example, rows with 3, 1 and 2
     * configured segments, of which 2, 1 and 0 pass the filter, yield two rows whose col_count is
     * 2. When the setting, its fee options or every filtered row are empty, the hard-coded layout
     * below is returned instead.
     */
    public static FeeSegmentRow[] getFeeOptions(AppSetting appSetting) {
        if (appSetting != null && appSetting.getFee_options() != null) {

            FeeSegmentRow[] fee_options = appSetting.getFee_options();
            List<FeeSegmentRow> updatedFeeSegmentRow = new ArrayList<>();
            int maxCol = 0;
            // Each row is rebuilt from scratch: segmentCols collects only the passing segments,
            // keeping their configured order.
            for (FeeSegmentRow feeSegmentRow : fee_options) {
                boolean have = false;
                FeeSegment[] cols = feeSegmentRow.getCols();
                List<FeeSegment> segmentCols = new ArrayList<>();
                for (FeeSegment segment : cols) {
                    FeeOption feeOption = FeeOption.getFeeOption(segment.getType());
                    // A segment is kept only if its type string resolves to a FeeOption and its
                    // since_version is at most 3101; an unknown type or a higher version drops
                    // just that segment, not the whole row.
                    if (feeOption != null && segment.getSince_version() <= 3101) {
                        have = true;
                        segmentCols.add(segment);
                    }
                }
                // A row left with no passing segment is skipped entirely, so it neither appears in
                // the result nor counts toward maxCol.
                if (have) {
                    if (maxCol < segmentCols.size()) {
                        maxCol = segmentCols.size();
                    }
                    // The row object is reused with its column array replaced by the filtered one,
                    // so its weight and other fields come through from the setting unchanged.
                    feeSegmentRow.setCols(segmentCols.toArray(new FeeSegment[0]));
                    updatedFeeSegmentRow.add(feeSegmentRow);
                }
            }
            // Zero kept rows falls through to the default layout rather than returning an empty
            // array, so callers always receive at least one row.
            if (updatedFeeSegmentRow.size() > 0) {
                // col_count is the widest kept row, not the row's own size; a one-segment row next
                // to a two-segment row is given col_count 2.
                for (FeeSegmentRow feeSegmentRow : updatedFeeSegmentRow) {
                    feeSegmentRow.setCol_count(maxCol);
                }
                return updatedFeeSegmentRow.toArray(new FeeSegmentRow[0]);

            }
        }

        // Built-in layout used when no usable fee options exist: total/paid, opening balance, then
        // due/balance, each keyed by a fee type string with its display label.
        FeeSegmentRow feeSegmentRow1 = new FeeSegmentRow();
        FeeOption.TOTAL_FEE.getTitle();
        feeSegmentRow1.setCols(new FeeSegment[]{new FeeSegment("total_fee", "Total Fee"),
                new FeeSegment("paid_fee", "Fee Paid")});
        // The three weights .33, .33 and .34 add up to exactly 1.0, so the rows share the full
        // height between them.
        feeSegmentRow1.setWeight(.33f);
        feeSegmentRow1.setCol_count(2);

        FeeSegmentRow feeSegmentRow2 = new FeeSegmentRow();
        feeSegmentRow2.setCols(new FeeSegment[]{new FeeSegment("opening_balance_fee", "Opening Balance Fee")});
        feeSegmentRow2.setWeight(.33f);
        // This row holds a single segment yet declares two columns, matching the other two rows
        // the same way the filtered path pads to maxCol.
        feeSegmentRow2.setCol_count(2);


        FeeSegmentRow feeSegmentRow3 = new FeeSegmentRow();
        feeSegmentRow3.setCols(new FeeSegment[]{new FeeSegment("next_installment", "Fee Due"),
                new FeeSegment("balance_fee", "Balance Fee")});
        feeSegmentRow3.setWeight(.34f);
        feeSegmentRow3.setCol_count(2);

        return new FeeSegmentRow[]{feeSegmentRow1, feeSegmentRow2, feeSegmentRow3};
    }

    /**
     * Maps a push notification type to the icon string resource, colour, target activity and Menu
     * used to show and open it. The switch is case-sensitive on notificationType, and a null type
     * throws a NullPointerException from the switch itself. An unknown type returns null. Most
     * branches call getMenu, which throws MenuNotFoundException when that menu is not in the
     * settings, so a notification for a menu the user's settings lack fails here rather than
     * returning null.
     */
    public static NotificationMetaData getNotificationMetaData(Context context, String notificationType, Map<String, String> payload) {
        switch (notificationType) {
            case "LeaveRequest":
                Class clazz = StudentLeaveRequestActivity.class;
                // Menu titles here come partly from string resources and partly from literals;
                // getMenu compares them case-insensitively against each configured menu name, so
                // the resource text must match the server's menu name.
                Menu menu = getMenu(context, context.getString(R.string.LEAVES_MENU));
                return new NotificationMetaData(R.string.ssms_icon_leave_request, R.color.yellow_texture, clazz, menu);
            case "Attendance":
                clazz = StudentAttendanceActivity.class;
                menu = getMenu(context, context.getString(R.string.S_ATTENDANCE_MENU));
                return new NotificationMetaData(R.string.ssms_icon_attendance, R.color.maroon, clazz, menu);
            // Staff attendance updates and both birthday types carry a null Menu, so they never
            // touch getMenu and cannot throw MenuNotFoundException.
            case "StaffAttendanceUpdate":
                clazz = StaffAttendanceActivity.class;
                return new NotificationMetaData(R.string.ssms_icon_attendance, R.color.green, clazz, null);
            case "Homework":
                clazz = StudentHomeworkActivity.class;
                menu = getMenu(context, context.getString(R.string.S_HOMEWORK_MENU));
                return new NotificationMetaData(R.string.ssms_icon_home_work, R.color.green_texture, clazz, menu);
            case "Thought":
                clazz = ThoughtOfTheDayActivity.class;
                menu = getMenu(context, "Today's Thoughts");
                return new NotificationMetaData(R.string.ssms_icon_today_thoughts, R.color.purple_light, clazz, menu);
            case "ExamResult":
                clazz = ExamResultActivity.class;
                menu = getMenu(context, "Exam Result");
                return new NotificationMetaData(R.string.ssms_icon_exam_result, R.color.green, clazz, menu);
            case "CompetitionTest":
                clazz = CompetitionTestActivity.class;
                menu = getMenu(context, context.getString(R.string.S_COMPETITION_TEST_MENU));
                return new NotificationMetaData(R.string.ssms_icon_bank, R.color.orange, clazz, menu);
            case "StaffLeaveRequest":
                clazz = LeavesActivity.class;
                menu = getMenu(context, "Staff Leave Requests");
                return new NotificationMetaData(R.string.ssms_icon_leave_request, R.color.yellow, clazz, menu);
            // Same target as StaffLeaveRequest; the cancelled case builds the identical metadata
            // inline.
            case "StaffLeaveRequestCancelled":
                return new NotificationMetaData(R.string.ssms_icon_leave_request, R.color.yellow, LeavesActivity.class, getMenu(context, "Staff Leave Requests"));
            case "StaffLeaveUpdate":
                return new NotificationMetaData(R.string.ssms_icon_leave_request, R.color.yellow, StaffLeaveRequestActivity.class, getMenu(context, "My Leave Requests"));
            // Both weekly test types fall through to one branch and open the same overview screen
            // with the same icon and colour.
            case "WeeklyTestResult":
            case "WeeklyUpcomingTest":
                Class<ClassTestOverviewActivity> aClass = ClassTestOverviewActivity.class;
                Menu weekly_test = getMenu(context, context.getString(R.string.S_WEEKLY_TEST_MENU));
                return new NotificationMetaData(R.string.ssms_icon_weekly_test, R.color.purple_light, aClass, weekly_test);
            // "Fee Reminder" contains a space while "FeeCollected" does not; both strings must
            // match the sender exactly, as the switch does no normalisation.
            case "Fee Reminder":
            case "FeeCollected":
                clazz = StudentFeesDetailActivity.class;
                menu = getMenu(context, context.getString(R.string.S_FEES_MENU));
                return new NotificationMetaData(R.string.ssms_icon_rupee, R.color.red_texture, clazz, menu);
            case "TodayAttendanceNotUploaded":
                clazz = ClassAttendanceActivity.class;
                menu = getMenu(context, "Class Attendance");
                return new NotificationMetaData(R.string.ssms_icon_attendance, R.color.maroon, clazz, menu);
            case "TodayHomeworkNotUploaded":
                clazz = UploadHomeworkActivity.class;
                menu = getMenu(context, "Homework");
                return new NotificationMetaData(R.string.ssms_icon_home_work, R.color.material_red_600, clazz, menu);
            case "TodayStaffBirthday":
                clazz = StaffBirthdayActivity.class;
                return new NotificationMetaData(R.string.ssms_icon_birthday, R.color.purple_texture, clazz, null);
            case "TodayStudentBirthday":
                clazz = StudentBirthdayActivity.class;
                return new NotificationMetaData(R.string.ssms_icon_birthday, R.color.purple_texture, clazz, null);
            case "Library Book Issue":
            case "Library Books History":
                clazz = LibraryBooksActivity.class;
                menu = getMenu(context, context.getString(R.string.S_LIBRARY_MENU));
                return new NotificationMetaData(R.string.ssms_icon_library, R.color.orange, clazz, menu);
            case "SMS":
                clazz = SMSInboxActivity.class;
                menu = getMenu(context, context.getString(R.string.SMS_INBOX_MENU));
                // With an sms_pk key in the payload the notification opens the single-message
                // screen instead of the inbox list; the menu lookup still runs first, so a missing
                // menu throws even when the detail screen would be used.
                if (payload != null && payload.get("sms_pk") != null) {
                    clazz = SMSInboxDetailActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_communication, R.color.aqua, clazz, menu);
            case "SMSInbox":
                clazz = SMSInboxActivity.class;
                // Unlike the "SMS" branch, this one always opens the inbox list and looks the menu
                // up by the literal "SMS Inbox".
                menu = getMenu(context, "SMS Inbox");
                return new NotificationMetaData(R.string.ssms_icon_inbox, R.color.orange, clazz, menu);
            case "News":
                clazz = NewsActivity.class;
                menu = getMenu(context, "News");
                return new NotificationMetaData(R.string.ssms_icon_news, R.color.material_red_600, clazz, menu);
            case "NewMediaGallery":
                menu = getMenu(context, "Media Gallery");
                return new NotificationMetaData(R.string.ssms_icon_news, R.color.material_red_600, MediaActivity.class, menu);
            case "Achievements":
                clazz = AchievementActivity.class;
                menu = getMenu(context, "Achievements");
                return new NotificationMetaData(R.string.ssms_icon_award, R.color.aqua, clazz, menu);
            case "Communication":
                clazz = CommunicationActivity.class;
                menu = getMenu(context, "Communication");
                // Same list-or-detail choice as SMS: a communication_pk key in the payload
                // switches the target to the detail activity.
                if (payload != null && payload.get("communication_pk") != null) {
                    clazz = CommunicationDetailActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_communication, R.color.aqua, clazz, menu);
            case "Timetable":
                clazz = TimeTableActivity.class;
                menu = getMenu(context, "Class Time Table");
                return new NotificationMetaData(R.string.ssms_icon_time_table, R.color.blue_texture, clazz, menu);
            case "NewEvent":
                menu = getMenu(context, "Event Calendar");
                // The event screen depends on the logged-in user's role: only a role equal to
                // "student", ignoring case, gets the student calendar. Util.getUser must return a
                // user with a non-null role here, or this line throws.
                if (Util.getUser(context).getRole().equalsIgnoreCase("student"))
                    clazz = StudentEventCalendarActivity.class;
                else
                    clazz = EventCalendarActivity.class;
                return new NotificationMetaData(R.string.ssms_icon_event_calender, R.color.orange, clazz, menu);
            case "ClassSyllabus":
                clazz = SyllabusActivity.class;
                menu = getMenu(context, context.getString(R.string.S_SYLLABUS_MENU));
                return new NotificationMetaData(R.string.ssms_icon_download, R.color.blue_texture, clazz, menu);
            case "ReportCard":
                clazz = ReportCardActivity.class;
                menu = getMenu(context, context.getString(R.string.S_REPORT_CARD_MENU));
                return new NotificationMetaData(R.string.ssms_icon_doc_text_inv, R.color.olive, clazz, menu);
            case "Downloads":
                menu = getMenu(context, "Downloads");
                clazz = DownloadsActivity.class;
                // Downloads and All Downloads share DownloadDetailActivity whenever download_pk is
                // present, differing only in the list screen and menu used otherwise.
                if (payload != null && payload.get("download_pk") != null) {
                    clazz = DownloadDetailActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_download, R.color.red_texture, clazz, menu);
            case "All Downloads":
                menu = getMenu(context, "All Downloads");
                clazz = AllDownloadsActivity.class;
                if (payload != null && payload.get("download_pk") != null) {
                    clazz = DownloadDetailActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_download, R.color.red_texture, clazz, menu);
            case "Lecture Started":
            case "Lecture Published":
            case "Lecture Updated":
                menu = getMenu(context, "Lectures");
                clazz = StudentLecturesActivity.class;
                // Three lecture events share one branch; a param_lecture_pk key opens the single
                // lecture rather than the lecture list.
                if (payload != null && payload.get("param_lecture_pk") != null) {
                    clazz = StudentLectureDetailActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_weekly_test, R.color.blue, clazz, menu);
            case "Circular":
                menu = getMenu(context, "Circulars");
                clazz = CircularActivity.class;
                if (payload != null && payload.get("circular_pk") != null) {
                    clazz = CircularDetailActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_circulars, R.color.aqua, clazz, menu);
            case "NewGallery":
                menu = getMenu(context, "Gallery");
                clazz = GalleryActivity.class;
                // A gallery_pk key opens the scrollable image viewer for that gallery instead of
                // the gallery list.
                if (payload != null && payload.get("gallery_pk") != null) {
                    clazz = ScrollableGalleryViewActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_gallery, R.color.aqua, clazz, menu);
            // The video gallery branch prefers a per-category menu and falls back to the general
            // "Video Gallery" menu. Example: payload gallery_category_pk "42" picks the configured
            // "Video Gallery Category" menu whose options hold gallery_category_pk 42; if none
            // matches, the generic menu is used. A gallery_pk key additionally switches the target
            // to the video list activity.
            case "NewVideoGallery":
                clazz = VideoGalleryActivity.class;
                menu = null;
                // The category key is skipped both when absent and when it holds the literal text
                // "null", compared ignoring case, so neither case reaches parseLong.
                if (payload != null
                        && payload.get("gallery_category_pk") != null
                        && !payload.get("gallery_category_pk").equalsIgnoreCase("null")) {
                    // Any other non-numeric value makes Long.parseLong throw NumberFormatException
                    // out of this method.
                    menu = getVideoGalleryCategoryMenu(context, Long.parseLong(payload.get("gallery_category_pk")));
                }
                // getVideoGalleryCategoryMenu returns null rather than throwing, so this fallback
                // is reached; getMenu here can still throw if no "Video Gallery" menu exists.
                if (menu == null) {
                    menu = getMenu(context, "Video Gallery");
                }
                if (payload != null && payload.get("gallery_pk") != null) {
                    clazz = GalleryVideoListActivity.class;
                }
                return new NotificationMetaData(R.string.ssms_icon_video, R.color.aqua, clazz, menu);
            case "NewLetterReceived":
                clazz = LetterDiaryActivity.class;
                menu = getMenu(context, context.getString(R.string.LETTER_DIARY_MENU));
                return new NotificationMetaData(R.string.ssms_icon_book, R.color.purple_dark, clazz, menu);
            case "StudentLeaveRequest":
                clazz = LeaveRequestActivity.class;
                menu = getMenu(context, "Leave Requests");
                return new NotificationMetaData(R.string.ssms_icon_leave_request, R.color.yellow, clazz, menu);
            case "NewGatePass":
                clazz = GatePassActivity.class;
                menu = getMenu(context, "Gate Pass");
                return new NotificationMetaData(R.string.ssms_icon_address_card_o, R.color.olive, clazz, menu);
        }
        return null;
    }

    /**
     * Turns one configured Menu into a QuickMenu tile by its exact, case-sensitive name, returning
     * null for names this table does not know or when the name is null. Each tile gets the menu's
     * own title when non-empty (else a string resource), an icon string resource, a colour and a
     * MenuItemClickListener bound to the target activity and the Menu itself.
     */
    private static QuickMenu getQuickMenu(Context context, Menu menu) {

        QuickMenu quickMenu = null;
        Class clazz = null;
        String name = menu.getName();
        // A null name skips the switch, since switching on a null String would throw; the result
        // is then null and getQuickMenus drops the menu.
        if (name != null) {
            switch (name) {
                case "Profile":
                    clazz = MyProfileActivity.class;
                    // Every branch follows this shape: title via getTitle, icon text from an
                    // ssms_icon_* resource, colour resource, then a listener that opens clazz with
                    // this menu.
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.PROFILE_MENU)), context.getString(R.string.ssms_icon_user), R.color.purple_light, new MenuItemClickListener(context, clazz, menu));
                    break;

                case "Students":
                    clazz = StudentListActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STUDENT_LIST_MENU)), context.getString(R.string.ssms_icon_user), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;

                case "Student Attendance":
                    clazz = StudentListForAttendanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STUDENT_ATTENDANCE_MENU)), context.getString(R.string.ssms_icon_attendance), R.color.maroon, new MenuItemClickListener(context, clazz, menu));
                    break;

                // Two server names share the staff list screen and default title.
                case "Staffs":
                case "Staff List":
                    clazz = StaffListActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STAFFS_MENU)), context.getString(R.string.ssms_icon_user), R.color.yellow, new MenuItemClickListener(context, clazz, menu));
                    break;

                case "Staff Leave Requests":
                    clazz = LeavesActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STAFF_LEAVE_REQUESTS_MENU)), context.getString(R.string.ssms_icon_leave_request), R.color.yellow, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Staff Attendance":
                    clazz = SearchStaffForAttendanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STAFF_ATTENDANCE_MENU)), context.getString(R.string.ssms_icon_attendance), R.color.maroon, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Student Birthdays":
                    clazz = StudentBirthdayActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STUDENT_BIRTHDAY_MENU)), context.getString(R.string.ssms_icon_birthday), R.color.light_green_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Staff Birthdays":
                    clazz = StaffBirthdayActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STAFF_BIRTHDAY_MENU)), context.getString(R.string.ssms_icon_birthday), R.color.green_dark, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Communication":
                    clazz = CommunicationActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.COMMUNICATION_MENU)), context.getString(R.string.ssms_icon_communication), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Class Attendance":
                    clazz = ClassAttendanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CLASS_ATTENDANCE_MENU)), context.getString(R.string.ssms_icon_attendance), R.color.maroon, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Student Summary":
                    clazz = StudentSummaryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STUDENT_SUMMARY)), context.getString(R.string.ssms_icon_circulars), R.color.light_green_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Student 360 View":
                    clazz = StudentListFor360ViewActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STUDENT_360_VIEW_MENU)), context.getString(R.string.ssms_icon_round_user_account), R.color.yellow_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Admission Enquiries":
                    clazz = StaffEnquiryListActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ADMISSION_ENQUIRIES)), context.getString(R.string.ssms_icon_round_user_account), R.color.green_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Leave Requests":
                    clazz = LeaveRequestActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.LEAVE_REQUESTS_MENU)), context.getString(R.string.ssms_icon_leave_request), R.color.yellow, new MenuItemClickListener(context, clazz, menu));
                    break;

                // This table maps "Homework" to the upload screen, while getActionMenu maps the
                // same name to StudentHomeworkActivity; the two tables are independent, so editing
                // one does not change the other.
                case "Homework":
                    clazz = UploadHomeworkActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.HOMEWORK_MENU)), context.getString(R.string.ssms_icon_home_work), R.color.material_red_600, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Classwork":
                    clazz = UploadClassworkActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CLASSWORK_MENU)), context.getString(R.string.ssms_icon_home_work), R.color.red_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Class Test":
                    clazz = ClassTestActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CLASS_TEST_MENU)), context.getString(R.string.ssms_icon_weekly_test), R.color.yellow_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Downloads":
                    clazz = DownloadsActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.DOWNLOADS_MENU)), context.getString(R.string.ssms_icon_download), R.color.red_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "All Downloads":
                    clazz = AllDownloadsActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ALL_DOWNLOADS_MENU)), context.getString(R.string.ssms_icon_download), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Syllabus":
                    clazz = StudentsSyllabusActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.SYLLABUS_MENU)), context.getString(R.string.ssms_icon_doc_text), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                // Here "Exam Result" opens ExamMarksActivity, whereas the notification and action
                // menu tables use ExamResultActivity.
                case "Exam Result":
                    clazz = ExamMarksActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.EXAM_RESULT_MENU)), context.getString(R.string.ssms_icon_weekly_test), R.color.green, new MenuItemClickListener(context, clazz, menu));
                    break;
                // Both capitalisations are listed because the switch is case-sensitive, unlike
                // getMenu's lookup.
                case "Lectures":
                case "lectures":
                    clazz = OnlineLectureActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ONLINE_LECTURE_MENU)), context.getString(R.string.ssms_icon_weekly_test), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;

                case "School Fee":
                    clazz = SchoolFeeActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.SCHOOL_FEE_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.green_dark, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Student Fee":
                    clazz = SearchStudentFeesActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STUDENT_FEE_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.material_red_600, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Fee Due":
                    clazz = SchoolFeeDueActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.FEE_DUE_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.light_green_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Fee Collection":
                    clazz = SchoolFeeReceiptActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.FEE_COLLECTION_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Fee Concession":
                    clazz = SchoolFeeConcessionActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.FEE_CONCESSION_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.material_blue_400, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Fee Discount":
                    clazz = SchoolFeeDiscountActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.FEE_DISCOUNT_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Active Fee Summary":
                    clazz = ActiveStudentsFeeSummaryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ACTIVE_FEE_SUMMARY)), context.getString(R.string.ssms_icon_rupee), R.color.teal_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Class Fee Summary":
                    clazz = ClassFeeSummaryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CLASS_FEE_SUMMARY)), context.getString(R.string.ssms_icon_rupee), R.color.yellow_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Receipt Register":
                    clazz = ReceiptRegisterActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.RECEIPT_REGISTER_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.light_green_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Payment Register":
                    clazz = PaymentRegisterActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.PAYMENT_REGISTER_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Income Book":
                    clazz = IncomeBookActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.INCOME_BOOK_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.teal_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Expense Book":
                    clazz = ExpenseBookActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.EXPENSE_BOOK_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Cash Book":
                    clazz = CashBookActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CASH_BOOK_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.red_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Bank Book":
                    clazz = BankBookActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.BANK_BOOK_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.material_red_600, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Day Book":
                    clazz = DayBookActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.DAY_BOOK_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.material_blue_400, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Day Summary":
                    clazz = DaySummaryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.DAY_SUMMARY_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.green_dark, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Account Ledger":
                    clazz = SearchAccountLedgerActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ACCOUNT_LEDGER_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.green, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Trial Balance":
                    clazz = TrialBalanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.TRIAL_BALANCE_MENU)), context.getString(R.string.ssms_icon_rupee), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;

                case "Lead List":
                    clazz = LeadListActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.LEAD_LIST)), context.getString(R.string.ssms_icon_communication), R.color.red_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Event Calendar":
                    clazz = EventCalendarActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.EVENT_CALENDAR_MENU)), context.getString(R.string.ssms_icon_event_calender), R.color.orange, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Class Time Table":
                    clazz = TimeTableActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CLASS_TIME_TABLE_MENU)), context.getString(R.string.ssms_icon_time_table), R.color.teal_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "My Time Table":
                    clazz = MyTimeTableActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.MY_TIME_TABLE_MENU)), context.getString(R.string.ssms_icon_time_table), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Teacher Time Table":
                    clazz = StaffTimeTableActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.TEACHER_TIME_TABLE_MENU)), context.getString(R.string.ssms_icon_leave_request), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "SMS Inbox":
                    clazz = SMSInboxActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.SMS_INBOX_MENU)), context.getString(R.string.ssms_icon_inbox), R.color.orange, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Bus Tracking":
                    clazz = AllVehicleTrackerActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.BUS_TRACKING_MENU)), context.getString(R.string.ssms_icon_map), R.color.maroon, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Thoughts":
                    clazz = ThoughtsListActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.THOUGHTS_MENU)), context.getString(R.string.ssms_icon_today_thoughts), R.color.blue_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Letter Diary":
                    clazz = LetterDiaryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.LETTER_DIARY_MENU)), context.getString(R.string.ssms_icon_book), R.color.purple_dark, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Dispatch Register":
                    clazz = LetterDispatchDiaryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.DISPATCH_REGISTER_MENU)), context.getString(R.string.ssms_icon_book), R.color.purple_light, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Visitors":
                    clazz = VisitorsActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.VISITOR_MENU)), context.getString(R.string.ssms_icon_user), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "My Leave Requests":
                    clazz = StaffLeaveRequestActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.MY_LEAVE_REQUESTS_MENU)), context.getString(R.string.ssms_icon_leave_request), R.color.yellow, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "My Payslip":
                    clazz = MyPaySlipActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.MY_PAY_SLIP_MENU)), context.getString(R.string.ssms_icon_doc_text), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "School Communication":
                    clazz = AllCommunicationActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.SCHOOL_COMMUNICATION_MENU)), context.getString(R.string.ssms_icon_communication), R.color.light_green_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "My Attendance":
                    clazz = AttendanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.MY_ATTENDANCE_MENU)), context.getString(R.string.ssms_icon_attendance), R.color.maroon, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Gallery":
                    clazz = GalleryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.GALLERY_MENU)), context.getString(R.string.ssms_icon_gallery), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                // A category-specific video menu and the general one both open
                // VideoGalleryActivity; the attached Menu, carrying its options, is what differs.
                case "Video Gallery Category":
                case "Video Gallery":
                    clazz = VideoGalleryActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.VIDEO_GALLERY_MENU)), context.getString(R.string.ssms_icon_video), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Media Gallery":
                    clazz = MediaActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.MEDIA_GALLERY_MENU)), context.getString(R.string.ssms_icon_news), R.color.material_red_600, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "News":
                    clazz = NewsActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.NEWS_MENU)), context.getString(R.string.ssms_icon_news), R.color.material_red_600, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Achievements":
                    clazz = AchievementActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ACHIEVEMENTS_MENU)), context.getString(R.string.ssms_icon_award), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "SMS":
                    clazz = SmsActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.SMS_MENU)), context.getString(R.string.ssms_icon_communication), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Circulars":
                    clazz = CircularActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.CIRCULAR_MENU)), context.getString(R.string.ssms_icon_circulars), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Facebook":
                    clazz = FacebookActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.FACEBOOK_MENU)), context.getString(R.string.ssms_icon_facebook), R.color.material_blue_900, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "YouTube":
                    clazz = YouTubeActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.YOUTUBE_MENU)), context.getString(R.string.ssms_icon_youtube), R.color.material_red_900, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Website":
                    clazz = WebsiteActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.WEBSITE_MENU)), context.getString(R.string.ssms_icon_web), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "About":
                    clazz = AboutActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ABOUT_MENU)), context.getString(R.string.ssms_icon_user), R.color.orange, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "About Institute":
                    clazz = AboutSchoolActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ABOUT_INSTITUTE_MENU)), context.getString(R.string.ssms_icon_user), R.color.yellow_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Student Transport Attendance":
                    clazz = TransportAttendanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.TRANSPORT_ATTENDANCE_MENU)), context.getString(R.string.ssms_icon_bus_2), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Staff Daily Attendance":
                    clazz = StaffDailyAttendanceActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STAFF_DAILY_ATTENDANCE_MENU)), context.getString(R.string.ssms_icon_attendance), R.color.red_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Staff On Leave":
                    clazz = StaffOnLeaveActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.STAFF_ON_LEAVE_MENU)), context.getString(R.string.ssms_icon_leave_request), R.color.aqua, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Absent Report":
                    clazz = AbsentReportActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ABSENT_REPORT_MENU)), context.getString(R.string.ssms_icon_attendance), R.color.red_texture, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "Library":
                    clazz = LibraryBooksActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.S_LIBRARY_MENU)), context.getString(R.string.ssms_icon_library), R.color.orange, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "WebLink":
                    clazz = WeblinkActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.WEB_LINK)), context.getString(R.string.ssms_icon_weblink), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                case "WebViewLink":
                    clazz = WebViewLinkActivity.class;
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.WEB_VIEW_LINK)), context.getString(R.string.ssms_icon_weblink), R.color.blue, new MenuItemClickListener(context, clazz, menu));
                    break;
                // The only branch that passes the class straight to the listener, so clazz stays
                // null here; clazz is otherwise unused after the listener is built.
                case "Assignments":
                    quickMenu = new QuickMenu(getTitle(menu, context.getString(R.string.ASSIGNMENTS)), context.getString(R.string.ssms_icon_weekly_test), R.color.blue, new MenuItemClickListener(context, AssignmentsActivity.class, menu));
                    break;
            }

        }

        // Null for unknown or null names; getQuickMenus checks for null before using the result.
        return quickMenu;
    }

    /**
     * Assigns each notification one of six birthday frame designs, chosen independently and
     * uniformly, so two notifications may get the same frame. The notifications list must be
     * non-null; an empty list only triggers the one-time frame setup.
     */
    public static void updateBirthdayFrames(List<Notification> notifications) {
        // The frame list is built once and kept in the static field for all later calls.
        if (birthdayFrames == null) {
            birthdayFrames = new ArrayList<>();
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame1, R.drawable.bday_frame1));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame2, R.drawable.bday_frame2));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame3, R.drawable.bday_frame3));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame4, R.drawable.bday_frame4));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame5, R.drawable.bday_frame5));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame6, R.drawable.bday_frame6));
        }
        // each notification gets a randomly chosen frame
        Random random = new Random();
        // nextInt(size) gives an index from 0 to 5 for the six frames, so every frame is reachable
        // and the index never runs past the list.
        for (Notification notification : notifications) {
            notification.setBirthdayAlert(birthdayFrames.get(random.nextInt(birthdayFrames.size())));
        }
    }

    /**
     * Returns the first configured menu whose name equals menuName ignoring case, e.g. "sms inbox"
     * matches a menu named "SMS Inbox". Every configured menu before the match must have a
     * non-null name, since equalsIgnoreCase is called on it.
     */
    public static Menu getMenu(Context context, String menuName) {
        AppSetting appSetting = Util.getAppSetting(context);
        if (appSetting != null && appSetting.getMenus() != null && appSetting.getMenus().length > 0) {
            for (Menu menu : appSetting.getMenus()) {
                if (menu.getName().equalsIgnoreCase(menuName)) {
                    return menu;
                }
            }
        }
        // Reached when settings are absent, have no menus, or none matches, so callers either know
        // the menu exists or handle MenuNotFoundException.
        throw new MenuNotFoundException();
    }

    /**
     * Finds the "Video Gallery Category" menu whose options carry a gallery_category_pk equal to
     * categoryId, returning the first match or null; menus without options or without that key are
     * passed over.
     */
    private static Menu getVideoGalleryCategoryMenu(Context context, long categoryId) {
        AppSetting appSetting = Util.getAppSetting(context);
        if (appSetting != null && appSetting.getMenus() != null && appSetting.getMenus().length > 0) {
            for (Menu menu : appSetting.getMenus()) {
                // The options null check comes first, so a menu without options is skipped before
                // its name is compared.
                if (menu.getOptions() != null && menu.getName().equalsIgnoreCase("Video Gallery Category")) {
                    if (menu.getOptions().has("gallery_category_pk")) {
                        // The stored key is read as a long, so an option value that cannot be read
                        // that way throws here rather than being skipped.
                        long pk = menu.getOptions().get("gallery_category_pk").getAsLong();
                        if (pk == categoryId)
                            return menu;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the server-supplied title when it is non-empty, else the given default: a title of ""
     * or null both yield defaultTitle, while " " is kept as is.
     */
    private static String getTitle(Menu menu, String defaultTitle) {
        String title = menu.getTitle();
        if (title != null && title.length() > 0) {
            return title;
        } else {
            return defaultTitle;
        }
    }

    /**
     * Builds the flat quick menu list, keeping menus of the same group together in the order each
     * group first appears. Example: menus A (group g1), B (g2), C (g1) come out as A, C, B. Menus
     * this build cannot map or whose since_version exceeds 3101 are left out, and missing or empty
     * settings give an empty list.
     */
    public static List<QuickMenu> getQuickMenus(Context context) {
        AppSetting appSetting = Util.getAppSetting(context);
        List<QuickMenu> quickMenus = new ArrayList<>();
        Map<String, List<QuickMenu>> mapSuper = new LinkedHashMap<>();

        // Records group names in first-seen order; each group is added once, including a null
        // group, which both this list and the LinkedHashMap accept.
        List<String> list = new ArrayList<>();
        if (appSetting != null && appSetting.getMenus() != null && appSetting.getMenus().length > 0) {
            for (Menu menu : appSetting.getMenus()) {
                String group = menu.getGroup();
                QuickMenu quickMenu = getQuickMenu(context, menu);
                // getQuickMenu runs before the version check, so its listener is built even for a
                // menu that is then discarded.
                if (quickMenu != null && menu.getSince_version() <= 3101) {
                    // A dummy menu keeps its tile but loses its target class and carries the
                    // server message instead, so tapping it can show the message rather than open
                    // a screen.
                    if (menu.isDummy()) {
                        quickMenu.setMenuClass(null);
                        quickMenu.setMenuMessage(menu.getMessage());
                    }
                    if (!list.contains(group)) {
                        list.add(group);
                    }
                    quickMenu.setMenuGroupName(group);
                    List<QuickMenu> quickMenuList = mapSuper.get(group);

                    // The first menu of a group creates its bucket; later ones append to it,
                    // keeping configured order within the group.
                    quickMenuList = quickMenuList == null ? new ArrayList<>() : quickMenuList;
                    quickMenuList.add(quickMenu);
                    mapSuper.put(group, quickMenuList);
                }
            }
            // Flattening walks the group order list, so group order comes from first appearance,
            // not from the map.
            for (String group : list) {
                List<QuickMenu> quickMenuList = mapSuper.get(group);
                if (quickMenuList != null) {
                    quickMenus.addAll(quickMenuList);
                }
            }
        }
        return quickMenus;
    }


    /**
     * Splits the configured menus into dashboard and full-list action menus. Without settings or
     * menus it returns an empty SparseArray with neither key present, so get(1) and get(2) return
     * null in that case, unlike the non-empty path.
     */
    public static SparseArray<ArrayList<ActionMenu>> getActionMenus(Context context) {
        AppSetting appSetting = Util.getAppSetting(context);
        if (appSetting != null && appSetting.getMenus() != null) {
            return getActionMenus(context, appSetting.getMenus());
        }
        return new SparseArray<>();
    }

    /**
     * Returns key 1 for dashboard entries and key 2 for the full list, both present even when
     * empty. Menus the name table does not know, or with since_version above 3101, are dropped. A
     * server title, icon name and options override what getActionMenu built.
     */
    private static SparseArray<ArrayList<ActionMenu>> getActionMenus(Context context, com.renrira.ssms.model.Menu[] menus) {
        ArrayList<ActionMenu> allMenus = new ArrayList<>();
        ArrayList<ActionMenu> dashboardActionMenus = new ArrayList<>();
        for (com.renrira.ssms.model.Menu menu : menus) {
            ActionMenu actionMenu = getActionMenu(context, menu);
            // As in getQuickMenus, the ActionMenu is built first and the version test then decides
            // whether it is kept.
            if (actionMenu != null && menu.getSince_version() <= 3101) {
                // Dummy entries lose their target class and carry the server message instead.
                if (menu.isDummy()) {
                    actionMenu.setClazz(null);
                    actionMenu.setMessage(menu.getMessage());
                }
                // Only a non-empty server title replaces the default chosen in getActionMenu.
                if (menu.getTitle() != null && menu.getTitle().length() > 0) {
                    actionMenu.setTitle(menu.getTitle());
                }
                // An icon name is resolved to a drawable resource ID in this app's package;
                // getIdentifier returns 0 when no drawable of that name exists, and that 0 is then
                // stored as the drawable.
                if (!TextUtils.isEmpty(menu.getIconName())) {
                    try {
                        actionMenu.setDrawable(context.getResources().getIdentifier(menu.getIconName(), "drawable", context.getPackageName()));
                    } catch (Exception e) {
                    }
                }
                // Options are copied over unconditionally, so a menu without options passes null
                // through.
                actionMenu.setOptions(menu.getOptions());
                // Position is read from the ActionMenu after all overrides; the server values set
                // above do not include position, so it comes from how getActionMenu built the
                // object.
                int position = actionMenu.getPosition();
                // 1: dashboard only, 3: dashboard and full list, anything else: full list only
                switch (position) {
                    // With position 3 the same ActionMenu object goes into both lists, so a later
                    // change to it shows in both.
                    case 3:
                        allMenus.add(actionMenu);
                        dashboardActionMenus.add(actionMenu);
                        break;
                    case 1:
                        dashboardActionMenus.add(actionMenu);
                        break;
                    default:
                        allMenus.add(actionMenu);
                }
            }
        }
        // Keys are appended in ascending order (1 then 2), as SparseArray.append expects for its
        // fast path.
        SparseArray<ArrayList<ActionMenu>> menuSparseArray = new SparseArray<>();
        menuSparseArray.append(1, dashboardActionMenus);
        menuSparseArray.append(2, allMenus);
        return menuSparseArray;
    }

    /**
     * Maps a menu name, case-sensitively, to an ActionMenu with its default title, colour, target
     * activity and the Menu itself; empty or null names and unknown names return null. The entries
     * give either an ssms_icon_* string resource or a drawable, with -1 in the other slot, except
     * the two "Pay Fee" entries, which give both.
     */
    public static ActionMenu getActionMenu(Context context, com.renrira.ssms.model.Menu menu) {
        String menuName = menu.getName();
        if (!TextUtils.isEmpty(menuName)) {
            switch (menuName) {
                // Most entries pass 2 as the first argument and a few pass 1; the position switch
                // in getActionMenus treats 1 as dashboard-only and any value other than 1 or 3 as
                // full-list only.
                case "Homework":
                    return new ActionMenu(2, -1, R.drawable.homework, R.color.green_texture, context.getResources().getString(R.string.S_HOMEWORK_MENU), StudentHomeworkActivity.class, menu);
                case "Weekly Tests":
                    // The "Weekly Tests" menu is shown with the literal default title "Class Test"
                    // and opens the class test overview, the same screen the weekly test
                    // notifications open.
                    return new ActionMenu(2, -1, R.drawable.class_test, R.color.purple_light, "Class Test", ClassTestOverviewActivity.class, menu);
                case "Exam Result":

                    return new ActionMenu(2, -1, R.drawable.exam_result, R.color.olive, context.getResources().getString(R.string.S_EXAMINATION_MENU), ExamResultActivity.class, menu);
                case "Circulars":
                    return new ActionMenu(2, -1, R.drawable.circulars, R.color.aqua, context.getResources().getString(R.string.S_CIRCULAR_MENU), CircularActivity.class, menu);
                case "Attendance":
                    return new ActionMenu(2, -1, R.drawable.attendance, R.color.maroon, context.getResources().getString(R.string.S_ATTENDANCE_MENU), StudentAttendanceActivity.class, menu);
                case "Time Table":
                    return new ActionMenu(2, -1, R.drawable.time_table, R.color.blue_texture, context.getResources().getString(R.string.S_TIME_TABLE_MENU), StudentTimeTableActivity.class, menu);
                case "Gallery":
                    return new ActionMenu(2, -1, R.drawable.gallery, R.color.aqua, context.getResources().getString(R.string.S_GALLERY_MENU), GalleryActivity.class, menu);
                case "Gallery Category":
                    return new ActionMenu(2, -1, R.drawable.teacher_training, R.color.aqua, context.getResources().getString(R.string.S_GALLERY_CATEGORY_MENU), GalleryActivity.class, menu);
                case "Video Gallery":
                    return new ActionMenu(2, -1, R.drawable.video_gallery, R.color.aqua, context.getResources().getString(R.string.S_VIDEO_GALLERY_MENU), VideoGalleryActivity.class, menu);
                case "Video Gallery Category":
                    return new ActionMenu(2, -1, R.drawable.classroom, R.color.aqua, context.getResources().getString(R.string.S_VIDEO_GALLERY_CATEGORY_MENU), VideoGalleryActivity.class, menu);
                case "Achievements":
                    return new ActionMenu(2, -1, R.drawable.achievements, R.color.aqua, context.getResources().getString(R.string.S_ACHIEVEMENTS_MENU), AchievementActivity.class, menu);
                case "Communication":
                    // Communication is built with 1 as its first argument, unlike the other
                    // content entries such as Homework or Gallery.
                    return new ActionMenu(1, -1, R.drawable.communication, R.color.green_dark, context.getResources().getString(R.string.S_COMMUNICATION_MENU), CommunicationActivity.class, menu);
                case "Student Attendance":
                    return new ActionMenu(2, R.string.ssms_icon_attendance, -1, R.color.material_blue_800, context.getResources().getString(R.string.S_STUDENT_ATTENDANCE_MENU), StudentAttendanceSummaryActivity.class, menu);
                case "News":
                    return new ActionMenu(2, -1, R.drawable.news, R.color.blue_texture, context.getResources().getString(R.string.S_NEWS_MENU), NewsActivity.class, menu);
                case "Syllabus":
                    return new ActionMenu(2, -1, R.drawable.downloads, R.color.blue_texture, context.getResources().getString(R.string.S_SYLLABUS_MENU), SyllabusActivity.class, menu);
                case "Downloads":
                    return new ActionMenu(2, -1, R.drawable.downloads, R.color.red_texture, context.getResources().getString(R.string.S_DOWNLOADS_MENU), DownloadsActivity.class, menu);
                case "All Downloads":
                    return new ActionMenu(2, -1, R.drawable.downloads, R.color.material_blue_400, context.getResources().getString(R.string.S_ALL_DOWNLOADS_MENU), AllDownloadsActivity.class, menu);
                case "Classwork":
                    return new ActionMenu(2, -1, R.drawable.classwork, R.color.teal_texture, context.getResources().getString(R.string.S_CLASSWORK_MENU), ClassWorkActivity.class, menu);
                case "Media Gallery":
                    return new ActionMenu(2, -1, R.drawable.media_gallery, R.color.material_red_600, context.getResources().getString(R.string.S_MEDIA_GALLERY_MENU), MediaActivity.class, menu);
                case "Leaves":
                    // "Leaves" uses white as its colour and the literal title "Apply Leave"; a
                    // server title still replaces it in getActionMenus.
                    return new ActionMenu(1, R.string.ssms_icon_leave_request, -1, R.color.white, "Apply Leave", StudentLeaveRequestActivity.class, menu);
                case "Today's Thoughts":
                    return new ActionMenu(2, -1, R.drawable.today_thought, R.color.purple_light, context.getResources().getString(R.string.S_TODAYS_THOUGHT_MENU), ThoughtOfTheDayActivity.class, menu);
                case "Profile":
                    // The fully qualified name is needed because the imported MyProfileActivity is
                    // the com.renrira.ssms one used by the quick menu table; this entry opens the
                    // student package's profile screen.
                    return new ActionMenu(2, -1, R.drawable.student_profile, R.color.purple_light, "My Profile", com.renrira.ssms.student.MyProfileActivity.class, menu);
                case "Fees":
                    return new ActionMenu(2, -1, R.drawable.fee, R.color.red_texture, "Fee", StudentFeesDetailActivity.class, menu);
                case "Transport":
                    return new ActionMenu(2, R.string.ssms_icon_bus_2, -1, R.color.purple_light, context.getResources().getString(R.string.S_TRANSPORT_MENU), TransportActivity.class, menu);
                case "Pay Fee Online":
                    return new ActionMenu(1, R.string.ssms_icon_fee_paid, -1, R.color.aqua, context.getResources().getString(R.string.S_PAY_FEE_ONLINE_MENU), PayFeeOnline.class, menu);
                // Both fee payment entries share the icon, drawable, colour and "Pay Fee" title
                // and differ only in the payment activity opened.
                case "Online Fee Pay":
                    return new ActionMenu(1, R.string.ssms_icon_fee_paid, R.drawable.payment_icon, R.color.aqua, "Pay Fee", OnlineFeePaymentActivity.class, menu);
                case "PayHeadWiseFee":
                    return new ActionMenu(1, R.string.ssms_icon_fee_paid, R.drawable.payment_icon, R.color.aqua, "Pay Fee", OnlineHeadWiseFeePaymentActivity.class, menu);
                case "PayCampusFee":
                    return new ActionMenu(1, R.string.ssms_icon_fee_paid, -1, R.color.green, context.getResources().getString(R.string.S_PAY_CAMPUS_FEE_MENU), OnlineCampusFeeActivity.class, menu);
                case "Fee Challan":
                    return new ActionMenu(1, R.string.ssms_icon_fee_paid, -1, R.color.aqua, context.getResources().getString(R.string.S_PAY_FEE_CHALLAN_MENU), DownloadFeeChallanActivity.class, menu);
                case "Ledger":
                    return new ActionMenu(2, -1, R.drawable.account_ledger, R.color.blue_texture, context.getResources().getString(R.string.S_LEDGER_FEE_MENU), StudentLedgerFeeActivity.class, menu);
                case "Competition Test":
                    return new ActionMenu(2, R.string.ssms_icon_bank, -1, R.color.orange, context.getResources().getString(R.string.S_COMPETITION_TEST_MENU), CompetitionTestActivity.class, menu);
                case "SMS Inbox":
                    return new ActionMenu(2, -1, R.drawable.sms_inbox, R.color.orange, context.getResources().getString(R.string.S_SMS_INBOX_MENU), SMSInboxActivity.class, menu);
                // The action table always opens the student calendar, while
                // getNotificationMetaData chooses by the user's role and getQuickMenu opens
                // EventCalendarActivity.
                case "Event Calendar":
                    return new ActionMenu(2, -1, R.drawable.event_calendar, R.color.orange, context.getResources().getString(R.string.S_EVENT_CALENDAR_MENU), StudentEventCalendarActivity.class, menu);
                case "Help Desk":
                    return new ActionMenu(2, R.string.ssms_icon_help, -1, R.color.material_light_blue_700, context.getResources().getString(R.string.S_HELP_DESK_MENU), HelpDeskActivity.class, menu);
                case "Staff On Leave":
                    return new ActionMenu(2, -1, R.drawable.staff_on_leave, R.color.blue_texture, context.getResources().getString(R.string.S_STAFF_ON_LEAVE_MENU), StaffOnLeaveActivity.class, menu);
                case "Instagram":
                    return new ActionMenu(2, -1, R.drawable.ic_ig_gradiant, R.color.blue_texture, context.getResources().getString(R.string.S_INSTAGRAM_MENU), InstagramActivity.class, menu);
                case "Facebook":
                    return new ActionMenu(2, -1, R.drawable.ic_f_logo_color, R.color.blue_texture, context.getResources().getString(R.string.FACEBOOK_MENU), FacebookActivity.class, menu);
                case "Website":
                    return new ActionMenu(2, R.string.ssms_icon_web, -1, R.color.blue_texture, context.getResources().getString(R.string.S_WEBSITE_MENU), WebsiteActivity.class, menu);
                case "YouTube":
                    return new ActionMenu(2, -1, R.drawable.youtube_social_circle_red, R.color.red_texture, context.getResources().getString(R.string.YOUTUBE_MENU), YouTubeActivity.class, menu);
                case "Gate Pass":
                    return new ActionMenu(2, -1, R.drawable.gate_pass, R.color.olive, context.getResources().getString(R.string.S_GATE_PASS_MENU), GatePassActivity.class, menu);
                case "Enquiry":
                    return new ActionMenu(2, -1, R.drawable.compose_icon_2, R.color.green, context.getResources().getString(R.string.S_ENQUIRY_MENU), EnquiryActivity.class, menu);
                case "Classmates":
                    return new ActionMenu(2, -1, R.drawable.classmates, R.color.green, context.getResources().getString(R.string.S_MY_CLASSMATES_MENU), ClassmatesActivity.class, menu);
                case "Library":
                    return new ActionMenu(2, -1, R.drawable.ic_book_shelf, R.color.green, context.getResources().getString(R.string.S_MY_LIBRARY_BOOKS_MENU), LibraryBooksActivity.class, menu);
                case "WebLink":
                    return new ActionMenu(2, -1, R.drawable.ic_open_in_new_black_24dp, R.color.blue, context.getResources().getString(R.string.WEB_LINK), WeblinkActivity.class, menu);
                case "WebViewLink":
                    return new ActionMenu(2, R.string.ssms_icon_weblink, -1, R.color.blue, context.getResources().getString(R.string.WEB_VIEW_LINK), WebViewLinkActivity.class, menu);
                case "Admission Enquiry":
                    return new ActionMenu(2, -1, R.drawable.admission_enq, R.color.blue, context.getResources().getString(R.string.ADMISSION_ENQUIRY), NewAdmissionEnquiryActivity.class, menu);
                case "Online Test":
                    return new ActionMenu(2, -1, R.drawable.online_test, R.color.blue, context.getResources().getString(R.string.ONLINE_TEST), OnlineTestDashboardActivity.class, menu);
                case "Lectures":
                    return new ActionMenu(2, -1, R.drawable.online_lecture, R.color.blue, context.getResources().getString(R.string.S_LECTURES_MENU), StudentLecturesActivity.class, menu);
                case "Assignments":
                    return new ActionMenu(2, -1, R.drawable.class_test, R.color.blue, context.getResources().getString(R.string.ASSIGNMENTS), StudentAssignmentsActivity.class, menu);
                case "Report Card":
                    return new ActionMenu(1, R.string.ssms_icon_doc_text_inv, -1, R.color.olive, context.getResources().getString(R.string.S_REPORT_CARD_MENU), ReportCardActivity.class, menu);
                // "Bus Location" and "Bus Tracking" share icon and colour but open the
                // single-vehicle and all-vehicle tracker screens respectively.
                case "Bus Location":
                    return new ActionMenu(1, R.string.ssms_icon_map, -1, R.color.maroon, context.getResources().getString(R.string.S_BUS_LOCATION_MENU), VehicleTrackerActivity.class, menu);
                case "Bus Tracking":
                    return new ActionMenu(1, R.string.ssms_icon_map, -1, R.color.maroon, context.getResources().getString(R.string.S_BUS_TRACKING_MENU), AllVehicleTrackerActivity.class, menu);
            }
        }

        // Null tells getActionMenus to skip the menu, so a name added on the server without an
        // entry here never appears in either list.
        return null;
    }
}
