/*
 * Retrofit callback for sending a composed message from ComposeCommunicationActivity. Every
 * outcome hides that activity's progress. On success it also deletes the attachments, empties the
 * activity's attachment list, shows "Message Sent" and closes the composer. It works directly on
 * the activity's package-visible members.
 */
package com.renrira.ssms;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

class SendCommunicationCallback extends CallbackHandlerImpl<JsonObject> {

    /**
     * The composer this callback updates.
     */
    final ComposeCommunicationActivity activity;

    SendCommunicationCallback(ComposeCommunicationActivity activity, Context context, boolean showLoading, boolean showError, Class responseType) {
        super(context, showLoading, showError, responseType);
        this.activity = activity;
    }

    @Override
    protected void failure(Throwable t) {
        activity.showProgress(false);
    }

    @Override
    protected void failure(Response<ZResponse> response) {
        activity.showProgress(false);
    }

    @Override
    protected void success(JsonObject jsonObject) {
        activity.showProgress(false);
        // Called while the attachments list still holds its entries; the list is emptied only on
        // the next line.
        activity.deleteAttachments();
        activity.attachments.clear();
        Util.showToast(activity, "Message Sent");
        activity.finish();
    }
}
