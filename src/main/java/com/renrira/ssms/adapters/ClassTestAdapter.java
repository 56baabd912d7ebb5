/*
 * Binds WeeklyTest items into list rows grouped under sticky month-and-year headers, and sends row
 * gestures to the hosting ClassTestActivity. The context given to the constructor must be that
 * activity, because getView casts it in order to call back into it. A tap uploads the test. A long
 * press opens a menu built from the activity's permission flags and the test's status. Cancelled
 * tests get no handlers at all. Choosing Publish opens a second dialog whose radio choice is kept
 * in the shared notification field and passed to publishAndSendNotification when Send is pressed.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.ClassTestActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.WeeklyTest;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ClassTestAdapter extends ArrayAdapter<WeeklyTest> implements StickyListHeadersAdapter {
    private LayoutInflater mInflater;
    private List<WeeklyTest> classTests;
    /**
     * Delivery mode chosen in the publish dialog: 0 until a radio button is picked, 1 for
     * notification plus SMS, 2 for notification only. One field serves every row, so it is reset
     * each time a publish dialog opens.
     */
    private int notification;
    private final Context mContext;
    /**
     * Decides whether the notification-plus-SMS option is offered in the publish dialog.
     */
    private boolean sendSMS = false;

    public ClassTestAdapter(Context context, List<WeeklyTest> classTests, boolean sendSMS, boolean hasMore) {
        // The list becomes the ArrayAdapter's backing store, so getItem and the row count read
        // from it directly.
        super(context, R.layout.staff_class_test_item, classTests);
        this.mContext = context;
        this.classTests = classTests;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sendSMS = sendSMS;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final WeeklyTest test;
        // A null convertView means no row is being recycled. The layout is then inflated and its
        // child views are cached in a ViewHolder stored as the tag, and recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.staff_class_test_item, parent, false);
            holder = new ViewHolder();
            holder.test_name = convertView.findViewById(R.id.test_name);
            holder.teacher = convertView.findViewById(R.id.teacher);
            holder.max_marks = convertView.findViewById(R.id.max_marks);
            holder.dateView = convertView.findViewById(R.id.date_view);
            holder.relativeLayoutTest = convertView.findViewById(R.id.test_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        test = getItem(position);
        holder.test_name.setText(test.getName());
        holder.teacher.setText(test.getTeacher());
        // Day, month and year are joined with single spaces; month and year also form the header
        // label.
        holder.dateView.setText(test.getDay() + " " + test.getMonth() + " " + test.getYear());
        // Every ".00" is stripped from the marks string, so "50.00" shows as "Max. Marks: 50"
        // while "50.5" is left as is.
        holder.max_marks.setText(String.format("Max. Marks: %s", test.getMax_marks().replace(".00", "")));

        // Throws ClassCastException if the adapter was built with any other context.
        final ClassTestActivity activity = (ClassTestActivity) mContext;
        // Listeners are set or cleared on every bind because rows are recycled. Without the else
        // branch, a cancelled test could inherit the handlers of the test previously shown in that
        // row.
        if (!test.getStatus().equals("Cancelled")) {
            holder.relativeLayoutTest.setOnClickListener(v -> activity.uploadTest(test));

            holder.relativeLayoutTest.setOnLongClickListener(view -> {
                // The activity's flags are read when the press happens, not when the row was
                // bound.
                if (activity.cancelClassTest || activity.publishClassTest || activity.editClassTest) {
                    // Scheduled tests get a menu holding only the granted actions, in the order
                    // Publish, Edit, Cancel. At least one is present, because one of the three
                    // flags had to be true to get here.
                    if (test.getStatus().equals("Scheduled")) {
                        ArrayList<CharSequence> options = new ArrayList<>();
                        if (activity.publishClassTest) {
                            options.add("Publish");
                        }
                        if (activity.editClassTest) {
                            options.add("Edit");
                        }
                        if (activity.cancelClassTest) {
                            options.add("Cancel");
                        }
                        final CharSequence[] items = options.toArray(new CharSequence[options.size()]);
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext, R.style.MyDialogAnimationTheme);
                        builder.setTitle("Select Option");
                        // The handler compares the label text rather than the index, since the
                        // index of each action shifts with which flags are set.
                        builder.setItems(items, (dialog, item) -> {
                            if (items[item].equals("Publish")) {
                                dialog.dismiss();
                                // Reset so that a choice made for an earlier test is not reused;
                                // if Send is pressed without picking a radio button, 0 is sent.
                                notification = 0;
                                MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(mContext);

                                View notification_option = mInflater.inflate(R.layout.alert_dialog_options, null);

                                View notification_and_sms = notification_option.findViewById(R.id.notification_and_sms_rb);

                                // Without SMS sending, the combined option is hidden, leaving
                                // notification-only as the visible choice.
                                if (!sendSMS) {
                                    notification_and_sms.setSelected(false);
                                    notification_and_sms.setVisibility(View.GONE);
                                } else {
                                    notification_and_sms.setVisibility(View.VISIBLE);
                                }

                                RadioGroup radioGroup = notification_option.findViewById(R.id.bg);
                                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                                    switch (checkedId) {
                                        case R.id.notification_and_sms_rb:
                                            notification = 1;
                                            break;
                                        case R.id.notification_rb:
                                            notification = 2;
                                            break;
                                    }
                                });

                                builder1.setTitle("Choose");
                                builder1.setView(notification_option);

                                // The buttons are attached to the created dialog before it is
                                // shown. Close just dismisses, and Send passes the test's pk and
                                // the current notification value.
                                AlertDialog dialog1 = builder1.create();
                                dialog1.setButton(DialogInterface.BUTTON_NEUTRAL, "Close", (dialog11, which) -> dialog11.dismiss());
                                dialog1.setButton(DialogInterface.BUTTON_POSITIVE, "Send", (dialog12, which) -> {
                                    activity.publishAndSendNotification(test.getPk(), notification);
                                    dialog12.dismiss();
                                });
                                dialog1.show();
                            } else if (items[item].equals("Edit")) {
                                activity.editTest(test);
                            } else if (items[item].equals("Cancel")) {
                                activity.cancelTest(test);
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                    // Reached when management flags are set but the test is not Scheduled; the
                    // performance menu is then offered only if classTestPerformance is also true.
                    if (activity.classTestPerformance) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext, R.style.MyDialogAnimationTheme);
                        builder.setTitle("Select Option");
                        // Whatever entry of the performa array is tapped, the same call is made,
                        // so the item index is ignored.
                        builder.setItems(R.array.performa, (dialog, item) -> {
                            dialog.dismiss();
                            activity.performaOfTest(test);
                        });
                        builder.create().show();
                        return true;
                    }
                } else if (activity.classTestPerformance) {
                    if (!test.getStatus().equals("Scheduled")) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext, R.style.MyDialogAnimationTheme);
                        builder.setTitle("Select Option");
                        builder.setItems(R.array.performa, (dialog, item) -> {
                            dialog.dismiss();
                            activity.performaOfTest(test);
                        });
                        builder.create().show();
                        return true;
                    }
                }
                // No menu was shown, so the long press is reported as not handled.
                return false;
            });
        } else {
            holder.relativeLayoutTest.setOnClickListener(null);
            holder.relativeLayoutTest.setOnLongClickListener(null);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_test_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.title = convertView.findViewById(R.id.class_test_list_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        final WeeklyTest test = getItem(position);
        // The header text uses the same month and year string that getHeaderId hashes, so rows
        // sharing a label share a header.
        holder.title.setText(test.getMonth() + " " + test.getYear());
        return convertView;
    }

    /**
     * StickyListHeaders gives one header to each run of adjacent rows with equal IDs, so one
     * month's tests must sit next to each other to appear under a single header.
     */
    @Override
    public long getHeaderId(int position) {
        final WeeklyTest test = getItem(position);
        return (test.getMonth() + " " + test.getYear()).hashCode();
    }

    private static class HeaderViewHolder {
        public TextView title;
    }


    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView test_name;
        public TextView teacher;
        public TextView max_marks;
        public TextView dateView;
        public RelativeLayout relativeLayoutTest;
    }

}
