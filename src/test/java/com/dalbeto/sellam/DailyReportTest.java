package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    /**
     * Main screen after this test's login; the drawer helpers start from here.
     */
    private MainActivity main;

    /**
     * Runs before every test, so each starts from a finished login; startServer returns at once
     * when tracker.server is already set, so the server is started once per JVM.
     */
    @Before
    public void logIn() throws Exception {
        AppHost.startServer();
        main = AppHost.open(AppHost.login("meena@acme.example", "2222"));
    }

    /**
     * Taps the drawer's Daily Report item and opens what it starts, so onCreate has already read
     * the location or requested permission.
     */
    private FetchLocationActivity dailyReport() {
        return AppHost.fromDrawer(main, R.id.nav_location);
    }

    private static <T extends Activity> T report(Class<T> type) {
        T report = Robolectric.buildActivity(type).setup().get();
        // The view with id card_sale_man_view turning visible is taken as the sign that the
        // screen's background work has finished before fields are touched.
        AppHost.waitFor(() -> report.findViewById(R.id.card_sale_man_view).getVisibility() == View.VISIBLE);
        return report;
    }

    /** Submits the report, waits for the server's message and returns the last row of the history it opens. */
    private static String submit(Activity report, int button, String toast) {
        report.findViewById(button).performClick();
        // Submitting is asynchronous, so next runs the looper until an Intent appears instead of
        // reading it once.
        Intent next = AppHost.next(report);
        // The report must have finished itself by the time it starts the history screen.
        assertTrue(report.isFinishing());
        // The toast is compared by exact text, so a changed server message fails here.
        AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        List<String> rows = AppHost.rows((ListView) AppHost.open(next).findViewById(R.id.FeedbackList));
        // The newest entry is expected at the end of the list, so only the last row is returned.
        return rows.get(rows.size() - 1);
    }

    private static void assertHistory(Class<? extends Activity> type, int button, Class<?> history) {
        // A new report is built because the one used by submit has already finished.
        Activity report = report(type);
        report.findViewById(button).performClick();
        assertEquals(history.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void storesTheLastKnownLocationAndOpensBothReports() {
        // Permission is granted before the screen is created, so onCreate calls getLocation
        // directly instead of requesting it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(13.0827);
        here.setLongitude(80.2707);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider gets a fix, so GPS yields null and getLocation takes its
        // fallback; the expected text confirms that path.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        FetchLocationActivity daily = dailyReport();
        assertEquals("Latitude: 13.0827\nLongitude: 80.2707",
                ((TextView) daily.findViewById(R.id.Location)).getText().toString());

        daily.findViewById(R.id.MorningReport).performClick();
        Activity morning = AppHost.open(shadowOf(daily).getNextStartedActivity());
        AppHost.waitFor(() -> morning.findViewById(R.id.card_sale_man_view).getVisibility() == View.VISIBLE);
        // The morning screen shows the coordinates the location screen stored, in its own format
        // with the e-mail first and a space after the latitude.
        assertEquals("Email Id : meena@acme.example\nLatitude: 13.0827 \nLongitude: 80.2707",
                ((TextView) morning.findViewById(R.id.Location)).getText().toString());

        // For the evening button only the started class is checked; its screen is not opened.
        daily.findViewById(R.id.EveningReport).performClick();
        assertEquals(EveningReportActivity.class.getName(),
                shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLocationItAsksForItToastsAndTheButtonsStillWork() {
        FetchLocationActivity daily = dailyReport();
        // Without a granted permission, onCreate requests it instead of reading the location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(daily).getLastRequestedPermission()
                .requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand with code 1, the value of REQUEST_LOCATION, so the
        // granted branch runs getLocation; with no fix on either provider it shows the toast.
        daily.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());

        // The buttons work without a location having been found.
        daily.findViewById(R.id.MorningReport).performClick();
        assertEquals(MorningReportActivity.class.getName(),
                shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void morningReportShowsInTheMorningHistory() {
        MorningReportActivity morning = report(MorningReportActivity.class);
        assertEquals("Employee Name : Meena Devi",
                ((TextView) morning.findViewById(R.id.EmpName)).getText().toString());
        ((Spinner) morning.findViewById(R.id.spinnerStatus)).setSelection(2);
        // Selecting position 2 makes the screen show its choice in a toast; waiting for it
        // confirms the listener ran before the form is filled.
        AppHost.waitFor(() -> "Selected: On-Duty".equals(ShadowToast.getTextOfLatestToast()));
        type(morning, R.id.AreaNameInfo, "Kilpauk");
        type(morning, R.id.SuperStockist, "Velan Stores");
        type(morning, R.id.Reason, "Stock check");
        String row = submit(morning, R.id.ReportSubmit, "Morning Report Added Successfully");
        // AppHost.rows gives one visible text per line, so the expected fragment includes the line
        // breaks between fields.
        assertTrue(row, row.contains("Area Name : Kilpauk\nStockist Name : Velan Stores\nOn-Duty\n"
                + "Sales Representative\n"));

        assertHistory(MorningReportActivity.class, R.id.HistorySubmit, MorningListActivity.class);
    }

    @Test
    public void eveningReportShowsInTheEveningHistoryWithRateTimesQuantity() {
        EveningReportActivity evening = report(EveningReportActivity.class);
        type(evening, R.id.AreaNameInfo, "Kilpauk");
        type(evening, R.id.SuperStockist, "Velan Stores");
        type(evening, R.id.ProductName, "Full Cream Milk 1 l");
        type(evening, R.id.Rate, "57.5");
        // Rate 57.5 times quantity 6 is 345.0, which the history row is expected to show as ₹ 345
        // without decimals.
        type(evening, R.id.Quantity, "6");
        String row = submit(evening, R.id.EveningReportSubmit, "Evening Report Added Successfully");
        assertTrue(row, row.contains("Stockist Name : Velan Stores\nProduct Name : Full Cream Milk 1 l\n"
                + "Total Amount : \u20B9 345\nSales Representative\n"));

        assertHistory(EveningReportActivity.class, R.id.EveningHistorySubmit, EveningListActivity.class);
    }
}
