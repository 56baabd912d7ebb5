/*
 * Central table of named constants shared across the app: string keys, display titles, numeric
 * menu and request identifiers, date patterns and provider codes, grouped into nested interfaces
 * by concern. Every field is implicitly public, static and final, and nested interfaces are
 * implicitly static, so values are read without any instance. These are compile-time constants, so
 * a class built against an old value keeps that value until it is rebuilt. Nothing here holds
 * state or runs logic.
 */
package com.renrira.ssms.util;

/**
 * Because this is an interface, a class that implements it can use these names without the
 * Constants prefix; nested groups are reached as Constants.Cache.TOKEN and so on.
 */
public interface Constants {

	/**
	 * Checked one by one, every top-level String in this block has a distinct lowercase value, so
	 * no two of them compare equal; keep new entries distinct as well.
	 */
	String CIRCULAR_CACHE = "circular_cache";
	String NEWS_DATA = "news_data";
	String GALLERY_DATA = "gallery_data";
	String MEDIA_DATA = "media_data";
	String ALBUM_IMAGES = "album_images";
	String TIME_TABLE = "time_table_data";
	String VEHICLE_LIST_DATA = "vehicle_list_data";
	String ASSESSMENT_PK = "assessment_pk";
	String SUBJECT_PK = "subject_pk";
	String SUBJECT_NAME = "subject_name";
	String SECTION_PK = "section_pk";
	String ACHIEVEMENT_DATA = "achievement_data";
	String DOWNLOAD_DATA = "download_data";
	String LETTER_CACHE = "letter_cache";
	String FEE_TYPE = "fee_type";
	String FEE_DUE_MONTH = "fee_due_month";
	String SMS_CACHE = "sms_cache";
	String FEE_OVERVIEW_CACHE = "fee_overview_cache";
	String FEE_RECEIPT_CACHE = "fee_receipt_cache";
	/**
	 * The value starts with session_wise and so differs from the field name, so any lookup by text
	 * must go through this constant rather than a string built from the name.
	 */
	String LEDGER_FEE_CACHE = "session_wise_ledger_fee_cache";
	String FEE_STRUCTURE_CACHE = "fee_structure_cache";
	String TERM_PK = "term_pk";
	String CURRENT_SESSION_NAME = "current_session_name";
	/**
	 * The tab flags take the consecutive values 0, 1 and 2, so they can serve as zero-based
	 * positions or as distinct switch labels.
	 */
	int FLAG_LEAVES_TAB = 0;
	int FLAG_HISTORY_TAB = 1;
	int FLAG_LEAVES_HISTORY_TAB = 2;
	/**
	 * Being negative, it can never equal a positive key, and it also differs from the other
	 * negative ids in MenuIdentifier, which are -2 and -3.
	 */
	int PK_NULL = -4;
	int EXAM_RESULT_REQUEST_CODE = 5675;
	String DEFAULT_PLATFORM = "mobile";
	/**
	 * PLATFORM and URL, like Cache.TOKEN, wrap their values in double underscores, which sets them
	 * apart from the plain snake_case strings around them, whereas DEFAULT_PLATFORM holds the
	 * plain word mobile.
	 */
	String PLATFORM = "__platform__";
	String URL = "__base_url__";
	int THUMBNAIL_SIZE = 100;
	String USER_PK_BY_NOT = "user_pk_by_notification";
	String INSTITUTE_SETTINGS = "inst_settings";
	String BADGE_COUNT = "renrira_notification_badge_id";
	String STUDENT_360_VIEW = "student_360_view";
	String NOTIFICATION_USER_PK = "notification_user_pk";

