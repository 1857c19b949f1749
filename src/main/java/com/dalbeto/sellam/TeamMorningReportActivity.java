/*
 * Shows one team member's profile and morning report, and lets the user submit that report again
 * to the tracker API. onCreate reads the member id, role and stored coordinates from preferences
 * and maps the role to an attendance status code. It then takes user_id and the report id from the
 * launching intent, wires the views and calls getData. getData starts two AsyncTasks that POST to
 * the API: one fills the profile card, the other prefills the area, stockist, status spinner and
 * remark. Pressing submit runs a third task that sends the form with the location, current date,
 * time and role-derived status; all three tasks share the activity fields and one JSONParser.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner and click listener. The tasks' results live in the fields below: they
 * are written in doInBackground and read back on the UI thread in onPostExecute.
 */
public class TeamMorningReportActivity extends  BaseActivity implements Spinner.OnItemSelectedListener, View.OnClickListener, AppConstant {
    // JSON keys
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_PROFILE_ID = "id";
    private static final String TAG_PROFILE_NAME = "name";
    private static final String TAG_PROFILE_DATE_JOINED = "date_joined";
    private static final String TAG_PROFILE_ROLE = "role";
    private static final String TAG_PROFILE_HEAD_QUARTER = "headquarter";
    private static final String TAG_PROFILE_MOBILE_NO = "mobile_no";
    private static final String TAG_PROFILE_EMAIL_ID = "email_id";
    private static final String TAG_PROFILE_AADHAAR_NO = "aadhaar_no";
    private static final String TAG_ATTENDANCE = "attendance";
    private static final String TAG_ATTENDANCE_ID = "id";
    private static final String TAG_ATTENDANCE_USER_ID = "user_id";
    private static final String TAG_AREA_NAME = "area_name";
    private static final String TAG_STOCKIST_NAME = "stockist_name";
    private static final String TAG_DAILY_STATUS = "daily_status";
    private static final String TAG_REMARK = "remark";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_ATTENDANCE_DATE = "attendance_date";
    private static final String TAG_ATTENDANCE_TIME = "attendance_time";
    private static final String TAG_ATTENDANCE_STATUS = "attendance_status";
    /**
     * Spinner labels in display order. The selected label is sent as daily_status, and
     * populateReportList matches a loaded daily_status against these by exact, case-sensitive
     * comparison.
     */
    String[] CurrentStatus ={
            "Present",
            "Absent",
            "On-Duty",
            "Others"
    };
    /**
     * Static, so its value is shared by every instance of this activity.
     */
    public static int memId;
    private int emp_id;
    public String CurrentItem;
    private EditText SuperStockist_et, AreaNameInfo_et,Reason_et;
    private TextView EmpName_tv,TeamName_tv,Designation_tv,HeadQuarter_tv,Location_tv, CurrentTime_tv, CurrentDate_tv;
    private Button Report,History;
    private Spinner spinner;
    private CardView cardProfile;
    /**
     * user_id and report_id come from the intent extras. attendance_id is filled from the loaded
     * report and sent back as the id of the submitted report, so it stays 0 unless that load
     * returned at least one record.
     */
    public int user_id,report_id, attendance_id;
    public int role;
    /**
     * Derived from role in onCreate and sent as attendance_status on submit.
     */
    public int att_status;
    public String areaName,superStockist,reasonRemark,remark;
    public String  lati, longi;
    public int bank_status,address_status;
    public double latitude, longitude;
    /**
     * Copies of the last record in the report response; of these, only area_name, stockist_name
     * and daily_status are put on screen.
     */
    public int attendance_user_id,attendance_status;
    public String  area_name,stockist_name,daily_status,attendance_location,attendance_date,attendance_time;

