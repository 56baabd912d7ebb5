/*
 * Built through its Builder and then shown as a single-choice list of statuses with Submit, plus
 * Later only when marking is optional. The Submit handler is set after show() so that the dialog
 * stays open on a missing choice or a failed request. The chosen index is kept in selected and
 * mapped back to its status text. Success dismisses the dialog and reports the status to the
 * listener; a failure leaves it open after the callback's error toast.
 */
package com.renrira.ssms.dialog;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Asks the logged in staff member to mark his own attendance with one of the school's statuses.
 * When marking is required the dialog can't be dismissed until the server has taken it.
 */
public class DialogMarkAttendance {

    public interface OnAttendanceSubmitListener {
        void onSubmit(String status);
    }

    private final Activity activity;
    private final boolean requireMarkAttendance;
    /**
     * Never null after construction: a null list from the builder becomes empty, which gives a
     * dialog with no choices.
     */
    private final List<String> status;
    private OnAttendanceSubmitListener listener;
    private AlertDialog dialog;
    /**
     * Index into status, -1 until the user picks; it is not reset between calls to show().
     */
    private int selected = -1;

    private DialogMarkAttendance(Builder builder) {
        this.activity = builder.activity;
        this.requireMarkAttendance = builder.requireMarkAttendance;
        this.status = builder.status != null ? builder.status : new ArrayList<>();
    }

    public void setOnAttendanceSubmitListener(OnAttendanceSubmitListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The positive button gets a null listener here because a listener set through the builder
        // would dismiss the dialog on every click.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Mark your attendance")
                .setCancelable(!requireMarkAttendance)
                .setSingleChoiceItems(status.toArray(new String[0]), -1, (d, which) -> selected = which)
                .setPositiveButton("Submit", null);
        if (!requireMarkAttendance) {
            builder.setNegativeButton("Later", (d, which) -> d.dismiss());
        }
        dialog = builder.create();
        // When marking is required, both back-press cancel and outside taps are blocked, so only a
        // successful submit closes the dialog.
        dialog.setCanceledOnTouchOutside(!requireMarkAttendance);
        dialog.show();
        // getButton returns the button only after show(), which is why this handler is set last.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (selected < 0) {
                Toast.makeText(activity, "Please select your attendance", Toast.LENGTH_SHORT).show();
                return;
            }
            submit(status.get(selected));
        });
    }

    private void submit(String selectedStatus) {
        User user = Util.getUser(activity);
        ServiceLoader.createService(AppService.class)
                .markAttendance("mobile", user != null ? user.getToken() : null, selectedStatus)
                .enqueue(new CallbackHandlerImpl<JsonElement>(activity, true, true, JsonElement.class) {
                    @Override
                    protected void success(JsonElement data) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSubmit(selectedStatus);
                        }
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }
                });
    }

    /**
     * Collects the activity, whether marking is required (false by default) and the status list;
     * build() hands them to the private constructor.
     */
    public static class Builder {
        private final Activity activity;
        private boolean requireMarkAttendance;
        private List<String> status;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRequireMarkAttendance(boolean requireMarkAttendance) {
            this.requireMarkAttendance = requireMarkAttendance;
            return this;
        }

        public Builder setStatus(List<String> status) {
            this.status = status;
            return this;
        }

        public DialogMarkAttendance build() {
            return new DialogMarkAttendance(this);
        }
    }
}