	/**
	 * Menu ids are declared out of numeric order but fall into bands of ten: 1-7, 11-17, 21-27,
	 * 31-35, 41-49, 51-61, 71-77, 101-115 and 201, plus -2 and -3. Checked one by one, no two
	 * values repeat, which Java requires if they appear as case labels in one switch, so pick an
	 * unused number when adding an entry.
	 */
	interface MenuIdentifier {
		int DASHBOARD = 1;
		int MY_PROFILE = 2;
		int MY_ATTENDANCE = 3;
		int MY_LEAVE_REQUESTS = 4;
		int THOUGHTS_OF_THE_DAY = 5;
		int COMMUNICATION = 6;
		int MY_TIME_TABLE = 7;
		/**
		 * Its value of 35 places it in the 31-34 band with DOWNLOADS, CLASS_TEST, CLASSWORK and
		 * HOMEWORK, not beside the 1-7 entries it is listed with.
		 */
		int SYLLABUS = 35;
		int CLASS_TIME_TABLE = 16;
		int STUDENT_BIRTHDAYS = 15;
		int STUDENT_LEAVES = 14;
		int STUDENT_ATTENDANCE = 12;
		int CLASS_ATTENDANCE = 13;
		int STUDENT_LIST = 11;
		int STUDENT_SUMMARY = 17;
		int ACTIVE_FEE_SUMMARY = 48;
		int CLASS_FEE_SUMMARY = 49;
		int FEE_DISCOUNT = 47;
		int FEE_CONCESSION = 46;
		int FEE_DUE = 45;
		int FEE_COLLECTION = 44;
		int STUDENT_FEE = 43;
		int SCHOOL_FEE = 42;
		int FEE = 41;
		int ABOUT_US = 71;
		int WEBSITE = 73;
		int FACEBOOK = 72;
		int ABOUT = 76;
		int RATE_US = 74;
		int CHANGE_PASSWORD = 75;
		int LOGOUT = 77;
		int CIRCULAR = 59;
		int SMS = 58;
		int ACHIEVEMENTS = 57;
		int NEWS = 56;
		int MEDIA_GALLERY = 55;
		int VIDEO_GALLERY = 54;
		int GALLERY = 53;
		int SCHOOL_COMMUNICATION = 52;
		int THOUGHTS = 51;
		int BUS_TRACKING = 61;
		int EVENT_CALENDAR = 60;
		int DOWNLOADS = 34;
		int CLASS_TEST = 33;
		int CLASSWORK = 32;
		int HOMEWORK = 31;
		// staff attendance
		int STAFF_LIST = 21;
		int STAFF_ATTENDANCE_MENU = 22;
		int STAFF_DAILY_ATTENDANCE = 23;
		int STAFF_ON_LEAVE = 24;
		int STAFF_BIRTHDAY = 25;
		int STAFF_LEAVE_REQUESTS = 26;
		// staff time table
		int STAFF_TIME_TABLE = 27;
		// Manage User
		int MANAGE_USER = -2;
		/**
		 * Together with MANAGE_USER, these are the only negative menu ids, so they sit outside
		 * every positive band.
		 */
		int ADD_USER = -3;


		// 100 series Accounts
		int RECEIPT_REGISTER = 101;
		int PAYMENT_REGISTER = 102;
		int INCOME_BOOK = 103;
		int EXPENSE_BOOK = 104;
		int CASH_BOOK = 105;
		int BANK_BOOK = 106;
		int DAY_BOOK= 107;
		int DAY_SUMMARY = 108;
		int ACCOUNT_LEDGER = 109 ;
		int SMS_INBOX=110;
		int LETTER_DIARY=111;
		int DISPATCH_REGISTER=112;
		int TRIAL_BALANCE=113;
		int ALL_DOWNLOADS = 114;
		int EXAM_RESULT = 115;
		/**
		 * This is the only id in the 200 band. It shares the number 201 with
		 * Requests.CONTACT_LIST, so values from the two interfaces must not be mixed in one
		 * comparison.
		 */
		int LEAD_LIST = 201;
	}


