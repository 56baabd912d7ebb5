package com.renrira.ssms;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * A student's (or parent's) enquiry to the school: a subject and a message, both required.
 */
public class EnquiryActivity extends BaseActivity {

    private EditText subjectView, messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        setupGenericToolbar(getIntent().getStringExtra("menu_name") != null ? getIntent().getStringExtra("menu_name") : getString(R.string.S_ENQUIRY_MENU));
        subjectView = findViewById(R.id.subject);
        messageView = findViewById(R.id.message);
        findViewById(R.id.send_btn).setOnClickListener(v -> send());
    }

    private boolean isFilled(EditText view) {
        if (TextUtils.isEmpty(view.getText().toString().trim())) {
            view.setError(getString(R.string.error_field_required));
            view.requestFocus();
            return false;
        }
        view.setError(null);
        return true;
    }

    private void send() {
        boolean filled = isFilled(messageView);
        filled &= isFilled(subjectView);
        if (!filled) {
            return;
        }
        JsonObject enquiry = new JsonObject();
        enquiry.addProperty("subject", subjectView.getText().toString().trim());
        enquiry.addProperty("message", messageView.getText().toString().trim());

        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class).saveGeneralEnquiry("mobile", user.getToken(), enquiry.toString())
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void success(JsonObject data) {
                        Util.showToast(EnquiryActivity.this, "Enquiry sent.");
                        finish();
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }
                });
    }
}
