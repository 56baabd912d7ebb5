/*
 * Builds the subject-list request for the inherited subject selector, narrowing subjects to the
 * class sections passed in under "section_filters". Those section ids go to
 * AssignmentService.subjects as a JSON array string, together with the user's token.
 */
package com.renrira.ssms.assignments;

import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.helper.SubjectSelectorActivity;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit2.Call;

public class AssignmentSubjectSelectorActivity extends SubjectSelectorActivity {
  @Override
  protected Call<ZResponse> getResponseCall(User user) {
    ArrayList<Integer> selectedSectionIds = getIntent().getIntegerArrayListExtra("section_filters");
    AssignmentService assignmentService = ServiceLoader.createService(AssignmentService.class);
    JSONArray mainArray = new JSONArray(selectedSectionIds);

    return assignmentService.subjects(
        "mobile", user.getToken(), mainArray.toString());
  }
}
