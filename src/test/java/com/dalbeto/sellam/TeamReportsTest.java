package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamReportsTest {

    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        AppHost.startServer();
        main = AppHost.open(AppHost.login("arjun@acme.example", "3333"));
    }

    /** Taps the row, answers the "Get Daily Reports" dialog and returns the list it opens. */
    private static List<String> dailyReports(Activity from, String row, int button) {
        AppHost.tapRow((ListView) from.findViewById(R.id.MessageList), row);
        assertEquals("Get Daily Reports", AppHost.dialogMessage());
        AppHost.tapDialog(button);
        Activity list = AppHost.open(shadowOf(from).getNextStartedActivity());
        return AppHost.rows((ListView) list.findViewById(R.id.FeedbackList));
    }

    private static Activity teamList(Class<? extends Activity> type, int userId) {
        return Robolectric.buildActivity(type, new Intent().putExtra("user_id", userId)).setup().get();
    }

    @Test
    public void employeesOpenThatMembersReports() {
        Activity employees = AppHost.fromDrawer(main, R.id.nav_emp_user);
        List<String> rows = AppHost.rows((ListView) employees.findViewById(R.id.MessageList));
        assertEquals(5, rows.size());
        assertEquals("User  Id : 2\nUser Name : Meena Devi\nRole : Sales Representative\nMobile No : 9840022222\n",
                rows.get(1));

        assertTrue(dailyReports(employees, "Meena Devi", DialogInterface.BUTTON_NEGATIVE).get(0)
                .contains("Stockist Name : Sri Murugan Agencies"));
        assertTrue(dailyReports(employees, "Meena Devi", DialogInterface.BUTTON_POSITIVE).get(0)
                .contains("Product Name : Toned Milk 500 ml\nTotal Amount : \u20B9 1000"));
    }

    @Test
    public void teamsOpenTheirMembersAndTheirReports() {
        Activity teams = AppHost.fromDrawer(main, R.id.nav_state_report);
        assertEquals("[Team Id : 1\nPlace Name : Chennai\nTeam Name : Chennai North\nUsers : 2\n, "
                        + "Team Id : 2\nPlace Name : Madurai\nTeam Name : Madurai Central\nUsers : 1\n]",
                AppHost.rows((ListView) teams.findViewById(R.id.MessageList)).toString());

        AppHost.tapRow((ListView) teams.findViewById(R.id.MessageList), "Madurai Central");
        Activity members = AppHost.open(shadowOf(teams).getNextStartedActivity());
        assertEquals("[User  Id : 5\nUser Name : Karthik S\nRole : Sales Representative\n]",
                AppHost.rows((ListView) members.findViewById(R.id.MessageList)).toString());

        assertTrue(dailyReports(members, "Karthik S", DialogInterface.BUTTON_NEGATIVE).get(0)
                .contains("Stockist Name : Meenakshi Traders"));
        assertTrue(dailyReports(members, "Karthik S", DialogInterface.BUTTON_POSITIVE).get(0)
                .contains("Product Name : Curd 400 g"));
    }

    /**
     * Opens the member's team list, checks that a row's map view opens the browser at its location,
     * then opens the row's review and waits for it to be prefilled.
     */
    private static <T extends Activity> T review(Class<? extends Activity> type, String row, int prefilled) {
        Activity list = teamList(type, 5);
        ListView rows = list.findViewById(R.id.FeedbackList);
        AppHost.tapRow(rows, row);
        assertEquals("Approved By / Tracking Location", AppHost.dialogMessage());
        AppHost.tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://www.google.com/maps/place/9.9252,78.1198",
                shadowOf(list).getNextStartedActivity().getDataString());

        AppHost.tapRow(rows, row);
        AppHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        T review = AppHost.open(shadowOf(list).getNextStartedActivity());
        AppHost.waitFor(() -> ((EditText) review.findViewById(prefilled)).getText().length() > 0
                && review.findViewById(R.id.card_sale_man_view).getVisibility() == View.VISIBLE);
        return review;
    }

    /** Submits the review and returns the row as the member's team list shows it again. */
    private static String submit(Activity review, int button, String toast, Class<? extends Activity> type) {
        review.findViewById(button).performClick();
        AppHost.waitFor(review::isFinishing);
        AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return AppHost.rows((ListView) teamList(type, 5).findViewById(R.id.FeedbackList)).get(0);
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void teamMorningReportIsReviewedAndRewritten() {
        Activity review = review(TeamMorningListActivity.class, "MR No : 2", R.id.AreaNameInfo);
        assertEquals("Simmakkal", text(review, R.id.AreaNameInfo));
        assertEquals("Meenakshi Traders", text(review, R.id.SuperStockist));
        assertEquals("On beat", text(review, R.id.Reason));
        AppHost.waitFor(() -> "Selected: Absent".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) review.findViewById(R.id.AreaNameInfo)).setText("Simmakkal East");
        String row = submit(review, R.id.ReportSubmit, "Morning Report Updated Successfully",
                TeamMorningListActivity.class);
        assertTrue(row, row.startsWith("MR No : 2\n"));
        assertTrue(row, row.contains("Area Name : Simmakkal East\nStockist Name : Meenakshi Traders\n"));
        assertTrue(row, row.endsWith("Area Sales Manager\n"));

        AppHost.login("karthik@acme.example", "5555");
        Activity own = Robolectric.buildActivity(MorningListActivity.class).setup().get();
        row = AppHost.rows((ListView) own.findViewById(R.id.FeedbackList)).get(0);
        assertTrue(row, row.contains("Area Name : Simmakkal East\nStockist Name : Meenakshi Traders\nAbsent\n"));
    }

    @Test
    public void teamEveningReportIsReviewedAndRewritten() {
        Activity review = review(TeamEveningListActivity.class, "ER No : 2", R.id.Quantity);
        assertEquals("Curd 400 g", text(review, R.id.ProductName));
        assertEquals("32.5", text(review, R.id.Rate));
        assertEquals("15", text(review, R.id.Quantity));

        ((EditText) review.findViewById(R.id.Quantity)).setText("20");
        String row = submit(review, R.id.EveningReportSubmit, "Evening Report Updated Successfully",
                TeamEveningListActivity.class);
        assertTrue(row, row.startsWith("ER No : 2\n"));
        assertTrue(row, row.endsWith("Total Amount : \u20B9 650\nArea Sales Manager\n"));
    }

    /**
     * Opens the list, resumes it again and runs the reload's background work at once: the rows the
     * list shows stay as they were until the reload hands its rows over on the main thread.
     */
    private static void reloadOnResume(Class<? extends Activity> type, Intent intent, int listId) {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        background.forEach(Runnable::run);
        ListView list = screen.get().findViewById(listId);
        List<String> rows = AppHost.rows(list);
        Object first = list.getAdapter().getItem(0);

        background.clear();
        screen.pause().resume();
        background.forEach(Runnable::run);
        assertSame(type.getSimpleName(), first, list.getAdapter().getItem(0));
        assertEquals(rows, AppHost.rows(list));
    }

    @Test
    public void aReloadOnResumeChangesTheShownRowsOnlyOnTheMainThread() {
        reloadOnResume(EmployeeActivity.class, new Intent(), R.id.MessageList);
        reloadOnResume(TeamActivity.class, new Intent(), R.id.MessageList);
        reloadOnResume(TeamUserActivity.class, new Intent().putExtra("team_id", 1), R.id.MessageList);
        reloadOnResume(TeamMorningListActivity.class, new Intent().putExtra("user_id", 5), R.id.FeedbackList);
        reloadOnResume(TeamEveningListActivity.class, new Intent().putExtra("user_id", 5), R.id.FeedbackList);
    }
}
