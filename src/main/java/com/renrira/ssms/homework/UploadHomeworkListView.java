/*
 * Builds one row per homework subject inside the given LinearLayout and keeps the HomeworkSubject
 * objects in step with the user's edits. setData refills the shared subject list and rebuilds
 * every row. Each row writes its text back to its subject as it is typed and gets its own
 * UploadHomeworkAttachmentListView over the subject's attachment list. The attach button goes
 * through the OpenFileSelector, whose callback adds the file to that row's attachment view.
 * getHomeworkSubjects and getDeletedAttachments then collect what was entered.
 */
package com.renrira.ssms.homework;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.Interfaces.OpenFileSelector;
import com.renrira.ssms.R;
import com.renrira.ssms.model.HomeworkSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The subjects of a class's homework (or classwork), each with its text and its own attachments,
 * laid out in the given parent.
 */
public class UploadHomeworkListView {
    private final Context context;
    /**
     * The caller's own list, emptied and refilled in place by setData.
     */
    private final List<HomeworkSubject> homeworkSubjects;
    private final OpenFileSelector fileSelector;
    private final boolean deleteHomework;
    private final LinearLayout parent;
    /**
     * One entry per shown row, rebuilt with the rows; deleted attachments are gathered from these.
     */
    private final List<UploadHomeworkAttachmentListView> attachmentViews = new ArrayList<>();
    /**
     * Read only when rows are built, so set it before setData; rows already shown keep the state
     * they were built with.
     */
    private boolean editable;

    public UploadHomeworkListView(Context context, List<HomeworkSubject> homeworkSubjects, OpenFileSelector fileSelector, boolean deleteHomework, LinearLayout parent) {
        this.context = context;
        this.homeworkSubjects = homeworkSubjects;
        this.fileSelector = fileSelector;
        this.deleteHomework = deleteHomework;
        this.parent = parent;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setData(HomeworkSubject[] data) {
        homeworkSubjects.clear();
        // A null array throws here.
        homeworkSubjects.addAll(Arrays.asList(data));
        // Rows and their attachment views are cleared together, so attachmentViews always matches
        // the rows on screen.
        parent.removeAllViews();
        attachmentViews.clear();
        for (HomeworkSubject subject : homeworkSubjects) {
            parent.addView(getView(subject));
        }
    }

    private View getView(final HomeworkSubject subject) {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_homework_subject_item, parent, false);
        ((TextView) view.findViewById(R.id.subject_name)).setText(subject.getSubject_name());

        EditText homeworkText = view.findViewById(R.id.homework_text);
        homeworkText.setText(subject.getHomework());
        // A disabled field keeps its watcher, so text set by code still reaches the subject.
        homeworkText.setEnabled(editable);
        homeworkText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is written straight into the subject; there is no separate save
                // step.
                subject.setHomework(s.toString());
            }
        });

        // The attachment view is given the subject's own list, never null, so the subject can be
        // read later through getHomeworkSubjects.
        if (subject.getAttachments() == null) {
            subject.setAttachments(new ArrayList<>());
        }
        UploadHomeworkAttachmentListView attachmentView = new UploadHomeworkAttachmentListView(context, subject.getAttachments(), null, view.findViewById(R.id.attachment_list));
        attachmentView.setEditable(editable);
        attachmentView.setDeleteHomework(deleteHomework);
        attachmentView.notifyDataSetChanged();
        attachmentViews.add(attachmentView);

        View attachButton = view.findViewById(R.id.attach_button);
        attachButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The callback ignores the subjectPk it gets back and adds to this row's attachment view,
        // captured when the row was built.
        attachButton.setOnClickListener(v -> fileSelector.open(v, subject.getSubject_pk(), (subjectPk, attachmentData) -> {
            attachmentView.add(attachmentData);
            attachmentView.notifyDataSetChanged();
        }));
        return view;
    }

    public List<HomeworkSubject> getHomeworkSubjects() {
        return homeworkSubjects;
    }

    /** The saved attachments deleted from the subjects, as {"pk": ...}. */
    public List<Map<String, Long>> getDeletedAttachments() {
        // Empty when no row reports a deletion.
        List<Map<String, Long>> deleted = new ArrayList<>();
        for (UploadHomeworkAttachmentListView attachmentView : attachmentViews) {
            deleted.addAll(attachmentView.getDeletedAttachments());
        }
        return deleted;
    }
}
