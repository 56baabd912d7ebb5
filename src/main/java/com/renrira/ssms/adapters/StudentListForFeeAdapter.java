/*
 * Shows fee-search students in rows under sticky class-name headers, and turns a tap on a row's
 * ledger number into a ledger lookup. getView fills recycled rows through a ViewHolder and tags
 * the ledger view with the row position. onClick reads that tag back, finds the student and passes
 * the ledger number to showLedgerTransactions. That method shows the host activity's progress
 * indicator, requests the session-wise ledger overview, hides the indicator in every callback and,
 * on success, opens LedgerFeeActivity with the result. One header covers each run of consecutive
 * rows whose class names hash to the same header id.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.ContactDataHolder;
import com.renrira.ssms.LedgerFeeActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStudentFeesActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Displays students.
 * <p/>
 * Uses headers to divide students by class.
 */
public class StudentListForFeeAdapter extends ArrayAdapter<Student> implements StickyListHeadersAdapter, View.OnClickListener {

    /**
     * Kept as the concrete activity type so the network callback can call its showProgress,
     * hideProgress and startActivity.
     */
    private final SearchStudentFeesActivity mContext;
    private LayoutInflater mInflater;
    private List<Student> students;

    private ContactDataHolder contactDataList;

    public StudentListForFeeAdapter(SearchStudentFeesActivity context, List<Student> objects) {
        super(context, R.layout.student_list_for_fee_item, objects);
        this.mContext = context;
        this.students = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(final int position) {
        // Row ids are student primary keys, and this is what hasStableIds relies on; keys must be
        // unique within the list.
        return getItem(position).getPk();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StudentListForFeeAdapter.ViewHolder holder;
        // Views are inflated and looked up only when there is no recycled row. The holder is
        // stored as the row's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_for_fee_item, parent, false);
            holder = new StudentListForFeeAdapter.ViewHolder();
            holder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            holder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = (TextView) convertView.findViewById(R.id.mobile);
            holder.studentLedgerNo = (TextView) convertView.findViewById(R.id.ledger_no);
            holder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            // The adapter is the one click listener for every ledger view; the tag set below
            // identifies which student was tapped.
            holder.studentLedgerNo.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (StudentListForFeeAdapter.ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, not only on inflation, because a recycled row may now show
        // another position; a stale tag would open the wrong ledger.
        holder.studentLedgerNo.setTag(position);
        Student student = getItem(position);

        // A null or empty ledger number hides the view, so there is nothing to tap. Both branches
        // set visibility because a recycled row keeps its last state.
        if(student.getLedger_no() == null || student.getLedger_no().length() == 0) {
            holder.studentLedgerNo.setVisibility(View.GONE);
        }
        else {
            holder.studentLedgerNo.setVisibility(View.VISIBLE);
        }

        // Issued before the real load; Glide's into() replaces an earlier request on the same
        // view, so a recycled row stops loading the previous student's picture.
        Glide.with(mContext)
                .load("")
                .dontAnimate()
                .into(holder.imageView);
        // default_student shows until the student's image arrives; dontAnimate turns off the
        // transition when the image appears.
        Glide
                .with(mContext)
                .load(student.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(holder.imageView);
        holder.studentNameView.setText(student.getName());
        // The admission number is wrapped in parentheses, e.g. 1042 becomes "(1042)".
        holder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmissionNo()));
        holder.studentLedgerNo.setText(student.getLedger_no());
        holder.studentMobileView.setText(student.getMobile());
        String genderLabel = "";
        // Only the exact string "Male" gives "S/O "; every other value gives "D/O ". getGender is
        // dereferenced directly, so it must not be null.
        if (student.getGender().contentEquals("Male")) {
            genderLabel = "S/O ";
        } else {
            genderLabel = "D/O ";
        }

        holder.studentFatherNameView.setText(genderLabel + student.getFather_name());
        return convertView;
    }

    public void setContactDataList(ContactDataHolder list) {
        contactDataList = list;
    }


    @Override
    public void onClick(View view) {
        // Views without a numeric tag are ignored, so only views tagged in getView start a lookup.
        if (view.getTag() == null || !(view.getTag() instanceof Number)) {
            return;
        }
        int position = ((Number) view.getTag()).intValue();
        Student student = getItem(position);

        showLedgerTransactions(student.getLedger_no());
    }

    private void showLedgerTransactions(String ledger_no) {

        // The progress indicator must be hidden on every outcome; each of the three callbacks
        // below does this first.
        mContext.showProgress("Loading Ledger Transactions..");
        User user = Util.getUser(mContext);

        AppService service = ServiceLoader.createService(AppService.class);
        // The request carries the fixed value "mobile", the stored user's token and the tapped
        // ledger number; user must be non-null here.
        Call<ResponseBody> findLedgerTransaction = service.ledgerFeeOverviewSessionWise("mobile", user.getToken(), ledger_no);


        // The callback is asynchronous and is given JsonObject.class so that success receives the
        // body already parsed as JSON.
        findLedgerTransaction.enqueue(new CallbackHandler<JsonObject>(mContext, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                mContext.hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                mContext.hideProgress();
            }

            @Override
            protected void success(JsonObject response) {

                mContext.hideProgress();
                Intent intent = new Intent(mContext, LedgerFeeActivity.class);
                // The converted result travels under the "ledger_transactions" extra, and
                // LedgerFeeActivity must read it with the same key.
                intent.putExtra("ledger_transactions", Util.convertToObject(response));
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        StudentListForFeeAdapter.HeaderViewHolder holder;
        if (convertView == null) {
            // Header rows use the same recycle-and-tag pattern as item rows, with their own holder
            // type.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder = new StudentListForFeeAdapter.HeaderViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (StudentListForFeeAdapter.HeaderViewHolder) convertView.getTag();
        }

        //set header text as the student's class name
        Student student = getItem(position);
        holder.classNameView.setText(student.getClassName());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
//headers are grouped by class name
        return getItem(position).getClassName().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // This holds only while getItemId returns primary keys rather than positions.
        return true;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private static class ViewHolder {
        private CircularImageView imageView;
        private TextView studentNameView;
        private TextView studentFatherNameView;
        private TextView studentAdmissionNoView;
        private TextView studentMobileView;
        private TextView studentLedgerNo;
    }
}