	/**
	 * Unlike the keys above, these values are human-readable titles with spaces and capitals.
	 * String.equals is sensitive to case and spacing, so even a change of case stops a title from
	 * matching text compared against it. A few entries, such as WEB_LINK, PAY_CAMPUS_FEE and
	 * WEB_VIEW_LINK, are single CamelCase words instead.
	 */
	interface StudentMenu {

		String PROFILE_MENU = "Profile";
		String ATTENDANCE_MENU = "Attendance";
		String COMMUNICATION_MENU = "Communication";
		String CIRCULAR_MENU = "Circulars";
		String CHANGE_PWD_MENU = "Change Password";

		String ONLINE_TEST = "Online Test";
		String STAFF_ON_LEAVE_MENU = "Staff On Leave";
		String ADMISSION_ENQUIRY = "Admission Enquiry";
		String ENQUIRY_MENU = "Enquiry";
		String ASSIGNMENTS = "Assignments";
		String LEAVES_MENU = "Leaves";


		String FEES_MENU = "Fees";
		String STUDENT_PERFORMANCE_MENU = "Student Performance";
		String WEEKLY_TEST_MENU = "Weekly Tests";
		String COMPETITION_TEST_MENU = "Competition Test";
		String EXAMINATION_MENU = "Exam Result";
		String CLASSWORK_MENU = "Classwork";
		String HOMEWORK_MENU = "Homework";
		String DOWNLOADS_MENU = "Downloads";
		String ALL_DOWNLOADS_MENU = "All Downloads";
		String TODAYS_THOUGHT_MENU = "Today's Thoughts";


		String PAY_FEE_CHALLAN_MENU = "Fee Challan";

		String PAY_FEE_ONLINE_MENU = "Pay Fee Online";
		String CIRCULAR_DETAIL_MENU = "Circular";

		String ONLINE_FEE_PAY_MENU = "Online Fee Pay";
		String LEDGER_FEE_MENU = "Ledger";
		String WEB_LINK = "WebLink";

		String SMS_INBOX_MENU = "SMS Inbox";

		String NEWS_MENU = "News";
		String ACHIEVEMENTS_MENU = "Achievements";

		String REPORT_CARD_MENU = "Report Card";
		String SYLLABUS_MENU = "Syllabus";

		//Media gallery category
		String GALLERY_CATEGORY_MENU = "Gallery Category";

		//Video gallery category
		String VIDEO_GALLERY_CATEGORY_MENU = "Video Gallery Category";
		String NOTICE_BOARD_MENU = "Notice Board";

		//MyClassmates
		String MY_CLASSMATES_MENU = "Classmates";
		String GATE_PASS_MENU = "Gate Pass";
		String LECTURES_MENU = "Lectures";

		String YOUTUBE_MENU      = "YouTube";
		String FACEBOOK_MENU    = "Facebook";
		String INSTAGRAM_MENU    = "Instagram";
		String WEBSITE_MENU    = "Website";
		String LIBRARY_MENU    = "Library";
		String MY_LIBRARY_BOOKS_MENU    = "Library";

		//Gallery
		String GALLERY_MENU = "Gallery";
		String VIDEO_GALLERY_MENU = "Video Gallery";
		String MEDIA_GALLERY_MENU = "Media Gallery";

		//Transport
		String TRANSPORT_MENU = "Transport";

		String BUS_LOCATION_MENU = "Bus Location";
		String BUS_TRACKING_MENU = "Bus Tracking";

		String HELP_DESK_MENU = "Help Desk";
		String STUDENT_ATTENDANCE_MENU = "Student Attendance";
		String EVENT_CALENDAR_MENU = "Event Calendar";



		//Time Table
		String TIME_TABLE_MENU = "Time Table";

		String COMPETITION_SCORE_CARD_MENU = "Score Card";
		String PAY_CAMPUS_FEE = "PayCampusFee";
		String PAY_HEAD_WISE_FEE = "PayHeadWiseFee";

		String WEB_VIEW_LINK =  "WebViewLink";



	}

