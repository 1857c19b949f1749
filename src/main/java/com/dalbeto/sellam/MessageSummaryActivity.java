/*
 * Loads message summaries for the signed-in member from the server and shows them in a list.
 * onCreate reads the member id into a static field and, when online, starts GetMessageSummaryList.
 * Its doInBackground posts that id, parses the status object and the summary array into
 * MessageSummaryList, and records in lCount whether any rows arrived. onPostExecute then either
 * attaches MessageSummaryListAdapter, which renders straight from that same list, or shows
 * placeholder text. Row taps read the same list by position and toast the row's id and amount.
 */
package com.dalbeto.sellam;

import android.os.AsyncTask;
import android.os.Bundle;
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

public class MessageSummaryActivity extends BaseActivity {

    /**
     * Static so the background task can read it; set in onCreate from getPreferencesMemId and sent
     * as the user_id request parameter.
     */
    public static int memId;
    /**
     * Key of the JSON array that holds one object per summary row.
     */
    private static final String TAG_MESSAGE_INFO = "messagesummary";
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_STOCKIST_USER_ID = "stockist_user_id";
    private static final String TAG_TEAM_USER_ID = "team_user_id";
    private static final String TAG_REPORT = "report";
    private static final String TAG_STATUS = "status";
    private static final String TAG_AREA_NAME = "area_name";
    private static final String TAG_TOTAL_SALES_AMOUNT = "total_sales_amount";
    private static final String TAG_DATE_CREATED = "date_created";
    private static final String TAG_TIME_CREATED = "time_created";
    private static final String TAG_DATE_MODIFIED = "date_modified";
    private static final String TAG_REMARKS = "remarks";
    /**
     * Same key as TAG_STATUS: this constant picks the top-level status object, while TAG_STATUS
     * reads the integer status inside each row.
     */
    private static final String TAG_MESSAGE_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * Backing list for both the adapter and the click handler; the task clears and refills it, so
     * ListView positions index straight into it.
     */
    private List<MessageSummary> MessageSummaryList = new ArrayList<>();

    private TextView Display;
    private ArrayAdapter<MessageSummary> vAdapter;
    /**
     * Written by both getView and the click handler, so it only holds whichever row was touched
     * last.
     */
    private MessageSummary CurrentList;

    private ListView gvList;

    JSONParser jsonParser = new JSONParser();

    //array data
    private int lCount;
    /**
     * code and message come from the response status object and, with lCount (1 once a row was
     * parsed, else 0), carry the outcome from doInBackground to onPostExecute.
     */
    private int code;

    private String message;

    //temp data
    int id;
    int user_id;
    int stockist_user_id;
    int team_user_id;
    int report;
    int status;
    String area_name;
    double total_sales_amount;
    String date_created;
    String time_created;
    String date_modified;
    String remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagesummary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = findViewById(R.id.Info);
        // Hidden until the task reports no rows; GONE means it takes no layout space while the
        // list is shown.
        Display.setVisibility(View.GONE);

        gvList = findViewById(R.id.MessageList);
        // Must be set before the task starts, because doInBackground reads memId when building its
        // request.
        memId = getPreferencesMemId();

        //get data
        getDataMessageSummary();

