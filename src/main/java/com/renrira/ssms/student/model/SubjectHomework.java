package com.renrira.ssms.student.model;

import java.util.List;

public class SubjectHomework {

    private String subject;
    private String homework;
    private List<HomeworkAttachment> attachments;

    public String getSubject() {
        return subject;
    }

    public String getHomework() {
        return homework;
    }

    public List<HomeworkAttachment> getAttachments() {
        return attachments;
    }
}
