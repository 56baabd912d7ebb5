/*
 * Shows a student's fee summary as a grid of coloured tiles, and each tile can open a fee
 * structure or receipts screen. onCreate picks the student from the launching intent or falls back
 * to the stored student, and onPostCreate then requests the fee overview JSON. A successful
 * response is cached under a per-student key and passed to renderForm; a failed one falls back to
 * that cache. renderForm builds one FeeOptionHandler per configured segment, and each handler
 * fills its tile from the JSON and wires its click. The handler list is kept so that
 * updateViewToBlank can reset every tile.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.FeeOption;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StudentFeesDetailActivity extends BaseActivity {

    /**
     * Primary key of the student whose fees are shown; it is set in onCreate and read later by the
     * overview request and by every tile's click intent.
     */
    private long student_pk;
    /**
     * Profile key sent with student_pk to the overview endpoint and forwarded to detail screens;
     * it is -1 when the intent omits it.
     */
    private long student_profile_pk;
    /**
     * Cached in onCreate and used by FeeOptionHandler to inflate each tile, so tiles can only be
     * built after onCreate has run.
     */
    private LayoutInflater layoutInflater;

    /**
     * Tile background palette, indexed by a running counter modulo its length, so the seventh tile
     * reuses the first colour.
     */
    private static int[] colors = new int[]{
            R.color.material_lime_900,
            R.color.material_green_900,
            R.color.blue_texture,
            R.color.material_red_900,
            R.color.brown_texture,
            R.color.light_green_texture
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_fees_detail);

        // A missing extra yields -1, which fails the check below and selects the locally stored
        // student instead.
        student_pk = getIntent().getLongExtra("student_pk", -1);
        // With an explicit student, the toolbar is filled only after fetchData's profile request
        // succeeds; the stored-student branch fills it at once from local data.
        if (student_pk > 0) {
            student_profile_pk = getIntent().getLongExtra("student_profile_pk", -1);
            fetchData(student_pk);
        } else {
            Student student = Util.getStudent(this);
            student_pk = student.getPk();
            student_profile_pk = student.getStudent_profile_pk();
            setupInternalToolbar(student.getName(), student.getClass_name()+"-"+student.getSection_name(),student.getImage());
        }

        // Assigned after the branch but before any network callback can run, so renderForm always
        // finds it set.
        layoutInflater = getLayoutInflater();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow, enabled in setupInternalToolbar, behaves like the back
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the student's profile with the user's token and a fixed "mobile" client tag, only
     * to populate the toolbar; on either failure path the progress indicator is cleared and the
     * toolbar is left as it is.
     */
    private void fetchData(long student_pk) {
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.studentProfile("mobile", user.getToken(), student_pk);
        // Both this request and the overview request in onPostCreate call showProgress(true), and
        // whichever callback completes first calls showProgress(false).
        showProgress(true);
        call.enqueue(new CallbackHandler<StudentProfile>(StudentFeesDetailActivity.this, true, StudentProfile.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(StudentProfile studentProfile) {
                showProgress(false);
                String subTitle = studentProfile.getClass_name()+"-"+ studentProfile.getSection_name();
                setupInternalToolbar(studentProfile.getName(), subTitle, studentProfile.getImage());
            }
        });
    }

    /**
     * Replaces the default action bar title with the layout's own title, subtitle and circular
     * image; nothing happens if the layout has no toolbar view.
     */
    private void setupInternalToolbar(String name, String className, String image) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            TextView title = getTitleView();
            TextView subtitle = getSubtitleView();
            title.setText(name);
            subtitle.setText(className);
            // The titles are blanked on both the activity and the toolbar so the built-in title
            // text does not appear alongside the custom views.
            setTitle("");
            CircularImageView imageView = (CircularImageView) toolbar.findViewById(R.id.image);
            // Glide shows the default_student drawable until the image loads, and keeps showing it
            // if the URL cannot be loaded.
            Glide.with(this).load(image).placeholder(R.drawable.default_student).into(imageView);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }


    /**
     * Runs after onCreate, so student_pk and student_profile_pk are already resolved when the
     * overview request is built.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress(true);
        User user = Util.getUser(StudentFeesDetailActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> overviewCall = service.feeOverview("mobile", user.getToken(), student_pk, student_profile_pk);

        overviewCall.enqueue(new DataCallback<JsonObject>(StudentFeesDetailActivity.this) {
            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);
                JsonObject data = response.body();
                // The cache key joins both keys, e.g. student 12 with profile 5 gives
                // "fee_overview_cache_12_5", so each student/profile pair keeps its own last good
                // response.
                PreferencesUtil.writeObject(getBaseContext(), "fee_overview_cache_" + student_pk + "_" + student_profile_pk, data);
                renderForm(data);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
                // An HTTP error response is reported with its status code and then handled like a
                // network failure: the cached overview is shown if one exists.
                Toast.makeText(getApplicationContext(), "Error Code" + response.code(), Toast.LENGTH_LONG).show();
                JsonObject data = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), "fee_overview_cache_" + student_pk + "_" + student_profile_pk, null);
                if (data != null) {
                    renderForm(data);
                } else {
                    // On a first visit with no cache, handlers is still null and updateViewToBlank
                    // does nothing, so no tiles appear.
                    updateViewToBlank();
                }
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                JsonObject data = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), "fee_overview_cache_" + student_pk + "_" + student_profile_pk, null);
                if (data != null) {
                    renderForm(data);
                } else {
                    updateViewToBlank();
                }
            }
        });
    }
    /**
     * One handler per tile from the latest renderForm call; updateViewToBlank reads it.
     */
    private List<FeeOptionHandler> handlers;

    /**
     * Rebuilds the whole grid from the segment layout returned by ContentProvider.getFeeOptions,
     * with one TableRow per FeeSegmentRow and one tile per FeeSegment, each filled from data.
     */
    private void renderForm(JsonObject data) {
        // The list is reused across calls and cleared, so handlers never holds tiles from an
        // earlier render.
        if(handlers == null){
            handlers = new ArrayList<>();
        }else{
            handlers.clear();
        }
        TableLayout tableLayout = (TableLayout) findViewById(R.id.table_layout);
        // Old rows are removed first so that a later render, such as one from a refreshed
        // response, replaces the grid rather than adding to it.
        tableLayout.removeAllViewsInLayout();
        FeeSegmentRow[] feeOptionRows = ContentProvider.getFeeOptions(this);
        // Not reset per row, so colours run on across rows; with rows of 2 and 3 tiles, the tiles
        // get colours 0-1 and 2-4.
        int colorIndex = 0;
        int padding = Util.dpToPx(this, 4);
        int p = Util.dpToPx(this, 2);
        int rowIndex = 0;
        for (FeeSegmentRow row : feeOptionRows){
            TableRow tableRow = new TableRow(this);
            // Outer edges get 4dp and inner edges 2dp: with three rows, row 0 has top 4 and bottom
            // 2, row 1 has 2 and 2, and row 2 has 2 and 4, while a single row gets 4 on both.
            tableRow.setPadding(padding,rowIndex == 0? padding: p, padding, rowIndex == feeOptionRows.length-1? padding: p);
            FeeSegment[] feeOptionRefs = row.getCols();
            int colIndex = 0;
            for(FeeSegment feeOptionRef : feeOptionRefs){
                // colIndex is passed before it is incremented, so the first tile in a row receives
                // 0 and the last receives length-1, which the margin logic in the handler relies
                // on.
                FeeOptionHandler handler = new FeeOptionHandler(feeOptionRef,colorIndex++,data,tableRow,feeOptionRefs.length,row.getCol_count(),colIndex);
                handlers.add(handler);
                colIndex++;
            }
            // Zero height with weight 1 makes every row share the table's height equally.
            tableLayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0 , 1.0f));
            rowIndex++;
        }
    }

    /**
     * Shows a dash in every existing tile after a failed load with no cache.
     */
    private void updateViewToBlank(){
        if(handlers != null){
            for(FeeOptionHandler handler: handlers){
                handler.setBlankValue();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Inflates one tile into the given row and fills it from the overview JSON according to the
     * segment's FeeOption type; its click opens the related detail screen unless the segment hides
     * details.
     */
    private class FeeOptionHandler {
        private final FeeOption feeOption;
        private final TextView feeAmountView;
        private final TextView subtitleView;

        /**
         * col is the number of tiles in this row and colIndex is this tile's 0-based position, and
         * the two together choose its margins; color is the running tile counter.
         */
        FeeOptionHandler(final FeeSegment feeSegment, int color, final JsonObject data, TableRow tableRow, int col, final int maxcol, int colIndex) {
            View blockView = layoutInflater.inflate(R.layout.layout_fee_option, null);
            blockView.setBackgroundResource(colors[color % colors.length]);
            feeOption = FeeOption.getFeeOption(feeSegment.getType());
            TextView titleView = (TextView) blockView.findViewById(R.id.title);
            subtitleView = (TextView) blockView.findViewById(R.id.subtitle);
            feeAmountView = (TextView) blockView.findViewById(R.id.fee_amount);
            // A non-empty segment title overrides the enum's default title.
            titleView.setText(feeSegment.getTitle() != null && feeSegment.getTitle().length() > 0?feeSegment.getTitle():feeOption.getTitle());
            View FeeStructureBox = blockView.findViewById(R.id.FeeStructureBox);

            // Each case reads its amount with data.get(key).getAsString(), so the response must
            // contain that key; Gson returns null for an absent key, and that null would throw
            // here. A type with no case leaves the amount and subtitle as the layout sets them and
            // the tile does nothing when clicked.
            switch (feeOption) {
                case TOTAL_FEE:
                    feeAmountView.setText(data.get("total_fee").getAsString());

                    final String sessionName = data.get("current_session_name").getAsString();
                    subtitleView.setText(sessionName);
                    subtitleView.setVisibility(View.VISIBLE);
                    // The listener checks hide_detail on each click rather than when it is
                    // attached; the session name is forwarded so the structure screen can show it.
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                            intent.putExtra("fee_type", "total_fee");
                            intent.putExtra("student_pk", student_pk);
                            intent.putExtra("student_profile_pk", student_profile_pk);
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            if (sessionName != null) {
                                intent.putExtra("current_session_name", sessionName);
                            }
                            startActivity(intent);
                        }
                    });
                    break;

                case FEE_DUE:
                    feeAmountView.setText(data.get("next_installment").getAsString());
                    // The due month shown as the subtitle is also forwarded to the structure
                    // screen for the next_installment view.
                    final String feeDueMonth = data.get("due_month").getAsString();
                    subtitleView.setText(feeDueMonth);
                    subtitleView.setVisibility(View.VISIBLE);
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                            intent.putExtra("fee_type", "next_installment");
                            intent.putExtra("student_pk", student_pk);
                            intent.putExtra("student_profile_pk", student_profile_pk);
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            if (feeDueMonth != null) {
                                intent.putExtra("fee_due_month", feeDueMonth);
                            }
                            startActivity(intent);
                        }
                    });
                    break;
                case FEE_PAID:
                    // Kept in a final local so the click handler can pass the same paid amount to
                    // the receipts screen.
                    final String paidFeeStr = data.get("paid_fee").getAsString();
                    feeAmountView.setText(paidFeeStr);

                    subtitleView.setVisibility(View.GONE);
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeReceiptsActivity.class);
                            intent.putExtra("student_pk", student_pk);
                            intent.putExtra("student_profile_pk", student_profile_pk);
                            intent.putExtra("paid_fee", paidFeeStr);
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            // Receipts for paid fees carry the segment's download flag as well as
                            // the student keys.
                            intent.putExtra("is_download_receipt", feeSegment.isDownload_receipt());
                            startActivity(intent);
                        }
                    });
                    break;
                // Unlike the other structure cases, this one shows no subtitle and sends only the
                // keys, fee type and hide_heads.
                case BALANCE_FEE:
                    feeAmountView.setText(data.get("balance_fee").getAsString());

                    subtitleView.setVisibility(View.GONE);
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                            intent.putExtra("student_pk", student_pk);
                            intent.putExtra("student_profile_pk", student_profile_pk);
                            intent.putExtra("fee_type", "balance_fee");
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            startActivity(intent);
                        }
                    });
                    break;

                case OPENING_BALANCE_FEE:

                    feeAmountView.setText(data.get("opening_balance_fee").getAsString());

                    subtitleView.setVisibility(View.GONE);
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                            intent.putExtra("fee_type", "opening_balance_fee");
                            intent.putExtra("student_pk", student_pk);
                            intent.putExtra("student_profile_pk", student_profile_pk);
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            startActivity(intent);
                        }
                    });
                    break;

                case TOTAL_STUDENT_FEE:

                    feeAmountView.setText(data.get("total_student_fee").getAsString());

                    subtitleView.setVisibility(View.GONE);
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                            intent.putExtra("fee_type", "total_student_fee");
                            intent.putExtra("student_pk", student_pk);
                            intent.putExtra("student_profile_pk", student_profile_pk);
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            startActivity(intent);
                        }
                    });
                    break;

                case DISCOUNT:
                    final String discount = data.get("discount").getAsString();
                    feeAmountView.setText(discount);

                    subtitleView.setVisibility(View.GONE);
                    FeeStructureBox.setOnClickListener(v -> {
                        if(!feeSegment.isHide_detail()) {
                            // This receipts intent carries only the discount string and
                            // hide_heads, with no student keys.
                            Intent intent = new Intent(StudentFeesDetailActivity.this, FeeReceiptsActivity.class);
                            intent.putExtra("discount", discount);
                            intent.putExtra("hide_heads", feeSegment.isHide_heads());
                            startActivity(intent);
                        }
                    });
                    break;
            }

            // Zero width with weight 1 gives each tile in a row an equal share of the width.
            TableRow.LayoutParams layoutParams =  new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            int spacing = Util.dpToPx(StudentFeesDetailActivity.this, 2);

            // Each inner edge gets 2dp, so neighbouring tiles end up 4dp apart. For three tiles
            // the margins are (0,0,2,0), (2,0,2,0) and (2,0,0,0); a single tile gets no side
            // margins.
            if(col > 1) {
                if(colIndex == 0){
                    layoutParams.setMargins(0, 0, spacing, 0);
                }else if(colIndex == col-1){
                    layoutParams.setMargins(spacing, 0, 0, 0);
                }else{
                    layoutParams.setMargins(spacing, 0, spacing, 0);
                }
            }

            tableRow.addView(blockView, layoutParams);
        }

        /**
         * Resets the amount to a dash and hides the subtitle so that no stale session or due month
         * stays on screen.
         */
        void setBlankValue(){
            if(feeAmountView != null){
                feeAmountView.setText("-");
            }
            if(subtitleView != null){
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            }
        }
    }
}
