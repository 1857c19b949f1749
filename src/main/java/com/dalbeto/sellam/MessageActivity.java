/*
 * Lists the messages a server returns for the stored member id. onCreate reads memId from
 * preferences, starts GetMessageList when online and attaches a click handler. The task posts the
 * id and parses each item of the reply's "message" array into a Message. Then, on the UI thread,
 * it binds a ListView adapter or shows a placeholder. Each row shows the serial number, date,
 * time, area and total sales amount, and tapping a row shows its id and amount in a toast.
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

public class MessageActivity extends BaseActivity {

    /**
     * TAG_MESSAGE and TAG_MESSAGE_INFO share the key "message": the first is read as a string from
     * the status object, the second as the array at the top level of the reply.
     */
    private static final String TAG_CODE = "code";
    /**
     * Likewise, "status" is both the top-level object holding code and message
     * (TAG_MESSAGE_STATUS) and an int field inside each item (TAG_STATUS).
     */
    private static final String TAG_MESSAGE_STATUS = "status";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MESSAGE_INFO = "message";

    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_STOCKIST_USER_ID = "stockist_user_id";
    private static final String TAG_TEAM_USER_ID = "team_user_id";
    private static final String TAG_MESSAGE_SUMMARY_ID = "messagesummary_id";
    private static final String TAG_REPORT = "report";
    private static final String TAG_STATUS = "status";
    private static final String TAG_AREA_NAME = "area_name";
    private static final String TAG_DATE_CREATED = "date_created";
    private static final String TAG_TIME_CREATED = "time_created";
    private static final String TAG_DATE_MODIFIED = "date_modified";
    private static final String TAG_REMARKS = "remarks";
    private static final String TAG_TOTAL_SALES_AMOUNT = "total_sales_amount";

    private ListView gvList;
    private TextView Display;

    private int code;
    private String message;
    /**
     * 1 once at least one message has been parsed, otherwise 0; onPostExecute uses it to choose
     * between the list and the placeholder.
     */
    private int lCount;

    /**
     * Backing list for the adapter; positions from the list view and from the click handler index
     * into it.
     */
    private List<Message> MessageList = new ArrayList<Message>();

    private ArrayAdapter<Message> vAdapter;
    private Message CurrentList;

    /**
     * Loaded from preferences in onCreate and posted as user_id; kept separate from
     * MainActivity.memId.
     */
    public static int memId;
    /**
     * Scratch fields overwritten for each parsed item and passed to the Message constructor.
     */
    int id, user_id, stockist_user_id, team_user_id, messagesummary_id, report, status;
    double total_sales_amount;
    String area_name, date_created, time_created, date_modified, remarks;

    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        gvList = (ListView) findViewById(R.id.MessageList);
        // memId must be set before getDataMessage, because the task posts it.
        memId = getPreferencesMemId();

        getDataMessage();
        // Attached before data arrives; the list has no rows until the adapter is bound.
        ListClick();
    }

    private void getDataMessage() {
        if (isOnline()) {
            new GetMessageList().execute();
        }
        else
        {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private void ListClick() {
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Shows only a toast and opens no other screen; for example, id 7 with amount
                // 1250.5 shows "Message Id : 7" and "Total Sales Amount : 1250.5" on two lines.
                CurrentList = MessageList.get(position);

                int message_id = CurrentList.getId();
                double total_sales_amount = CurrentList.getTotal_sales_amount();

                Toast.makeText(MessageActivity.this, "Message Id : " + message_id + "\nTotal Sales Amount : " + total_sales_amount, Toast.LENGTH_LONG).show();
            }
        });
    }

    public class GetMessageList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Retrieving  JSON data from URL
         * */
        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair( TAG_USER_ID, Integer.toString(memId)));

                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker.example/tracker/admin/message/getmessage.php", "POST", param);

                // A missing key or a wrong type throws JSONException, which makes the task return
                // null and leads to the network toast.
                JSONObject jsonStatus = json.getJSONObject(TAG_MESSAGE_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Cleared and reset before the code check, so a non-200 reply leaves the list
                // empty with lCount 0.
                MessageList.clear();
                lCount = 0;
                // Any code other than 200 still returns the server's message, which leads to the
                // "Updating Soon !" placeholder rather than the network toast.
                if (code == 200) {

                    JSONArray jsonarray = json.getJSONArray(TAG_MESSAGE_INFO);
                    MessageList.clear();
                    if (jsonarray != null) {

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            id = jsonUser.getInt(TAG_ID);
                            user_id = jsonUser.getInt(TAG_USER_ID);
                            stockist_user_id = jsonUser.getInt(TAG_STOCKIST_USER_ID);
                            team_user_id = jsonUser.getInt(TAG_TEAM_USER_ID);
                            messagesummary_id = jsonUser.getInt(TAG_MESSAGE_SUMMARY_ID);
                            area_name = jsonUser.getString(TAG_AREA_NAME);
                            // Read as a double, so both whole and decimal amounts parse; it is
                            // later printed with Java's default double formatting, so 500 shows as
                            // 500.0.
                            total_sales_amount = jsonUser.getDouble(TAG_TOTAL_SALES_AMOUNT);
                            date_created = jsonUser.getString(TAG_DATE_CREATED);
                            time_created = jsonUser.getString(TAG_TIME_CREATED);
                            report = jsonUser.getInt(TAG_REPORT);
                            remarks = jsonUser.getString(TAG_REMARKS);
                            date_modified = jsonUser.getString(TAG_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_STATUS);

                            // Set only inside the loop, so an empty array leaves lCount at 0.
                            lCount = 1;

                            // Argument order matters: the seven ints come first, then the five
                            // strings, then the amount last.
                            MessageList.add(new Message(id, user_id, stockist_user_id, team_user_id, messagesummary_id, report, status, area_name, date_created, time_created, date_modified, remarks, total_sales_amount));

                        }
                    } else {
                        lCount = 0;
                    }
                }
                return message;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Runs on the UI thread. Null means parsing failed and gives the network toast, lCount 1
         * binds the list, and anything else shows the placeholder.
         */
        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    populateMessageList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(MessageActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateMessageList() {
            // A new adapter is made for each successful load, and it wraps MessageList itself.
            vAdapter = new MessageListAdapter();
            gvList.setAdapter(vAdapter);
        }

        private class MessageListAdapter extends ArrayAdapter<Message> {
            private MessageListAdapter() {
                super(MessageActivity.this, R.layout.message_single_list, MessageList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // A recycled row is reused, and only a null convertView causes a new inflate.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.message_single_list, parent, false);
                }

                CurrentList = MessageList.get(position);

                TextView MessageId = (TextView) ReferralView.findViewById(R.id.MessageId);
                MessageId.setText("SR No : " + CurrentList.getId());

                TextView MessageDate = (TextView) ReferralView.findViewById(R.id.MessageDate);
                MessageDate.setText("Date : " + CurrentList.getDate_created());

                TextView MessageTime = (TextView) ReferralView.findViewById(R.id.MessageTime);
                MessageTime.setText("Time : " + CurrentList.getTime_created());

                TextView AreaName = (TextView) ReferralView.findViewById(R.id.AreaName);
                AreaName.setText("Area Name : " + CurrentList.getArea_name());

                TextView TotalSaleAmount = (TextView) ReferralView.findViewById(R.id.TotalSaleAmount);
                TotalSaleAmount.setText("Total Sales Amount : \u20B9 " + CurrentList.getTotal_sales_amount());


                // Loaded and started on every bind, so rows replay the 500 ms slide-in when
                // scrolled back into view.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
