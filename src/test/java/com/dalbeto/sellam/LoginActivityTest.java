package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns at once after the first call, so the server is started once for all tests.
     */
    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void loginStoresTheMemberAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.typeLogin(login, "arjun@acme.example", "3333");

        // The login answer arrives in the background, so next runs the looper until the started
        // Intent appears.
        Intent next = AppHost.next(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstant.APP_PREFERENCES, Context.MODE_PRIVATE);
        assertEquals(3, stored.getInt(AppConstant.USER_ID, 0));
        assertEquals(8, stored.getInt(AppConstant.ROLE_ID, 0));
        assertEquals("Arjun Rao", stored.getString(AppConstant.NAME, null));
        assertEquals("arjun@acme.example", stored.getString(AppConstant.USER_NAME, null));
        assertEquals("3333", stored.getString(AppConstant.SECURITY_PIN, null));
    }

    @Test
    public void refusedLoginShowsTheServerMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.typeLogin(login, "arjun@acme.example", "9999");

        // Waits for any toast instead of an Intent, since a refused login starts nothing.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Invalid Email Id or Security PIN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // 0 is the getInt default, so this checks that no user id was written.
        assertEquals(0, RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstant.APP_PREFERENCES, Context.MODE_PRIVATE)
                .getInt(AppConstant.USER_ID, 0));
    }

    @Test
    public void backAsksBeforeExit() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        assertEquals("Are you sure you want to exit?", AppHost.dialogMessage());
        // The negative button dismisses the dialog and keeps the screen; back must be pressed
        // again to show a new dialog.
        AppHost.tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!login.isFinishing());
        login.onBackPressed();
        // The positive button confirms and the screen finishes.
        AppHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }
}
