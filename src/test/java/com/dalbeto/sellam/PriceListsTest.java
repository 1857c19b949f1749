package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceListsTest {

    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        AppHost.startServer();
        main = AppHost.open(AppHost.login("ravi@shop.example", "1111"));
    }

    @Test
    public void productsOfTheTappedCategory() {
        AppHost.tapRow((GridView) main.findViewById(R.id.CategoryList), "Milk");
        ProductActivity products = AppHost.open(shadowOf(main).getNextStartedActivity());

        assertEquals("Milk", ((Toolbar) products.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> rows = AppHost.rows((ListView) products.findViewById(R.id.ProductList));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Toned Milk 500 ml\nCase per Count : 24\n"));
        assertTrue(rows.get(1), rows.get(1).contains("Retailer Price per Pics  : \u20B9 57.5\nMRP  : \u20B9 60.0"));
    }

    @Test
    public void priceListShowsEveryProduct() {
        PricelistActivity prices = AppHost.fromDrawer(main, R.id.nav_price);

        List<String> rows = AppHost.rows((ListView) prices.findViewById(R.id.PriceList));
        assertEquals(4, rows.size());
        assertTrue(rows.get(3), rows.get(3).contains("Cow Ghee 1 l\nCase per Count : 10\n"
                + "Super Stockist Landing Cost : \u20B9 5200.0\nSuper Stockist Price @ 12 %  : \u20B9 5400.0"));
    }
}
