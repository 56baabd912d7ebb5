/*
 * Loads one student's combined record from the app service and renders it on a single screen as
 * profile text, fee figures, a stacked monthly attendance column chart, an attendance pie chart
 * and two exam column charts. onCreate binds every view, draws each chart once with empty data so
 * the screen has a layout before the network answers, then calls fetchData. On success the
 * callback fills the text views right away, posts the attendance charts one second later, and lets
 * setUpStudentExamChart post the term charts on the same delay. Each chart builder resets its
 * view's HIOptions before configuring it, so a later call fully replaces what an earlier call
 * drew.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HICrosshair;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AnnuallyAttendance;
import com.renrira.ssms.model.AttendanceData;
import com.renrira.ssms.model.Exam;
import com.renrira.ssms.model.ExamData;
import com.renrira.ssms.model.Fee;
import com.renrira.ssms.model.Student360View;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen opened with a "student_pk" intent extra. All chart and text fields are set in onCreate
 * and updated only on the main thread, either directly or through main-looper Handler posts.
 */
public class Student360ViewActivity extends BaseActivity {

    /**
     * Key of the student sent to getStudent360Profile; it is 0 when the launching intent carries
     * no "student_pk" extra, and that 0 is still sent to the service.
     */
    private Long studentPk;

    private ImageView userImage;
    private TextView userName;
    private TextView className;
    private TextView regNo;
    private TextView rollNo;
    private TextView birthDate;
    private TextView fatherName;
    private TextView motherName;
    private TextView contactNo;
    private TextView address;
    private TextView subjects;
    private TextView previouFeeAmount;
    private TextView currentLateFeeAmount;
    private TextView paidFeeAmount;
    private TextView discountFeeAmount;
    private TextView dueFeeAmount;
    private TextView balanceFeeAmount;
    private TextView totalPresentCount;
    private TextView totalAbsentCount;
    private TextView totalLeaveCount;

