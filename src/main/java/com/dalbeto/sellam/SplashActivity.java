/*
 * Decides the next screen from the stored member id. Offline, it only shows a toast and stays on
 * the splash. With no stored id, it posts a delayed start of the login screen through a Handler,
 * which onDestroy clears. With a stored id, UserLogin posts the stored user name and PIN to the
 * login endpoint; an accepted reply refreshes the stored preferences and opens MainActivity, and a
 * refused or unreadable reply opens LoginActivity, while onPostExecute shows a toast.
 */
package com.dalbeto.sellam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses every warning category for the whole class.
 */
@SuppressWarnings("ALL")
public class SplashActivity extends BaseActivity {

    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    private ImageView logo;
    private TextView appTitle,appSlogan;

    //login response keys
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_ID = "id";
    private static final String TAG_ROLE_ID = "role_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_MOBILE_NO = "mobile_no";
    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL_ID = "email_id";
    private static final String TAG_SECURITY_PIN = "security_pin";
    private static final String TAG_DATE_MODIFIED = "date_modified";
    private static final String TAG_MESSAGE = "message";

    /**
     * Filled from an accepted login reply and then written back to preferences.
     */
    private int id,role_id,status;
    /**
     * long because the number is read with getLong; a ten-digit value such as 9876543210 exceeds
     * the int limit of 2147483647.
     */
    private long mobile_no;
    private String username,password,name,email_id,security_pin,date_modified;
    /**
     * A value above 0 means a member id was stored by an earlier login.
     */
    public static int memId;
    /**
     * Kept in a field so onDestroy can remove the pending delayed callback posted from
     * CheckDeviceLogin.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        logo = (ImageView) findViewById(R.id.logo_img);
        logo.setImageResource(R.drawable.lo);

        appTitle = (TextView) findViewById(R.id.pro_txt);
        appTitle.setText("Demo Label");
        appSlogan = (TextView) findViewById(R.id.track_txt);
        appSlogan.setText("Demo Harvest Goods");

        // The stored credentials are read before CheckDeviceLogin because UserLogin sends them.
        memId = getPreferencesMemId();
        username = getPreferencesUserName();
        password = getPreferencesPassword();

        CheckDeviceLogin();

    }

    private void CheckDeviceLogin() {
        if(isOnline()) {
            // Zero or a negative id means no stored login, so the user is sent to the login screen
            // after the delay.
            if (memId > 0){
                new UserLogin().execute();
            } else {
                // no stored member: open the login screen after 5 seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // finish removes the splash, so pressing Back on the login screen does not
                        // return here.
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        finish();
                        startActivity(intent);
                    }
                },SPLASH_TIME_OUT);
            }
        } else {
            // Offline, nothing schedules navigation or a retry, so the splash stays on screen.
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onDestroy() {
        // a splash screen left before the 5 seconds opens no login screen
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Background Async Task to log in with the stored credentials
     * */
    private class UserLogin extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {

            try {

                // Building Parameters
                List<NameValuePair> param = new ArrayList<>();
                // The stored user name goes out as "username" and the stored password as
                // "security_pin".
                param.add(new BasicNameValuePair("username", username));
                param.add(new BasicNameValuePair("security_pin",password));


                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/login.php", "POST", param);

                // check for success tag
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    //employee login succeeded
                    id = json.getInt(TAG_ID);
                    role_id = json.getInt(TAG_ROLE_ID);
                    status = json.getInt(TAG_STATUS);
                    mobile_no = json.getLong(TAG_MOBILE_NO);
                    name = json.getString(TAG_NAME);
                    email_id = json.getString(TAG_EMAIL_ID);
                    security_pin = json.getString(TAG_SECURITY_PIN);
                    date_modified = json.getString(TAG_DATE_MODIFIED);

                    // Stores the reply's values so the next launch logs in with them: the e-mail
                    // becomes the stored user name and the PIN becomes the stored password.
                    storePreferencesMemId(id);
                    storePreferencesName(name);
                    storePreferencesUserName(email_id);
                    storePreferencesPassword(security_pin);
                    storePreferencesRoleId(role_id);

                    // Each role from 1 to 10 opens MainActivity; any other role id opens nothing,
                    // and the splash stays while the message toast shows.
                    switch (role_id) {
                        case 1:

                            Intent retailShop = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(retailShop);
                            break;
                        case 2:

                            Intent superMarket = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(superMarket);
                            break;
                        case 3:

                            Intent distributor = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(distributor);
                            break;
                        case 4:

                            Intent stockist = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(stockist);
                            break;
                        case 5:

                            Intent superStockist = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(superStockist);
                            break;
                        case 6:

                            Intent salesRepresentative = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(salesRepresentative);
                            break;
                        case 7:

                            Intent salesOfficer = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(salesOfficer);
                            break;
                        case 8:

                            Intent areaSalesManager = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(areaSalesManager);
                            break;
                        case 9:

                            Intent marketingManager = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(marketingManager);
                            break;
                        case 10:

                            Intent administrator = new Intent(SplashActivity.this, MainActivity.class);
                            // closing this screen
                            finish();
                            // starting new activity
                            startActivity(administrator);
                            break;
                    }

                    // A non-null return makes onPostExecute show the server's message after
                    // navigation has already been started.
                    return json.getString(TAG_MESSAGE);
                } else {
                    // the stored e-mail and PIN are refused: the login screen asks for them again
                    Intent login = new Intent(SplashActivity.this, LoginActivity.class);
                    finish();
                    startActivity(login);
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                // A JSON error falls through to return null, which onPostExecute answers with a
                // toast and the login screen.
                e.printStackTrace();
            }

            return null;

        }

        /**
         * After completing background task show the server message; with no answer, open the login screen
         * **/

        protected void onPostExecute(String file_url) {
            // On both success and refusal the next screen was already started in doInBackground,
            // so only the toast is left to do here.
            if(file_url != null){
                Toast.makeText(getApplicationContext(), file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                finish();
                startActivity(login);
            }
        }

    }
}
