/*
 * Feeds incoming letter records into a RecyclerView through a footer-capable base adapter that
 * receives the load-more listener. Each row shows the sender, a coloured circle with initials, the
 * address, day and month, the subject, and attachment and reply icons. Tapping a row opens
 * LetterDiaryDetailActivity with the letter's pk and the index of the circle colour the row used.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.LetterDiaryDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.Letter;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class LetterDiaryListAdapter extends AbstractRecyclerViewFooterAdapter<Letter> {

    /**
     * Circle backgrounds are cycled by list position. With nine entries, position 10 gets index 1.
     */
    private int[] backgrounds = {
            R.drawable.circle_view_blue,
            R.drawable.circle_view_green,
            R.drawable.circle_view_lime,
            R.drawable.circle_view_red,
            R.drawable.circle_view_teal,
            R.drawable.circle_view_yellow,
            R.drawable.circle_view_grey,
            R.drawable.circle_view_purple,
            R.drawable.circle_view_brown
    };

    public LetterDiaryListAdapter(Context context, RecyclerView mRecyclerView, List<Letter> objects, OnLoadMoreListener mOnLoadMoreListener) {
        super(context, mRecyclerView, objects, mOnLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.letter_diary_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        Letter letter = getItem(position);
        mHolder.title.setText(letter.getLetter_from());
        // The colour depends on the row's position, not on the letter, so a letter's colour can
        // change if items shift.
        mHolder.icon.setBackgroundResource(backgrounds[position % backgrounds.length]);

        // Initials take the first character of the first word and of the remainder after the first
        // whitespace run. For example, "Head Office Admin" splits into "Head" and "Office Admin",
        // giving "HO". A blank sender splits into [""] and leaves the circle empty.
        String[] words = letter.getLetter_from().trim().split("\\s+", 2);
        String microTitle = words[0].isEmpty() ? "" : String.valueOf(words[0].charAt(0));
        if (words.length > 1) microTitle += String.valueOf(words[1].charAt(0));
        mHolder.icon.setText(microTitle);

        // The address fills the description line.
        String position_string = String.valueOf(letter.getAddress());
        mHolder.description.setText(position_string);
        mHolder.date.setText(letter.getDate() + " " + letter.getMonth());

        // A subject that is null or empty shows the "(no subject)" placeholder.
        mHolder.subject.setText(((letter.getSubject() == null || letter.getSubject().isEmpty()) ? "(no subject)" : letter.getSubject()));

        // Show Attachment icon if attachment is present
        if (letter.isAttachment()) {
            mHolder.attachment.setVisibility(View.VISIBLE);
        } else {
            mHolder.attachment.setVisibility(View.GONE);
        }

        // The reply icon appears only for letters that need a reply. Its colour then shows whether
        // a reply was sent: light blue if replied, grey if not.
        if (letter.isReply_required()) {
            mHolder.replyIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.replyIcon.setVisibility(View.GONE);
        }

        if (letter.isReplied()) {
            mHolder.replyIcon.setTextColor(ContextCompat.getColor(context, R.color.material_light_blue_400));
        } else {
            mHolder.replyIcon.setTextColor(ContextCompat.getColor(context, R.color.material_grey_400));
        }
    }


    /**
     * Caches the row's views and handles taps on the whole row.
     */
    class MyViewHolder extends
            RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView date;
        private final TextView title;
        private final TextView description;
        private final TextView icon;
        private final TextView subject;
        private final SSMSIconsTextView attachment;
        private final SSMSIconsTextView replyIcon;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            date = (TextView) view.findViewById(R.id.arrival_date);
            title = (TextView) view.findViewById(R.id.letter_from);
            description = (TextView) view.findViewById(R.id.description);
            icon = (TextView) view.findViewById(R.id.icon);
            subject = (TextView) view.findViewById(R.id.subject);
            attachment = (SSMSIconsTextView) view.findViewById(R.id.attachment_icon);
            replyIcon = (SSMSIconsTextView) view.findViewById(R.id.reply_icon);

        }

        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer bound to an
            // item, for example during a removal; the tap is ignored.
            if (position == -1) {
                return;
            }
            final Letter letter = LetterDiaryListAdapter.this.getItem(position);

            Intent intent = new Intent(context, LetterDiaryDetailActivity.class);
            intent.putExtra("letter_pk", letter.getPk());
            // This recomputes the index used in onBindBasicItemView and sends that index, not the
            // drawable ID, as backgroundID.
            int color = position % backgrounds.length;
            intent.putExtra("backgroundID", color);

            context.startActivity(intent);

        }

    }
}
