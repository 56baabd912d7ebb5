/*
 * Shows one inbox message in full. The message key comes from the "sms_pk" string extra.
 * onPostCreate fetches that message and fills the date, sender and body views when it arrives,
 * with links in the body made clickable.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class SMSInboxDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsindox_detail);
        setupGenericToolbar("");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The key arrives as a string and is parsed here; a missing or non-numeric extra makes
        // parseLong throw before any request is made.
        final long inboxPk = Long.parseLong(getIntent().getStringExtra("sms_pk"));
        TextView date = findViewById(R.id.date);
        TextView sender = findViewById(R.id.sender);
        TextView message = findViewById(R.id.message);
        // Lets links in the body text respond to taps once the text is set.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        showProgress(true);
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The three views are held in locals that the callback captures and fills on success; both
        // failure paths only hide the progress indicator.
        appService.smsDetail("mobile", user.getToken(), inboxPk).enqueue(new CallbackHandlerImpl<SmsInbox>(this, true, true, SmsInbox.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(SmsInbox inbox) {
                showProgress(false);
                date.setText(inbox.getDate());
                sender.setText(inbox.getName());
                String messageText = inbox.getBody();
                message.setText(messageText);
            }
        });
    }
}
