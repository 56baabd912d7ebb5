package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.EnquiryAction;
import com.renrira.ssms.model.StationDetail;
import com.renrira.ssms.model.UniqueObject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * One admission enquiry ("pk"): the student, contact and follow-up details the server gives
 * (keyed as AddOrEditAdmissionEnquiryActivity.AdmissionEnquiryKey). With "editEnquiry" it can
 * be edited; a saved edit is passed on to the list (RESULT_OK).
 */
public class EnquiryDetailActivity extends BaseActivity {

    private static final int EDIT_REQUEST = 355;
    private static final String[][] FIELDS = {
            {"enquiry_no", "Enquiry No"}, {"name", "Student"}, {"class", "Class"}, {"dob", "Date of Birth"},
            {"gender", "Gender"}, {"father_name", "Father's Name"}, {"mother_name", "Mother's Name"},
            {"source", "Source"}, {"contact", "Mobile"}, {"father_contact", "Father's Mobile"},
            {"mother_contact", "Mother's Mobile"}, {"email", "E-mail"}, {"address", "Address"},
            {"landmark", "Landmark"}, {"station", "Station"}, {"city", "City"}, {"state", "State"},
            {"pin_code", "PIN Code"}, {"status", "Status"}, {"next_action", "Next Action"},
            {"next_action_date", "Next Action Date"}, {"next_action_time", "Next Action Time"}};

    /** The picked items of the steps, by key (the other values are texts). */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        TYPES.put("class", ClassSection.class);
        TYPES.put("source", UniqueObject.class);
        TYPES.put("station", StationDetail.class);
        TYPES.put("next_action", EnquiryAction.class);
    }

    private long pk;
    private JsonObject enquiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);
        setupGenericToolbar("Enquiry Detail");
        pk = getIntent().getLongExtra("pk", 0);

        View editAction = findViewById(R.id.ok_action);
        editAction.setVisibility(getIntent().getBooleanExtra("editEnquiry", false) ? View.VISIBLE : View.GONE);
        editAction.setOnClickListener(v -> {
            if (enquiry == null) {
                return;
            }
            HashMap<String, Object> enquiryData = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : enquiry.entrySet()) {
                Class<?> type = TYPES.get(entry.getKey());
                if (entry.getValue().isJsonPrimitive()) {
                    enquiryData.put(entry.getKey(), entry.getValue().getAsString());
                } else if (type != null && entry.getValue().isJsonObject()) {
                    enquiryData.put(entry.getKey(), Util.convert(entry.getValue(), type));
                }
            }
            Intent intent = new Intent(this, AddOrEditAdmissionEnquiryActivity.class);
            intent.putExtra("enquiry_data", enquiryData);
            intent.putExtra("enquiry_pk", pk);
            startActivityForResult(intent, EDIT_REQUEST);
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            fetchData();
        }
    }

    private void fetchData() {
        User user = Util.getUser(this);
        showProgress(true);
        ServiceLoader.createService(AppService.class).admissionEnquiryDetail("mobile", user.getToken(), pk)
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, false, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(JsonObject data) {
                        showProgress(false);
                        enquiry = data;
                        updateView();
                    }
                });
    }

    private void updateView() {
        LinearLayout fields = findViewById(R.id.enquiry_fields);
        fields.removeAllViews();
        for (String[] field : FIELDS) {
            String value = valueOf(enquiry.get(field[0]));
            if (value == null) {
                continue;
            }
            View row = LayoutInflater.from(this).inflate(R.layout.enquiry_field_item, fields, false);
            ((TextView) row.findViewById(R.id.title)).setText(field[1]);
            ((TextView) row.findViewById(R.id.description)).setText(value);
            fields.addView(row);
        }
    }

    /** A plain value as it is, a picked item (class, source, station, action) by its name. */
    private static String valueOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement name = object.has("name") ? object.get("name") : object.get("station");
            return name == null || name.isJsonNull() ? null : name.getAsString();
        }
        return element.getAsString();
    }
}