	/**
	 * Cache keys follow no single style, since __token__, FCM_TOKEN, Attendance and snake_case all
	 * appear, so always use the constant rather than retyping its text.
	 */
	interface Cache {
		String TOKEN = "__token__";


		/**
		 * The value ends in _list although the field name ends in _PK.
		 */
		String SELECTED_USER_PK = "selected_user_list";
		String USER_LIST = "user_list";
		String FCM_TOKEN = "FCM_TOKEN";
		String DASHBOARD = "dashboard_data";
		/**
		 * This has the same text as NotificationType.ATTENDANCE, but the two are separate
		 * constants, so changing one leaves the other as it is.
		 */
		String ATTENDANCE = "Attendance";

		String STUDENTS = "students";
		String SELECTED_STUDENT_USER_PK = "SELECTED_STUDENT_USER_PK";
		String HOMEWORK = "Homework";
		String EVENT_CALENDAR = "EventCalendar";
		String TERM_RESULT = "term_result";
		String STUDENT_PERFORMANCE = "student_performance";
		String EXAM_RESULT = "exam_result";
	}


	// Fee type
	interface FeeType {
		String TOTAL_FEE = "total_fee";
		String FEE_STRUCTURE = "total_fee";
		String OPENING_BALANCE_FEE = "opening_balance_fee";
		String TOTAL_STUDENT_FEE = "total_student_fee";
		String FEE_PAID = "paid_fee";
		String BALANCE_FEE = "balance_fee";
		/**
		 * The value next_installment does not echo the field name, so match on the constant rather
		 * than the name.
		 */
		String FEE_DUE = "next_installment";
		String DISCOUNT = "discount";
	}


	// Notification types
	interface NotificationType {
		/**
		 * Notification type values mix spaced phrases, CamelCase and, for STAFF_LEAVES, upper
		 * snake case, so any comparison using equals needs the exact spelling and case.
		 */
		String STUDENTDMC = "Student Dmc";
		String ATTENDANCE = "Attendance";
		String HOMEWORK = "Homework";
		String FEE = "Fee";
		String SMS = "SMS";
		String STAFF_ATTENDANCE_UPDATE = "StaffAttendanceUpdate";
		String ROUTE_ATTENDANCE = "RouteAttendance";
		String NEW_GALLERY = "NewGallery";
		String MEDIA_GALLERY = "NewMediaGallery";
		String VIDEO_GALLERY = "NewVideoGallery";
		String TODAY_STAFF_BIRTHDAY = "TodayStaffBirthday";
		String STAFF_LEAVES = "STAFF_LEAVE";
		String FATHER_BIRTHDAY_WISH = "Father Birthday wish";
		String MOTHER_BIRTHDAY_WISH = "Mother Birthday wish";
		String PARENT_ANNIVERSARY_WISH = "Parent Anniversary wish";
		String TODAY_ATTENDANCE_NOT_UPLOADED = "TodayAttendanceNotUploaded";
		String CIRCULAR = "Circular";
		String NEWS = "News";
		String LETTER_DIARY = "Letter Diary";
		String ALL_DOWNLOADS = "All Downloads";
		String ACHIEVEMENTS = "Achievements";
		String EXAM_RESULT = "ExamResult";
		String STUDENT_LEAVE_REQUEST = "StudentLeaveRequest";
		String LEAVE_REQUEST = "LeaveRequest";
		String Birthdaywish = "Birthday wish";
		String TEACHERBIRTHDAYWISH = "Teacher Birthday Wish";
		String COMMUNICATION = "Communication";
		String NEW_EVENT = "NewEvent";
		String TODAY_HOMEWORK_NOT_UPLOADED = "TodayHomeworkNotUploaded";
		String CLASSWORK = "Classwork";
		String CLASSSYLLABUS = "ClassSyllabus";
		String LECTURE_PUBLISHED = "Lecture Published";
		String SEND_STUCKOFF_NOTIFICATION = "SendStuckOffNotification";
		String LIBRARY_BOOK_ISSUE = "Library Book Issue";
		String LIBRARY_BOOKS_HISTORY = "Library Books History";
		String SMS_INBOX = "SMSInbox";
		String STAFF_LEAVE_UPDATE = "StaffLeaveUpdate";
		String NEW_GATE_PASS = "NewGatePass";
		String LECTURE_UPDATED = "Lecture Updated";
		String LECTURE_STARTED = "Lecture Started";
		String TIMETABLE = "Timetable";
		String NEW_LETTER_RECEIVED = "NewLetterReceived";
		String THOUGHT = "Thought";
		String DOWNLOADS = "Downloads";
		String TODAY_STUDENT_BIRTHDAY = "TodayStudentBirthday";

