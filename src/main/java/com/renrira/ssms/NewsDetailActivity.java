/*
 * Shows the News passed as the "news" extra. Without the extra, the toolbar falls back to "News"
 * and the other views are left as laid out. The date string is parsed with Util.convertToDate and
 * shown as "dd MMM yyyy", for example "05 Mar 2021". The description is rendered as HTML with
 * clickable links, and the image is hidden when there is no attachment.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.News;
import com.renrira.ssms.util.Util;

/**
 * One news item (the "news" extra): its subject, date, picture and text.
 */
public class NewsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        News news = getIntent().getParcelableExtra("news");
        // The toolbar is set before the null check, so even an empty screen has a title.
        setupGenericToolbar(news != null ? news.getSubject() : "News", true);
        if (news == null) {
            return;
        }

        ((TextView) findViewById(R.id.title)).setText(news.getSubject());
        ((TextView) findViewById(R.id.date)).setText(news.getDate() != null ? Util.formatDate(Util.convertToDate(news.getDate()), "dd MMM yyyy") : "");

        TextView descriptionView = findViewById(R.id.description);
        descriptionView.setText(news.getDescription() == null ? "" : Html.fromHtml(news.getDescription()));
        // Without a LinkMovementMethod, links inside the HTML description would not respond to
        // taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView imageView = findViewById(R.id.image);
        if (TextUtils.isEmpty(news.getAttachment())) {
            // GONE removes the image's space from the layout, so the text moves up. An empty
            // string and a null attachment both take this branch.
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(news.getAttachment()).placeholder(R.drawable.no_thumbnail).into(imageView);
        }
    }
}
