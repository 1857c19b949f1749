/*
 * Shows the signed-in member's profile, address and bank details in three cards, and fills each
 * card from its own POST request keyed by the stored member id. onCreate binds the views, hides
 * every card and calls getData, which starts three AsyncTasks. Each task parses its JSON reply on
 * a background thread into the activity's fields. Its onPostExecute then runs on the main thread
 * and either fills and shows its card or leaves the card hidden. The tasks share the progress bar,
 * the parser, the message field and memId, but each keeps its own status code, and getData runs
 * again on every onResume.
 */
package com.dalbeto.sellam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isOnline and the preference getters used below are not declared here and come from BaseActivity
 * or its ancestors.
 */
public class ProfileActivity extends BaseActivity {

    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    private Button btnUpdate;
    /**
     * Each populate method writes one of these views as a label prefix followed by the parsed
     * value.
     */
    private TextView  EmpId_tv, JoinDate_tv, EmpName_tv, Designation_tv, HeadQuarter_tv, MobileNo_tv, EmailId_tv,
            AadhaarId_tv, Address_1_tv, Address_2_tv, City_tv, District_tv, State_tv, Country_tv, PinCode_tv, AccountName_tv,
            AccountNumber_tv, BankName_tv, Branch_tv, IFSCCode_tv, MMId_tv, BankMobileNo_tv, UpiPayment_tv;
    /**
     * Cards start hidden in onCreate and become visible only when their request answers with code
     * 200.
     */
    private CardView cardProfile,cardAddress,cardBank;



    /**
     * One bar shared by the three tasks: each shows it in onPreExecute and hides it in
     * onPostExecute, so it disappears as soon as the first task to finish reaches onPostExecute.
     */
    private ProgressBar progressBar;

    //GET employee DETAILS
    private static final String TAG_USER = "user";
    /**
     * Every reply keeps its outcome in an object under "status" with "code" and "message", and its
     * records in an array under "profile", "address" or "bank".
     */
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS = "status";

    /**
     * Profile record keys; the task reads id, name, role, headquarter, mobile_no, email_id,
     * aadhaar_no and date_joined, and the "role" value is shown as the designation.
     */
    private static final String TAG_PROFILE_ID = "id";
    private static final String TAG_PROFILE_NAME = "name";
    private static final String TAG_PROFILE_ROLE = "role";
    private static final String TAG_PROFILE_ROLE_ID = "role_id";
    private static final String TAG_PROFILE_EMAIL_ID = "email_id";
    private static final String TAG_PROFILE_MOBILE_NO = "mobile_no";
    private static final String TAG_PROFILE_SECURITY_PIN = "security_pin";
    private static final String TAG_PROFILE_FATHER_NAME = "father_name";
    private static final String TAG_PROFILE_GENDER = "gender";
    private static final String TAG_PROFILE_DOB = "date_of_birth";
    private static final String TAG_PROFILE_AADHAAR_NO = "aadhaar_no";
    private static final String TAG_PROFILE_RESUME = "resume";
    private static final String TAG_PROFILE_HEAD_QUARTER = "headquarter";
    private static final String TAG_PROFILE_DESIGNATION = "designation";
    private static final String TAG_PROFILE_DATE_JOINED = "date_joined";
    private static final String TAG_PROFILE_DATE_EXPIRY = "date_expiry";
    private static final String TAG_PROFILE_STATUS = "status";
    private static final String TAG_PROFILE_PHOTO = "photo";
    private static final String TAG_PROFILE_DATE_MODIFIED = "date_modified";


    //GET address DETAILS
    private static final String TAG_ADDRESS = "address";
    /**
     * TAG_CODE is read inside the "status" object of all three replies, not inside the address
     * records.
     */
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CODE = "code";
    private static final String TAG_DOOR_NO = "door_no";
    private static final String TAG_ADDRESS_1 = "street_name";
    private static final String TAG_ADDRESS_2 = "area_name";
    private static final String TAG_CITY = "city";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_STATE = "state";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_PIN_CODE = "pincode";
    private static final String TAG_ADDRESS_STATUS = "status";
    private static final String TAG_DATE_MODIFIED = "date_modified";


