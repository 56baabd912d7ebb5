/*
 * Read-only holder of an array of homework subjects and an array of attachments, both returned as
 * the stored arrays and possibly null.
 */
package com.renrira.ssms.model;

public class SubjectsHomeworkData {

    private HomeworkSubject[] homeworkSubjects;
    private AttachmentData[] homeworkAttachments;

    public HomeworkSubject[] getHomeworkSubjects() {
        return homeworkSubjects;
    }

    public AttachmentData[] getHomeworkAttachments() {
        return homeworkAttachments;
    }
}
