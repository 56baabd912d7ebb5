package com.renrira.ssms.Interfaces;

import android.view.View;

import com.renrira.ssms.UploadHomeworkDetailActivity;

/**
 * Opens the file chooser anchored at a view; the chosen file is attached to the subject
 * (when one is given) through the completion callback.
 */
public interface OpenFileSelector {

    void open(View v, Long subjectPk, UploadHomeworkDetailActivity.SubjectAttachmentCompleted attachmentCompleted);
}
