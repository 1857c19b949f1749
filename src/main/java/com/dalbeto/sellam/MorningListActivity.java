/*
 * Fetches the member's morning attendance reports and lists them, reusing the support-ticket
 * layout and the Support model for each row. onCreate shows the progress bar, reads the member id
 * into a static field and, when online, runs the FeedbackList task. Its doInBackground posts the
 * id, maps each attendance object onto a Support (area name as title, stockist name as message,
 * daily status as comments) and sets lCount. onPostExecute hides the progress bar and either
 * attaches FeedbackListAdapter over the same list or shows placeholder text. The adapter hides
 * empty fields and turns the numeric status into a coloured label.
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

public class MorningListActivity extends BaseActivity implements AppConstant {

    /**
     * Static and read by the background task when it builds its request; set in onCreate before
     * the task starts.
     */
    public static int memId;
    private static final String TAG_ATTENDANCE = "attendance";
    private static final String TAG_ATTENDANCE_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_AREA_NAME = "area_name";
    private static final String TAG_STOCKIST_NAME = "stockist_name";
    private static final String TAG_ATTENDANCE_STATUS = "attendance_status";
    private static final String TAG_ATTENDANCE_DATE = "attendance_date";
    private static final String TAG_DAILY_STATUS = "daily_status";
    /**
     * Names the top-level status object that holds code and message; the per-row status uses
     * TAG_ATTENDANCE_STATUS.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    Toolbar toolbar;
    /**
     * id through comments are scratch fields overwritten for each array element before its Support
     * is built; code, message and lCount hand the outcome from doInBackground to onPostExecute.
     */
    public int id;
    public int feedback_status;
    public String feedback_title;
    public String feedback_message;
    public String date_create;
    public String comments;
    public int code;
    public String message;
    public int lCount;
    public TextView Display;
    JSONParser jsonParser = new JSONParser();
    /**
     * Shared by the task, which clears and fills it, and by the adapter, which indexes it by
     * position.
     */
    private List<Support> FeedbackList = new ArrayList<>();
    private ListView list;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_list);
        // Turns on the platform's default StrictMode thread and VM policies, which log violations
        // such as disk or network access on the main thread.
        StrictMode.enableDefaults();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        memId = getPreferencesMemId();

        list = findViewById(R.id.FeedbackList);
        progressBar = findViewById(R.id.loading_bar);
        // Shown here and again in onPreExecute. Every path hides it, either in the offline branch
        // or in onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
        Display = findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        if (isOnline()) {
            // The task class shares its name with the FeedbackList field. In a constructor
            // expression the name means the class, while FeedbackList.clear() inside the task
            // resolves to the field, because Java prefers the variable there.
            new FeedbackList().execute();
        } else {
            Toast.makeText(MorningListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            // With no task started, onPostExecute never runs, so the bar has to be hidden here.
            progressBar.setVisibility(View.GONE);
        }
    }

    private class FeedbackList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://www.server.example/tracker/admin/morning/getmorningreport.php", "POST", param);

                // check for success tag
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                // A missing code or message throws JSONException and yields a null result.
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_ATTENDANCE);
                    // The list is cleared only on a 200 reply. On any other code the list and
                    // lCount keep what an earlier run left, which for a fresh activity is an empty
                    // list and 0.
                    FeedbackList.clear();
                    if (jsonarray != null) {
                        // Worked out from the array length before the loop: 4 rows give 1 and the
                        // list is shown, 0 rows give 0 and the placeholder.
                        lCount = jsonarray.length() > 0 ? 1 : 0;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            // Each getter throws when its key is missing, so one incomplete row
                            // ends the parse with a null result while earlier rows stay in the
                            // list.
                            id = jsonUser.getInt(TAG_ATTENDANCE_ID);
                            feedback_title = jsonUser.getString(TAG_AREA_NAME);
                            feedback_message = jsonUser.getString(TAG_STOCKIST_NAME);
                            date_create = jsonUser.getString(TAG_ATTENDANCE_DATE);
                            comments = jsonUser.getString(TAG_DAILY_STATUS);
                            feedback_status = jsonUser.getInt(TAG_ATTENDANCE_STATUS);
                            // adding users info to feedback list
                            FeedbackList.add(new Support(id, feedback_status, feedback_title, feedback_message, date_create, comments));
                        }
                    } else {
                        lCount = 0;
                    }

                    // Both branches return the server message; onPostExecute chooses between list
                    // and placeholder from lCount.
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

            progressBar.setVisibility(View.GONE);
            // A null result comes only from a caught JSONException and gets the same toast as
            // being offline.
            if (result != null) {
                if (lCount == 1) {
                    populateFeedbackList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(MorningListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateFeedbackList() {
            // The adapter wraps FeedbackList as its backing list, so positions map straight to
            // parsed rows.
            ArrayAdapter<Support> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);

        }

        private class FeedbackListAdapter extends ArrayAdapter<Support> {
            public FeedbackListAdapter() {
                super(MorningListActivity.this, R.layout.support_single_list, FeedbackList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View ReferralView = convertView;
                // Inflates only when the ListView has no recycled row to reuse.
                if (ReferralView == null) {

                    ReferralView = getLayoutInflater().inflate(R.layout.support_single_list, parent, false);
                }
                Support CurrentReferral = FeedbackList.get(position);

                //Report ID
                TextView RefId = ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("MR No : " + CurrentReferral.getId());
                //Report Date
                TextView ReferralDate = ReferralView.findViewById(R.id.TicketDate);
                ReferralDate.setText(CurrentReferral.getDate_create());
                // Area name
                TextView TicketTitle = ReferralView.findViewById(R.id.TicketTitle);

                // Each optional field is set to GONE when empty and back to VISIBLE when not,
                // which also resets recycled rows. isEmpty is checked before trim, so a value of
                // only spaces still shows, as the prefix followed by nothing.
                if (!CurrentReferral.getFeedback_title().isEmpty()) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText("Area Name : " + CurrentReferral.getFeedback_title().trim());
                } else {
                    TicketTitle.setVisibility(View.GONE);
                }
                // Stockist name
                TextView TicketComments = ReferralView.findViewById(R.id.TicketComments);
                if (!CurrentReferral.getFeedback_message().isEmpty()) {
                    TicketComments.setVisibility(View.VISIBLE);
                    TicketComments.setText("Stockist Name : " + CurrentReferral.getFeedback_message().trim());
                } else {
                    TicketComments.setVisibility(View.GONE);
                }
                //Daily status
                TextView TicketResolvedComments = ReferralView.findViewById(R.id.TicketResolvedComments);
                if (!CurrentReferral.getComments().isEmpty()) {
                    TicketResolvedComments.setVisibility(View.VISIBLE);
                    // Daily status is shown as is, with no prefix and no trimming.
                    TicketResolvedComments.setText(CurrentReferral.getComments());
                } else {
                    TicketResolvedComments.setVisibility(View.GONE);
                }
                //Attendance Status
                TextView TicketStatus = ReferralView.findViewById(R.id.TicketStatus);
                // Maps the attendance status to a label and colour, e.g. 2 gives "Area Sales
                // Manager" in blue. Values outside 0 to 6 match no case and leave whatever text
                // and colour the row already had.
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
                // Runs on every bind, including recycled rows, with the duration forced to 500 ms.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
