/*
 * Loads a team member's profile and one of their evening stock-sales reports from the server,
 * fills the form with them, and posts the edited report back. onCreate reads the member id,
 * coordinates and role from preferences, and reads the target user id and report id from the
 * intent extras. getData then starts SalesInfo and SalesUpdate, which fill activity fields from
 * the JSON replies and then update the views. The submit button checks that the five inputs are
 * filled and starts UpdateEveningReport. That task sends the form, the stock_id loaded by
 * SalesUpdate, the location, the current date and time, and the role-based sale_status.
 */
package com.dalbeto.sellam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamEveningReportActivity extends BaseActivity implements View.OnClickListener, AppConstant {
    /**
     * JSON keys and request parameter names. Several constants share one string: TAG_STOCK_ID and
     * TAG_PROFILE_ID are both "id", and the three status tags are all "status".
     */
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_ADDRESS_1 = "street_name";
    private static final String TAG_ADDRESS_2 = "area_name";
    private static final String TAG_ADDRESS_STATUS = "status";
    private static final String TAG_AREA_NAME = "area_name";
    private static final String TAG_BANK = "bank";
    private static final String TAG_BANK_AC_NAME = "bank_ac_name";
    private static final String TAG_BANK_AC_NO = "bank_ac_no";
    private static final String TAG_BANK_DATE_MODIFIED = "date_modified";
    private static final String TAG_BANK_NAME = "bank_name";
    private static final String TAG_BANK_STATUS = "status";
    private static final String TAG_BRANCH_NAME = "branch_name";
    private static final String TAG_CITY = "city";
    private static final String TAG_CODE = "code";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_DATE_MODIFIED = "date_modified";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_DOOR_NO = "door_no";
    private static final String TAG_IFSC_CODE = "ifsc_code";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MMID = "mmid";
    private static final String TAG_MOBILE_NO = "mobile_no";
    private static final String TAG_PIN_CODE = "pincode";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_PROFILE_AADHAAR_NO = "aadhaar_no";
    private static final String TAG_PROFILE_DATE_EXPIRY = "date_expiry";
    private static final String TAG_PROFILE_DATE_JOINED = "date_joined";
    private static final String TAG_PROFILE_DATE_MODIFIED = "date_modified";
    private static final String TAG_PROFILE_DESIGNATION = "designation";
    private static final String TAG_PROFILE_DOB = "date_of_birth";
    private static final String TAG_PROFILE_EMAIL_ID = "email_id";
    private static final String TAG_PROFILE_FATHER_NAME = "father_name";
    private static final String TAG_PROFILE_GENDER = "gender";
    private static final String TAG_PROFILE_HEAD_QUARTER = "headquarter";
    private static final String TAG_PROFILE_ID = "id";
    private static final String TAG_PROFILE_MOBILE_NO = "mobile_no";
    private static final String TAG_PROFILE_NAME = "name";
    private static final String TAG_PROFILE_PHOTO = "photo";
    private static final String TAG_PROFILE_RESUME = "resume";
    private static final String TAG_PROFILE_ROLE = "role";
    private static final String TAG_PROFILE_ROLE_ID = "role_id";
    private static final String TAG_PROFILE_SECURITY_PIN = "security_pin";
    private static final String TAG_PROFILE_STATUS = "status";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_RATE = "rate";
    private static final String TAG_STATE = "state";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STOCKIST_NAME = "stockist_name";
    private static final String TAG_STOCKSALES_DATE = "stocksales_date";
    private static final String TAG_STOCKSALES_STATUS = "stocksales_status";
    private static final String TAG_STOCKSALES_TIME = "stocksales_time";
    private static final String TAG_STOCK_ID = "id";
    private static final String TAG_STOCK_SALES = "stocksales";
    private static final String TAG_STOCK_USER_ID = "user_id";
    private static final String TAG_TOTAL_AMOUNT = "total_amount";
    private static final String TAG_UPI_PAYMENT = "upipayment";
    private static final String TAG_USER = "user";
    private static final String TAG_USER_ID = "user_id";

    /**
     * One parser instance is shared by all three background tasks.
     */
    JSONParser jsonParser = new JSONParser();

    private ProgressBar progressBar;

    private TextView TeamName_tv,Location_tv,EmpName_tv,Designation_tv,HeadQuarter_tv,CurrentDate_tv,CurrentTime_tv;
    private EditText AreaNameInfo_et,SuperStockist_et,ProductName_et,Rate_et,Quantity_et;
    private Button Report,History;

   private CardView cardProfile;

    private String name="",join_date ="", designation="", headquarter="",mobile = "",email = "",aadhaar = "";
    public String bank_ac_name="",bank_ac_no="",bank_name="",branch_name="",ifsc_code="",mmid="",mobile_no="",upipayment="",bank_date_modified="";
    public String door_no="",address_1="",address_2="",city="",district="",state="",country="",location="";
    /**
     * Filled from the five inputs in onClick, and filled again in UpdateEveningReport before the
     * request is built.
     */
    public String superStockist,productName,rate,qty,lati,longi,areaName;
    /**
     * Hold the fields of the last entry in the stocksales array returned by SalesUpdate.
     */
    public String stockist_name,stock_product_name,stock_area_name,stock_location,stock_date,stock_time,stock_rate;
    /**
     * stock_id is set only by SalesUpdate and is sent back by UpdateEveningReport, so it stays 0
     * until a report has loaded.
     */
    public int address_status,bank_status,code,stock_user_id,stock_id,stock_status,stock_quantity,stock_amount;
    public double latitude,longitude;
    /**
     * user_id and report_id come from the intent and pick whose profile and which report are
     * fetched; sale_status is derived from role in onCreate.
     */
    public int pincode, role, user_id,report_id,emp_id,sale_status;
    /**
     * The logged-in member's id from preferences, sent as user_id on update, unlike user_id, which
     * only drives the two fetches.
     */
    public static int memId;
    public  String TotalAmount;
    public String message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws if
        // the order is reversed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_team_evening);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Values cached in preferences by BaseActivity helpers; latitude and longitude are kept as
        // strings.
        memId = getPreferencesMemId();
        lati = getPreferencesLat();
        longi = getPreferencesLong();
        // Joins the coordinates with a comma, e.g. lati "12.9" and longi "80.2" give "12.9,80.2",
        // which is sent as the report's location.
        location = lati + "," + longi;
        role = getPreferencesRoleId();

        // sale status sent with the report depends on the user's role
        switch (role){
            // Roles 0 to 5 give 0, roles 6 and 7 give 1, and roles 8, 9 and 10 give 2, 3 and 4. A
            // role outside 0 to 10 matches no case and leaves sale_status at the int default of 0.
            case 0: sale_status = 0; break;
            case 1: sale_status = 0; break;
            case 2: sale_status = 0; break;
            case 3: sale_status = 0; break;
            case 4: sale_status = 0; break;
            case 5: sale_status = 0; break;
            case 6: sale_status = 1; break;
            case 7: sale_status = 1; break;
            case 8: sale_status = 2; break;
            case 9: sale_status = 3; break;
            case 10: sale_status = 4; break;
        }
        // The extras carry "user_id" and "id"; getInt returns 0 for a key that is absent.
        Bundle extras = getIntent().getExtras();
        user_id = extras.getInt(TAG_USER_ID);
        report_id = extras.getInt(TAG_STOCK_ID);

        // Hidden at start; each task shows it in onPreExecute and hides it in onPostExecute.
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.GONE);

        // card view
        cardProfile = (CardView) findViewById(R.id.card_sale_man_view);

        // profile
        EmpName_tv = (TextView) findViewById(R.id.EmpName);
        Designation_tv = (TextView) findViewById(R.id.Designation);
        HeadQuarter_tv = (TextView) findViewById(R.id.HeadQuarter);
        TeamName_tv = (TextView) findViewById(R.id.TeamId);

        Location_tv = (TextView) findViewById(R.id.Location);
        AreaNameInfo_et = (EditText) findViewById(R.id.AreaNameInfo);
        SuperStockist_et = (EditText) findViewById(R.id.SuperStockist);
        ProductName_et = (EditText) findViewById(R.id.ProductName);
        Rate_et = (EditText) findViewById(R.id.Rate);
        Quantity_et = (EditText) findViewById(R.id.Quantity);

        Report= (Button)findViewById(R.id.EveningReportSubmit);
        // evening report submit button and on click listener
        Report.setOnClickListener(this);

        // The profile card stays hidden until SalesInfo gets a 200 reply.
        cardProfile.setVisibility(View.GONE);

        getData();
    }

    /**
     * Starts the profile fetch and the report fetch together, with no ordering between them; when
     * offline, only a toast is shown and the form stays empty.
     */
    private void getData() {
        if (isOnline()) {
            new SalesInfo().execute();
            new SalesUpdate().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts user_id to the profile endpoint and copies the profile fields into activity fields,
     * which populateUserList then shows on the card.
     */
    private class SalesInfo extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(user_id)));

                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-reports.example/tracker/admin/profile/getprofile.php",  "POST", param);
                // Each reply is expected to carry a "status" object holding an int code and a
                // message; a missing key throws JSONException, which ends in the null return.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);
                    if (jsonarray != null) {

                        // Every entry overwrites the same fields, so with three profiles the card
                        // shows the third; an empty array leaves the fields at their "" defaults.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            emp_id = jsonUser.getInt(TAG_PROFILE_ID);
                            name = jsonUser.getString(TAG_PROFILE_NAME);
                            join_date = jsonUser.getString(TAG_PROFILE_DATE_JOINED);
                            designation = jsonUser.getString(TAG_PROFILE_ROLE);
                            headquarter = jsonUser.getString(TAG_PROFILE_HEAD_QUARTER);
                            mobile = jsonUser.getString(TAG_PROFILE_MOBILE_NO);
                            email = jsonUser.getString(TAG_PROFILE_EMAIL_ID);
                            aadhaar = jsonUser.getString(TAG_PROFILE_AADHAAR_NO);
                        } //end of for
                    } //end if null
                    // The message is returned on both branches, so a non-null result only means
                    // the reply parsed; code decides success.
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            // Null means the request or parsing failed, and that is reported as a network problem.
            if (file_url != null) {
                if (code == 200) {
                    populateUserList();
                } else {
                    cardProfile.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(TeamEveningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Fills the card from the parsed fields and stamps it with the device's current date and
         * time.
         */
        private void populateUserList() {

            cardProfile.setVisibility(View.VISIBLE);
            EmpName_tv.setText("Employee Name : " + name);
            Designation_tv.setText("Designation : " + designation);
            HeadQuarter_tv.setText("Head Quarter : " + headquarter);
            // This label view shows the mobile number.
            TeamName_tv.setText("Mobile No : " + mobile);

            Date d = new Date();
            // Two-digit day, full month name and four-digit year; the time uses a 12-hour clock
            // with an AM/PM marker.
            CharSequence s = DateFormat.format("dd-MMMM-yyyy", d.getTime());
            CharSequence c = DateFormat.format("hh:mm aa", d.getTime());
            // These two views are looked up here rather than in onCreate, so they are first bound
            // when a profile loads.
            CurrentDate_tv = (TextView) findViewById(R.id.TodayDate);
            CurrentDate_tv.setText(s);
            CurrentTime_tv = (TextView) findViewById(R.id.TimeNow);
            CurrentTime_tv.setText(""+c);

            // Rebuilds location from the same preference strings read in onCreate, so the value
            // does not change.
            location =lati+ "," +longi;
            // This view shows the email id and both coordinates on separate lines.
            Location_tv.setText("Email Id : " + email+"\nLatitude: " +lati + " \nLongitude: " +longi);
      }//populate user list
    }// end of asynctask class

    /**
     * Posts user_id and report_id to fetch the report and prefills the five inputs with its
     * values.
     */
    private class SalesUpdate extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(2);

                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(user_id)));
                // report_id is sent under the key "id".
                param.add(new BasicNameValuePair(TAG_STOCK_ID, Integer.toString(report_id)));

                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-reports.example/tracker/admin/evening/getteameveningreport.php", "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_STOCK_SALES);
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            // Kept so the update request can name the same report.
                            stock_id = jsonUser.getInt(TAG_STOCK_ID);
                            stock_user_id = jsonUser.getInt(TAG_STOCK_USER_ID);
                            stock_area_name = jsonUser.getString(TAG_AREA_NAME);
                            stockist_name = jsonUser.getString(TAG_STOCKIST_NAME);
                            stock_product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            stock_rate = jsonUser.getString(TAG_RATE);
                            stock_quantity = jsonUser.getInt(TAG_QUANTITY);
                            stock_location = jsonUser.getString(TAG_LOCATION);
                            // total_amount is parsed as an int and not shown anywhere.
                            stock_amount = jsonUser.getInt(TAG_TOTAL_AMOUNT);
                            stock_date = jsonUser.getString(TAG_STOCKSALES_DATE);
                            stock_time = jsonUser.getString(TAG_STOCKSALES_TIME);
                            stock_status = jsonUser.getInt(TAG_STOCKSALES_STATUS);
                        }//end of for
                    } //end if null
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // A non-200 reply leaves the inputs empty without a toast.
                if (code == 200) {
                    populateStockSalesList();
                }
            } else {
                Toast.makeText(TeamEveningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateStockSalesList() {
            AreaNameInfo_et.setText(stock_area_name);
            SuperStockist_et.setText(stockist_name);
            ProductName_et.setText(stock_product_name);
            // The empty-string prefix turns the values into text; passing the int quantity
            // straight to setText would be read as a resource id.
            Rate_et.setText(""+stock_rate);
            Quantity_et.setText(""+stock_quantity);
        }//populate stock sales list
    }// end of asynctask class


    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, but the id is checked anyway.
        if (v.getId() == R.id.EveningReportSubmit) {

            areaName = AreaNameInfo_et.getText().toString();
            superStockist = SuperStockist_et.getText().toString();
            productName = ProductName_et.getText().toString();
            rate = Rate_et.getText().toString();
            qty = Quantity_et.getText().toString();

            // All five inputs must be non-empty; the check does not trim, so an input holding only
            // spaces passes.
            if (!areaName.isEmpty() && !superStockist.isEmpty() && !productName.isEmpty() && !rate.isEmpty() && !qty.isEmpty()){
                if (isOnline()) {
                    new UpdateEveningReport().execute();
                } else {
                    Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,"Your Area Name or Stockist Name or Product Name or Rate or Quantity" +"is Empty\nPlease Try Again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the edited report with location, timestamp and sale_status, and closes the screen when
     * the server answers 200.
     */
    private class UpdateEveningReport extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Reads the inputs again, so the values sent are those present when the task runs.
            areaName = AreaNameInfo_et.getText().toString();
            superStockist = SuperStockist_et.getText().toString();
            productName = ProductName_et.getText().toString();
            rate = Rate_et.getText().toString();
            qty = Quantity_et.getText().toString();

            Date d = new Date();
            // The patterns include trailing spaces, so the date string sent ends in one space and
            // the time string ends in two.
            CharSequence a_date = DateFormat.format("dd-MMMM-yyyy ", d.getTime());
            CharSequence a_time = DateFormat.format("hh:mm a  ", d.getTime());
            String stocksales_date = a_date.toString();
            String stocksales_time = a_time.toString();

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(10);

                // The logged-in member's id is sent as user_id, not the user_id from the intent.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                // This is the id loaded by SalesUpdate, or 0 if that fetch did not succeed.
                param.add(new BasicNameValuePair(TAG_STOCK_ID, Integer.toString(stock_id)));
                param.add(new BasicNameValuePair(TAG_AREA_NAME, areaName));
                param.add(new BasicNameValuePair(TAG_STOCKIST_NAME, superStockist));
                param.add(new BasicNameValuePair(TAG_PRODUCT_NAME, productName));
                param.add(new BasicNameValuePair(TAG_RATE, rate));
                param.add(new BasicNameValuePair(TAG_QUANTITY, qty));
                param.add(new BasicNameValuePair(TAG_LOCATION, location));
                param.add(new BasicNameValuePair(TAG_STOCKSALES_DATE, stocksales_date));
                param.add(new BasicNameValuePair(TAG_STOCKSALES_TIME, stocksales_time));
                // This parameter name is a literal with no matching TAG constant.
                param.add(new BasicNameValuePair("sale_status", Integer.toString(sale_status)));

               JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-reports.example/tracker/admin/evening/updateteameveningreport.php","POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                // This task declares no code field, so the status is stored in the activity's code
                // field.
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // On 200 the activity is asked to finish, and the message is still returned so
                // that it can be shown.
                if (code == 200) {
                    finish();
                    return message;
                } else {
                    return message;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            // The server's message is shown whether the code was 200 or not; only a null result
            // shows the network toast.
            if (file_url != null) {
                Toast.makeText(TeamEveningReportActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(TeamEveningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
    }


}