		String COMPETITION_TEST = "CompetitionTest";
		String REPORT_CARD = "ReportCard";

		String FEE_REMINDER = "Fee Reminder";
		String ASSESSMENT_RESULT = "AssessmentResult";
		String WEEKLY_TESTS = "WeeklyTests";
		String WEEKLY_UPCOMING_TEST = "WeeklyUpcomingTest";
		String WEEKLY_TEST_RESULT = "WeeklyTestResult";

		interface Fee {
			/**
			 * These are nested under NotificationType and referenced as
			 * NotificationType.Fee.FEE_COLLECTED. Their values differ from the outer FEE value of
			 * Fee.
			 */
			String FEE_COLLECTED = "FeeCollected";
			String FEE_DUE = "FeeDue";
		}

		interface StaffLeave {
			/**
			 * These are reached as NotificationType.StaffLeave.*, and both values differ from the
			 * outer STAFF_LEAVES and STAFF_LEAVE_UPDATE values.
			 */
			String STAFF_LEAVE_REQUEST = "StaffLeaveRequest";
			String STAFF_LEAVE_CANCELLED = "StaffLeaveRequestCancelled";
		}
	}

	interface Notification {
		String SENDER_ID =  "YOUR_SENDER_ID";
	}

	interface Contact {
		String Name = "name";
		String Mobile = "mobile";

	}
	interface Requests {
		/**
		 * Every request code here is a distinct non-negative value no greater than 547, which fits
		 * inside the lower 16 bits that androidx FragmentActivity accepts for codes started from a
		 * fragment. The numbers 101, 102 and 201 also appear in MenuIdentifier with other
		 * meanings, so keep the two sets apart.
		 */
		int CONTACT_LIST = 201;
		int LOCATION_PERMISSION_REQUEST_CODE = 101;
		int ATOM_PAYMENT_GATEWAY_RESPONSE = 102;
		int SEARCH_STUDENT = 202;
		int EDIT_ADDRESS = 203;
		int STUDENT_PROFILE = 204;
		int ADD_NEW_THOUGHT = 205;
		int EDIT_THOUGHT = 206;
		int EDIT_IMAGE = 207;
		int COMPOSE_SMS = 208;
		int PIC_CROP = 209;
		int ADD_GALLERY_IMAGES = 210;
		int ADD_NEW_CIRCULAR = 211;
		int CLASSES_LIST = 212;
		int EDIT_CIRCULAR = 213;
		int ADD_NEW_EVENT = 214;
		int DEPARTMENTS_LIST = 215;
		int EVENT_DETAIL = 216;
		int SUBMIT_ATTENDANCE = 217;
		int FEE_DUE_FILTERS = 218;
		int ACCOUNTS = 219;
		int SELECT_ACCOUNT = 220;
		int SECTION_LIST = 221;
		int STUDENT_LIST = 222;
		int DEPARTMENT_CATEGORIES_LIST = 223;
		int ATTACHMENTS = 224;
		int ADD_NEW_VIDEO_GALLERY = 225;
		int EDIT_VIDEO_GALLERY = 226;
		int ADD_LECTURE = 227;
		int EDIT_LECTURE = 228;
		int VIEW_LECTURE = 229;
		int SUBJECT_SELECTION = 230;
		int SELECT_STAFF = 231;
		int REQUEST_ATTACHMENT_TITLE = 232;
		int READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE = 100;
		int REQUEST_PERMISSIONS = 291;

