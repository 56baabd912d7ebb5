/*
 * Shows one student's profile as a detail tab. onCreate reads a StudentProfile and three display
 * flags from the fragment arguments, and onCreateView inflates the layout, fills each text row and
 * hides rows whose values are blank. Parent photos are loaded with Glide. Tapping a photo either
 * starts UpdateStudentImageActivity for a result when editable, or shows a read-only dialog that
 * can open ProfilePictureActivity. The isUpdatingFatherImage field records which photo was sent
 * for update, so onActivityResult loads the returned file into the matching ImageView.
 */
package com.renrira.ssms.staff.fragments;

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
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;

public class StudentProfileDetailTabFragment extends Fragment {
    /**
     * Set only from the "student" argument and non-null once onCreate returns; onCreateView and
     * every click listener dereference it without checks.
     */
    private StudentProfile student;

    /**
     * Kept as fields rather than locals because onActivityResult reloads one of them after the
     * view has been built.
     */
    private ImageView fatherImage, motherImage;
    /**
     * Set to true just before the father update screen starts and to false before the mother one;
     * only the most recent launch decides where onActivityResult puts the returned image.
     */
    private boolean isUpdatingFatherImage;
    /**
     * Both visibility flags default to true, and the argument reads use the same default, so a
     * missing key still shows the rows.
     */
    private boolean showContact = true;
    private boolean showCredential = true;
    /**
     * Defaults to false. When true, photo taps open the update screen, and their listeners are
     * attached even when no image URL exists.
     */
    private boolean editable;