    // Progress bar
    private ProgressBar progressBar;
    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();
    /**
     * Profile values, empty until EmployeeInfo loads them; an empty profile array leaves them
     * empty.
     */
    private String name= "";
    private String join_date ="";
    private String designation ="";
    private String headquarter ="";
    private String mobile ="";
    private String email ="";
    private String aadhaar ="";
    public int code;
    public String message;
    public int pincode;
    public String bank_ac_name = "", bank_ac_no = "", bank_name ="", branch_name = "";
    public String ifsc_code = "", mmid = "", mobile_no = "";
    public String upipayment = "", bank_date_modified = "";
    public String door_no = "", address_1 = "", address_2 = "";
    public String city = "", district = "", state = "";
    public String country = "", location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws; the flags
        // then make the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_team_morning);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The role read here decides att_status in the switch below.
        memId = getPreferencesMemId();
        role = getPreferencesRoleId();

        // Roles 0 to 5 map to 0, roles 6 and 7 to 1, 8 to 2, 9 to 3 and 10 to 4. For example, role
        // 7 gives 1. Any other role falls to default and leaves att_status at its field default of
        // 0.
        switch (role) {
            case 0:
                att_status = 0;
                break;
            case 1:
                att_status = 0;
                break;
            case 2:
                att_status = 0;
                break;
            case 3:
                att_status = 0;
                break;
            case 4:
                att_status = 0;
                break;
            case 5:
                att_status = 0;
                break;
            case 6:
                att_status = 1;
                break;
            case 7:
                att_status = 1;
                break;
            case 8:
                att_status = 2;
                break;
            case 9:
                att_status = 3;
                break;
            case 10:
                att_status = 4;
                break;
            default:
                break;
        }

        // Coordinates are read once here and joined into location, which is the value the submit
        // task sends.
        lati = getPreferencesLat();
        longi = getPreferencesLong();
        location = lati + "," + longi;

        Bundle extras = getIntent().getExtras();

