package com.renrira.ssms.student.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.student.adapter.StudentEventListAdapter;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.List;

/**
 * A dialog with the events of one day; an event opens its detail.
 */
public class DialogEventUtils {

    private final Activity activity;
    private Dialog mDialog;

    public DialogEventUtils(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(Date date, List<Event> events) {
        if (mDialog == null) {
            mDialog = new Dialog(activity, R.style.CustomDialogTheme);
            mDialog.setContentView(R.layout.dialog_day_events);
            mDialog.findViewById(R.id.ok_action).setOnClickListener(v -> mDialog.dismiss());
        }
        ((TextView) mDialog.findViewById(R.id.date)).setText(Util.formatDate(date, "EEE dd MMM, yyyy"));
        ListView listView = mDialog.findViewById(R.id.event_list);
        listView.setAdapter(new StudentEventListAdapter(activity, R.layout.s_event_item, events.toArray(new Event[0])));
        mDialog.show();
    }
}
