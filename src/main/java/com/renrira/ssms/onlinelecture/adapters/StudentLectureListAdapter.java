/*
 * Shows a student's lectures as card rows grouped under sticky headers keyed by lecture id, the
 * same id LectureType.valueOf turns into each row's status styling. getView binds each
 * StudentLecture.Lecture through a cached ViewHolder. A row click opens the lecture's detail
 * screen, and join taps go to the hosting StudentLecturesActivity. getHeaderId and getHeaderView
 * read the item at the same position, so the getLectureType text heads each run of adjacent
 * lectures sharing a lecture id.
 */
package com.renrira.ssms.onlinelecture.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.onlinelecture.StudentLectureDetailActivity;
import com.renrira.ssms.onlinelecture.StudentLecturesActivity;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.StudentLecture;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentLectureListAdapter extends ArrayAdapter<StudentLecture.Lecture>
        implements StickyListHeadersAdapter {

    /**
     * Kept to check the host activity type before starting screens or delegating joins.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    public StudentLectureListAdapter(Context context, List<StudentLecture.Lecture> lectureList) {
        super(context, R.layout.online_lecture_list_item, lectureList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int i) {
        // ArrayAdapter returns the position as the id.
        return super.getItemId(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates the student row layout; the card is found by its id rather than being the root
        // view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_lecture_list_item, parent, false);
            holder = new ViewHolder();
            holder.lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
            holder.subject = (TextView) convertView.findViewById(R.id.subject_name);
            holder.sections = (TextView) convertView.findViewById(R.id.sections);
            holder.teacher = (TextView) convertView.findViewById(R.id.staff_name);
            holder.joinedOn = (TextView) convertView.findViewById(R.id.joined_on);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.joinButton = convertView.findViewById(R.id.join_button);
            holder.statusView = (ImageView) convertView.findViewById(R.id.status);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.status_text_view);
            holder.cardView = (MaterialCardView) convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StudentLecture.Lecture lecture = getItem(position);

        // A null lecture leaves the recycled row's previous content unchanged.
        if (lecture == null) return convertView;

        // Uses plain startActivity, so no result comes back from the detail screen.
        convertView.setOnClickListener(view -> {
            if (mContext instanceof StudentLecturesActivity) {
                mContext.startActivity(StudentLectureDetailActivity.createIntent(mContext, lecture.getPk()));
            }
        });
        // Passes the whole lecture object rather than only its pk to the activity's join flow.
        holder.joinButton.setOnClickListener(view -> {
            if (mContext instanceof StudentLecturesActivity) {
                ((StudentLecturesActivity) mContext).joinLectureWithAlert(lecture);
            }
        });

        // Hides the field when the join date is empty, so a recycled row does not keep another
        // lecture's date.
        if (!TextUtils.isEmpty(lecture.getJoined_on())) {
            holder.joinedOn.setVisibility(View.VISIBLE);
            holder.joinedOn.setText(String.format("Joined On: %s", lecture.getJoined_on()));
        } else {
            holder.joinedOn.setVisibility(View.GONE);
        }

        // When valueOf returns null, the styling block is skipped, including the join button's
        // visibility.
        LectureType lectureType = LectureType.valueOf(lecture.getLectureId());


        if (lectureType != null) {
            Drawable wrapDrawable;
            // Join is shown only for an ONGOING lecture whose isLiveLecture() is true; PAST,
            // WAITING and UPCOMING rows always hide it.
            switch (lectureType) {
                case PAST -> {
                    holder.joinButton.setVisibility(View.GONE);
                    // mutate() before tinting keeps the color on this row's drawable and off views
                    // sharing the same drawable resource state.
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.material_grey_900));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.material_grey_900));
                    holder.statusTextView.setText("was live");
                    holder.timeView.setText(String.format("at %s", lecture.getStartDateTime()));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_grey_50));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_grey_900));
                }
                case ONGOING -> {
                    holder.joinButton.setVisibility(lecture.isLiveLecture() ? View.VISIBLE : View.GONE);
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setText("live");
                    holder.timeView.setText(String.format("since %s", lecture.getStartDateTime()));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_red_50));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_red_900));

                }
                case WAITING -> {
                    holder.joinButton.setVisibility(View.GONE);
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setText("waiting to get live");
                    // Clears the time text, so a waiting row shows no start time, even on a
                    // recycled view.
                    holder.timeView.setText("");
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_red_50));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_red_900));
                }
                case UPCOMING -> {
                    // Only this case forces the status icon visible; the others keep whatever
                    // visibility it had.
                    holder.statusView.setVisibility(View.VISIBLE);
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.material_green_600));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.material_green_600));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_green_50));
                    holder.joinButton.setVisibility(View.GONE);
                    holder.statusTextView.setText("live");
                    holder.timeView.setText(String.format("at %s", lecture.getStartDateTime()));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_green_900));
                }
            }
        }

        // Name, subject and teacher are set for every non-null lecture, whether or not its type
        // was recognised.
        holder.lectureName.setText(lecture.getName());
        holder.subject.setText(lecture.getSubject());
        holder.teacher.setText(String.format("By: %s", lecture.getTeacher()));


        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_lecture_list_header, parent, false);
            holder.headerName = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        StudentLecture.Lecture lecture = getItem(position);
        // The header text is the lecture's type label, matching the lecture id used as the header
        // id.
        holder.headerName.setText(lecture.getLectureType());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        StudentLecture.Lecture lecture = getItem(position);
        // Rows with equal lecture ids share a header when adjacent; a null item maps to id 0.
        return lecture == null ? 0 : lecture.getLectureId();
    }

    private static class HeaderViewHolder {
        public TextView headerName;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public TextView lectureName;
        public TextView subject;
        public TextView sections;
        public TextView teacher;
        public TextView joinedOn;
        public TextView timeView;
        public TextView statusTextView;
        public ImageView statusView;
        public View rightSideView;
        public View joinButton;
        private MaterialCardView cardView;
    }
}
