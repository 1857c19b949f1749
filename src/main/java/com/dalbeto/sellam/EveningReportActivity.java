/*
 * Shows the signed-in user's profile card and lets them submit an evening stock-sales entry.
 * onCreate reads the stored member id, coordinates and role, maps the role to a stocksales_status
 * code, wires the two buttons and starts SalesInfo to fetch the profile. SalesInfo posts the
 * member id, copies the returned profile fields into activity fields and fills the card when the
 * status code is 200. Submitting runs addEveningReport, which posts the form values with location,
 * date, time and status, opens EveningListActivity on code 200, and shows the server message as a
 * toast.
 */
package com.dalbeto.sellam;

import android.content.Intent;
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

public class EveningReportActivity extends BaseActivity implements View.OnClickListener, AppConstant{

    private TextView EmpName_tv, Designation_tv, HeadQuarter_tv, TeamName_tv, Location_tv;
    private EditText AreaNameInfo_et, SuperStockist_et, ProductName_et, Rate_et, Quantity_et;
    private TextView CurrentDate_tv, CurrentTime_tv;
    private ProgressBar progressBar;
    private CardView cardProfile;
    private Button Report, History;

    /**
     * One parser instance serves both background tasks for their POST requests.
     */
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS = "status";

    private static final String TAG_PROFILE ="profile";
    private static final String TAG_PROFILE_ID ="id";
    private static final String TAG_PROFILE_NAME ="name";
    private static final String TAG_PROFILE_DATE_JOINED ="date_joined";
    private static final String TAG_PROFILE_DESIGNATION ="designation";
    private static final String TAG_PROFILE_ROLE ="role";
    private static final String TAG_PROFILE_HEAD_QUARTER ="headquarter";
    private static final String TAG_PROFILE_MOBILE_NO ="mobile_no";
    private static final String TAG_PROFILE_EMAIL_ID ="email_id";
    private static final String TAG_PROFILE_GENDER ="gender";
    private static final String TAG_PROFILE_DOB ="date_of_birth";
    private static final String TAG_PROFILE_AADHAAR_NO ="aadhaar_no";
    private static final String TAG_PROFILE_FATHER_NAME ="father_name";
    private static final String TAG_PROFILE_STATUS ="status";
    private static final String TAG_PROFILE_DATE_MODIFIED ="date_modified";

    /**
     * Both tasks write code and message in doInBackground, and SalesInfo.onPostExecute branches on
     * code, so it sees whatever the most recent response stored.
     */
    public int code;
    public String message;
    /**
     * Static, so the id read in onCreate is shared by every instance of this activity; both
     * requests send it as user_id.
     */
    public static int memId;
    private int emp_id;
    public String lati, longi, rate;
    public double latitude, longitude;
    public String areaName, superStockist, productName, qty;
    public String TotalAmount;
    public int address_status, bank_status, pincode, user_id;

    /**
     * Start as empty strings so the card shows bare labels if the profile array had no entries.
     */
    private String name = "", join_date = "", designation = "", headquarter = "", mobile = "", email = "", aadhaar = "";

    public String bank_ac_name = "", bank_ac_no = "", bank_name = "", branch_name = "", ifsc_code = "", mmid = "", mobile_no = "", upipayment = "", bank_date_modified = "";
    public String door_no = "", address_1 = "", address_2 = "", city = "", district = "", state = "", country = "";

