package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    /**
     * Logs in and opens the main screen that the login starts.
     */
    private static MainActivity main(String email, String pin) {
        return AppHost.open(AppHost.login(email, pin));
    }

    private static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void showsHeaderMenuAndCategoriesAndOpensTheTappedCategory() {
        MainActivity main = main("meena@acme.example", "2222");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The header puts the welcome line with the name and, on the next line, the role title in
        // one text view.
        assertEquals("Welcome Meena Devi !\nSales Representative",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        assertEquals("meena@acme.example",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.user_email)).getText().toString());
        // This account's menu includes the Daily Report item.
        assertNotNull(nav.getMenu().findItem(R.id.nav_location));

        GridView grid = main.findViewById(R.id.CategoryList);
        // Each row ends in a line break because AppHost.text adds one after every visible text,
        // and the server's order is kept.
        assertEquals("[Milk\n, Curd\n, Ghee\n]", AppHost.rows(grid).toString());
        AppHost.tapRow(grid, "Curd");
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        // The tapped row's id and name are passed as extras; Curd is expected with id 2.
        assertEquals(2, products.getIntExtra("cat_id", 0));
        assertEquals("Curd", products.getStringExtra("category_name"));
    }

    @Test
    public void roleChoosesTheDrawerMenu() {
        Menu retail = drawerMenu(main("ravi@shop.example", "1111"));
        // This account's menu leaves out the location and employee items but has the price item.
        assertNull(retail.findItem(R.id.nav_location));
        assertNull(retail.findItem(R.id.nav_emp_user));
        assertNotNull(retail.findItem(R.id.nav_price));
        // Five items here against eight for each of the two accounts below.
        assertEquals(5, retail.size());

        for (String[] member : new String[][]{{"meena@acme.example", "2222"}, {"admin@acme.example", "1010"}}) {
            Menu staff = drawerMenu(main(member[0], member[1]));
            // Both of these accounts get the same full menu, checked by size and two titles.
            assertEquals(8, staff.size());
            assertEquals("Daily Report", staff.findItem(R.id.nav_location).getTitle().toString());
            assertEquals("Statewise Report", staff.findItem(R.id.nav_state_report).getTitle().toString());
        }
    }

    @Test
    public void sharesOpensAboutAndAsksBeforeExit() {
        MainActivity main = main("meena@acme.example", "2222");

        // A fake item is passed straight to onOptionsItemSelected, so no options menu has to be
        // inflated.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the actual share Intent, whose text only has to start with
        // SHARE_MESSAGE; anything after it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppConstant.SHARE_MESSAGE));

        // The drawer's share item leads to a chooser too.
        drawerMenu(main).performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        drawerMenu(main).performIdentifierAction(R.id.nav_about, 0);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        // The about item opens a fixed web address as a view Intent, which must match exactly.
        assertEquals("http://www.acmedairy.example/", about.getDataString());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Closing is animated; computeScroll and a short looper idle move it forward, at most 50
        // times, until the drawer reports closed.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer, so no exit dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back now shows the exit dialog.
        main.onBackPressed();
        assertEquals("Are you sure you want to exit?", AppHost.dialogMessage());
        AppHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
