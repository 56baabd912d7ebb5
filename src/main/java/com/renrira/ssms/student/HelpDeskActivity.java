/*
 * Shows the help desk details passed in the "options" extra as JSON text. Each of the phone,
 * e-mail and timing rows appears only when its value is present. Tapping the phone row dials the
 * number, and tapping the e-mail row opens a mail composer addressed to it.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

/**
 * The school's help desk, as the menu's options give it: a phone number to call, an e-mail
 * address to write to and the hours it is open.
 */
public class HelpDeskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        // The "menu_name" extra becomes the title when it is set; otherwise the default help desk
        // string resource is used.
        setupGenericToolbar(getIntent().getStringExtra("menu_name") != null ? getIntent().getStringExtra("menu_name") : getString(R.string.S_HELP_DESK_MENU));

        // The options can be null, and valueOf then returns null for every key, so all rows are
        // hidden.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        String phone = valueOf(options, "phone");
        String email = valueOf(options, "email");
        // The listeners capture the local phone and email values, so a hidden row keeps a listener
        // that is never reached.
        show(R.id.mobile, phone, v -> Util.dial(this, phone));
        show(R.id.email, email, v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
        // Timing gets no click listener, because passing null clears any earlier one.
        show(R.id.time, valueOf(options, "timing"), null);
        // The empty-result view depends only on phone and email, so a help desk with only a timing
        // still shows it.
        findViewById(R.id.no_result).setVisibility(phone == null && email == null ? View.VISIBLE : View.GONE);
    }

    private void show(int id, String value, View.OnClickListener listener) {
        TextView view = findViewById(id);
        view.setVisibility(value == null ? View.GONE : View.VISIBLE);
        view.setText(value);
        view.setOnClickListener(listener);
    }

    /**
     * Returns null for a missing key, a JSON null or an empty string, so a blank field hides its
     * row instead of showing an empty line.
     */
    private static String valueOf(JsonObject options, String key) {
        JsonElement element = options != null ? options.get(key) : null;
        return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? null : element.getAsString();
    }
}
