package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void withNoStoredMemberOpensLoginAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withStoredMemberLogsInAgainAndOpensMain() {
        AppHost.login("karthik@acme.example", "5555");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppHost.next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AppHost.waitFor(() -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withRefusedStoredMemberShowsTheServerMessageAndOpensLogin() {
        AppHost.login("karthik@acme.example", "5555");
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstant.APP_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(AppConstant.SECURITY_PIN, "5550").commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), AppHost.next(splash).getComponent().getClassName());
        AppHost.waitFor(() -> "Invalid Email Id or Security PIN".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void whenTheServerDoesNotAnswerTheScreensSaySoAndStopWaiting() throws Exception {
        AppHost.login("karthik@acme.example", "5555");
        String server = System.getProperty("tracker.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tracker.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), AppHost.next(splash).getComponent().getClassName());
            assertEquals("Please Check Your Network Connection!", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            MorningListActivity history = Robolectric.buildActivity(MorningListActivity.class).setup().get();
            AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("Please Check Your Network Connection!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, history.findViewById(R.id.loading_bar).getVisibility());
        } finally {
            System.setProperty("tracker.server", server);
        }
    }

    @Test
    public void offlineTheScreensSayCheckTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Please Check Your Network Connection!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.typeLogin(login, "meena@acme.example", "2222");
        assertEquals("Please Check Your Network Connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
