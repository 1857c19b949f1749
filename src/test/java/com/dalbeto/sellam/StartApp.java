package com.dalbeto.sellam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric (not one of the tests):
 * mvn -B -q test -Dtest=StartApp -Demail=EMAIL -Dpin=PIN
 * starts the back-end stand-in, launches SplashActivity, follows the Intents the app starts
 * (Splash, Login, Main), types the e-mail and PIN into the login screen and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME_OUT));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            return;
        }
        Activity login = AppHost.open(next);
        print(login);
        AppHost.typeLogin(login, System.getProperty("email", ""), System.getProperty("pin", ""));
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            print(login);
            return;
        }
        Activity main = AppHost.open(next);
        AppHost.waitFor(() -> ((GridView) main.findViewById(R.id.CategoryList)).getChildCount() > 0);
        print(main);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        System.out.println("-- drawer");
        print(main);
    }

    private static void print(Activity screen) {
        AppHost.waitFor(() -> true);
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(AppHost.text(screen));
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }
}
