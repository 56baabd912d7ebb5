/*
 * Shows contact options, given as JSON objects, in a vertical RecyclerView inside a dialog whose
 * layout is inflated once in the constructor.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.ContactOptionListAdapter;

import java.util.List;

public class DialogContactSelectorUtils {

    private Context activity;
    private Dialog mDialog;

    public DialogContactSelectorUtils(Context activity) {
        this.activity = activity;
        if(mDialog==null){
            mDialog = new Dialog(activity, R.style.CustomDialogTheme);
        }
        mDialog.setContentView(R.layout.dialog_contact_selector);
    }

    /**
     * Each call builds a new layout manager and adapter over the given list, and the adapter also
     * receives the Dialog itself. dismissDialog closes it from outside.
     */
    public void showDialog(List<JsonObject> objects) {

        mDialog.show();

        RecyclerView mRecyclerView = mDialog.findViewById(R.id.contact_list_rv);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        ContactOptionListAdapter mAdapter = new ContactOptionListAdapter(activity, objects, mDialog);
        mRecyclerView.setAdapter(mAdapter);

    }

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
