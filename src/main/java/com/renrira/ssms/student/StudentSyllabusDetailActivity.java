/*
 * Shows one syllabus entry passed in the launching Intent: its date range, title, HTML description
 * in a WebView, and an optional attachment row. onCreate binds the views and configures the
 * WebView, then onPostCreate reads the "syllabus" parcelable extra and calls updateView. onRestart
 * calls updateView again, which recomputes the download or open icon from FileFinder. Attachment
 * metadata is parsed from the syllabus file JSON, updateResource picks an icon glyph and colour
 * from its content type, and a tap hands the file URL to DownloadFileAsync under the "Syllabus"
 * folder.
 */
package com.renrira.ssms.student;

import android.content.Intent;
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
import com.renrira.ssms.R;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

public class StudentSyllabusDetailActivity extends AbstractActivity {

    private Syllabus syllabus;
    private TextView syllabusDateView;
    private TextView syllabusTitleView;
    private WebView webview;
    private View syllabusAttachment;
    private TextView fileIconView;
    private TextView fileNameView;
    private TextView downloadFileView;
    /**
     * Passed unchanged to the DownloadFileAsync created on each attachment tap; its meaning is
     * defined by that class.
     */
    private int id = 1;
    /**
     * The same folder name goes to both FileFinder and DownloadFileAsync, so the existence check
     * looks where the download writes; change them together.
     */
    private String defaultFolder = "Syllabus";
    /**
     * Set only when the attachment JSON has a non-null "ctype"; otherwise it keeps its previous
     * value (null on first load), and that is what FileFinder and DownloadFileAsync receive.
     */
    private String fileType;
    private LinearLayout linearLayoutWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_syllabus_detail);
        syllabusDateView = findViewById(R.id.syllabus_date);
        syllabusTitleView = findViewById(R.id.syllabus_title);
        syllabusAttachment = findViewById(R.id.syllabus_attachment);
        fileIconView = findViewById(R.id.file_icon);
        fileNameView = findViewById(R.id.file_name);
        downloadFileView = findViewById(R.id.download_file);

        webview = findViewById(R.id.webview_syllabus);
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning false lets this WebView load clicked links itself instead of handing them to
        // another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        linearLayoutWebView = findViewById(R.id.linear_layout_webview_syllabus);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        syllabus = intent.getParcelableExtra("syllabus");
        updateView(syllabus);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilding the view here re-runs the FileFinder check, so the attachment glyph switches
        // from download to open once the file exists locally.
        if (syllabus != null)
            updateView(syllabus);
    }

    private void updateView(final Syllabus syllabus) {

        // With start S and end E the date line reads "S - E"; with no end date it is just "S".
        String endDate = syllabus.getEnd_date() == null ? "" : " - " + syllabus.getEnd_date();
        syllabusDateView.setText(String.format("%s%s", syllabus.getStart_date(), endDate));
        syllabusTitleView.setText(syllabus.getTitle());

        if (syllabus.getDescription() != null) {
            // A null base URL is used and the description is rendered as UTF-8 HTML.
            webview.loadDataWithBaseURL(null, syllabus.getDescription(), "text/html", "utf-8", null);
        } else {
            // Without a description the whole WebView container is collapsed.
            linearLayoutWebView.setVisibility(View.GONE);
        }

        if (syllabus.isAttachment()) {
            syllabusAttachment.setVisibility(View.VISIBLE);
            // The file JSON is read for three keys: "ctype" for the icon, "original_file_name" for
            // the label and lookup, and "url" for the download.
            JsonObject jsonObject = Util.convert(syllabus.getFile(), JsonObject.class);
            {
                JsonElement ctype = jsonObject.get("ctype");
                if (ctype != null && !ctype.isJsonNull()) {
                    fileType = ctype.getAsString();
                    updateResource(fileType);
                }
                // A missing file primary key is passed on as -4 to both FileFinder and
                // DownloadFileAsync.
                final long pk = syllabus.getFile_pk() == null ? -4 : Long.valueOf(syllabus.getFile_pk());
                final String filename = jsonObject.get("original_file_name").getAsString();
                fileNameView.setText(filename);

                // The result only chooses the glyph: folder-open when a local copy is found,
                // download otherwise.
                boolean exists = FileFinder.findFile(this, filename, fileType, pk, defaultFolder);
                if (exists) {
                    downloadFileView.setText(R.string.ssms_icon_folder_open);
                } else {
                    downloadFileView.setText(R.string.ssms_icon_download);
                }

                // The listener reads the fileType field and the "url" key at click time, not when
                // it is registered.
                syllabusAttachment.setOnClickListener(view -> {
                    new DownloadFileAsync(this, filename, fileType, id, pk, defaultFolder, syllabus.getTitle())
                            .execute(jsonObject.get("url").getAsString());
                });
            }
        } else {
            syllabusAttachment.setVisibility(View.GONE);
            // With no attachment row, the description container is stretched to MATCH_PARENT to
            // take the freed space.
            ViewGroup.LayoutParams layoutParams = linearLayoutWebView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Exact type checks are case-insensitive and tried top to bottom, so the first match wins; the
     * powerpoint and image checks use case-sensitive contains, so "image/png" gets the orange
     * image glyph while "IMAGE/PNG" falls to the grey default. Excel types share the default glyph
     * and colour.
     */
    private void updateResource(String fileType) {
        if (fileType.equalsIgnoreCase("application/pdf")) {
            fileIconView.setText(R.string.ssms_icon_file_pdf);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_red_500));
        } else if (fileType.equalsIgnoreCase("application/vnd.ms-excel") ||
                fileType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            fileIconView.setText(R.string.ssms_icon_attach);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));

        } else if (fileType.equalsIgnoreCase("application/msword") || fileType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            fileIconView.setText(R.string.ssms_icon_file_word);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (fileType.equalsIgnoreCase("application/x-gzip") || fileType.equalsIgnoreCase("application/zip") || fileType.equalsIgnoreCase("application/x-compressed-zip") || fileType.equalsIgnoreCase("application/zip, application/x-compressed-zip")) {
            fileIconView.setText(R.string.ssms_icon_file_archive);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_blue_500));

        } else if (fileType.equalsIgnoreCase("application/vnd.ms-powerpointtd>") || fileType.contains("powerpoint") || fileType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            fileIconView.setText(R.string.ssms_icon_file_powerpoint);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));

        } else if (fileType.contains("image")) {
            fileIconView.setText(R.string.ssms_icon_file_image);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_orange_700));
        } else {
            fileIconView.setText(R.string.ssms_icon_attach);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        }
    }
}