		int REQUEST_PICK_FROM_CAMERA = 2;

		int SELECT_YOUTUBE_VIDEO_ID = 547;
	}

	/**
	 * Patterns use the letters of java.text.SimpleDateFormat. dd and MM pad the day and month to
	 * two digits while d does not, and MMM gives a short month name that depends on the locale. HH
	 * is 24-hour time, while hh is 12-hour time with a adding the AM/PM marker. In the tracker
	 * server patterns, a quoted 'T' or 'Z' is a fixed letter that writes or reads no time zone,
	 * whereas an unquoted Z is a numeric offset such as +0530.
	 */
	interface DateFormat {

		// App default format for getting date or time from user
		String LOCAL_DEFAULT = "dd MM yyyy";
		/**
		 * The day is not padded and the month is an abbreviated word, so the fifth day prints as
		 * 5, not 05 as it would under LOCAL_DEFAULT.
		 */
		String LOCAL_DEFAULT_2 = "d MMM yyyy";

		// App default format for sending date or time to Server
		String SERVER_DEFAULT = "yyyy-MM-dd";

		// App default full format for sending date & time to Server
		String SERVER_DEFAULT_FULL = "yyyy-MM-dd HH:mm:ss";


		// Custom Date formats for Trackers

		// Default format of Trackers
		String TRACKER_LOCAL_FORMAT = "d MMM yyyy, hh:mm a";

		// 1Qlik Specific format for local (for setting Time)
		String TRACKER_ONEQLICK_LOCAL = "d MMM yyyy 'at' hh:mm a";

		// 1Qlik Specific format for server
		String TRACKER_ONEQLICK_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

		// Millitrack Specific format for server
		String TRACKER_MILLITRACK_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

		// Smarttrack Specific format for server
		String TRACKER_SMARTTRACK_SERVER = "yyyy-MM-dd'T'HH:mm:ss";

	}



	/*********************** VEHICLES STRINGS **************************/
	interface Tracker {
		/**
		 * Tracker codes are distinct snake_case strings, and several differ from their field names
		 * (dmp_tracker, aryan_tracker, apex_gps_tracker), so match against the constants, not the
		 * names.
		 */
		String VEHICLE_GPS_TRACKER = "vehicle_gps_tracker";
		String ONE_QLIK = "one_qlik";
		String DIG_MY_POSITION_TRACKING = "dmp_tracker";
		String ARYAN_VEHICLE_TRACKING = "aryan_tracker";
		String SPEED_TRACK_INDIA = "speed_track_india";
		String V_CONNECT_TRACKER = "v_connect_tracker";
		String APEX_TRACKER = "apex_gps_tracker";
		String SMARTTRACK_TRACKER = "smarttrack_tracker";
		String ROAD_POINT_TRACKER = "roadpoint_tracker";
		String MILLITRACK_TRACKER = "millitrack_tracker";
		String LETS_TRACK = "lets_track";
		String GLOBE_TRACKER = "globe_tracker";
		String SECURE_TECH_GPS_TRACKER = "secure_tech_gps_tracker";
		String EYELINE_TRACKER = "eyeline_tracker";
		String GOLDEN_GPS_TRACKER = "golden_gps_tracker";
		String ADVANCE_VTS_TRACKER = "advance_vts_tracker";
		String FLEET_HUNT_GPS_TRACKER = "fleet_hunt_gps_tracker";
	}

	interface LiveStreamPlatforms {
		String ZOOM = "zoom";
		String OTHER = "other";
	}
}
