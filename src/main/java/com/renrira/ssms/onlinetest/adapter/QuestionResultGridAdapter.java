/*
 * Feeds a grid of numbered circles, one per question in a result, coloured by status. Attempted
 * and right is green, attempted and wrong is red, and any other status gets a grey outline.
 * setQuestions swaps in a new list and stores a base index that only getBaseIndex reads back. It
 * does not call notifyDataSetChanged itself.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultGridAdapter extends BaseAdapter {
    private List<OnlineTestSubjectResult.Question> questions;
    private Context context;
    private int baseIndex;

    public QuestionResultGridAdapter(Context context) {
        this.context = context;
        questions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // setQuestions may store null, so a null list counts as zero items rather than throwing.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public OnlineTestSubjectResult.Question getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh item view.
        LayoutInflater inflator = LayoutInflater.from(context);
        View view = inflator.inflate(R.layout.layout_question_no, parent, false);
        TextView questionNoView = view.findViewById(R.id.que_no);
        // Numbers start at 1 within the current list and are not offset by baseIndex. For example,
        // position 0 shows "1".
        questionNoView.setText(String.valueOf(position + 1));

        final OnlineTestSubjectResult.Question question = getItem(position);
        // The constant is on the left, so a null status lands in the grey branch instead of
        // throwing. The match ignores case.
        if ("Attempted".equalsIgnoreCase(question.getStatus())) {
            if (question.isIs_right()) {
                questionNoView.setBackgroundResource(R.drawable.circle_view_green);
                questionNoView.setTextColor(Util.getColor(context, R.color.white));
                questionNoView.setTypeface(questionNoView.getTypeface(), Typeface.NORMAL);
            } else {
                questionNoView.setBackgroundResource(R.drawable.circle_view_red);
                questionNoView.setTextColor(Util.getColor(context, R.color.white));
                questionNoView.setTypeface(questionNoView.getTypeface(), Typeface.NORMAL);
            }
        } else {
            questionNoView.setBackgroundResource(R.drawable.circle_view_grey_border);
            questionNoView.setTextColor(Util.getColor(context, R.color.material_grey_900));
            questionNoView.setTypeface(questionNoView.getTypeface(), Typeface.NORMAL);
        }
        return questionNoView;
    }

    /**
     * The list reference is stored as given, with no copy.
     */
    public void setQuestions(List<OnlineTestSubjectResult.Question> questions, int baseIndex) {
        this.questions = questions;
        this.baseIndex = baseIndex;
    }

    public int getBaseIndex() {
        return baseIndex;
    }
}
