package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportAndMessagesTest {

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void submittedTicketShowsInTheTicketList() {
        MainActivity main = AppHost.open(AppHost.login("arjun@acme.example", "3333"));
        SupportActivity support = AppHost.fromDrawer(main, R.id.nav_support);

        support.findViewById(R.id.ViewFeedbackButton).performClick();
        assertEquals(SupportListActivity.class.getName(),
                shadowOf(support).getNextStartedActivity().getComponent().getClassName());

        ((EditText) support.findViewById(R.id.Feedback_Title)).setText("Late delivery");
        ((EditText) support.findViewById(R.id.Feedback_Message)).setText("Curd reached Adyar at noon");
        support.findViewById(R.id.SubmitButton).performClick();
        SupportListActivity tickets = AppHost.open(AppHost.next(support));
        assertTrue(support.isFinishing());
        AppHost.waitFor(() -> "Support Ticket Added Successfully".equals(ShadowToast.getTextOfLatestToast()));

        List<String> rows = AppHost.rows((ListView) tickets.findViewById(R.id.FeedbackList));
        String row = rows.get(rows.size() - 1);
        assertTrue(row, row.startsWith("Support Ticket No : "));
        assertTrue(row, row.endsWith("\nLate delivery\nCurd reached Adyar at noon\nExecutive\n"));
    }

    @Test
    public void messagesListOnlyTheMembersOwnAndATapToastsItsIdAndAmount() {
        AppHost.login("karthik@acme.example", "5555");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.MessageList);
        assertEquals("[SR No : 2\nDate : 14-12-2026\nTime : 18:20\nArea Name : Simmakkal\n"
                + "Total Sales Amount : \u20B9 480.0\n]", AppHost.rows(list).toString());
        AppHost.tapRow(list, "SR No : 2");
        assertEquals("Message Id : 2\nTotal Sales Amount : 480.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageSummariesListOnlyTheMembersOwnAndATapToastsItsIdAndAmount() {
        AppHost.login("meena@acme.example", "2222");
        MessageSummaryActivity summaries = Robolectric.buildActivity(MessageSummaryActivity.class).setup().get();
        ListView list = summaries.findViewById(R.id.MessageList);
        assertEquals("[SR No : 1\nDate : 14-12-2026\nTime : 18:30\nArea Name : Anna Nagar\n"
                + "Total Sales Amount : \u20B9 1000.0\n]", AppHost.rows(list).toString());
        AppHost.tapRow(list, "SR No : 1");
        assertEquals("Message Summary Id : 1\nTotal Sales Amount : 1000.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListAnsweredWithNoRecordsSaysUpdatingSoon() {
        AppHost.login("ravi@shop.example", "1111");
        SupportListActivity tickets = Robolectric.buildActivity(SupportListActivity.class).setup().get();
        TextView info = tickets.findViewById(R.id.Info);
        AppHost.waitFor(() -> info.isShown());
        assertEquals("Updating Soon !", info.getText().toString());
        assertEquals(null, ((ListView) tickets.findViewById(R.id.FeedbackList)).getAdapter());
    }
}
