/*
 * Loads and lists the evening stock-sales reports for the signed-in member. onCreate reads the
 * member id into the static memId, shows the progress bar and calls getData, which starts the
 * FeedbackList task only when isOnline reports a connection. The task posts memId as user_id,
 * reads the reply's status block and, on code 200, rebuilds the FeedbackList field from the
 * stocksales array, setting lCount to 1 when that array has entries. onPostExecute hides the
 * progress bar, then either binds FeedbackListAdapter to the ListView, shows "Updating Soon !", or
 * shows a network toast when the task returned null.
 */
package com.dalbeto.sellam;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class EveningListActivity extends BaseActivity implements AppConstant {
    /**
     * Set in onCreate before the task starts and read by doInBackground as the user_id parameter.
     */
    public static int memId;
    Toolbar toolbar;
    public TextView Display;
    private ListView list;
    private ProgressBar progressBar;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STOCK_SALES = "stocksales";
    private static final String TAG_STOCK_ID = "id";
    private static final String TAG_STOCKSALES_STATUS = "stocksales_status";
    private static final String TAG_STOCKIST_NAME = "stockist_name";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_STOCKSALES_DATE = "stocksales_date";
    private static final String TAG_TOTAL_AMOUNT = "total_amount";
    private static final String TAG_USER_ID = "user_id";
    /**
     * lCount works as a flag, 1 when the last reply had rows and 0 otherwise; it is written on the
     * background thread and read in onPostExecute.
     */
    public int code, lCount;
    public String message;
    /**
     * Scratch fields reused for each array element, so after the loop they hold only the last
     * row's values.
     */
    public int id, feedback_status;
    public String feedback_title, feedback_message, date_create, comments;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it changes what the
     * ListView shows. The field shares its name with the inner task class; `new FeedbackList()`
     * resolves to the class, while plain uses resolve to this field.
     */
    private List<Support> FeedbackList = new ArrayList<Support>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_list);
        StrictMode.enableDefaults();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must be set before getData runs, because the background request sends this value.
        memId = getPreferencesMemId();
        list = (ListView) findViewById(R.id.FeedbackList);
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.VISIBLE);
        Display = (TextView) findViewById(R.id.Info);
        // Stays hidden unless a successful reply comes back with no rows.
        Display.setVisibility(View.GONE);
        getData();
    }

    private void getData(){
        // When offline no task starts, so only the toast appears and Display stays hidden.
        if(isOnline()) {
            new FeedbackList().execute();
        }
        else {
            Toast.makeText(this,"Please Check Your Network Connection!",Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The String result is the server's status message, or null when the JSON could not be read;
     * onPostExecute branches on that null.
     */
    private class FeedbackList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String...args) {
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                JSONObject json = jsonParser.makeHttpRequest("https://www.report-host.example/tracker/admin/evening/geteveningreport.php", "POST", param);
                // The reply must carry a status object with code and message; a missing key throws
                // JSONException and ends in a null result.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // A code other than 200 still returns a non-null message, leaving FeedbackList and
                // lCount untouched, and onPostExecute then decides by lCount.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_STOCK_SALES);
                    // Cleared before refilling so a repeated run does not append duplicate rows.
                    FeedbackList.clear();
                    if(jsonarray!=null){
                        // For example, an array of 3 reports gives lCount 1 and an empty array
                        // gives 0.
                        lCount = jsonarray.length() > 0 ? 1 : 0;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_STOCK_ID);
                            feedback_title = jsonUser.getString(TAG_STOCKIST_NAME);
                            feedback_message = jsonUser.getString(TAG_PRODUCT_NAME);
                            date_create = jsonUser.getString(TAG_STOCKSALES_DATE);
                            comments = jsonUser.getString(TAG_TOTAL_AMOUNT);
                            feedback_status = jsonUser.getInt(TAG_STOCKSALES_STATUS);
                            // Arguments go in the order id, status, stockist name, product name,
                            // date, total amount, so the adapter's getFeedback_title yields the
                            // stockist name, getFeedback_message the product name and getComments
                            // the total amount.
                            FeedbackList.add(new Support(id, feedback_status, feedback_title, feedback_message, date_create, comments));
                        }
                    }
                    else {
                        lCount=0;
                    }
                    return message;
                }
                else {
                    return message;
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Runs on the UI thread with the string returned by doInBackground.
         */
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url!=null) {
                if (lCount == 1) {
                    populateFeedbackList();
                }
                else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(EveningListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }
        private void populateFeedbackList() {
            // A fresh adapter over FeedbackList is created each time rows are shown.
            ArrayAdapter<Support> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }
        private class FeedbackListAdapter extends ArrayAdapter<Support> {
            public FeedbackListAdapter() {
                super(EveningListActivity.this, R.layout.support_single_list, FeedbackList);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // Recycled row views are reused; a new one is inflated only when none is supplied,
                // without attaching it to parent.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.support_single_list, parent, false);
                }
                // Reads FeedbackList directly, the same list the adapter was built on, so
                // positions line up.
                Support CurrentReferral = FeedbackList.get(position);
                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("ER No : "+CurrentReferral.getId());
                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(CurrentReferral.getDate_create());
                TextView TicketTitle = (TextView) ReferralView.findViewById(R.id.TicketTitle);
                // Visibility is set in both branches because a recycled view may carry the state
                // of an earlier row.
                if (!CurrentReferral.getFeedback_title().isEmpty()) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText("Stockist Name : "+CurrentReferral.getFeedback_title().trim());
                }
                else {
                    TicketTitle.setVisibility(View.GONE);
                }

                TextView supportComments = (TextView) ReferralView.findViewById(R.id.TicketComments);
                if (!CurrentReferral.getFeedback_message().isEmpty()) {
                    supportComments.setVisibility(View.VISIBLE);
                    supportComments.setText("Product Name : "+CurrentReferral.getFeedback_message().trim());
                }
                else {
                    supportComments.setVisibility(View.GONE);
                }

                TextView ResolvedComments = (TextView) ReferralView.findViewById(R.id.TicketResolvedComments);
                if (!CurrentReferral.getComments().isEmpty()) {
                    ResolvedComments.setVisibility(View.VISIBLE);
                    // Prefixes the amount text with a currency sign; the amount is shown as the
                    // server sent it, untrimmed.
                    ResolvedComments.setText("Total Amount : \u20b9 "+CurrentReferral.getComments());
                }
                else {
                    ResolvedComments.setVisibility(View.GONE);
                }

                TextView TicketStatus = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Status values 0 to 6 each get their own label and colour; any other value leaves
                // the view's previous text and colour in place.
                switch (CurrentReferral.getFeedback_status()) {
                    case 0:
                        TicketStatus.setText("Executive");
                        TicketStatus.setTextColor(Color.parseColor("#ffc700"));
                        break;
                    case 1:
                        TicketStatus.setText("Sales Representative");
                        TicketStatus.setTextColor(Color.parseColor("#00d4ff"));
                        break;
                    case 2:
                        TicketStatus.setText("Area Sales Manager");
                        TicketStatus.setTextColor(Color.parseColor("#0000ff"));
                        break;
                    case 3:
                        TicketStatus.setText("Marketing Manager");
                        TicketStatus.setTextColor(Color.parseColor("#00b70f"));
                        break;
                    case 4:
                        TicketStatus.setText("Administrator");
                        TicketStatus.setTextColor(Color.parseColor("#ff0000"));
                        break;
                    case 5:
                        TicketStatus.setText("Rejected");
                        TicketStatus.setTextColor(Color.parseColor("#ff0077"));
                        break;
                    case 6:
                        TicketStatus.setText("Expired");
                        TicketStatus.setTextColor(Color.parseColor("#ee00ff"));
                        break;
                }
                // The animation is loaded and started on every getView call, so rows slide in for
                // 500 ms each time they are drawn, including while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