    /**
     * Stacked monthly attendance chart, rebuilt by setUpStudentAttendanceBarChart on every call.
     */
    private HIChartView mHiBarChart;
    private HIChartView mHiBarChartClassTest;
    /**
     * The two term charts take the first and second Exam of the response respectively, via
     * setUpStudentExamChart.
     */
    private HIChartView mHiBarChartTerm1;
    private HIChartView mHiBarChartTerm2;
    /**
     * Attendance share pie, rebuilt by setUpStudentAttendancePieChart.
     */
    private HIChartView mHiPieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_student360_view);

        setupGenericToolbar("Student 360 View");

        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.name);
        className = findViewById(R.id.class_name);
        regNo = findViewById(R.id.reg_no);
        rollNo = findViewById(R.id.roll_no);
        birthDate = findViewById(R.id.birth_date);
        fatherName = findViewById(R.id.father_name);
        motherName = findViewById(R.id.mother_name);
        contactNo = findViewById(R.id.contact_no);
        address = findViewById(R.id.address);
        subjects = findViewById(R.id.subjects);

        previouFeeAmount = findViewById(R.id.previous_fee_amount);
        currentLateFeeAmount = findViewById(R.id.current_late_fee_amount);
        paidFeeAmount = findViewById(R.id.paid_fee_amount);
        discountFeeAmount = findViewById(R.id.discount_fee_amount);
        dueFeeAmount = findViewById(R.id.due_fee_amount);
        balanceFeeAmount = findViewById(R.id.balance_fee_amount);

        totalPresentCount = findViewById(R.id.total_present_count);
        totalAbsentCount = findViewById(R.id.total_absent_count);
        totalLeaveCount = findViewById(R.id.total_leave_count);

        // Only these four chart views are bound here, and only these four get empty options below.
        mHiBarChart = findViewById(R.id.hi_bar_chart);
        mHiBarChartTerm1 = findViewById(R.id.hi_bar_chart_term1);
        mHiBarChartTerm2 = findViewById(R.id.hi_bar_chart_term2);
        mHiPieChart = findViewById(R.id.hi_pie_chart);

        // Each chart starts with a blank HIOptions so it holds an options object before any setup
        // method reads it back with getOptions.
        mHiBarChart.setOptions(new HIOptions());
        mHiBarChartTerm1.setOptions(new HIOptions());
        mHiBarChartTerm2.setOptions(new HIOptions());
        mHiPieChart.setOptions(new HIOptions());


        // Read before the placeholder charts and fetchData, because fetchData sends this key with
        // the request.
        studentPk = getIntent().getLongExtra("student_pk", 0L);

        // Placeholder pass with an empty array: the month axis has no categories and all three
        // stacked series are empty.
        setUpStudentAttendanceBarChart(new AttendanceData[0]);
        // A null attendance gives three zero slices and leaves the total-count labels untouched;
        // false keeps this first draw from animating.
        setUpStudentAttendancePieChart(null, false);
        // An empty array makes setUpStudentExamChart post both term charts with null, so they
        // appear titled but empty after one second.
        setUpStudentExamChart(new Exam[0]);
        fetchData();
    }

    /**
     * Builds the request, shows the progress indicator, and hands the response to a
     * CallbackHandlerImpl typed for Student360View; the three overrides below are the only places
     * this screen reacts to the result.
     */
    private void fetchData() {

        // With no stored user, the request goes out with a null token instead of stopping here.
        User user = Util.getUser(this);

        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.getStudent360Profile("mobile", user != null ? user.getToken() : null,
                studentPk);
        // Must be paired with showProgress(false) in every callback path below; each of the three
        // overrides does this first.
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<Student360View>(Student360ViewActivity.this, true, true, Student360View.class) {

            // Transport-level failure (no response object); only the progress indicator is
            // cleared, so the placeholder charts and empty text stay on screen.
            @Override
            protected void failure(Throwable error) {

                showProgress(false);
            }

            // A response arrived but was not treated as a success; handled the same way as a
            // transport failure.
            @Override
            protected void failure(Response<ZResponse> response) {

                showProgress(false);
            }

            // Fills the profile and fee text at once; the two attendance charts are posted one
            // second later on the main looper, and the exam charts are delayed inside
            // setUpStudentExamChart on the same delay.
            @Override
            protected void success(Student360View vo) {

                showProgress(false);
                setUpStudentProfile(vo.getProfile());
                setUpStudentFeeDetails(vo.getFee());
                // The lambda captures vo, so the chart is built from this response even though it
                // runs a second later; a response with no monthly data would fail inside the
                // for-each loop.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setUpStudentAttendanceBarChart(vo.getMonthly_attendance()), 1000);
                // true here, unlike the placeholder call in onCreate, so the finished pie animates
                // after its progress bar is hidden.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setUpStudentAttendancePieChart(vo.getAnnually_attendance(), true), 1000);
                setUpStudentExamChart(vo.getExam());
            }
        });
    }

    /**
     * Writes every profile field into its TextView and joins the subject names into one
     * comma-separated line.
     */
    private void setUpStudentProfile(StudentProfile profile) {

        // Glide shows the default student drawable while the image loads.
        Glide.with(this).load(profile.getImage()).placeholder(R.drawable.default_student).into(userImage);

        userName.setText(profile.getName());
        className.setText(profile.getClass_name());
        regNo.setText(profile.getRegisteration_no());
        // String.valueOf turns the value into text; passing a bare int to setText would make
        // TextView treat it as a string resource id.
        rollNo.setText(String.valueOf(profile.getRoll_no()));
        birthDate.setText(profile.getDob());
        fatherName.setText(profile.getFather_name());
        motherName.setText(profile.getMother_name());
        contactNo.setText(profile.getMobile());
        address.setText(profile.getAddress());

        // Each name is appended with a trailing ", ", e.g. MATHS and ART give "MATHS, ART, ", and
        // the tail is cut after the loop.
        StringBuilder builder = new StringBuilder();
        for (StudentProfile.Subject subject : profile.getSubjects()) {
            builder.append(String.format("%s, ", subject.getSubject_name()));
        }
        // drop the trailing ", "
        if (builder.length() > 0) builder.delete(builder.length() - 2, builder.length());
        // With no subjects the length check above skips the delete, because delete(-2, 0) would
        // throw, and the label is set to an empty string.
        subjects.setText(builder.toString());
    }

    /**
     * Rebuilds the stacked column chart from scratch: one x-axis category per AttendanceData
     * month, and three series whose values line up with those categories by index.
     */
    private void setUpStudentAttendanceBarChart(AttendanceData[] attendance) {

        findViewById(R.id.bar_chart_progress_bar).setVisibility(View.VISIBLE);

        // Category i must describe the same AttendanceData as entry i of the three data lists
        // built further down; both loops walk the same array in the same order to keep that
        // pairing.
        ArrayList<String> months = new ArrayList<String>();
        for (AttendanceData item : attendance) {
            months.add(item.getMonth());
        }

        HIChart chart = new HIChart();
        chart.setType("column");
        // Lets the user zoom on both axes.
        chart.setZoomType("xy");

        // Resetting first discards the series and axes left by the previous call, and getOptions
        // then returns the object being configured here.
        mHiBarChart.setOptions(new HIOptions());
        HIOptions options = mHiBarChart.getOptions();
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("Monthly Attendance");
        options.setTitle(title);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(months);
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        // Keeps the day-count axis starting at zero, so short months are not drawn as if they
        // started from a higher baseline.
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("No Of Days");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(1);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        // With followTouchMove off, dragging a finger across the chart does not move the tooltip
        // along with it.
        tooltip.setFollowTouchMove(false);
        tooltip.setPointFormat("{series.name}: {point.y}");
        // The header shows the point's x value in bold and the point line shows "series: count";
        // for example "Present: 20".
        tooltip.setHeaderFormat("<b>{point.x}</b><br/>");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        // "normal" stacking puts the three series on top of each other in one column per month, so
        // a column's height equals present plus absent plus leave; for example 20, 2 and 1 give a
        // column 23 days tall.
        plotOptions.getColumn().setStacking("normal");
        plotOptions.getColumn().setDataLabels(new HIDataLabels());
        plotOptions.getColumn().getDataLabels().setEnabled(false);
        options.setPlotOptions(plotOptions);

        // These lists become the series data; entry i of each list belongs to months.get(i).
        ArrayList<Integer> presents = new ArrayList<>();
        ArrayList<Integer> absents = new ArrayList<>();
        ArrayList<Integer> leaves = new ArrayList<>();

        // The Present, Absent and Leave colours match the ones used for the same slices in the pie
        // chart.
        HIColumn column1 = new HIColumn();
        column1.setName("Present");
        column1.setColor(HIColor.initWithHexValue("00a65a"));

        HIColumn column2 = new HIColumn();
        column2.setName("Absent");
        column2.setColor(HIColor.initWithHexValue("dd4b39"));

        HIColumn column3 = new HIColumn();
        column3.setName("Leave");
        column3.setColor(HIColor.initWithHexValue("f39c12"));

        for (AttendanceData item : attendance) {
            presents.add(item.getPresent());
            absents.add(item.getAbsent());
            leaves.add(item.getLeave());
        }

        column1.setData(presents);
        column2.setData(absents);
        column3.setData(leaves);

        // The order of this list sets the series order, and with it the order in the legend and in
        // the stack.
        options.setSeries(new ArrayList<>(Arrays.asList(column3, column2, column1)));

        // The options are handed back and the view is invalidated to redraw, then animated.
        mHiBarChart.setOptions(options);
        mHiBarChart.invalidate();
        mHiBarChart.animate();

        // Both visibility changes run within this one main-thread call, so the indicator is
        // cleared as soon as the chart is configured.
        findViewById(R.id.bar_chart_progress_bar).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the attendance pie from the three percentage strings in the annual record and
     * updates the three total-count labels; a null record draws all-zero slices and leaves the
     * labels as they were.
     */
    private void setUpStudentAttendancePieChart(AnnuallyAttendance attendance, boolean animate) {

        findViewById(R.id.pie_chart_progress_bar).setVisibility(View.VISIBLE);

        // A fresh HIOptions discards the previous pie before the new one is configured.
        mHiPieChart.setOptions(new HIOptions());
        HIOptions options = mHiPieChart.getOptions();

        HIChart chart = new HIChart();
        chart.setType("pie");
        chart.setPlotShadow(false);
        options.setChart(chart);

        options.setTitle(new HITitle());
        options.getTitle().setText("");
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        HITooltip tooltip = new HITooltip();
        // Highcharts computes point.percentage from each slice's share of the sum of y values, and
        // ".1f" rounds it to one decimal, e.g. 2 of 3 shows "66.7 %".
        tooltip.setPointFormat("<b>{point.percentage:.1f} %</b>");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setPie(new HIPie());
        plotOptions.getPie().setAllowPointSelect(true);
        plotOptions.getPie().setCursor("pointer");
        plotOptions.getPie().setDataLabels(new HIDataLabels());
        plotOptions.getPie().getDataLabels().setEnabled(true);
        // The on-slice label repeats the same percentage with the slice name, e.g. "Present: 80.0
        // %".
        plotOptions.getPie().getDataLabels().setFormat("<b>{point.name}</b>: {point.percentage:.1f} %");
        plotOptions.getPie().getDataLabels().setStyle(new HICSSObject());
        plotOptions.getPie().getDataLabels().getStyle().setColor("black");
        options.setPlotOptions(plotOptions);

        // Stay at 0 when attendance is null, which gives the three zero-valued slices drawn by the
        // placeholder call in onCreate.
        double present = 0, absent = 0, leave = 0;
        if (attendance != null) {
            // The server sends text such as "85.5%"; removing "%" leaves "85.5" for
            // Double.valueOf, which throws NumberFormatException on any other non-numeric text.
            present = Double.valueOf(attendance.getPresent_percent().replace("%", ""));
            absent = Double.valueOf(attendance.getAbsent_percent().replace("%", ""));
            leave = Double.valueOf(attendance.getLeave_percent().replace("%", ""));
        }

        HIPie pie = new HIPie();
        pie.setName("Share");

        // Each slice is a map with a name, a y value and a colour; because the displayed
        // percentage is recomputed from the y values, 80, 15 and 5 show as 80.0 %, 15.0 % and 5.0
        // %.
        HashMap<String, Object> d1 = new HashMap<>();
        d1.put("name", "Present");
        d1.put("y", present);
        d1.put("color", "#00a65a");

        HashMap<String, Object> d2 = new HashMap<>();
        d2.put("name", "Absent");
        d2.put("y", absent);
        d2.put("color", "#dd4b39");

        HashMap<String, Object> d3 = new HashMap<>();
        d3.put("name", "Leave");
        d3.put("y", leave);
        d3.put("color", "#ffa500");

        pie.setData(new ArrayList<>(Arrays.asList(d1, d2, d3)));

        // The pie is the only series, so the three maps above are its only slices.
        options.setSeries(new ArrayList<>(Collections.singletonList(pie)));

        // The counts use the app's default locale for %d and, unlike the slices, are written only
        // when a record exists.
        if (attendance != null) {
            totalPresentCount.setText(String.format(Util.getDefaultLocale(), "Total Presents: %d",
                    attendance.getPresent()));
            totalAbsentCount.setText(String.format(Util.getDefaultLocale(), "Total Absents: %d",
                    attendance.getAbsent()));
            totalLeaveCount.setText(String.format(Util.getDefaultLocale(), "Total Leaves: %d",
                    attendance.getLeave()));
        }

        mHiPieChart.setOptions(options);
        mHiPieChart.invalidate();

        findViewById(R.id.pie_chart_progress_bar).setVisibility(View.GONE);
        // The progress bar is hidden before the optional animation starts.
        if (animate) mHiPieChart.animate();
    }

    /**
     * Writes each fee amount under its label on a separate line; %s prints whatever each getter
     * returns, including the text "null" for a null value.
     */
    private void setUpStudentFeeDetails(Fee fee) {

        previouFeeAmount.setText(String.format("Previous Fee\n%s", fee.getPrevious_fee()));
        // Current and late fee share one TextView as two label/value pairs, four lines in all.
        currentLateFeeAmount.setText(String.format("Current Fee\n%s\nLate Fee\n%s", fee.getCurrent_fee(),
                fee.getLate_fee()));
        paidFeeAmount.setText(String.format("Paid Fee\n%s", fee.getPaid_fee()));
        discountFeeAmount.setText(String.format("Discount\n%s", fee.getDiscount()));
        dueFeeAmount.setText(String.format("Due Fee\n%s", fee.getDue_fee()));
        balanceFeeAmount.setText(String.format("Balance Fee\n%s", fee.getBalance_fee()));
    }

    /**
     * Sends the first Exam to the Term 1 chart and the second to the Term 2 chart, each posted one
     * second later on the main looper; entries after the second are not shown.
     */
    private void setUpStudentExamChart(Exam[] exam) {

        // With no exams both charts are redrawn empty. With exactly one exam only Term 1 is
        // redrawn, so Term 2 keeps what it showed before this call.
        if (exam.length == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> setUpStudentTerm1Chart(null), 1000);
            new Handler(Looper.getMainLooper()).postDelayed(() -> setUpStudentTerm2Chart(null), 1000);
        }

        if (exam.length > 0)
            new Handler(Looper.getMainLooper()).postDelayed(() -> setUpStudentTerm1Chart(exam[0]), 1000);

        if (exam.length > 1)
            new Handler(Looper.getMainLooper()).postDelayed(() -> setUpStudentTerm2Chart(exam[1]), 1000);
    }

    /**
     * Rebuilds the Term 1 column chart: the exam's subject names become the x categories, and each
     * ExamData becomes one named series whose values line up with those subjects by index. A null
     * exam gives an empty, titled chart.
     */
    private void setUpStudentTerm1Chart(Exam exam) {


        // The reset discards earlier series; the options read back below are then changed in place
        // and the view is invalidated, with no second setOptions call.
        mHiBarChartTerm1.setOptions(new HIOptions());

        List<String> subjects = new ArrayList<>();
        // Value i of every series is drawn against subject i, so getData must be in the same order
        // as getSubject_data.
        if (exam != null)
            subjects.addAll(Arrays.asList(exam.getSubject_data()));

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        HIOptions options = mHiBarChartTerm1.getOptions();
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("TERM-1");
        options.setTitle(title);

        HISubtitle subTitle = new HISubtitle();
        subTitle.setText("");
        options.setSubtitle(subTitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(subjects));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(1);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat("<tr><td style=\"padding:0\">{series.name}: </td><td style=\"padding:0\"><b>{point.y:.1f} %</b></td></tr>");
        tooltip.setFooterFormat("</table>");
        // A shared tooltip lists every series for the touched subject in one HTML table, which is
        // why useHTML is on and the header, point and footer formats open, fill and close a table,
        // e.g. one row per series like "Mid Term: 52.5 %".
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        // Leaves a gap between neighbouring columns of the same subject so several series stay
        // apart.
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        List<HIColumn> columns = new ArrayList<>();
        if (exam != null) {
            // One column series per ExamData entry, named by getName, so the legend lists the
            // assessments of this exam.
            for (ExamData item : exam.getExam_data()) {

                HIColumn column = new HIColumn();
                column.setName(item.getName());
                // The data array is copied into a new list before it is handed to the series.
                column.setData(new ArrayList<>(Arrays.asList(item.getData())));
                columns.add(column);
            }
        }

        options.setSeries(new ArrayList<>(columns));
        // Redraws with the options changed above.
        mHiBarChartTerm1.invalidate();
    }

    /**
     * Same construction as setUpStudentTerm1Chart, applied to the Term 2 view with the second Exam
     * of the response; a null exam gives an empty, titled chart.
     */
    private void setUpStudentTerm2Chart(Exam exam) {


        // The reset clears the previous Term 2 series before the options are read back and changed
        // in place.
        mHiBarChartTerm2.setOptions(new HIOptions());

        List<String> subjects = new ArrayList<>();
        // Subject names become the categories; series values are matched to them by position.
        if (exam != null)
            subjects.addAll(Arrays.asList(exam.getSubject_data()));

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        HIOptions options = mHiBarChartTerm2.getOptions();
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("TERM-2");
        options.setTitle(title);

        HISubtitle subTitle = new HISubtitle();
        subTitle.setText("");
        options.setSubtitle(subTitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(subjects));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(1);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat("<tr><td style=\"padding:0\">{series.name}: </td><td style=\"padding:0\"><b>{point.y:.1f} %</b></td></tr>");
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);


        List<HIColumn> columns = new ArrayList<>();
        if (exam != null) {
            // One series per ExamData of the second exam, named after the assessment.
            for (ExamData item : exam.getExam_data()) {

                HIColumn column = new HIColumn();
                column.setName(item.getName());
                column.setData(new ArrayList<>(Arrays.asList(item.getData())));
                columns.add(column);
            }
        }

        // Only invalidate follows, so the redraw uses the options object changed in place above.
        options.setSeries(new ArrayList<>(columns));
        mHiBarChartTerm2.invalidate();
    }

    private void setUpHIBarChartClassTest() {

        List<String> subjects = new ArrayList<>();
        subjects.add("PUNJABI");

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        HIOptions options = mHiBarChartClassTest.getOptions();
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("Class Test");
        options.setTitle(title);

        HISubtitle subTitle = new HISubtitle();
        subTitle.setText("");
        options.setSubtitle(subTitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(subjects));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(0);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat("<tr><td style=\"padding:0\">{series.name}: </td><td style=\"padding:0\"><b>{point.y:.1f} %</b></td></tr>");
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        HIColumn column1 = new HIColumn();
        column1.setName("Punjabi");
        column1.setData(new ArrayList<>(Arrays.asList(0.0, 0.0, 32.5, 7.5)));

        options.setSeries(new ArrayList<>(Collections.singletonList(column1)));

        mHiBarChartClassTest.invalidate();
    }

    private void setUpHIBarChartTerm1() {

        List<String> subjects = new ArrayList<>();
        subjects.add("GENERAL KNOWLEDGE");
        subjects.add("GAMES");
        subjects.add("ENGLISH");
        subjects.add("SCIENCE");
        subjects.add("DIVINITY");
        subjects.add("PUNJABI");
        subjects.add("MATHEMATICS");
        subjects.add("SOCIAL SCIENCE");
        subjects.add("MUSIC");
        subjects.add("COMPUTER");
        subjects.add("HINDI");
        subjects.add("ART & CRAFT");

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        HIOptions options = mHiBarChartTerm1.getOptions();
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("TERM-1");
        options.setTitle(title);

        HISubtitle subTitle = new HISubtitle();
        subTitle.setText("");
        options.setSubtitle(subTitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(subjects));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(0);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat("<tr><td style=\"padding:0\">{series.name}: </td><td style=\"padding:0\"><b>{point.y:.1f} %</b></td></tr>");
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        HIColumn column1 = new HIColumn();
        column1.setName("Periodic Test");
        column1.setData(new ArrayList<>(Arrays.asList(0.0, 0.0, 32.5, 7.5, 0.0, 25.0, 5.0, 0.0, 0.0, 0.0, 5.0, 0.0)));

        HIColumn column2 = new HIColumn();
        column2.setName("Notebook");
        column2.setData(new ArrayList<>(Arrays.asList(0.0, 0.0, 60.0, 60.0, 0.0, 60.0, 40.0, 60.0, 0.0, 0.0, 80.0, 0.0)));

        HIColumn column3 = new HIColumn();
        column3.setName("Subject Enrichment");
        column3.setData(new ArrayList<>(Arrays.asList(0.0, 0.0, 50.0, 60.0, 0.0, 70.0, 40.0, 60.0, 50.0, 0.0, 70.0, 0.0)));

        HIColumn column4 = new HIColumn();
        column4.setName("Mid Term");
        column4.setData(new ArrayList<>(Arrays.asList(30.0, 0.0, 8.8, 3.1, 60.0, 52.5, 13.8, 5.6, 50.0, 32.0, 1.9, 86.0)));

        options.setSeries(new ArrayList<>(Arrays.asList(column1, column2, column3, column4)));

        mHiBarChartTerm1.invalidate();
    }

    private void setUpHIBarChartTerm2() {

        List<String> subjects = new ArrayList<>();
        subjects.add("PUNJABI");
        subjects.add("MATHEMATICS");
        subjects.add("SOCIAL SCIENCE");
        subjects.add("HINDI");
        subjects.add("ENGLISH");
        subjects.add("SCIENCE");

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        HIOptions options = mHiBarChartTerm2.getOptions();
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("TERM-2");
        options.setTitle(title);

        HISubtitle subTitle = new HISubtitle();
        subTitle.setText("");
        options.setSubtitle(subTitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(subjects));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(0);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat("<tr><td style=\"padding:0\">{series.name}: </td><td style=\"padding:0\"><b>{point.y:.1f} %</b></td></tr>");
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        HIColumn column1 = new HIColumn();
        column1.setName("Periodic Test");
        column1.setData(new ArrayList<>(Arrays.asList(10.0, 35.0, 70.0, 7.5, 25.0, 47.5)));

        HIColumn column2 = new HIColumn();
        column2.setName("Notebook");
        column2.setData(new ArrayList<>(Arrays.asList(60.0, 40.0, 70.0, 80.0, 80.0, 80.0)));

        HIColumn column3 = new HIColumn();
        column3.setName("Subject Enrichment");
        column3.setData(new ArrayList<>(Arrays.asList(65.0, 30.0, 75.0, 60.0, 60.0, 80.0)));

        HIColumn column4 = new HIColumn();
        column4.setName("Mid Term");
        column4.setData(new ArrayList<>(Arrays.asList(15.6, 6.3, 0.0, 3.1, 0.0, 11.3)));

        options.setSeries(new ArrayList<>(Arrays.asList(column1, column2, column3, column4)));

        mHiBarChartTerm2.invalidate();
    }

    private void setUpHiPieChart() {

        HIOptions options = mHiPieChart.getOptions();

        HIChart chart = new HIChart();
        chart.setType("pie");
        chart.setPlotShadow(false);
        options.setChart(chart);

        options.setTitle(new HITitle());
        options.getTitle().setText("");
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        HITooltip tooltip = new HITooltip();
        tooltip.setPointFormat("{series.name}: <b>{point.percentage:.1f}%</b>");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setPie(new HIPie());
        plotOptions.getPie().setAllowPointSelect(true);
        plotOptions.getPie().setCursor("pointer");
        plotOptions.getPie().setDataLabels(new HIDataLabels());
        plotOptions.getPie().getDataLabels().setEnabled(true);
        plotOptions.getPie().getDataLabels().setFormat("<b>{point.name}</b>: {point.percentage:.1f} %");
        plotOptions.getPie().getDataLabels().setStyle(new HICSSObject());
        plotOptions.getPie().getDataLabels().getStyle().setColor("black");
        options.setPlotOptions(plotOptions);

        HIPie pie = new HIPie();
        pie.setName("Share");

        HashMap<String, Object> d1 = new HashMap<>();
        d1.put("name", "Present");
        d1.put("y", 0.0);
        d1.put("color", "#00a65a");

        HashMap<String, Object> d2 = new HashMap<>();
        d2.put("name", "Absent");
        d2.put("y", 90.8);
        d2.put("color", "#dd4b39");

        pie.setData(new ArrayList<>(Arrays.asList(d1, d2)));

        options.setSeries(new ArrayList<>(Collections.singletonList(pie)));

        mHiPieChart.setOptions(options);
    }

    private void setUpStudentClassTest() {

    }

}
