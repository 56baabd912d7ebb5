package com.renrira.ssms.student;

import com.renrira.ssms.StudentHomeworkActivity;
import com.renrira.ssms.common.model.User;

/**
 * The student's classwork: the homework screen on the classwork of each date.
 */
public class ClassWorkActivity extends StudentHomeworkActivity {

    @Override
    public void updateNotificationOf(User user) {
        user.updateNotificationStatus(this, "Classwork");
    }

    @Override
    public String getTitleForToolbar() {
        return "Classwork";
    }

    @Override
    public String getType() {
        return "Classwork";
    }
}
