/*
 * Feeds a grid of attachment options to an AdapterView, one icon-and-title cell per
 * FileSelectorOption, and turns a tap into the matching picker launch. Picker results arrive in
 * the host activity, not here. For the camera, the adapter first creates the target Uri and hands
 * it to uriGenerated, so the subclass can keep it until the photo comes back.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.common.VideoIdSelectorActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.helper.model.FileSelectorOption;

import java.util.List;

/**
 * The ways to attach a file, shown as a grid of icons; a tap starts the chosen picker,
 * whose result comes back to the activity (camera 2, gallery/document 224, youtube 547).
 */
public abstract class FilePickerOptionAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context, because the pickers are started for a result from
     * it.
     */
    private Activity context;
    private List<FileSelectorOption> options;

    public FilePickerOptionAdapter(Activity context, List<FileSelectorOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public FileSelectorOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the options list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused as is; only a new cell is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_file_picker_option, parent, false);
        }
        FileSelectorOption option = getItem(position);

        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        image.setImageResource(option.getDrawable());
        // -1 marks an option without a tint; any other value is a colour resource resolved here.
        // Clearing the filter in the other branch matters because a recycled cell may still carry
        // the previous option's tint.
        if (option.getTintColor() != -1) {
            image.setColorFilter(ContextCompat.getColor(context, option.getTintColor()));
        } else {
            image.clearColorFilter();
        }
        title.setText(option.getTitle());
        // The listener is replaced on every bind, so a recycled cell opens the option it now
        // shows.
        view.setOnClickListener(v -> onOptionSelected(option));
        return view;
    }

    private void onOptionSelected(FileSelectorOption option) {
        // An option with no type does nothing when tapped.
        if (option.getType() == null) {
            return;
        }
        switch (option.getType()) {
            case CHOOSE_FROM_GALLERY:
                FileUtility.pickFromGallery(context);
                break;
            case CAPTURE_USING_CAMERA:
                // The Uri is made and reported before the camera opens, so the subclass knows
                // where the photo will be written before control leaves the app.
                Uri imageUri = FileUtility.createNewImageUri(context);
                uriGenerated(imageUri);
                FileUtility.pickFromCamera(context, imageUri);
                break;
            case DOCUMENT:
                FileUtility.pickFile(context);
                break;
            case YOUTUBE:
                // Started directly rather than through FileUtility; the chosen video comes back to
                // the activity under this request code.
                context.startActivityForResult(new Intent(context, VideoIdSelectorActivity.class), 547);
                break;
            default:
                break;
        }
    }

    /* the Uri that the camera will write the picture to */
    public abstract void uriGenerated(Uri imageUri);
}