    /**
     * The framework recreates fragments through this no-argument constructor, so all input arrives
     * through the arguments bundle instead.
     */
    public StudentProfileDetailTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments at all, the fields keep their defaults and student stays null, which
        // the check below turns into an exception.
        if (getArguments() != null) {
            student = bundle.getParcelable("student");
            showContact = bundle.getBoolean("show_contact", true);
            showCredential = bundle.getBoolean("show_credential", true);
            editable = bundle.getBoolean("editable", false);

        }
        // Failing here, when the fragment is created without a "student" parcelable, keeps the
        // null from surfacing later as a crash inside onCreateView or a click handler.
        if (student == null) {
            throw new RuntimeException("Student Object can't be null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.student_profile_detail_fragment, container, false);
        View rootView = view.findViewById(R.id.father_contact_view);
        View mContentView = view.findViewById(R.id.mother_contact_view);
        View layout_contact = view.findViewById(R.id.mobile_layout);
        View layout_phone = view.findViewById(R.id.phone_layout);
        View rootDOB = view.findViewById(R.id.dob_view);
        View layout_father = view.findViewById(R.id.father_name_view);
        View layout_mother = view.findViewById(R.id.mother_name_view);
        View layout_address = view.findViewById(R.id.address_view);
        View layout_roll_no = view.findViewById(R.id.roll_no_view);
        View layout_class_incharge = view.findViewById(R.id.class_incharge_view);
        View layout_board_reg_no = view.findViewById(R.id.board_reg_no_view);
        View layout_board_roll_no = view.findViewById(R.id.board_roll_no_view);
        View layout_sr_no = view.findViewById(R.id.sr_no_view);
        TextView tvBoardRegNo = view.findViewById(R.id.board_reg_no);
        TextView tvBoardRollNo = view.findViewById(R.id.board_roll_no);
        TextView tvSrNo = view.findViewById(R.id.sr_no);
        View layout_email = view.findViewById(R.id.email_view);
        View layout_user = view.findViewById(R.id.user_layout);
        View layout_password = view.findViewById(R.id.password_layout);
        TextView tvPassword = view.findViewById(R.id.password);
        TextView tvUser = view.findViewById(R.id.user);
        TextView tvEmail = view.findViewById(R.id.email);
        TextView tvClassIncharge = view.findViewById(R.id.class_incharge);
        TextView tvRollNo = view.findViewById(R.id.roll_no);
        TextView tvAddress = view.findViewById(R.id.visitor_address);
        TextView tvMother = view.findViewById(R.id.mother_name);
        TextView tvFather = view.findViewById(R.id.father_name);
        TextView tvDOB = view.findViewById(R.id.dob);
        TextView tvContact = view.findViewById(R.id.contact);
        TextView tvPhone = view.findViewById(R.id.phone);
        TextView tvFatherContact = view.findViewById(R.id.father_contact);
        TextView tvMotherContact = view.findViewById(R.id.mother_contact);
        TextView tvHouse = view.findViewById(R.id.house);
        View layout_category = view.findViewById(R.id.category_view);
        TextView tvCategory = view.findViewById(R.id.category);
        View layout_marital_status = view.findViewById(R.id.marital_status_view);
        TextView tvMaritalStatus = view.findViewById(R.id.marital_status);
        View layout_cast = view.findViewById(R.id.cast_view);
        TextView tvCast = view.findViewById(R.id.cast);
        View house_cast = view.findViewById(R.id.house_view);
        fatherImage = view.findViewById(R.id.father_image);
        motherImage = view.findViewById(R.id.mother_image);
        // A listener is attached only when there is a father image to view or the screen is
        // editable. For example, an empty image URL with editable false leaves the photo with no
        // tap action.
        if (!TextUtils.isEmpty(student.getFather_image()) || editable) fatherImage.setOnClickListener(view1 -> {
            if (editable) {
                Intent intent = new Intent(getContext(), UpdateStudentImageActivity.class);
                intent.putExtra("image", student.getFather_image());
                intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                intent.putExtra("parent_name", student.getFather_name());
                intent.putExtra("title", "Update Father Image");
                // Only the father intent carries isFatherImage true; the mother intent omits the
                // extra.
                intent.putExtra("isFatherImage", true);
                intent.putExtra("editable", editable);
                // The flag must be set before launching, since the result arrives later with no
                // indication of which parent it belongs to.
                isUpdatingFatherImage = true;
                // Calling the fragment's own startActivityForResult routes the result back to this
                // fragment's onActivityResult rather than only to the host activity.
                startActivityForResult(intent, 207);
            } else {
                // Read-only path: a dialog whose whole content is a single ImageView showing the
                // father photo.
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                ImageView dialogImageView = new ImageView(getContext());
                // Tapping the dialog image opens ProfilePictureActivity with the same image URL
                // and the father's name as its info text.
                dialogImageView.setOnClickListener(view11 -> {
                    Intent imageIntent = new Intent(getContext(), ProfilePictureActivity.class);
                    imageIntent.putExtra("image", student.getFather_image());
                    imageIntent.putExtra("imageInfo", student.getFather_name());
                    getContext().startActivity(imageIntent);
                });
                dialogImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // override(500, 700) decodes the image at no more than that pixel size, and
                // fitCenter scales it while keeping its aspect ratio; the user icon shows while it
                // loads.
                Glide.with(getContext()).load(student.getFather_image()).placeholder(R.drawable.ic_user).fitCenter().override(500, 700).into(dialogImageView);
                alertDialogBuilder.setView(dialogImageView);
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            }
        });

        // Same rule as for the father photo: a tap action exists only when there is a mother image
        // or the screen is editable.
        if (!TextUtils.isEmpty(student.getMother_image()) || editable)
            motherImage.setOnClickListener(view1 -> {
                if (editable) {
                    Intent intent = new Intent(getContext(), UpdateStudentImageActivity.class);
                    intent.putExtra("image", student.getMother_image());
                    intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                    intent.putExtra("parent_name", student.getMother_name());
                    intent.putExtra("title", "Update Mother Image");
                    intent.putExtra("editable", editable);
                    // Cleared so the returned image is loaded into motherImage and not
                    // fatherImage.
                    isUpdatingFatherImage = false;
                    startActivityForResult(intent, 207);
                } else {
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                    ImageView dialogImageView = new ImageView(getContext());
                    dialogImageView.setOnClickListener(view12 -> {
                        Intent imageIntent = new Intent(getContext(), ProfilePictureActivity.class);
                        imageIntent.putExtra("image", student.getMother_image());
                        imageIntent.putExtra("imageInfo", student.getMother_name());
                        getContext().startActivity(imageIntent);
                    });
                    dialogImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Glide.with(getContext()).load(student.getMother_image()).placeholder(R.drawable.ic_user).fitCenter().override(500, 700).into(dialogImageView);
                    alertDialogBuilder.setView(dialogImageView);
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                }
            });
        // Both thumbnails are requested even when the URL is empty, with the user icon as the
        // placeholder.
        Glide.with(getContext()).load(student.getFather_image()).placeholder(R.drawable.ic_user).into(fatherImage);
        Glide.with(getContext()).load(student.getMother_image()).placeholder(R.drawable.ic_user).into(motherImage);

        // Most rows follow this pattern: show the row only when the value is non-null and
        // non-blank after trimming. For example, "   " counts as blank and hides the row.
        if (student.getFather_name() != null && student.getFather_name().trim().length() > 0) {
            // The salutation and name are joined with one space, for example "Mr" and "Ravi"
            // become "Mr Ravi".
            tvFather.setText(String.format("%s %s", student.getFather_salutation(), student.getFather_name()));
            layout_father.setVisibility(View.VISIBLE);
        } else {
            layout_father.setVisibility(View.GONE);
        }

        if (student.getMother_name() != null && student.getMother_name().trim().length() > 0) {
            tvMother.setText(String.format("%s %s", student.getMother_salutation(), student.getMother_name()));
            layout_mother.setVisibility(View.VISIBLE);
        } else {
            layout_mother.setVisibility(View.GONE);
        }

        if (student.getBoard_reg_no() != null && student.getBoard_reg_no().trim().length() > 0) {
            tvBoardRegNo.setText(student.getBoard_reg_no());
            layout_board_reg_no.setVisibility(View.VISIBLE);
        } else {
            layout_board_reg_no.setVisibility(View.GONE);
        }

        if (student.getBoard_roll_no() != null && student.getBoard_roll_no().trim().length() > 0) {
            tvBoardRollNo.setText(student.getBoard_roll_no());
            layout_board_roll_no.setVisibility(View.VISIBLE);
        } else {
            layout_board_roll_no.setVisibility(View.GONE);
        }

        if (student.getSr_no() != null && student.getSr_no().trim().length() > 0) {
            tvSrNo.setText(student.getSr_no());
            layout_sr_no.setVisibility(View.VISIBLE);
        } else {
            layout_sr_no.setVisibility(View.GONE);
        }

        if (student.getClassIncharge() != null && student.getClassIncharge().trim().length() > 0) {
            tvClassIncharge.setText(student.getClassIncharge());
            layout_class_incharge.setVisibility(View.VISIBLE);
        } else {
            layout_class_incharge.setVisibility(View.GONE);
        }

        // The roll number is an int, so zero or a negative value stands for "none" and hides the
        // row; 12 is shown as "12".
        if (student.getRoll_no() > 0) {
            tvRollNo.setText(String.valueOf(student.getRoll_no()));
            layout_roll_no.setVisibility(View.VISIBLE);
        } else {
            layout_roll_no.setVisibility(View.GONE);
        }

        if (student.getFormatted_dob() != null && student.getFormatted_dob().trim().length() > 0) {
            tvDOB.setText(student.getFormatted_dob());
            rootDOB.setVisibility(View.VISIBLE);
        } else {
            rootDOB.setVisibility(View.GONE);
        }

        // A non-blank house only sets the text and leaves the row's visibility as inflated; only a
        // blank house hides house_view.
        if (student.getHouse() != null && student.getHouse().trim().length() > 0) {
            tvHouse.setText(student.getHouse());
        } else {
            house_cast.setVisibility(View.GONE);
        }

        // When showContact is false, the address, email and phone rows are handled together in the
        // else branch below instead of one by one.
        if (showContact) {

            if (student.getAddress() != null && student.getAddress().trim().length() > 0) {
                tvAddress.setText(student.getAddress());
                layout_address.setVisibility(View.VISIBLE);
            } else {
                layout_address.setVisibility(View.GONE);
            }

            if (student.getEmail() != null && student.getEmail().trim().length() > 0) {
                tvEmail.setText(student.getEmail());
                layout_email.setVisibility(View.VISIBLE);
            } else {
                layout_email.setVisibility(View.GONE);
            }


            if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
                tvContact.setText(student.getMobile());
                layout_contact.setVisibility(View.VISIBLE);
                // ACTION_DIAL opens the dialer with the number filled in from a "tel:" URI,
                // without placing the call; for example "98765" becomes "tel:98765".
                tvContact.setOnClickListener(view13 -> {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getMobile()));
                    startActivity(callIntent);
                });
            } else {
                layout_contact.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty does not trim, so unlike the other rows a whitespace-only phone
            // value is still shown.
            if (!TextUtils.isEmpty(student.getPhone())) {
                tvPhone.setText(student.getPhone());
                layout_phone.setVisibility(View.VISIBLE);
                tvPhone.setOnClickListener(view13 -> {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getPhone()));
                    startActivity(callIntent);
                });
            } else {
                layout_phone.setVisibility(View.GONE);
            }

            if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
                tvFatherContact.setText(student.getFather_phone());
                rootView.setVisibility(View.VISIBLE);
                // The listener reads the father phone from student again when tapped, not from the
                // text shown in the view.
                tvFatherContact.setOnClickListener(view13 -> {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getFather_phone()));
                    startActivity(callIntent);
                });
            } else {
                rootView.setVisibility(View.GONE);
            }

            if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
                tvMotherContact.setText(student.getMother_phone());
                mContentView.setVisibility(View.VISIBLE);
                tvMotherContact.setOnClickListener(view13 -> {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getMother_phone()));
                    startActivity(callIntent);
                });
            } else {
                mContentView.setVisibility(View.GONE);
            }
        } else {
            // With contacts hidden, this branch hides the father and mother contact rows and the
            // mobile, address and email rows.
            rootView.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            layout_contact.setVisibility(View.GONE);
            layout_address.setVisibility(View.GONE);
            layout_email.setVisibility(View.GONE);
        }


        // Category and caste rows are shown or hidden no matter what showContact or showCredential
        // say.
        if (student.getCategory() != null && student.getCategory().trim().length() > 0) {
            tvCategory.setText(student.getCategory());
            layout_category.setVisibility(View.VISIBLE);
        } else {
            layout_category.setVisibility(View.GONE);
        }

        if (student.getCast() != null && student.getCast().trim().length() > 0) {
            tvCast.setText(student.getCast());
            layout_cast.setVisibility(View.VISIBLE);
        } else {
            layout_cast.setVisibility(View.GONE);
        }

        // Like the house row, a non-blank marital status only sets the text, and only a blank
        // value changes visibility.
        if (student.getMarital_status() != null && student.getMarital_status().trim().length() > 0) {
            tvMaritalStatus.setText(student.getMarital_status());
        } else {
            layout_marital_status.setVisibility(View.GONE);
        }


        // The user name and password rows appear only when showCredential is true and the value is
        // non-blank; the password is shown as plain text.
        if (showCredential) {

            if (student.getUser_name() != null && student.getUser_name().trim().length() > 0) {
                tvUser.setText(student.getUser_name());
                layout_user.setVisibility(View.VISIBLE);
            } else {
                layout_user.setVisibility(View.GONE);
            }

            if (student.getPassword() != null && student.getPassword().trim().length() > 0) {
                tvPassword.setText(student.getPassword());
                layout_password.setVisibility(View.VISIBLE);
            } else {
                layout_password.setVisibility(View.GONE);
            }
        } else {
            layout_password.setVisibility(View.GONE);
            layout_user.setVisibility(View.GONE);
        }

        // Every row has been filled or hidden by this point, so the view is returned ready to
        // display.
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The new image is loaded only when the returned result code is 207 and an intent came
        // back. The "file" extra is the image location. The target view is chosen by
        // isUpdatingFatherImage: after tapping the mother photo the flag is false, so motherImage
        // is reloaded.
        if (resultCode == 207 && data != null) {
            Glide.with(getContext()).load(data.getStringExtra("file")).placeholder(R.drawable.ic_user).into(isUpdatingFatherImage ? fatherImage : motherImage);
        }
    }
}
