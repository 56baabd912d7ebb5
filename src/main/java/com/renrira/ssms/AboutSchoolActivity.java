package com.renrira.ssms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.School;
import com.renrira.ssms.util.Util;

/**
 * About the institute, from the school of the user's profile: logo, name, board and affiliation,
 * website and YouTube channel.
 */
public class AboutSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);
        setupGenericToolbar(getIntent().getStringExtra("menu_name") != null ? getIntent().getStringExtra("menu_name") : "About Institute");

        School school = Util.getUser(this).getSchool();
        Glide.with(this).load(school.getLogo()).placeholder(R.drawable.logo).into((ImageView) findViewById(R.id.logo));
        ((TextView) findViewById(R.id.school_name)).setText(school.getName());
        showRow(R.id.board, R.id.board_view, school.getBoard());
        showRow(R.id.affiliation_no, R.id.affiliation_no_view, school.getAffiliation_no());
        showRow(R.id.website, R.id.website_view, school.getWebsite());
        showRow(R.id.youtube, R.id.youtube_view, school.getYouTubeLink());

        findViewById(R.id.website_view).setOnClickListener(v -> Util.openLink(this, school.getWebsite()));
        findViewById(R.id.youtube_view).setOnClickListener(v -> Util.openLink(this, school.getYouTubeLink()));
    }

    private void showRow(int textId, int rowId, String value) {
        ((TextView) findViewById(textId)).setText(value);
        findViewById(rowId).setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }
}
