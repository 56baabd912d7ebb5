/*
 * Shows one editable row per student for entering weekly test marks, keeps the list's
 * WeeklyTestResult objects in step with what the user types, and marks invalid rows with a red
 * border. onBindViewHolder detaches old listeners, normalizes the stored marks and fills the row.
 * Only in upload mode does it also attach a status spinner listener, a focus listener and a text
 * watcher, each bound to that row's position. The text watcher copies each edit into the model,
 * the focus listener reformats on blur, and the spinner listener changes the status. The last two
 * call validateAndUpdateItemAt, which stores the validity flag and rebinds the row, so the border,
 * enabled state and card colour follow the model.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.WeeklyTestResult;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.List;

public class UploadMarksAdapter extends RecyclerView.Adapter<UploadMarksAdapter.ViewHolder> {

    /**
     * The adapter writes marks, status and the valid flag straight into the items of this list.
     */
    private List<WeeklyTestResult> weeklyTestResults;
    /**
     * Formats parsed marks with no forced decimals and no digit grouping, so 45.0 becomes "45" and
     * 1234.5 stays "1234.5".
     */
    private DecimalFormat decimalFormatter;
    /**
     * Inclusive upper bound for a present student's marks in isWeeklyTestResultValid.
     */
    private double maxMarks;
    /**
     * Status choices from the attendance_status array, shared by every row's spinner; a stored
     * status is matched against these entries to find its spinner index.
     */
    private ArrayAdapter<CharSequence> adapter;
    /**
     * When false, rows are read-only: no listeners are attached and the marks field is disabled.
     */
    private boolean uploadClassTestResult;
    private Context mContext;


    public UploadMarksAdapter(Context context, List<WeeklyTestResult> weeklyTestResults, double maxMarks,
                              boolean uploadClass) {
        this.mContext = context;
        this.weeklyTestResults = weeklyTestResults;
        this.maxMarks = maxMarks;
        this.uploadClassTestResult = uploadClass;
        decimalFormatter = new DecimalFormat();
        decimalFormatter.setMinimumFractionDigits(0);
        decimalFormatter.setGroupingUsed(false);
        // Built once here and handed to each ViewHolder, so every spinner shows the same entries.
        adapter = ArrayAdapter.createFromResource(mContext, R.array.attendance_status,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_marks_list_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        WeeklyTestResult weeklyTestResult = weeklyTestResults.get(position);

        // Listeners left from the holder's previous row are cleared first, so the setSelection and
        // setText calls below cannot write into another student's result.
        holder.statusSpinner.setOnItemSelectedListener(null);
        holder.editTextMarks.setOnFocusChangeListener(null);
        holder.editTextMarks.setBackgroundResource(R.drawable.border_1dp);

        // The watcher is kept on the holder because removeTextChangedListener needs the same
        // instance that was added.
        if (holder.marksTextWatcher != null)
            holder.editTextMarks.removeTextChangedListener(holder.marksTextWatcher);

        String marks = weeklyTestResult.getMarks();
        // Marks only count for a present student; any other status clears them before display.
        marks = weeklyTestResult.getStatus().equals("Present") ? marks : "";

        // The model is normalized on every bind: parseable marks are reformatted, so "40.50"
        // becomes "40.5", while empty or non-numeric text comes back unchanged from
        // getFormattedDecimalNumberString.
        weeklyTestResult.setMarks(marks); // Reset Marks
        weeklyTestResult.setMarks(getFormattedDecimalNumberString(marks));

        if (uploadClassTestResult)
            holder.statusSpinner.setOnItemSelectedListener(new StatusSelectedListener(this,
                    position));

        // Marks listeners are attached only for a present student, because the marks field of any
        // other row is disabled further down.
        if (uploadClassTestResult && weeklyTestResult.getStatus().equals("Present")) {
            holder.editTextMarks.setOnFocusChangeListener(new MarksEditTextFocusChangeListener(this,
                    position));
            // The watcher is added before setText, so setText fires afterTextChanged and stores
            // the same text back into the model.
            TextWatcher marksTextWatcher = new ExamMarksTextWatcher(this, position);
            holder.setMarksTextWatcher(marksTextWatcher);
            holder.editTextMarks.addTextChangedListener(marksTextWatcher);
        }

        if (TextUtils.isEmpty(weeklyTestResult.getFather_name())) {
            holder.fatherName.setVisibility(View.GONE);
        } else {
            holder.fatherName.setVisibility(View.VISIBLE);
            holder.fatherName.setText(weeklyTestResult.getFather_name());
        }

        if (TextUtils.isEmpty(weeklyTestResult.getAdmission_no())) {
            holder.admissionNo.setVisibility(View.GONE);
        } else {
            holder.admissionNo.setVisibility(View.VISIBLE);
            holder.admissionNo.setText(weeklyTestResult.getAdmission_no());
        }

        holder.textViewName.setText(weeklyTestResult.getName());
        holder.textViewRollNo.setText(weeklyTestResult.getRoll_no());
        // The index comes from matching the status text against the spinner entries; animate is
        // false so the selection is set without animation.
        holder.statusSpinner.setSelection(adapter.getPosition(weeklyTestResult.getStatus()), false);
        holder.editTextMarks.setText(weeklyTestResult.getMarks());
        Log.e("Result is valid", weeklyTestResult.isValid() + "");

        int drawable = R.drawable.border_1dp;
        // The flag read here is the one validateAndUpdateItemAt stores, so a red border shows that
        // the row's last check failed.
        if (!weeklyTestResult.isValid())
            drawable = R.drawable.border_1dp_red;

        holder.editTextMarks.setBackgroundResource(drawable);

        // Same rule as the listener block: marks can only be typed for a present student, and only
        // in upload mode.
        boolean enabled = uploadClassTestResult && weeklyTestResult.getStatus().equals("Present");
        Log.e("EditTextMarks: enabled", enabled + "");
        holder.editTextMarks.setEnabled(enabled);

        // Card colour follows status: a red tint for Absent, a lime tint for Leave, and white for
        // anything else, including Present.
        switch (weeklyTestResult.getStatus()) {
            case "Absent":
                holder.mCardView.setCardBackgroundColor(Util.getColor(mContext, R.color.material_red_100));
                break;
            case "Leave":
                holder.mCardView.setCardBackgroundColor(Util.getColor(mContext, R.color.material_lime_100));
                break;
            default:
                holder.mCardView.setCardBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Re-checks one row, stores the result on the model and requests a rebind. This is how status
     * changes and finished edits reach the border, the enabled state and the card colour.
     */
    private void validateAndUpdateItemAt(int position) {
        boolean valid = isWeeklyTestResultValidAt(position);
        WeeklyTestResult weeklyTestResult = weeklyTestResults.get(position);
        weeklyTestResult.setValid(valid);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return weeklyTestResults.size();
    }

    /**
     * NO_POSITION counts as invalid, so a detached row is never looked up in the list.
     */
    private boolean isWeeklyTestResultValidAt(int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION)
            return false;

        WeeklyTestResult weeklyTestResult = weeklyTestResults.get(adapterPosition);
        return isWeeklyTestResultValid(weeklyTestResult, maxMarks);
    }


    /**
     * A present student needs numeric marks from 0 to maxMarks inclusive; any other status needs
     * empty marks. Parsing runs first, so empty, null or non-numeric marks jump to the catch
     * block. With maxMarks 50, Present "45" is valid and Present "55" is not. Absent "" is valid
     * through the catch, and Absent "10" is invalid because its marks are not empty.
     */
    public boolean isWeeklyTestResultValid(WeeklyTestResult weeklyTestResult, double maxMarks) {

        try {

            double weeklyMarks = Double.parseDouble(weeklyTestResult.getMarks());

            boolean valid = (!TextUtils.isEmpty(weeklyTestResult.getMarks()) &&
                    weeklyTestResult.getStatus().equals("Present") &&
                    weeklyMarks >= 0 && weeklyMarks <= maxMarks) ||
                    (!weeklyTestResult.getStatus().equals("Present") && TextUtils.isEmpty(weeklyTestResult.getMarks()));
            return valid;

        } catch (Exception e) {

            e.printStackTrace();
            // Unparseable marks are only valid for a student who is not present and has no marks
            return !weeklyTestResult.getStatus().equals("Present") &&
                    TextUtils.isEmpty(weeklyTestResult.getMarks());
        }
    }

    /**
     * Caches one row's views; the root view is cast to CardView, so test_marks_list_item must have
     * a CardView at its root.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewName;
        private TextView textViewRollNo;
        private Spinner statusSpinner;
        private EditText editTextMarks;
        /**
         * Watcher currently attached to editTextMarks, or null; kept so the next bind can remove
         * it.
         */
        private TextWatcher marksTextWatcher;
        private TextView fatherName;
        private TextView admissionNo;
        private CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);

            mCardView = (CardView) itemView;
            textViewRollNo = ((TextView) itemView.findViewById(R.id.roll_no));
            textViewName = ((TextView) itemView.findViewById(R.id.student_name));
            statusSpinner = ((Spinner) itemView.findViewById(R.id.status));
            editTextMarks = ((EditText) itemView.findViewById(R.id.marks_gain));
            fatherName = ((TextView) itemView.findViewById(R.id.father_name));
            admissionNo = ((TextView) itemView.findViewById(R.id.admission_no));
            statusSpinner.setAdapter(adapter);
        }

        public void setMarksTextWatcher(TextWatcher marksTextWatcher) {
            this.marksTextWatcher = marksTextWatcher;
        }
    }


    /**
     * Writes the chosen status into the result at the position captured at bind time. A status
     * other than Present also clears the marks, and then the row is re-validated and rebound.
     */
    static class StatusSelectedListener implements AdapterView.OnItemSelectedListener {

        private UploadMarksAdapter adapter;
        private int adapterPosition;

        public StatusSelectedListener(UploadMarksAdapter adapter, int adapterPosition) {
            this.adapter = adapter;
            this.adapterPosition = adapterPosition;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String status = parent.getSelectedItem().toString();

            if (this.adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            adapter.weeklyTestResults.get(adapterPosition).setStatus(status);
            if (!status.equals("Present")) adapter.weeklyTestResults.get(adapterPosition).setMarks("");
            adapter.validateAndUpdateItemAt(adapterPosition);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    /**
     * When the marks field loses focus, replaces the stored marks with their formatted form and
     * then re-validates the captured row.
     */
    static class MarksEditTextFocusChangeListener implements View.OnFocusChangeListener {

        private int adapterPosition;
        private UploadMarksAdapter adapter;

        public MarksEditTextFocusChangeListener(UploadMarksAdapter adapter, int position) {
            this.adapterPosition = position;
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (adapterPosition == RecyclerView.NO_POSITION)
                return;

            if (!hasFocus) {
                adapter.weeklyTestResults.get(adapterPosition).setMarks(
                        adapter.getFormattedDecimalNumberString(
                                adapter.weeklyTestResults.get(adapterPosition).getMarks()));

                // Validation and the notifyItemChanged it triggers are posted to the current
                // thread's looper, so the rebind runs after this focus callback has returned.
                Handler handler = new Handler();
                handler.post(() -> {
                    adapter.validateAndUpdateItemAt(adapterPosition);
                });

            }
        }
    }


    /**
     * Copies every edit of the marks field into the model unformatted and unvalidated; formatting
     * and validation happen on focus loss.
     */
    static class ExamMarksTextWatcher implements TextWatcher {

        private int adapterPosition;
        private UploadMarksAdapter adapter;

        public ExamMarksTextWatcher(UploadMarksAdapter adapter, int adapterPosition) {
            this.adapterPosition = adapterPosition;
            this.adapter = adapter;
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (adapterPosition == RecyclerView.NO_POSITION)
                return;

            adapter.weeklyTestResults.get(adapterPosition).setMarks(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    /**
     * Parses and reformats with decimalFormatter. Any parse failure, including an empty string or
     * null, returns the input as it was, so "7.0" gives "7" and "abc" gives "abc".
     */
    private String getFormattedDecimalNumberString(final String number) {

        try {
            double aDouble = Double.parseDouble(number);
            return decimalFormatter.format(aDouble);

        } catch (Exception e) {
            e.printStackTrace();
            return number;
        }
    }

}