    /**
     * Holds "latitude,longitude" built from the stored coordinates; sent as the location parameter
     * of each report.
     */
    public String location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_evening);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        memId = getPreferencesMemId();
        lati = this.getPreferencesLat();
        longi = this.getPreferencesLong();
        // Built before any request starts, so a report submitted before the profile loads still
        // carries the coordinates.
        location = lati + "," + longi;

        role = getPreferencesRoleId();

        // Maps role to a status code: roles 0 to 5 give 0, roles 6 and 7 give 1, role 8 gives 2,
        // role 9 gives 3, role 10 gives 4. Any other role leaves the int field at its default 0.
        // For example, role 9 is sent as stocksales_status "3".
        switch (role) {
            case 0:
                stocksales_status = 0;
                break;
            case 1:
                stocksales_status = 0;
                break;
            case 2:
                stocksales_status = 0;
                break;
            case 3:
                stocksales_status = 0;
                break;
            case 4:
                stocksales_status = 0;
                break;
            case 5:
                stocksales_status = 0;
                break;
            case 6:
                stocksales_status = 1;
                break;
            case 7:
                stocksales_status = 1;
                break;
            case 8:
                stocksales_status = 2;
                break;
            case 9:
                stocksales_status = 3;
                break;
            case 10:
                stocksales_status = 4;
                break;
            default:
                break;
        }

        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        // Hidden until a task's onPreExecute shows it; each onPostExecute hides it again.
        progressBar.setVisibility(ProgressBar.GONE);

        cardProfile = (CardView) findViewById(R.id.card_sale_man_view);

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
        Report = (Button) findViewById(R.id.EveningReportSubmit);
        History = (Button) findViewById(R.id.EveningHistorySubmit);
        History.setOnClickListener(this);
        Report.setOnClickListener(this);

        // Stays hidden until the profile request answers with code 200.
        cardProfile.setVisibility(View.GONE);
        getData();
    }

    private void getData(){
        // When offline, only a toast is shown and nothing retries, so the card stays hidden.
        if(isOnline()){
            new SalesInfo().execute();
        }else{
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the profile on a background thread, and populateProfileList fills the views on the UI
     * thread.
     */
    private class SalesInfo extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                //http request
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-host.example/tracker/admin/profile/getprofile.php", "POST", param);
                // The response must hold a status object with code and message; a missing key
                // throws JSONException, which returns null and produces the network toast.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt("code");
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {
                    // Getting the profile array
                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);
                    // Each entry overwrites the same fields, so with several profiles the last one
                    // is shown. An empty array leaves the empty-string defaults in place.
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            emp_id = jsonUser.getInt(TAG_PROFILE_ID);
                            name = jsonUser.getString(TAG_PROFILE_NAME);
                            join_date = jsonUser.getString(TAG_PROFILE_DATE_JOINED);
                            // The Designation line is filled from the role key.
                            designation = jsonUser.getString(TAG_PROFILE_ROLE);
                            headquarter = jsonUser.getString(TAG_PROFILE_HEAD_QUARTER);
                            mobile = jsonUser.getString(TAG_PROFILE_MOBILE_NO);
                            email = jsonUser.getString(TAG_PROFILE_EMAIL_ID);
                            aadhaar = jsonUser.getString(TAG_PROFILE_AADHAAR_NO);
                        }
                    }
                    // Both branches return the message, so the result is non-null whenever parsing
                    // succeeds; onPostExecute uses code to tell success from failure.
                    return message;
                }
                else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(ProgressBar.GONE);
            // Null means parsing failed. A non-200 code hides the card without any toast.
            if (file_url != null) {
                if (code == 200) {
                    populateProfileList();
                } else {
                    cardProfile.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(EveningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The "Mobile No" text goes into the TeamId view, and the email goes into the location
         * view together with the coordinates.
         */
        private void populateProfileList() {
            cardProfile.setVisibility(View.VISIBLE);
            EmpName_tv.setText("Employee Name : " + name);
            Designation_tv.setText("Designation : " + designation);
            HeadQuarter_tv.setText("Head Quarter : " + headquarter);
            TeamName_tv.setText("Mobile No : " + mobile);
            Date d = new Date();
            // "dd-MMMM-yyyy" gives a two-digit day, the full month name and a four-digit year;
            // "hh:mm aa" gives 12-hour time with an AM/PM marker.
            CharSequence s = DateFormat.format("dd-MMMM-yyyy", d.getTime());
            CharSequence c = DateFormat.format("hh:mm aa", d.getTime());
            // The date and time views are looked up here rather than in onCreate, so they are only
            // set once a profile loads.
            CurrentDate_tv = (TextView)findViewById(R.id.TodayDate);
            CurrentDate_tv.setText(s);
            CurrentTime_tv = (TextView)findViewById(R.id.TimeNow);
            CurrentTime_tv.setText("" +c);
            location = lati+","+longi;
            Location_tv.setText("Email Id : "+ email +"\nLatitude: "+lati+ " \nLongitude: "+longi);
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.EveningReportSubmit:
                    areaName = AreaNameInfo_et.getText().toString();
                    superStockist = SuperStockist_et.getText().toString();
                    productName = ProductName_et.getText().toString();
                    rate = Rate_et.getText().toString();
                    qty = Quantity_et.getText().toString();

                    // All five fields must be non-empty. There is no trim, so whitespace passes,
                    // and rate and quantity are sent as the raw text entered.
                    if(!areaName.isEmpty() && !superStockist.isEmpty() && !productName.isEmpty() && !rate.isEmpty() && !qty.isEmpty()){
                        if(isOnline()){
                            new addEveningReport().execute();
                        }else{
                            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(this,"Your Area Name or Stockist Name or Product Name or Rate or Quantityis Empty\nPlease Try Again!",Toast.LENGTH_LONG).show();
                    }

                break;

            case R.id.EveningHistorySubmit:
                    Intent i = new Intent(this, EveningListActivity.class);
                    // finish runs before startActivity, so this screen is closed and Back from the
                    // list does not return to it.
                    finish();
                    startActivity(i);
                break;
        }


    }

    public int role;
    /**
     * Set once in onCreate from the role and sent with every report.
     */
    public int stocksales_status;
    /**
     * Posts one evening report on a background thread and toasts the server's reply.
     */
    private class addEveningReport extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        protected String doInBackground(String... params) {
            // Reads the form fields again, overwriting the values captured in onClick.
            areaName = AreaNameInfo_et.getText().toString();
            superStockist = SuperStockist_et.getText().toString();
            productName = ProductName_et.getText().toString();
            rate = Rate_et.getText().toString();
            qty = Quantity_et.getText().toString();

            Date d = new Date();
            // The trailing spaces in both patterns become part of the sent date and time strings;
            // the time string ends in two spaces.
            CharSequence s = DateFormat.format("dd-MMMM-yyyy ", d.getTime());
            CharSequence c = DateFormat.format("hh:mm a  ", d.getTime());
            String stocksales_date = s.toString();
            String stocksales_time = c.toString();
            try {
                // Ten parameters: user id, five form values, location, date, time and status.
                List<NameValuePair> param = new ArrayList<NameValuePair>(10);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                param.add(new BasicNameValuePair("area_name", areaName));
                param.add(new BasicNameValuePair("stockist_name", superStockist));
                param.add(new BasicNameValuePair("product_name", productName));
                param.add(new BasicNameValuePair("rate", rate));
                param.add(new BasicNameValuePair("quantity", qty));
                param.add(new BasicNameValuePair("location", location));
                param.add(new BasicNameValuePair("stocksales_date", stocksales_date));
                param.add(new BasicNameValuePair("stocksales_time", stocksales_time));
                param.add(new BasicNameValuePair("stocksales_status", Integer.toString(stocksales_status)));

                //http request
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-host.example/tracker/admin/evening/addeveningreport.php", "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt("code");
                message = jsonStatus.getString(TAG_MESSAGE);
                // On code 200 this screen is closed and the list opened before onPostExecute runs,
                // so the success message appears over the list.
                if (code == 200) {
                    Intent i = new Intent(EveningReportActivity.this, EveningListActivity.class);
                    finish();
                    startActivity(i);
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(ProgressBar.GONE);
            // The server message is toasted for both success and rejection; only a parse failure
            // gives the network toast.
            if (file_url != null){
                Toast.makeText(EveningReportActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(EveningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
