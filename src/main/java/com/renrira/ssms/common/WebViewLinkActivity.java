/*
 * Opens a link in an embedded WebView, with a page progress bar and a back button that walks the
 * page history before leaving the screen. Callers either use getIntent with a url or arrive from a
 * menu whose options JSON holds one.
 */
package com.renrira.ssms.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

/**
 * Shows a web page inside the app: the "url" extra, or the "url" of the menu's options.
 */
public class WebViewLinkActivity extends BaseActivity {

    private WebView webView;

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewLinkActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_link);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(TextUtils.isEmpty(title) ? getString(R.string.WEB_VIEW_LINK) : title);

        String url = getIntent().getStringExtra("url");
        String options = getIntent().getStringExtra("options");
        JsonObject optionsJson = options == null ? null : Util.convert(options, JsonObject.class);
        // The url extra wins, and the options' url is read only when the extra is absent.
        if (url == null && optionsJson != null && optionsJson.has("url")) {
            url = optionsJson.get("url").getAsString();
        }
        // With no address at all, the screen shows a toast and closes before any view setup, so
        // webView stays null.
        if (TextUtils.isEmpty(url)) {
            Util.showToast(this, "Link not available");
            finish();
            return;
        }

        ProgressBar progressBar = findViewById(R.id.page_progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100, and shown again when a new page starts loading.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(url.contains("://") ? url : "http://" + url);
    }

    @Override
    public void onBackPressed() {
        // webView is null when onCreate finished early.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