        //Message list click
        ListClick();
    }

    private void getDataMessageSummary() {
        // When offline no task is started, so the list stays empty and only a toast appears.
        if (isOnline()) {
            new GetMessageSummaryList().execute();
        } else {
            Toast.makeText(MessageSummaryActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private void ListClick() {
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes MessageSummaryList directly, which matches the ListView because
                // the adapter wraps that same list.
                CurrentList = MessageSummaryList.get(position);
                int message_id = CurrentList.getId();
                double total_sales_amount = CurrentList.getTotal_sales_amount();

                // The amount uses the double's default text, e.g. 2500.5 shows as 2500.5 and 1500
                // as 1500.0.
                Toast.makeText(MessageSummaryActivity.this, "Message Summary Id : " + message_id + "\nTotal Sales Amount : " + total_sales_amount, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the request off the UI thread. It returns the server message, or null when a
     * JSONException is caught, and onPostExecute uses that null to pick the error toast.
     */
    public class GetMessageSummaryList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://www.server.example/tracker/admin/messagesummary/getmessagesummary.php", "POST", param);

                // check for status
                JSONObject jsonStatus = json.getJSONObject(TAG_MESSAGE_STATUS);
                // A missing code or message key throws JSONException, which ends the task with a
                // null result.
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                MessageSummaryList.clear();
                // Reset before the code check, so a non-200 reply reaches onPostExecute with
                // lCount 0 and shows the placeholder.
                lCount = 0;

                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_MESSAGE_INFO);
                    MessageSummaryList.clear();

                    if (jsonarray != null) {
                        // Every key is read with a throwing getter, so one row missing a field
                        // ends the parse with a null result even though earlier rows are already
                        // in the list.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            id = jsonUser.getInt(TAG_ID);
                            user_id = jsonUser.getInt(TAG_USER_ID);
                            stockist_user_id = jsonUser.getInt(TAG_STOCKIST_USER_ID);
                            team_user_id = jsonUser.getInt(TAG_TEAM_USER_ID);
                            area_name = jsonUser.getString(TAG_AREA_NAME);
                            total_sales_amount = jsonUser.getDouble(TAG_TOTAL_SALES_AMOUNT);
                            date_created = jsonUser.getString(TAG_DATE_CREATED);
                            time_created = jsonUser.getString(TAG_TIME_CREATED);
                            report = jsonUser.getInt(TAG_REPORT);
                            remarks = jsonUser.getString(TAG_REMARKS);
                            date_modified = jsonUser.getString(TAG_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_STATUS);

                            // adding users info to messagesummary list
                            lCount = 1;

                            // lCount is set to 1 just above for each row, so an empty array leaves
                            // it at 0: 0 rows give the placeholder, 3 rows give the list. The
                            // constructor takes the six ints first, then the five strings, then
                            // the amount last.
                            MessageSummaryList.add(new MessageSummary(id, user_id, stockist_user_id, team_user_id, report, status,
                                    area_name, date_created, time_created, date_modified, remarks, total_sales_amount));
                        }
                    } else {
                        lCount = 0;
                    }

                    // Both branches return the server message; lCount, not the returned text,
                    // decides between the list and the placeholder.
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
        protected void onPostExecute(String result) {
            // Runs on the UI thread. A null result comes only from a caught JSONException and gets
            // the same toast used when offline.
            if (result != null) {
                if (lCount == 1) {
                    // INVISIBLE, unlike the GONE set in onCreate, keeps the text view's layout
                    // space.
                    Display.setVisibility(View.INVISIBLE);
                    populateMessageSummaryList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(MessageSummaryActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateMessageSummaryList() {
            // A new adapter is built each time the task completes and wraps MessageSummaryList as
            // its backing list.
            vAdapter = new MessageSummaryListAdapter();
            gvList.setAdapter(vAdapter);
        }

        private class MessageSummaryListAdapter extends ArrayAdapter<MessageSummary> {

            private MessageSummaryListAdapter() {
                super(MessageSummaryActivity.this, R.layout.messagesummary_single_list, MessageSummaryList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View ReferralView = convertView;
                // Reuses convertView when the ListView recycles a row, and inflates the row layout
                // only when none is given.
                if (ReferralView == null) {

                    ReferralView = getLayoutInflater().inflate(R.layout.messagesummary_single_list, parent, false);
                }

                CurrentList = MessageSummaryList.get(position);

                //Message ID
                TextView MessageId = ReferralView.findViewById(R.id.MessageId);
                MessageId.setText("SR No : " + CurrentList.getId());

                //Message Date
                TextView MessageDate = ReferralView.findViewById(R.id.MessageDate);
                MessageDate.setText("Date : " + CurrentList.getDate_created());

                //Message Time
                TextView MessageTime = ReferralView.findViewById(R.id.MessageTime);
                MessageTime.setText("Time : " + CurrentList.getTime_created());

                //Area Name
                TextView AreaName = ReferralView.findViewById(R.id.AreaName);
                AreaName.setText("Area Name : " + CurrentList.getArea_name());

                //Total Sale Amount
                TextView TotalSaleAmount = ReferralView.findViewById(R.id.TotalSaleAmount);
                // Java's default double text is used, so 1500 shows as 1500.0 and 10000000 as
                // 1.0E7.
                TotalSaleAmount.setText("Total Sales Amount : \u20B9 " + CurrentList.getTotal_sales_amount());

                // The animation is loaded and started on every bind, so rows animate again when
                // scrolled back into view. The 500 ms set here overrides the resource's own
                // duration.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
