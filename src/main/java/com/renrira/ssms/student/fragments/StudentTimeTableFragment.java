/*
 * Builds a timetable as a vertical stack of coloured rows, one for each Period taken from the
 * fragment arguments. onCreateView inflates the layout, shows the progress bar, then runs the
 * row-building init inside an AsyncTask.execute runnable. That runnable inflates and fills each
 * row, then posts it to the main looper to be added to the container; a final post hides the
 * progress bar. Break periods get a grey background and do not advance the colour cycle that
 * teaching periods use.
 */
package com.renrira.ssms.student.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.util.Util;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

public class StudentTimeTableFragment extends BaseFragment {


    private LinearLayout periodLayoutView;
    /**
     * Raw period array from the arguments; becomes an empty array when there are no arguments, so
     * init sees zero periods rather than null.
     */
    private Parcelable[] parcelables;

    /**
     * Background cycle for non-break rows, indexed by teaching-period position modulo its eight
     * entries.
     */
    private int[] colors = new int[]{R.color.purple_texture, R.color.green_texture, R.color.yellow_texture, R.color.brown_texture,
            R.color.teal_texture, R.color.blue_texture, R.color.red_texture, R.color.light_green_texture};

    private int breakColor = R.color.grey_texture;

    private AppSetting appSetting;

    private final String PERIODS_KEY = "periods";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        appSetting = Util.getAppSetting(getValidContext());
        if(arguments != null) {
            parcelables = arguments.getParcelableArray(PERIODS_KEY);
        }
        else {
            parcelables = new Parcelable[0];
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_table_fragment, container, false);
        init(view);
        showProgressBar();
        AsyncTask.execute(() -> {
            init(view, inflater, Period.toObjects(parcelables));
            // Posted through the main looper because this line runs inside the runnable rather
            // than on the UI thread directly.
            runOnParentContext(ctx -> new Handler(ctx.getMainLooper()).post(this::hideProgressBar));
        });

        return view;
    }

    public void init(View view, LayoutInflater inflater, Period[] periods){
        periodLayoutView = view.findViewById(R.id.period_container);

        if(periods.length > 0){
            int breakCount = 0;
            for(int i = 0; i < periods.length ; i++){
                final Period period = periods[i];

                View childView = inflater.inflate(R.layout.student_time_table_item, periodLayoutView, false);
                RelativeLayout background = childView.findViewById(R.id.item_background);
                TextView subjectTextView = childView.findViewById(R.id.subject);
                TextView teacherName = childView.findViewById(R.id.teacher_name);
                TextView periodTextView = childView.findViewById(R.id.period);

                String startTime = period.getStart_time() == null? "" : period.getStart_time();
                periodTextView.setText(startTime);

                String subject = period.getSubject() == null? "" : period.getSubject();
                // A break with no subject gets an italic Break label in black. A break that
                // carries a subject shows that subject in the layout's default text colour,
                // because only the non-break branch below sets white.
                if(period.isBreak() && subject.isEmpty()) {
                    subjectTextView.setText(Html.fromHtml("<i>Break<i>"));
                    subjectTextView.setTextColor(Color.BLACK);
                }
                else {
                    subjectTextView.setText(subject);
                }

                // Without an app setting the teacher name is shown; INVISIBLE rather than GONE
                // keeps the name's space in the row.
                boolean hideTeacherName = (appSetting != null)? appSetting.isHide_teacher_in_subjects() : false;

                if(hideTeacherName){
                    teacherName.setVisibility(View.INVISIBLE);
                }else {
                    teacherName.setVisibility(View.VISIBLE);
                    String teacherText = (period.getTeacher() != null)? period.getTeacher() : "";
                    teacherName.setText(teacherText);
                }


                if(period.isBreak()){
                    breakCount += 1;
                    background.setBackgroundResource(breakColor);
                }
                else {
                    subjectTextView.setTextColor(Color.WHITE);
                    // Subtracting the breaks seen so far keeps the colour sequence unbroken. For
                    // periods [Maths, Break, Science], Science has i = 2 and breakCount = 1, so it
                    // takes colors[1], the colour that would have followed Maths if there were no
                    // break.
                    int colorId = colors[(i - breakCount) % colors.length];
                    background.setBackgroundResource(colorId);
                }


                // Only the addView call goes through the main looper; inflating and filling
                // childView happen earlier in the calling runnable.
                runOnParentContext((ctx) -> {
                    Handler handler = new Handler(ctx.getMainLooper());
                    handler.post(() -> {
                        periodLayoutView.addView(childView);
                    });
                });

            }
        }
    }
}
