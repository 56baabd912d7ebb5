/*
 * Shows the logged-in student's health details from Util.getStudent: height, weight, blood group,
 * dental hygiene and the vision of each eye. Each single-value row is shown with its text when the
 * value has non-whitespace characters and is hidden with GONE otherwise. The two vision values
 * share one container, which is shown when at least one eye has a value.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.util.Util;

public class SProfileHealthTabFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.s_profile_health_fragment,
                container, false);

        // The student is used without a null check, so this screen needs Util.getStudent to return
        // one.
        Student student = Util.getStudent(getContext());

        TextView heightView = rootView.findViewById(R.id.height);
        TextView weightView = rootView.findViewById(R.id.weight);
        TextView bloodGroupView = rootView.findViewById(R.id.blood_group);
        TextView dentalHygieneView = rootView.findViewById(R.id.dental_hygiene);
        TextView leftEyeVisionView = rootView.findViewById(R.id.left_eye_vision);
        TextView rightEyeVisionView = rootView.findViewById(R.id.right_eye_vision);
        View eyeVisionView = rootView.findViewById(R.id.eye_vision_view);
        View dentalHygieneViewContainer = rootView.findViewById(R.id.dental_hygiene_view);
        View bloodGroupViewContainer = rootView.findViewById(R.id.blood_group_view);
        View heightViewContainer = rootView.findViewById(R.id.height_view);
        View weightViewContainer = rootView.findViewById(R.id.weight_view);

        // Whitespace-only values count as absent because the test trims first; for example, " "
        // hides the height row.
        if (student.getHeight() != null && student.getHeight().trim().length() > 0) {
            heightView.setText(student.getHeight());
            heightViewContainer.setVisibility(View.VISIBLE);
        } else {
            heightViewContainer.setVisibility(View.GONE);
        }

        if (student.getWeight() != null && student.getWeight().trim().length() > 0) {
            weightView.setText(student.getWeight());
            weightViewContainer.setVisibility(View.VISIBLE);
        } else {
            weightViewContainer.setVisibility(View.GONE);
        }

        if (student.getBlood_group() != null && student.getBlood_group().trim().length() > 0) {
            bloodGroupView.setText(student.getBlood_group());
            bloodGroupViewContainer.setVisibility(View.VISIBLE);
        } else {
            bloodGroupViewContainer.setVisibility(View.GONE);
        }

        if (student.getDental_hygiene() != null && student.getDental_hygiene().trim().length() > 0) {
            dentalHygieneView.setText(student.getDental_hygiene());
            dentalHygieneViewContainer.setVisibility(View.VISIBLE);
        } else {
            dentalHygieneViewContainer.setVisibility(View.GONE);
        }

        // Each eye's text uses INVISIBLE rather than GONE, so a missing side keeps its space
        // inside the shared vision row and the other side does not shift.
        if (student.getLeft_vision() != null && student.getLeft_vision().trim().length() > 0) {
            leftEyeVisionView.setText(student.getLeft_vision());
            leftEyeVisionView.setVisibility(View.VISIBLE);
        } else {
            leftEyeVisionView.setVisibility(View.INVISIBLE);
        }

        if (student.getRight_vision() != null && student.getRight_vision().trim().length() > 0) {
            rightEyeVisionView.setText(student.getRight_vision());
            rightEyeVisionView.setVisibility(View.VISIBLE);
        } else {
            rightEyeVisionView.setVisibility(View.INVISIBLE);
        }


        // Repeats the two checks above to decide on the container. Left "6/6" with right null
        // leaves the container visible, with only the right text invisible; when both are blank,
        // the whole row is hidden.
        if ((student.getLeft_vision() != null && student.getLeft_vision().trim().length() > 0)
                ||
                (student.getRight_vision() != null && student.getRight_vision().trim().length() > 0)
        ) {
            eyeVisionView.setVisibility(View.VISIBLE);
        } else {
            eyeVisionView.setVisibility(View.GONE);
        }

        return rootView;
    }
}
