/*
 * Lets staff write an SMS and send it to the recipients they pick. The contact icon opens
 * ContactBookCommunicationActivity with the current ContactDataHolder, and the holder it returns
 * replaces the current one, with the recipients' names listed in the recipient field. Templates
 * load once in onCreate, and choosing one writes its name into the message box. send() turns the
 * holder's class sections, students and staff into pk arrays and checks that there is a recipient,
 * a subject and a message within the configured length. It then posts them and, on success, closes
 * with result 208.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.SmsTemplatesArrayAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.SmsTemplate;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Writes an SMS: a subject, the text (which a template can fill) and the recipients picked in
 * the contact book (class sections, students and, with "staff_sms", staff). A sent SMS ends the
 * screen with result 208.
 */
public class ComposeSmsActivity extends BaseActivity {

    /**
     * Request code for the contact picker; it is also the number the picker sets as its result
     * code on OK (201), which onActivityResult checks.
     */
    private static final int CONTACTS_REQUEST = 201;

    /**
     * Starts empty so that send() and the picker both work before anything has been picked; each
     * picker result replaces it rather than merging into it.
     */
    private ContactDataHolder contacts = new ContactDataHolder();
    private TextView contactListView;
    private EditText subjectView, messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_sms);
        setupGenericToolbar("Compose SMS");

        // Defaults to true, so the picker shows a Staff tab unless the caller passes false.
        boolean staffSms = getIntent().getBooleanExtra("staff_sms", true);
        subjectView = findViewById(R.id.short_description);
        messageView = findViewById(R.id.message);
        contactListView = findViewById(R.id.contact_list);
        findViewById(R.id.contact_icon).setOnClickListener(v -> {
            Intent intent = new Intent(this, ContactBookCommunicationActivity.class);
            // The current holder is passed so the picker starts from the recipients already chosen
            // instead of from an empty holder.
            intent.putExtra("contacts", contacts);
            intent.putExtra("mode", "SMS");
            intent.putExtra("logged_in_as_staff", true);
            intent.putExtra("staff", staffSms);
            startActivityForResult(intent, CONTACTS_REQUEST);
        });
        findViewById(R.id.send_btn).setOnClickListener(v -> send());
        fetchTemplates();
    }

    private void fetchTemplates() {
        User user = Util.getUser(this);
        // Both failure callbacks are empty, so when templates cannot be loaded the spinner is left
        // as laid out and no message is shown.
        ServiceLoader.createService(AppService.class).fetchTemplates("mobile", user.getToken())
                .enqueue(new CallbackHandler<SmsTemplate[]>(this, false, SmsTemplate[].class) {
                    @Override
                    protected void success(SmsTemplate[] templates) {
                        List<SmsTemplate> templateList = new ArrayList<>(Arrays.asList(templates));
                        Spinner spinner = findViewById(R.id.sms_templates);
                        spinner.setAdapter(new SmsTemplatesArrayAdapter(ComposeSmsActivity.this, templateList));
                        // An empty list hides the spinner, since there is nothing to choose from.
                        spinner.setVisibility(templateList.isEmpty() ? View.GONE : View.VISIBLE);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The template's name becomes the message text and overwrites
                                // whatever was typed. A Spinner also reports its initial selection
                                // once items are set, so the first template fills the message when
                                // the list loads.
                                messageView.setText(templateList.get(position).getName());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 201, the same number as CONTACTS_REQUEST. A
        // cancelled picker, or one that returns no holder, leaves the current picks as they are.
        if (resultCode == CONTACTS_REQUEST && data != null && data.getParcelableExtra("contacts") != null) {
            contacts = data.getParcelableExtra("contacts");
            List<String> names = new ArrayList<>();
            for (ClassSection classSection : contacts.getClassSections()) {
                names.add(classSection.getName());
            }
            for (Student student : contacts.getStudents()) {
                names.add(student.getName());
            }
            for (User staff : contacts.getUserList()) {
                names.add(staff.getName());
            }
            // Names are joined in the order class sections, students, staff; setError(null) clears
            // the error on the recipient field.
            contactListView.setText(TextUtils.join(", ", names));
            contactListView.setError(null);
        }
    }

    private void send() {
        JSONArray classes = new JSONArray();
        for (ClassSection classSection : contacts.getClassSections()) {
            classes.put(classSection.getPk());
        }
        JSONArray students = new JSONArray();
        for (Student student : contacts.getStudents()) {
            students.put(student.getPk());
        }
        JSONArray staffs = new JSONArray();
        for (User staff : contacts.getUserList()) {
            staffs.put(staff.getPk());
        }
        // All three arrays empty means nothing was picked, so the dialog asks for a recipient and
        // nothing is sent.
        if (classes.length() == 0 && students.length() == 0 && staffs.length() == 0) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Please define at least one recipient.")
                    .setPositiveButton("Ok", null)
                    .show();
            return;
        }
        // The non-short-circuit &= checks both fields, so each empty one shows its error. The
        // subject is checked last, so focus ends on it when both fields are empty.
        boolean filled = isFilled(messageView);
        filled &= isFilled(subjectView);
        if (!filled) {
            return;
        }
        AppSetting appSetting = Util.getAppSetting(this);
        // A missing setting or a limit of 0 means the length is not checked. With a limit of 160,
        // a message of 170 characters after trimming is refused with an error on the message
        // field.
        int maxLength = appSetting != null ? appSetting.getMaxMessageLength() : 0;
        if (maxLength > 0 && messageView.getText().toString().trim().length() > maxLength) {
            messageView.setError("The message can have at most " + maxLength + " characters.");
            messageView.requestFocus();
            return;
        }

        User user = Util.getUser(this);
        showProgress(true);
        // The pk arrays are sent as JSON text; for example, two students give "[12,15]" and no
        // staff gives "[]".
        ServiceLoader.createService(AppService.class).sendSms("mobile", user.getToken(), subjectView.getText().toString().trim(),
                messageView.getText().toString().trim(), students.toString(), classes.toString(), staffs.toString())
                .enqueue(new DataCallback<JsonObject>(this) {
                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress(false);
                        Util.showToast(ComposeSmsActivity.this, "SMS sent.");
                        // Result 208 tells the caller that an SMS went out.
                        setResult(208);
                        finish();
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        // A failure only hides the progress, so the form stays filled and the user
                        // can send again.
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }
                });
    }

    /**
     * Returns false and marks the field when its trimmed text is empty, so a field holding only
     * spaces counts as empty; otherwise it clears any earlier error.
     */
    private boolean isFilled(EditText view) {
        if (TextUtils.isEmpty(view.getText().toString().trim())) {
            view.setError(getString(R.string.error_field_required));
            view.requestFocus();
            return false;
        }
        view.setError(null);
        return true;
    }
}
