package com.renrira.ssms.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.BirthdayAlert;
import com.renrira.ssms.model.Notification;

/**
 * A page of the alerts dialog that wishes a happy birthday: the person's picture and name in the
 * birthday frame that the notification was given.
 */
public class BirthdayViewPage {

    private final Context context;
    private final Notification notification;

    BirthdayViewPage(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    public View getView(ViewGroup parent) {
        BirthdayAlert alert = notification.getBirthdayAlert();
        View view = LayoutInflater.from(context).inflate(alert.getLayout(), parent, false);
        ((ImageView) view.findViewById(R.id.frame)).setImageResource(alert.getDrawable());
        Glide.with(context).load(notification.getImage()).placeholder(R.drawable.user_circle).into((ImageView) view.findViewById(R.id.image));
        ((TextView) view.findViewById(R.id.name)).setText(notification.getName());
        return view;
    }
}
