/*
 * Binds test rows inside a paging adapter with a footer, and leaves the choice of which action
 * buttons appear to its subclasses. Each holder wires four buttons (details, take, resume,
 * analysis), and each maps the clicked adapter position back to its OnlineTest through getItem.
 * Take and resume open the instruction screen from the dashboard activity so the result returns
 * there. Analysis branches on test and result status. Details loads the full test from the server,
 * showing the shared progress indicator before the request and hiding it on every callback path.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.dialog.DialogUserErrorMessage;
import com.renrira.ssms.dialog.DialogUserInfoMessage;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.OnlineTestDashboardActivity;
import com.renrira.ssms.onlinetest.OnlineTestInstructionDetailActivity;
import com.renrira.ssms.onlinetest.OnlineTestResultAnalysisActivity;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestDetail;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.List;

import retrofit2.Response;

public abstract class OnlineTestListAdapter extends AbstractRecyclerViewFooterAdapter<OnlineTest> {

    private Context context;
    private IProgressIndicator progressIndicator;
    /**
     * The dashboard activity, not the plain context, launches the screens, so
     * startActivityForResult results come back to it.
     */
    private OnlineTestDashboardActivity activity;

    OnlineTestListAdapter(Context context, RecyclerView recyclerView, IProgressIndicator progressIndicator, OnlineTestDashboardActivity activity, List<OnlineTest> itemList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, itemList, onLoadMoreListener);
        this.context = context;
        this.progressIndicator = progressIndicator;
        this.activity = activity;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        OnlineTest item = getItem(position);

        // With a duration of "30" and 25 questions this reads "30 - 25 Ques.". Both values go
        // through %s, so a null prints as "null".
        String questionInfo = String.format("%s - %s Ques.", item.getDuration(), item.getTotal_question());
        holder.questions.setText(questionInfo);
        holder.testName.setText(item.getName());
        holder.profileNameView.setText(String.format("#%s", item.getProfile_name()));
        String when = String.format("%s - %s", item.getTest_start_date(), item.getTest_end_date());
        holder.whenView.setText(when);

        // Holders are recycled, so the status-dependent views are reset to hidden on every bind;
        // subclasses then show the ones their list needs.
        holder.testNotTakenView.setVisibility(View.GONE);
        holder.testResultInfoView.setVisibility(View.GONE);
        holder.resumeTestView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return new MyViewHolder(view);
    }

    private int getItemLayout() {
        return R.layout.online_test_list_item;
    }

    /**
     * Fields without private are read by the subclasses in this package when they toggle
     * visibility and fill result texts.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView messageView;
        final TextView submitDateView;
        final View takeTestView;
        final View resumeTestView;
        final View analysisView;
        final View testNotTakenView;
        final View testResultInfoView;
        final View rankIcon;

        private final TextView testName;
        private final TextView questions;
        private final TextView whenView;
        private final TextView profileNameView;
        final TextView marksView;
        final TextView perView;

        MyViewHolder(View view) {
            super(view);
            testName = view.findViewById(R.id.test_name);
            questions = view.findViewById(R.id.questions);
            whenView = view.findViewById(R.id.when);
            profileNameView = view.findViewById(R.id.profile_name);

            // The details button is kept as a local because only its click listener uses it.
            View detailsView = view.findViewById(R.id.details);
            takeTestView = view.findViewById(R.id.take_test);
            resumeTestView = view.findViewById(R.id.resume_test);
            rankIcon = view.findViewById(R.id.rank_icon);
            analysisView = view.findViewById(R.id.analysis);
            testNotTakenView = view.findViewById(R.id.test_not_taken);
            testResultInfoView = view.findViewById(R.id.test_result_info);
            messageView = view.findViewById(R.id.message);
            submitDateView = view.findViewById(R.id.date);
            marksView = view.findViewById(R.id.marks);
            perView = view.findViewById(R.id.per);

            // Each listener reads the holder's current adapter position at click time rather than
            // the position at bind time, then clears the button's selected state.
            detailsView.setOnClickListener(v -> {
                showTestDetail(getAdapterPosition());
                detailsView.setSelected(false);
            });

            takeTestView.setOnClickListener(v -> {
                takeTest(getAdapterPosition());
                takeTestView.setSelected(false);
            });

            analysisView.setOnClickListener(v -> {
                showAnalysis(getAdapterPosition());
                analysisView.setSelected(false);
            });

            resumeTestView.setOnClickListener(v -> {
                resumeTest(getAdapterPosition());
                resumeTestView.setSelected(false);
            });
        }
    }

    private void showAnalysis(int position) {
        OnlineTest item = getItem(position);

        // Three outcomes. Submitted and published opens the analysis screen. Submitted but
        // unpublished shows an info message. Any other status, including null, shows an error.
        if("Submitted".equalsIgnoreCase(item.getTest_status()) &&
                "Published".equalsIgnoreCase(item.getResult_status())) {
            Intent intent = new Intent(context, OnlineTestResultAnalysisActivity.class);
            intent.putExtra("test_pk", item.getTest_pk());
            activity.startActivity(intent);

        } else if("Submitted".equalsIgnoreCase(item.getTest_status())){
            new DialogUserInfoMessage().showDialog(context, "Analysis will be available after publishing the result.", false);

        } else {
            new DialogUserErrorMessage().showDialog(context, "You can't get analysis without attempting the test.", false);
        }
    }

    private void takeTest(int position) {
        OnlineTest item = getItem(position);
        Intent intent = new Intent(context, OnlineTestInstructionDetailActivity.class);
        intent.putExtra("test_pk", item.getTest_pk());
        // Request code 1 is shared with resume, so the dashboard receives the same code for both
        // actions.
        activity.startActivityForResult(intent, 1);
    }

    private void resumeTest(int position) {
        OnlineTest item = getItem(position);
        Intent intent = new Intent(context, OnlineTestInstructionDetailActivity.class);
        intent.putExtra("test_pk", item.getTest_pk());
        // Resume differs from take-test only by this extra flag; the instruction screen receives
        // the same test_pk in both cases.
        intent.putExtra("resume", true);
        activity.startActivityForResult(intent, 1);
    }

    private void showTestDetail(int position) {
        OnlineTest item = getItem(position);
        fetchData(context, progressIndicator, item.getTest_pk());
    }

    /**
     * The request is asynchronous: this method returns right after enqueueing, and one of the
     * three callbacks later hides the progress indicator.
     */
    private void fetchData(Context context, IProgressIndicator progressIndicator, long testPk) {
        progressIndicator.showProgress("Loading Test Detail..");
        User user = Util.getUser(context);
        AppService service = ServiceLoader.createService(AppService.class);
        CallbackHandlerImpl<OnlineTest> callbackHandler = new CallbackHandlerImpl<OnlineTest>(context, true, true, OnlineTest.class) {
            @Override
            protected void failure(Throwable t) {
                progressIndicator.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                progressIndicator.hideProgress();
            }

            @Override
            protected void success(OnlineTest onlineTest) {
                // The finally block hides the progress indicator even if building or showing the
                // dialog throws.
                try {
                    if(onlineTest != null) {
                        new DialogOnlineTestDetail().showDialog(context, onlineTest);
                    } else {
                        Util.showToast(context, "No test found.");
                    }
                } finally {
                    progressIndicator.hideProgress();
                }
            }
        };
        // The user's token from the stored user authenticates the call; the callback handler
        // receives the parsed OnlineTest.
        service.onlineTestDetail("mobile", user.getToken(), testPk).enqueue(callbackHandler);
    }
}
