/*
 * A bottom sheet that lists contacts, with one row each for name, number and an icon glyph chosen
 * by contact type; tapping a row closes the sheet and dials that number. newInstance stores a copy
 * of the list as a parcelable array in the fragment arguments, and onCreate reads it back. Because
 * the list travels in the arguments, it survives when the fragment is recreated. The constructor's
 * empty list is always replaced in onCreate.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Contact;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ContactListBottomSheetFragment
        extends BottomSheetDialogFragment {

    private static final String CONTACT_LIST = "contact_list";
    private List<Contact> contactList;

    public ContactListBottomSheetFragment() {
        contactList = new ArrayList<>();
    }

    public static ContactListBottomSheetFragment newInstance(List<Contact> contactList) {
        final ContactListBottomSheetFragment bottomSheetFragment = new ContactListBottomSheetFragment();

        final Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList requires one, so
        // Contact must be Parcelable.
        final ArrayList<Contact> contacts = new ArrayList<>(contactList);

        arguments.putParcelableArrayList(CONTACT_LIST, contacts);
        bottomSheetFragment.setArguments(arguments);
        return bottomSheetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments this sets contactList to null, and onCreateView then iterates it.
        contactList = getArguments() != null ? getArguments().getParcelableArrayList(CONTACT_LIST) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_list_bottom_sheet, container, false);

        LinearLayout contactViewList = rootView.findViewById(R.id.contact_list_view);
        // Each row is inflated unattached so it takes the container's layout params, then added
        // explicitly below.
        for (Contact contact : contactList) {
            View contactView = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_bottom_sheet_item, contactViewList, false);
            TextView contactName = contactView.findViewById(R.id.contact_name);
            TextView contactNumber = contactView.findViewById(R.id.number);
            TextView imageView = contactView.findViewById(R.id.image);

            contactName.setText(contact.getContactName());
            contactNumber.setText(contact.getContactNumber());
            // Father and mother contacts get their own glyphs; any other type, including a null
            // one, shows the mobile glyph.
            if (contact.getType() == Contact.ContactType.FATHER) {
                imageView.setText(R.string.ssms_icon_father);

            } else if (contact.getType() == Contact.ContactType.MOTHER) {
                imageView.setText(R.string.ssms_icon_mother);
            } else {
                imageView.setText(R.string.ssms_icon_mobile);
            }

            contactView.setOnClickListener(view -> {
                // The sheet is dismissed first, and then the row's number is handed to Util.dial.
                this.dismiss();
                Util.dial(getContext(), contact.getContactNumber());
            });

            contactViewList.addView(contactView);
        }


        return rootView;

    }
}
