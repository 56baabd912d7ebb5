/*
 * Collects an enquiry's contact details in a stepper step: the student's, father's and mother's
 * phone numbers, email, address, landmark, pin code and a station chosen from server-side
 * suggestions. Every field is prefilled from an EnquiryDataUpdater and written back to it. That
 * updater comes from the constructor or, failing that, from the host context in onAttach. Each
 * edit stores the field's non-blank value or removes its key. The three phone fields also
 * recompute verificationError, which onNextClicked and verifyStep use to hold the stepper on this
 * step. Picking a suggested station stores it and fills the pin code, state and city from it.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.Interfaces.EnquiryDataUpdater;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StationDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class EnquiryContactDetailStepFragment extends BaseFragment implements BlockingStep {

    /**
     * Holds the most recent station lookup, so the next keystroke can cancel it before sending a
     * new one.
     */
    private Call<ZResponse> call;
    /**
     * Parallel to stationsList: position i there is the toString of the entry at i here. The item
     * click listener depends on this to map a chosen string back to its StationDetail.
     */
    private List<StationDetail> stations = new ArrayList<>();
    private List<String> stationsList = new ArrayList<>();
    private User user;
    private AppService service;
    private ArrayAdapter<String> stationDetailArrayAdapter;


    private TextInputLayout contact;
    private TextInputLayout fatherContact;
    private TextInputLayout motherContact;

    /**
     * Null lets the step pass. It is set to a non-null error while any of the three phone fields
     * holds non-blank text that is not exactly ten digits.
     */
    private VerificationError verificationError = null;

    private EnquiryDataUpdater enquiryDataUpdater;

    public EnquiryContactDetailStepFragment() {
    }

    public EnquiryContactDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is used only when no updater was passed in, for example when the fragment was
        // built with the no-argument constructor.
        if (enquiryDataUpdater == null && context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // While the phone numbers are invalid the callback is never invoked, so the stepper stays
        // on this step without any message from here.
        if (verificationError == null) {
            callback.goToNextStep();
        }
    }

    @Override
    public VerificationError verifyStep() {
        return this.verificationError;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    /**
     * Loads the user and service lazily, cancels the previous lookup and sends the whole current
     * text as the query. A success replaces the suggestions, and every failure is ignored, which
     * leaves the old suggestions in place.
     */
    private void getStations(CharSequence charSequence, AutoCompleteTextView editText) {
        if (user == null) {
            user = Util.getUser(getContext());
        }
        if (service == null) {
            service = ServiceLoader.createService(AppService.class);
        }
        // Cancelling keeps a slower reply to an earlier, shorter prefix from overwriting the
        // suggestions for the newer text.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }

        call = service.stations("mobile", user.getToken(), charSequence);

        call.enqueue(new CallbackHandlerImpl<StationDetail[]>(getContext(), false, true, StationDetail[].class) {
            @Override
            protected void failure(Throwable throwable) {

            }

            @Override
            protected void failure(Response<ZResponse> response) {

            }

            @Override
            protected void success(StationDetail[] data) {
                // Both lists are cleared and refilled from the same data in the same order, which
                // keeps their indexes aligned.
                stations.clear();
                stations.addAll(Arrays.asList(data));

                stationsList.clear();
                stationsList.addAll(getStringArray(stations));

                // A fresh adapter is attached on every reply instead of updating the existing one.
                stationDetailArrayAdapter = new ArrayAdapter<>(getValidContext(), android.R.layout.simple_list_item_1, stationsList);
                editText.setAdapter(stationDetailArrayAdapter);
            }
        });
    }

    /**
     * Turns each element into its toString, in order, to use as display text in the dropdown.
     */
    private List<String> getStringArray(List<?> list) {
        List<String> strings = new ArrayList<>();
        for (Object o : list) {
            strings.add(o.toString());
        }
        return strings;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enquiry_contact_details_step, null, false);


        contact = v.findViewById(R.id.contact_input_layout);
        fatherContact = v.findViewById(R.id.father_contact_input_layout);
        motherContact = v.findViewById(R.id.mother_contact_input_layout);
        TextInputLayout email = v.findViewById(R.id.email_input_layout);
        TextInputLayout address = v.findViewById(R.id.address_input_layout);
        TextInputLayout landmark = v.findViewById(R.id.landmark_input_layout);
        TextInputLayout pinCode = v.findViewById(R.id.pin_code_input_layout);
        final TextInputLayout station = v.findViewById(R.id.station_input_layout);

        final View layout = v.findViewById(R.id.state_city_layout);
        final TextView stateView = v.findViewById(R.id.state_view);
        final TextView cityView = v.findViewById(R.id.city_view);


        // getStringValue casts the stored object, so a non-String stored under any of these keys
        // would throw ClassCastException here.
        contact.getEditText().setText(getStringValue("contact"));
        fatherContact.getEditText().setText(getStringValue("father_contact"));
        motherContact.getEditText().setText(getStringValue("mother_contact"));
        email.getEditText().setText(getStringValue("email"));
        address.getEditText().setText(getStringValue("address"));
        landmark.getEditText().setText(getStringValue("landmark"));

        // The station is stored as a whole StationDetail object, and only its station name is
        // shown in the field.
        final StationDetail stationDetail = getValue("station", StationDetail.class);
        if (stationDetail != null) {
            station.getEditText().setText(stationDetail.getStation());
        }

        pinCode.getEditText().setText(getStringValue("pin_code"));

        stateView.setText(getStringValue("state"));
        cityView.setText(getStringValue("city"));


        final AutoCompleteTextView editText = v.findViewById(R.id.station_input_view);
        // The dropdown opens only from two typed characters, but the watcher below sends a lookup
        // on every change, including shorter text.
        editText.setThreshold(2);

        addTextWatcher(editText, charSequence -> {
            if (charSequence instanceof CharSequence) {
                CharSequence text = (CharSequence) charSequence;
                getStations(text, editText);
            }
        });


        // Maps the tapped string back to its station through stationsList. For example, with
        // stationsList [A, X], tapping X gives index 1 and stations.get(1). Setting the pin code
        // text also fires that field's watcher, which stores the same value under pin_code.
        editText.setOnItemClickListener((adapterView, view, position, id) -> {
            int index = stationsList.indexOf((String) adapterView.getItemAtPosition(position));
            StationDetail sd = index >= 0 ? stations.get(index) : null;
            if (sd != null) {
                updateData("station", sd);
                pinCode.getEditText().setText(sd.getPincode());
                updateData("pin_code", sd.getPincode());

                layout.setVisibility(View.VISIBLE);
                stateView.setText(sd.getState());
                updateData("state", sd.getState());

                cityView.setText(sd.getCity());
                updateData("city", sd.getCity());
            }
        });


        // Only the three phone fields get both the per-edit validation and a focus-loss check. The
        // other fields just store their text.
        addTextWatcherWithKey(contact, "contact");
        validateOnFocusChangeListener(contact, "contact");

        addTextWatcherWithKey(fatherContact, "father_contact");
        validateOnFocusChangeListener(fatherContact, "father_contact");

        addTextWatcherWithKey(motherContact, "mother_contact");
        validateOnFocusChangeListener(motherContact, "mother_contact");

        addTextWatcherWithKey(email, "email");

        addTextWatcherWithKey(address, "address");

        addTextWatcherWithKey(landmark, "landmark");

        addTextWatcherWithKey(pinCode, "pin_code");

        return v;
    }

    /**
     * Does nothing for a null EditText. Otherwise it hands the Editable to the runnable after each
     * change has been applied.
     */
    private void addTextWatcher(EditText editText, ParameterRunnable parameterRunnable) {
        if (editText == null) return;

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                parameterRunnable.run(s);
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    private void addTextWatcherWithKey(TextInputLayout inputLayout, String key) {
        if (key == null) return;

        addTextWatcher(inputLayout.getEditText(), charSequence -> {
            if (charSequence instanceof CharSequence) {
                CharSequence text = (CharSequence) charSequence;
                String value = getStringOrNull(text);

                // The step's error is recomputed across all three phone fields, not just this one.
                // Fixing one number therefore clears the error only if the other two are blank or
                // valid.
                if (key.equals("contact") || key.equals("father_contact") || key.equals("mother_contact")) {
                    boolean isValid = validateAllContactFields(contact, fatherContact, motherContact);
                    verificationError = isValid ? null : new VerificationError("");

                    boolean isPhoneNumberCorrect = isPhoneNumberCorrect(value);
                    if (isPhoneNumberCorrect) {
                        updateData(key, value);
                        // A valid number clears any error text that was left by an earlier
                        // focus-loss check.
                        if (!TextUtils.isEmpty(inputLayout.getError())) {
                            inputLayout.setError(null);
                        }
                    } else {
                        // Blank text also clears the error. Invalid, non-blank text keeps whatever
                        // error the focus-loss check showed.
                        if (value == null) {
                            if (!TextUtils.isEmpty(inputLayout.getError())) {
                                inputLayout.setError(null);
                            }
                        }
                        // A partial number such as 98765 removes the key, so the stored data never
                        // holds an invalid phone number.
                        updateData(key, null);
                    }
                } else {
                    // Non-phone keys are stored as typed, and blank text removes the key.
                    updateData(key, value);
                }
            }
        });
    }

    /**
     * @return If any one of the contact fields doesn't have a valid number then false else true
     */
    private boolean validateAllContactFields(TextInputLayout... fields) {
        // Blank fields count as valid. For example, contact 9876543210, father blank and mother
        // 12345 gives false, returned at the mother field.
        for (TextInputLayout field : fields) {
            String value = getStringOrNull(field.getEditText().getText());
            boolean isPhoneNumberCorrect = isPhoneNumberCorrect(value);
            if (value == null || isPhoneNumberCorrect) {
                // nothing to do continue
            } else {
                return false;
            }
        }
        return true;
    }

    private String getStringOrNull(CharSequence text) {
        // Returns null for null, empty or whitespace-only text. Otherwise it returns the text
        // untrimmed, so " 9876543210" keeps its space and later fails the ten-digit check.
        return !TextUtils.isEmpty(text) && !text.toString().trim().isEmpty() ? text.toString() : null;
    }

    private void validateOnFocusChangeListener(final TextInputLayout fields, final String key) {
        // The error text is shown only when the field loses focus, so the user is not warned while
        // still typing.
        fields.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validateNumberWithKey(fields, key);
            }
        });
    }

    private void validateNumberWithKey(TextInputLayout inputLayout, String key) {
        String value = getStringOrNull(inputLayout.getEditText().getText());
        // A blank phone field is optional, so leaving it clears the error instead of flagging it.
        if (value == null) {
            inputLayout.setError(null);
            return;
        }
        boolean isPhoneNumberCorrect = isPhoneNumberCorrect(value);

        if (!isPhoneNumberCorrect) {
            inputLayout.setError("number is not valid");
        } else {
            inputLayout.setError(null);
        }
    }

    private boolean isPhoneNumberCorrect(CharSequence number) {
        if (TextUtils.isEmpty(number)) return false;
        // matches() requires the whole value to be exactly ten digits. 9876543210 passes, while
        // +919876543210 and 98765-43210 fail.
        Pattern p = Pattern.compile("\\d{10}");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    private <T> T getValue(String key, Class<T> type) {
        // Relies on enquiryDataUpdater being set by the constructor or onAttach. A stored value of
        // another type makes type.cast throw ClassCastException.
        Object value = enquiryDataUpdater.getValue(key);
        return value == null ? null : type.cast(value);
    }

    private String getStringValue(String key) {
        return getValue(key, String.class);
    }

    private void updateData(final String key, Object data) {
        // Null means "clear", so the key is removed instead of a null being stored.
        if (data == null) {
            enquiryDataUpdater.removeValue(key);
            return;
        }

        enquiryDataUpdater.updateValue(key, data);
    }

    /**
     * Receives the Editable typed as Object, which is why every caller checks instanceof
     * CharSequence before using it.
     */
    public interface ParameterRunnable {
        void run(Object parameter);
    }
}
