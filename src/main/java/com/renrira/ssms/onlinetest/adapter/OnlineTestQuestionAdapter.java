/*
 * Shows a test's questions as rows. Each row has the question text in a MathView, lettered answer
 * options, optional positive and negative marks, and a link to report an issue. Selection state
 * lives on the Option model objects: click handlers change it, and a property change listener
 * attached to each option repaints that option's view green when selected and grey when not. The
 * report link opens an issue dialog, and its override sends the issue with device info for this
 * test and question to the server while the shared progress indicator is shown.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.MathView;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestQuestionIssueReport;
import com.renrira.ssms.onlinetest.model.OnlineTestQuestionGroup;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class OnlineTestQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed in and indexed directly by adapter position for both binding and
     * issue reports.
     */
    private final List<OnlineTestQuestionGroup.Question> questionList;
    private final Context context;
    private IProgressIndicator progressIndicator;
    private boolean showQuestionMarks;
    /**
     * Sent with every issue report together with the question's key.
     */
    private Long testPk;

    public OnlineTestQuestionAdapter(Context context, Long testPk, List<OnlineTestQuestionGroup.Question> questionList,
                                     boolean showQuestionMarks, IProgressIndicator progressIndicator) {
        this.context = context;
        this.testPk = testPk;
        this.questionList = questionList;
        this.showQuestionMarks = showQuestionMarks;
        this.progressIndicator = progressIndicator;
    }

    public class QuestionResultViewHolder extends RecyclerView.ViewHolder {
        private MathView questionView;
        private LinearLayout optionsLayout;
        private View marksLayout;
        private TextView positiveMarksView;
        private TextView negativeMarksView;

        QuestionResultViewHolder(View view) {
            super(view);
            questionView = view.findViewById(R.id.question);
            optionsLayout = view.findViewById(R.id.options_layout);
            TextView reportIssueView = view.findViewById(R.id.report_issue);
            reportIssueView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            marksLayout = view.findViewById(R.id.marks_layout);
            positiveMarksView = view.findViewById(R.id.positive_marks);
            negativeMarksView = view.findViewById(R.id.negative_marks);

            // The position is read when the link is clicked, so the report targets whichever
            // question the recycled holder currently shows.
            reportIssueView.setOnClickListener(v -> reportIssueView(getAdapterPosition()));
        }

        private void reportIssueView(int adapterPosition) {
            OnlineTestQuestionGroup.Question question = questionList.get(adapterPosition);
            // The anonymous subclass supplies the submit action; the dialog calls reportIssue with
            // the chosen issue and the comment.
            DialogOnlineTestQuestionIssueReport dialog = new DialogOnlineTestQuestionIssueReport(context) {
                @Override
                protected void reportIssue(String issue, String comment) {
                    User user = Util.getUser(context);
                    AppService service = ServiceLoader.createService(AppService.class);
                    // Built from the user's key and token and sent as a JSON string in the
                    // request.
                    JSONObject deviceInfo = Util.getDeviceInfo(user.getUser_pk(), user.getToken());
                    progressIndicator.showProgress("Reporting issue...");
                    CallbackHandlerImpl<JsonObject> callbackHandler = new CallbackHandlerImpl<JsonObject>(context, true, true, JsonObject.class) {
                        @Override
                        protected void failure(Throwable t) {
                            progressIndicator.hideProgress();
                        }

                        @Override
                        protected void failure(Response<ZResponse> response) {
                            progressIndicator.hideProgress();
                        }

                        @Override
                        protected void success(JsonObject json) {
                            progressIndicator.hideProgress();
                            new SweetAlertSuccessDialog(context)
                                    .setTitleText("Issue reported!")
                                    .setContentText("Thanks for reporting the issue!")
                                    .show();
                        }
                    };
                    // Enqueued asynchronously. Each callback hides the progress indicator, and
                    // only success shows the thank-you alert.
                    service.reportOnlineTestIssue("mobile", user.getToken(), testPk, question.getQuestionPk(),
                            deviceInfo.toString(), issue, comment).enqueue(callbackHandler);
                }
            };
            dialog.showDialog();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_question_view, parent, false);

        return new QuestionResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        QuestionResultViewHolder holder = (QuestionResultViewHolder) rawHolder;
        OnlineTestQuestionGroup.Question question = questionList.get(position);

        // Styling is reapplied on every bind because the holder may have shown another question.
        holder.questionView.setTextSize(16);
        holder.questionView.setTextAlign("justify");
        holder.questionView.setTextColor(Util.getColor(context, R.color.black));
        // Newlines become <br/> so line breaks survive when the text is shown as markup.
        holder.questionView.setDisplayText(question.getQuestion().replace("\n", "<br/>"));

        renderOptions(holder.optionsLayout, question);

        if(showQuestionMarks) {
            holder.marksLayout.setVisibility(View.VISIBLE);
            holder.positiveMarksView.setText(String.valueOf(question.getCorrectMarks()));
            // Negative marks are shown with their sign flipped as a double. A value of 1 displays
            // as "-1.0", and 0.25 as "-0.25".
            holder.negativeMarksView.setText(String.valueOf(question.getNegativeMarks() * -1.0));
        } else {
            holder.marksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Rebuilds this row's option views from scratch. Each option gets a letter, its description, a
     * selection listener and a click handler that behaves according to the question type.
     */
    private void renderOptions(LinearLayout optionLayout, OnlineTestQuestionGroup.Question question) {
        // A recycled holder still holds the previous question's option views, so they are removed
        // before inflating new ones.
        optionLayout.removeAllViews();
        String type = question.getType();
        List<OnlineTestQuestionGroup.Question.Option> optionList = question.getOptions();

        int totalNumOption = optionList.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int position = 0; position < totalNumOption; position++) {
            View optionView = inflater.inflate(R.layout.layout_answer_option, optionLayout, false);
            TextView seqView = optionView.findViewById(R.id.seq);
            seqView.setText(String.valueOf(convertNumberToChar(position + 1)));

            MathView optionTextView = optionView.findViewById(R.id.option);

            OnlineTestQuestionGroup.Question.Option option = optionList.get(position);
            // The listener captures this row's views, so a change to the option's selected flag
            // repaints them directly without a rebind.
            option.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    if((boolean) event.getNewValue()) {
                        optionView.setBackgroundResource(R.drawable.border_1dp_green);
                        seqView.setBackgroundResource(R.drawable.circle_view_green);
                        seqView.setTextColor(Util.getColor(context, R.color.white));
                        optionTextView.setTextColor(Util.getColor(context, R.color.green));
                    } else {
                        optionView.setBackgroundResource(R.drawable.border_1dp_grey);
                        seqView.setBackgroundResource(R.drawable.circle_view_lightgrey);
                        seqView.setTextColor(Util.getColor(context, R.color.material_grey_600));
                        optionTextView.setTextColor(Util.getColor(context, R.color.material_grey_600));
                    }
                }
            });

            // Only the selected look is applied here. Unselected options keep the grey styling
            // from the layout, and the listener handles later changes.
            if(option.isSelected()) {
                optionView.setBackgroundResource(R.drawable.border_1dp_green);
                seqView.setBackgroundResource(R.drawable.circle_view_green);
                seqView.setTextColor(Util.getColor(context, R.color.white));
                optionTextView.setTextColor(Util.getColor(context, R.color.green));
            }

            optionTextView.setTextSize(16);
            optionTextView.setDisplayText(option.getDescription().replace("\n", "<br/>"));
            optionLayout.addView(optionView);
            optionView.setOnClickListener(v -> {
                // Single choice first deselects every other option, then makes sure this one is
                // selected. Clicking an already selected option keeps it selected.
                if(type.equalsIgnoreCase("Single Choice")) {
                    for (int i = 0; i < totalNumOption; i++) {
                        if(!option.equals(optionList.get(i))) {
                            optionList.get(i).setSelected(false);
                        }
                    }

                    if(!option.isSelected()) {
                        option.setSelected(!option.isSelected());
                    }
                } else if(type.equalsIgnoreCase("Multiple Choice")) {
                    // Multiple choice toggles just this option. Any other type string ignores
                    // clicks.
                    option.setSelected(!option.isSelected());
                }
            });
        }
    }

    // 1 -> 'A', 2 -> 'B', ...
    private char convertNumberToChar(int num) {
        // Adding 64 maps 1 to 65, the character 'A', and 26 to 'Z'. Values above 26 go past the
        // letters ('[' for 27).
        return (char) (num + 64);
    }
}
