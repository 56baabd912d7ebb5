/*
 * Confirms and performs the deletion of one album image. A Yes tap sends a delete request for the
 * image's pk using the user token. On success it tells the hosting ScrollableGalleryViewActivity
 * to remove that media. The fragment supplies the token's context, the progress indicator and the
 * callback's activity, while the constructor's context is the one cast for the removal.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableGalleryViewActivity;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import retrofit2.Call;
import retrofit2.Response;

public class DialogDeleteAlbumImage {

    private Dialog mDialog;
    Context context; //activity

    public DialogDeleteAlbumImage(Context activity) {
        this.context = activity;
    }

    public void showDialog(MediaInfo media, ScrollGalleryView galleryView, BaseFragment fragment) {

        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        mDialog.setContentView(R.layout.dialoge_delete_album_image);
        mDialog.show();

        TextView yes_action = mDialog.findViewById(R.id.yes_action);
        TextView no_action = mDialog.findViewById(R.id.no_action);
        no_action.setOnClickListener(no_listner);

        // The request is queued and the dialog is dismissed at once, so the confirmation closes
        // before the server replies. Progress stays on the fragment until a callback hides it.
        yes_action.setOnClickListener((view) -> {
            User user = Util.getUser(fragment.getContext());
            Call<JsonObject> call = ((AppService) ServiceLoader.createService(AppService.class)).deleteAlbumImage("mobile", user.getToken(), media.getImage().getPk());
            fragment.showProgress("Deleting image..");
            call.enqueue(new DataCallback<JsonObject>(fragment.getActivity()) {
                @Override
                protected void failure(Throwable t) {
                    fragment.hideProgress();
                }

                @Override
                protected void failure(Response<JsonObject> response) {
                    fragment.hideProgress();
                }

                @Override
                protected void success(Response<JsonObject> response) {
                    fragment.hideProgress();
                    // Precondition: the constructor's context must be a
                    // ScrollableGalleryViewActivity, or this cast throws ClassCastException after
                    // a successful delete.
                    ScrollableGalleryViewActivity activity = (ScrollableGalleryViewActivity) context;
                    activity.deleteMedia(media);
                }
            });
            dismissDialog();
        });

    }

    /**
     * Created with the instance and shared by every show, this listener only closes the dialog and
     * sends no request.
     */
    View.OnClickListener no_listner = view -> dismissDialog();

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
