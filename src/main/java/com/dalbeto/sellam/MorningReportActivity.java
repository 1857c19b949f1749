/*
 * Shows the signed-in user's profile card and a form for a daily attendance report, then posts
 * that report to a remote service. onCreate reads the stored member id, coordinates and role id
 * from preferences and maps the role to an attendance status code. It also wires the spinner and
 * buttons and starts EmployeeInfo to fetch the profile. Pressing the report button checks the two
 * required fields and connectivity, then runs addMorningReport, which sends the form with the
 * spinner choice, location and current date and time. Both background tasks write into the shared
 * code and message fields, and each onPostExecute reads them to decide what to show.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

/**
 * The activity is its own listener for spinner selection and for both button clicks, so
 * onItemSelected and onClick below receive those events.
 */
public class MorningReportActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, AppConstant {

    /**
     * sale_status is the attendance_status value posted with the report and is set from role in
     * onCreate.
     */
    public int sale_status, role;
    /**
     * Static, so it holds the member id read in the most recent onCreate across instances; both
     * tasks send it as user_id.
     */
    public static int memId;
    /**
     * code and message receive the status block of whichever server reply was parsed last;
     * EmployeeInfo.onPostExecute checks code after its doInBackground has set it.
     */
    public int user_id, code, address_status, pincode, bank_status;
    public double latitude, longitude;
    /**
     * CurrentItem holds the spinner's current label and is posted as daily_status; lati and longi
     * are the stored coordinate strings that are joined into location.
     */
    public String message, lati, longi, CurrentItem, reasonRemark,
            areaName, superStockist;

    /**
     * Labels shown in the status spinner; the chosen label itself, not its index, is what gets
     * posted.
     */
    String[] CurrentStatus = {"Present", "Absent", "On-Duty", "Others"};

    /**
     * Shared by both tasks to send the form POST and parse the reply as JSON.
     */
    JSONParser jsonParser = new JSONParser();

    /**
     * Keys of the status object that wraps each reply; both tasks read its code and message.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";

    /**
     * Keys of each profile entry; EmployeeInfo reads id, name, role, headquarter, date_joined,
     * mobile_no, email_id and aadhaar_no.
     */
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_PROFILE_ID = "id";
    private static final String TAG_PROFILE_NAME = "name";
    private static final String TAG_PROFILE_ROLE = "role";
    private static final String TAG_PROFILE_ROLE_ID = "role_id";
    private static final String TAG_PROFILE_MOBILE_NO = "mobile_no";
    private static final String TAG_PROFILE_EMAIL_ID = "email_id";
    private static final String TAG_PROFILE_PHOTO = "photo";
    private static final String TAG_PROFILE_FATHER_NAME = "father_name";
    private static final String TAG_PROFILE_DOB = "date_of_birth";
    private static final String TAG_PROFILE_GENDER = "gender";
    private static final String TAG_PROFILE_AADHAAR_NO = "aadhaar_no";
    private static final String TAG_PROFILE_SECURITY_PIN = "security_pin";
    private static final String TAG_PROFILE_RESUME = "resume";
    private static final String TAG_PROFILE_DESIGNATION = "designation";
    private static final String TAG_PROFILE_HEAD_QUARTER = "headquarter";
    private static final String TAG_PROFILE_DATE_JOINED = "date_joined";
    private static final String TAG_PROFILE_DATE_EXPIRY = "date_expiry";
    private static final String TAG_PROFILE_STATUS = "status";
    private static final String TAG_PROFILE_DATE_MODIFIED = "date_modified";

    private static final String TAG_BANK = "bank";
    private static final String TAG_USER = "user";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_BANK_NAME = "bank_name";
    private static final String TAG_BANK_AC_NO = "bank_ac_no";
    private static final String TAG_BANK_AC_NAME = "bank_ac_name";
    private static final String TAG_BRANCH_NAME = "branch_name";
    private static final String TAG_IFSC_CODE = "ifsc_code";
    private static final String TAG_MMID = "mmid";
    private static final String TAG_MOBILE_NO = "mobile_no";
    private static final String TAG_UPI_PAYMENT = "upipayment";
    private static final String TAG_BANK_STATUS = "status";
    private static final String TAG_BANK_DATE_MODIFIED = "date_modified";

    private static final String TAG_ADDRESS = "address";
    private static final String TAG_DOOR_NO = "door_no";
    private static final String TAG_ADDRESS_1 = "street_name";
    private static final String TAG_ADDRESS_2 = "area_name";
    private static final String TAG_CITY = "city";
    private static final String TAG_PIN_CODE = "pincode";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_STATE = "state";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_ADDRESS_STATUS = "status";
    private static final String TAG_DATE_MODIFIED = "date_modified";

    private ProgressBar progressBar;
    private CardView cardProfile;

    private Spinner spinner;
    private Button Report, History;

    private TextView EmpName_tv, Designation_tv, HeadQuarter_tv,
            TeamName_tv, Location_tv, CurrentTime_tv, CurrentDate_tv;
    private EditText AreaNameInfo_et, SuperStockist_et, Reason_et;

