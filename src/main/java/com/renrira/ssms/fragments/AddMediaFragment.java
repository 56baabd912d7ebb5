/*
 * A full-screen dialog fragment where the user picks a date and a source for new media.
 * onCreateView installs the layout's toolbar as the host activity's action bar, shows today's
 * date, and wires up the date picker and the source chooser. It then calls getSources. That
 * request fetches the source list with the current user's token; on success it shows the first
 * source and builds the adapter that alertDialog later lists. checkedItem remembers the last
 * chosen position, so the chooser reopens with that position selected.
 */
package com.renrira.ssms.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Source;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class AddMediaFragment
        extends DialogFragment {

    /**
     * Position of the chosen source in adapter. It starts at 0 to match the first source, which is
     * shown after loading.
     */
    private int checkedItem = 0;
    private TextView source;
    private TextView mediaDate;
    /**
     * Starts as the current time in onCreateView and is replaced each time a date is picked.
     */
    private Date currentSelectedDate;
    /**
     * Stays null until the sources request succeeds; success creates it.
     */
    private ArrayAdapter<Source> adapter;
    /**
     * Captured in onAttach and used instead of getContext() when the response arrives while
     * getContext() returns null.
     */
    private Context parentContext;


    public static AddMediaFragment newInstance() {

        AddMediaFragment addMediaFragment = new AddMediaFragment();

        Bundle args = new Bundle();

        addMediaFragment.setArguments(args);

        return addMediaFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The frameless style with the app theme makes the dialog fill the screen.
        // setHasOptionsMenu lets onOptionsItemSelected receive the toolbar's home item.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Light);
        setHasOptionsMenu(true);

    }


    private void getSources() {

        User currentUser = Util.getUser(getActivity());
        AppService appService = ServiceLoader.createService(AppService.class);
        // The "mobile" value goes with the user's token. CallbackHandlerImpl decodes the ZResponse
        // into Source[] before success runs.
        Call<ZResponse> sources = appService.mediaGallerySources("mobile", currentUser.getToken());

        sources.enqueue(new CallbackHandlerImpl<Source[]>(getActivity(), true, true, Source[].class) {
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ZResponse> response) {
            }

            @Override
            protected void success(Source[] body) {

                // An empty result leaves the source label as it was, but an empty adapter is still
                // built.
                if (body.length > 0) {
                    source.setText(body[0].getName());
                }

                // getItemId returns each source's pk, so the adapter's item ids are server keys
                // rather than list positions.
                adapter = new ArrayAdapter<Source>(getContext() == null ? parentContext : getContext(), R.layout.dialog_singlechoice_item, body) {
                    @Override
                    public long getItemId(int position) {
                        return getItem(position).getPk();
                    }
                };
            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_add_media, container, false);
        final TextView headline = rootView.findViewById(R.id.media_headline);
        Toolbar appToolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getContext()).setSupportActionBar(appToolbar);
        source = rootView.findViewById(R.id.source);
        mediaDate = rootView.findViewById(R.id.media_date);

        // The listener captures this calendar and mutates it. Its month field is zero-based,
        // matching the values DatePickerDialog passes in.
        final Calendar calendar = Calendar.getInstance();
        currentSelectedDate = calendar.getTime();
        mediaDate.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));

        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            currentSelectedDate = calendar.getTime();
            mediaDate.setText(Util.formatDate(currentSelectedDate, "dd MMM yyyy"));
        };
        // Built once with today's date and reused on every tap, so the picker keeps its own last
        // position between shows.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mediaDate.setOnClickListener(view-> dialog.show());
        source.setOnClickListener(view -> alertDialog());

        getSources();
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home simply delegates to the activity's back handling to close the screen.
                getActivity().onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void alertDialog() {

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getContext());
        alertDialogBuilder.setTitle("Source");
        // Preselects checkedItem. A click shows that source's name, stores its position for next
        // time, and closes the dialog.
        alertDialogBuilder.setSingleChoiceItems(adapter, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                source.setText(adapter.getItem(i).getName());
                checkedItem = i;
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.parentContext = context;
    }
}
