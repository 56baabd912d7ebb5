/*
 * Reads the picked leads from the launching intent, lists their names, and on the send button
 * posts the trimmed message with the leads' pks as a JSON array to the SMS endpoint. The progress
 * indicator is turned on before the call and turned off in each of the three callback outcomes.
 * Only success closes the screen, so a failed send leaves the typed text in place for another try.
 */
package com.renrira.ssms.crm;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.crm.model.Lead;
import com.renrira.ssms.crm.service.CRMService;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Writes an SMS to the leads picked in the lead list (extra "leads"); the text is required.
 */
public class ComposeSmsToLeadActivity extends BaseActivity {

    /**
     * Filled once in onCreate from the intent extra, in the order given; send reads it to build
     * the pk list.
     */
    private final List<Lead> leads = new ArrayList<>();
    private EditText messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_sms_to_lead);
        setupGenericToolbar("Compose SMS");

        // With no extra, leads stays empty and the contact line shows an empty string.
        Parcelable[] extra = getIntent().getParcelableArrayExtra("leads");
        List<String> names = new ArrayList<>();
        if (extra != null) {
            for (Parcelable p : extra) {
                leads.add((Lead) p);
                names.add(((Lead) p).getName());
            }
        }
        ((TextView) findViewById(R.id.contact_list)).setText(TextUtils.join(", ", names));
        messageView = findViewById(R.id.message);
        findViewById(R.id.send_btn).setOnClickListener(v -> send());
    }

    private void send() {
        String message = messageView.getText().toString().trim();
        // Blank or whitespace-only text stops here with an error on the field, and nothing is
        // sent.
        if (message.isEmpty()) {
            messageView.setError(getString(R.string.error_field_required));
            messageView.requestFocus();
            return;
        }
        // For example, leads with pks 4 and 9 give the string "[4,9]", which is sent as the
        // "leads" form field.
        JSONArray pks = new JSONArray();
        for (Lead lead : leads) {
            pks.put(lead.getPk());
        }
        User user = Util.getUser(this);
        showProgress(true);
        ServiceLoader.createService(CRMService.class).sendSms("mobile", user.getToken(), pks.toString(), message)
                .enqueue(new CallbackHandlerImpl<JsonElement>(this, false, true, JsonElement.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(JsonElement result) {
                        showProgress(false);
                        Util.showToast(ComposeSmsToLeadActivity.this, "SMS sent.");
                        // Closing only on success keeps the typed message on screen if sending
                        // fails.
                        finish();
                    }
                });
    }
}
