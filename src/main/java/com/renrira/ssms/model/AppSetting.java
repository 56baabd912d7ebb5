/*
 * Holds the app's configuration flags and values, grouped as a single object that Gson annotations
 * map from JSON keys. Most getters return the stored value as is. getPdf_viewer,
 * getMin_fee_payment and the two text-to-speech getters replace a missing or non-positive value
 * with a default, so callers always get a usable value from those four.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSetting {

    private boolean send_comm_attachment;
    /**
     * The JSON key token_url fills this camelCase field; other fields without the annotation use
     * their own names as keys.
     */
    @SerializedName("token_url")
    private String tokenUrl;
    private String pdf_viewer;
    private String tracker;
    private String gps_user;
    private String gps_pass;
    /**
     * Primitive booleans read as false when the key is absent, so every hide_ and show_ flag is
     * off unless the data sets it.
     */
    private boolean hide_due_detail;
    private boolean hide_due_heads;
    private boolean hide_leave_status;
    private boolean hide_teacher_in_subjects;
    private boolean show_affiliation_no_main_page;
    private boolean hide_installments;
    private String default_leave_status;
	private String vehicle_tracking_url;
	/**
	 * May be null when absent; callers iterating it need a null check.
	 */
	private String[] leave_application_instruction;
	/**
	 * Reads the key max_message_length; with no value the int stays 0, and this getter does not
	 * replace 0 with a default.
	 */
	@SerializedName("max_message_length")
	private int maxMessageLength;
	/**
	 * Menu and FeeSegmentRow arrays are returned directly, so changes by callers affect this
	 * object.
	 */
	private Menu[] menus;
	private String vehicle_tracking_token;
	private FeeSegmentRow[] fee_options;
	private int min_fee_payment;
	private boolean allow_part_fee_payment;

	public boolean isSend_comm_attachment() {
		return send_comm_attachment;
	}

	public void setSend_comm_attachment(boolean can_send_comm_attachment) {
		this.send_comm_attachment = can_send_comm_attachment;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public void setTokenUrl(String tokenUrl) {
		this.tokenUrl = tokenUrl;
	}

	public int getMaxMessageLength() {
    	return maxMessageLength;
	}

	public void setMaxMessageLength(int maxMessageLength) {
		this.maxMessageLength = maxMessageLength;
	}

	public Menu[] getMenus() {
		return menus;
	}

	public void setMenus(Menu[] menus) {
		this.menus = menus;
	}

	public String getVehicle_tracking_token() {
		return vehicle_tracking_token;
	}

	public void setVehicle_tracking_token(String vehicle_tracking_token) {
		this.vehicle_tracking_token = vehicle_tracking_token;
	}

	/**
	 * A null value becomes the string "default", so callers never get null here.
	 */
	public String getPdf_viewer() {
		if(pdf_viewer == null) {
			return "default";
		}
		return pdf_viewer;
	}

	public void setPdf_viewer(String pdf_viewer) {
		this.pdf_viewer = pdf_viewer;
	}

	public String[] getLeave_application_instruction() {
		return leave_application_instruction;
	}

	public void setLeave_application_instruction(String[] leave_application_instruction) {
		this.leave_application_instruction = leave_application_instruction;
	}

	public String getTracker() {
		return tracker;
	}

	public void setTracker(String tracker) {
		this.tracker = tracker;
	}

	public String getGps_user() {
		return gps_user;
	}

	public void setGps_user(String gps_user) {
		this.gps_user = gps_user;
	}

	public String getGps_pass() {
		return gps_pass;
	}

	public void setGps_pass(String gps_pass) {
		this.gps_pass = gps_pass;
	}

	public boolean isHide_leave_status() {
		return hide_leave_status;
	}

	public void setHide_leave_status(boolean hide_leave_status) {
		this.hide_leave_status = hide_leave_status;
	}

	public boolean isHide_teacher_in_subjects() {
		return hide_teacher_in_subjects;
	}

	public void setHide_teacher_in_subjects(boolean hide_class_teacher_in_subjects) {
		this.hide_teacher_in_subjects = hide_class_teacher_in_subjects;
	}

	public String getDefault_leave_status() {
		return default_leave_status;
	}

	public void setDefault_leave_status(String default_leave_status) {
		this.default_leave_status = default_leave_status;
	}

	public boolean isShow_affiliation_no_main_page() {
		return show_affiliation_no_main_page;
	}

	public void setShow_affiliation_no_main_page(boolean show_affiliation_no_main_page) {
		this.show_affiliation_no_main_page = show_affiliation_no_main_page;
	}

	public String getVehicle_tracking_url() {
		return vehicle_tracking_url;
	}

	public void setVehicle_tracking_url(String vehicle_tracking_url) {
		this.vehicle_tracking_url = vehicle_tracking_url;
	}

	/**
	 * The backing field is declared further down with the key show_reg_no_first; it defaults to
	 * false when absent.
	 */
	public boolean isShowRegNoFirst() {
		return showRegNoFirst;
	}

	public void setShowRegNoFirst(boolean showRegNoFirst) {
		this.showRegNoFirst = showRegNoFirst;
	}

	/**
	 * Declared after its accessors; placement does not matter to Gson, only the annotation's key.
	 */
	@SerializedName("show_reg_no_first")
	private boolean showRegNoFirst;
	private List<String> payment_gateways;

	public List<String> getPayment_gateways() {
		return payment_gateways;
	}

	public void setPayment_gateways(List<String> payment_gateways) {
		this.payment_gateways = payment_gateways;
	}

	/**
	 * Any value of 0 or less, including a missing key, becomes 100; for example a stored -5 or 0
	 * returns 100, while 250 returns 250.
	 */
	public int getMin_fee_payment() {
    	if(min_fee_payment <= 0) {
    		return 100;
		}
		return min_fee_payment;
	}

	public void setMin_fee_payment(int min_fee_payment) {
		this.min_fee_payment = min_fee_payment;
	}

	public boolean isAllow_part_fee_payment() {
		return allow_part_fee_payment;
	}

	public void setAllow_part_fee_payment(boolean allow_part_fee_payment) {
		this.allow_part_fee_payment = allow_part_fee_payment;
	}

	public boolean isHide_due_detail() {
		return hide_due_detail;
	}

	public void setHide_due_detail(boolean hide_due_detail) {
		this.hide_due_detail = hide_due_detail;
	}

	public FeeSegmentRow[] getFee_options() {
		return fee_options;
	}

	public void setFee_options(FeeSegmentRow[] fee_options) {
		this.fee_options = fee_options;
	}

	public boolean isHide_due_heads() {
		return hide_due_heads;
	}

	public void setHide_due_heads(boolean hide_due_heads) {
		this.hide_due_heads = hide_due_heads;
	}

	/**
	 * Declared mid-class like the other later fields; absent data leaves it null.
	 */
	private String online_payment_url;

	public String getOnline_payment_url() {
		return online_payment_url;
	}

	public void setOnline_payment_url(String online_payment_url) {
		this.online_payment_url = online_payment_url;
	}

	private boolean restrict_password_reset;
	private boolean communication_reply_confirmation;
	/**
	 * Boxed Boolean so that "not set" (null) can be told apart from false; the getter returns null
	 * unchanged, so unboxing it directly would throw NullPointerException.
	 */
	private Boolean restrict_screen_capture;
    private boolean disable_text_to_speech;
    /**
     * Boxed Floats let a missing value be null, which the getters turn into defaults.
     */
    private Float text_to_speech_pitch;
    private Float text_to_speech_rate;
	private String youtube_api_key;

	public String getYoutube_api_key() {
		return youtube_api_key;
	}

	public void setYoutube_api_key(String youtube_api_key) {
		this.youtube_api_key = youtube_api_key;
	}

	public boolean isRestrict_password_reset() {
		return restrict_password_reset;
	}

	public void setRestrict_password_reset(boolean restrict_password_reset) {
		this.restrict_password_reset = restrict_password_reset;
	}

	public boolean isCommunication_reply_confirmation() {
		return communication_reply_confirmation;
	}

	public void setCommunication_reply_confirmation(boolean communication_reply_confirmation) {
		this.communication_reply_confirmation = communication_reply_confirmation;
	}

	public Boolean getRestrict_screen_capture() {
		return restrict_screen_capture;
	}

	public void setRestrict_screen_capture(Boolean restrict_screen_capture) {
		this.restrict_screen_capture = restrict_screen_capture;
	}

	public boolean isDisable_text_to_speech() {
		return disable_text_to_speech;
	}

	public void setDisable_text_to_speech(boolean disable_text_to_speech) {
		this.disable_text_to_speech = disable_text_to_speech;
	}

	/**
	 * A null pitch becomes 1f; any stored value, even 0, is returned as is.
	 */
	public Float getText_to_speech_pitch() {
    	if (text_to_speech_pitch == null)
    		return 1f;
		return text_to_speech_pitch;
	}

	public void setText_to_speech_pitch(Float text_to_speech_pitch) {
		this.text_to_speech_pitch = text_to_speech_pitch;
	}

	/**
	 * A null rate becomes 0.8f; for example an absent key gives 0.8, while a stored 1.2 gives 1.2.
	 */
	public Float getText_to_speech_rate() {
    	if (text_to_speech_rate == null)
    		return 0.8f;
		return text_to_speech_rate;
	}

	public void setText_to_speech_rate(Float text_to_speech_rate) {
		this.text_to_speech_rate = text_to_speech_rate;
	}

	public boolean isHide_installments() {
		return hide_installments;
	}

	public void setHide_installments(boolean hide_installments) {
		this.hide_installments = hide_installments;
	}
}
