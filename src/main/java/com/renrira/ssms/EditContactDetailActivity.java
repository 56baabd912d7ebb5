/*
 * Shows a lead's contact details for editing: the lead comes from the "contact detail" intent
 * extra, and its mobile number and address fill the two text fields. It then loads the address
 * list from the app service into the state spinner and preselects the entry whose name equals the
 * lead's address. The spinner's item listener is attached only after the adapter and the
 * preselection are in place, and the listener passed in from onCreate has empty methods.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.crm.model.Lead;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Address;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class EditContactDetailActivity extends BaseActivity {

    private Lead lead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_contact_detail);

        setupGenericToolbar("Contact Details", true);
        AppCompatSpinner stateSpinner = findViewById(R.id.state_spinner);

        // The extra must be present; a null lead makes getMobile throw.
        lead = getIntent().getParcelableExtra("contact detail");
        EditText contact = findViewById(R.id.contact);
        contact.setText(lead.getMobile());
        EditText address = findViewById(R.id.visitor_address);
        address.setText(lead.getAddress());
        getStates(stateSpinner, new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView){

            }
        });
    }

    /**
     * Fetches the address list and sets up the spinner, showing progress until the request ends.
     */
    public void getStates(AppCompatSpinner stateSpinner, AdapterView.OnItemSelectedListener stateSelectionListner){

        User user = Util.getUser(EditContactDetailActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        String token = user.getToken();
        String platform = "mobile";
        // Both filter arguments are null.
        Call<ZResponse> call = service.addressService(platform, token, null, null);
        showProgress(true);
        call.enqueue(
                new CallbackHandlerImpl<Address[]>(this, true, true, Address[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);

                    }

                    @Override
                    protected void success(Address[] stateList) {
                        showProgress(false);
                        // getItemId returns each address's pk, so the id handed to onItemSelected
                        // is the address pk and not the list position.
                        ArrayAdapter<Address> arrayAdapter = new ArrayAdapter<Address>(EditContactDetailActivity.this, android.R.layout.simple_spinner_item, stateList) {
                            @Override
                            public long getItemId(int position) {
                                return getItem(position).getPk();
                            }
                        };
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stateSpinner.setAdapter(arrayAdapter);
                        // Each address whose name equals the lead's address sets the selection, so
                        // with duplicates the last match wins; with no match the spinner keeps its
                        // first item.
                        for (Address address : stateList) {
                            if (address.getName().equals(lead.getAddress())) {
                                int i = arrayAdapter.getPosition(address);
                                stateSpinner.setSelection(i);
                            }

                        }
                        stateSpinner.setOnItemSelectedListener(stateSelectionListner);
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the back handling and consumes the event.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
