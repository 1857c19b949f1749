package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void showsTheProfileAddressAndBankCards() throws Exception {
        AppHost.startServer();
        MainActivity main = AppHost.open(AppHost.login("karthik@acme.example", "5555"));
        ProfileActivity profile = AppHost.fromDrawer(main, R.id.nav_emp);

        AppHost.waitFor(() -> profile.findViewById(R.id.card_profile).getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.card_address).getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.card_bank).getVisibility() == View.VISIBLE);
        assertEquals("Employee Id : 5\nDate of Join : 2024-01-20\nName : Karthik S\n"
                        + "Designation : Sales Representative\nHead Quarter : Madurai\nMobile : 9840055555\n"
                        + "Email : karthik@acme.example\nAadhaar Number : 4321 8765 5555\n",
                AppHost.text(profile.findViewById(R.id.card_profile)));
        assertEquals("Door No , Street : 23 , North Masi Street", text(profile, R.id.Address_1));
        assertEquals("PinCode : 625001", text(profile, R.id.PinCode));
        assertEquals("Bank  : Canara Bank", text(profile, R.id.BankName));
        assertEquals("UPI Payment : karthik@upi", text(profile, R.id.UpiPayment));
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
