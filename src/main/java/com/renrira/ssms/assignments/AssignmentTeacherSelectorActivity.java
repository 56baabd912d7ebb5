/*
 * Builds the teacher-list request for the inherited employee selector, using the class sections in
 * "section_filters" and, when one is given, the subject in "subject_filters". Both filters go to
 * AssignmentService.teachers along with the user's token.
 */
package com.renrira.ssms.assignments;

import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.helper.EmployeeSelectorActivity;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit2.Call;

public class AssignmentTeacherSelectorActivity extends EmployeeSelectorActivity {
  @Override
  protected Call<ZResponse> getResponseCall(User user) {
    ArrayList<Integer> selectedSectionIds = getIntent().getIntegerArrayListExtra("section_filters");
    JSONArray mainArray = new JSONArray(selectedSectionIds);
    // A missing extra reads as -1, and any id of 0 or below is sent as null instead of a number.
    // For example, an extra of 7 sends "7", and no extra sends null.
    int selected_subject_id = getIntent().getIntExtra("subject_filters", -1);
    String subject_id = selected_subject_id > 0 ? String.valueOf(selected_subject_id) : null;
    return ServiceLoader.createService(AssignmentService.class)
        .teachers("mobile", user.getToken(), mainArray.toString(), subject_id);
  }
}
