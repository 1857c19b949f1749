/*
 * Gives every screen shared helpers. Small wrappers around the private preferences file named by
 * APP_PREFERENCES remember the signed-in user's id, role, name, user name, password and last
 * latitude and longitude. Alongside them are a connectivity check, email and mobile checks, an
 * exit confirmation and a share sheet. Writes use apply, which updates the in-memory copy at once
 * and saves to disk in the background, so a getter called right after a store already sees the new
 * value. A missing value gives 0 or a fixed placeholder string rather than null.
 */
package com.dalbeto.sellam;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract, so only subclasses such as EmployeeActivity are started. Implementing AppConstant lets
 * them use the endpoint and key names without qualification.
 */
public abstract class BaseActivity extends AppCompatActivity  implements AppConstant {

    public static int user_id;
    public static String PACKAGE_NAME = "com.dalbeto.sellam";
    String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    /**
     * getShare appends this after a newline to SHARE_MESSAGE.
     */
    String SOURCE_LINK = "http://vendor.example/app.apk";



    public void storePreferencesMemId(int memId) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(USER_ID, memId);
        editor.apply();
    }

    /**
     * Returns 0 when no id has been stored, so EmployeeActivity would send user_id "0" until
     * something has saved one.
     */
    public int getPreferencesMemId() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getInt(USER_ID, 0);
    }

    public void storePreferencesRoleId(int RoleId) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ROLE_ID, RoleId);
        editor.apply();
    }

    public int getPreferencesRoleId() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getInt(ROLE_ID, 0);
    }

    public void storePreferencesName(String Name) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(NAME, Name);
        editor.apply();
    }

    public void storePreferencesLat(String Lat) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LAT, Lat);
        editor.apply();
    }

    /**
     * Falls back to the word "lat", not a number. A caller that parses the result with
     * Double.parseDouble gets a NumberFormatException until a latitude has been stored.
     */
    public String getPreferencesLat() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(LAT, "lat");
    }

    public void storePreferencesLong(String longi) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LONGI, longi);
        editor.apply();
    }

    public String getPreferencesLong() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(LONGI, "longi");
    }

    public String getPreferencesName() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(NAME, "name");
    }

    public void storePreferencesUserName(String userName) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_NAME, userName);
        editor.apply();
    }

    public String getPreferencesUserName() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(USER_NAME, "user_name");
    }

    /**
     * getPreferencesPassword returns "password" while nothing has been stored under this key.
     */
    public void storePreferencesPassword(String password) {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SECURITY_PIN, password);
        editor.apply();
    }

    public String getPreferencesPassword() {
        SharedPreferences sharedPref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(SECURITY_PIN, "password");
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, hence the null check. A
     * network that is still connecting counts as online, so a request started afterwards can still
     * fail.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Only the length is checked, so any 10-character string passes whether or not it is digits. A
     * null phone throws NullPointerException.
     */
    public boolean isValidMobile(String phone) {
        boolean check;
        if (phone.length() != 10) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * Yes only finishes the current activity and leaves the stored preferences as they are.
     * setCancelable(false) stops the back key or an outside tap from closing the dialog, so one of
     * the two buttons must be chosen.
     */
    public void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * createChooser shows the picker of plain-text receivers every time, even if the user chose a
     * default app earlier.
     */
    public void getShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Add data to the intent, the receiving app will decide
        // what to do with it.

        intent.putExtra(Intent.EXTRA_TEXT, SHARE_MESSAGE + "\n" + SOURCE_LINK);
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
