/*
 * Checks the vehicle tracking screens over the mock server with a map that draws nothing. start
 * finds the named menu in the app setting, builds the screen's Intent through
 * MenuItemClickListener and sets up the activity. It then calls onMapReady with a GoogleMap whose
 * delegate is a blank proxy. controller holds that activity, so text reads its views and close
 * ends it after each test. The last test calls the Advance VTS tracker directly under a stub of
 * its own.
 */
package com.renrira.ssms.transport;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.stubbing.StubMapping;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.renrira.ssms.AbstractVehicleTrackerActivity;
import com.renrira.ssms.AllVehicleTrackerActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.common.VehicleTrackerActivity;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.gps.GpsContext;
import com.renrira.ssms.gps.TrackerRegistry;
import com.renrira.ssms.gps.VehicleLocation;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;

import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.okJson;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;

/**
 * Bus tracking (all vehicles) and bus location (the student's vehicle): each vehicle is located by
 * its provider's tracker at the tracking_url of its config. Play Services does not draw maps here,
 * so the screen is handed a map that draws nothing, as the Maps SDK would hand it a real one.
 */
public class BusTrackingTest extends AppTest {

    /**
     * Set only by start and left null by tests that open no screen, which is why close checks it.
     */
    private ActivityController<? extends AbstractVehicleTrackerActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Pausing then destroying ends the screen's lifecycle after each test that started
            // one.
            controller.pause().destroy();
        }
    }

    @Test
    public void busTrackingListsTheVehiclesAndLocatesTheChosenOne() {
        loginAs("account/login_staff.json");
        RecyclerView list = vehicleList();
        // The vehicle list sits in a dialog, and its rows come from row, which lays the list out
        // first.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView route = row(list, 0).findViewById(R.id.subtitle);
        assertEquals("Route 3 - Civil Lines", route.getText().toString());

        // Choosing a vehicle starts locating it; the status becomes Moving once its tracker has
        // answered.
        row(list, 0).performClick();
        awaitUntil(() -> "Moving".equals(text(R.id.status)));
        assertEquals("UP32 AB 1234", text(R.id.vehicle));
        assertEquals("Civil Lines Chowk, Lucknow", text(R.id.visitor_address));
        assertEquals("2026-07-14 07:42:10", text(R.id.last_updated));
    }

    @Test
    public void aProviderThatIsDownIsReported() {
        loginAs("account/login_staff.json");
        // The second vehicle's provider answers 503, and the screen shows the failure as a toast.
        row(vehicleList(), 1).performClick();
        awaitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed: 503 Service Unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busLocationLocatesTheStudentsVehicle() {
        loginAs("account/login_student.json");
        start(VehicleTrackerActivity.class, "Bus Location");

        awaitUntil(() -> "Moving".equals(text(R.id.status)));
        assertEquals("UP32 AB 1234", text(R.id.vehicle));
        assertEquals("Civil Lines Chowk, Lucknow", text(R.id.visitor_address));
        // Exactly one request reached that tracker path, so the vehicle was located once.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/gps/securetech/868003031234567"))).size());
    }

    @Test
    public void anAdvanceVtsVehicleHeadsAsItsTrackerSays() throws Exception {
        // The stub exists only for this test and is removed in finally, even when the assertion
        // fails.
        StubMapping advance = server.stubFor(get(urlPathEqualTo("/gps/advance/868003039999999")).willReturn(
                okJson("[{\"lat\": 26.85, \"lng\": 80.95, \"heading\": 90, \"utc_timestamp\": 1784000000}]")));
        try {
            GpsContext gps = new GpsContext();
            gps.setClient(new OkHttpClient());
            gps.setTracking_url(server.baseUrl() + "/gps/advance/868003039999999");
            // The tracker is fetched by its constant and asked for a location with the context and
            // GpsContext.
            VehicleLocation location = TrackerRegistry.get(Constants.Tracker.ADVANCE_VTS_TRACKER).locate(context(), gps);
            // The heading of 90 in the reply must come back as a bearing of exactly 90.
            assertEquals(90f, location.getBearing(), 0f);
        } finally {
            server.removeStub(advance);
        }
    }

    private RecyclerView vehicleList() {
        start(AllVehicleTrackerActivity.class, "Bus Tracking");
        // vehicles stays null until a dialog is showing, so the wait ends once the list dialog is
        // up.
        awaitUntil(() -> vehicles() != null);
        return vehicles();
    }

    private static RecyclerView vehicles() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.vehicle_list_rv);
    }

    private void start(Class<? extends AbstractVehicleTrackerActivity> screen, String menuName) {
        Intent intent = null;
        // The Intent comes from the menu with the given name, and a later match replaces an
        // earlier one.
        for (Menu menu : Util.getAppSetting(context()).getMenus()) {
            if (menuName.equals(menu.getName())) {
                intent = new MenuItemClickListener(context(), screen, menu).getIntent();
            }
        }
        controller = Robolectric.buildActivity(screen, intent).setup();
        // The factories are given blank proxies before onMapReady, which is where the screen first
        // receives the map.
        CameraUpdateFactory.zza(blank(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(blank(zze.class));
        controller.get().onMapReady(new GoogleMap(blank(IGoogleMapDelegate.class)));
    }

    /** A Maps service part that draws nothing: each call answers a default or another such part. */
    @SuppressWarnings("unchecked")
    private static <T> T blank(Class<T> type) {
        // Each call on the proxy answers from its return type. Interface types get another blank
        // proxy, so chained calls keep working; boolean gives false, float 0 and int 0. Any other
        // type gets null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> returned = method.getReturnType();
            if (returned.isInterface()) return blank(returned);
            if (returned == boolean.class) return false;
            if (returned == float.class) return 0f;
            if (returned == int.class) return 0;
            return null;
        });
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private static android.view.View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the RecyclerView is measured and
        // laid out, here to 480 by 800.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
