/*
 * Shows one Syllabus passed in the "syllabus" extra: its date range, its title, its HTML
 * description in a WebView, and, when it has an attachment, a file row with a type icon and a
 * download or open button. updateView fills everything and runs from onPostCreate and again from
 * onRestart, so the button state is checked again on return to the screen. Attachment details come
 * from a JSON object built from the syllabus file field, and updateResource turns its content type
 * into an icon and a colour.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

public class SyllabusDetailActivity extends AbstractActivity {

    private TextView syllabusDateView;
    private TextView syllabusTitleView;
    private View syllabusAttachment;
    private TextView fileIconView;
    private TextView fileNameView;
    private TextView downloadFileView;
    private WebView webview;
    /**
     * Content type from the attachment JSON, kept in a field because FileFinder and the download
     * click both use it; it keeps its last value when the JSON has no ctype.
     */
    private String fileType;
    private Syllabus syllabus;
    private LinearLayout linearLayoutWebView;
    /**
     * Passed unchanged to every DownloadFileAsync.
     */
    private int id = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_detail);

        syllabusDateView = (TextView) findViewById(R.id.syllabus_date);
        syllabusTitleView = (TextView) findViewById(R.id.syllabus_title);
        syllabusAttachment = (View) findViewById(R.id.syllabus_attachment);
        fileIconView = (TextView) findViewById(R.id.file_icon);
        fileNameView = (TextView) findViewById(R.id.file_name);
        downloadFileView = (TextView) findViewById(R.id.download_file);
        webview = (WebView) findViewById(R.id.webview_syllabus);

        // JavaScript is on for the description HTML, and returning false from
        // shouldOverrideUrlLoading keeps followed links inside this WebView.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        linearLayoutWebView = (LinearLayout) findViewById(R.id.linear_layout_webview_syllabus);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Stored in a field so onRestart can redraw the same entry.
        syllabus = getIntent().getParcelableExtra("syllabus");

        updateView(syllabus);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        updateView(syllabus);
    }

    private void updateView(final Syllabus syllabus) {

        // With no end date only the start date shows; otherwise both are joined, e.g. start S and
        // end E give "S - E".
        String endDate = syllabus.getEnd_date() == null ? "" : " - " + syllabus.getEnd_date();
        syllabusDateView.setText(String.format("%s%s", syllabus.getStart_date(), endDate));
        syllabusTitleView.setText(syllabus.getTitle());

        // With no description the whole WebView block is hidden; otherwise the HTML loads with no
        // base URL, so relative links have nothing to resolve against.
        if (syllabus.getDescription() == null) {
            linearLayoutWebView.setVisibility(View.GONE);
        } else {
            webview.loadDataWithBaseURL(null, syllabus.getDescription(), "text/html", "utf-8", null);
        }

        if (syllabus.isAttachment()) {

            syllabusAttachment.setVisibility(View.VISIBLE);

            // ctype, original_file_name and url are all read from this object.
            final JsonObject alarm = Util.convert(syllabus.getFile(), JsonObject.class);

            JsonElement ctype = alarm.get("ctype");
            // A missing or JSON-null ctype leaves fileType and the icon unchanged.
            if (ctype != null && !ctype.isJsonNull()) {
                fileType = ctype.getAsString();
                updateResource(fileType);
            }

            String fileNameString = alarm.get("original_file_name").getAsString();
            fileNameView.setText(fileNameString);

            // With no file primary key, -4 is used as the document id; a key that is not numeric
            // makes parseLong throw.
            long docId = syllabus.getFile_pk() == null ? -4 : Long.parseLong(syllabus.getFile_pk());

            // Shows the folder-open icon when FileFinder.findFile returns true for these arguments
            // and the download icon otherwise; the onRestart rerun updates this after the user
            // returns.
            if (FileFinder.findFile(this, fileNameString, fileType, docId, "Syllabus")) {
                downloadFileView.setText(R.string.ssms_icon_folder_open);
            } else {
                downloadFileView.setText(R.string.ssms_icon_download);
            }

            // Each tap starts a new DownloadFileAsync, and the url key is read at tap time rather
            // than when the row is set up.
            syllabusAttachment.setOnClickListener(v -> {
                DownloadFileAsync downloadFileAsync = new DownloadFileAsync(SyllabusDetailActivity.this, fileNameString, fileType, id, docId, "Syllabus", syllabus.getTitle());

                String url = alarm.get("url").getAsString();
                downloadFileAsync.execute(url);
            });

        } else {
            syllabusAttachment.setVisibility(View.GONE);
            // With no attachment row, the WebView block takes the full height.
            ViewGroup.LayoutParams params = linearLayoutWebView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(params);
        }

    }

    /**
     * Maps a content type to an icon and a colour; the equality checks ignore case, but the
     * powerpoint and image contains checks do not. Branches are tried in order, e.g. "image/png"
     * fails every earlier test and gets the orange image icon, while an unmatched type falls to
     * the grey attach icon that spreadsheets also get.
     */
    private void updateResource(String type) {
        if (type.equalsIgnoreCase("application/pdf")) {
            fileIconView.setText(R.string.ssms_icon_file_pdf);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_red_500));
        } else if (type.equalsIgnoreCase("application/vnd.ms-excel") || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            fileIconView.setText(R.string.ssms_icon_attach);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_grey_700));
        } else if (type.equalsIgnoreCase("application/msword") || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            fileIconView.setText(R.string.ssms_icon_file_word);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_teal_500));
        } else if (type.equalsIgnoreCase("application/x-gzip") || type.equalsIgnoreCase("application/zip") || type.equalsIgnoreCase("application/x-compressed-zip") || type.equalsIgnoreCase("application/zip, application/x-compressed-zip")) {
            fileIconView.setText(R.string.ssms_icon_file_archive);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_blue_500));
        } else if (type.equalsIgnoreCase("application/vnd.ms-powerpointtd>") || type.contains("powerpoint") || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            fileIconView.setText(R.string.ssms_icon_file_powerpoint);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_teal_500));
        } else if (type.contains("image")) {
            fileIconView.setText(R.string.ssms_icon_file_image);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_orange_700));
        } else {
            fileIconView.setText(R.string.ssms_icon_attach);
            fileIconView.setTextColor(Util.getColor(SyllabusDetailActivity.this, R.color.material_grey_700));
        }
    }
}