    //GET Bank Details
    private static final String TAG_BANK = "bank";
    /**
     * Bank record keys; TAG_MOBILE_NO repeats the profile's "mobile_no" key name but is read from
     * the bank array.
     */
    private static final String TAG_BANK_AC_NAME = "bank_ac_name";
    private static final String TAG_BANK_AC_NO = "bank_ac_no";
    private static final String TAG_BANK_NAME = "bank_name";
    private static final String TAG_BRANCH_NAME = "branch_name";
    private static final String TAG_IFSC_CODE = "ifsc_code";
    private static final String TAG_MMID = "mmid";
    private static final String TAG_MOBILE_NO = "mobile_no";
    private static final String TAG_UPI_PAYMENT = "upipayment";
    private static final String TAG_BANK_DATE_MODIFIED = "date_modified";
    private static final String TAG_BANK_STATUS = "status";


    /**
     * message is rewritten by the background step of each task; emp_id takes the id of the last
     * profile record parsed.
     */
    private int code,emp_id;
    private String message;
    /**
     * Read from preferences in onCreate and sent as "user_id" by all three requests; being static,
     * it holds one value for the whole process rather than one per activity instance.
     */
    public static int memId;

    /**
     * pincode holds the value read with getInt and stays 0 until an address reply has been parsed.
     */
    public int user_id,pincode,bank_status,address_status;
    /**
     * Start as empty strings; each successful reply overwrites them, and a later failed reply
     * leaves the old values in place.
     */
    private String name = "", join_date = "", designation = "", headquarter = "", mobile = "", email = "", aadhaar = "";
    public  String bank_ac_name = "", bank_ac_no = "", bank_name = "", branch_name = "", ifsc_code = "", mmid = "", mobile_no = "",
            upipayment = "", bank_date_modified = "", door_no = "", address_1 = "", address_2 = "", city = "", district = "", state = "", country = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature above has to come before this call, because Android rejects feature
        // requests once content has been set.
        setContentView(R.layout.activity_profile);

        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Displaying toolbar icon
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Read before the tasks start because each doInBackground sends it as the request
        // parameter.
        memId = getPreferencesMemId();
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        cardProfile = (CardView) findViewById(R.id.card_profile);
        cardAddress = (CardView) findViewById(R.id.card_address);
        cardBank  = (CardView) findViewById(R.id.card_bank);
        EmpId_tv = (TextView) findViewById(R.id.EmpId);
        JoinDate_tv = (TextView) findViewById(R.id.JoinDate);
        EmpName_tv = (TextView) findViewById(R.id.EmpName);
        Designation_tv = (TextView) findViewById(R.id.Designation);
        HeadQuarter_tv = (TextView) findViewById(R.id.HeadQuarter);
        MobileNo_tv = (TextView) findViewById(R.id.MobileNo);
        EmailId_tv = (TextView) findViewById(R.id.EmailId);
        AadhaarId_tv = (TextView) findViewById(R.id.AadhaarId);
        Address_1_tv = (TextView) findViewById(R.id.Address_1);
        Address_2_tv = (TextView) findViewById(R.id.Address_2);
        City_tv = (TextView) findViewById(R.id.City);
        District_tv = (TextView) findViewById(R.id.District);
        State_tv = (TextView) findViewById(R.id.State);
        Country_tv = (TextView) findViewById(R.id.Country);
        PinCode_tv = (TextView) findViewById(R.id.PinCode);
        AccountName_tv = (TextView) findViewById(R.id.AccountName);
        AccountNumber_tv = (TextView) findViewById(R.id.AccountNumber);
        BankName_tv = (TextView) findViewById(R.id.BankName);
        Branch_tv = (TextView) findViewById(R.id.Branch);
        IFSCCode_tv = (TextView) findViewById(R.id.IFSCCode);
        MMId_tv = (TextView) findViewById(R.id.MMId);
        BankMobileNo_tv = (TextView) findViewById(R.id.BankMobileNo);
        UpiPayment_tv = (TextView) findViewById(R.id.UpiPayment);

        // Hidden until their replies arrive, so no card shows bare labels; a card whose reply
        // fails stays hidden.
        cardProfile.setVisibility(View.GONE);
        cardAddress.setVisibility(View.GONE);
        cardBank.setVisibility(View.GONE);

