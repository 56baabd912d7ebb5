package com.renrira.ssms.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Notification;

/**
 * A page of the alerts dialog that shows a banner picture; a banner with a link opens it.
 */
public class BannerViewPage {

    private final Context context;
    private final Notification notification;

    BannerViewPage(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_banner_item, parent, false);
        ImageView image = view.findViewById(R.id.banner_image);
        Glide.with(context).load(notification.getImage()).into(image);
        if (!TextUtils.isEmpty(notification.getUrl())) {
            image.setOnClickListener(v -> Util.openLink(context, notification.getUrl()));
        }
        return view;
    }
}
