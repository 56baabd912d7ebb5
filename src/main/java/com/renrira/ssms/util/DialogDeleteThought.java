/*
 * Asks the user to confirm deleting a thought. Yes passes its pk to the hosting
 * ThoughtsListActivity's deleteThought and then closes the dialog; No only closes it.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.ThoughtsListActivity;
import com.renrira.ssms.model.Thoughts;

public class DialogDeleteThought {

    private Dialog mDialog;
    private Context context; //activity

    public DialogDeleteThought(Context activity) {
        this.context = activity;
    }

    public void showDialog(Thoughts thoughts) {

        // The dialog is kept for reuse. Each show re-inflates the layout and rebinds both buttons
        // to the new thought.
        if(mDialog==null){
            mDialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        mDialog.setContentView(R.layout.dialoge_delete_thought_info);
        mDialog.show();

        TextView yes_action = mDialog.findViewById(R.id.yes_action);
        TextView no_action = mDialog.findViewById(R.id.no_action);
        no_action.setOnClickListener(no_listner);

        yes_action.setOnClickListener((view)-> {
            // The context given to the constructor must be a ThoughtsListActivity, or this cast
            // throws.
            ThoughtsListActivity activity = (ThoughtsListActivity) context;
            activity.deleteThought(thoughts.getPk());
            dismissDialog();
        });

    }

    View.OnClickListener no_listner = view -> {
        dismissDialog();
    };

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
