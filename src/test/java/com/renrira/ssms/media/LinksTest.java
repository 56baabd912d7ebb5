/*
 * Checks that the link menus open the addresses set for the logged-in school, either by handing an
 * intent to an outside viewer or by loading the page in the app's own web view. Menus whose click
 * alone does the work are invoked through their listener. Screens that forward the link are
 * started and inspected.
 */
package com.renrira.ssms.media;

import android.content.Intent;
import android.webkit.WebView;

import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.InstagramActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.common.WebViewLinkActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinksTest extends MediaTest {

    @Test
    public void websiteYouTubeAndWebLinkMenusOpenTheirLinks() {
        loginAs("account/login_staff.json");
        // These menus start their viewer straight from the listener, with null as the clicked
        // view. The started intent is recorded on the application, not on any activity.
        menu(WebsiteActivity.class, "Website").onClick(null);
        assertEquals("https://www.example.org/", nextApplicationIntent().getDataString());
        menu(YouTubeActivity.class, "YouTube").onClick(null);
        assertEquals("https://www.youtube.com/@example", nextApplicationIntent().getDataString());
        menu(WeblinkActivity.class, "WebLink").onClick(null);
        Intent intent = nextApplicationIntent();
        // The web-link menu sends a plain view action carrying its address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.org/notices", intent.getDataString());
    }

    @Test
    public void facebookAndInstagramOpenTheSchoolsPages() {
        loginAs("account/login_student.json");
        FacebookActivity facebook = start(FacebookActivity.class, menu(FacebookActivity.class, "Facebook").getIntent());
        // These screens only forward the page address to another activity and then finish
        // themselves.
        assertEquals("https://www.facebook.com/demopublicschool", shadowOf(facebook).getNextStartedActivity().getDataString());
        assertTrue(facebook.isFinishing());
        InstagramActivity instagram = start(InstagramActivity.class, menu(InstagramActivity.class, "Instagram").getIntent());
        assertEquals("https://www.instagram.com/demopublicschool", shadowOf(instagram).getNextStartedActivity().getDataString());
    }

    @Test
    public void webViewLinkShowsTheMenusPageInTheApp() {
        loginAs("account/login_staff.json");
        WebViewLinkActivity activity = start(WebViewLinkActivity.class, menu(WebViewLinkActivity.class, "WebViewLink").getIntent());
        WebView webView = activity.findViewById(R.id.web_view);
        // Here the page loads inside the app, so the test checks the shadow web view's last loaded
        // address instead of a started intent.
        assertEquals("https://www.example.org/calendar", shadowOf(webView).getLastLoadedUrl());
    }
}
