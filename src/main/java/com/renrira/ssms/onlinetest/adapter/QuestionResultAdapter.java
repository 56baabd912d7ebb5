/*
 * Binds each question of a subject's test result into a RecyclerView row showing the question
 * text, its options with the right and chosen answers marked, the solution, the marks and the time
 * spent. onBindViewHolder fills the question and mark fields, rebuilds the option rows through
 * renderOptions, and then calls three helpers that colour the solution, time and result sections
 * green or red from the question's right flag. The adapter keeps the list reference it was given
 * and a Context used for colours and for inflating option rows. Option clicks change selection
 * flags on the model objects inside that list.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.MathView;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;
import com.renrira.ssms.util.Util;

import java.util.List;

public class QuestionResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<OnlineTestSubjectResult.Question> questionList;
    private final Context context;

    public QuestionResultAdapter(Context context, List<OnlineTestSubjectResult.Question> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, but attachToRoot is false because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_solution_view, parent, false);
        return new QuestionResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates QuestionResultViewHolder.
        QuestionResultViewHolder questionViewHolder = (QuestionResultViewHolder) holder;
        OnlineTestSubjectResult.Question question = questionList.get(position);

        questionViewHolder.questionView.setTextSize(18);
        questionViewHolder.questionView.setTextAlign("justify");
        questionViewHolder.questionView.setTextColor(Util.getColor(context, R.color.black));
        // Newlines become <br/> tags so line breaks show in the rendered question, and a null
        // question text would throw here.
        questionViewHolder.questionView.setDisplayText(question.getQuestion().replace("\n", "<br/>"));

        String correctMarks = question.getCorrectMarks();
        // Each branch sets visibility explicitly, so a recycled row never keeps the marks row of
        // the question it showed before. A null or empty correct-marks value hides the whole row
        // with GONE, so it takes no space.
        if (correctMarks != null && correctMarks.length() > 0) {
            questionViewHolder.marksLayout.setVisibility(View.VISIBLE);
            questionViewHolder.positiveMarksView.setText(correctMarks);
            questionViewHolder.negativeMarksView.setText(question.getNegativeMarks());
        } else {
            questionViewHolder.marksLayout.setVisibility(View.GONE);
        }

        // This runs before the coloured sections, which touch only the solution, time and result
        // views and not the option rows.
        renderOptions(questionViewHolder.optionsLayout, question);

        updateSolutionView(questionViewHolder, question);
        updateTimeSpentView(questionViewHolder, question);
        updateMarksView(questionViewHolder, question);
    }

    /**
     * Both icons are set on every call so a recycled row shows exactly one of them. For example, a
     * wrong answer gives a red border, a red label and only the red icon.
     */
    private void updateTimeSpentView(QuestionResultViewHolder questionViewHolder, OnlineTestSubjectResult.Question question) {
        questionViewHolder.timeTakenView.setText(question.getTime_taken());
        if (question.isIs_right()) {
            questionViewHolder.timeLayout.setBackgroundResource(R.drawable.border_1dp_green2);
            questionViewHolder.timeIconRedView.setVisibility(View.GONE);
            questionViewHolder.timeIconGreenView.setVisibility(View.VISIBLE);
            questionViewHolder.timeSpentLabelView.setTextColor(Util.getColor(context, R.color.material_green_700));
        } else {
            questionViewHolder.timeLayout.setBackgroundResource(R.drawable.border_1dp_red2);
            questionViewHolder.timeIconRedView.setVisibility(View.VISIBLE);
            questionViewHolder.timeIconGreenView.setVisibility(View.GONE);
            questionViewHolder.timeSpentLabelView.setTextColor(Util.getColor(context, R.color.material_red_700));
        }
    }

    private void updateSolutionView(QuestionResultViewHolder questionViewHolder, OnlineTestSubjectResult.Question question) {
        if (question.isIs_right()) {
            questionViewHolder.solutionLayout.setBackgroundResource(R.drawable.border_1dp_green2);
            questionViewHolder.solutionLabelView.setTextColor(Util.getColor(context, R.color.material_green_700));
        } else {
            questionViewHolder.solutionLayout.setBackgroundResource(R.drawable.border_1dp_red2);
            questionViewHolder.solutionLabelView.setTextColor(Util.getColor(context, R.color.material_red_700));
        }

        // A null or empty solution clears the display text so another question's solution doesn't
        // linger. The border and label colours above are still applied.
        if (question.getSolution() != null && question.getSolution().length() > 0) {
            questionViewHolder.solutionView.setTextSize(16);
            questionViewHolder.solutionView.setTextAlign("justify");
            questionViewHolder.solutionView.setTextColor(Util.getColor(context, R.color.black));
            questionViewHolder.solutionView.setDisplayText(question.getSolution().replace("\n", "<br/>"));
        } else {
            questionViewHolder.solutionView.setDisplayText("");
        }
    }

    /**
     * A right answer gets a blue-bordered marks circle and "CORRECT". Anything else gets a red
     * circle and "INCORRECT", each with the matching result-box border.
     */
    private void updateMarksView(QuestionResultViewHolder result, OnlineTestSubjectResult.Question question) {
        result.marksView.setText(question.getMarks());
        if (question.isIs_right()) {
            result.resultLayout.setBackgroundResource(R.drawable.border_1dp_green2);
            result.marksView.setBackgroundResource(R.drawable.circle_view_blue_border);
            result.resultView.setText("CORRECT");
            result.resultView.setTextColor(Util.getColor(context, R.color.material_green_700));
        } else {
            result.resultLayout.setBackgroundResource(R.drawable.border_1dp_red2);
            result.resultView.setText("INCORRECT");
            result.marksView.setBackgroundResource(R.drawable.circle_view_red_border);
            result.resultView.setTextColor(Util.getColor(context, R.color.material_red_700));
        }
    }

    /**
     * Builds one inflated option row per option, in list order, and attaches a click listener to
     * each.
     */
    private void renderOptions(LinearLayout optionsLayout, OnlineTestSubjectResult.Question question) {
        // Rows are recycled, so old option views must be cleared first or options from earlier
        // binds would pile up.
        optionsLayout.removeAllViews();
        String type = question.getType();
        List<OnlineTestSubjectResult.Question.Option> options = question.getOptions();
        int size = options.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int index = 0; index < size; index++) {
            View view = inflater.inflate(R.layout.layout_solution_answer_option, optionsLayout, false);
            View option_layout = view.findViewById(R.id.option_layout);
            TextView seq = view.findViewById(R.id.seq);
            TextView correctAnswerView = view.findViewById(R.id.correct_answer);
            TextView yourAnswerView = view.findViewById(R.id.your_answer);
            // The index is shifted to 1-based and turned into a letter: index 0 gives 'A' and
            // index 2 gives 'C'.
            seq.setText(String.valueOf(convertNumberToChar(index + 1)));
            MathView optionView = view.findViewById(R.id.option);
            optionView.setTextColor(Util.getColor(context, R.color.black));

            OnlineTestSubjectResult.Question.Option option = options.get(index);
            // The right answer is highlighted green whether or not it was selected. A selected
            // wrong option is painted red below.
            if (option.isRight_answer()) {
                option_layout.setBackgroundResource(R.drawable.border_1dp_green);
                seq.setBackgroundResource(R.drawable.circle_view_green);
                seq.setTextColor(Util.getColor(context, R.color.white));
            }

            // There are four cases. Neither right nor selected hides both labels, and right but
            // unselected keeps only the correct-answer label. Selected but wrong turns the row
            // red, hides the correct label and moves the your-answer label to the end. Right and
            // selected matches no branch, so both labels stay as inflated on a green row.
            if (!option.isRight_answer() && !option.isSelected()) {
                yourAnswerView.setVisibility(View.GONE);
                correctAnswerView.setVisibility(View.GONE);
            } else if (option.isRight_answer() && !option.isSelected()) {
                yourAnswerView.setVisibility(View.GONE);
            } else if (!option.isRight_answer() && option.isSelected()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // ALIGN_PARENT_END exists from API 17, and older devices fall back to right
                // alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                layoutParams.rightMargin = Util.dpToPx(context, 16);
                yourAnswerView.setLayoutParams(layoutParams);
                option_layout.setBackgroundResource(R.drawable.border_1dp_red);
                seq.setBackgroundResource(R.drawable.circle_view_red);
                seq.setTextColor(Util.getColor(context, R.color.white));
                correctAnswerView.setVisibility(View.GONE);
                yourAnswerView.setBackgroundResource(R.drawable.border_1dp_red1);
            }
            optionView.setTextSize(16);
            // A null option description would throw here.
            optionView.setDisplayText(option.getDescription().replace("\n", "<br/>"));

            optionsLayout.addView(view);

            // The listener captures this option, the shared list, the type and the size. It
            // changes only the model's selected flags and redraws nothing, so the change shows
            // when the row is bound again.
            view.setOnClickListener(v -> {
                // For single choice, every other option is cleared and this one is set. Clicking
                // an already selected option leaves it selected. Multiple choice toggles the
                // clicked option, and any other type ignores clicks.
                if (type.equalsIgnoreCase("Single Choice")) {
                    for (int index1 = 0; index1 < size; index1++) {
                        if (!option.equals(options.get(index1))) {
                            options.get(index1).setSelected(false);
                        }
                    }
                    if (!option.isSelected()) {
                        option.setSelected(!option.isSelected());
                    }
                } else if (type.equalsIgnoreCase("Multiple Choice")) {
                    option.setSelected(!option.isSelected());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Adds 64 so 1 maps to 'A' (65) and 26 to 'Z' (90). Values past 26 give the characters that
     * follow 'Z'.
     */
    private char convertNumberToChar(int i) {
        return (char) (i + 64);
    }

    /**
     * Looks up every subview once when the holder is created so binds don't repeat findViewById.
     */
    public static class QuestionResultViewHolder extends RecyclerView.ViewHolder {
        private MathView questionView;
        private LinearLayout optionsLayout;
        private TextView reportIssueView;
        private MathView solutionView;
        private TextView solutionLabelView;
        private View solutionLabelLayout;
        private View solutionLayout;
        private TextView marksView;
        private TextView resultView;
        private View resultLayout;
        private TextView timeTakenView;
        private TextView timeSpentLabelView;
        private View timeIconGreenView;
        private View timeIconRedView;
        private View timeLayout;
        private View marksLayout;
        private TextView positiveMarksView;
        private TextView negativeMarksView;

        QuestionResultViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.question);
            optionsLayout = itemView.findViewById(R.id.options_layout);
            reportIssueView = itemView.findViewById(R.id.report_issue);
            // setPaintFlags replaces the paint flags with the underline flag alone. It is set once
            // here because no bind touches this view.
            reportIssueView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            solutionView = itemView.findViewById(R.id.test_solution);
            solutionLabelView = itemView.findViewById(R.id.solution_label);
            solutionLabelLayout = itemView.findViewById(R.id.solution_view);
            solutionLayout = itemView.findViewById(R.id.solution_layout);
            marksView = itemView.findViewById(R.id.marks);
            resultView = itemView.findViewById(R.id.result);
            resultLayout = itemView.findViewById(R.id.result_layout);
            timeTakenView = itemView.findViewById(R.id.time_taken);
            timeSpentLabelView = itemView.findViewById(R.id.time_spent_label);
            timeIconGreenView = itemView.findViewById(R.id.time_icon_green);
            timeIconRedView = itemView.findViewById(R.id.time_icon_red);
            timeLayout = itemView.findViewById(R.id.time_layout);
            marksLayout = itemView.findViewById(R.id.marks_layout);
            positiveMarksView = itemView.findViewById(R.id.positive_marks);
            negativeMarksView = itemView.findViewById(R.id.negative_marks);
        }
    }
}
