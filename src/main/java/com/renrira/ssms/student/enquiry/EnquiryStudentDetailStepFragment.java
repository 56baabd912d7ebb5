/*
 * Collects the student part of an enquiry: name, date of birth, gender, parents' names and class.
 * Fields are restored from the shared EnquiryDataUpdater store when the view is built, and
 * listeners then write each change back, removing keys for blank text. The class list is fetched
 * from the server on a background thread the first time no list is held, and a single-choice
 * dialog picks from it. The date of birth is shown in a readable format but stored as yyyy-MM-dd.
 * verifyStep always returns null, so this step never blocks moving on.
 */
package com.renrira.ssms.student.enquiry;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.Interfaces.EnquiryDataUpdater;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.UniqueObject;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class EnquiryStudentDetailStepFragment extends BaseFragment implements Step {

    private EnquiryDataUpdater enquiryDataUpdater;

    /**
     * Main-looper handler. getClasses runs through AsyncTask off the main thread, so progress UI
     * changes are posted through it.
     */
    private Handler mainHandler;
    /**
     * Parallel to classesNameArray: each name is the toString of the class at the same index.
     */
    private List<ClassSection> classes;
    private String[] classesNameArray;
    private List<UniqueObject> enquirySources;
    private String[] sourcesNameArray;
    /**
     * Current date of birth; it seeds the picker and is updated when a date is chosen.
     */
    Calendar studentDOBCalendar;
    /**
     * The tentative pick while the class dialog is open. The default fields below hold the
     * committed pick, and -1 means none.
     */
    private int selectedClassPosition = -1;
    private int selectedSourcePosition = -1;
    private int defaultSelectedClassPosition = -1;
    private int defaultSelectedSourcePosition = -1;
    private TextInputLayout dobTextInputLayout,fatherNameLayout;

    public EnquiryStudentDetailStepFragment() {
    }

    public EnquiryStudentDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A store passed in the constructor wins. Otherwise the parent fragment is tried before
        // the host context.
        if (enquiryDataUpdater == null) {
            if (getParentFragment() instanceof EnquiryDataUpdater) {
                enquiryDataUpdater = (EnquiryDataUpdater) getParentFragment();
            } else if (context instanceof EnquiryDataUpdater) {
                enquiryDataUpdater = (EnquiryDataUpdater) context;
            }
        }
    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up in onCreate because onCreateView's date restore and class fetch depend on them.
        mainHandler = new Handler(Looper.getMainLooper());
        studentDOBCalendar = Calendar.getInstance();
    }

    /**
     * Loads the class list with the user's token and shows progress until it ends. On success, it
     * rebuilds the name array and finds the index of any class already stored.
     */
    private void getClasses() {

        User user = Util.getUser(getContext());
        AppService appService = (AppService) ServiceLoader.createService(AppService.class);

        Call<ResponseBody> call = appService.classesOnly("mobile", user.getToken());
        mainHandler.post(() -> showProgress("Loading Classes"));

        call.enqueue(new CallbackHandler<ClassSection[]>(getContext(), true, ClassSection[].class) {
            @Override
            protected void failure(Throwable error) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void success(ClassSection[] data) {
                mainHandler.post(() -> hideProgress());
                // Arrays.asList gives a fixed-size list backed by the response array.
                classes = Arrays.asList(data);
                classesNameArray = toStringArray(classes);

                ClassSection classSection = getValue("class", ClassSection.class);
                if(classSection != null){
                    // Gives -1 when the stored class is not in the list, so the dialog starts with
                    // nothing chosen.
                    defaultSelectedClassPosition = findIndexOf(classes, classSection);
                    selectedClassPosition = defaultSelectedClassPosition;
                }
            }
        });
    }

    // items are matched by hash code, not by equals
    private int findIndexOf(List<?> list, Object item){
        for(Object o: list){
            if(o.hashCode() == item.hashCode()){
                return list.indexOf(o);
            }
        }
        return -1;
    }

    /**
     * Same mapping as the class list: toString of each item, in order, as an array.
     */
    private String[] toStringArray(List<?> list){
        List<String> stringArray = new ArrayList<>();

        for(Object o:list){
            stringArray.add(o.toString());
        }

        return stringArray.toArray(new String[]{});
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enq_student_details_step, null, false);

        dobTextInputLayout = view.findViewById(R.id.dob_text_layout);
        TextView classSelectionView = view.findViewById(R.id.class_selection_view);
        TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.name_input_layout);
        RadioGroup genderGroup = (RadioGroup) view.findViewById(R.id.gender_rg);
        fatherNameLayout = (TextInputLayout) view.findViewById(R.id.father_name_layout);
        TextInputLayout motherNameLayout = (TextInputLayout) view.findViewById(R.id.mother_name_layout);

        ClassSection classSection = getValue("class", ClassSection.class);
        if(classSection != null) {
            classSelectionView.setText(classSection.getClassname());
        }
        nameLayout.getEditText().setText(getStringValue("name"));

        String dobString = getStringValue("dob");

        if(dobString != null) {
            // The picker below stores the date as yyyy-MM-dd. The calendar is moved to it so the
            // picker reopens on that date.
            Date dob = Util.convertToDate(dobString);
            studentDOBCalendar.setTime(dob);
            String dobStr = Util.formatDate(dob, "EEE, d MMM yyyy");
            dobTextInputLayout.getEditText().setText(dobStr);
        }

        String gender = getStringValue("gender");

        // Any stored gender other than "Male" checks the female button.
        if(gender == null) {
            genderGroup.clearCheck();
        }else{
            genderGroup.check(gender.equals("Male") ? R.id.male_radio_button : R.id.female_radio_button);
        }

        fatherNameLayout.getEditText().setText(getStringValue("father_name"));
        motherNameLayout.getEditText().setText(getStringValue("mother_name"));

        // The name watchers react in onTextChanged and are attached after the restore, so
        // restoring does not trigger them.
        fatherNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String data = (TextUtils.isEmpty(s) || s.toString().trim().isEmpty()) ? null : s.toString();
                updateData("father_name", data);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        motherNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String data = (TextUtils.isEmpty(s) || s.toString().trim().isEmpty()) ? null : s.toString();
                updateData("mother_name", data);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any checked id other than the male button stores "Female".
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.male_radio_button){
                updateData("gender", "Male");
            }else{
                updateData("gender", "Female");
            }
        });

        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String data = (TextUtils.isEmpty(s) || s.toString().trim().isEmpty())? null : s.toString();
                updateData("name", data);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Context context = getContext();

        // Does nothing until classes have loaded.
        classSelectionView.setOnClickListener(v -> {
            if(classes == null || classes.size() <= 0) return;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            // Opens with the committed class selected. Tapping a row enables OK and records the
            // tentative pick.
            builder.setSingleChoiceItems(classesNameArray, defaultSelectedClassPosition, (dialog, which) -> {
                if(dialog instanceof AlertDialog){
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    Button alertButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    alertButton.setEnabled(true);
                }
                selectedClassPosition = which;
            });
            builder.setTitle("Select Class");
            builder.setNegativeButton("Cancel", null);
            // Commits the tentative pick and stores the ClassSection object under "class".
            builder.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedClassPosition = selectedClassPosition;
                ClassSection section = classes.get(defaultSelectedClassPosition);
                classSelectionView.setText(section.getClassname());
                updateData("class", section);
            });
            // The tentative pick is reset on each open, so Cancel drops an unconfirmed choice.
            selectedClassPosition = defaultSelectedClassPosition;
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // OK is disabled when nothing is committed yet. The button exists only after show(),
            // so this must come after it.
            if(selectedClassPosition == -1) {
                Button alertButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                alertButton.setEnabled(false);
            }
        });

        // Gaining focus opens the picker. Focus is cleared at once so the next tap can focus the
        // field and open it again.
        dobTextInputLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                v.clearFocus();
                showDateOfBirthPicker(context);
            }
        });

        // The list is fetched only when none is held. Because classes is a field, it survives view
        // re-creation while the fragment instance lives.
        if(CollectionUtils.isEmpty(classes)) {
            AsyncTask.execute(this::getClasses);
        }

        return view;
    }

    /**
     * Opens a date picker at the current calendar date with future days blocked. A chosen date is
     * shown as text and stored in yyyy-MM-dd form.
     */
    private void showDateOfBirthPicker(Context context) {
        DatePickerDialog dobPickerDialog = new DatePickerDialog(context,
            (view, yy, mm, dd) -> {
                studentDOBCalendar.set(Calendar.YEAR, yy);
                studentDOBCalendar.set(Calendar.MONTH, mm);
                studentDOBCalendar.set(Calendar.DAY_OF_MONTH, dd);

                Date selectedDOB = studentDOBCalendar.getTime();
                String displayFormat = "EEE, d MMM yyyy";
                dobTextInputLayout.getEditText().setText(Util.formatDate(selectedDOB, displayFormat));
                // The same date in two formats: "EEE, d MMM yyyy" for display, such as "Mon, 5 Mar
                // 2012", and "2012-03-05" for the store.
                updateData("dob",Util.formatDate(selectedDOB, "yyyy-MM-dd"));
                // Moves focus on to the father name field.
                fatherNameLayout.requestFocus();
            }, studentDOBCalendar.get(Calendar.YEAR) ,studentDOBCalendar.get(Calendar.MONTH) , studentDOBCalendar.get(Calendar.DAY_OF_MONTH));

        dobPickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        dobPickerDialog.show();
    }

    /**
     * A null value removes the key; otherwise the value is stored as given.
     */
    private void updateData(String key, Object value){
        if(value == null){
            enquiryDataUpdater.removeValue(key);
        }else{
            enquiryDataUpdater.updateValue(key, value);
        }
    }

    /**
     * Class.cast throws if the stored value is of a different type; a missing key gives null.
     */
    private <T>T getValue(String key, Class<T> t){
        Object value = enquiryDataUpdater.getValue(key);
        return value == null? null : t.cast(value);
    }

    private String getStringValue(String key){
        return getValue(key, String.class);
    }

}
