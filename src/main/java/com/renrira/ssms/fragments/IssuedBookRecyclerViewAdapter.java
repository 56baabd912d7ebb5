/*
 * Renders issued-book rows for a paged list whose footer and load-more handling live in
 * AbstractRecyclerViewFooterAdapter, which receives the same list and listener.
 * onCreateBasicItemViewHolder inflates a row and the inner ViewHolder looks up its views once;
 * onBindBasicItemView then fills title, cover, author and issue details. The fixed tag chosen at
 * construction decides the rest of the row: -4 shows the return date and receiver, -6 shows the
 * expected return date and a colored days counter. The stored context is shared by Glide loads and
 * color lookups.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Book;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class IssuedBookRecyclerViewAdapter extends AbstractRecyclerViewFooterAdapter<Book> {

    private final Context context;
    private final List<Book> mValues;
    /**
     * Row variant selector read in onBindBasicItemView: -4 and -6 have their own branches, and any
     * other value adds nothing beyond the common fields.
     */
    private final int tag;

    public IssuedBookRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<Book> data, OnLoadMoreListener lmL, int tag) {
        super(context, recyclerView, data, lmL);
        this.mValues = data;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_book_issued, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvh, int position) {
        final ViewHolder holder = ((ViewHolder) rvh);
        final Book mBook = getItem(position);
        holder.mItem = mBook;
        // Rows are recycled, so the return line is hidden first and only re-shown by the -4 or -6
        // branch; without this a reused row could keep another book's return text.
        holder.mReturnDate.setVisibility(View.GONE);
        holder.mTitleView.setText(mBook.getBookTitle());
        // Resets the cover before Glide starts, so a recycled row does not show the previous
        // book's cover while the new image loads.
        holder.coverPage.setImageResource(R.drawable.book_cover_placeholder);

        Glide.with(context).load(mBook.getCoverPage())
                .placeholder(R.drawable.book_cover_placeholder)
                .into(holder.coverPage);

        // TextUtils.isEmpty treats null and "" alike, so the author line is hidden in both cases.
        if (!TextUtils.isEmpty(mBook.getBookAuthor())) {
            holder.mBookAuthor.setVisibility(View.VISIBLE);
            holder.mBookAuthor.setText(String.format("By %s", mBook.getBookAuthor()));
        } else {
            holder.mBookAuthor.setVisibility(View.GONE);
        }
        if (mBook.getIssueDate() != null) {
            holder.mIssuedOn.setVisibility(View.VISIBLE);
            // With no issuer the text still ends in a newline, leaving an empty second line under
            // the issue date.
            String issuedBy = TextUtils.isEmpty(mBook.getIssuedBy()) ? "" : String.format("by %s", mBook.getIssuedBy());
            String issueOn = String.format("Issued On: %s\n%s", Util.formatDate(mBook.getIssueDate(), "EEE d MMM, yyyy"), issuedBy);
            Spannable spanText = new SpannableStringBuilder(issueOn);
            holder.mIssuedOn.setText(spanText);
        } else {
            holder.mIssuedOn.setVisibility(View.GONE);
        }
        switch (tag) {
            case -4:
                // A null return date leaves the line hidden as set above, while mDaysLeftView is
                // still hidden below.
                if (mBook.getReturnDate() != null) {
                    holder.mReturnDate.setVisibility(View.VISIBLE);
                    String returnOn = Util.formatDate(mBook.getReturnDate(), "EEE d MMM, yyyy");
                    String receivedBy = mBook.getReceivedBy();
                    String returnedOn = String.format("Returned on:  %s", returnOn);
                    if (!TextUtils.isEmpty(receivedBy)) {
                        returnedOn += "\nBy " + receivedBy;
                    }
                    Spannable spanText = new SpannableStringBuilder(returnedOn);
                    holder.mReturnDate.setText(spanText);
                }
                holder.mDaysLeftView.setVisibility(View.GONE);
                break;
            case -6:
                holder.mReturnDate.setVisibility(View.VISIBLE);
                // The -6 branch always shows the expected return line, so it relies on
                // getExpectedReturnDate being set for these rows.
                String expReturnDate = String.format("Exp. Return date:  %s", Util.formatDate(mBook.getExpectedReturnDate(), "EEE d MMM, yyyy"));
                Spannable spanText = new SpannableStringBuilder(expReturnDate);
                holder.mReturnDate.setText(spanText);
                String dayleft = null;
                holder.mDaysLeftView.setVisibility(View.VISIBLE);
                boolean color = false;
                // The sign of getOverDueDays picks the case and its magnitude the count: -1 gives
                // "1 day left" in green, 3 gives "over 3 days" in the error color, and 0 gives
                // "Today" in green.
                int days = Math.abs(mBook.getOverDueDays());
                if (mBook.getOverDueDays() < 0) {
                    if (days == 1)
                        dayleft = String.format("%s day left", days);
                    else
                        dayleft = String.format("%s days left", days);
                    color = false;
                } else if (mBook.getOverDueDays() > 0) {
                    if (days == 1)
                        dayleft = String.format("over %s day", days);
                    else
                        dayleft = String.format("over %s days", days);
                    color = true;
                } else {
                    dayleft = "Today";
                    color = false;
                }
                int errColor = Util.getColor(context, R.color.my_app_color_error);
                int greenColor = Util.getColor(context, R.color.material_green_500);
                Spannable spanTextDay = new SpannableStringBuilder(dayleft);
                // The color span covers the whole string, from 0 to its length.
                spanTextDay.setSpan(new ForegroundColorSpan(color ? errColor : greenColor), 0, dayleft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mDaysLeftView.setText(spanTextDay);
                break;
        }
        holder.mView.setOnClickListener(v -> {
                }
        );
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Holds the views found once per inflated row so binding avoids repeated findViewById calls;
     * mItem keeps the Book last bound to this row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mTitleView;
        ImageView coverPage;
        TextView mDaysLeftView;
        TextView mIssuedOn;
        TextView mReturnDate;
        TextView mBookAuthor;
        Book mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.book_title);
            coverPage = view.findViewById(R.id.book_cover_page);
            mBookAuthor = view.findViewById(R.id.book_author);
            mIssuedOn = view.findViewById(R.id.book_issue_date);
            mReturnDate = view.findViewById(R.id.book_return_date);
            mDaysLeftView = view.findViewById(R.id.book_days_left);

        }
    }
}