        // Getting profile, address and bank details in background threads
        getData();


    }

    /**
     * Offline, no task starts and only a toast appears, so the cards keep whatever they showed
     * before. Each call builds new task objects because an AsyncTask instance can be executed only
     * once.
     */
    private void getData() {
        if(isOnline()) {
            new ProfileList().execute();
            new ProfileAddressList().execute();
            new ProfileBankList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onResume also follows onCreate, so on first launch getData runs twice and six requests go
     * out; later resumes run it once to refresh the cards.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Getting profile, address and bank details in background threads
        getData();
    }

    /**
     * Background Async Task to Load all Employee Profile By making HTTP Request
     * */
    private class ProfileList extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute

        /**
         * Before starting background thread Show Progress Bar
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so touching the view is
            // allowed here.
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * getting All Profile from url
         * */
        protected String doInBackground(String... params) {

            // Building Parameters
            try {
                // The reply must be an object holding a "status" object with "code" and "message";
                // any missing key throws JSONException, which leads to a null result and the
                // network toast.
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                // Getting JSON from URL
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/admin/profile/getprofile.php", "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);

                // single employee profile
                code = jsonStatus.getInt(TAG_CODE);
                // Goes to the outer field shared by all three tasks; onPostExecute reads the
                // returned value and this task's own code, not that field.
                message = jsonStatus.getString(TAG_MESSAGE);

                /**
                 * Checks for success message code 200
                 * if success code 200
                 * Updating Profile details
                 * */

                if (code == 200) {
                    // Getting Array of user
                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);
                    // Every record in the array overwrites the same fields in turn, so with
                    // several records the last one wins. An empty array changes nothing, yet the
                    // card is still shown with the earlier values because the code was 200.
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            //Getting each json object from json array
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

                    // The message is returned on both branches so onPostExecute can tell a parsed
                    // reply (non-null) from a parse failure (null); the status code then picks
                    // between filling and hiding the card.
                    return message;
                } else {
                    return message;
                }

            } catch (JSONException e) {
                // A parse error only prints its trace; falling through to return null makes
                // onPostExecute show the network toast.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task
         * Hide the progress bar after getting all Profile
         * **/
        protected void onPostExecute(String file_url) {
            // hide the progress bar after getting all Profile
            progressBar.setVisibility(View.GONE);
            // file_url carries the server message, not a URL. Traced: code 200 fills the card,
            // code 404 hides it without a toast, and a JSONException gives null and the toast.
            if (file_url != null) {
                if (code == 200) {
                    populateProfileList();
                } else {
                    cardProfile.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(ProfileActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }


        }

        private void populateProfileList() {
            cardProfile.setVisibility(View.VISIBLE);
            // Shows memId, the id sent with the request, rather than the parsed emp_id.
            EmpId_tv.setText("Employee Id : " + memId);
            JoinDate_tv.setText("Date of Join : " + join_date);
            EmpName_tv.setText("Name : " + name);
            Designation_tv.setText("Designation : " + designation);
            HeadQuarter_tv.setText("Head Quarter : " + headquarter);
            MobileNo_tv.setText("Mobile : " + mobile);
            EmailId_tv.setText("Email : " + email);
            AadhaarId_tv.setText("Aadhaar Number : " + aadhaar);
        }
    }

    /**
     * Background Async Task to Load all Employee Address By making HTTP Request
     * */
    private class ProfileAddressList extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute

        /**
         * Before starting background thread Show Progress Bar
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same shared bar as the profile task; the address task differs from it only in
            // endpoint, array key and the fields it reads.
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * getting All Address from url
         * */
        protected String doInBackground(String... params) {

            // Building Parameters
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                // Getting JSON from URL
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/admin/profile/getaddress.php", "POST", param);

                JSONObject jsonstatus = json.getJSONObject(TAG_STATUS);

                // single employee address
                code = jsonstatus.getInt(TAG_CODE);
                // Overwrites the same shared message field that the other two tasks write.
                message = jsonstatus.getString(TAG_MESSAGE);

                /**
                 * Checks for success message code 200
                 * if success code 200
                 * Updating Address details
                 * */

                if (code == 200) {
                    // Getting Array of user
                    JSONArray jsonarray = json.getJSONArray(TAG_ADDRESS);
                    // As with the profile, the last record in the array supplies the fields.
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            //Getting each json object from json array
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            door_no = jsonUser.getString(TAG_DOOR_NO);
                            address_1 = jsonUser.getString(TAG_ADDRESS_1);
                            address_2 = jsonUser.getString(TAG_ADDRESS_2);
                            city = jsonUser.getString(TAG_CITY);
                            district = jsonUser.getString(TAG_DISTRICT);
                            state = jsonUser.getString(TAG_STATE);
                            country = jsonUser.getString(TAG_COUNTRY);
                            // If the value cannot be read as a number, getInt throws and the whole
                            // address reply ends as the network toast.
                            pincode = jsonUser.getInt(TAG_PIN_CODE);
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

        /**
         * After completing background task
         * Hide the progress bar after getting all Address
         * **/
        protected void onPostExecute(String file_url) {
            // hide the progress bar after getting all Address
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // Uses this task's own code field, so a failed profile or bank request does not
                // hide the address card.
                if (code == 200) {
                    populateAddressList();
                } else {
                    cardAddress.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(ProfileActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }


        }

        private void populateAddressList() {
            cardAddress.setVisibility(View.VISIBLE);
            // Joins the door number and street with a comma on one line.
            Address_1_tv.setText("Door No , Street : " + door_no + " , " + address_1);
            Address_2_tv.setText("Area : " + address_2);
            City_tv.setText("City : " + city);
            District_tv.setText("District  : " + district);
            State_tv.setText("State  : " + state);
            Country_tv.setText("Country  : " + country);
            // The int pincode is converted to decimal text by the string concatenation.
            PinCode_tv.setText("PinCode : " + pincode);

        }
    }

    /**
     * Background Async Task to Load all Employee Bank By making HTTP Request
     * */
    private class ProfileBankList extends AsyncTask<String, String, String> {
        private int code; // this request's own status code, read again in onPostExecute

        /**
         * Before starting background thread Show Progress Bar
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * getting All Bank from url
         * */
        protected String doInBackground(String... params) {

            // Building Parameters
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // Sends the same single "user_id" parameter as the other two tasks.
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                // Getting JSON from URL
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-api.example/tracker/admin/profile/getbank.php", "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);

                // single employee bank
                code = jsonStatus.getInt(TAG_CODE);
                // Overwrites the same shared message field that the other two tasks write.
                message = jsonStatus.getString(TAG_MESSAGE);

                /**
                 * Checks for success message code 200
                 * if success code 200
                 * Updating Bank details
                 * */

                if (code == 200) {
                    // Getting Array of user
                    JSONArray jsonarray = json.getJSONArray(TAG_BANK);
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            //Getting each json object from json array
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            bank_ac_name = jsonUser.getString(TAG_BANK_AC_NAME);
                            bank_ac_no = jsonUser.getString(TAG_BANK_AC_NO);
                            bank_name = jsonUser.getString(TAG_BANK_NAME);
                            branch_name = jsonUser.getString(TAG_BRANCH_NAME);
                            ifsc_code = jsonUser.getString(TAG_IFSC_CODE);
                            mmid = jsonUser.getString(TAG_MMID);
                            mobile_no = jsonUser.getString(TAG_MOBILE_NO);
                            upipayment = jsonUser.getString(TAG_UPI_PAYMENT);
                            // Reads the record's "status" key through TAG_STATUS, the same key
                            // name as TAG_BANK_STATUS, into bank_status, which the bank card does
                            // not display.
                            bank_status = jsonUser.getInt(TAG_STATUS);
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

        /**
         * After completing background task
         * Hide the progress bar after getting all Bank
         * **/
        protected void onPostExecute(String file_url) {
            // hide the progress bar after getting all Bank
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // Only this task's own code decides whether the bank card is shown.
                if (code == 200) {
                    populateBankList();
                } else {
                    cardBank.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(ProfileActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }


        }

        private void populateBankList() {
            // The card is made visible before its text is set; both happen on the main thread, so
            // the values appear together.
            cardBank.setVisibility(View.VISIBLE);
            AccountName_tv.setText("Bank Ac Holder  : " + bank_ac_name);
            AccountNumber_tv.setText("Bank Ac Number : " + bank_ac_no);
            BankName_tv.setText("Bank  : " + bank_name);
            Branch_tv.setText("Branch : " + branch_name);
            IFSCCode_tv.setText("IFSC Code : " + ifsc_code);
            MMId_tv.setText("MMID : " + mmid);
            BankMobileNo_tv.setText("Mobile : " + mobile_no);
            UpiPayment_tv.setText("UPI Payment : " + upipayment);

        }
    }



}
