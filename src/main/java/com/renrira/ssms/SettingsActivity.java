package com.renrira.ssms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.renrira.ssms.base.BaseActivity;

/**
 * On phones that stop apps in the background, tells how to let the app receive notifications and
 * opens the app's system settings.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupGenericToolbar("Notification Settings");

        findViewById(R.id.open_settings_button).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
    }
}
