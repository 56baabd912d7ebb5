/*
 * Collects a student's enquiry details (name, date of birth, gender, parent names, class and
 * enquiry source) as one step of a stepper. Initial values are read from an EnquiryDataUpdater,
 * and every edit is written back to it. When the view is created, the inputs are filled from
 * stored values before any listener is attached. The class list is then loaded on a background
 * thread, and once classes arrive the enquiry sources are loaded; both lists feed single-choice
 * dialogs. Each list keeps a committed position and a tentative one, so a cancelled dialog leaves
 * the stored choice unchanged.
 */
package com.renrira.ssms.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.UniqueObject;
import com.renrira.ssms.model.ZResponse;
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

    /**
     * Loaded classes and their display labels, index-aligned so label i names classes.get(i); null
     * until getClasses succeeds, and the class dialog does nothing before then.
     */
    private List<ClassSection> classes;
    private String[] classesNameArray;

    /**
     * Loaded enquiry sources and their labels, index-aligned like the class pair; null until
     * getSources succeeds.
     */
    private List<UniqueObject> enquirySources;
    private String[] sourcesNameArray;
    /**
     * Progress UI is posted through this handler because loading starts on a background thread.
     */
    private Handler mainHandler;

    /**
     * Position tapped in the open dialog. It is copied to the committed position only on OK and is
     * reset to the committed one each time a dialog opens; -1 means nothing is chosen.
     */
    private int selectedClassPosition = -1;
    private int selectedSourcePosition = -1;

    /**
     * Committed positions, preselected when a dialog opens. They are set from stored values when a
     * list loads, or from the tentative position on OK.
     */
    private int defaultSelectedClassPosition = -1;
    private int defaultSelectedSourcePosition = -1;

    private TextInputLayout fatherNameLayout;
    private TextInputLayout dobTextInputLayout;
    /**
     * Holds the chosen birth date and seeds the date picker; it starts at the current time until a
     * stored or picked date replaces it.
     */
    Calendar studentDOBCalendar;

    /**
     * Store for every enquiry field. Every read and write in this class goes through it, so it
     * must be set before the view is created.
     */
    private EnquiryDataUpdater enquiryDataUpdater;

    /**
     * Leaves the updater null, so onAttach must find it on the host.
     */
    public EnquiryStudentDetailStepFragment() {
    }

    public EnquiryStudentDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An updater given to the constructor wins; otherwise a host context that implements the
        // interface is used.
        if (enquiryDataUpdater == null && context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        studentDOBCalendar = Calendar.getInstance();
    }

    /**
     * Fetches enquiry sources with the user's token; it is called only from a successful class
     * load. On success it stores the list and labels, and if a source was already saved,
     * preselects it. If no loaded source matches, the position stays -1.
     */
    private void getSources(User user) {
        Call<ZResponse> sourcesCall = ((AppService) ServiceLoader.createService(AppService.class))
                .enquirySources("mobile", user.getToken());
        // Showing and hiding progress through mainHandler keeps UI work on the main thread,
        // whichever thread runs this method or its callbacks.
        mainHandler.post(() -> showProgress("Loading Sources"));
        sourcesCall.enqueue(new CallbackHandlerImpl<UniqueObject[]>(getContext(), true, true, UniqueObject[].class) {
            @Override
            protected void failure(Throwable e) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void success(UniqueObject[] objects) {
                mainHandler.post(() -> hideProgress());
                enquirySources = Arrays.asList(objects);
                sourcesNameArray = toStringArray(enquirySources);

                UniqueObject source = getValue("source", UniqueObject.class);
                if (source != null) {
                    defaultSelectedSourcePosition = findIndexOf(enquirySources, source);
                    selectedSourcePosition = defaultSelectedSourcePosition;
                }
            }
        });
    }

    /**
     * Runs off the main thread (started through AsyncTask.execute). It loads the classes,
     * preselects any saved class the same way sources are matched, and then chains the source
     * request with the same user.
     */
    private void getClasses() {
        User user = Util.getUser(getContext());
        Call<ResponseBody> classCall = ((AppService) ServiceLoader.createService(AppService.class))
                .classesOnly("mobile", user.getToken());
        mainHandler.post(() -> showProgress("Loading Classes"));
        classCall.enqueue(new CallbackHandler<ClassSection[]>(getContext(), true, ClassSection[].class) {
            @Override
            protected void failure(Throwable e) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void success(ClassSection[] sections) {
                mainHandler.post(() -> hideProgress());
                classes = Arrays.asList(sections);
                classesNameArray = toStringArray(classes);

                ClassSection classSection = getValue("class", ClassSection.class);
                if (classSection != null) {
                    defaultSelectedClassPosition = findIndexOf(classes, classSection);
                    selectedClassPosition = defaultSelectedClassPosition;
                }
                // Sources are requested only after classes succeed, so a failed class load also
                // leaves sources unloaded, and both selectors stay inert.
                getSources(user);
            }
        });
    }

    /**
     * Matches by hashCode rather than equals, and returns the list position of the first element
     * whose hash equals the target's, or -1 when none does. For example, a saved class hashing
     * like the third loaded class gives 2. Elements and target must be non-null.
     */
    private int findIndexOf(List<?> listData, Object object) {
        for (Object obj : listData) {
            if (obj.hashCode() == object.hashCode()) {
                return listData.indexOf(obj);
            }
        }
        return -1;
    }

    /**
     * Builds dialog labels from each element's toString in list order, keeping label index equal
     * to list index.
     */
    private String[] toStringArray(List<?> list) {
        List<String> stringList = new ArrayList<>();
        for (Object obj : list) {
            stringList.add(obj.toString());
        }
        return stringList.toArray(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_student_details_step, null, false);
        dobTextInputLayout = view.findViewById(R.id.dob_text_layout);
        TextView classSelectView = view.findViewById(R.id.class_selection_view);

        TextInputLayout textInputLayout = view.findViewById(R.id.name_input_layout);
        RadioGroup genderRadioGroup = view.findViewById(R.id.gender_rg);
        fatherNameLayout = view.findViewById(R.id.father_name_layout);
        TextInputLayout motherNameLayout = view.findViewById(R.id.mother_name_layout);

        TextView sourceSelectView = view.findViewById(R.id.source_selection_view);

        // Saved values are restored into the inputs before any listener is attached, so restoring
        // does not write them back through updateData.
        UniqueObject source = getValue("source", UniqueObject.class);
        if (source != null) {
            sourceSelectView.setText(source.getName());
        }

        ClassSection classSection = getValue("class", ClassSection.class);
        if (classSection != null) {
            classSelectView.setText(classSection.getClassname());
        }

        textInputLayout.getEditText().setText(getStringValue("name"));

        // The stored date is parsed back, put into the calendar so the picker opens on it, and
        // shown in the display format.
        String dob = getStringValue("dob");
        if (dob != null) {
            Date date = Util.convertToDate(dob);
            studentDOBCalendar.setTime(date);
            String dateStr = Util.formatDate(date, "EEE, d MMM yyyy");
            dobTextInputLayout.getEditText().setText(dateStr);
        }

        // With no saved gender, both buttons stay unchecked; any saved value other than exactly
        // "Male" checks the female button.
        String gender = getStringValue("gender");
        if (gender == null) {
            genderRadioGroup.clearCheck();
        } else {
            genderRadioGroup.check(gender.equals("Male") ? R.id.male_radio_button
                    : R.id.female_radio_button);
        }

        fatherNameLayout.getEditText().setText(getStringValue("father_name"));
        motherNameLayout.getEditText().setText(getStringValue("mother_name"));

        fatherNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or whitespace-only text becomes null, which removes the key. Other text is
                // stored untrimmed, so " Ann" keeps its leading space.
                String val = !TextUtils.isEmpty(s) && !s.toString().trim().isEmpty() ? s.toString() : null;
                updateData("father_name", val);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });

        motherNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String val = !TextUtils.isEmpty(s) && !s.toString().trim().isEmpty() ? s.toString() : null;
                updateData("mother_name", val);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });

        // Any checked id other than the male button records Female.
        genderRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.male_radio_button) {
                updateData("gender", "Male");
            } else {
                updateData("gender", "Female");
            }
        });

        textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String val = !TextUtils.isEmpty(s) && !s.toString().trim().isEmpty() ? s.toString() : null;
                updateData("name", val);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Captured once, so the dialogs and the picker use the context present when the view was
        // built.
        Context context = getContext();
        sourceSelectView.setOnClickListener(v -> {
            // Taps are ignored until sources have loaded.
            if (enquirySources == null || enquirySources.size() <= 0) {
                return;
            }
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context);
            // The dialog opens with the committed position checked; tapping an item enables OK and
            // records only a tentative choice.
            alertDialog.setSingleChoiceItems(sourcesNameArray, defaultSelectedSourcePosition, (dialog, which) -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
                selectedSourcePosition = which;
            });

            alertDialog.setTitle("Select Source");
            alertDialog.setNegativeButton("Cancel", null);
            // OK commits the tentative position, then shows and stores the chosen source.
            alertDialog.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedSourcePosition = selectedSourcePosition;
                UniqueObject sourceObject = enquirySources.get(defaultSelectedSourcePosition);
                sourceSelectView.setText(sourceObject.getName());
                updateData("source", sourceObject);
            });
            // Discards a tentative choice left by a cancelled dialog. For example, with 1
            // committed, tapping 3 and then Cancel means the next opening starts at 1 again.
            selectedSourcePosition = defaultSelectedSourcePosition;
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            // With nothing committed, OK starts disabled until an item is tapped. The button is
            // fetched after show(), once the dialog has built its buttons.
            if (selectedSourcePosition == -1) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setEnabled(false);
            }
        });

        // Same committed/tentative flow as the source selector, over the class list, storing the
        // chosen class under "class".
        classSelectView.setOnClickListener(v -> {
            if (classes == null || classes.size() <= 0) {
                return;
            }

            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context);
            alertDialog.setSingleChoiceItems(classesNameArray, defaultSelectedClassPosition, (dialog, which) -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }

                selectedClassPosition = which;
            });

            alertDialog.setTitle("Select Class");
            alertDialog.setNegativeButton("Cancel", null);
            alertDialog.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedClassPosition = selectedClassPosition;
                ClassSection section = classes.get(defaultSelectedClassPosition);
                classSelectView.setText(section.getClassname());
                updateData("class", section);

            });
            selectedClassPosition = defaultSelectedClassPosition;
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            if (selectedClassPosition == -1) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setEnabled(false);
            }
        });

        // Focus on the date field opens the picker instead of the keyboard. Clearing focus first
        // lets a later tap focus the field again and reopen the picker.
        dobTextInputLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.clearFocus();
                showDateOfBirthPicker(context);
            }
        });

        // Classes are fetched only while none are loaded, so a recreated view reuses lists this
        // fragment already holds.
        if (CollectionUtils.isEmpty(classes)) {
            AsyncTask.execute(this::getClasses);
        }

        return view;
    }

    /**
     * Opens on the current birth date and caps the picker at today, so future dates cannot be
     * chosen. The picker's zero-based month matches Calendar.MONTH. The date is shown as "EEE, d
     * MMM yyyy" but stored as "yyyy-MM-dd", the form the restore path parses. Focus then moves to
     * the father's name.
     */
    private void showDateOfBirthPicker(Context context) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (datePicker, year, month, dayOfMonth) -> {
            studentDOBCalendar.set(Calendar.YEAR, year);
            studentDOBCalendar.set(Calendar.MONTH, month);
            studentDOBCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = studentDOBCalendar.getTime();
            dobTextInputLayout.getEditText().setText(Util.formatDate(date, "EEE, d MMM yyyy"));
            updateData("dob", Util.formatDate(date, "yyyy-MM-dd"));
            fatherNameLayout.requestFocus();
        }, studentDOBCalendar.get(Calendar.YEAR), studentDOBCalendar.get(Calendar.MONTH),
                studentDOBCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * A null value removes the key from the store; any other value replaces it.
     */
    private void updateData(String key, Object value) {
        if (value == null) {
            enquiryDataUpdater.removeValue(key);
        } else {
            enquiryDataUpdater.updateValue(key, value);
        }
    }

    /**
     * Returns null for a missing key; a stored value of another type makes Class.cast throw
     * ClassCastException.
     */
    private <T> T getValue(String key, Class<T> tClass) {
        Object obj = enquiryDataUpdater.getValue(key);
        if (obj == null) {
            return null;
        }
        return tClass.cast(obj);
    }

    private String getStringValue(final String key) {
        return getValue(key, String.class);
    }

    @Override
    public void onSelected() {
        // Not used
    }

    @Override
    public void onError(VerificationError error) {
        // Not used
    }

    /**
     * Always returns null, so this step never reports a verification error.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }
}
