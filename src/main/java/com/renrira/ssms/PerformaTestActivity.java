/*
 * Loads a class test's performance for the "TestPk" extra in onPostCreate. The response object may
 * hold a "students" array, shown through PerformaAdapter, and a "url". The download button is
 * visible only when url is present and not JSON null. Tapping it runs DownloadFileAsync on that
 * url and saves the result as Performa_<testPk>.pdf.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.PerformaAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * The performance of a class test ("TestPk"): each student's percentage, and the performa as a
 * PDF that opens in the PDF viewer.
 */
public class PerformaTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performa_test);
        setupGenericToolbar("Performance");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing extra gives 0, and the request is still sent with 0.
        int testPk = getIntent().getIntExtra("TestPk", 0);
        User user = Util.getUser(this);
        showProgress(true);
        ServiceLoader.createService(AppService.class).classTestPerformaPdf("mobile", user.getToken(), testPk)
                .enqueue(new DataCallback<JsonObject>(this) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress(false);
                        JsonObject data = response.body();
                        // Without a "students" array the list keeps no adapter, but the download
                        // button is still set up.
                        if (data.has("students")) {
                            ((ListView) findViewById(R.id.students_list)).setAdapter(new PerformaAdapter(PerformaTestActivity.this, data.getAsJsonArray("students")));
                        }
                        JsonElement url = data.get("url");
                        View download = findViewById(R.id.download_pdf);
                        // A missing key and an explicit JSON null both hide the button. The
                        // listener is attached either way, but a hidden view receives no taps.
                        download.setVisibility(url == null || url.isJsonNull() ? View.GONE : View.VISIBLE);
                        download.setOnClickListener(v -> {
                            // The name comes from the test key, so TestPk 42 gives
                            // Performa_42.pdf. Its hashCode is also passed, so the same test
                            // always yields the same number.
                            String fileName = "Performa_" + testPk + ".pdf";
                            new DownloadFileAsync(PerformaTestActivity.this, fileName, "application/pdf", fileName.hashCode(), testPk, "Class Test", "Performance", true, true)
                                    .execute(url.getAsString());
                        });
                    }
                });
    }
}
