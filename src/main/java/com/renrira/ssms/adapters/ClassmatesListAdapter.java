/*
 * Binds Classmate records into RecyclerView rows. AbstractRecyclerViewFooterAdapter receives the
 * list and load-more listener, and this class only creates and fills the item views. Each row
 * shows the name and father's name and a roll number tinted from a cycling palette, or hidden when
 * empty. It also shows a date-of-birth line with the date in bold and a photo loaded through
 * Glide.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Classmate;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class ClassmatesListAdapter extends AbstractRecyclerViewFooterAdapter<Classmate> {

    /**
     * Palette for the roll-number text, picked by position modulo its length of seven.
     */
    private int[] backgrounds = {R.color.blue_texture, R.color.green_texture, R.color.purple_texture,
            R.color.red_texture, R.color.teal_texture, R.color.yellow_texture, R.color.light_green_texture};

    public ClassmatesListAdapter(Context context, RecyclerView recyclerView, List<Classmate> list, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, list, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classmates_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        final Classmate classmate = getItem(position);
        holder.nameView.setText(classmate.getName());
        holder.fathersNameView.setText(classmate.getFather_name());

        if (!TextUtils.isEmpty(classmate.getRollNo())) {
            holder.rollNoLayout.setVisibility(View.VISIBLE);
            holder.rollNoView.setText(classmate.getRollNo());
            // Position 9 gives 9 % 7 = 2, so the roll number is drawn in purple_texture; positions
            // 0 and 7 both get blue_texture.
            int colorResource = backgrounds[position % backgrounds.length];
            holder.rollNoView.setTextColor(Util.getColor(context, colorResource));
        } else {
            // INVISIBLE keeps the space of the roll-number block so the rest of the row doesn't
            // shift. Both branches set visibility because recycled rows may carry the other state.
            holder.rollNoLayout.setVisibility(View.INVISIBLE);
        }

        // A missing date of birth leaves only the label.
        String dobDate = (classmate.getDob() == null) ? "" : Util.formatDate(classmate.getDob(), "d MMM, yyyy");
        String dob = String.format("D.O.B: %s", dobDate);
        SpannableStringBuilder str = new SpannableStringBuilder(dob);
        // The span starts where the date begins, so only the date is bold. With the 7-character
        // prefix "D.O.B: " and an 11-character date, it covers characters 7 to 18.
        str.setSpan(new StyleSpan(Typeface.BOLD), dob.length() - dobDate.length(), dob.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.dobView.setText(str);

        // The placeholder shows until the photo loads, and loading into the view replaces any
        // image left from a recycled row.
        Glide.with(context).load(classmate.getImage()).placeholder(R.drawable.default_student).into(holder.imageView);
    }


    /**
     * Looks up the child views once per created view, so binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView fathersNameView;
        private final ImageView imageView;
        private final TextView dobView;
        private final TextView rollNoView;
        private final View rollNoLayout;


        public MyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            fathersNameView = view.findViewById(R.id.father_name);
            imageView = view.findViewById(R.id.image);
            dobView = view.findViewById(R.id.dob);
            rollNoView = view.findViewById(R.id.roll_no);
            rollNoLayout = view.findViewById(R.id.roll_no_layout);
        }
    }
}
