/*
 * Collects the contact part of an enquiry: three phone numbers, email, address, landmark, and a
 * station chosen from server suggestions, which also fills pin code, state and city. Every value
 * is read from and written to a shared EnquiryDataUpdater store by string key, and blank text
 * removes the key instead of storing it. Each edit of the station box starts a remote lookup, and
 * its result replaces the suggestion lists. verifyStep hands back the error kept by the phone
 * watchers, which is null while every non-empty phone field holds exactly ten digits. The store
 * must be set, by constructor or by onAttach, before onCreateView runs.
 */
package com.renrira.ssms.student.enquiry;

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
import com.stepstone.stepper.Step;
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

public class EnquiryContactDetailStepFragment extends BaseFragment implements Step {

    /**
     * Latest station lookup, kept so the next keystroke can cancel it before starting another.
     */
    private Call<ZResponse> call;
    /**
     * Created on the first lookup and reused after that.
     */
    private User user;
    private AppService service;
    private ArrayAdapter<String> stationDetailArrayAdapter;
    private TextInputLayout contact, fatherContact, motherContact;
    /**
     * Parallel to stationsList: entry i there is the toString of entry i here, and the click
     * handler relies on that pairing.
     */
    private List<StationDetail> stations = new ArrayList<>();
    private List<String> stationsList = new ArrayList<>();
    /**
     * Returned by verifyStep; it starts null, so the step passes until a phone field is edited.
     */
    private VerificationError verificationError = null;
    private EnquiryDataUpdater enquiryDataUpdater;

    public EnquiryContactDetailStepFragment() {
    }

