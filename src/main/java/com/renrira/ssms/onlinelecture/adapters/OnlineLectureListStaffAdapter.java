/*
 * Binds a staff member's online lectures into card rows grouped under sticky date headers, and
 * passes every row action back to the hosting OnlineLectureActivity. The owner gives the list,
 * platform and lecture type to the constructor, then sets the permission flags and the platform
 * and repeat-mode lists through setters. Click listeners read those fields when a click happens,
 * so later changes apply to the next click; the more button's visibility only changes on the next
 * rebind. getView styles each row by the LectureType derived from the item's lecture id.
 * getHeaderId and getHeaderView both key on the item's start date-time string, so items with equal
 * strings share a header.
 */
package com.renrira.ssms.onlinelecture.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;
import com.renrira.ssms.onlinelecture.StaffOnlineLectureDetailActivity;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.OnlineLectureListItem;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class OnlineLectureListStaffAdapter extends ArrayAdapter<OnlineLectureListItem> implements StickyListHeadersAdapter {
    /**
     * Passed unchanged, together with onlineLectureType, into the detail screen's intent when a
     * row is clicked.
     */
    private final String platform;
    private final String onlineLectureType;
    /**
     * Resolved once from the theme and used as the background of every section chip built in
     * getView.
     */
    private final int colorPrimary;
    /**
     * Same list object handed to the ArrayAdapter superclass, so removeItem changes what the
     * adapter shows.
     */
    private List<OnlineLectureListItem> lectureList;
    private int colorGrey;
    private Drawable checkDrawable;
    private Drawable addDrawable;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * canEditLecture is forwarded as the "edit_lecture" extra, and canDeleteLecture decides
     * whether the more button appears.
     */
    private boolean canEditLecture;
    private boolean canDeleteLecture;
    private boolean canAddLecture;
    /**
     * Both chapter flags are forwarded to StaffOnlineLectureDetailActivity.createIntent on a row
     * click.
     */
    private boolean askChapter;
    private boolean chapterRequired;

    /**
     * Starts empty, so the "platforms" and "repeat_modes" extras are non-null unless a setter is
     * given null.
     */
    private ArrayList<String> platformStringList = new ArrayList<>();
    private ArrayList<String> repeatModeStringList = new ArrayList<>();


    /**
     * Loads drawables, colors and the inflater once from the context, so getView does not look
     * them up for each row.
     */
    public OnlineLectureListStaffAdapter(Context context, String platform, String lectureType, List<OnlineLectureListItem> lectureList) {
        super(context, R.layout.online_lecture_list_item, lectureList);
        mContext = context;
        this.lectureList = lectureList;
        this.platform = platform;
        this.onlineLectureType = lectureType;

        checkDrawable = ImageUtils.getVectorDrawable(mContext, R.drawable.ic_check);
        addDrawable = ImageUtils.getVectorDrawable(mContext, R.drawable.ic_add_24);
        colorPrimary = Util.getAttributeColor(mContext, R.attr.appColorPrimary);
        colorGrey = Util.getColor(mContext, R.color.material_grey_500);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference; the list put into the intent is whichever one is held at click
     * time.
     */
    public void setPlatforms(ArrayList<String> platformStringList) {
        this.platformStringList = platformStringList;
    }

    public void setRepeatModes(ArrayList<String> repeatModeStringList) {
        this.repeatModeStringList = repeatModeStringList;
    }

    @Override
    public long getItemId(int i) {
        // ArrayAdapter returns the position as the id, so ids shift when removeItem drops an
        // earlier row.
        return super.getItemId(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Inflates and caches child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.online_lecture_list_item, parent, false);
            holder = new ViewHolder();
            holder.lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
            holder.subject = (TextView) convertView.findViewById(R.id.subject_name);
            holder.sections = (TextView) convertView.findViewById(R.id.sections);
            holder.teacher = (TextView) convertView.findViewById(R.id.staff_name);
            holder.startButton = convertView.findViewById(R.id.start_button);
            holder.joinButton = convertView.findViewById(R.id.join_button);

            holder.statusView = (ImageView) convertView.findViewById(R.id.status);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.status_text_view);
            holder.publishStatusTextView = (TextView) convertView.findViewById(R.id.publish_status);
            holder.moreButton = convertView.findViewById(R.id.more_button);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            // The inflated root is cast directly, so the row layout's root must be a
            // MaterialCardView.
            holder.cardView = (MaterialCardView) convertView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineLectureListItem item = getItem(position);

        // A null item leaves the recycled row's old content in place.
        if (item == null) return convertView;

        holder.publishStatusTextView.setText(item.getPublishStatus());

        // Re-set on every bind so the listener captures this row's item; request code 229 returns
        // the result to the activity's onActivityResult.
        convertView.setOnClickListener(v -> {
            if (mContext instanceof OnlineLectureActivity) {
                Intent intent = StaffOnlineLectureDetailActivity.createIntent(mContext, platform, onlineLectureType, item.getPk(), askChapter, chapterRequired);
                intent.putExtra("title", item.getSubject());
                intent.putExtra("subtitle", item.getStartDateTime());
                intent.putExtra("edit_lecture", canEditLecture);
                intent.putExtra("platforms", platformStringList);
                intent.putExtra("repeat_modes", repeatModeStringList);
                ((OnlineLectureActivity) mContext).startActivityForResult(intent, 229);
            }
        });

        // When valueOf returns null, the styling block is skipped entirely.
        LectureType lectureType = LectureType.valueOf(item.getLectureId());

        if (lectureType != null) {
            Drawable wrapDrawable;

            switch (lectureType) {
                case PAST -> {
                    // mutate() before tinting keeps the color change on this row's drawable rather
                    // than on every view that shares the same drawable resource state.
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.material_grey_900));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.material_grey_900));
                    holder.statusTextView.setText("was live");
                    holder.time.setText(String.format("at %s", item.getStart_time()));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_grey_50));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_grey_900));
                }

                case ONGOING -> {
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setText("live");
                    holder.time.setText(String.format("since %s", item.getStart_time()));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_red_50));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_red_900));
                }

                case WAITING -> {
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.red));
                    holder.statusTextView.setText("waiting to get live");
                    holder.time.setText(String.format("at %s", item.getStart_time()));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_red_50));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_red_900));
                }

                case UPCOMING -> {
                    // Only this case sets the status icon visible; the other cases leave its
                    // visibility as it was.
                    holder.statusView.setVisibility(View.VISIBLE);
                    wrapDrawable = DrawableCompat.wrap(holder.statusView.getDrawable().mutate());
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.material_green_600));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.material_green_600));
                    holder.cardView.setCardBackgroundColor(Util.getColor(getContext(), R.color.material_green_50));
                    holder.statusTextView.setText("live");
                    holder.time.setText(String.format("at %s", item.getStart_time()));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_green_900));
                }
            }
        }

        holder.lectureName.setText(item.getName());
        holder.subject.setText(item.getSubject());
        holder.teacher.setText(String.format("By: %s", item.getTeacher_name()));
        // Option id 1 shows only start, 2 shows only join, and any other value hides both, so at
        // most one button is visible.
        holder.startButton.setVisibility(item.getOption_Id() == 1 ? View.VISIBLE : View.GONE);
        holder.joinButton.setVisibility(item.getOption_Id() == 2 ? View.VISIBLE : View.GONE);

        // Shown only with delete permission; a later setCanDeleteLecture takes effect when the row
        // is rebound.
        holder.moreButton.setVisibility(isCanDeleteLecture() ? View.VISIBLE : View.GONE);

        holder.moreButton.setOnClickListener((View v) -> {
            PopupMenu popup = new PopupMenu(v.getContext(), holder.moreButton);
            popup.inflate(R.menu.menu_edit);
            Menu pMenu = popup.getMenu();
            // Hides the edit entry; only a click on the delete entry leads to an action.
            pMenu.findItem(R.id.menu_edit).setVisible(false);

            popup.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.menu_delete) {
                    if (mContext instanceof OnlineLectureActivity) {
                        ((OnlineLectureActivity) mContext).deleteLecture(item);
                    }
                }
                // Returns true for any menu item, marking the click as handled.
                return true;
            });
            popup.show();
        });


        holder.joinButton.setOnClickListener(v -> {
            if (mContext instanceof OnlineLectureActivity) {
                ((OnlineLectureActivity) mContext).joinOnlineLectureWithAlert(item.getPk());
            }
        });

        holder.startButton.setOnClickListener(v -> {
            if (mContext instanceof OnlineLectureActivity) {
                ((OnlineLectureActivity) mContext).startOnlineLectureWithAlert(item.getPk());
            }
        });

        // Each section name is shown as a highlighted chip, separated by a space
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        // Offset in the builder where the next chip begins.
        int start = 0;
        if (!CollectionsUtil.isEmpty(item.getSections())) {
            for (ClassSection classSection : item.getSections()) {

                // Padding spaces on both sides make the highlight wider than the name; the extra
                // space appended after it is left unhighlighted as a gap.
                String str = " " + classSection.getName() + " ";
                builder.append(str).append(" ");
                builder.setSpan(
                        new BackgroundColorSpan(colorPrimary),
                        start, start + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // Skips the chip plus its trailing gap; for sections "A" and "B", " A " spans 0 to
                // 3, start becomes 4, and " B " spans 4 to 7.
                start = start + str.length() + 1;
            }
        }
        // With no sections the builder stays empty, which clears chips left over from a recycled
        // row.
        holder.sections.setText(builder);
        return convertView;
    }

    /**
     * Removes by equals from the backing list and notifies, so the ListView redraws and header ids
     * are recomputed.
     */
    public void removeItem(OnlineLectureListItem item) {
        lectureList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Same holder recycling as getView, using a separate holder type for header views.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.online_lecture_list_header, parent, false);
            holder.headerName = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        OnlineLectureListItem item = getItem(position);
        // A missing item or empty date clears the text, so a recycled header does not show a stale
        // date.
        if (item != null && !TextUtils.isEmpty(item.getStartDateTime())) {
            holder.headerName.setText(item.getStartDateTime());
        } else {
            holder.headerName.setText(null);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        OnlineLectureListItem item = getItem(position);
        // Equal date strings give equal hash codes, so adjacent rows on the same date share one
        // header; a null or empty date maps to id 0.
        if (item != null && !TextUtils.isEmpty(item.getStartDateTime())) {
            return item.getStartDateTime().hashCode();
        } else return 0;
    }

    public boolean isCanEditLecture() {
        return canEditLecture;
    }

    public void setCanEditLecture(boolean canEditLecture) {
        this.canEditLecture = canEditLecture;
    }

    public boolean isCanDeleteLecture() {
        return canDeleteLecture;
    }

    public void setCanDeleteLecture(boolean canDeleteLecture) {
        this.canDeleteLecture = canDeleteLecture;
    }

    public boolean isCanAddLecture() {
        return canAddLecture;
    }

    public void setCanAddLecture(boolean canAddLecture) {
        this.canAddLecture = canAddLecture;
    }

    public boolean isChapterRequired() {
        return chapterRequired;
    }

    public void setChapterRequired(boolean chapterRequired) {
        this.chapterRequired = chapterRequired;
    }

    public boolean isAskChapter() {
        return askChapter;
    }

    public void setAskChapter(boolean askChapter) {
        this.askChapter = askChapter;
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
        public TextView attachmentCount;
        public ImageView statusView;
        public TextView statusTextView;
        public TextView publishStatusTextView;
        public TextView time;
        MaterialCardView cardView;
        View startButton;
        View joinButton;
        View moreButton;
    }
}
