/*
 * Opens the contact editor with a Lead parsed from inline JSON and passed as the "contact detail"
 * extra. It then checks that the mobile field is filled at once, and that the state spinner, whose
 * adapter is set later, preselects the lead's address value.
 */
package com.renrira.ssms.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.EditContactDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.crm.model.Lead;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class EditContactDetailTest extends AppTest {

    @Test
    public void showsTheContactAndTheStates() {
        loginAs("account/login_staff.json");
        // The address holds a state name, which is the value the spinner is expected to select.
        Lead lead = Util.convert("{\"pk\": 7, \"name\": \"Kavya Jain\", \"mobile\": \"9876500077\", \"address\": \"Rajasthan\"}", Lead.class);
        Intent intent = new Intent(context(), EditContactDetailActivity.class).putExtra("contact detail", lead);
        EditContactDetailActivity activity = Robolectric.buildActivity(EditContactDetailActivity.class, intent).setup().get();
        assertEquals("9876500077", ((EditText) activity.findViewById(R.id.contact)).getText().toString());

        Spinner states = activity.findViewById(R.id.state_spinner);
        // The spinner's adapter is null until the states arrive, so the test waits for it.
        awaitUntil(() -> states.getAdapter() != null);
        // The states list must hold exactly two entries.
        assertEquals(2, states.getAdapter().getCount());
        assertEquals("Rajasthan", states.getSelectedItem().toString());
    }
}
