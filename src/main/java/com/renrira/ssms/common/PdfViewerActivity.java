/*
 * Shows a PDF from the intent's uri in a horizontal, page-snapping viewer with a page counter and
 * a title taken from the intent. A swipe-hint overlay appears for files with more than one page
 * and goes away on tap or on Back. Depending on the app's pdf_viewer setting, a toolbar action
 * hands the same uri to an external viewer.
 */
package com.renrira.ssms.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

public class PdfViewerActivity extends BaseActivity {

    private TextView pageCountView;
    private View swipeOverlayView;
    private String fileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        final String title = getIntent().getStringExtra("title");
        fileType = getIntent().getStringExtra("file_type");
        this.pageCountView = findViewById(R.id.page_count);
        this.swipeOverlayView = findViewById(R.id.swipe_overlay);

        setupGenericToolbar(title, true, true);

        Uri uri = getIntent().getParcelableExtra("uri");

        PDFView pdfView = findViewById(R.id.pdfView);

        final ImageView swipeIconView = findViewById(R.id.swipe_icon);
        Glide.with(this).load(R.drawable.swipe_left).into(swipeIconView);

        swipeOverlayView.setOnClickListener(view -> swipeOverlayView.setVisibility(View.GONE));

        // Page indexes from the viewer start at 0, so page 0 of 5 shows as "Page 1 out of 5".
        pdfView.fromUri(uri)
                .swipeHorizontal(true)
                .enableSwipe(true)
                .enableDoubletap(true)
                .pageFling(true)
                .pageSnap(true)
                .onPageChange((page, pageCount) -> pageCountView.setText(String.format("Page %s out of %s", String.valueOf(page + 1), String.valueOf(pageCount))))
                .onLoad(nbPages -> {
                    // The counter and swipe hint only matter when there is more than one page, so
                    // both stay hidden for a single-page file.
                    if(nbPages > 1) {
                        pageCountView.setVisibility(View.VISIBLE);
                        swipeOverlayView.setVisibility(View.VISIBLE);
                    } else {
                        pageCountView.setVisibility(View.GONE);
                        swipeOverlayView.setVisibility(View.GONE);
                    }
                })
                .load();
    }

    @Override
    protected void setupGenericToolbar(String title, boolean showBack, boolean homeAsUp) {
        super.setupGenericToolbar(title, showBack, homeAsUp);
        ImageView actionView = toolbar.findViewById(R.id.action);
        // The external-viewer action is shown only when the setting equals "default", in any
        // letter case.
        if(Util.getAppSetting(this).getPdf_viewer().equalsIgnoreCase("default")) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(view -> {
                // Reads the uri from the intent again, since it is not kept in a field.
                final Intent view1 = getViewerIntent(getIntent().getParcelableExtra("uri"));
                openIntent(view1);
            });
        } else {
            actionView.setVisibility(View.GONE);
        }
    }

    private void openIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(this, "File is downloaded but viewer not found");
        }
    }

    private Intent getViewerIntent(Uri fileUri) {
        final Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(fileUri, fileType == null ? "*/*" : fileType);
        // Grants the receiving app read access to the uri.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the swipe hint and closes the screen only on the next press.
        if(swipeOverlayView.getVisibility() == View.VISIBLE) {
            swipeOverlayView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
