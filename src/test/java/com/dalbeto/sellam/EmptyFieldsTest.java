/*
 * Checks that every form refuses a submit when a required field is empty. Each screen gets all
 * listed fields set to x except the last, which is left empty. The test expects the screen's
 * refusal toast and no started activity. The field order differs between each screen and its team
 * counterpart, so each pair leaves a different field empty.
 */
package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmptyFieldsTest {

    /**
     * Expected refusal texts, compared exactly with what the screens show.
     */
    private static final String REPORT = "Your Area Name or Stockist Name is Empty\nPlease Try Again!";
    private static final String SALES = "Your Area Name or Stockist Name or Product Name or Rate or Quantity"
            + "is Empty\nPlease Try Again!";

    /** Fills the fields, leaving the last one empty, taps the button and returns the toast. */
    private static String submit(Activity screen, int button, int... fields) {
        // One looper pass lets the screen's startup work run first, so the fields are set after
        // it.
        AppHost.waitFor(() -> true);
        // Every field but the last gets "x"; the last is cleared, so it is the only empty one.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(i < fields.length - 1 ? "x" : "");
        }
        // Clearing earlier toasts makes the one read below come from this click only; if none is
        // shown it reads null and the comparison fails.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // Read right after the click, so the refusal has to be shown at once, not after a
        // background request.
        String toast = ShadowToast.getTextOfLatestToast();
        AppHost.waitFor(() -> true);
        // Even after pending work has run, a refused form must not start another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return toast;
    }

    private static Activity open(Class<? extends Activity> type) {
        // Every screen gets the same user_id and id extras.
        Intent review = new Intent().putExtra("user_id", 5).putExtra("id", 2);
        return Robolectric.buildActivity(type, review).setup().get();
    }

    @Test
    public void emptyFieldsAreRefusedWithAToast() throws Exception {
        AppHost.startServer();
        assertEquals("Username and Password is Empty!",
                submit(open(LoginActivity.class), R.id.LoginSubmit, R.id.TypeUserName, R.id.TypePassword));
        assertEquals(REPORT, submit(open(MorningReportActivity.class), R.id.ReportSubmit,
                R.id.SuperStockist, R.id.AreaNameInfo));
        // The morning screen leaves the area name empty, the team morning screen the stockist
        // name.
        assertEquals(REPORT, submit(open(TeamMorningReportActivity.class), R.id.ReportSubmit,
                R.id.AreaNameInfo, R.id.SuperStockist));
        assertEquals(SALES, submit(open(EveningReportActivity.class), R.id.EveningReportSubmit,
                R.id.AreaNameInfo, R.id.SuperStockist, R.id.ProductName, R.id.Quantity, R.id.Rate));
        // Rate is left empty on the evening screen, quantity on the team evening screen.
        assertEquals(SALES, submit(open(TeamEveningReportActivity.class), R.id.EveningReportSubmit,
                R.id.AreaNameInfo, R.id.SuperStockist, R.id.ProductName, R.id.Rate, R.id.Quantity));
        assertEquals("Your Title or Message is Empty\nPlease Try Again!", submit(open(SupportActivity.class),
                R.id.SubmitButton, R.id.Feedback_Title, R.id.Feedback_Message));
    }
}