    private int emp_id;
    /**
     * Profile values are filled by EmployeeInfo and shown by populateProfileList; if the profile
     * array is empty, the empty-string defaults are what appears on the card.
     */
    private String name = "", join_date = "", designation = "", headquarter = "",
            mobile = "", email = "", aadhaar = "";
    /**
     * location starts empty and is rebuilt as lati,longi in onCreate and again when the profile is
     * shown.
     */
    public String bank_ac_name = "", bank_ac_no = "", bank_name = "", branch_name = "",
            ifsc_code = "", mmid = "", mobile_no = "", upipayment = "", bank_date_modified = "",
            door_no = "", address_1 = "", address_2 = "", city = "", district = "",
            state = "", country = "", location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_morning);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null when no action bar is present, so the up arrow is
        // enabled only when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Apart from the form fields, everything the report needs comes from stored preferences;
        // for example, lati "1.5" and longi "2.5" give location "1.5,2.5".
        memId = getPreferencesMemId();
        lati = getPreferencesLat();
        longi = getPreferencesLong();
        location = lati + "," + longi;
        role = getPreferencesRoleId();

        // Attendance status sent with the report depends on the user's role id
        switch (role) {
            // Roles 0 to 5 give 0, roles 6 and 7 give 1, and roles 8, 9 and 10 give 2, 3 and 4;
            // for example, role 9 posts attendance_status 3.
            case 0:
                sale_status = 0;
                break;
            case 1:
                sale_status = 0;
                break;
            case 2:
                sale_status = 0;
                break;
            case 3:
                sale_status = 0;
                break;
            case 4:
                sale_status = 0;
                break;
            case 5:
                sale_status = 0;
                break;
            case 6:
                sale_status = 1;
                break;
            case 7:
                sale_status = 1;
                break;
            case 8:
                sale_status = 2;
                break;
            case 9:
                sale_status = 3;
                break;
            case 10:
                sale_status = 4;
                break;
            // Any other role leaves sale_status at the int default 0, the same as roles 0 to 5.
            default:
                break;
        }

        spinner = (Spinner) findViewById(R.id.spinnerStatus);
        // CurrentItem stays null until onItemSelected runs, and addMorningReport posts whatever it
        // holds as daily_status.
        spinner.setOnItemSelectedListener(this);

        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        // Hidden until a task starts; each onPreExecute shows the bar and each onPostExecute hides
        // it.
        progressBar.setVisibility(ProgressBar.GONE);

        cardProfile = (CardView) findViewById(R.id.card_sale_man_view);

        EmpName_tv = (TextView) findViewById(R.id.EmpName);
        Designation_tv = (TextView) findViewById(R.id.Designation);
        HeadQuarter_tv = (TextView) findViewById(R.id.HeadQuarter);
        TeamName_tv = (TextView) findViewById(R.id.TeamId);
        Location_tv = (TextView) findViewById(R.id.Location);

        AreaNameInfo_et = (EditText) findViewById(R.id.AreaNameInfo);
        SuperStockist_et = (EditText) findViewById(R.id.SuperStockist);
        Reason_et = (EditText) findViewById(R.id.Reason);

        ArrayAdapter aa = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, CurrentStatus);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);

        Report = (Button) findViewById(R.id.ReportSubmit);
        History = (Button) findViewById(R.id.HistorySubmit);

        History.setOnClickListener(this);
        Report.setOnClickListener(this);

        // The profile card stays hidden until EmployeeInfo gets a 200 reply; any other code sets
        // it hidden again.
        cardProfile.setVisibility(CardView.GONE);

        // The profile fetch starts every time the activity is created.
        getData();
    }

    /**
     * Starts the profile fetch only when isOnline reports a connection; otherwise it shows a toast
     * and the card stays hidden.
     */
    private void getData() {
        if (isOnline()) {
            new EmployeeInfo().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * History opens the report list and finishes this screen; Report validates the form and
     * submits it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.HistorySubmit:
                Intent i = new Intent(this, MorningListActivity.class);
                // Finishing here removes this screen from the back stack, so pressing back from
                // the list does not return to the form.
                finish();
                startActivity(i);
                break;
            case R.id.ReportSubmit:
                areaName = AreaNameInfo_et.getText().toString();
                superStockist = SuperStockist_et.getText().toString();
                reasonRemark = Reason_et.getText().toString();
                // Only the area and stockist names are required; an empty remark is posted as an
                // empty string, and whitespace-only text passes because isEmpty does not trim.
                if (areaName.isEmpty() || superStockist.isEmpty()) {
                    Toast.makeText(this,
                            "Your Area Name or Stockist Name is Empty"
                                    + "\nPlease Try Again!",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (isOnline()) {
                        new addMorningReport().execute();
                    } else {
                        Toast.makeText(this, "Please Check Your Network Connection!",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    /**
     * Records the label at position i, for example index 2 gives "On-Duty", and echoes it in a
     * toast.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        CurrentItem = adapterView.getItemAtPosition(i).toString();
        Toast.makeText(adapterView.getContext(), "Selected: " +
                CurrentItem, Toast.LENGTH_LONG).show();
    }

    /**
     * Left empty, so CurrentItem keeps its last value when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Posts the report and returns the server message for onPostExecute to display, or null when
     * the reply cannot be parsed.
     */
    private class addMorningReport extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // The fields are read again here, so the posted values are those at execution time
            // rather than the ones checked in onClick.
            areaName = AreaNameInfo_et.getText().toString();
            superStockist = SuperStockist_et.getText().toString();
            reasonRemark = Reason_et.getText().toString();

            // The date and time come from the device when the report is sent. dd-MMMM-yyyy gives
            // day, full month name and year, and hh:mm a gives a 12-hour time with an AM or PM
            // marker. Both patterns end in spaces, which are posted as part of the values.
            Date d = new Date();
            CharSequence a_date = DateFormat.format("dd-MMMM-yyyy ", d.getTime());
            CharSequence a_time = DateFormat.format("hh:mm a  ", d.getTime());

            String attendance_date = a_date.toString();
            String attendance_time = a_time.toString();

            try {
                // Nine parameters, which matches the initial capacity; attendance_status carries
                // the role-derived sale_status.
                List<NameValuePair> param = new ArrayList<>(9);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                param.add(new BasicNameValuePair("area_name", areaName));
                param.add(new BasicNameValuePair("stockist_name", superStockist));
                param.add(new BasicNameValuePair("daily_status", CurrentItem));
                param.add(new BasicNameValuePair("remark", reasonRemark));
                param.add(new BasicNameValuePair("location", location));
                param.add(new BasicNameValuePair("attendance_date", attendance_date));
                param.add(new BasicNameValuePair("attendance_time", attendance_time));
                param.add(new BasicNameValuePair("attendance_status", Integer.toString(sale_status)));

                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.fieldtracker.example/tracker/admin/morning/addmorningreport.php",
                        "POST", param);

                // The reply must hold a status object with code and message; a missing key throws
                // JSONException, and the task then returns null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // On code 200 the list screen opens and this one finishes; in both branches the
                // message is returned, so a rejected report shows the server's reason.
                if (code == 200) {
                    Intent i = new Intent(MorningReportActivity.this, MorningListActivity.class);
                    finish();
                    startActivity(i);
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
         * A non-null result is the server message, shown for success and failure alike; a null
         * result, from a parse error, is reported as a network problem.
         */
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(ProgressBar.GONE);
            if (file_url != null) {
                Toast.makeText(MorningReportActivity.this,
                        file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the profile for memId and copies its fields into the activity's profile strings,
     * which populateProfileList then displays.
     */
    private class EmployeeInfo extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> param = new ArrayList<>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.fieldtracker.example/tracker/admin/profile/getprofile.php",
                        "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                if (code == 200) {
                    // When the array has several entries, each pass overwrites the fields, so the
                    // last entry is displayed; an empty array leaves the previous values, which
                    // are the empty defaults on first load.
                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);
                    if (jsonarray != null) {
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
            progressBar.setVisibility(ProgressBar.GONE);
            if (file_url != null) {
                // A message with any code other than 200 hides the card rather than showing old
                // values.
                if (code == 200) {
                    populateProfileList();
                } else {
                    cardProfile.setVisibility(CardView.GONE);
                }
            } else {
                Toast.makeText(MorningReportActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the main thread from onPostExecute; the date and time views are looked up here,
         * so they are first assigned on the first successful profile load.
         */
        private void populateProfileList() {
            cardProfile.setVisibility(CardView.VISIBLE);
            EmpName_tv.setText("Employee Name : " + name);
            Designation_tv.setText("Designation : " + designation);
            HeadQuarter_tv.setText("Head Quarter : " + headquarter);
            // TeamName_tv is used for the mobile number, and Location_tv below shows the email and
            // the coordinates.
            TeamName_tv.setText("Mobile No : " + mobile);

            Date d = new Date();
            CharSequence s = DateFormat.format("dd-MMMM-yyyy", d.getTime());
            // The pattern hh:mm aa prints a 12-hour time with the AM or PM marker, without the
            // trailing spaces used in the posted time.
            CharSequence c = DateFormat.format("hh:mm aa", d.getTime());
            CurrentDate_tv = (TextView) findViewById(R.id.TodayDate);
            CurrentDate_tv.setText(s);
            CurrentTime_tv = (TextView) findViewById(R.id.TimeNow);
            CurrentTime_tv.setText("" + c);

            // Rebuilt from the same preference strings read in onCreate, so the value only changes
            // if lati or longi were reassigned.
            location = lati + "," + longi;

            Location_tv.setText("Email Id : " + email +
                    "\nLatitude: " + lati +
                    " \nLongitude: " + longi);
        }
    }
}
