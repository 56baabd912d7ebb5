package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;

/**
 * An attachment that the teacher adds when checking a submission; submitted_attachment_pk names the
 * submitted attachment it was made from (an edited copy of a submitted image).
 */
public class CheckedAttachmentData extends AttachmentData {

    private long submitted_attachment_pk;

    public long getSubmitted_attachment_pk() {
        return submitted_attachment_pk;
    }

    public void setSubmitted_attachment_pk(long submitted_attachment_pk) {
        this.submitted_attachment_pk = submitted_attachment_pk;
    }
}
