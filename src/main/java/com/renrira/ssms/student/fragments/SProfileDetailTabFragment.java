/*
 * Shows the logged-in student's profile details and lets the father and mother photos be viewed or
 * replaced. The student comes once from Util.getStudent. onCreate reads the updateGuardianImage
 * argument. onCreateView fills each labelled row, hides rows whose value is absent, and makes each
 * parent photo open either an enlarging dialog or UpdateStudentImageActivity, depending on that
 * flag. The student and both photo ImageViews are kept in fields so onActivityResult can write the
 * returned file name into the right image field, save the student with Util.updateUser and reload
 * that photo; isUpdatingFatherImage, set just before the update screen starts, tells it which
 * parent was chosen.
 */
package com.renrira.ssms.student.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.renrira.ssms.util.Util;

public class SProfileDetailTabFragment extends BaseFragment {


    /**
     * Held as a field so onActivityResult changes the same instance that onCreateView displayed.
     * It stays null if Util.getStudent returned nothing, and in that case the result handler skips
     * saving.
     */
    private Student student;
    private ImageView fatherImage;
    private ImageView motherImage;
    /**
     * When true, tapping a parent photo opens the update screen instead of a preview dialog. It
     * comes from the "updateGuardianImage" argument and is false when there are no arguments or
     * the key is absent.
     */
    private boolean updateGuardianImage;
    /**
     * Set by a photo tap just before the update screen starts and read in onActivityResult to
     * choose which image field and which ImageView get the returned file: true for father, false
     * for mother.
     */
    private boolean isUpdatingFatherImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            updateGuardianImage = args.getBoolean("updateGuardianImage", false);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.s_profile_detail_fragment,
                container, false);
        student = Util.getStudent(getContext());
        // Without a student, no row is filled and no listener is wired; the inflated layout is
        // returned as it is.
        if (student == null) {
            return rootView;
        }

        View fatherNameView = rootView.findViewById(R.id.father_name_view);
        View motherNameView = rootView.findViewById(R.id.mother_name_view);
        View addressView = rootView.findViewById(R.id.address_view);
        View rollNoView = rootView.findViewById(R.id.roll_no_view);
        View classInchargeView = rootView.findViewById(R.id.class_incharge_view);
        View inchargeMobileView = rootView.findViewById(R.id.incharge_mobile);
        View emailView = rootView.findViewById(R.id.email_view);
        View contactView = rootView.findViewById(R.id.contact_view);
        View phoneView = rootView.findViewById(R.id.phone_view);
        View dobView = rootView.findViewById(R.id.dob_view);
        View fatherContactView = rootView.findViewById(R.id.father_contact_view);
        View motherContactView = rootView.findViewById(R.id.mother_contact_view);
        View categoryView = rootView.findViewById(R.id.category_view);
        View maritalStatusView = rootView.findViewById(R.id.marital_status_view);
        View boardRegNoView = rootView.findViewById(R.id.board_reg_no_view);
        View boardRollNoView = rootView.findViewById(R.id.board_roll_no_view);
        View srNoView = rootView.findViewById(R.id.sr_no_view);
        View houseView = rootView.findViewById(R.id.house_view);

        TextView dobView1 = rootView.findViewById(R.id.dob);
        TextView fatherNameView1 = rootView.findViewById(R.id.father_name);
        TextView motherNameView1 = rootView.findViewById(R.id.mother_name);
        TextView addressView1 = rootView.findViewById(R.id.address);
        TextView rollNoView1 = rootView.findViewById(R.id.roll_no);
        TextView classInchargeView1 = rootView.findViewById(R.id.class_incharge);
        TextView emailView1 = rootView.findViewById(R.id.email);
        TextView contactView1 = rootView.findViewById(R.id.contact);
        TextView phoneView1 = rootView.findViewById(R.id.phone);
        TextView fatherContactView1 = rootView.findViewById(R.id.father_contact);
        TextView motherContactView1 = rootView.findViewById(R.id.mother_contact);
        TextView categoryView1 = rootView.findViewById(R.id.category);
        TextView maritalStatusView1 = rootView.findViewById(R.id.marital_status);
        TextView boardRegNoView1 = rootView.findViewById(R.id.board_reg_no);
        TextView boardRollNoView1 = rootView.findViewById(R.id.board_roll_no);
        TextView srNoView1 = rootView.findViewById(R.id.sr_no);
        TextView houseView1 = rootView.findViewById(R.id.house);
        fatherImage = rootView.findViewById(R.id.father_image);
        motherImage = rootView.findViewById(R.id.mother_image);

        // Replaces both image values on the shared student object with what Util.getUrlFromBucket
        // returns for them, so every later use here works with the converted value: the intents,
        // the preview dialogs and the Glide thumbnails. Because the object is changed in place, a
        // later Util.updateUser call also saves these converted values.
        student.setFather_image(Util.getUrlFromBucket(student.getFather_image()));
        student.setMother_image(Util.getUrlFromBucket(student.getMother_image()));

        // The flag read once in onCreate decides the branch for every tap: in edit mode the update
        // screen opens, otherwise a preview dialog opens.
        fatherImage.setOnClickListener(v -> {
            if (updateGuardianImage) {
                Intent intent = new Intent(getContext(), UpdateStudentImageActivity.class);
                intent.putExtra("image", student.getFather_image());
                intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                intent.putExtra("parent_name", student.getFather_name());
                intent.putExtra("title", "Update Father Image");
                intent.putExtra("isFatherImage", true);
                intent.putExtra("editable", updateGuardianImage);

                // Must be set before launching, because the result later reaches onActivityResult
                // with nothing else that says which parent was chosen.
                isUpdatingFatherImage = true;

                // Started from the fragment rather than its activity, so the result is delivered
                // to this fragment's onActivityResult under request code 207.
                SProfileDetailTabFragment.this.startActivityForResult(intent, 207);
            } else {
                // Preview path: builds a dialog whose only content is an ImageView created on the
                // spot.
                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                ImageView imageView = new ImageView(getContext());
                // Tapping the preview opens ProfilePictureActivity with the image and with the
                // father's name under "imageInfo".
                imageView.setOnClickListener(v1 -> {
                    Intent intent = new Intent(getContext(),
                            ProfilePictureActivity.class);
                    intent.putExtra("image", student.getFather_image());
                    intent.putExtra("imageInfo", student.getFather_name());
                    getContext().startActivity(intent);
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Glide shows the user icon until the picture loads, scales the picture to fit,
                // and asks for it decoded at 500 by 700 pixels rather than at full size.
                Glide.with(getContext())
                        .load(student.getFather_image())
                        .placeholder(R.drawable.ic_user)
                        .fitCenter()
                        .override(500, 700)
                        .into(imageView);
                builder.setView(imageView);
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });

        // Mirrors the father handler with the mother's image, name and title, and sets
        // isUpdatingFatherImage to false so onActivityResult updates the mother's photo.
        motherImage.setOnClickListener(v -> {

            if (updateGuardianImage) {
                Intent intent = new Intent(getContext(), UpdateStudentImageActivity.class);
                intent.putExtra("image", student.getMother_image());
                intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                intent.putExtra("parent_name", student.getMother_name());
                intent.putExtra("title", "Update Mother Image");
                intent.putExtra("editable", updateGuardianImage);
                isUpdatingFatherImage = false;
                SProfileDetailTabFragment.this.startActivityForResult(intent, 207);
            } else {
                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                ImageView imageView = new ImageView(getContext());
                imageView.setOnClickListener(v2 -> {
                    Intent intent = new Intent(getContext(),
                            ProfilePictureActivity.class);
                    intent.putExtra("image", student.getMother_image());
                    intent.putExtra("imageInfo", student.getMother_name());
                    getContext().startActivity(intent);
                });

                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(getContext())
                        .load(student.getMother_image())
                        .placeholder(R.drawable.ic_user)
                        .fitCenter()
                        .override(500, 700)
                        .into(imageView);
                builder.setView(imageView);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Thumbnails load through BaseFragment's runOnParentContext, which supplies the context
        // Glide binds to; they use the converted image values set above.
        runOnParentContext(context -> {
            Glide.with(context)
                    .load(student.getFather_image())
                    .placeholder(R.drawable.ic_user)
                    .into(fatherImage);
            Glide.with(context)
                    .load(student.getMother_image())
                    .placeholder(R.drawable.ic_user)
                    .into(motherImage);
        });

        View castView = rootView.findViewById(R.id.cast_view);
        TextView casteView1 = rootView.findViewById(R.id.cast);

        // Rows like this one are shown when the value has non-whitespace text and hidden
        // otherwise. A value of "   " trims to length 0, so it hides the row just as null does.
        if (student.getFormatted_dob() != null && student.getFormatted_dob().trim().length() > 0) {
            dobView1.setText(student.getFormatted_dob());
            dobView.setVisibility(View.VISIBLE);
        } else {
            dobView.setVisibility(View.GONE);
        }

        if (student.getSr_no() != null && student.getSr_no().trim().length() > 0) {
            srNoView1.setText(student.getSr_no());
            srNoView.setVisibility(View.VISIBLE);
        } else {
            srNoView.setVisibility(View.GONE);
        }

        if (this.student.getFather_phone() != null && this.student.getFather_phone().trim().length() > 0) {
            fatherContactView1.setText(student.getFather_phone());
            fatherContactView.setVisibility(View.VISIBLE);
        } else {
            fatherContactView.setVisibility(View.GONE);
        }

        if (this.student.getBoard_reg_no() != null && this.student.getBoard_reg_no().trim().length() > 0) {
            boardRegNoView1.setText(student.getBoard_reg_no());
            boardRegNoView.setVisibility(View.VISIBLE);
        } else {
            boardRegNoView.setVisibility(View.GONE);
        }

        if (this.student.getBoard_roll_no() != null && this.student.getBoard_roll_no().trim().length() > 0) {
            boardRollNoView1.setText(student.getBoard_roll_no());
            boardRollNoView.setVisibility(View.VISIBLE);
        } else {
            boardRollNoView.setVisibility(View.GONE);
        }

        if (this.student.getMother_phone() != null && this.student.getMother_phone().trim().length() > 0) {
            motherContactView1.setText(student.getMother_phone());
            motherContactView.setVisibility(View.VISIBLE);
        } else {
            motherContactView.setVisibility(View.GONE);
        }
        // Name rows are only ever hidden here, never set visible, so a present name keeps whatever
        // visibility the layout gives it.
        if (this.student.getFather_name() != null
                && this.student.getFather_name().trim().length() > 0) {
            // The name is trimmed and, when a salutation exists, prefixed with it: salutation "Dr"
            // with name " A B " shows "Dr A B".
            String fatherName = this.student.getFather_name().trim();
            if (!TextUtils.isEmpty(student.getFather_salutation())) {
                fatherName = student.getFather_salutation() + " " + fatherName;
            }
            fatherNameView1.setText(fatherName);
        } else {
            fatherNameView.setVisibility(View.GONE);
        }
        if (this.student.getMother_name() != null
                && this.student.getMother_name().trim().length() > 0) {
            String motherName = this.student.getMother_name().trim();
            if (!TextUtils.isEmpty(student.getMother_salutation())) {
                motherName = student.getMother_salutation() + " " + motherName;
            }
            motherNameView1.setText(motherName);
        } else {
            motherNameView.setVisibility(View.GONE);
        }
        if (this.student.getAddress() != null && this.student.getAddress().trim().length() > 0) {
            addressView1.setText(this.student.getAddress());
        } else {
            addressView.setVisibility(View.GONE);
        }
        if (this.student.getRoll_no() != null
                && this.student.getRoll_no().trim().length() > 0) {
            rollNoView1.setText(String.valueOf(this.student.getRoll_no()));
        } else {
            rollNoView.setVisibility(View.GONE);
        }
        // The dial button is decided only when an incharge name exists. If the name is blank, the
        // whole incharge row is hidden and the button's visibility is left as it was.
        if (this.student.getClassIncharge() != null && this.student.getClassIncharge().trim().length() > 0) {
            classInchargeView1.setText(student.getClassIncharge());
            // Only a null number hides the dial button; the check neither trims nor tests for
            // empty text.
            if (this.student.getClass_incharge_mobile_no() != null) {
                inchargeMobileView.setVisibility(View.VISIBLE);
                inchargeMobileView.setOnClickListener(v -> {
                    // ACTION_DIAL opens the dialer with the number filled in from a tel: URI; the
                    // user still places the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + this.student.getClass_incharge_mobile_no()));
                    startActivity(callIntent);
                });
            } else {
                inchargeMobileView.setVisibility(View.GONE);
            }
        } else {
            classInchargeView.setVisibility(View.GONE);
        }
        if (this.student.getEmail() != null && this.student.getEmail().trim().length() > 0) {
            emailView1.setText(this.student.getEmail());
        } else {
            emailView.setVisibility(View.GONE);
        }

        // Mobile and phone use TextUtils.isEmpty, which does not trim, so unlike the rows above a
        // value of " " still shows its row.
        if (!TextUtils.isEmpty(this.student.getMobile())) {
            contactView.setVisibility(View.VISIBLE);
            contactView1.setText(this.student.getMobile());
        } else {
            contactView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.student.getPhone())) {
            phoneView.setVisibility(View.VISIBLE);
            phoneView1.setText(this.student.getPhone());
        } else {
            phoneView.setVisibility(View.GONE);
        }

        if (this.student.getCategory() != null && this.student.getCategory().trim().length() > 0) {
            categoryView1.setText(student.getCategory());
            categoryView.setVisibility(View.VISIBLE);
        } else {
            categoryView.setVisibility(View.GONE);
        }

        if (this.student.getCast() != null && this.student.getCast().trim().length() > 0) {
            casteView1.setText(student.getCast());
            castView.setVisibility(View.VISIBLE);
        } else {
            castView.setVisibility(View.GONE);
        }

        if (this.student.getMarital_status() != null && this.student.getMarital_status().trim().length() > 0) {
            maritalStatusView1.setText(student.getMarital_status());
        } else {
            maritalStatusView.setVisibility(View.GONE);
        }

        if (this.student.getHouse() != null && this.student.getHouse().trim().length() > 0) {
            houseView1.setText(student.getHouse());
        } else {
            houseView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Handles the return from UpdateStudentImageActivity. It acts only when the result code is 207
     * and data came back; the request code is not examined. If both the "file" extra and the
     * student are present, the file name replaces the father or mother image, chosen by
     * isUpdatingFatherImage, and the whole student is saved with Util.updateUser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 207 && data != null) {
            String fileName = data.getStringExtra("file");
            if (fileName != null && student != null) {
                if (isUpdatingFatherImage) {
                    student.setFather_image(fileName);
                } else {
                    student.setMother_image(fileName);
                }
                Util.updateUser(getContext(), student);
            }
            // This reload runs whether or not the save above happened, and the same flag chooses
            // fatherImage or motherImage.
            Glide.with(getContext())
                    .load(fileName)
                    .placeholder(R.drawable.ic_user)
                    .into(isUpdatingFatherImage ? fatherImage : motherImage);
        }
    }
}
