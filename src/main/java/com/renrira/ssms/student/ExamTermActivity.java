/*
 * Shows one exam term's marks as a table, with subjects as rows and the term's assessments plus an
 * overall total as columns. onPostCreate requests the term given by the term_pk extra; a
 * successful response is cached in preferences under a student- and term-specific key and rendered
 * by handleResult. When the request fails, the cached copy, if there is one, is rendered instead
 * with a toast saying so; otherwise a toast reports the error. handleResult appends a header row
 * and one row per mark to the table.
 */
package com.renrira.ssms.student;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ExamTermActivity extends BaseActivity {

    private TableLayout examTableLayout;
    private LayoutInflater layoutInflater;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_term);
        examTableLayout = findViewById(R.id.table);
        layoutInflater = getLayoutInflater();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // -1 is used when the intent carries no term_pk.
        final long termPk = getIntent().getLongExtra("term_pk", -1L);
        final Student student = Util.getStudent(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).termWiseResult("mobile", student.getToken(), termPk);
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, false, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
                // A network-level failure falls back to the last successful response saved for
                // this student and term.
                JsonObject data = PreferencesUtil.readObject(JsonObject.class, ExamTermActivity.this, getKey(termPk), null);
                if (data != null) {
                    Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                    handleResult(data);
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                JsonObject data = PreferencesUtil.readObject(JsonObject.class, ExamTermActivity.this, getKey(termPk), null);
                if (data != null) {
                    // An HTTP error response also falls back to the cache, and its status code is
                    // shown in the toast either way.
                    Toast.makeText(getBaseContext(), getString(R.string.view_cached_data_only) + " Error Code:" + response.code(), Toast.LENGTH_SHORT).show();
                    handleResult(data);
                } else {
                    Toast.makeText(getBaseContext(), "Error Code:" + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void success(JsonObject result) {
                showProgress(false);
                PreferencesUtil.writeObject(ExamTermActivity.this, getKey(termPk), result);
                handleResult(result);
            }
        });
    }

    /**
     * Requires assessments and marks arrays and a name string in result; Gson's get returns null
     * for an absent member, so each of the three must be present.
     */
    private void handleResult(JsonObject result) {
        JsonArray assessments = result.get("assessments").getAsJsonArray();
        JsonArray marks = result.get("marks").getAsJsonArray();
        String termName = result.get("name").getAsString();
        ((TextView) findViewById(R.id.term_name)).setText(termName);

        // Header row holds Subject, then one column per assessment in array order, then Overall.
        // Zero widths with weights 1.2, 0.5 each and 0.8 split the row; with two assessments the
        // total weight is 3.0, so Subject takes 40% of the width.
        TableRow headerRow = (TableRow) layoutInflater.inflate(R.layout.layout_term_table_row, null);
        headerRow.setBackgroundResource(R.color.material_blue_grey_50);
        TextView headerCell = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
        headerCell.setText("Subject");
        headerRow.addView(headerCell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.2f));
        for (int i = 0; i < assessments.size(); i++) {
            String assessmentName = assessments.get(i).getAsJsonObject().get("name").getAsString();
            headerCell = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
            headerCell.setText(assessmentName);
            headerRow.addView(headerCell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
        }
        headerCell = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
        headerCell.setText("Overall");
        headerRow.addView(headerCell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
        examTableLayout.addView(headerRow);

        for (int i = 0; i < marks.size(); i++) {
            TableRow row = (TableRow) layoutInflater.inflate(R.layout.layout_term_table_row, null);
            // Odd-indexed rows get the header's shading, so the first mark row is plain and rows
            // alternate from there.
            if (i % 2 == 1) {
                row.setBackgroundResource(R.color.material_blue_grey_50);
            }
            JsonObject mark = marks.get(i).getAsJsonObject();
            String subject = mark.get("name").getAsString();
            TextView textView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
            textView.setTypeface(null, Typeface.BOLD_ITALIC);
            textView.setText(subject);
            row.addView(textView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.2f));
            for (int j = 0; j < assessments.size(); j++) {
                // Each mark object is keyed by assessment name, so the cell is looked up by the
                // header's name. Example: assessments A and B with a mark of name Math, A 18,
                // total 40 render Math, 18, -, 40; missing and JSON null values both show as -.
                JsonElement assessmentObject = mark.get(assessments.get(j).getAsJsonObject().get("name").getAsString());
                String value = assessmentObject == null || assessmentObject.isJsonNull() ? "-" : assessmentObject.getAsString();
                textView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
                textView.setText(value);
                row.addView(textView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
            }
            JsonElement totalObject = mark.get("total");
            String total = totalObject == null || totalObject.isJsonNull() ? "-" : totalObject.getAsString();
            textView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
            textView.setText(total);
            row.addView(textView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
            examTableLayout.addView(row);
        }
    }

    /**
     * Includes both the student's pk and the term pk, so cached results for different students or
     * terms stay separate.
     */
    private String getKey(final long termPk) {
        return "term_result-" + Util.getStudent(this).getPk() + "-Term:" + termPk;
    }
}
