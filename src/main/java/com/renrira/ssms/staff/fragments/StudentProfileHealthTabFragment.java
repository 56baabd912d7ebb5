/*
 * Fills the health rows from the "student" argument, hiding each row whose value is null or blank,
 * and shows the eye-vision row with whichever eyes have a value.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

/**
 * The health tab of a student's profile seen by staff: the profile comes as the "student" argument.
 */
public class StudentProfileHealthTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.s_profile_health_fragment, container, false);
        StudentProfile student = getArguments().getParcelable("student");

        show(rootView, R.id.height_view, R.id.height, student.getHeight());
        show(rootView, R.id.weight_view, R.id.weight, student.getWeight());
        show(rootView, R.id.blood_group_view, R.id.blood_group, student.getBlood_group());
        show(rootView, R.id.dental_hygiene_view, R.id.dental_hygiene, student.getDental_hygiene());

        // TextUtils.isEmpty treats a whitespace-only value as present, unlike show.
        boolean hasLeftVision = !TextUtils.isEmpty(student.getLeft_vision());
        boolean hasRightVision = !TextUtils.isEmpty(student.getRight_vision());
        TextView leftEyeVisionView = rootView.findViewById(R.id.left_eye_vision);
        TextView rightEyeVisionView = rootView.findViewById(R.id.right_eye_vision);
        leftEyeVisionView.setText(student.getLeft_vision());
        // INVISIBLE, not GONE, keeps the missing eye's space in the layout.
        leftEyeVisionView.setVisibility(hasLeftVision ? View.VISIBLE : View.INVISIBLE);
        rightEyeVisionView.setText(student.getRight_vision());
        rightEyeVisionView.setVisibility(hasRightVision ? View.VISIBLE : View.INVISIBLE);
        // The whole vision row is gone only when neither eye has a value.
        rootView.findViewById(R.id.eye_vision_view).setVisibility(hasLeftVision || hasRightVision ? View.VISIBLE : View.GONE);

        return rootView;
    }

    /**
     * Shared with the additional-details tab; the text is set even when the row ends up hidden.
     */
    static void show(View rootView, int containerId, int valueId, String value) {
        // A value such as "  " counts as absent because it is trimmed first.
        boolean present = value != null && value.trim().length() > 0;
        ((TextView) rootView.findViewById(valueId)).setText(value);
        rootView.findViewById(containerId).setVisibility(present ? View.VISIBLE : View.GONE);
    }
}
