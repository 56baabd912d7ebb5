/*
 * Shows a read-only dialog describing a test: its name, marks, question count, duration, an HTML
 * description in a WebView and one colored row per subject. showDialog binds the views and makes
 * the OK button dismiss the dialog, then calls updateView to fill them from the OnlineTest.
 * getWebContent wraps the description in a styled HTML page before it is loaded.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.model.OnlineTest;

public class DialogOnlineTestDetail {

    private Dialog mDialog;
    private TextView testNameView, maxMarks, totalQuesView, durationView;
    private WebView wvDescription;
    private LinearLayout subjectLayout;
    /**
     * Background colors cycled over the subject rows; with these 11 entries the twelfth subject (i
     * = 11) wraps back to the first color.
     */
    private int[] backgrounds = {R.color.material_blue_50, R.color.material_deep_orange_50, R.color.material_green_50, R.color.material_deep_purple_50, R.color.material_amber_50, R.color.material_indigo_50, R.color.material_lime_50, R.color.material_pink_50, R.color.material_teal_50 , R.color.material_light_blue_50 , R.color.material_brown_50};


    public void showDialog(Context context, OnlineTest onlineTest) {
        // Built once and reused; the views below are looked up again because setContentView
        // inflates a new layout on each call.
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.CustomDialogTheme);

        mDialog.setContentView(R.layout.dialog_online_test_detail);
        mDialog.setCancelable(false);
        mDialog.show();
        wvDescription = (WebView) mDialog.findViewById(R.id.wv_description);
        maxMarks = (TextView) mDialog.findViewById(R.id.max_marks);
        totalQuesView = (TextView) mDialog.findViewById(R.id.total_questions);
        durationView = (TextView) mDialog.findViewById(R.id.duration);
        testNameView = (TextView) mDialog.findViewById(R.id.test_name);
        subjectLayout = (LinearLayout) mDialog.findViewById(R.id.subjects);

        final LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.detail_container);
        // Asks the detail container to lay out again once the description page finishes loading,
        // so it can resize to the loaded content.
        wvDescription.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                layout.requestLayout();
            }
        });
        View ok_action = mDialog.findViewById(R.id.ok_action);
        ok_action.setOnClickListener(view -> mDialog.dismiss());
        updateView(context, onlineTest);
    }

    private void updateView(Context context, OnlineTest onlineTest) {
        testNameView.setText(onlineTest.getName());
        wvDescription.loadDataWithBaseURL(null, getWebContent(onlineTest.getDescription()), "text/html", "utf-8", null);
        maxMarks.setText(onlineTest.getMax_marks());
        durationView.setText(onlineTest.getDuration());
        totalQuesView.setText(onlineTest.getTotal_question());
        OnlineTest.Subject[] subjects = onlineTest.getSubjects();
        // Clears existing rows first so they are never duplicated; a null or empty subject array
        // leaves the list empty.
        subjectLayout.removeAllViews();
        if (subjects != null && subjects.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int i = 0;
            for (OnlineTest.Subject subject : subjects) {
                // The list is passed as parent only for layout params, with attachToRoot false,
                // because the row is added explicitly at the end of the loop.
                View subjectView = inflater.inflate(R.layout.layout_subject_item, subjectLayout , false);
                View container = subjectView.findViewById(R.id.parent);
                TextView subjectName = (TextView) subjectView.findViewById(R.id.subject_name);
                TextView maxMarks = (TextView) subjectView.findViewById(R.id.marks);

                subjectName.setText(subject.getName());
                // The marks label is set only for a non-empty value, so "50" shows "50 Marks";
                // otherwise the label keeps the layout's own text.
                if (subject.getMarks() != null && subject.getMarks().length() > 0) {
                    maxMarks.setText(String.format("%s Marks", subject.getMarks()));
                }
                container.setBackgroundResource(backgrounds[i % backgrounds.length]);
                i++;
                subjectLayout.addView(subjectView);
            }
        }
    }

    /**
     * Returns a full HTML page with the content inserted as raw markup into the body, under a
     * style block that sets gray, smaller, letter-spaced text on a transparent background and adds
     * padding below list items.
     */
    private String getWebContent(String content) {
        return "<html><head><meta http-equiv='Content-Type' content='text/html' charset='UTF-8' /><style> body { white-space: wrap;" +
                "letter-spacing: 1px;" +
                "color:#808080;" +
                "font-size:0.9em;" +
                "background-color:transparent;" +
                "text-align:justified;" +
                "} li {padding-bottom:16px;}" +
                "</style>" +
                "</head><body>" + content +
                "</body></html>";
    }
}
