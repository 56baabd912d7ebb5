/*
 * Loads the dashboard JSON whenever the view is created and builds one widget for each entry in
 * its "widgets" array, in array order. Each entry's name picks a SuperWidget subclass through
 * widgetFor. The widget gets its own options and the whole answer, and its view is added only if
 * shouldShowWidget() agrees. A progress bar covers the wait and is hidden on success and on both
 * kinds of failure.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.dashboard.widgets.AbsentReportWidget;
import com.renrira.ssms.dashboard.widgets.ClassFeeSummaryDashboardWidget;
import com.renrira.ssms.dashboard.widgets.ExpensesDashboardWidget;
import com.renrira.ssms.dashboard.widgets.FeeSummaryWidget;
import com.renrira.ssms.dashboard.widgets.IncomeDashboardWidget;
import com.renrira.ssms.dashboard.widgets.InstituteInfoDashboardWidget;
import com.renrira.ssms.dashboard.widgets.LiquiditiesDashboardWidget;
import com.renrira.ssms.dashboard.widgets.MyAttendanceDashboardWidget;
import com.renrira.ssms.dashboard.widgets.PaymentsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.PendingStaffLeaveRequestsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.PendingStudentLeaveRequestsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.ReceiptsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StaffAttendanceDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StaffBirthdaysDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StaffOnLeaveDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StudentAttendanceDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StudentBirthdaysDashboardWidget;
import com.renrira.ssms.dashboard.widgets.SuperWidget;
import com.renrira.ssms.dashboard.widgets.TodayFeeCollectionDashboardWidget;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * The staff's dashboard: the server's dashboard answer lists the widgets ("widgets": name and
 * options, in order) beside the figures that they show.
 */
public class DashboardFragment extends BaseFragment {

    /**
     * Holds the widget views and is cleared before each rebuild.
     */
    private LinearLayout widgetContainer;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        init(view);
        widgetContainer = view.findViewById(R.id.widget_container);
        setHideableView(view.findViewById(R.id.app_form));
        // The request starts here, so each newly created view loads the data again.
        fetchData();
        return view;
    }

    private void fetchData() {
        User user = Util.getUser(getValidContext());
        showProgressBar();
        ServiceLoader.createService(AppService.class).dashboard("mobile", user.getToken())
                .enqueue(new CallbackHandlerImpl<JsonObject>(getValidContext(), false, true, JsonObject.class) {
                    @Override
                    protected void success(JsonObject data) {
                        hideProgressBar();
                        showWidgets(data);
                    }

                    @Override
                    protected void failure(Throwable t) {
                        hideProgressBar();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgressBar();
                    }
                });
    }

    private void showWidgets(JsonObject data) {
        // The answer can arrive after the fragment has been detached, when getContext() is null
        // and no views can be built; an answer without a "widgets" list shows nothing.
        if (getContext() == null || !data.has("widgets")) {
            return;
        }
        // Clearing first means a second answer replaces the widgets instead of adding to them.
        widgetContainer.removeAllViews();
        for (JsonElement element : data.getAsJsonArray("widgets")) {
            JsonObject widgetInfo = element.getAsJsonObject();
            SuperWidget widget = widgetFor(widgetInfo.get("name").getAsString());
            // Names without a matching widget are skipped, so the server can list widgets that
            // this code does not build.
            if (widget == null) {
                continue;
            }
            // Missing options become an empty object, so every widget gets a non-null options
            // object.
            JsonObject options = widgetInfo.has("options") ? widgetInfo.getAsJsonObject("options") : new JsonObject();
            widget.setOptions(options);
            // Each widget gets the whole answer, because its figures sit beside the "widgets" list
            // rather than inside its own entry.
            widget.setData(data);
            // Each widget decides for itself whether to show, after it has received its options
            // and data.
            if (widget.shouldShowWidget()) {
                widgetContainer.addView(widget.getView(widgetContainer, getContext(), options, data));
            }
        }
    }

    /**
     * Maps a server widget name to a new widget; any other name, for example "calendar", gives
     * null.
     */
    private static SuperWidget widgetFor(String name) {
        switch (name) {
            case "institute_info":
                return new InstituteInfoDashboardWidget();
            case "my_attendance":
                return new MyAttendanceDashboardWidget();
            case "staff_attendance":
                return new StaffAttendanceDashboardWidget();
            case "student_attendance":
                return new StudentAttendanceDashboardWidget();
            case "absent_students":
                return new AbsentReportWidget();
            case "pending_staff_leave_requests":
                return new PendingStaffLeaveRequestsDashboardWidget();
            case "pending_student_leave_requests":
                return new PendingStudentLeaveRequestsDashboardWidget();
            case "staff_on_leave":
                return new StaffOnLeaveDashboardWidget();
            case "staff_birthdays":
                return new StaffBirthdaysDashboardWidget();
            case "student_birthdays":
                return new StudentBirthdaysDashboardWidget();
            case "today_fee_collection":
                return new TodayFeeCollectionDashboardWidget();
            case "fee_summary":
                return new FeeSummaryWidget();
            case "class_fee_summary":
                return new ClassFeeSummaryDashboardWidget();
            case "receipts":
                return new ReceiptsDashboardWidget();
            case "payments":
                return new PaymentsDashboardWidget();
            case "income":
                return new IncomeDashboardWidget();
            case "expenses":
                return new ExpensesDashboardWidget();
            case "liquidity":
                return new LiquiditiesDashboardWidget();
        }
        return null;
    }

    @Override
    public String getTitle() {
        return "Dashboard";
    }
}