        // Bundle.getInt returns 0 for a missing key, so an absent extra is sent to the API as 0.
        user_id = extras.getInt("user_id");
        report_id = extras.getInt("id");
        spinner=(Spinner)findViewById(R.id.spinnerStatus);
        spinner.setOnItemSelectedListener(this);
        progressBar=(ProgressBar) findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.GONE);
        cardProfile = (CardView) findViewById(R.id.card_sale_man_view);

        EmpName_tv = (TextView) findViewById(R.id.EmpName);
        Designation_tv = (TextView) findViewById(R.id.Designation);
        HeadQuarter_tv = (TextView) findViewById(R.id.HeadQuarter);
        TeamName_tv =(TextView)findViewById(R.id.TeamId);
        Location_tv = (TextView) findViewById(R.id.Location);


        AreaNameInfo_et =(EditText)findViewById(R.id.AreaNameInfo);
        SuperStockist_et=(EditText)findViewById(R.id.SuperStockist);
        Reason_et =(EditText)findViewById(R.id.Reason);
        // Positions 0 to 3 of the adapter follow the order of CurrentStatus.
        ArrayAdapter aa=new ArrayAdapter(this,android.R.layout.simple_spinner_item,CurrentStatus);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
        Report =(Button)findViewById(R.id.ReportSubmit);
        Report.setOnClickListener(this);
        // The card stays hidden until the profile request succeeds with code 200.
        cardProfile.setVisibility(View.GONE);

        getData();
    }
    /**
     * Both tasks run on the default serial AsyncTask executor. Each keeps its own status code, and
     * both write the shared message field.
     */
    private void getData(){
        // When offline, neither request starts, so the form stays empty and the card stays hidden.
        if (isOnline()) {
            new EmployeeInfo().execute();
            new EmployeeInfoMorningReport().execute();
        }else {
            Toast.makeText(TeamMorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background Async Task to load the employee profile
     * */
    private class EmployeeInfo extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute
        /**
         * Before starting background thread show the progress bar
         */


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Fetching the profile
         */
        protected String doInBackground(String... params) {

            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(1);

                param.add(new BasicNameValuePair("user_id", Integer.toString(user_id)));

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/admin/profile/getprofile.php","POST", param);
                // A missing status object or key throws JSONException, which leads to the null
                // return below.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);
                    if (jsonarray != null) {
                        // Each element overwrites the same fields, so when several profiles come
                        // back only the last one is shown.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            emp_id=jsonUser.getInt(TAG_PROFILE_ID);
                            name = jsonUser.getString(TAG_PROFILE_NAME);
                            join_date =jsonUser.getString(TAG_PROFILE_DATE_JOINED);
                            designation = jsonUser.getString(TAG_PROFILE_ROLE);
                            headquarter = jsonUser.getString(TAG_PROFILE_HEAD_QUARTER);
                            mobile = jsonUser.getString(TAG_PROFILE_MOBILE_NO);
                            email = jsonUser.getString(TAG_PROFILE_EMAIL_ID);
                            aadhaar = jsonUser.getString(TAG_PROFILE_AADHAAR_NO);
                        }
                    }
                    // Both branches return the server message, so a non-null result only means the
                    // response parsed; code decides success.
                    return message;

                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A JSONException gives null here, and onPostExecute then only hides the progress bar
            // and shows the network message.
            return null;
        }
        /**
         * file_url holds the server message, not a URL, and is null only after a JSONException.
         */
        protected void onPostExecute(String file_url) {
            // hide the progress bar once done
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                if (code == 200) {
                    populateProfileList();
                } else {
                    // A non-200 profile response only keeps the card hidden; the report task runs
                    // on its own regardless.
                    cardProfile.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(TeamMorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateProfileList() {
            cardProfile.setVisibility(View.VISIBLE);
            EmpName_tv.setText("Employee Name : " + name);
            Designation_tv.setText("Designation : " + designation);
            HeadQuarter_tv.setText("Head Quarter : " + headquarter);
            TeamName_tv.setText("Mobile No : " + mobile);
            Date d = new Date();
            // The month is spelled out in full, and "aa" adds the AM/PM marker to the 12-hour
            // time.
            CharSequence s = DateFormat.format("dd-MMMM-yyyy", d.getTime());
            CharSequence c = DateFormat.format("hh:mm aa", d.getTime());
            CurrentDate_tv = (TextView) findViewById(R.id.TodayDate);
            CurrentDate_tv.setText(s);
            CurrentTime_tv = (TextView) findViewById(R.id.TimeNow);
            CurrentTime_tv.setText("" + c);
            // Rebuilds location from the same lati and longi read in onCreate, so its value does
            // not change.
            location = lati + "," + longi;
            // This view shows the email and coordinates, while TeamName_tv above shows the mobile
            // number.
            Location_tv.setText("Email Id : " + email + "\nLatitude: " + lati + " \nLongitude: " + longi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ReportSubmit:
                areaName = AreaNameInfo_et.getText().toString();
                superStockist = SuperStockist_et.getText().toString();
                reasonRemark =Reason_et.getText().toString();
                // Only area and stockist are required; an empty remark is sent as an empty string.
                if ((!areaName.isEmpty()) && (!superStockist.isEmpty())) {

                    if (isOnline()) {
                        new UpdateMorningReport().execute();
                    } else {
                        Toast.makeText(TeamMorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(TeamMorningReportActivity.this, "Your Area Name or Stockist Name is Empty\n" +
                            "Please Try Again!", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Background Async Task to load the team member's morning report
     * */
    private class EmployeeInfoMorningReport extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute
        /**
         * Before starting background thread show the progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Fetching the morning report
         */
        protected String doInBackground(String... params) {

            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(2);

                // The member id and the report id together select which report is returned.
                param.add(new BasicNameValuePair("user_id", Integer.toString(user_id)));
                param.add(new BasicNameValuePair("id", Integer.toString(report_id)));

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/admin/morning/getteammorningreport.php","POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);


                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_ATTENDANCE);
                    if (jsonarray != null) {
                        // Each record overwrites the same fields, so only the last record in the
                        // array fills the form.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            attendance_id= jsonUser.getInt(TAG_ATTENDANCE_ID);
                            attendance_user_id =jsonUser.getInt(TAG_ATTENDANCE_USER_ID);
                            area_name =jsonUser.getString(TAG_AREA_NAME);
                            stockist_name =jsonUser.getString(TAG_STOCKIST_NAME);
                            daily_status =jsonUser.getString(TAG_DAILY_STATUS);
                            remark =jsonUser.getString(TAG_REMARK);
                            attendance_location =jsonUser.getString(TAG_LOCATION);
                            attendance_date =jsonUser.getString(TAG_ATTENDANCE_DATE);
                            attendance_time =jsonUser.getString(TAG_ATTENDANCE_TIME);
                            attendance_status =jsonUser.getInt(TAG_ATTENDANCE_STATUS);
                        }
                    }
                    return message;

                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(String file_url) {
            // hide the progress bar once done
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // On a non-200 code the form is left as it is and no message is shown.
                if (code == 200) {
                    populateReportList();
                }
            } else {
                Toast.makeText(TeamMorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
        private void populateReportList() {
            AreaNameInfo_et.setText(area_name);
            SuperStockist_et.setText(stockist_name);
            // indexOf compares daily_status exactly against the four labels, so only a value
            // spelled and cased like one of them selects its position.
            spinner.setSelection(Arrays.asList(CurrentStatus).indexOf(daily_status));
            Reason_et.setText(remark);
        }
    }

    /**
     * Background Async Task to submit the team morning report
     * */
    private class UpdateMorningReport extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread show the progress bar
         */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(String... params) {
            // The fields are read again here, so the values sent are the ones in the form when the
            // task runs.
            areaName = AreaNameInfo_et.getText().toString();
            superStockist =SuperStockist_et.getText().toString();
            reasonRemark =Reason_et.getText().toString();
            Date d = new Date();
            // The trailing spaces in both patterns become part of the sent values. "hh" is the
            // 12-hour clock followed by the AM/PM marker, for example "02:30 PM  ".
            CharSequence a_date = DateFormat.format("dd-MMMM-yyyy ", d.getTime());
            CharSequence a_time = DateFormat.format("hh:mm a  ", d.getTime());
            // These locals shadow the activity's attendance_date and attendance_time fields, which
            // keep the values of the loaded report.
            String attendance_date = a_date.toString();
            String attendance_time = a_time.toString();

            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(10);

                // attendance_id is the loaded report's id, or 0 if no report record was loaded.
                param.add(new BasicNameValuePair("id",Integer.toString(attendance_id)));
                param.add(new BasicNameValuePair("user_id",Integer.toString(user_id)));
                param.add(new BasicNameValuePair("area_name", areaName));
                param.add(new BasicNameValuePair("stockist_name", superStockist));
                // CurrentItem is the label last passed to onItemSelected.
                param.add(new BasicNameValuePair("daily_status", CurrentItem));
                param.add(new BasicNameValuePair("remark", reasonRemark));
                // location is the "latitude,longitude" string built from the stored preferences.
                param.add(new BasicNameValuePair("location",location) );
                param.add(new BasicNameValuePair("attendance_date", attendance_date));
                param.add(new BasicNameValuePair("attendance_time", attendance_time));
                param.add(new BasicNameValuePair("attendance_status",Integer.toString(att_status)));

                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/admin/morning/addteammorningreport.php",
                        "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                // code and message here are the activity's own fields, because this task declares
                // no code field of its own.
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {

                    // finish asks the activity to close on success. The task is not cancelled, so
                    // onPostExecute still runs and shows the server message.
                    finish();
                    // The returned message is the one read from the status object above.
                    return message;
                } else {
                    return message;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * After completing background task hide the progress bar
         **/
        protected void onPostExecute(String file_url) {
            // hide the progress bar once done

            progressBar.setVisibility(View.GONE);
            if(file_url!=null)
            {
                // The server's message is shown for both a success and a non-200 code.
                Toast.makeText(TeamMorningReportActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(TeamMorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }

        }
    }
    //Performing action onItemSelected and onNothing Selected
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the label text, for example "On-Duty" for position 2, which UpdateMorningReport
        // sends as daily_status.
        CurrentItem=parent.getItemAtPosition(position).toString();
        Toast.makeText(parent.getContext(),"Selected: "+CurrentItem,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
