/*
 * Shows a fee summary screen with a pie chart of collected, discounted and pending amounts.
 * onCreate reads an "options" JSON extra that decides whether the ledger button is visible, wires
 * the navigation buttons, configures the chart and then calls fetch. fetch requests the overview
 * with the signed-in user's token and, on success, hands the parsed SchoolFee to
 * setDataForPieChart, which fills the amount labels, attaches click handlers to the summary views
 * and draws three slices. The chart is configured before fetch is called, and every callback path
 * of fetch hides the progress indicator again.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.SchoolFee;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.DialogAskLedgerNo;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolFeeActivity extends BaseActivity {

    /**
     * Assigned in onCreate before fetch runs; setDataForPieChart and the selection listener depend
     * on it being set by then.
     */
    PieChart mChart;
    /**
     * Stays false unless the options extra holds a show_ledger element.
     */
    private boolean showLedger;
    /**
     * Created on the first tap of the ledger button and reused on later taps.
     */
    private DialogAskLedgerNo dialogAskLedgerNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee);

        setupGenericToolbar("FEE OVERVIEW");

        Intent intent = getIntent();
        String optionsStr = intent.getStringExtra("options");
        JsonObject options = Util.convert(optionsStr, JsonObject.class);

        // Both null checks leave showLedger at false when the extra converts to nothing or lacks
        // the show_ledger key.
        if (options != null) {
            JsonElement element = options.get("show_ledger");
            if (element != null) {
                showLedger = element.getAsBoolean();
            }
        }

        setupDrawer();

        findViewById(R.id.student_fee_action).setOnClickListener(v -> {
            Intent intent1 = new Intent(SchoolFeeActivity.this, SearchStudentFeesActivity.class);
            startActivity(intent1);
        });

        View ledgerFeeAction = findViewById(R.id.ledger_fee_action);
        ledgerFeeAction.setOnClickListener(v -> {
            // Lazy creation means one dialog instance serves every tap for the life of the
            // activity.
            if (dialogAskLedgerNo == null) {
                dialogAskLedgerNo = new DialogAskLedgerNo(this);
            }
            dialogAskLedgerNo.showDialog();
        });

        // GONE rather than INVISIBLE, so a hidden ledger button takes no layout space.
        if (showLedger) {
            ledgerFeeAction.setVisibility(View.VISIBLE);
        } else {
            ledgerFeeAction.setVisibility(View.GONE);
        }

        findViewById(R.id.fee_collection_action).setOnClickListener(v -> {
            Intent intent12 = new Intent(SchoolFeeActivity.this, SchoolFeeReceiptActivity.class);
            startActivity(intent12);
        });

        mChart = (PieChart) findViewById(R.id.fee_chart);

        Description description = new Description();
        // An empty description text keeps the chart from drawing its default description label.
        description.setText("");

        mChart.setDescription(description);
        mChart.setRotationEnabled(true);
        mChart.setDrawCenterText(true);
        mChart.setCenterTextSize(18f);
        // The hole at 55 percent and the translucent circle at 60 percent of the radius leave a
        // thin translucent ring around the center text.
        mChart.setHoleRadius(55f);
        mChart.setCenterTextColor(Util.getColor(this, R.color.blue));
        mChart.setTransparentCircleRadius(60f);
        // Slice labels are off and the legend is disabled later, so names and values appear only
        // through the toast on selection.
        mChart.setDrawEntryLabels(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {

                if (e == null) {
                    return;
                }

                // The cast holds because setDataForPieChart fills the chart only with PieEntry
                // objects.
                PieEntry pe = (PieEntry) e;

                // Shows the slice label and its float value, e.g. "COLLECTION is 1250.0".
                Toast.makeText(getApplicationContext(), pe.getLabel() + " is " + pe.getValue(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNothingSelected() {

            }
        });

        fetch();
    }

    /**
     * Called from the success path of fetch with one response. It looks up its views on every call
     * and attaches the click handlers here, so those summary views get no handler from this class
     * until the first response arrives.
     */
    public void setDataForPieChart(SchoolFee schoolFee) {

        TextView totalDueAmountTv = (TextView) findViewById(R.id.fee_due_amount);
        TextView todayCollectionAmountTv = (TextView) findViewById(R.id.today_collection_amount);
        View todayCollectionView = findViewById(R.id.today_collection_view);
        View totalDueView = findViewById(R.id.fee_due_view);

        TextView preAmountTv = (TextView) findViewById(R.id.previous_fee_amount);
        TextView totalFeeAmountTv = (TextView) findViewById(R.id.fee_receivable_amount);
        TextView totalCollectionAmountTv = (TextView) findViewById(R.id.pending_fee_amount);
        TextView totalFeeReceivableAmountTv = (TextView) findViewById(R.id.total_collection_amount);
        TextView totalDiscountAmountTv = (TextView) findViewById(R.id.total_discount_amount);
        TextView cashAmountTv = (TextView) findViewById(R.id.total_cash);
        TextView onlineAmountTv = (TextView) findViewById(R.id.total_bank);
        TextView timeTv = (TextView) findViewById(R.id.fee_overview_date);
        TextView totalAmountTv = (TextView) findViewById(R.id.total_fee_amount);
        TextView currentAmountTv = (TextView) findViewById(R.id.fee_received_amount);
        TextView currentCollectionAmountTv = (TextView) findViewById(R.id.current_fee_amount);
        TextView addtionCollectionAmountTv = (TextView) findViewById(R.id.concession_amount);

        totalDueView.setOnClickListener(v -> {
            Intent intent1 = new Intent(SchoolFeeActivity.this, FeeDueActivity.class);
            startActivity(intent1);
        });

        todayCollectionView.setOnClickListener(v -> {
            Intent intent1 = new Intent(SchoolFeeActivity.this, SchoolFeeReceiptActivity.class);
            // Passes the same options extra on to the receipt screen, while the
            // fee_collection_action button in onCreate starts that screen without it.
            intent1.putExtra("options", getIntent().getStringExtra("options"));
            startActivity(intent1);
        });

        currentAmountTv.setOnClickListener(v -> {
            Intent intent1 = new Intent(SchoolFeeActivity.this, FeeCollectionActivity.class);
            intent1.putExtra("show_by_date", false);
            startActivity(intent1);
        });

        totalDueAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_due_fee()));
        todayCollectionAmountTv.setText(Util.formatRupee(this, schoolFee.getToday_collection()));

        preAmountTv.setText(Util.formatRupee(this, schoolFee.getPre_fee()));
        addtionCollectionAmountTv.setText(Util.formatRupee(this, schoolFee.getConcession()));
        currentCollectionAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_current_fee()));
        totalFeeAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_fee()));
        // longValue drops any fraction, so a pending fee of 1250.75 is shown as 1250; the two
        // other wrapped values below are truncated the same way.
        totalCollectionAmountTv.setText(Util.formatRupee(this, Double.valueOf(schoolFee.getPending_fee()).longValue()));
        totalAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_fee_amount()));
        currentAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_fee_received()));
        totalFeeReceivableAmountTv.setText(Util.formatRupee(this, Double.valueOf(schoolFee.getTotal_collection()).longValue()));
        totalDiscountAmountTv.setText(Util.formatRupee(this, Double.valueOf(schoolFee.getTotal_discount()).longValue()));
        cashAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_cash_collection()));
        onlineAmountTv.setText(Util.formatRupee(this, schoolFee.getTotal_bank_collection()));

        Calendar calendar = Calendar.getInstance();
        // The server time is read as epoch milliseconds in the device's default time zone.
        calendar.setTimeInMillis(schoolFee.getTime());
        // The pattern gives a two-digit day, short month name, four-digit year and a 12-hour time
        // with an AM/PM marker.
        timeTv.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy hh:mm a"));

        // Shows the percentage text exactly as the server sent it; no calculation is done here.
        mChart.setCenterText(schoolFee.getCollection_percentage());

        ArrayList<PieEntry> yVals = new ArrayList<>();

        // The second argument is stored as the entry's data object. The entry order sets the slice
        // order and matches the colour order below.
        PieEntry e = new PieEntry(Float.valueOf(schoolFee.getTotal_collection()), 0);
        e.setLabel("COLLECTION");
        yVals.add(e);
        e = new PieEntry(Float.valueOf(schoolFee.getTotal_discount()), 1);
        e.setLabel("DISCOUNT");
        yVals.add(e);
        e = new PieEntry(Float.valueOf(schoolFee.getPending_fee()), 2);
        e.setLabel("PENDING");
        yVals.add(e);
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(8f);

        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are used by slice index: green for collection, red for discount and blue for
        // pending.
        colors.add(Util.getColor(this, R.color.material_green_900));
        colors.add(Util.getColor(this, R.color.material_red_900));
        colors.add(Util.getColor(this, R.color.material_blue_900));

        dataSet.setColors(colors);
        // No numbers are drawn on the slices, so the amounts come only from the labels and the
        // selection toast.
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);

        mChart.setData(data);

        // Clears any highlight left from earlier data before the new data set is shown.
        mChart.highlightValues(null);
        mChart.getLegend().setEnabled(false);
        mChart.invalidate();
        // Both axes animate over 1400 ms, so the slices sweep in whenever the data is set.
        mChart.animateXY(1400, 1400);
    }

    /**
     * Formats a chart value as a whole number with comma grouping every three digits.
     * DecimalFormat rounds half-even, so 1234567.8 becomes "1,234,568".
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }


        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "";
        }
    }

    /**
     * Enqueues the overview request asynchronously. The progress indicator turned on here is
     * turned off in both failure paths and in the success path, and only success updates the
     * screen.
     */
    private void fetch() {
        User user = Util.getUser(getBaseContext());

        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ResponseBody> call = appService.schoolFeeOverview("mobile", user.getToken());

        showProgress(true);

        // The handler is given SchoolFee.class so it can parse the response body before calling
        // success.
        call.enqueue(new CallbackHandler<SchoolFee>(this, true, SchoolFee.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(SchoolFee schoolFee) {
                showProgress(false);

                setDataForPieChart(schoolFee);
            }

        });
    }
}