    /**
     * The store is given directly here; with the no-arg constructor it comes from onAttach.
     */
    public EnquiryContactDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater){
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is used only when nothing was passed in; a context that does not implement
        // the interface leaves the store null.
        if (enquiryDataUpdater == null && context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    @Override
    public VerificationError verifyStep() {
        return verificationError;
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
    }


    /**
     * Asks the server for stations matching the typed text and, on success, rebuilds both lists
     * and gives the view a new adapter.
     */
    private void getStations(CharSequence characters, AutoCompleteTextView stationInputView){

        if(user == null)
            user = Util.getUser(getContext());
        if(service == null)
            service = (AppService) ServiceLoader.createService(AppService.class);

        // isExecuted is true once a call is enqueued, so any earlier lookup is cancelled before
        // the new one starts. Its failure callback is empty, so the cancelled reply is dropped.
        if(call != null && call.isExecuted())
            call.cancel();

        call = service.stations("mobile", user.getToken(), characters);

        // Both failure handlers do nothing, so a failed lookup leaves the previous suggestions in
        // place.
        call.enqueue(new CallbackHandlerImpl<StationDetail[]>(getContext(), false, true, StationDetail[].class) {
            @Override
            protected void failure(Throwable throwable) {

            }

            @Override
            protected void failure(Response<ZResponse> response) {

            }

            @Override
            protected void success(StationDetail[] data) {
                // Both lists are cleared and refilled together so their indexes stay paired.
                stations.clear();
                stations.addAll(Arrays.asList(data));
                stationsList.clear();
                stationsList.addAll(getStringArray(stations));
                stationDetailArrayAdapter = new ArrayAdapter<>(getValidContext(), android.R.layout.simple_list_item_1, stationsList);
                stationInputView.setAdapter(stationDetailArrayAdapter);
            }
        });

    }

    /**
     * Turns each item into its toString, keeping the order; an empty list gives an empty list.
     */
    private List<String> getStringArray(List<?> list){
       List<String> stringList = new ArrayList<>();
       for(Object o: list){
           stringList.add(o.toString());
       }
       return stringList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enq_contact_details_step, null, false);
        contact = (TextInputLayout)view.findViewById(R.id.contact_input_layout);
        fatherContact = (TextInputLayout)view.findViewById(R.id.father_contact_input_layout);
        motherContact = (TextInputLayout)view.findViewById(R.id.mother_contact_input_layout);
        TextInputLayout emailLayout = (TextInputLayout)view.findViewById(R.id.email_input_layout);
        TextInputLayout addressLayout = (TextInputLayout)view.findViewById(R.id.address_input_layout);
        TextInputLayout landmarkLayout = (TextInputLayout)view.findViewById(R.id.landmark_input_layout);

        TextInputLayout pinCodeLayout = view.findViewById(R.id.pin_code_input_layout);
        TextInputLayout stationLayout = view.findViewById(R.id.station_input_layout);

        View stateCityLayout = view.findViewById(R.id.state_city_layout);
        TextView stateView = view.findViewById(R.id.state_view);
        TextView cityView = view.findViewById(R.id.city_view);

        // Values are restored before any watcher is attached, so restoring them does not write
        // back into the store.
        contact.getEditText().setText(getStringValue("contact"));
        fatherContact.getEditText().setText(getStringValue("father_contact"));
        motherContact.getEditText().setText(getStringValue("mother_contact"));
        emailLayout.getEditText().setText(getStringValue("email"));
        addressLayout.getEditText().setText(getStringValue("address"));
        landmarkLayout.getEditText().setText(getStringValue("landmark"));
        // The station is stored as a StationDetail object, and only its name is shown.
        StationDetail stationDetail = getValue("station", StationDetail.class);
        if(stationDetail != null){
            stationLayout.getEditText().setText(stationDetail.getStation());
        }
        pinCodeLayout.getEditText().setText(getStringValue("pin_code"));
        stateView.setText(getStringValue("state"));
        cityView.setText(getStringValue("city"));

        AutoCompleteTextView stationInputView = view.findViewById(R.id.station_input_view);
        // The dropdown shows only from two characters, but the watcher below still sends a lookup
        // on every edit, including the first character.
        stationInputView.setThreshold(2);
        addTextWatcher(stationInputView, (ParameterRunnable) value -> {

            if(value instanceof CharSequence){
                CharSequence characters = (CharSequence) value;
                getStations(characters, stationInputView);
            }

        });

        stationInputView.setOnItemClickListener((parent, view1, position, id) -> {

            // The picked string is mapped back through its index in stationsList. If two stations
            // share the same text, indexOf picks the first.
            StationDetail stationSelected = stations.get(stationsList.indexOf((String) parent.getItemAtPosition(position)));
            if(stationSelected != null) {
                // A selection writes four keys: station, pin_code, state and city.
                updateData("station", stationSelected);

                pinCodeLayout.getEditText().setText(stationSelected.getPincode());
                updateData("pin_code", stationSelected.getPincode());

                stateCityLayout.setVisibility(View.VISIBLE);

                stateView.setText(stationSelected.getState());
                updateData("state", stationSelected.getState());

                cityView.setText(stationSelected.getCity());
                updateData("city", stationSelected.getCity());
            }
        });

        // The phone fields get both a live watcher and a check when focus leaves; the other fields
        // are only stored.
        addTextWatcherWithKey(contact, "contact");
        validateOnFocusChangeListener(contact, "contact");

        addTextWatcherWithKey(fatherContact, "father_contact");
        validateOnFocusChangeListener(fatherContact, "father_contact");

        addTextWatcherWithKey(motherContact, "mother_contact");
        validateOnFocusChangeListener(motherContact, "mother_contact");

        addTextWatcherWithKey(emailLayout, "email");

        addTextWatcherWithKey(addressLayout, "address");
        addTextWatcherWithKey(landmarkLayout, "landmark");
        addTextWatcherWithKey(pinCodeLayout, "pin_code");

        return view;
    }

    /**
     * Callback that receives the changed text as a plain Object.
     */
    public interface ParameterRunnable{
        void run(Object value);
    }

    /**
     * Only afterTextChanged forwards the text. A null EditText is skipped, so a layout without one
     * gets no watcher.
     */
    private void addTextWatcher(EditText editText, ParameterRunnable runnable){
       if(editText == null) return;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                runnable.run(editable);
            }
        });
    }

        /**
         * For phone keys, this recomputes the step error across all three phone fields, then
         * stores this field only if it is a valid number. Other keys are stored as typed.
         */
        private void addTextWatcherWithKey(TextInputLayout inputLayout, String key) {
        if (key == null) return;
        addTextWatcher(inputLayout.getEditText(), value -> {

            if (value instanceof CharSequence) {
                String data = getStringOrNull((CharSequence) value);
                if (key.equals("contact") || key.equals("father_contact") || key.equals("mother_contact")) {

                    // validate fields and if all are valid then set verification error to null
                    verificationError = validateAllContactFields(contact, fatherContact, motherContact) ? null : new VerificationError("");

                    // validate phone number
                    if (isPhoneNumberCorrect(data)) {

                        // Only a complete number reaches the store. For example, typing "98765"
                        // removes "contact", and reaching "9876543210" stores it.
                        updateData(key, data);

                        // if inputLayout has an error then clear it
                        if (!TextUtils.isEmpty(inputLayout.getError())) {
                            inputLayout.setError(null);
                        }
                    } else {
                        // The error is cleared only when the field is blank. Invalid text keeps
                        // any error that validateNumberWithKey set on focus loss.
                        if (data == null && !TextUtils.isEmpty(inputLayout.getError())) {
                            inputLayout.setError(null);
                        }
                        updateData(key, null);
                    }
                } else {
                    // Non-phone text is stored untrimmed; whitespace-only text removes the key.
                    updateData(key, data);
                }
            }

        });

    }

    /**
     * Blank fields pass. For example, contact "9876543210", an empty father field and mother "123"
     * give false because of the mother field.
     */
    private boolean validateAllContactFields(TextInputLayout... inputLayoutArgs){
        for(TextInputLayout inputLayout: inputLayoutArgs){
            String data = getStringOrNull(inputLayout.getEditText().getText());
            boolean isCorrect = isPhoneNumberCorrect(data);
            if(data != null && !isCorrect){ return false; }
        }
        return true;
    }

    /**
     * Gives null for empty or whitespace-only text, otherwise the text unchanged. For example, "
     * " gives null, and " 98 " keeps its spaces.
     */
    private String getStringOrNull(CharSequence charSequence) {
        return (TextUtils.isEmpty(charSequence) || charSequence.toString().trim().isEmpty()) ?
                null : charSequence.toString();
    }

    /**
     * Errors are shown only when the field loses focus, not while the user is typing.
     */
    private void validateOnFocusChangeListener(TextInputLayout inputLayout, String key) {
        inputLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validateNumberWithKey(inputLayout, key);
            }
        });
    }

    private void validateNumberWithKey(TextInputLayout inputLayout, String key) {
        String data = getStringOrNull(inputLayout.getEditText().getText());
        if (data == null || isPhoneNumberCorrect(data)) {
            inputLayout.setError(null);
        } else {
            inputLayout.setError("number is not valid");
        }
    }

    /**
     * matches() needs the whole text to be exactly ten digits 0-9. For example, "+919876543210"
     * and " 9876543210" both fail. Empty text gives false before the pattern is used.
     */
    private boolean isPhoneNumberCorrect(CharSequence charSequence){
        if(TextUtils.isEmpty(charSequence)) { return false; }
        Pattern pattern = Pattern.compile("\\d{10}");
        Matcher matcher = pattern.matcher(charSequence);
        return matcher.matches();
    }

    /**
     * Class.cast throws ClassCastException if the stored value is of another type; a missing key
     * gives null.
     */
    private <T>T getValue(String key, Class<T> t){
        Object value = enquiryDataUpdater.getValue(key);
        return value == null? null : t.cast(value);
    }

    private String getStringValue(String key){
        return getValue(key, String.class);
    }

    /**
     * A null value removes the key instead of storing null.
     */
    private void updateData(String key, Object value){
        if(value == null){
            enquiryDataUpdater.removeValue(key);
        }else{
            enquiryDataUpdater.updateValue(key, value);
        }
    }
}
