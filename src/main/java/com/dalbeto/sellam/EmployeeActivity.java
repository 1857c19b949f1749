/*
 * Lists the employees returned for the stored member id and opens an employee's morning or evening
 * reports. onCreate reads memId from preferences, starts GetMessageList and attaches the row-click
 * handler. onResume runs after onCreate and starts another load, so each later return to the
 * screen reloads too. The task posts user_id to EMPLOYEE_URL off the main thread and parses the
 * status and emp array into its own list, which onPostExecute copies into EmpList for the adapter.
 * Tapping a row asks for Evening or Morning and starts the matching team report screen with that
 * employee's id as the user_id extra.
 */
package com.dalbeto.sellam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeActivity extends BaseActivity {
    /**
     * Backing list handed to MessageListAdapter. It is only cleared and refilled in onPostExecute
     * on the main thread, never reassigned, so the adapter and the click handler always index the
     * same object.
     */
    private List<Employee> EmpList = new ArrayList<Employee>();
    private Employee CurrentList;
    private ListView gvList;
    private ArrayAdapter<Employee> vAdapter;

    private TextView Display;

    /**
     * 1 when the latest load parsed at least one employee, otherwise 0. The background task writes
     * it and onPostExecute reads it.
     */
    private int lCount;
    JSONParser jsonParser = new JSONParser();
    private String message;
    private int code;

    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_EMP = "emp";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "user_id";
    public static int memId;

    /**
     * Id of the tapped row, read later by the dialog buttons when they build their intents.
     */
    public int userId;

    /**
     * Scratch fields overwritten for each JSON entry parsed in the background. roleName is instead
     * set during getView.
     */
    public int id, role_id, status;
    public String name, mobile_no, email_id, security_pin, date_modified, roleName;

    private static final String TAG_EMP_ID = "id";
    private static final String TAG_EMP_ROLE_ID = "role_id";
    private static final String TAG_EMP_NAME = "name";
    private static final String TAG_EMP_MOBILE_NO = "mobile_no";
    private static final String TAG_EMP_EMAIL_ID = "email_id";
    private static final String TAG_EMP_PIN = "security_pin";
    private static final String TAG_EMP_DATE_MODIFIED = "date_modified";
    private static final String TAG_EMP_STATUS = "status";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the message screen layout: its Info text serves as the empty-state label and
        // MessageList as the employee list.
        setContentView(R.layout.activity_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show up button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        gvList = (ListView) findViewById(R.id.MessageList);
        // memId must be read before getDataMessage, because the task sends it as user_id.
        memId = getPreferencesMemId();
        getDataMessage();
        ListClick();
    }

    /* Get Team Info */
    private void getDataMessage() {
        // When offline, no request is made and the list keeps whatever the previous load left in
        // it.
        if (isOnline()) {
            new GetMessageList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private void ListClick() {
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches EmpList because the adapter wraps that same list.
                CurrentList = EmpList.get(position);
                userId = CurrentList.getId();

                AlertDialog.Builder builder = new AlertDialog.Builder(EmployeeActivity.this);
                // Evening is the positive button and Morning the negative one. Both start their
                // report screen with the row's id under "user_id", and the dialog cannot be
                // dismissed any other way.
                builder.setMessage("Get Daily Reports")
                        .setCancelable(false)
                        .setPositiveButton("Evening", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent vid = new Intent(EmployeeActivity.this, TeamEveningListActivity.class);
                                vid.putExtra(TAG_USER_ID, userId);
                                startActivity(vid);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Morning", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent vid = new Intent(EmployeeActivity.this, TeamMorningListActivity.class);
                                vid.putExtra(TAG_USER_ID, userId);
                                startActivity(vid);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataMessage();

    }

    /**
     * Returns the server's status message, or null when a JSONException is caught. onPostExecute
     * treats null as the only failure signal.
     */
    public class GetMessageList extends AsyncTask<String, String, String> {
        // filled in the background, handed to the list that the adapter shows in onPostExecute
        private final List<Employee> loaded = new ArrayList<Employee>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // memId is sent as a decimal string, e.g. 42 becomes "42".
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                JSONObject json = jsonParser.makeHttpRequest(EMPLOYEE_URL, "POST", param);
                // The reply must carry a status object with code and message. If either is
                // missing, a JSONException is thrown and the task returns null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // lCount belongs to the activity, so it is reset here to drop a 1 left by an
                // earlier load.
                lCount = 0;
                // Any code other than 200 returns the message with nothing loaded, so
                // onPostExecute empties the list and shows "Updating Soon !".
                if (code == 200) {
                    // getJSONArray throws JSONException when emp is absent or not an array, which
                    // also ends in a null result.
                    JSONArray jsonarray = json.getJSONArray(TAG_EMP);
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_EMP_ID);
                            role_id = jsonUser.getInt(TAG_EMP_ROLE_ID);
                            name = jsonUser.getString(TAG_EMP_NAME);
                            mobile_no = jsonUser.getString(TAG_EMP_MOBILE_NO);
                            email_id = jsonUser.getString(TAG_EMP_EMAIL_ID);
                            security_pin = jsonUser.getString(TAG_EMP_PIN);
                            date_modified = jsonUser.getString(TAG_EMP_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_EMP_STATUS);
                            // Set for each record, so an empty array leaves lCount at 0.
                            lCount = 1;
                            // A missing or mistyped field in any entry throws, and the whole load
                            // is discarded, including entries already added.
                            loaded.add(new Employee(id, role_id, status, name, mobile_no, email_id, security_pin, date_modified));
                        }
                    } else {
                        lCount = 0;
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

        @Override
        protected void onPostExecute(String file_url) {
            if (file_url != null) {
                // Clearing and refilling keeps the list object the adapter already holds, so the
                // adapter sees the new rows.
                EmpList.clear();
                EmpList.addAll(loaded);
                // vAdapter is null until the first non-empty load, so that first load is shown
                // through populateMessageList instead.
                if (vAdapter != null) vAdapter.notifyDataSetChanged();
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    // Builds and sets a fresh adapter on every non-empty load, replacing the one
                    // notified just above.
                    populateMessageList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(EmployeeActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateMessageList() {
            vAdapter = new MessageListAdapter();
            gvList.setAdapter(vAdapter);
        }

        private class MessageListAdapter extends ArrayAdapter<Employee> {
            private MessageListAdapter() {
                super(EmployeeActivity.this, R.layout.message_single_list, EmpList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // A recycled row is reused as it is, so every field it shows is set again below.
                if (ReferralView == null) {
                    // inflate the list item
                    ReferralView = getLayoutInflater().inflate(R.layout.message_single_list, parent, false);
                }
                CurrentList = EmpList.get(position);
                TextView MessageId = (TextView) ReferralView.findViewById(R.id.MessageId);
                MessageId.setText("User  Id : " + CurrentList.getId());
                TextView MessageDate = (TextView) ReferralView.findViewById(R.id.MessageDate);
                // The shared row layout has date and time fields an employee lacks. Blanking them
                // also clears text left over from the view's earlier use.
                MessageDate.setText("");
                TextView MessageTime = (TextView) ReferralView.findViewById(R.id.MessageTime);
                MessageTime.setText("");
                TextView AreaName = (TextView) ReferralView.findViewById(R.id.AreaName);
                // Maps role ids 0 to 10 to titles, e.g. 6 gives "Sales Representative". Any other
                // id matches no case, so roleName keeps the title from the last row drawn, or
                // prints as "null" if no row has set it yet.
                switch (CurrentList.getRole_id()) {
                    case 0:
                        roleName = "User";
                        break;
                    case 1:
                        roleName = "Executive";
                        break;
                    case 2:
                        roleName = "Super Market";
                        break;
                    case 3:
                        roleName = "Distributor";
                        break;
                    case 4:
                        roleName = "Stockiest";
                        break;
                    case 5:
                        roleName = "Super Stockiest";
                        break;
                    case 6:
                        roleName = "Sales Representative";
                        break;
                    case 7:
                        roleName = "Sales Officer";
                        break;
                    case 8:
                        roleName = "Area Sales Manager";
                        break;
                    case 9:
                        roleName = "Marketing Manager";
                        break;
                    case 10:
                        roleName = "Administrator";
                        break;
                }

                AreaName.setText("User Name : " + CurrentList.getName() + "\nRole : " + roleName);
                TextView TotalSaleAmount = (TextView) ReferralView.findViewById(R.id.TotalSaleAmount);
                TotalSaleAmount.setText("Mobile No : " + CurrentList.getMobile_no());

                // Plays on every bind, including rows recycled while scrolling. setDuration makes
                // it last 500 ms whatever the animation resource specifies.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
