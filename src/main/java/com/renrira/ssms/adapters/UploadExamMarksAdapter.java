/*
 * Edits exam marks for a list of students, one card per ExamResult, with an attendance status
 * spinner and a marks field. Input is written straight into the ExamResult objects of the list
 * passed in, so the caller reads the results back from that same list. A status other than
 * "Present" clears the marks and disables the field. When the marks field loses focus, the text is
 * reformatted with the supplied DecimalFormat, checked against maxMarks, and the row is rebound to
 * show the valid or error background. With uploadExamResult false no listeners are attached and
 * rows are display-only.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.List;

public class UploadExamMarksAdapter extends RecyclerView.Adapter<UploadExamMarksAdapter.ExamMarksViewHolder> {

    private Context mcontext;
    private List<ExamResult> examResults;
    private boolean uploadExamResult;
    /**
     * Inclusive upper bound used by isExamResultValid.
     */
    private double maxMarks;
    /**
     * A single spinner adapter from the attendance_status array is shared by all holders.
     * getPosition maps a status string to its spinner index.
     */
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Normalises numeric marks text; text that does not parse is kept as typed.
     */
    private DecimalFormat decimalFormatter;

    class ExamMarksViewHolder extends RecyclerView.ViewHolder {

        private CardView mCardView;
        private TextView textViewRollNo;
        private TextView textViewName;
        private EditText editTextMarks;
        private Spinner statusSpinner;
        /**
         * Remembered so the next bind can remove it. Otherwise a recycled field would keep writing
         * into an earlier row's ExamResult.
         */
        private TextWatcher marksTextWatcher;
        private TextView fatherName;
        private TextView admissionNo;


        public ExamMarksViewHolder(View itemView) {
            super(itemView);

            mCardView = (CardView)itemView;
            textViewRollNo = itemView.findViewById(R.id.roll_no);
            textViewName = itemView.findViewById(R.id.student_name);
            statusSpinner = itemView.findViewById(R.id.status);
            editTextMarks = itemView.findViewById(R.id.marks_gain);
            fatherName = itemView.findViewById(R.id.father_name);
            admissionNo = itemView.findViewById(R.id.admission_no);

            // Safe to read here because the constructor creates the shared spinner adapter before
            // any holder exists.
            statusSpinner.setAdapter(adapter);
        }

        public void setMarksTextWatcher(TextWatcher textWatcher) {
            marksTextWatcher = textWatcher;
        }
    }

    public UploadExamMarksAdapter(Context context, List<ExamResult> examResults, double maxMarks, boolean uploadExamResult, DecimalFormat decimalFormatter) {
        mcontext = context;
        this.examResults = examResults;
        this.uploadExamResult = uploadExamResult;
        this.maxMarks = maxMarks;
        this.decimalFormatter = decimalFormatter;

        adapter = ArrayAdapter.createFromResource(mcontext, R.array.attendance_status, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public ExamMarksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View testMarksView = inflater.inflate(R.layout.test_marks_list_item, parent, false);
        return new ExamMarksViewHolder(testMarksView);
    }

    @Override
    public void onBindViewHolder(ExamMarksViewHolder holder, int position) {

        final ExamResult examResult = examResults.get(position);
        // Listeners are detached before the spinner and text are set below, so the bind's own
        // setSelection and setText cannot fire the previous row's handlers against the wrong
        // ExamResult.
        holder.statusSpinner.setOnItemSelectedListener(null);
        holder.editTextMarks.setOnFocusChangeListener(null);
        if (holder.marksTextWatcher != null) {
            holder.editTextMarks.removeTextChangedListener(holder.marksTextWatcher);
        }

        if (TextUtils.isEmpty(examResult.getFather_name())){
            holder.fatherName.setVisibility(View.GONE);
        }else{
            holder.fatherName.setVisibility(View.VISIBLE);
            holder.fatherName.setText(examResult.getFather_name());
        }

        if (TextUtils.isEmpty(examResult.getAdmission_no())){
            holder.admissionNo.setVisibility(View.GONE);
        }else{
            holder.admissionNo.setVisibility(View.VISIBLE);
            holder.admissionNo.setText(examResult.getAdmission_no());

        }

        holder.textViewName.setText(examResult.getName());
        holder.textViewRollNo.setText(examResult.getRoll_no());

        holder.statusSpinner.setSelection(adapter.getPosition(examResult.getStatus()), false);
        // The model itself is changed during bind: any status other than "Present" leaves empty
        // marks.
        examResult.setMarks(examResult.getStatus().equals("Present") ? examResult.getMarks() : "");

        // Numeric text is replaced by the formatter's output. Blank or non-numeric text fails to
        // parse and stays unchanged.
        examResult.setMarks(getFormattedDecimalNumberString(examResult.getMarks()));
        holder.editTextMarks.setText(examResult.getMarks());

        // isValid reflects the last validation run; the error background shows when it is false.
        holder.editTextMarks.setBackgroundResource(examResult.isValid() ? R.drawable.edit_text_rounded_corners_bg : R.drawable.edit_text_rounded_corners_bg_error);

        // A status outside these three leaves the card colour as it was.
        switch (examResult.getStatus()) {
            case "Absent":
                holder.mCardView.setCardBackgroundColor(Util.getColor(mcontext, R.color.material_red_100));
                break;
            case "Present":
                holder.mCardView.setCardBackgroundColor(Color.WHITE);
                break;
            case "Leave":
                holder.mCardView.setCardBackgroundColor(Util.getColor(mcontext, R.color.material_lime_100));
                break;
        }

        // The field is editable only while uploading and only for a present student.
        holder.editTextMarks.setEnabled(uploadExamResult && examResult.getStatus().equals("Present"));
        if (uploadExamResult && examResult.getStatus().equals("Present")) {
            // Validation runs when focus leaves the field rather than on each keystroke.
            holder.editTextMarks.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    examResult.setMarks(getFormattedDecimalNumberString(examResult.getMarks()));
                    examResult.setValid(isExamResultValid(examResult, maxMarks));
                    // The rebind is posted to run after the focus callback returns, not during it.
                    // The row is identified by the position captured at this bind.
                    new Handler().post(() -> notifyItemChanged(position));
                }

            });

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The raw text is stored on every change; formatting and validation wait for
                    // focus loss.
                    examResult.setMarks(s.toString());
                }
            };

            holder.setMarksTextWatcher(textWatcher);
            holder.editTextMarks.addTextChangedListener(textWatcher);
        }

        if (uploadExamResult) {
            // Attached after setSelection so that the selection made during this bind does not
            // pass through it.
            holder.statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    String status = parent.getSelectedItem().toString();
                    examResult.setStatus(status);
                    // Switching back to "Present" keeps the current marks, which are empty if an
                    // earlier non-present status cleared them.
                    examResult.setMarks(status.equals("Present") ? examResult.getMarks() : "");
                    boolean valid = isExamResultValid(examResult, maxMarks);
                    examResult.setValid(valid);

                    // The rebind refreshes the card colour, field enabled state, text and error
                    // background for the new status.
                    notifyItemChanged(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return examResults.size();
    }

    /**
     * True when the status is "Present" and the marks parse to a number from 0 to maxMarks
     * inclusive, or when the status is anything else and the marks are empty. Unparseable marks
     * (empty, null or text) land in the catch, which returns true only for a non-present status.
     * With maxMarks 50: Present "52" gives false, Present "" gives false, and Absent "" gives
     * true.
     */
    public boolean isExamResultValid(ExamResult examResult, double maxMarks) {
        try {
            double marks = Double.parseDouble(examResult.getMarks());

            return (!TextUtils.isEmpty(examResult.getMarks())
                    && examResult.getStatus().equals("Present")
                    && marks >= 0.0
                    && marks <= maxMarks) || (!examResult.getStatus().equals("Present") && TextUtils.isEmpty(examResult.getMarks()));


        } catch (Exception e) {
            e.printStackTrace();
            return !examResult.getStatus().equals("Present");
        }
    }

    /**
     * Returns the formatter's rendering of the parsed number, or the input unchanged when parsing
     * fails.
     */
    private String getFormattedDecimalNumberString(String numberString) {
        try{
            double number = Double.parseDouble(numberString);
            return decimalFormatter.format(number);
        }catch (Exception e){
            e.printStackTrace();
            return numberString;
        }
    }
}
