/*
 * Supplies the pages of a notification pager, picking a birthday, YouTube or banner page for each
 * notification. YouTube pages are kept in a map shared with the caller, keyed by the page index as
 * a string. This lets setCurrentPage play the selected page and pause the rest, and lets
 * destroyItem release each page when the pager drops it. The object returned to the pager for each
 * page is the page's view itself.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.renrira.ssms.model.Notification;

import java.util.List;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter
{

    private List<Notification> notifications;
    private AppCompatActivity mContext;
    private Map<String, YoutubeViewPage> youtubeViewPageMap;
    /**
     * Last index given to setCurrentPage, 0 by default; it is read when a YouTube page is created
     * so that a page built after selection starts in the right state.
     */
    private int currentPage;
    private Dialog mDialog;

    public ViewPagerAdapter(final AppCompatActivity pContext,
                            List<Notification> notifications,
                            final Map<String, YoutubeViewPage> pYoutubeViewPageMap,
                            final Dialog pDialog)
    { // Constructor
        this.mContext = pContext;
        this.notifications = notifications;
        this.youtubeViewPageMap = pYoutubeViewPageMap;
        mDialog = pDialog;
    }
    @Override
    public int getCount()
    {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup pParent, int pPageNumber)
    {
        final var notification = notifications.get(pPageNumber);
        View previewItemView = null;

        // Order matters: a birthday alert wins even if the source is YouTube, the source
        // comparison ignores case, and everything else becomes a banner.
        if (notification.getBirthdayAlert() != null)
        {
            previewItemView = new BirthdayViewPage(mContext, notification).getView(pParent);
        }
        else if (notification.getSource() != null && notification.getSource().equalsIgnoreCase("youtube"))
        {

            var youtubeViewPage = new YoutubeViewPage(mContext, notification, mDialog);

            previewItemView = youtubeViewPage.getView(pParent, mContext.getLifecycle());

            // Keyed by the index string, which matches the Integer.parseInt in setCurrentPage and
            // the lookup in destroyItem.
            youtubeViewPageMap.put(String.valueOf(pPageNumber), youtubeViewPage);


            youtubeViewPage.setCurrentPage(pPageNumber == currentPage);

        }
        else
        {
            previewItemView = new BannerViewPage(mContext, notification).getView(pParent);
        }

        pParent.addView(previewItemView);
        return previewItemView;
    }

    @Override
    public boolean isViewFromObject(View pView, Object pObject)
    {
        return pView == pObject;
    }

    @Override
    public void destroyItem(ViewGroup pParent, int pPageNumber, Object pObject)
    {
        // Only YouTube pages are in the map, so for other pages remove returns null and only the
        // view is detached.
        var youtubeViewPage = youtubeViewPageMap.remove(String.valueOf(pPageNumber));
        if (youtubeViewPage != null)
        {
            youtubeViewPage.destroy();
        }
        pParent.removeView((View) pObject);
    }

    /**
     * Stores the index for pages created later and toggles every live YouTube page. For example,
     * with entries "0" and "2", setCurrentPage(2) plays page 2 and pauses page 0.
     */
    public void setCurrentPage(int pCurrentPage)
    {
        currentPage = pCurrentPage;
        for (Map.Entry<String, YoutubeViewPage> entry : youtubeViewPageMap.entrySet()) {
            entry.getValue().setCurrentPage(Integer.parseInt(entry.getKey()) == pCurrentPage);
        }
    }
}
