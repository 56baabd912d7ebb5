/*
 * Loads a single lead by the key passed in the intent, fetches its profile through CRMService, and
 * fills the profile layout with the result. onCreate reads the key and starts getLead. The request
 * callback stores the result in the lead field and calls updateView, which shows or hides each
 * section depending on which fields are null. The edit link sends whatever the lead field holds at
 * the moment of the tap, so it carries the loaded lead only after the request has succeeded.
 */
package com.renrira.ssms.crm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.EditContactDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.crm.model.Lead;
import com.renrira.ssms.crm.service.CRMService;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class LeadProfileActivity extends BaseActivity {

    /**
     * Set to -1 when the intent has no "lead_pk" extra, and sent to the server unchanged in that
     * case.
     */
    private long leadPk;
    /**
     * Null until the profile request succeeds.
     */
    private Lead lead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lead_profile);

        setupGenericToolbar("Lead Profile");

        leadPk = getIntent().getLongExtra("lead_pk", -1);

        TextView editDetail = findViewById(R.id.edit_contact_detail);
        editDetail.setOnClickListener(view -> {
            Intent intent = new Intent(this, EditContactDetailActivity.class);
            // putExtra accepts the Lead object, so Lead must be Serializable or Parcelable; the
            // receiver reads it back under the key "contact detail".
            intent.putExtra("contact detail", lead);
            startActivity(intent);
        });

        getLead();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a progress indicator and enqueues the profile request. enqueue returns at once, and
     * each of the three callback paths hides the progress indicator again.
     */
    public void getLead(){
        showProgress("Loading profile");

        // The user's token is sent with the literal "mobile" and the lead key.
        User user = Util.getUser(this);

        CRMService crmService = ServiceLoader.createService(CRMService.class);

        crmService.leadProfile("mobile", user.getToken(), leadPk).enqueue(new CallbackHandlerImpl<Lead>(this, true, true, Lead.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(Lead result) {
                hideProgress();
                // The result is stored before updateView runs, so the edit link sends the loaded
                // lead.
                lead = result;

                updateView(result);
            }
        });
    }

    private void updateView(Lead lead){
        TextView name = findViewById(R.id.lead_name);
        TextView qualfication = findViewById(R.id.qualification);
        TextView date = findViewById(R.id.date);
        TextView status = findViewById(R.id.status);
        View editInterests = findViewById(R.id.edit_interests);
        View editContactDetail = findViewById(R.id.edit_contact_detail);

        name.setText(lead.getName());

        // The qualification line starts from the class name, and the other parts are added only
        // when present. For example, class "XII", stream "Science", institute "City School" and
        // station "Pune" give "XII-Science at City School (Pune)". With no class name the whole
        // line is hidden, even when the other parts are present.
        String qDetail = lead.getClass_name();

        if (qDetail != null){

            if (lead.getStream_name() != null){
                qDetail += "-" + lead.getStream_name();
            }
            if (lead.getInstitute() != null){
                qDetail += " at " + lead.getInstitute();
            }
            if (lead.getInstitute_station() != null){
                qDetail += " (" + lead.getInstitute_station() + ")";
            }

            qualfication.setText(qDetail);

            qualfication.setVisibility(View.VISIBLE);
        }
        else {
            qualfication.setVisibility(View.GONE);
        }

        String cDate = lead.getDate();

        // Date and status are shown as received, and a null value shows as empty text.
        date.setText(cDate);
        status.setText(lead.getStatus());

        View contactPersonView = findViewById(R.id.contact_person_view);
        TextView cPerson = findViewById(R.id.contact_person);
        View contactView = findViewById(R.id.contact_view);
        TextView contact = findViewById(R.id.contact);
        View motherView = findViewById(R.id.mother_view);
        TextView mother = findViewById(R.id.mother);
        TextView mPhone = findViewById(R.id.mother_contact);
        View fatherView = findViewById(R.id.father_view);
        TextView father = findViewById(R.id.father);
        TextView fPhone = findViewById(R.id.father_contact);
        View emailView = findViewById(R.id.email_view);
        TextView email = findViewById(R.id.email);
        View addressView = findViewById(R.id.address_view);
        TextView address = findViewById(R.id.visitor_address);

        // The phone row appears only when a mobile number exists. Tapping it opens the dialer with
        // the number prefilled via a tel: URI; ACTION_DIAL does not place the call itself.
        if (lead.getMobile() != null){
            contact.setText(lead.getMobile());
            contactView.setVisibility(View.VISIBLE);
            contactView.setOnClickListener(v -> {
                String contactString = lead.getMobile();

                if (contactString != null){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactString));
                    startActivity(intent);
                }
            });
        }
        else {
            contactView.setVisibility(View.GONE);
        }

        if (lead.getContact_person() != null){
            cPerson.setText(lead.getContact_person());
            contactPersonView.setVisibility(View.VISIBLE);
        }
        else {
            contactPersonView.setVisibility(View.GONE);
        }

        // The parent rows follow one rule. The label shows "Name (Mother)" or plain "Mother", the
        // phone line hides on its own when its number is null, and the whole row hides only when
        // both name and phone are null. The father block below works the same way.
        if (lead.getMother() != null){
            mother.setText(String.format("%s (Mother)", lead.getMother()));
        } else {
            mother.setText("Mother");
        }

        if (lead.getMother_phone() != null){
            mPhone.setText(lead.getMother_phone());
            mPhone.setVisibility(View.VISIBLE);
        }
        else {
            mPhone.setVisibility(View.GONE);
        }

        if (lead.getMother() == null && lead.getMother_phone() == null){
            motherView.setVisibility(View.GONE);
        }
        else {
            motherView.setVisibility(View.VISIBLE);
        }

        if (lead.getFather() != null){
            father.setText(String.format("%s (Father)", lead.getFather()));
        } else {
            father.setText("Father");
        }

        if (lead.getFather_phone() != null){
            fPhone.setText(lead.getFather_phone());
            fPhone.setVisibility(View.VISIBLE);
        }
        else {
            fPhone.setVisibility(View.GONE);
        }

        if (lead.getFather() == null && lead.getFather_phone() == null){
            fatherView.setVisibility(View.GONE);
        }
        else {
            fatherView.setVisibility(View.VISIBLE);
        }

        if (lead.getEmail() != null){
            email.setText(lead.getEmail());
            emailView.setVisibility(View.VISIBLE);
        }
        else {
            emailView.setVisibility(View.GONE);
        }

        // Joins address, station, city and state with ", ", skipping null parts. The pin code is
        // added in parentheses with no space, and only if something comes before it. For example,
        // null address, station "Andheri", city "Mumbai", null state and pin "400053" give
        // "Andheri, Mumbai(400053)". A pin code alone leaves the row hidden.
        String addressString = "";
        if (lead.getAddress() != null){
            addressString = lead.getAddress();
        }
        if (lead.getStation() != null){
            if (addressString.length() > 0){
                addressString += ", " + lead.getStation();
            }
            else {
                addressString = lead.getStation();
            }
        }
        if (lead.getCity() != null){
            if (addressString.length() > 0){
                addressString += ", " + lead.getCity();
            }
            else {
                addressString = lead.getCity();
            }
        }
        if (lead.getState() != null){
            if (addressString.length() > 0){
                addressString += ", " + lead.getState();
            }
            else {
                addressString = lead.getState();
            }
        }
        if (lead.getPin_code() != null && addressString.length() > 0){
            addressString += "(" + lead.getPin_code() + ")";
        }

        if (addressString.length() > 0){
            address.setText(addressString);
            addressView.setVisibility(View.VISIBLE);
        }
        else {
            addressView.setVisibility(View.GONE);
        }

        TextView source = findViewById(R.id.lead_source);
        // Source and referrer fall back to "-N/A-" when null.
        source.setText((lead.getSource() != null ? lead.getSource() : "-N/A-"));

        TextView refBy = findViewById(R.id.reference_by);
        refBy.setText((lead.getRefer_by() != null ? lead.getRefer_by() : "-N/A-"));

        // When both values exist, the line reads "<action> on <date>". With only a date, the bare
        // date is shown. With no date, the text is null and shows empty, even if an action exists.
        String nActionDate = lead.getNext_action_date();

        if (nActionDate != null && lead.getNext_action() != null){
            nActionDate = lead.getNext_action() + " on " + nActionDate;
        }

        TextView nAction = findViewById(R.id.next_action);
        nAction.setText(nActionDate);

        List<Map<String, Object>> interestedList = lead.getInterested_courses();

        StringBuilder interestedCourses = new StringBuilder();

        // The size check guarantees at least one comma was appended, so deleting the last
        // character is always valid.
        if (interestedList != null && interestedList.size() > 0){
            for (Map<String, Object> i : interestedList) {
                // Each course map contributes its "interested_class" value, followed by a comma.
                interestedCourses.append(i.get("interested_class")).append(",");
            }

            // drop the trailing comma
            interestedCourses.deleteCharAt(interestedCourses.length()-1);
        }

        TextView interestedCourse = findViewById(R.id.interested_course);

        // An empty result shows the "-N/A-" placeholder in a lighter grey instead of the course
        // list.
        if (interestedCourses.length() > 0){
            interestedCourse.setText(interestedCourses.toString());
            interestedCourse.setTextColor(Util.getColor(this, R.color.colorGray));
        }
        else {
            interestedCourse.setText("-N/A-");
            interestedCourse.setTextColor(Util.getColor(this, R.color.material_blue_grey_300));
        }
    }
}
