/*
 * Signs a user in with a username and security pin. onClick checks for non-empty trimmed input and
 * connectivity, then UserLogin posts both values. When the response has success 1, it reads the
 * user record, saves id, name, email, pin and role id through the base class's store methods, and
 * for role ids 1 to 10 closes this screen and opens MainActivity. Any other role id stays on this
 * screen. onPostExecute toasts the server message, or a network notice when parsing failed.
 */
package com.dalbeto.sellam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AppConstant {

    private EditText user, pass;
    private Button mLogin;

    public String txtUser, txtPass;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS = "status";
    private static final String TAG_ID = "id";
    private static final String TAG_ROLE_ID = "role_id";
    private static final String TAG_MOBILE_NO = "mobile_no";
    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL_ID = "email_id";
    private static final String TAG_SECURITY_PIN = "security_pin";
    private static final String TAG_DATE_MODIFIED = "date_modified";


    /**
     * Filled from a successful login response; only id, role_id, name, email_id and security_pin
     * are stored afterwards.
     */
    private int id, role_id, status;
    private long mobile_no;
    private String name, email_id, security_pin, date_modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        user = (EditText) findViewById(R.id.TypeUserName);
        pass = (EditText) findViewById(R.id.TypePassword);

        mLogin = (Button) findViewById(R.id.LoginSubmit);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.LoginSubmit){
            txtUser = user.getText().toString().trim();
            txtPass = pass.getText().toString().trim();

            // Input is trimmed first, so whitespace-only entries count as empty.
            if(!txtUser.isEmpty() && !txtPass.isEmpty()){
                if (isOnline()) {
                    new UserLogin().execute();
                }else{
                    Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"Username and Password is Empty!",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back calls Logout instead of the default navigation.
     */
    @Override
    public void onBackPressed() {
        Logout();
    }

    /**
     * Runs the login request off the UI thread; doInBackground returns the server message, or null
     * on a JSON error.
     */
    class UserLogin extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            // Reads the inputs again, overwriting the values captured in onClick.
            txtUser = user.getText().toString().trim();
            txtPass = pass.getText().toString().trim();

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("username", txtUser));
                param.add(new BasicNameValuePair("security_pin", txtPass));

                //http request
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-host.example/tracker/login.php", "POST", param);

                // The success key chooses the branch; if it or any later key read is missing,
                // JSONException returns null and the network toast appears.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    id = json.getInt(TAG_ID);
                    role_id = json.getInt(TAG_ROLE_ID);
                    status = json.getInt(TAG_STATUS);
                    mobile_no = json.getLong(TAG_MOBILE_NO);
                    name = json.getString(TAG_NAME);
                    email_id = json.getString(TAG_EMAIL_ID);
                    security_pin = json.getString(TAG_SECURITY_PIN);
                    date_modified = json.getString(TAG_DATE_MODIFIED);

                    // Saved before navigation. EveningReportActivity later reads the member id and
                    // role id through the matching getPreferences methods.
                    storePreferencesMemId(id);
                    storePreferencesName(name);
                    // The email_id value is stored as the user name.
                    storePreferencesUserName(email_id);
                    storePreferencesPassword(security_pin);
                    storePreferencesRoleId(role_id);

                        // Cases 1 to 10 all do the same thing: finish, then start MainActivity.
                        // For example, role_id 7 opens MainActivity, while role_id 0 or 11 falls
                        // to default and remains on the login screen.
                        switch(role_id){
                            case 1:
                                Intent retailShop = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(retailShop);
                                break;
                            case 2:
                                Intent superMarket = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(superMarket);
                                break;

                            case 3:
                                Intent distributor = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(distributor);
                                break;

                            case 4:
                                Intent stockist = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(stockist);
                                break;

                            case 5:
                                Intent superStockist = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(superStockist);
                                break;

                            case 6:
                                Intent salesRepresentative = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(salesRepresentative);
                                break;

                            case 7:
                                Intent salesOfficer = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(salesOfficer);
                                break;

                            case 8:
                                Intent areaSalesManager = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(areaSalesManager);
                                break;

                            case 9:
                                Intent marketingManager = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(marketingManager);
                                break;

                            case 10:
                                Intent administrator = new Intent(LoginActivity.this, MainActivity.class);
                                finish();
                                startActivity(administrator);
                                break;
                            default:
                                break;
                        }

                    // Both branches return the server message, so it is toasted whether or not
                    // login succeeded.
                    return json.getString(TAG_MESSAGE);
                }else {
                    return json.getString(TAG_MESSAGE);
                }
            }catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        protected void onPostExecute(String file_url) {
            // Null only comes from a JSON parsing failure, shown as a network problem.
            if (file_url != null){
                Toast.makeText(getApplicationContext(), file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(LoginActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
